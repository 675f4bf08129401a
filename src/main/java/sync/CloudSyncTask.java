package sync;

/**
 * One piece of work for the cloud shelf: the shelf method it sends ("get" pulls the cloud shelf,
 * "add" and "del" change it), the books it names, and the id of the caller that asked for it, so
 * the sync manager can tell callers apart.
 */
public abstract class CloudSyncTask {
    private int requestId;

    public void setRequestId(int requestId) {
        this.requestId = requestId;
    }

    public int getRequestId() {
        return requestId;
    }

    /**
     * The shelf method sent to the cloud shelf.
     */
    public abstract String getMethod();

    /**
     * The books the method acts on; empty for a pull.
     */
    public abstract long[] getBookIds();
}
