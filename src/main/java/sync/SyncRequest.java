package sync;

/**
 * A pull of the cloud shelf asked for by one caller.
 */
public abstract class SyncRequest extends CloudSyncTask {

    @Override
    public String getMethod() {
        return "get";
    }

    @Override
    public long[] getBookIds() {
        return new long[0];
    }
}
