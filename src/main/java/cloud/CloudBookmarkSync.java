package cloud;

public class CloudBookmarkSync {
}
