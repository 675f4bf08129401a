/*
 * Runs the general search screen on the shared base search activity and adds a request flow for
 * books that were not found. A click on resultActionText opens a BookRequestDialog, and confirming
 * it either sends the user to login with a CommonSearchLoginTask or sends message 507 to mHandler.
 * handleMessage turns 507 into a BookReleaseAlertTask on TaskScheduler. Its listener posts a toast
 * back through mHandler and dismisses searchDialog when the server code is 0. The remaining
 * overrides choose the hot word, tab and history resources and adjust the result, empty and
 * failure views.
 */
package com.qq.reader.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.qq.reader.ServiceLocator;
import com.qq.reader.common.login.LoginService;
import com.qq.reader.common.monitor.RdmServiceHelper;
import com.qq.reader.common.readertask.protocol.BookReleaseAlertTask;
import com.qq.reader.common.utils.ChannelChecker;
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

@Route(path = "/search/NativeBookStoreCommonSearchActivity")
public class NativeBookStoreCommonSearchActivity extends NativeBookStoreBaseSearchActivity {
    /**
     * Holds the dialog built most recently, replaced on each click of resultActionText; it is the
     * one dismissed after a successful request.
     */
    public BaseDialog searchDialog;

    /**
     * Checks run in order: an empty book name (null or "") only shows a toast, a logged-out user
     * is sent to login with both names saved in a login task, and only a logged-in user gets
     * message 507 at once.
     */
    private void submitBookSearch(BookRequestDialog dialog, View view) {
        String bookName = dialog.getBookName();
        String authorName = dialog.getAuthorName();
        if (TextUtils.isEmpty(bookName)) {
            ReaderToast.makeTextRes(this, R.string.search_book_name_empty, 0).show();
        } else if (!ServiceLocator.getService(LoginService.class).isLogin()) {
            setLoginNextTask(new CommonSearchLoginTask(this, bookName, authorName));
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

    /**
     * Reports the intent's "from" extra under "origin"; any exception, such as one from a null
     * intent, is caught and printed so the statistics call cannot break the caller.
     */
    public static void reportSearchOrigin(Intent intent) {
        try {
            HashMap hashMap = new HashMap();
            hashMap.put("origin", intent.getStringExtra("from"));
            RdmServiceHelper.stat("event_XS001", hashMap);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSearchResultLoaded(final NativeSearchResultPage page) {
        // The statistics event is reported on every load, before the page indicator and result bar
        // are updated.
        RdmServiceHelper.stat("event_XS012", null);
        // Only a non-empty first page of shownPage sets currentPageNo to 1. With
        // page.searchedWordNum 12, pageIndicator shows "1 / 12".
        if (this.shownPage != null && ((NativeSearchResultPage) this.shownPage).getPageStart() == 0L && this.shownPage.getCardList().size() > 0) {
            this.currentPageNo = 1;
            if (this.pageIndicator != null && page != null) {
                this.pageIndicator.setText(this.currentPageNo + " / " + page.searchedWordNum);
            }
        }
        // The recommendation fields are read from shownPage, not from page, so shownPage must
        // hold a NativeSearchResultPage here or the cast throws.
        if (page.searchResultNum == 0) {
            showNoResultRecommend(((NativeSearchResultPage) this.shownPage).recommendList, ((NativeSearchResultPage) this.shownPage).recommendTitle, ((NativeSearchResultPage) this.shownPage).recommendInfo);
        } else if (!ChannelChecker.isHonorOrHuawei()) {
            // With results, the bar is shown only when ChannelChecker.isHonorOrHuawei() is false;
            // otherwise it keeps its earlier visibility.
            this.resultBar.setVisibility(View.VISIBLE);
        }
        // Set again on every load, replacing the earlier listener. Each click builds a new dialog
        // prefilled with searchKeyword.
        this.resultActionText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putString("bookname", NativeBookStoreCommonSearchActivity.this.searchKeyword);
                NativeBookStoreCommonSearchActivity nativeBookStoreCommonSearchActivity = NativeBookStoreCommonSearchActivity.this;
                // createSearchDialog already stores the dialog in searchDialog, and this call
                // stores the same instance again.
                NativeBookStoreCommonSearchActivity.setSearchDialog(nativeBookStoreCommonSearchActivity, nativeBookStoreCommonSearchActivity.createSearchDialog(bundle));
                try {
                    // Showing is skipped while the activity is finishing, and any exception from
                    // show() is logged instead of propagated.
                    if (!NativeBookStoreCommonSearchActivity.this.isFinishing()) {
                        NativeBookStoreCommonSearchActivity.getSearchDialog(NativeBookStoreCommonSearchActivity.this).show();
                    }
                } catch (Exception e) {
                    Log.e("NativeBookStoreSearchActivity", e.getMessage());
                }
            }
        });
    }

    /**
     * Shows emptyStateView in state 1 and hides resultListView and retryView. onLoadFailed
     * shows retryView again.
     */
    @Override
    public void showEmptyState() {
        this.emptyStateView.setVisibility(View.VISIBLE);
        this.emptyStateView.setDisplayMode(1);
        this.resultListView.setVisibility(View.GONE);
        this.retryView.setVisibility(View.GONE);
    }

    @Override
    public void handleIntent(final Intent intent) {
        // The base handling runs first, and the origin report is posted 500 ms later on mHandler
        // with the intent captured by the Runnable.
        super.handleIntent(intent);
        this.mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                NativeBookStoreCommonSearchActivity.reportSearchOrigin(intent);
            }
        }, 500L);
    }

    /**
     * Only the "bookname" entry of the bundle is read, to prefill the dialog. Confirm goes to
     * submitBookSearch, cancel just dismisses, and the dismiss listener hands back the dialog's
     * own dismiss callback as its Releasable.
     */
    public BookRequestDialog createSearchDialog(Bundle bundle) {
        final String string = bundle.getString("bookname");
        final BookRequestDialog dialog = new BookRequestDialog(this, string);
        // Stored before the listeners are attached, so handleMessage can dismiss this dialog after
        // a successful request.
        this.searchDialog = dialog;
        dialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NativeBookStoreCommonSearchActivity.this.submitBookSearch(dialog, view);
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
                // searchBox, after the base listener's own dismiss handling.
                UiHelper.KeyboardUtils.hideKeyboard(NativeBookStoreCommonSearchActivity.this.searchBox.getWindowToken(), NativeBookStoreCommonSearchActivity.this);
            }
        });
        return dialog;
    }

    @Override
    public void onLoadFailed() {
        super.onLoadFailed();
        // retryView is shown after the base failure handling, undoing the hiding done by
        // showEmptyState.
        this.retryView.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean handleMessage(Message message) {
        // 507: send the book release alert request
        if (message.what != 507) {
            return super.handleMessage(message);
        }
        // Both senders of 507 shown here, submitBookSearch and CommonSearchLoginTask, put a Bundle
        // holding these two keys in message.obj.
        Bundle bundle = (Bundle) message.obj;
        BookReleaseAlertTask bookReleaseAlertTask = new BookReleaseAlertTask(bundle.getString("bookname"), bundle.getString("authorname"), new NetTaskListener() {
            @Override
            public void onConnectionRecieveData(ReaderProtocolTask readerProtocolTask, final String str, long j) {
                // The toast text starts as the success string and becomes the server's errmsg when
                // code is non-zero. optInt reads a missing "code" as 0, so a body of {} counts as
                // success. A body that is not JSON falls into the catch, with code -1 and the
                // network error text.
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
                // Copied into final locals for the posted Runnable. For example,
                // {"code":5,"errmsg":"busy"} gives resultCode 5, shows "busy" and leaves the
                // dialog open.
                final int resultCode = code;
                final String message = toastText;
                // The toast and dismissal run from mHandler rather than inside the network
                // callback, and any Throwable there is logged and swallowed.
                NativeBookStoreCommonSearchActivity.this.mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            ReaderToast.makeCharText(NativeBookStoreCommonSearchActivity.this, message, 0).show();
                            if (resultCode == 0 && NativeBookStoreCommonSearchActivity.getSearchDialog(NativeBookStoreCommonSearchActivity.this) != null) {
                                NativeBookStoreCommonSearchActivity.getSearchDialog(NativeBookStoreCommonSearchActivity.this).dismiss();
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
                // A connection error only shows the network error toast; the dialog stays open.
                NativeBookStoreCommonSearchActivity.this.mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        ReaderToast.makeTextRes(NativeBookStoreCommonSearchActivity.this, R.string.net_error_tips, 0).show();
                    }
                });
            }
        });
        // Returning true marks 507 as handled, so it is not passed to the base handleMessage.
        TaskScheduler.getInstance().addTask(bookReleaseAlertTask);
        return true;
    }

    @Override
    public void hideSearchTips() {
        super.hideSearchTips();
        // pageIndicator is hidden here only on Honor or Huawei channels.
        if (ChannelChecker.isHonorOrHuawei()) {
            this.pageIndicator.setVisibility(View.GONE);
        }
    }

    /**
     * Static accessors the anonymous listeners use to read and replace searchDialog.
     */
    public static BaseDialog getSearchDialog(NativeBookStoreCommonSearchActivity activity) {
        return activity.searchDialog;
    }

    public static void setSearchDialog(NativeBookStoreCommonSearchActivity activity, BaseDialog dialog) {
        activity.searchDialog = dialog;
    }

    /**
     * Common search shares this hot word JSON path, key and tag with free search, but keeps its
     * own history key and tag.
     */
    @Override
    public String getHotWordJsonPath() {
        return "search/common_search_hot_word_json.json";
    }

    /**
     * A JSON string with an actionTag and an empty actionId; listen search returns the same
     * string.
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
        return StringConstants.COMMON_HOT_WORD_KEY;
    }

    @Override
    public String getHotWordTag() {
        return "COMMON_SEARCH_HOT_WORD";
    }

    /**
     * History is stored under COMMON_HISTORY_KEY and tagged "searchhistory", apart from the free
     * and listen search histories.
     */
    @Override
    public String getHistoryKey() {
        return StringConstants.COMMON_HISTORY_KEY;
    }

    @Override
    public String getHistoryTag() {
        return "searchhistory";
    }

    /**
     * Adds nothing to the base reset.
     */
    @Override
    public void onResetState() {
        super.onResetState();
    }
}
