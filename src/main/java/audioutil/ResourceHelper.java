package audioutil;

public class ResourceHelper {
}
