package cloudaction;

import sync.CloudSyncTask;

/**
 * A change to the cloud shelf: one method applied to a list of books.
 */
public abstract class CloudAction extends CloudSyncTask {
    private final long[] bookIds;

    protected CloudAction(long[] bookIds) {
        this.bookIds = bookIds;
    }

    @Override
    public long[] getBookIds() {
        return bookIds;
    }
}
