package sync;

/**
 * One cloud sync run: the request it serves and whether it pulls the whole shelf.
 */
public class CloudSyncTask {
    private final SyncRequest request;
    private final boolean allPull;

    public CloudSyncTask(SyncRequest request, boolean allPull) {
        this.request = request;
        this.allPull = allPull;
    }

    public SyncRequest getRequest() {
        return request;
    }

    public boolean isAllPull() {
        return allPull;
    }
}
