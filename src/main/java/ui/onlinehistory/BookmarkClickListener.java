/*
 * Handles a tap on the action button when the book already has a local bookmark. An unpublished
 * book gets a toast. A mark of type 2 goes through an asynchronous book-type query before opening,
 * and any other mark opens the book directly.
 */
package ui.onlinehistory;

import android.view.View;
import android.widget.Toast;

import com.qq.reader.common.mark.Mark;
import com.qq.reader.profilemodule.R;

import app.caltevo.BookTypeQueryManager;
import app.ui.toast.ReaderToast;
import helpers.FileUtil;

public class BookmarkClickListener implements View.OnClickListener {
    public final BookmarkLookupCallback lookupCallback;
    public final Mark mark;

    public BookmarkClickListener(BookmarkLookupCallback bookmarkLookupCallback, final Mark mark) {
        this.lookupCallback = bookmarkLookupCallback;
        this.mark = mark;
    }

    @Override
    public void onClick(View v) {
        // An unpublish flag of 1 stops here, so nothing is opened and no query runs.
        if (mark.getUnpublish() == 1) {
            ReaderToast.makeCharText(OnlineHistoryAdapter.getActivity(lookupCallback.holder.adapter), FileUtil.getString(R.string.t), Toast.LENGTH_LONG).show();
            return;
        }

        if (mark.getType() == 2) {
            BookTypeQueryManager.getInstance().queryBookType(mark, new AddShelfResultCallback(this));
        } else {
            OnlineHistoryAdapter.openItemFor(lookupCallback.holder.adapter, lookupCallback.bookId, lookupCallback.type);
        }

    }

}
