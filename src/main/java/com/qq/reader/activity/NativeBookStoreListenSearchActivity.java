/*
 * Runs the listen search screen on the shared base search activity, with the same book request
 * flow as the common search. resultActionText opens a BookRequestDialog, and confirming it checks
 * the book name and the login. Message 507 then makes handleMessage queue a BookReleaseAlertTask,
 * whose listener toasts the result through mHandler and dismisses searchDialog on code 0. A
 * logged-out user is sent to login with a ListenSearchLoginTask, which resends 507 afterwards.
 * Other overrides report page show and hide events, clear the result list's top margin, and pick
 * the listen hot word, history, hint and extra keys.
 */
package com.qq.reader.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.qq.reader.ServiceLocator;
import com.qq.reader.common.login.LoginService;
import com.qq.reader.common.monitor.RdmServiceHelper;
import com.qq.reader.common.readertask.protocol.BookReleaseAlertTask;
import com.qq.reader.common.utils.CommonUtility;
import com.qq.reader.core.utils.Releasable;
import com.qq.reader.common.utils.StringConstants;
import com.qq.reader.common.utils.UiHelper;
import com.qq.reader.core.readertask.TaskScheduler;
import com.qq.reader.core.readertask.tasks.NetTaskListener;
import com.qq.reader.core.readertask.tasks.ReaderProtocolTask;
import com.qq.reader.module.bookstore.qnative.page.impl.NativeSearchResultPage;
import com.qq.reader.module.bookstore.search.BookRequestDialog;
import com.qq.reader.search.R;
import com.qq.reader.view.AbstractDismissListener;
import com.qq.reader.view.BaseDialog;
import com.tencent.mars.xlog.Log;

import java.util.HashMap;

import org.json.JSONObject;

import app.ui.toast.ReaderToast;

@Route(path = "/search/listenSearch")
public class NativeBookStoreListenSearchActivity extends NativeBookStoreBaseSearchActivity {
    /**
     * Set only through setSearchDialog in the result action click, because createSearchDialog here
     * does not store the dialog; handleMessage dismisses it after a successful request.
     */
    public BaseDialog searchDialog;

    /**
     * An empty book name (null or "") stops at a toast, a logged-out user goes to login with both
     * names kept in a ListenSearchLoginTask, and a logged-in user gets message 507 straight away.
     */
    private void submitBookSearch(BookRequestDialog dialog, View view) {
        String bookName = dialog.getBookName();
        String authorName = dialog.getAuthorName();
        if (TextUtils.isEmpty(bookName)) {
            ReaderToast.makeTextRes(this, R.string.search_book_name_empty, 0).show();
        } else if (!ServiceLocator.getService(LoginService.class).isLogin()) {
            setLoginNextTask(new ListenSearchLoginTask(this, bookName, authorName));
            startLogin();
        } else {
            // 507 asks handleMessage to send the book release alert request
            Message obtainMessage = this.mHandler.obtainMessage();
            obtainMessage.what = 507;
            Bundle bundle = new Bundle();
            bundle.putString("bookname", bookName);
            bundle.putString("authorname", authorName);
            obtainMessage.obj = bundle;
            this.mHandler.sendMessage(obtainMessage);
        }
    }

    @Override
    public void onSearchResultLoaded(NativeSearchResultPage page) {
        // event_XF029 is reported on every load, and retryView is hidden before the result UI is
        // chosen.
        RdmServiceHelper.stat("event_XF029", null);
        this.retryView.setVisibility(View.GONE);
        // page must be non-null here. The recommendation fields come from shownPage, which must
        // hold a NativeSearchResultPage.
        if (page.searchResultNum == 0) {
            showNoResultRecommend(((NativeSearchResultPage) this.shownPage).recommendList, ((NativeSearchResultPage) this.shownPage).recommendTitle, ((NativeSearchResultPage) this.shownPage).recommendInfo);
        } else {
            // Unlike the common search, the result bar is shown on every load with results, with
            // no channel check.
            this.resultBar.setVisibility(View.VISIBLE);
        }
        // Replaced on every load. Each click builds a new dialog prefilled with searchKeyword.
        this.resultActionText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putString("bookname", NativeBookStoreListenSearchActivity.this.searchKeyword);
                NativeBookStoreListenSearchActivity nativeBookStoreListenSearchActivity = NativeBookStoreListenSearchActivity.this;
                // The new dialog is stored before show(), so the success path in handleMessage can
                // dismiss it.
                NativeBookStoreListenSearchActivity.setSearchDialog(nativeBookStoreListenSearchActivity, nativeBookStoreListenSearchActivity.createSearchDialog(bundle));
                try {
                    // Showing is skipped while the activity is finishing, and exceptions from
                    // show() are logged instead of thrown.
                    if (!NativeBookStoreListenSearchActivity.this.isFinishing()) {
                        NativeBookStoreListenSearchActivity.getSearchDialog(NativeBookStoreListenSearchActivity.this).show();
                    }
                } catch (Exception e) {
                    Log.e("NativeBookStoreSearchActivity", e.getMessage());
                }
            }
        });
    }

    @Override
    public void showEmptyState() {
        this.emptyStateView.setVisibility(View.VISIBLE);
        // Display mode 1 matches the common search empty state.
        this.emptyStateView.setDisplayMode(1);
        this.resultListView.setVisibility(View.GONE);
        this.retryView.setVisibility(View.GONE);
        // Reports the current searchKeyword under "key" with event_XF031 each time the empty
        // state is shown.
        HashMap hashMap = new HashMap();
        hashMap.put("key", this.searchKeyword);
        RdmServiceHelper.stat("event_XF031", hashMap);
    }

    @Override
    public void onListenPageShown() {
        // Only reports an event; the base method is not called.
        RdmServiceHelper.stat("event_XF022", null);
    }

    @Override
    public void onListenPageHidden() {
        RdmServiceHelper.stat("event_XF023", null);
        // The event is reported before the base hide handling runs.
        super.onListenPageHidden();
    }

    /**
     * Only "bookname" is read from the bundle, to prefill the dialog. Confirm calls
     * submitBookSearch, cancel dismisses, and the dismiss listener hands back the dialog's own
     * callback as its Releasable.
     */
    public BookRequestDialog createSearchDialog(Bundle bundle) {
        final String string = bundle.getString("bookname");
        final BookRequestDialog dialog = new BookRequestDialog(this, string);
        dialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NativeBookStoreListenSearchActivity.this.submitBookSearch(dialog, view);
            }
        });
        dialog.setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.setDismissListener(new AbstractDismissListener() {
            @Override
            public Releasable getCallback() {
                return dialog.getDismissCallback();
            }

            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                super.onDismiss(dialogInterface);
                // The keyboard is hidden through the window token of
                // searchBox, after the base dismiss handling.
                UiHelper.KeyboardUtils.hideKeyboard(NativeBookStoreListenSearchActivity.this.searchBox.getWindowToken(), NativeBookStoreListenSearchActivity.this);
            }
        });
        return dialog;
    }

    @Override
    public boolean handleMessage(Message message) {
        // 507: send the book release alert request
        if (message.what != 507) {
            return super.handleMessage(message);
        }
        // Both senders shown here, submitBookSearch and ListenSearchLoginTask, put a Bundle
        // holding "bookname" and "authorname" in message.obj.
        Bundle bundle = (Bundle) message.obj;
        BookReleaseAlertTask bookReleaseAlertTask = new BookReleaseAlertTask(bundle.getString("bookname"), bundle.getString("authorname"), new NetTaskListener() {
            @Override
            public void onConnectionRecieveData(ReaderProtocolTask readerProtocolTask, final String str, long j) {
                // The success text is the default, a non-zero code swaps in errmsg, and JSON that
                // cannot be parsed switches to the network error text with code -1. optInt gives 0
                // for a missing "code", so {} counts as success, while {"code":2,"errmsg":"x"}
                // shows "x" and keeps the dialog open.
                int code;
                String toastText = CommonUtility.getStringById(R.string.book_release_alert_success);
                try {
                    JSONObject jSONObject = new JSONObject(str);
                    code = jSONObject.optInt("code");
                    if (code != 0) {
                        toastText = jSONObject.optString("errmsg");
                    }
                } catch (Exception e) {
                    Log.printErrStackTrace("NativeBookStoreSearchActivity", e, null, null);
                    toastText = CommonUtility.getStringById(R.string.net_error_tips);
                    code = -1;
                }
                final int resultCode = code;
                final String message = toastText;
                // The toast and dismissal are posted to mHandler, and any Throwable there is
                // logged with its stack trace and message, then swallowed.
                NativeBookStoreListenSearchActivity.this.mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            ReaderToast.makeCharText(NativeBookStoreListenSearchActivity.this, message, 0).show();
                            if (resultCode == 0 && NativeBookStoreListenSearchActivity.getSearchDialog(NativeBookStoreListenSearchActivity.this) != null) {
                                NativeBookStoreListenSearchActivity.getSearchDialog(NativeBookStoreListenSearchActivity.this).dismiss();
                            }
                        } catch (Throwable th) {
                            Log.printErrStackTrace("NativeBookStoreSearchActivity", th, null, null);
                            Log.e("NativeBookStoreSearchActivity", th.getMessage());
                        }
                    }
                });
            }

            @Override
            public void onConnectionError(ReaderProtocolTask readerProtocolTask, Exception exc) {
                // A connection error only shows the network error toast and leaves the dialog
                // open.
                NativeBookStoreListenSearchActivity.this.mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        ReaderToast.makeTextRes(NativeBookStoreListenSearchActivity.this, R.string.net_error_tips, 0).show();
                    }
                });
            }
        });
        // Returning true keeps 507 from reaching the base handleMessage.
        TaskScheduler.getInstance().addTask(bookReleaseAlertTask);
        return true;
    }

    @Override
    public void onResetState() {
        super.onResetState();
        // searchTopView's backButton is hidden only when it exists, before the view is
        // refreshed.
        ImageView imageView = this.searchTopView.backButton;
        if (imageView != null) {
            imageView.setVisibility(View.GONE);
        }
        this.searchTopView.refreshView();
    }

    @Override
    public void hideSearchTips() {
        super.hideSearchTips();
        // retryView is hidden along with the tips, and unlike the common search the page indicator
        // is hidden on every channel.
        this.retryView.setVisibility(View.GONE);
        // The cast assumes resultListView sits in a FrameLayout. The margin is cleared only
        // when layout params are present.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) this.resultListView.getLayoutParams();
        if (layoutParams != null) {
            layoutParams.topMargin = 0;
        }
        this.pageIndicator.setVisibility(View.GONE);
    }

    /**
     * Static accessors the anonymous listeners use to read and replace searchDialog.
     */
    public static BaseDialog getSearchDialog(NativeBookStoreListenSearchActivity activity) {
        return activity.searchDialog;
    }

    public static void setSearchDialog(NativeBookStoreListenSearchActivity activity, BaseDialog dialog) {
        activity.searchDialog = dialog;
    }

    /**
     * Listen search uses its own hot word JSON, key and tag, unlike the common and free screens,
     * which share theirs.
     */
    @Override
    public String getHotWordJsonPath() {
        return "search/listen_search_hot_word_json.json";
    }

    /**
     * Of the three screens, only this one overrides the hint, taking it from the
     * listen_search_hint string.
     */
    @Override
    public String getHintText() {
        return getResources().getString(R.string.listen_search_hint);
    }

    /**
     * Same default action string as the common search, and the same tab info path below.
     */
    @Override
    public String getDefaultActionJson() {
        return "{\"actionTag\":\",-1,-1,-1,-1,0\",\"actionId\":\"\"}";
    }

    @Override
    public String getTabInfoPath() {
        return "search/default_search_tab_info.json";
    }

    @Override
    public String getHotWordKey() {
        return StringConstants.LISTEN_HOT_WORD_KEY;
    }

    @Override
    public String getHotWordTag() {
        return "LISTEN_SEARCH_HOT_WORD";
    }

    /**
     * History is kept apart from the other screens, under LISTEN_HISTORY_KEY and
     * "listenbooksearchhistory".
     */
    @Override
    public String getHistoryKey() {
        return StringConstants.LISTEN_HISTORY_KEY;
    }

    @Override
    public String getHistoryTag() {
        return "listenbooksearchhistory";
    }

    /**
     * Of the three screens, only this one supplies an extra key, LISTEN_EXTRA_KEY.
     */
    @Override
    public String getExtraKey() {
        return StringConstants.LISTEN_EXTRA_KEY;
    }
}
