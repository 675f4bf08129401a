/*
 * Handles the book-intro response on the main thread to add a book from the history list to the
 * shelf. It unwraps and parses the JSON, builds a download mark, and copies the reading position
 * from any local reading mark. It then stores, uploads or defers the add depending on channel and
 * login. Error codes and unpublished books end in a toast, and JSON errors are only printed.
 */
package ui.onlinehistory;

import android.widget.Toast;

import com.qq.reader.BookHandleService;
import com.qq.reader.ServiceLocator;
import com.qq.reader.common.login.LoginService;
import com.qq.reader.common.mark.Mark;
import com.qq.reader.common.utils.ChannelChecker;
import com.qq.reader.profilemodule.R;

import app.bookmark2.MarkFactory;
import app.cloudaction.CloudActionRequest;
import app.ui.toast.ReaderToast;
import helpers.FileUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class IntroResponseRunnable implements Runnable {
    public final IntroTaskListener taskListener;
    public final String response;

    public IntroResponseRunnable(IntroTaskListener introTaskListener, String response) {
        this.taskListener = introTaskListener;
        this.response = response;
    }

    @Override
    public void run() {
        try {
            String info = response;
            // Partner editions wrap the payload in a data object; if parsing fails or the field is
            // absent, the raw response is used as is.
            if (ChannelChecker.isPartnerEdition()) {
                try {
                    JSONObject data = new JSONObject(response).optJSONObject("data");
                    if (data != null) {
                        info = data.toString();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            JSONObject jsonObject = new JSONObject(info);
            // A retCode of -1 shows the same toast as an unpublished book and stops.
            if (jsonObject.optInt("retCode") == -1) {
                ReaderToast.makeCharText(OnlineHistoryAdapter.getActivity(taskListener.addShelfClickListener.lookupCallback.holder.adapter), FileUtil.getString(R.string.t), Toast.LENGTH_LONG).show();
                return;
            }
            final Mark parseDownloadMark = MarkFactory.parseDownloadMark(jsonObject);
            // Only a parsed mark flagged unpublished (1) goes to the toast in the else branch; a
            // null parse still takes this branch.
            if (parseDownloadMark == null || parseDownloadMark.getUnpublish() != 1) {
                Mark localMark = ServiceLocator.getService(BookHandleService.class).getBookmarkHandle().findReadingMark(taskListener.addShelfClickListener.lookupCallback.bookId, true);

                // Copies chapter id and name from the local reading mark, so the shelf entry keeps
                // the reader's position.
                if (!(parseDownloadMark == null || localMark == null)) {
                    parseDownloadMark.setCurChapterId(localMark.getCurChapterId());
                    parseDownloadMark.setChapterName(localMark.getChapterName());
                }
                // Non-partner editions store the mark locally and refresh the list, which rebinds
                // rows so the action button is rebuilt from the new bookmark.
                if (!ChannelChecker.isPartnerEdition()) {
                    ServiceLocator.getService(BookHandleService.class).getBookmarkHandle().addMark(parseDownloadMark);
                    taskListener.addShelfClickListener.lookupCallback.holder.adapter.notifyDataSetChanged();
                }
                // A partner edition without login defers the add until login, and a logged-in
                // partner adds through the adapter. A logged-in non-partner queues a cloud shelf
                // action, and a non-partner without login stops after the local store.
                if (ChannelChecker.isPartnerEdition() && !ServiceLocator.getService(LoginService.class).isLogin()) {
                    OnlineHistoryAdapter.addAfterLoginFor(taskListener.addShelfClickListener.lookupCallback.holder.adapter, parseDownloadMark);
                } else if (ServiceLocator.getService(LoginService.class).isLogin() && parseDownloadMark != null) {
                    if (ChannelChecker.isPartnerEdition()) {
                        OnlineHistoryAdapter.addToBookshelfFor(taskListener.addShelfClickListener.lookupCallback.holder.adapter, parseDownloadMark);
                    } else {
                        CloudActionRequest cloudActionRequest = new CloudActionRequest(parseDownloadMark.getBookId(), 1, 0, 0L);
                        ServiceLocator.getService(BookHandleService.class).getCloudActionManager().addAction(cloudActionRequest, false, null);
                    }
                }
            } else {
                ReaderToast.makeCharText(OnlineHistoryAdapter.getActivity(taskListener.addShelfClickListener.lookupCallback.holder.adapter), FileUtil.getString(R.string.t), Toast.LENGTH_LONG).show();
            }
        } catch (JSONException e2) {
            e2.printStackTrace();
        }

    }
}
