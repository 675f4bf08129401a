/*
 * Receives the result of the book-type query started by BookmarkClickListener. Whether the query
 * fails or succeeds, it opens the book through the adapter, using the id and type from the row's
 * lookup callback. The boolean result is ignored.
 */
package ui.onlinehistory;

import app.caltevo.BookTypeQueryManager;

public class AddShelfResultCallback implements BookTypeQueryManager.QueryCallback {
    public final BookmarkClickListener clickListener;

    public AddShelfResultCallback(BookmarkClickListener bookmarkClickListener) {
        this.clickListener = bookmarkClickListener;
    }

    @Override
    public void onFailed() {
        OnlineHistoryAdapter.openItemFor(clickListener.lookupCallback.holder.adapter, clickListener.lookupCallback.bookId, clickListener.lookupCallback.type);
    }

    @Override
    public void onSuccess(boolean result) {
        OnlineHistoryAdapter.openItemFor(clickListener.lookupCallback.holder.adapter, clickListener.lookupCallback.bookId, clickListener.lookupCallback.type);
    }

}
