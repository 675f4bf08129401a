package batch;

// P3SKEL
public interface BatchDownloadCallback {
}
