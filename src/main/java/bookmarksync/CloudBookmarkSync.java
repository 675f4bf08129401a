package bookmarksync;

// P3SKEL
public class CloudBookmarkSync {
}
