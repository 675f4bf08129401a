package cloudsync;

// P3SKEL
public class CloudBookmarkSync {
}
