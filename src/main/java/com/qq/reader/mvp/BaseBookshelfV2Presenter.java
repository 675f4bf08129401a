/*
 * Presenter behind a bookshelf fragment. It opens shelf entries and reports each open, pins or
 * unpins books and groups, and loads marks from the bookmark store on an IO thread, then applies
 * them to the fragment's adapter on the main thread. When logged in, it runs cloud sync and
 * forwards sync events to the fragment's handler. It also drives the reward-ad chain through
 * RewardAdCallback and RewardResponseCallback. State is shared with the fragment: the constructor
 * registers the presenter there, and fields such as currentShelfMark and selectedBookIds are set
 * by menu, filter or open actions and read by later calls like pinToTop and filterMarks.
 */
package com.qq.reader.mvp;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.qq.reader.BookHandleService;
import com.qq.reader.ServiceLocator;
import com.qq.reader.adv.AdvLogicManager;
import com.qq.reader.adv.AdvRotator;
import com.qq.reader.bookhandle.download.task.DownloadTaskService;
import com.qq.reader.bookshelf.R;
import com.qq.reader.common.download.DownloadBookTask;
import com.qq.reader.common.download.DownloadTask;
import com.qq.reader.common.download.TaskStateEnum;
import com.qq.reader.common.login.LoginService;
import com.qq.reader.common.mark.Mark;
import com.qq.reader.common.monitor.RdmServiceHelper;
import com.qq.reader.common.monitor.v1.StatEvent;
import com.qq.reader.common.utils.ChannelChecker;
import com.qq.reader.common.utils.CommonConfig;
import com.qq.reader.common.utils.CommonUtility;
import com.qq.reader.core.readertask.TaskScheduler;
import com.qq.reader.core.readertask.tasks.ReaderIOTask;
import com.qq.reader.core.utils.PreferenceHelper;
import com.qq.reader.core.utils.ValueHolder;
import com.qq.reader.core.utils.WeakHandler;
import com.qq.reader.cservice.cloud.CloudBookmarkRecord;
import com.qq.reader.cservice.cloud.CloudSyncListener;
import com.qq.reader.cservice.cloud.CloudSyncResult;
import com.qq.reader.fragment.BaseBookshelfV2Fragment;
import com.qq.reader.model.ShelfMark;
import com.qq.reader.onlineread.OnlineBookModel;
import com.qq.reader.onlineread.OnlineMarkPresenter;
import com.qq.reader.privacy.PrivacyConfig;
import com.qq.reader.privacy.PrivacyDialogs;
import com.qq.reader.privacy.PrivacyListener;
import com.qq.reader.privacy.PrivacyPolicyDialog;
import com.qq.reader.talmero.utils.FileFormatUtils;
import com.qq.reader.utils.BookFilterUtils;
import com.qq.reader.utils.BookShelfUtils;
import com.qq.reader.view.BookshelfV2Fragment;
import com.qq.reader.view.ShelfMarkV2Adapter;
import com.qq.reader.view.AlertDialogWrapper;
import com.ixlefen.cooperate.adsdk.manager.AdManager;
import com.ixlefen.cooperate.adsdk.model.AdRequestParam;

import ads.RewardAdListener;
import bookmark.BookmarkManager;
import app.caltevo.BookTypeQueryManager;
import app.ad.route.ReaderJumpUtil;
import prefs.BookmarkPrefs;
import app.config5.BookshelfSettings;
import app.bookmark3.BookmarkHelper;
import sync.SyncRequest;
import sync.SyncRequestImpl;
import threading.MainThreadRunner;
import app.ui.toast.ReaderToast;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;
import mainthread.MainThreadScheduler;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 书架基础业务展示类
 */
public abstract class BaseBookshelfV2Presenter implements ShelfView {
    /**
     * Created in the constructor; both load paths, fetchMarks and loadMarksFor, read marks by
     * category through it.
     */
    public BookmarkHelper bookmarkModel;
    public Activity activity;
    /**
     * Consumed once: openMark copies a non-empty value into the bundle under "URL_DATA_EXT" and
     * then clears it, so only the next opened book receives it.
     */
    public String urlData = "";

    // 当前书籍
    public ShelfMark currentShelfMark = null;

    /**
     * Stays -1 until setCurrentIndex is called, or until openMark opens a mark whose
     * getUnpublish() is 1.
     */
    public int currentIndex = -1;

    /**
     * Null until selectGroup runs; each call replaces it with a new list holding only that one
     * position.
     */
    public ArrayList<Integer> selectedPositions = null;

    public int syncState = 0;

    /*
     * book download handler
     */
    public DownloadTaskService downloadManager = null;

    /**
     * 列表上一次位置
     */
    public int lastPosition = -1;

    public Mark[] marks = null;

    public BaseBookshelfV2Fragment fragment;
    /**
     * Built by startCloudSync and registered under this presenter's hashCode; stopCloudSync
     * unregisters it and sets it back to null.
     */
    public CloudSyncListener cloudCallback;
    /**
     * Sent as the "from" value in the selectGroup stat event.
     */
    public String fromSource = "0";
    public void setUrlData(String data) {
        this.urlData = data;
    }
    /**
     * The last non-empty filter accepted by updateSelectedBookIds; filterMarks hands it to
     * BookFilterUtils.
     */
    public String[] selectedBookIds;

    /**
     * Registers this presenter in the fragment's presenter list and creates the bookmark helper
     * used when marks are loaded.
     */
    public BaseBookshelfV2Presenter(Activity activity, BaseBookshelfV2Fragment fragment) {
        this.activity = activity;
        this.fragment = fragment;
        this.fragment.addPresenterToList(this);
        this.bookmarkModel = new BookmarkHelper();
    }

    /**
     * 打开某本书
     *
     * @param item   被点击的书
     * @param bundle 附带参数
     */
    public abstract void openBook(Mark item, Bundle bundle);

    /**
     * Only mark type 1 counts as local; a position with no mark also returns false. It reads
     * getShelfAdapter, not the menu adapter.
     */
    public boolean isLocalBook(int pos) {
        boolean isLocalBook = false;
        Mark mark = fragment.getShelfAdapter().getMarkAt(pos);
        if (mark == null) {
            return false;
        }

        final int type = mark.getType();
        switch (type) {
            case 1:
                isLocalBook = true;
                break;
            default:
                isLocalBook = false;
                break;
        }
        return isLocalBook;
    }

    /**
     * Ignores negative positions and those above the menu adapter's shelf mark count, then opens
     * the item from that same adapter.
     */
    public void openItem(int pos) {
        if (pos >= 0 && pos <= fragment.getShelfAdapterForMenu().getShelfMarkCount()) {
            openShelfItem(pos, fragment.getShelfAdapterForMenu());
        }
    }

    /**
     * 打开书架上的某一项
     *
     * @param pos 被点击的位置
     */
    public final void openShelfItem(int pos, ShelfMarkV2Adapter list) {
        ShelfMark shelfMark = list.getItem(pos);
        if (shelfMark == null)
            return;

        // Type 0 entries carry a Mark in currentMark and open as books; type 1 entries go to
        // fragment.onTabChanged. Any other type does nothing.
        switch (shelfMark.shelfMarkType) {
            case 0: {

                // A book entry with no mark is ignored.
                if (shelfMark.currentMark == null)
                    return;

                // openMark looks the entry up again by position in getShelfAdapterForMenu, not in
                // the list passed in here.
                openMark(pos);

                break;
            }
            case 1: {
                fragment.onTabChanged(pos);
                break;
            }
        }
    }

    /**
     * Marks the book as read, reports the open with a file-type label, passes any pending urlData,
     * calls the subclass's openBook, then records the 1-based click index and sends the shelf
     * click stats.
     */
    public final void openMark(int position) {
        ShelfMark shelfMark = fragment.getShelfAdapterForMenu().getItem(position);
        if (activity != null && shelfMark != null) {
            Mark mark = shelfMark.currentMark;
            if (mark != null) {
                // Only an entry whose mark has getUnpublish() equal to 1 becomes the current entry
                // here. reportCurrentBook and the pin calls read that entry later.
                if (mark.getUnpublish() == 1) {
                    currentShelfMark = shelfMark;
                    currentIndex = position;
                }
                mark.setRead(true);
                Map<String, String> extraInfo = new HashMap<>();
                String fileType;
                // Builds the "ext1" stat label. For type 1 it comes from the file path via
                // FileFormatUtils, types 2 to 5 use fixed labels, and any other type is sent as an
                // empty string. For example, type 3 reports "epub".
                switch (mark.getType()) {
                    case 1:
                        fileType = FileFormatUtils.getFormat(mark.getBookPath());
                        break;
                    case 2:
                        fileType = "txt";
                        break;
                    case 3:
                        fileType = "epub";
                        break;
                    case 4:
                        fileType = "ting";
                        break;
                    case 5:
                        fileType = "comic";
                        break;
                    default:
                        fileType = "";
                        break;
                }
                extraInfo.put("ext1", fileType);
                // Online and non-online opens are counted under two separate event ids.
                if (mark.isOnlineBook()) {
                    RdmServiceHelper.stat("event_XA042", extraInfo);
                } else {
                    RdmServiceHelper.stat("event_XA041", extraInfo);
                }
                Bundle bundle = new Bundle();
                if (!TextUtils.isEmpty(urlData)) {
                    bundle.putString("URL_DATA_EXT", urlData);
                    urlData = "";
                }
                openBook(mark, bundle);
                // Stored 1-based: a tap on position 0 saves 1. That saved value is then read back
                // as the stat params below.
                BookshelfSettings.setBookIndexClickOnShelf(position + 1);
                // The flag is 1 only when the layout type equals 9011, otherwise 0. It is sent as
                // the event's alg field.
                int layoutFlag = BookshelfSettings.getBookshelfLayoutType() != 9011 ? 0 : 1;
                HashMap<String, String> statExtra = new HashMap<>();
                statExtra.put("built-in", String.valueOf(mark.getIsInitBuild()));
                new StatEvent.Builder("Nshelf").setColumnId("shelfBook").setDataType("bid").setDataId(mark.getId())
                        .setPosition(position).setAlg(String.valueOf(layoutFlag))
                        .setStatParams(BookshelfSettings.getBookIndexClickOnShelf()).setColumnDis("0").setExtras(statExtra)
                        .build().report();
                RdmServiceHelper.stat("event_XA052", null);
            }
        }
    }

    /**
     * Shares the current entry's book id and name through the fragment. It does nothing when no
     * current entry is set or that entry holds no mark.
     */
    public void reportCurrentBook() {
        if (currentShelfMark != null) {
            Mark mark = currentShelfMark.currentMark;
            if(mark != null) {
                String name = mark.getBookName();
                String bid = String.valueOf(mark.getBookId());
                fragment.shareMark(bid,name);
            }

        }
    }

    @Override
    public void release() {
    }

    /**
     * The signature digest is stored on the first run; a later run signed otherwise is a
     * repackaged app.
     */
    @Override
    public boolean isSignatureValid() {
        String current = CommonUtility.getSignatureInfo();
        String first = PreferenceHelper.getString("SETTING", "APP_SIGNATURE_INFO", null);
        // With no stored value, the current digest becomes the reference and the check passes.
        if (first == null) {
            PreferenceHelper.putString("SETTING", "APP_SIGNATURE_INFO", current);
            return true;
        }
        // An exact string comparison. A changed digest fails, and so does a null current digest,
        // because equals(null) is false.
        return first.equals(current);
    }

    /**
     * 改变布局属性
     */
    public abstract void updateLayout(int orient, int screenWidth, int screenHeight, int coverWidth);

    public abstract boolean isEditMode();

    public abstract void updateSelectionMode();

    public abstract void registerWithActivity();

    /**
     * Reports the long-press stat, opens the item menu for the position and resets the selection
     * to just that position.
     */
    public void selectGroup(int position) {
            Map<String, String> extraInfo = new HashMap<String, String>();
            extraInfo.put("pn", "Nshelf");
            extraInfo.put("from", String.valueOf(fromSource));
            extraInfo.put("ext1", "0");
            RdmServiceHelper.stat("event_XA027", extraInfo);
            selectedPositions = new ArrayList<Integer>();
            fragment.showItemMenu(position);
            selectedPositions.add(position);

    }

    /**
     * Always updates the adapter's filter flag and empty hint first. It returns true only for a
     * non-empty array that differs from the stored one, and it stores a copy, so later changes to
     * the caller's array don't leak in. Null or empty input keeps the old filter and returns
     * false. For example, passing the same ids twice returns true, then false.
     */
    public boolean updateSelectedBookIds(String[] bookIds) {
        if (fragment.getShelfAdapter() != null) {
            ShelfMarkV2Adapter adapter = fragment.getShelfAdapter();
            adapter.setBookFilter(BookFilterUtils.hasActiveFilter(bookIds));
            updateEmptyHint(adapter);
        }
        if (bookIds != null && bookIds.length != 0) {
            if (Arrays.equals(bookIds, selectedBookIds)) {
                return false;
            }
            selectedBookIds = Arrays.copyOf(bookIds, bookIds.length);
            return true;
        }
        return false;
    }

    /**
     * Posts to the UI thread, so it can be called from callbacks on other threads. The positive
     * button starts the login flow and the negative button only closes the dialog. With a null
     * activity nothing is shown.
     */
    public void showErrorDialog(final String msg) {
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AlertDialogWrapper errorDialog = new AlertDialogWrapper.Builder(activity).setTitle2(R.string.b)
                            .setMessage2(msg)
                            .setPositiveButtonRes(R.string.s0, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int whichButton) {
                                    startLoginFlow(activity);
                                }
                            })
                            .setNegativeButtonRes(R.string.c, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int whichButton) {
                                }
                            })
                            .create2();
                    if (errorDialog != null) {
                        errorDialog.show();
                    }
                }
            });
        }
    }

    /**
     * Requests a reward ad with the activity held weakly. Reaching the reward point starts the
     * server-side chain via startRewardAd → loadAdReward. Closing without a reward shows a toast
     * 500 ms later through the fragment's handler. The other callbacks do nothing.
     */
    public void showRewardAd(final int position) {
        RewardAdListener adListener = new RewardAdListener() {
            @Override
            public void onPlayToReward() {
                startRewardAd(BaseBookshelfV2Presenter.this, position);
            }

            @Override
            public void onClose(boolean isReward) {
                if (!isReward) {
                    fragment.handler.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            showToast(CommonUtility.getStringById(R.string.w0));
                        }
                    }, 500);
                }
            }

            @Override
            public void onShow() {

            }

            @Override
            public void onFail(String err) {

            }

            @Override
            public void onPlayComplete() {

            }
        };
        int mAppIn = 2;
        AdRequestParam param = new AdRequestParam(position, mAppIn, null, null);
        AdManager.getInstance().requestRewardAd(new WeakReference<>(activity), param, adListener);
    }

    /**
     * Empty hook. RewardResponseCallback calls it with the int placement, widened to long, after a
     * reward is granted.
     */
    public void onRewardGranted(long cpId) {
    }

    /**
     * Posts the toast to the UI thread, so callers on any thread may use it. With a null activity
     * the message is dropped.
     */
    public void showToast(final String msg) {

        if (activity != null) {
            activity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    ReaderToast.makeCharText(activity, msg, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Sort index 1 pins the entry and 0 unpins it, as unpinFromTop shows. Book entries update the
     * Mark, stamp its operate time and persist by mark id; group entries persist by groupId. Both
     * cases then re-sort the menu adapter and refresh it. It needs currentShelfMark set first and
     * returns silently when it is null.
     */
    public void pinToTop() {
        if (currentShelfMark == null)
            return;
            if (currentShelfMark.shelfMarkType == 0) {
                // A type-0 entry must carry currentMark at this point, because it is dereferenced
                // without a check.
                Mark bookmark = currentShelfMark.currentMark;
                bookmark.setSortIndex(1);
                bookmark.setOperateTime(System.currentTimeMillis());
                ServiceLocator
                        .getService(BookHandleService.class)
                        .getBookmarkHandle()
                        .updateSortIndex(bookmark.getId(), 1);
            } else {
                currentShelfMark.setSortIndex(1);
                ServiceLocator
                        .getService(BookHandleService.class)
                        .getBookmarkHandle()
                        .updateGroupSortIndex(currentShelfMark.groupId, 1);
            }
            fragment.getShelfAdapterForMenu().sortMarks();
            fragment.getShelfAdapterForMenu().notifyDataSetChanged();
    }

    /**
     * Mirror of pinToTop with sort index 0. The same precondition on currentShelfMark and its mark
     * applies.
     */
    public void unpinFromTop() {
        if (currentShelfMark == null)
            return;

            if (currentShelfMark.shelfMarkType == 0) {
                Mark bookmark = currentShelfMark.currentMark;
                bookmark.setSortIndex(0);
                bookmark.setOperateTime(System.currentTimeMillis());
                ServiceLocator
                        .getService(BookHandleService.class)
                        .getBookmarkHandle()
                        .updateSortIndex(bookmark.getId(), 0);
            } else {
                currentShelfMark.setSortIndex(0);
                ServiceLocator
                        .getService(BookHandleService.class)
                        .getBookmarkHandle()
                        .updateGroupSortIndex(currentShelfMark.groupId, 0);
            }
            fragment.getShelfAdapterForMenu().sortMarks();
            fragment.getShelfAdapterForMenu().notifyDataSetChanged();

    }


    /**
     * 已登录时注册云同步监听并开始同步
     *
     * @param isAllPull 是否要全量同步
     */
    public void updateCloudList(boolean isAllPull) {
        // When logged out it only logs; no listener is registered and no sync starts.
        if (!ServiceLocator.getService(LoginService.class).isLogin()) {
            Log.w("BookShelfPresenter", "updateCloudList()... isAllPull = " + isAllPull);
            return;
        } else {
            startCloudSync(isAllPull);
        }
    }

    /**
     * Unregisters under the same hashCode key that startCloudSync used, so a later startCloudSync
     * can register a fresh listener.
     */
    public void stopCloudSync() {
        ServiceLocator
                .getService(BookHandleService.class)
                .getCloudActionManager()
                .unregisterListener(hashCode());
        cloudCallback = null;
    }

    /**
     * Parses the comma-separated failed ids from config and skips empty segments, so "12,,34"
     * yields [12, 34]. A non-numeric segment makes Long.valueOf throw NumberFormatException before
     * any delete runs.
     */
    public void fetchFailedBooks(CloudSyncListener cloudCallBack) {
        List<Long> failIds = new ArrayList<Long>();
        String[] fail = CommonConfig.getCloudFailBookIds().split(",");
        for (int i = 0; i < fail.length; i++) {
            if (!"".equalsIgnoreCase(fail[i])) {
                failIds.add(Long.valueOf(fail[i]));
            }
        }
        new OnlineBookModel().deleteCloudMarks(failIds, cloudCallBack);
    }

    /**
     * Casts the fragment to BookshelfV2Fragment, so any other fragment type throws
     * ClassCastException. Each call creates a new OnlineMarkPresenter.
     */
    public void syncMark(Mark mark, boolean deletefile) {
        new OnlineMarkPresenter((BookshelfV2Fragment) fragment).deleteMark(mark, deletefile);
    }

    public void syncMarks(List<Mark> mark, boolean deletefile) {
        new OnlineMarkPresenter((BookshelfV2Fragment) fragment).deleteMarks(mark, deletefile);
    }

    /**
     * Sends at most one handler message. The first goes when recommendations are off, the adapter
     * is not in reset screen and it holds books. The second goes when recommendations are on, the
     * adapter is in neither reset screen nor select mode, and it holds no books. In any other
     * state nothing is sent.
     */
    public final void updateEmptyHint(ShelfMarkV2Adapter adapter) {
        if (!BookshelfSettings.isBookshelfRecommendSwitch()
                && !adapter.isResetScreen() && adapter.getBookCount() > 0) {
            fragment.getHandler().sendEmptyMessage(8000092);
        } else if (BookshelfSettings.isBookshelfRecommendSwitch()
                && !adapter.isResetScreen() && !adapter.isSelectMode()
                && adapter.getBookCount() == 0) {
            fragment.getHandler().sendEmptyMessage(8000089);
        }
    }

    /**
     * Cold stream: nothing loads until the caller subscribes. The adapter is captured now,
     * fetchMarks runs on IO, applyMarks runs on the main thread, and the stream emits "".
     */
    public Observable<String> loadMarksAsync(final int currentTabIndex, final boolean isFromUserSwipe) {
        final ShelfMarkV2Adapter adapter = fragment.getShelfAdapter();
        return Observable.just("")
                .observeOn(Schedulers.io())
                .map(msg -> fetchMarks(adapter, currentTabIndex, msg))
                .observeOn(MainThreadScheduler.mainThread())
                .map(data -> applyMarks(adapter, isFromUserSwipe, data));
    }

    public final Mark[] filterMarks(Mark[] marks) {
        return BookFilterUtils.filterMarks(marks, selectedBookIds);
    }


    /**
     * Reports at most once per calendar day, comparing "yyyy-MM-dd" strings in the default time
     * zone. The date is saved only after the background task has sent every slice.
     */
    public final void reportShelfBooks(final List<Mark> marks) {

        final String curDate = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        String lastDate = BookmarkPrefs.getLastReportDate();
        if (TextUtils.equals(curDate, lastDate)) {
            return;
        }
        ReaderIOTask task = new ReaderIOTask() {

            @Override
            public void run() {
                // An empty or null shelf still sends one report, with count 0 and an empty array.
                if (marks == null || marks.isEmpty()) {
                    reportSlice(0, 0, null);
                } else {
                    final int MAX_SLICE = 50;
                    // The task slices a copy, so changes the caller makes to its list afterwards
                    // don't affect it.
                    List<Mark> series = new ArrayList<>(marks);
                    final int end = series.size();
                    // Slices of 50: with 120 marks, the calls use from values 0, 50 and 100,
                    // sublists [0,50), [50,100) and [100,120), and end 120 each time.
                    for (int index = 0; index < end; index += MAX_SLICE) {
                        int size = index + MAX_SLICE;
                        reportSlice(index, end, series.subList(index, size < end ? size : end));
                    }
                }
                BookmarkPrefs.setLastReportDate(curDate);
            }
        };
        TaskScheduler.getInstance().schedule(task);
    }


    /**
     * bookCount is the whole shelf size and bookIndex is where this slice starts. A null or empty
     * slice sends "[]".
     */
    public final void reportSlice(int from, int end, List<Mark> slice) {
        Map<String, String> params = new HashMap<>();
        params.put("bookCount", String.valueOf(end));
        params.put("bookIndex", String.valueOf(from));

        JSONArray array = new JSONArray();
        if (slice != null && !slice.isEmpty()) {
            for (Mark mark : slice) {
                try {
                    JSONObject object = new JSONObject();
                    object.put("bookId", String.valueOf(mark.getBookId()));
                    object.put("bookName", mark.getBookName());
                    object.put("type", String.valueOf(mark.getType()));
                    object.put("lastReadChapter", mark.getLastReadChapterName());
                    object.put("percent", mark.getPercentStr());
                    array.put(object);
                } catch (JSONException e) {
                    // A mark whose JSON build fails is logged and left out; the rest of the slice
                    // is still reported.
                    Log.e("BookShelfPresenter", "reportShelfBooksSlice()...", e);
                }
            }
        }
        params.put("bookValues", array.toString());
        RdmServiceHelper.stat("event_book_shelf_books", params);
    }
    public void showPurchaseTip() {
            // Throttled: rapid repeat taps return early without jumping.
            if (BookShelfUtils.isClickTooFrequent()) {
                return;
            }
            String tipFromServer = AdvRotator
                    .getInstance(activity).nextAdvTitle();
            String advTitle = "";
            // Uses the next rotated server title and falls back to a string resource when it is
            // null or empty.
            if (TextUtils.isEmpty(tipFromServer)) {
                advTitle = CommonUtility.getStringById(R.string.F0);
            } else {
                advTitle = tipFromServer;
            }
            ReaderJumpUtil.jump(activity, "", advTitle, "1");
    }

    public abstract void refreshView();

    /**
     * AdvLogicManager counts the play for this position; RewardAdCallback then continues the chain
     * with the same presenter and position.
     */
    public final void loadAdReward(final int position) {
        AdvLogicManager.getInstance().addVideoAdvPlayTimes(position, new RewardAdCallback(this,position));
    }

    public void setCurrentShelfMark(ShelfMark mark) {
        this.currentShelfMark = mark;
    }

    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
    }

    public void setLastPosition(int lastPosition) {
        this.lastPosition = lastPosition;
    }
    /**
     * Builds the sync listener, registers it under this presenter's hashCode, then syncs.
     * cloudCallback must be set before syncWithCloud, because both sync paths pass it on.
     */
    public final void startCloudSync(final boolean allPull) {
        cloudCallback = new CloudSyncListener() {

            @Override
            public void onSyncStart() {
                if (fragment != null) {
                    fragment.handler.sendEmptyMessage(1124);
                }
            }

            @Override
            public void onSyncResult(CloudSyncResult re) {
                // The sync result travels as the message object and is delivered 500 ms later.
                Message msg = fragment.getHandler().obtainMessage(10010, re);
                fragment.getHandler().sendMessageDelayed(msg, 500);
            }

            @Override
            public void onBookUpdated(CloudBookmarkRecord record, boolean isAllPull) {
                // An offset of exactly 100 sends two messages at once. Otherwise a type-2 record
                // sends one of two messages 500 ms later, chosen by isAllPull.
                if (record.getOffset() == 100) {
                    fragment.getHandler().sendEmptyMessage(10007);
                    fragment.getHandler().sendEmptyMessage(10012);
                } else if (2 == record.getType()) {
                    if (fragment.getHandler() != null) {
                        if (isAllPull) {
                            fragment.getHandler().sendEmptyMessageDelayed(10006,
                                    500);
                        } else {
                            fragment.getHandler().sendEmptyMessageDelayed(10007,
                                    500);
                        }
                    }
                } else if (1 == record.getType()) {
                    "batdel".equals(record.getTitle());
                }
            }

            @Override
            public void onSyncEnd() {
                // The refresh goes through MainThreadRunner, so fragment.refreshBooks runs on the
                // main thread.
                MainThreadRunner.post(() -> {
                    refreshBooks();
                });
            }

            private void refreshBooks() {
                if (fragment != null) {
                    fragment.refreshBooks();
                }
            }
        };

        ServiceLocator
                .getService(BookHandleService.class)
                .getCloudActionManager()
                .registerListener(this.hashCode(), cloudCallback);
        syncWithCloud(allPull);
    }

    /**
     * On channels where isDirectSyncChannel is true, it syncs at once and reloads the marks right
     * away, ignoring isAllPull. Otherwise it starts a request tagged with this presenter's
     * hashCode and passes isAllPull through.
     */
    public final void syncWithCloud(boolean isAllPull) {
        if (ChannelChecker.isDirectSyncChannel()) {
            ServiceLocator
                    .getService(BookHandleService.class)
                    .getCloudActionManager()
                    .syncNow(cloudCallback);
            fragment.refreshMarks();
        } else {
            SyncRequest request = new SyncRequestImpl();
            request.setRequestId(this.hashCode());
            ServiceLocator
                    .getService(BookHandleService.class)
                    .getCloudActionManager()
                    .startSync(request, false, cloudCallback, isAllPull);
        }
    }

    /**
     * Login always starts only after any privacy step is agreed to. In visitor mode the protocol
     * dialog comes first; otherwise the privacy dialog is shown when required, which needs a
     * FragmentActivity. With no dialog required, login starts directly. Cancelling either dialog
     * does nothing.
     */
    public final void startLoginFlow(Activity loginActivity) {
        if(PrivacyConfig.isPrivacyVisitor()) {
            PrivacyDialogs.loadProtocol(loginActivity, new PrivacyPolicyDialog.AgreementListener() {

                @Override
                public void onAgree() {
                    ServiceLocator.getService(LoginService.class).startLogin(loginActivity);
                }

                @Override
                public void onCancel() {

                }
            });
        } else {
            if (PrivacyDialogs.shouldShowPrivacyDialog(loginActivity)) {
                PrivacyDialogs.showOppoLoginPrivacy(((FragmentActivity) loginActivity), new PrivacyListener() {
                            @Override
                            public void onCancel() {

                            }

                            @Override
                            public void onAgree() {
                                ServiceLocator.getService(LoginService.class).startLogin(loginActivity);
                            }
                        });
                return;
            }
            ServiceLocator.getService(LoginService.class).startLogin(loginActivity);
        }
    }

    /**
     * Runs on the IO thread. It loads every shelf group into the adapter's metro items, then
     * returns only the marks of the given category.
     */
    private ValueHolder fetchMarks(ShelfMarkV2Adapter adapter, int currentTabIndex, String msg) throws Exception {
        adapter.setMetroItems(ServiceLocator.getService(BookHandleService.class).getBookmarkHandle().getAllMarkGroups());
        // The msg argument is the "" placeholder from Observable.just and is not read.
        return new ValueHolder<>(bookmarkModel.getBookmarksByCategory(currentTabIndex));
    }

    /**
     * Links pending download tasks to marks by file path. Each task binds to at most one mark: the
     * first one that needs its epub downloaded and has the same path. Every task is cast to
     * DownloadBookTask. Nothing happens when there is no manager, no marks or no tasks.
     */
    public final void attachDownloadTasks(final Mark[] marks) {
        if (downloadManager != null && marks != null) {
            List<DownloadTask> taskList = downloadManager.getTasks();
            if (taskList == null || taskList.size() == 0)
                return;

            for (int i = 0; i < taskList.size(); i++) {
                final DownloadBookTask task = (DownloadBookTask) taskList.get(i);
                for (int j = 0; j < marks.length; j++) {
                    if (marks[j].epubNeedDownload() && task.getFilePath().equals(marks[j].getBookPath())) {
                        // An installing task rebinds the mark to its download path and tells the
                        // fragment, sending the mark and task in the bundle. Any other state only
                        // attaches the task and takes its creation time as the operate time.
                        if (task.getState() == TaskStateEnum.Installing) {
                            // Replaces the array element in place, so the caller's array now holds
                            // the rebound mark.
                            marks[j] = ServiceLocator.getService(BookHandleService.class).getBookmarkHandle().bindDownloadPath(marks[j], task.getFilePath());
                            Message msg = Message.obtain();
                            msg.what = 8003;
                            Bundle bundle = new Bundle();
                            bundle.putParcelable("tag_ml", marks[j]);
                            bundle.putSerializable("tag_dt", (DownloadBookTask) task);
                            msg.setData(bundle);
                            fragment.getHandler().sendMessage(msg);
                        } else {
                            marks[j].setOperateTime(task.getCreateTime());
                            marks[j].setDownloadTask((DownloadBookTask) task);
                        }
                        break;
                    }
                }
            }
        }
    }

    /**
     * Runs on the main thread. It shows the add-books state when no marks came back, loads the
     * filtered marks into the adapter, attaches downloads, flushes the in-memory bookmarks, and
     * only for user-swipe loads refreshes book types and reports the shelf.
     */
    private String applyMarks(ShelfMarkV2Adapter adapter, boolean isFromUserSwipe, ValueHolder data) throws Exception {
        Mark[] marks = (Mark[]) data.getValue();
        adapter.setShowAddBooks(marks == null || marks.length == 0);
        List<Mark> marksList = adapter.loadMarks(filterMarks(marks));

        // The dialog is dismissed for an empty result unless the adapter is both in reset screen
        // and in select mode.
        if (marksList.size() == 0 && (!adapter.isResetScreen() || !adapter.isSelectMode())) {
            // no books found
            dismissDialog();
        }
        // Uses the unfiltered array, so marks hidden by the filter still get their download tasks.
        attachDownloadTasks((Mark[]) data.getValue());
        //刷新内存数据
        BookmarkManager.getInstance().flush();
        // Loads not started by a swipe stop here, skipping the type refresh and the daily report.
        if (!isFromUserSwipe) {
            return "";
        }
        int count = adapter.getShelfMarkCount();
        if (count > 0) {
            // At most the first 16 entries are refreshed; with 20 entries, indices 0 to 15.
            for (int i = 0; i < count && i < 16; i++) {
                BookTypeQueryManager.getInstance().refreshBookType(adapter.getMarkAt(i), true);
            }
        }
        // Reports the list the adapter loaded, which the once-a-day limit in reportShelfBooks
        // still gates.
        reportShelfBooks(marksList);
        return "";
    }

    // 不做任何操作，仅占位
    public static void ignoreResult(Object o) throws Exception {
    }

    /**
     * Same query as fetchMarks but leaves the adapter's metro items untouched.
     */
    private ValueHolder loadMarksFor(int currentTabIndex, String msg) throws Exception {
        return new ValueHolder(bookmarkModel.getBookmarksByCategory(currentTabIndex));
    }

    /**
     * Tells the adapter whether the result is empty. Any exception, such as a bad cast of the held
     * value, is logged at debug level and not passed on.
     */
    public static Object applyRefreshResult(ShelfMarkV2Adapter adapter, ValueHolder data) throws Exception {
        try {
            Mark[] marks = (Mark[]) data.getValue();
            adapter.onAttachChanged(marks == null || marks.length <= 0, true);
        } catch (Exception ex) {
            Log.d("BookShelfPresenter", "", ex);
        }
        return null;
    }

    /**
     * Error consumer for reloadMarks.
     */
    public static void logRefreshError(Throwable throwable) throws Exception {
        com.tencent.mars.xlog.Log.e("BookShelfPresenter", "refreshTab()...", throwable);
    }

    /**
     * Unlike loadMarksAsync, this subscribes right away: IO load, then main-thread apply, with
     * errors logged.
     */
    public void reloadMarks(int currentTabIndex) {
        final ShelfMarkV2Adapter adapter = fragment.getShelfAdapter();
        Observable.just("")
                .observeOn(Schedulers.io())
                .map(msg -> loadMarksFor(currentTabIndex, msg))
                .observeOn(MainThreadScheduler.mainThread())
                .map(data -> applyRefreshResult(adapter, data))
                .subscribe(refreshResult -> ignoreResult(refreshResult),
                        throwable -> logRefreshError(throwable));
    }

    /** Back from login with success: pull the whole cloud shelf. */
    public void onLoginResult() {
        // Goes through updateCloudList, so nothing happens if LoginService still reports logged
        // out.
        updateCloudList(true);
    }

    /** Back from the shelf settings: reload the books, which may now show differently. */
    public void onSettingsResult() {
        fragment.refreshMarks();
    }

    /** Shows the recommended books above the shelf when recommendations are on. */
    public void refreshRecommendBooks() {
        // Needs both a float helper and the recommendation switch on.
        if (fragment.floatHelper != null && BookshelfSettings.isBookshelfRecommendSwitch()) {
            fragment.floatHelper.showRecommendList();
        }
    }

    /** The search page, entered from the shelf. */
    public void openSearch() {
        if (activity != null) {
            // Needs an attached activity; otherwise nothing opens.
            ReaderJumpUtil.openSearch(activity, "", "shelf", "");
        }
    }

    public String getFromSource() {
        return fromSource;
    }

    public void setFromSource(String fromSource) {
        this.fromSource = fromSource;
    }

    public abstract void refreshList();
    public abstract void bindItemView(Context context, View fromview, WeakHandler handler, Activity activity, int pos);

    /**
     * Static bridge that the reward-ad listener and LoginRetryTask use to restart the reward chain
     * on a given presenter.
     */
    public static void startRewardAd(BaseBookshelfV2Presenter presenter, int position) {
        presenter.loadAdReward(position);
    }

    /**
     * Accepts a raw List and forwards it unchecked to the instance reportSlice.
     */
    public static void reportSlice(BaseBookshelfV2Presenter presenter,int from, int end, List slice) {
        presenter.reportSlice(from, end, slice);
    }

    /**
     * Static bridge to startLoginFlow for the given presenter.
     */
    public static void startLoginFromDialog(BaseBookshelfV2Presenter presenter,Activity loginActivity) {
        presenter.startLoginFlow(loginActivity);
    }
}
