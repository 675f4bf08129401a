package fontdownload;

/**
 * The steps of a plugin download, as FontDownloadItem reports them.
 */
public interface FontDownloadListener {
    /** Queued, waiting for the transfer to begin. */
    void onWait();

    /** The connection to the server is being made. */
    void onConnecting();

    /** Percent of the file received. */
    void onProgress(float percent);

    /** Paused at the given percent. */
    void onPause(float percent);

    /** The file is fully received; installing follows. */
    void onFinish();

    /** Installed and ready to use. */
    void onComplete();

    void onDownloadFailed();

    void onError(String message);

    /** The network cannot be used for the download. */
    void onWarning(String message);

    default void onStartDownload() {
    }

    default void onResume() {
    }

    default void onCancel() {
    }

    default void onInstallFailed() {
    }
}
