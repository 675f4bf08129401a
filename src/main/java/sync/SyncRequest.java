package sync;

/**
 * A shelf sync asked for by one caller; the id lets the sync manager tell callers apart.
 */
public interface SyncRequest {
    void setRequestId(int requestId);

    int getRequestId();
}
