package zk;

// P3SKEL
public class CloudBookmarkSync {
}
