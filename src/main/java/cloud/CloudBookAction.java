package cloud;

public class CloudBookAction {
}
