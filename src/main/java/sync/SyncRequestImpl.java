package sync;

/**
 * A shelf sync request with the id of the caller that made it.
 */
public class SyncRequestImpl implements SyncRequest {
    private int requestId;

    @Override
    public void setRequestId(int requestId) {
        this.requestId = requestId;
    }

    @Override
    public int getRequestId() {
        return requestId;
    }
}
