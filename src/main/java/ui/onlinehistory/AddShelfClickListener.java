/*
 * Handles a tap on a row's action button when the book has no local bookmark. If network requests
 * are allowed, it reports the click and queues a book-intro query. The query's response goes to
 * IntroTaskListener and then IntroResponseRunnable. Otherwise it only shows a long toast.
 */
package ui.onlinehistory;

import android.view.View;
import android.widget.Toast;

import com.qq.reader.bookhandle.common.readertask.QueryBookIntroTask;
import com.qq.reader.core.readertask.TaskScheduler;
import com.qq.reader.core.utils.NetworkInterceptUtils;
import com.qq.reader.profilemodule.R;

import app.ui.toast.ReaderToast;
import helpers.FileUtil;

public class AddShelfClickListener implements View.OnClickListener {
    public final BookmarkLookupCallback lookupCallback;

    public AddShelfClickListener(BookmarkLookupCallback bookmarkLookupCallback) {
        this.lookupCallback = bookmarkLookupCallback;
    }

    @Override
    public void onClick(final View v) {
        // When this check is false, no click is reported and no task is queued; only the toast
        // below is shown.
        if (NetworkInterceptUtils.isNetReqInterceptEnabled()) {
            OnlineHistoryAdapter.reportClickFor(lookupCallback.holder.adapter, "addshelf", lookupCallback.bookId, "A_005");
            QueryBookIntroTask queryBookIntroTask = new QueryBookIntroTask(new IntroTaskListener(this), lookupCallback.bookId);
            TaskScheduler.getInstance().addTask(queryBookIntroTask);
            return;
        }

        ReaderToast.makeCharText(OnlineHistoryAdapter.getActivity(lookupCallback.holder.adapter), FileUtil.getString(R.string.l1), Toast.LENGTH_LONG).show();
    }

}
