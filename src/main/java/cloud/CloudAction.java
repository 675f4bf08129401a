package cloud;

public class CloudAction {
}
