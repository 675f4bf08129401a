package scrollpage;

public class AdvManager {
}
