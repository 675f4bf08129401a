/*
 * Shows a book's online chapter catalogue in a list, marks which chapters the user may read from a
 * fetched purchase record, and opens a tapped chapter in the reader or the listening page.
 * onViewCreated resolves the Mark from the arguments, the local bookmark store or an asynchronous
 * book-info load, then builds the views. loadData(true) creates an OnlineChapterHandle that
 * fetches the chapter list and is given this fragment's handler, whose messages dispatchMessage
 * handles to fill the adapter. Every list-loaded message also queues a background purchase-record
 * query, chosen by resource type and download type, whose reply parseBuyInfo turns into a message
 * that highlights purchased chapters or marks all of them purchased. The last reply is kept so it
 * can be replayed once the list first has rows, and local broadcasts move the current-chapter
 * selection or refresh after an unlock.
 */
package com.qq.reader.module.bookchapter.online;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.qq.reader.BookHandleService;
import com.qq.reader.OpenBookService;
import com.qq.reader.ServiceLocator;
import com.qq.reader.bookhandle.download.audio.AudioBookAuthCheckTask;
import com.qq.reader.common.readertask.protocol.AuthCheckTask;
import com.qq.reader.bookhandle.download.audio.QueryAudioChapterBuyInfoTask;
import com.qq.reader.bookhandle.module.bookchapter.online.ChapterBatchBuyInfo;
import com.qq.reader.bookhandle.module.bookchapter.online.OnlineChapterHandle;
import com.qq.reader.common.mark.Mark;
import com.qq.reader.common.mark.OnlineChapter;
import com.qq.reader.common.monitor.RdmServiceHelper;
import com.qq.reader.common.monitor.StatisticsManager;
import com.qq.reader.common.monitor.v1.ExposureEvent;
import com.qq.reader.common.monitor.v1.StatEvent2;
import com.qq.reader.common.readertask.protocol.QueryChapterBuyInfoTask;
import com.qq.reader.common.utils.AdUtil;
import com.qq.reader.common.utils.ChannelChecker;
import com.qq.reader.common.utils.CommonUtility;
import com.qq.reader.core.readertask.TaskScheduler;
import com.qq.reader.core.readertask.tasks.NetTaskListener;
import com.qq.reader.core.readertask.tasks.ReaderIOTask;
import com.qq.reader.core.readertask.tasks.ReaderProtocolJSONTask;
import com.qq.reader.core.readertask.tasks.ReaderProtocolTask;
import com.qq.reader.fragment.BaseFragment;
import com.qq.reader.module.bookchapter.ChapterAdapterItem;
import com.qq.reader.talmero.R;
import com.qq.reader.view.EmptyView;
import com.tencent.mars.xlog.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import app.bookdetail.BookDetailController;
import book.intro.BookIntroListener;
import chaptercache.ChapterBatchCache;
import report.ClickReporter;
import eventdata.ChannelEventData;
import app.ad.route.ReaderJumpUtil;

public class OnlineChapterFragment extends BaseFragment {

    public ListView chapterListView;
    public OnlineChapterAdapter chapterAdapter;
    public View loadingView;
    public EmptyView emptyView; // 网络 状态显示
    /**
     * Last ChapterBatchBuyInfo taken from a 21000 message; its chapter list is what the adapter
     * shows.
     */
    public ChapterBatchBuyInfo chapterInfo;
    public String bookId;
    /**
     * Book position record that drives loading, opening and statistics here; it may stay null if
     * neither the arguments nor the bookmark store supply one, and most loading is then skipped
     * until the async book-info load sets it.
     */
    public Mark mark;
    /**
     * Holds the intent extra from a chapter-change broadcast, but scrollToCurrentChapter
     * recomputes it as the mark's chapter id minus one, so the extra only survives when that
     * method returns early.
     */
    public int curChapterPosition = 1;
    //数据源
    public OnlineChapterHandle chapterHandle;

    public View sortView;//排序view
    public ImageView sortIcon;//排序图标
    public TextView sortText;//排序文字

    public TextView bookStatusText;//书籍剩余信息

    /**
     * Raw reply of the last purchase-record query, stored after parseBuyInfo has run, so
     * reapplyBuyRecord can parse it again without another network call.
     */
    public String buyRecordResult;//显示权限的cids
    public View rootView;

    /**
     * The bundle should carry the Mark under "resultOnlinetag", which initMark reads.
     */
    public static OnlineChapterFragment newInstance(Bundle bundle) {
        OnlineChapterFragment onlineChapterFragment = new OnlineChapterFragment();
        onlineChapterFragment.setArguments(bundle);
        return onlineChapterFragment;
    }


    /**
     * Registered in onViewCreated for the chapter change and unlock success actions and
     * unregistered in onDestroy. A chapter change updates the adapter's listening flag and
     * reselects the current row; an unlock refreshes the handle's data and reselects.
     */
    public final BroadcastReceiver chapterChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (TextUtils.isEmpty(action)) {
                return;
            }
            if (intent.getAction().equals("com.qq.reader.chapter.change")) {
                curChapterPosition = intent.getIntExtra("curChapterId", 0);
                boolean booleanExtra = intent.getBooleanExtra("listenStatus", false);
                if (chapterAdapter != null) {
                    chapterAdapter.setListening(booleanExtra);
                }
                scrollToCurrentChapter();
            } else if (action.equals("com.qq.reader.chapter.unlock.success")) {
                // Only handled once a handle exists, that is after a chapter list fetch has been
                // started.
                if (chapterHandle != null) {
                    chapterHandle.refreshAllInstances();
                    scrollToCurrentChapter();
                }
            }
        }
    };
    /**
     * Toggled by the sort bar; it is passed to the adapter's setReversed and picks the sort label
     * in updateSortText.
     */
    public boolean isReverseOrder = false;//false顺序  true倒序
    /**
     * Clicks on any view that is not a ChapterAdapterItem are ignored.
     */
    public final AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long j) {
            if (view instanceof ChapterAdapterItem) {
                OnlineChapter onlineChapter = (OnlineChapter) chapterAdapter.getItem(i);
                // The mark is moved to the tapped chapter at start point 0 and saved before
                // opening, so the reader or listening page starts at that chapter.
                mark.setCurChapterId(onlineChapter.getChapterId()).setChapterName(onlineChapter.getChapterName()).setStartPoint(0);
                ServiceLocator.getService(BookHandleService.class).getBookmarkHandle().saveMark(mark, true);
                // Resource type 1 opens the text reader with the web-chapter flag, type 2 opens
                // the listening page, and any other type only saves the mark.
                if (mark.getResourceType() == 1) {
                    Intent intent = new Intent();
                    intent.putExtra("com.qq.reader.mark", mark);
                    intent.putExtra("com.qq.reader.OnlineTag.web.chapter", true);
                    ServiceLocator.getService(OpenBookService.class).openBook(intent, getActivity());
                    // The click is reported to the statistics services, the click reporter and a
                    // StatEvent2 event, each keyed by the book and the chapter id.
                    StatisticsManager.getInstance();
                    StatisticsManager.statEvent("event_Dir", null, 2);
                    RdmServiceHelper.stat("event_Bookonline", null);
                    ChannelEventData event = new ChannelEventData();
                    event.setId(mark.getId());
                    event.setChapterId("" + mark.getCurChapterId());
                    event.setEventName("DtailPage_catalogueDetail_clicked");
                    ClickReporter.report(view, event);
                    new StatEvent2.StatEventBuilder("DetailPage_List").setPageName("catalog").setColumnId("C_037").setBookId(bookId).setItemId("" + mark.getCurChapterId()).build().commit();
                } else if (mark.getResourceType() == 2) {
                    ReaderJumpUtil.openListenPage(getActivity(), mark,
                            String.valueOf(mark.getBookId()), mark.getCurChapterId(), null);
                    new StatEvent2.StatEventBuilder("DetailPage_listen").setBookId(bookId).setPageName("catalog").setItemId("" + mark.getCurChapterId()).build().commit();
                }
            }
        }
    };
    /**
     * Set by the first 21000 message; after that, list messages only replace rows when the list is
     * non-empty and arg2 is 2, and a 21001 failure no longer hides the list.
     */
    public boolean hasLoaded;//第一次

    //pull record
    public boolean buyRecordPulled;//权限是否需要重新拉取

    /**
     * Page visibility callbacks do nothing; loading is driven by onViewCreated, refreshView and
     * the handler messages.
     */
    @Override
    public void onPageHidden() {
    }

    public void onPageRefresh() {
    }

    @Override
    public void onPageShown() {
    }

    /**
     * Inflated without a parent; views are looked up later by initViews, which onViewCreated
     * calls.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_chapter_list, null);
        return rootView;
    }

    /**
     * Re-runs only the purchase-record query through loadData(false) and resets the sort label;
     * the chapter list is not fetched again. Does nothing before onCreateView has set rootView.
     */
    public void refreshView() {
        if(rootView == null) {
            return;
        }
        loadData(false);
        updateSortText();
    }

    /**
     * Each call builds a new handle for the current mark and starts a list fetch; the handle gets
     * this fragment's handler, whose messages dispatchMessage handles.
     */
    public final void createChapterHandle() {
        chapterHandle = new OnlineChapterHandle(getFallbackContext(), mark);
        chapterHandle.setHandler(getHandler());
        chapterHandle.fetchChapterList(true);
    }

    /**
     * Needs rootView, so it runs after onCreateView; it also assigns bookStatusText, which
     * updateBookStatusText uses without a null check. The label starts as e5, the one
     * updateSortText uses for normal order.
     */
    public final void initSortBar() {
        rootView.findViewById(R.id.P3).setVisibility(View.VISIBLE);
        bookStatusText = (TextView) rootView.findViewById(R.id.Sa);
        sortView = rootView.findViewById(R.id.I5);
        sortIcon = (ImageView) rootView.findViewById(R.id.Y4);
        sortText = (TextView) rootView.findViewById(R.id.ec);
        updateBookStatusText();
        sortText.setText(CommonUtility.getString(R.string.e5));
        sortView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (chapterAdapter == null) {
                    return;
                }
                // Reversing only changes how the adapter presents its rows; nothing is fetched
                // again.
                isReverseOrder = !isReverseOrder;
                updateSortText();
                chapterAdapter.setReversed(isReverseOrder);
                chapterAdapter.notifyDataSetChanged();
                reportSortClick();
            }
        });
    }

    /**
     * Resolves mark in up to three steps: the parcelable argument, then the local bookmark store
     * by bookId, then an asynchronous book-info load whose success starts loading.
     */
    public final void initMark() {
        if (getArguments() != null) {
            mark = (Mark) getArguments().getParcelable("resultOnlinetag");
        }
        if (mark != null) {
            bookId = mark.getBookId() + "";
        }
        //自己查询mark
        if(mark == null) {
            mark = ServiceLocator.getService(BookHandleService.class).getBookmarkHandle().queryMark(bookId, true);
        }
        // Reached only when both earlier lookups gave no mark and bookId is non-blank.
        if(mark == null && !(bookId == null || bookId.trim().length() <= 0)) {
            final BookDetailController bookInfoHandler = ServiceLocator.getService(BookHandleService.class).getBookInfoHandler(bookId);
            bookInfoHandler.setListener(new BookIntroListener() {
                @Override
                public void onLoaded(JSONObject object) {
                    // initViews loads nothing while mark is null, so this callback starts the list
                    // fetch once the book info supplies a mark.
                    mark = bookInfoHandler.getMark();
                    if (mark != null) {
                        loadData(true);
                    }
                }

                @Override
                public void onFailed(int code) {

                }
            });
        }
    }

    /**
     * isRefresh true builds a new handle and fetches the list again; both variants queue a
     * purchase-record pull.
     */
    public final void loadData(boolean isRefresh) {
        if(isRefresh) {
            createChapterHandle();//加载数据
        }
        startPullBuyRecord();
    }

    /**
     * Picks the status line: i0 without a mark, k2 for mark type 1, a total-count text for
     * finished books or type 3, otherwise the last-update chapter name, falling back to the count
     * plus a chapter suffix; e.g. an unfinished book with no name and 120 chapters gets l0
     * formatted with "120 章".
     */
    public final void updateBookStatusText() {
        if(mark == null) {
            bookStatusText.setText(CommonUtility.getString(R.string.i0));
            return;
        }
        if (mark.getType() == 1) {
            bookStatusText.setText(CommonUtility.getString(R.string.k2));
        } else {
            if (mark.isFinished() || mark.getType() == 3) {
                bookStatusText.setText(CommonUtility.formatString(R.string.e0, mark.getTotalChapterCount()));
            } else {
                String lastUpdateChapter;
                if (!TextUtils.isEmpty(mark.getLastUpdateChapter())) {
                    lastUpdateChapter = mark.getLastUpdateChapter();
                } else {
                    lastUpdateChapter = mark.getTotalChapterCount() + " 章";
                }
                bookStatusText.setText(CommonUtility.formatString(R.string.l0, lastUpdateChapter));
            }
        }
    }

    /**
     * initSortBar runs first so sortView exists when setListVisible(false) hides it. The loading
     * view stays visible until dispatchMessage hides it; with a null mark nothing is loaded here.
     */
    public final void initViews() {
        initSortBar();
        emptyView = (EmptyView) rootView.findViewById(R.id.s6);
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Retry after an empty result: hides the empty view and fetches the list again
                // through a fresh handle.
                emptyView.setVisibility(View.GONE);
                loadingView.setVisibility(View.VISIBLE);
                createChapterHandle();
            }
        });
        chapterListView = (ListView) rootView.findViewById(R.id.t6);
        chapterAdapter = new OnlineChapterAdapter(getContext());
        chapterListView.setAdapter(chapterAdapter);
        setListVisible(false);
        chapterListView.setOnItemClickListener(itemClickListener);
        chapterListView.setDivider(null);
        chapterAdapter.setListening(false);
        loadingView = rootView.findViewById(R.id.A0);
        loadingView.setVisibility(View.VISIBLE);
        // The exposure event name follows the resource type: 2 reports the listening catalogue,
        // anything else the reading one.
        if (mark != null) {
            loadData(true);
            if(mark.getResourceType() == 2) {
                new ExposureEvent.Builder("DetailPage_listen").setBookId(bookId).setPageName("catalog").build().commit();
            } else {
                new ExposureEvent.Builder("DetailPage_List").setPageName("catalog").setBookId(bookId).build().commit();
            }
        }
    }

    /**
     * Runs on the background task queued by startPullBuyRecord. The mark's resource type and the
     * handle's download type select one query: text with download type 2 or 3 uses
     * QueryChapterBuyInfoTask, text with 0 or 1 AuthCheckTask, audio with 2
     * AudioBookAuthCheckTask, audio with 3 QueryAudioChapterBuyInfoTask. Any other pair, including
     * -1 with no handle, sends nothing.
     */
    public final void pullBuyRecord(final String bookId, int resourceType) {
        int downloadType = -1;
        // A failure while reading the download type is swallowed and leaves -1, which matches no
        // branch.
        try {
            if (null != chapterHandle) {
                downloadType = chapterHandle.getDownloadType();
            }
        } catch (Exception e) {
        }
        Log.i("pullBuyRecord", "downloadType = " + downloadType);

        // This branch and the audio type 3 one expect a cids list and parse with z2 true; the
        // other two expect an authorization code and parse with z2 false.
        if (resourceType == 1 && (downloadType == 2 || downloadType == 3)) {
            ReaderProtocolJSONTask task = new QueryChapterBuyInfoTask(bookId);
            task.registerNetTaskListener(new NetTaskListener() {
                @Override
                public void onConnectionError(ReaderProtocolTask readerProtocolTask, Exception e) {
                }

                @Override
                public void onConnectionRecieveData(ReaderProtocolTask readerProtocolTask, String s, long l) {
                    // parseBuyInfo runs before the reply is stored; since it catches its own
                    // errors, a reply that fails to parse is still stored and still sets
                    // buyRecordPulled.
                    parseBuyInfo(s, bookId, true);
                    buyRecordResult = s;
                    buyRecordPulled = true;
                }
            });
            TaskScheduler.getInstance().addTask(task);
        } else if (resourceType == 1 && (downloadType == 0 || downloadType == 1)) {
            AuthCheckTask task = new AuthCheckTask(mark.getBookId(), new NetTaskListener() {

                @Override
                public void onConnectionError(ReaderProtocolTask readerProtocolTask, Exception e) {
                    // A connection error posts message 10000505 to the handler; dispatchMessage
                    // has no case for it and returns false.
                    OnlineChapterFragment.this.handler.sendEmptyMessage(10000505);
                }

                @Override
                public void onConnectionRecieveData(ReaderProtocolTask readerProtocolTask, String s, long l) {
                    parseBuyInfo(s, bookId, false);
                    buyRecordResult = s;
                    buyRecordPulled = true;
                }
            });
            TaskScheduler.getInstance().addTask(task);
        } else if (resourceType == 2 && downloadType == 2) {
            AudioBookAuthCheckTask task = new AudioBookAuthCheckTask(mark.getBookId(), new NetTaskListener() {

                @Override
                public void onConnectionRecieveData(ReaderProtocolTask readerProtocolTask, String s, long l) {
                    Log.i("pullBuyRecord", "AudioBookAuthCheckTask str = " + s);
                    parseBuyInfo(s, bookId, false);
                    buyRecordResult = s;
                    buyRecordPulled = true;
                }

                @Override
                public void onConnectionError(ReaderProtocolTask readerProtocolTask, Exception e) {
                    OnlineChapterFragment.this.handler.sendEmptyMessage(10000505);
                    Log.i("pullBuyRecord", "AudioBookAuthCheckTask onConnectionError e = " + e.toString());
                }


            });
            TaskScheduler.getInstance().addTask(task);
        } else if (resourceType == 2 && downloadType == 3) {
            QueryAudioChapterBuyInfoTask task = new QueryAudioChapterBuyInfoTask(mark.getBookId(), new NetTaskListener() {

                @Override
                public void onConnectionRecieveData(ReaderProtocolTask readerProtocolTask, String s, long l) {
                    Log.i("pullBuyRecord", "QueryAudioChapterBuyInfoTask str = " + s);
                    parseBuyInfo(s, bookId, true);
                    buyRecordResult = s;
                    buyRecordPulled = true;
                }

                @Override
                public void onConnectionError(ReaderProtocolTask readerProtocolTask, Exception e) {
                    Log.i("pullBuyRecord", "QueryAudioChapterBuyInfoTask onConnectionError e = " + e.toString());
                }


            });
            TaskScheduler.getInstance().addTask(task);
        }
    }

    /**
     * Mark type 4 replies wrap their fields in a body object checked with code, while other types
     * check retCode at the top level. str2 is the book id under which chapter ids are cached, and
     * z2 says whether the reply carries a cids list (true) or only a code (false).
     */
    public final void parseBuyInfo(String str, String str2, boolean z2) {
        if (mark.getType() == 4) {
            parseBuyInfoByBody(str, str2, z2);
        } else {
            parseBuyInfoByRetCode(str, str2, z2);
        }
    }

    /**
     * sortView is null-checked because only initSortBar assigns it; chapterListView must already
     * exist.
     */
    public final void setListVisible(boolean visible) {
        if (visible) {
            chapterListView.setVisibility(View.VISIBLE);
            if (sortView != null) {
                sortView.setVisibility(View.VISIBLE);
            }
        } else {
            chapterListView.setVisibility(View.GONE);
            if (sortView != null) {
                sortView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * With no mark, the event is sent with an empty item id.
     */
    public final void reportSortClick() {
        String str = "";
        if(mark != null) {
            str = String.valueOf(mark.getBookId());
        }
        new StatEvent2.StatEventBuilder("DetailPage").setAction("sorting").setPageName("catalog").setItemId(str).build().commit();
    }

    /**
     * Only acts while the list is visible. Maps the mark's 1-based chapter id to a 0-based row,
     * clamped to the last row: chapter id 5 with 3 rows gives row 4, which is past the end, so row
     * 2 is used. toggleItem runs before the range check, so row -1 (chapter id 0 or an empty
     * adapter) still reaches it but skips setSelection.
     */
    public final void scrollToCurrentChapter() {
        if(chapterListView == null || chapterAdapter == null || mark == null) {
            return;
        }
        if (chapterListView.getVisibility() == View.VISIBLE) {
            int count;
            //设置选中
            curChapterPosition = mark.getCurChapterId() - 1;
            if (curChapterPosition < chapterAdapter.getCount()) {
                count = curChapterPosition;
            } else {
                count = chapterAdapter.getCount() - 1;
            }
            chapterAdapter.toggleItem(count);
            if (count < 0 || count >= chapterAdapter.getCount()) {
                return;
            }
            chapterListView.setSelection(count);
            chapterAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Called from onDestroy; removeHandler is called before the reference is dropped, and later
     * calls do nothing while the field is null.
     */
    public final void releaseChapterHandle() {
        if (chapterHandle != null) {
            chapterHandle.removeHandler();
            chapterHandle = null;
        }
    }

    /**
     * Replays buyRecordResult without a network call, using the same mapping as pullBuyRecord:
     * cids replies (text 2 or 3, audio 3) with z2 true and code replies (text 0 or 1, audio 2)
     * with z2 false. A missing or empty stored reply does nothing. dispatchMessage calls it on the
     * first list load when buyRecordPulled is set, so purchase marks that arrived before the
     * adapter had rows are applied again.
     */
    public final void reapplyBuyRecord(final String bookId, final int resourceType) {
        int downloadType = -1;
        if (null != chapterHandle) {
                downloadType = chapterHandle.getDownloadType();
        }
        final String OrderChapBtInfo = this.buyRecordResult;
        if ((resourceType == 1 && (downloadType == 2 || downloadType == 3))
                || (resourceType == 2 && downloadType == 3)
        ) {
            if (!(OrderChapBtInfo == null || OrderChapBtInfo.length() <= 0)) {
                parseBuyInfo(OrderChapBtInfo, bookId, true);
            }
        } else if ((resourceType == 1 && (downloadType == 0 || downloadType == 1))
                || (resourceType == 2 && downloadType == 2)) {
            if (!(OrderChapBtInfo == null || OrderChapBtInfo.length() <= 0)) {
                parseBuyInfo(OrderChapBtInfo, bookId, false);
            }
        }
    }

    /**
     * With z2, both the outer code and the body code must be 0 and cids non-empty; the parsed ids
     * are cached under str2 and posted as 21011. Without z2, an outer code of 1 posts 21101 with
     * an empty list. JSON errors are logged and ignored.
     */
    public final void parseBuyInfoByBody(String str, String str2, boolean z2) {
        try {
            if (z2) {
                JSONObject jSONObject = new JSONObject(str);
                if (jSONObject.optInt("code") == 0) {
                    jSONObject = jSONObject.getJSONObject("body");
                    String optString = jSONObject.optString("cids");
                    if (jSONObject.optInt("code") == 0 && !TextUtils.isEmpty(optString)) {
                        // Turns the cids string into a list of integers; a null result caches and
                        // posts nothing.
                        ArrayList<Integer> reqChapterSeqs = AdUtil.setReqChapterSeqs(optString);
                        if (reqChapterSeqs != null) {
                            ChapterBatchCache.getInstance(getFallbackContext()).saveChapterIds(str2, reqChapterSeqs);
                            Message obtain = Message.obtain();
                            obtain.what = 21011;
                            obtain.obj = reqChapterSeqs;
                            handler.sendMessage(obtain);
                        }
                    }
                }
            } else if (new JSONObject(str).optInt("code") == 1) {
                ArrayList arrayList = new ArrayList();
                Message obtain = Message.obtain();
                obtain.what = 21101;
                obtain.obj = arrayList;
                handler.sendMessage(obtain);
            }
        } catch (Exception e) {
            Log.printErrStackTrace("OnlineChapterActivity", e, null, null);
            Log.e("Err", e.getMessage());
        }
    }

    /**
     * Same flow keyed on retCode; on channels where ChannelChecker reports wrapped responses the
     * payload sits under data, and a missing data object posts nothing. Unlike the body variant,
     * an empty cids string is still passed to AdUtil.
     */
    public final void parseBuyInfoByRetCode(String str, String str2, boolean z2) {
        try {
            if (z2) {
                JSONObject jSONObject = new JSONObject(str);
                if (jSONObject.optInt("retCode") == 0) {
                    if (ChannelChecker.isWrappedResponseChannel()) {
                        jSONObject = jSONObject.optJSONObject("data");
                    }
                    if (jSONObject != null) {
                        ArrayList<Integer> reqChapterSeqs = AdUtil.setReqChapterSeqs(
                                jSONObject.optString("cids"));
                        if (reqChapterSeqs != null) {
                            ChapterBatchCache.getInstance(getFallbackContext()).saveChapterIds(str2, reqChapterSeqs);
                            Message obtain = Message.obtain();
                            obtain.what = 21011;
                            obtain.obj = reqChapterSeqs;
                            handler.sendMessage(obtain);
                        }
                    }
                }
            } else if (new JSONObject(str).optInt("code") == 1) {
                ArrayList arrayList = new ArrayList();
                Message obtain = Message.obtain();
                obtain.what = 21101;
                obtain.obj = arrayList;
                handler.sendMessage(obtain);
            }
        } catch (Exception e) {
            Log.printErrStackTrace("OnlineChapterActivity", e, null, null);
            Log.e("Err", e.getMessage());
        }
    }

    /**
     * Moves the query onto a ReaderIOTask so network setup leaves the calling thread; mark is read
     * when the task runs, so a mark that is null by then means no query.
     */
    public final void startPullBuyRecord() {
        TaskScheduler.getInstance().addTask(new ReaderIOTask() {
                @Override
                public void run() {
                    super.run();
                    if (mark != null) {
                        pullBuyRecord("" + mark.getBookId(), mark.getResourceType());
                    }
                }
            });
    }



    /**
     * d5 labels reverse order and e5 normal order; nothing happens before the view exists or while
     * sortText is unset.
     */
    public final void updateSortText() {
        if (rootView == null) {
            return;
        }
        if (sortText != null) {
            int resId;
            TextView textView = sortText;

            if (isReverseOrder) {
                resId = R.string.d5;
            } else {
                resId = R.string.e5;
            }
            textView.setText(CommonUtility.getString(resId));
        }
    }

    /**
     * Releases the handle and unregisters both receivers that onViewCreated registered, through
     * the same fallback context's LocalBroadcastManager.
     */
    @Override
    public void onDestroy() {
        releaseChapterHandle();
        LocalBroadcastManager.getInstance(getFallbackContext()).unregisterReceiver(chapterChangeReceiver);
        LocalBroadcastManager.getInstance(getFallbackContext()).unregisterReceiver(refreshReceiver);
        super.onDestroy();
    }

    /**
     * Any exception from initMark or initViews is logged and swallowed, so both receivers are
     * still registered even when the views are only partly set up.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            initMark();
            initViews();
        } catch (Exception e) {
            Log.printErrStackTrace("OnlineChapterDrawer", e, null, null);
        }
        IntentFilter intentFilter = new IntentFilter("com.qq.reader.chapter.change");
        intentFilter.addAction("com.qq.reader.chapter.unlock.success");
        LocalBroadcastManager.getInstance(getFallbackContext()).registerReceiver(chapterChangeReceiver, intentFilter);
        IntentFilter intentFilter2 = new IntentFilter("com.qq.reader.chapter.refresh");
        LocalBroadcastManager.getInstance(getFallbackContext()).registerReceiver(refreshReceiver, intentFilter2);
    }

    /**
     * Only records needRefresh on the refresh action; it starts no load itself.
     */
    public final BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (TextUtils.isEmpty(action)) {
                return;
            }
            if (action.equals("com.qq.reader.chapter.refresh")) {
                needRefresh = true;
            }
        }
    };
    public boolean needRefresh = false;//需要刷新

    /**
     * Handles chapter-list success (21000) and failure (21001) and the purchase results 21011
     * (purchased ids) and 21101 (all purchased). List cases return false and purchase cases true;
     * any other code returns false.
     */
    @Override
    public boolean dispatchMessage(Message message) {

        switch (message.what) {
            case 21000:
                // Every list message, first or later, queues another purchase-record pull.
                loadData(false);
                chapterInfo = (ChapterBatchBuyInfo) message.obj;
                loadingView.setVisibility(View.GONE);
                List<OnlineChapter> l = chapterInfo.getChapterList();
                // After the first load, only a non-empty list with arg2 equal to 2 replaces the
                // rows; other updates leave the adapter as it is.
                if (hasLoaded) {
                    if (l != null && l.size() > 0 && message.arg2 == 2) {
                        chapterAdapter.replaceAll(l);
                        chapterAdapter.notifyDataSetChanged();
                    }
                } else {
                    // The first load chooses between the empty view and the list, selects the
                    // current chapter, and replays a purchase reply that arrived before any rows
                    // existed.
                    hasLoaded = true;
                    if (l == null || l.size() == 0) {
                        setListVisible(false);
                        emptyView.setVisibility(View.VISIBLE);
                    } else {
                        setListVisible(true);
                        emptyView.setVisibility(View.GONE);
                        chapterAdapter.replaceAll(chapterInfo.getChapterList());
                        scrollToCurrentChapter();
                    }
                    if(buyRecordPulled && mark != null) {
                        reapplyBuyRecord(mark.getBookId() + "", mark.getResourceType());
                    }
                }
                return false;
            case 21001:
                loadingView.setVisibility(View.GONE);
                // A failure after a successful load keeps the existing list on screen.
                if(!hasLoaded) {
                    setListVisible(false);
                    emptyView.setVisibility(View.VISIBLE);
                }
                return false;
            case 21011:
                // The chapter ids posted by parseBuyInfo become the adapter's selected positions.
                ArrayList arrayList = (ArrayList) message.obj;
                if (chapterAdapter != null) {
                    chapterAdapter.setSelectedPositions(arrayList);
                    chapterAdapter.notifyDataSetChanged();
                }
                return true;
            case 21101:
                if (chapterAdapter != null) {
                    // Sent for an authorization reply with code 1; every row is shown as
                    // purchased.
                    chapterAdapter.setAllPurchased(true);
                    chapterAdapter.notifyDataSetChanged();
                }
                return true;
        }
        return false;
    }
}
