/*
 * Shows a book's chapter catalogue as a list and keeps it in step with playback and purchases. On
 * create it reads the arguments and registers a local broadcast receiver. Building the view
 * resolves the current Mark and creates an OnlineChapterHandle, and each time the page is shown
 * the chapters are loaded. The load goes either through the audio list cache, with the result
 * posted to the main thread, or through the handle's fetch, whose result arrives as a message. A
 * loaded book then triggers a purchase-record request, and the paid, free or unlock chapter ids
 * come back as handler messages that restyle the adapter. A popup of 20-chapter ranges and a
 * reverse toggle help navigation, and currentMark, chapterAdapter and currentChapterIndex are the
 * state shared by all these paths.
 */
package com.qq.reader.audiobook.detailpage;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.qq.reader.BookHandleService;
import com.qq.reader.ServiceLocator;
import com.qq.reader.audiobook.R;
import com.qq.reader.audiobook.player.AudioBookPlayActivity;
import com.qq.reader.bookhandle.db.handle.ReadProgressDbHandler;
import com.qq.reader.bookhandle.download.audio.AudioBookAuthCheckTask;
import com.qq.reader.bookhandle.download.audio.AudioDownloadConstants;
import com.qq.reader.bookhandle.download.audio.QueryAudioChapterBuyInfoTask;
import com.qq.reader.bookhandle.module.bookchapter.online.ChapterBatchBuyInfo;
import com.qq.reader.bookhandle.module.bookchapter.online.OnlineChapterHandle;
import com.qq.reader.common.mark.Mark;
import com.qq.reader.common.mark.OnlineChapter;
import com.qq.reader.common.readertask.protocol.AuthCheckTask;
import com.qq.reader.common.readertask.protocol.QueryChapterBuyInfoTask;
import com.qq.reader.common.utils.DeviceUtils;
import com.qq.reader.common.utils.DisplayUtils;
import com.qq.reader.core.config.AppConstant;
import com.qq.reader.core.readertask.TaskScheduler;
import com.qq.reader.core.readertask.tasks.NetTaskListener;
import com.qq.reader.core.readertask.tasks.ReaderDBTask;
import com.qq.reader.core.readertask.tasks.ReaderProtocolJSONTask;
import com.qq.reader.core.readertask.tasks.ReaderProtocolTask;
import com.qq.reader.core.utils.ActivityUtils2;
import com.qq.reader.entity.audio.player.core.LocalChapter;
import com.qq.reader.entity.audio.player.core.PlayInfo;
import com.qq.reader.fragment.BaseFragment;
import com.qq.reader.view.FolderPopupWindow;
import com.tencent.mars.xlog.Log;
import com.ixlefen.readbase.model.Chapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import account.AccountUtils;
import app.audiobook2.AudioBookStats;
import app.audiobook2.AudioBookUtils;
import app.audiobook2.ClickGuard;
import app.audio.repo.AudioListCache;
import app.audio3.AudioPlayController;
import bookinfo.BookInfo;
import chaptercache.ChapterBatchCache;
import app.util2.IntListUtils;
import app.ad.route.ReaderJumpUtil;
import threading.MainThreadRunner;
import app.bookmark2.MarkFactory;
import app.reader.MarkConverter;
import app.reader.MarkUtils;
import reader.util.ViewFader;

import org.json.JSONObject;

public class AudioOnlineChapterFragment extends BaseFragment {
    /**
     * Shared fade state passed to ViewFader on every list scroll, so the container's fade
     * direction is judged against the previous scroll.
     */
    public final ViewFader.FadeState scrollHelper = new ViewFader.FadeState();
    public GridLayout rangeGrid;
    public ScrollView rangeScrollView;
    public FolderPopupWindow rangePopup;
    public View topMaskView;
    /**
     * True after the range button opened the popup; the next press of the range button closes it
     * and clears this flag instead of reopening.
     */
    public boolean autoPlayEnabled;
    public View rangeMaskView;
    public ImageView rangeButton;
    public ImageView reverseButton;
    /**
     * Total used to build the range popup; set by showChapters, and while it stays 0 the range
     * button opens nothing.
     */
    public int totalChapterCount;
    /**
     * One-based chapter number; syncChapterSelection subtracts one to get the adapter row.
     */
    public int currentChapterIndex = 0;
    /**
     * Becomes true once showChapters received a non-empty list, so a later failure message does
     * not replace a visible list with the empty view.
     */
    public boolean hasChapters = false;
    public boolean isReversed;
    /**
     * Set in onCreate when the play controller reports state 0, and handed to the adapter's
     * setListening in initViews.
     */
    public boolean freeOnly;
    public ListView chapterListView;
    public String bookId;
    /**
     * Mark passed in the arguments; when present it becomes currentMark in onCreateView, ahead of
     * any stored bookmark.
     */
    public Mark initialMark;
    public Mark currentMark;
    public View emptyView;
    public View progressView;
    public TextView countText;
    public AudioChapterAdapter chapterAdapter;
    public OnlineChapterHandle chapterHandle;
    public ChapterBatchBuyInfo bookDetail;
    public boolean isPlayPage = false;
    public boolean isAudio = true;
    public boolean isCurrentBook = true;
    /**
     * Scroll offset of the range popup saved on dismiss; -1 means nothing is saved yet, so the
     * popup opens at its top.
     */
    public int savedScrollY = -1;
    /** 章节切换广播接收器 */
    public BroadcastReceiver chapterReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The receiver is also registered for the download-state action; for that action, and
            // for any other, only the final selection sync runs.
            final String action = intent.getAction();
            if(TextUtils.isEmpty(action))
                return;
            if (action.equals("com.qq.reader.chapter.change")) {
                // The chapter-change broadcast carries the new chapter number and whether
                // listening is active; both feed the adapter before the selection is re-synced
                // below.
                currentChapterIndex = intent.getIntExtra("curChapterId", 0);
                boolean listenStatus = intent.getBooleanExtra("listenStatus", false);
                chapterAdapter.setListening(listenStatus);
            }
            if (action.equals("com.qq.reader.chapter.pay.success")
                    || action.equals("com.qq.reader.chapter.unlock.success")) {
                // After a pay or unlock broadcast the purchase records are fetched again, so newly
                // bought chapters get restyled when the reply message arrives.
                pullBuyRecordForCurrent();
            }
            syncChapterSelection();
        }
    };

    /**
     * 初始化View.
     */
    public void initViews(View view) {
        countText = view.findViewById(R.id.catalog);
        rangeButton = view.findViewById(R.id.navigate_interval);
        reverseButton = view.findViewById(R.id.reverse);
        chapterListView = view.findViewById(R.id.chapterlist);
        topMaskView = view.findViewById(R.id.topmask);
        // The adapter is told whether this book is the one being played, so it only marks a
        // current chapter for that book; the list stays hidden until showChapters has data.
        chapterAdapter = new AudioChapterAdapter(getActivity());
        chapterAdapter.setShowCurrentChapter(isCurrentBook);
        chapterListView.setAdapter(chapterAdapter);
        chapterListView.setVisibility(View.GONE);// 初始为隐藏
        chapterListView.setOnItemClickListener(itemClickListener);
        chapterListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            // 1是第一个可见的item, 2是可见item的数量, 3是全部的item,有底部的话包括底部View
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // initViews runs inside onCreateView, when getView() still returns null, so this
                // guard skips fading until the view is attached.
                if((getView()!=null)&&getView().findViewById(R.id.chapter_list_container)!=null){
                    ViewFader.onScrollDirection(getView().findViewById(R.id.chapter_list_container), firstVisibleItem, scrollHelper);
                }
            }
        });
        chapterAdapter.setListening(freeOnly);

        reverseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 点击倒序时，先关闭弹窗
                if (rangePopup != null && rangePopup.isShowing()) {
                    rangePopup.dismiss();
                }

                // The adapter flips its own data order, and the list jumps to row 0 so the first
                // row of the new order is in view.
                chapterAdapter.reverseOrder();// 排序
                chapterListView.setSelection(0);// 定位顶部

                // Toggles the reversed flag and reports 1 for normal order or 2 for reversed, then
                // passes the flag to the adapter.
                if (isReversed) {
                    isReversed = false;
                    AudioBookStats.reportChapterPanelDefault(1);
                } else {
                    isReversed = true;
                    AudioBookStats.reportChapterPanelDefault(2);
                }
                chapterAdapter.setReversed(isReversed);
            }
        });

        rangeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AudioBookStats.reportChapterPanelDefault(3);
                if (autoPlayEnabled) {
                    if (rangePopup != null && rangePopup.isShowing()){
                            rangePopup.dismiss();
                            // Dropping the popup makes the next open build a fresh one, so its
                            // labels follow the current order and first visible row.
                            rangePopup = null;
                    }
                    autoPlayEnabled = false;
                } else {
                    // With no chapters counted no popup is built; the flag then stays false, and
                    // the show block below is reached only if an older popup still exists.
                    if (totalChapterCount != 0) {
                        showRangePopup(totalChapterCount);
                        autoPlayEnabled = true;
                    }

                    if(rangePopup!=null&&rangeButton!=null&&rangeScrollView!=null){
                        if (savedScrollY != -1) {
                            // Restores the scroll offset saved by the dismiss listener before the
                            // popup is shown under the top mask.
                            rangeScrollView.scrollTo(0, savedScrollY);
                        }
                        rangePopup.showAsDropDown(topMaskView);
                        AudioBookStats.reportChoosePanelClick();
                    }
                }
            }
        });

        // 进度条
        progressView = view.findViewById(R.id.pay_error_pre);
        progressView.setVisibility(View.VISIBLE);

        // 空提示
        emptyView = view.findViewById(R.id.page_body_no_activities_info);
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Tapping the empty view retries: the spinner is shown again, a new handle is
                // bound to currentMark and the load runs once more.
                emptyView.setVisibility(View.GONE);
                progressView.setVisibility(View.VISIBLE);
                createChapterHandle();
                onLoadData();
            }
        });
        rangeMaskView = view.findViewById(R.id.rangemask);
        View footerView = View.inflate(getActivity(), R.layout.chapter_list_footer, null);
        if (footerView != null) {
            AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
            // The footer is 320dp of blank space under the last chapter and is added as not
            // selectable, so taps on it never reach itemClickListener.
            layoutParams.height = DisplayUtils.dpToPx(getActivity(), 320.0F);
            footerView.setLayoutParams(layoutParams);
            // 防御性处理：先尝试removingFooterView 再 addFooterView
            chapterListView.removeFooterView(footerView);
            chapterListView.addFooterView(footerView, null, false);
        }
    }

    /**
     * 章节选择.
     */
    public final void onRangeSelected(int position) {
        // Only acts while the popup is showing. Position p covers chapters p*20+1 to (p+1)*20,
        // clipped to the adapter count; for p = 2 with 45 rows it reports 41–45 and selects row
        // 40. Rows are counted from the top in either order.
        if (rangePopup != null && rangePopup.isShowing()) {
            rangePopup.dismiss();
            int startChapter = position * 20 + 1;
            int endChapter = Math.min(chapterAdapter.getCount(), (position + 1) * 20);
            AudioBookStats.reportChoosePanelValue(startChapter, endChapter);
            chapterListView.setSelection(position * 20);
        }
    }

    @Override
    public boolean dispatchMessage(Message msg) {
        // Every handled case returns true; any other message releases the chapter handle before
        // the base class sees it.
        switch (msg.what) {
            case 21001: {
                // Failure case: the spinner goes away, and the retry view appears only if no
                // chapter list has been shown yet.
                progressView.setVisibility(View.GONE);
                if (!hasChapters) {
                    chapterListView.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                }
                return true;
            }
            case 21000: {
                bookDetail = (ChapterBatchBuyInfo) msg.obj;
                // The local BookInfo hides the field of the same name, so this.bookDetail is
                // needed to reach the ChapterBatchBuyInfo itself.
                BookInfo bookDetail = this.bookDetail.getBookInfo();
                bookId = String.valueOf(currentMark.getBookId());

                // Copies book metadata into the current mark and sets its chapter id to -1, so no
                // chapter is selected by the mark.
                currentMark.setBookName(bookDetail.getBookName()).setAuthor(bookDetail.getAuthor()).setDownloadUrl(bookDetail.getDownloadUrl())
                        .setCurChapterId(-1).setTotalChapterCount(bookDetail.getTotalChapterCount()).setDrmflag(bookDetail.getDrmFlag())
                        .setFinished(bookDetail.getFinishedState());
                if (chapterAdapter != null && this.bookDetail.isBuyAllMode()) {
                    chapterAdapter.setBuyAllMode(true);
                }
                // Free mode needs a logged-in account and a book whose free flag is 1 or whose
                // free type is 2.
                boolean isFree = bookDetail.getFreeFlag() == 1 || bookDetail.getFreeType() == 2;
                if (chapterAdapter != null && AccountUtils.isLoginFlag() && isFree) {
                    chapterAdapter.setFreeMode(true);
                }
                pullBuyRecordForCurrent();

                String bookname = bookDetail.getTitle();
                ReadProgressDbHandler.getInstance().saveRecord(bookId, bookname);

                // Copies the chapter list so the adapter does not share the list held by the buy
                // info.
                List<Chapter> chapters = this.bookDetail != null ? new ArrayList<Chapter>(this.bookDetail.getChapterList()) : new ArrayList<Chapter>();
                showChapters(bookDetail.getTotalChapterCount(), chapters);
                return true;
            }
            case 2026011601: {
                // Ids from the free-unlock reply that pullBuyRecord parses for resource type 1;
                // they replace the adapter's free chapter ids.
                ArrayList<Integer> freeChapterIds = (ArrayList<Integer>) msg.obj;
                if (chapterAdapter != null) {
                    chapterAdapter.setFreeChapterIds(freeChapterIds);
                    chapterAdapter.notifyDataSetChanged();
                }
                return true;
            }
            case 21101: {
                if (chapterAdapter != null) {
                    // Sent when an auth-check reply has code 1; the adapter only gets a flag to
                    // show the free tag, and the empty list in the message is not read.
                    chapterAdapter.setFreeTagVisible(true);
                    chapterAdapter.notifyDataSetChanged();
                }
                return true;
            }
            case 21011: {
                // Paid chapter ids parsed by parseBuyInfoBody or parseBuyInfoData, which cache
                // them first and then post them here.
                ArrayList<Integer> paidChapterIds = (ArrayList<Integer>) msg.obj;
                if (chapterAdapter != null) {
                    chapterAdapter.setPaidChapterIds(paidChapterIds);
                    chapterAdapter.notifyDataSetChanged();
                }
                return true;
            }
            default: {
                releaseChapterHandle();
                return super.dispatchMessage(msg);
            }
        }
    }

    /**
     * 请求数据.
     */
    public void onLoadData() {
        // Marks accepted by MarkUtils.isHighlightMark load through the audio list cache unless
        // MarkUtils treats them as audio or UTF-16. Other marks ask the handle to fetch, which
        // does nothing once the handle has been released.
        if (MarkUtils.isHighlightMark(currentMark)) {
            if (!MarkUtils.isAudioMark(currentMark) && !MarkUtils.isUtf16Mark(currentMark))// 音频书和utf16格式的书不显示章节列表
                loadOnlineChapters();
        } else {
            if (chapterHandle != null) {
                chapterHandle.fetchChapterList(false);
            }
        }
    }

    /**
     * 显示章节区间选择弹窗.
     */
    public final void showRangePopup(int totalChapters) {

        // Each call inflates a new layout and replaces rangePopup and rangeGrid, so buttons from
        // an older popup are not reused.
        View contentView = (View)getLayoutInflater().inflate(R.layout.audio_online_chapter_interval, null);
        if (contentView != null) {
            rangeScrollView = contentView.findViewById(R.id.range_scrollview);
            rangeGrid = contentView.findViewById(R.id.rangegrid);

            // The scroll view becomes the popup content; -1 for width and height is MATCH_PARENT.
            rangePopup = new FolderPopupWindow(rangeScrollView, -1, -1);
            rangePopup.setFocusable(false);
            // The background drawable together with outside-touchable lets a tap outside the popup
            // dismiss it, and focusable false leaves the list below interactive.
            rangePopup.setBackgroundDrawable(new BitmapDrawable());
            rangePopup.setOutsideTouchable(true);
            rangePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    if (rangeMaskView != null) {
                        rangeMaskView.setClickable(false);
                    }
                    // Every dismissal, by a range tap or an outside touch, saves the scroll offset
                    // that the range button restores before the next show.
                    saveScrollPosition();
                }
            });

            fillRangeOptions(totalChapters);
        }
    }

    /**
     * 填充区间按钮.
     */
    public final void fillRangeOptions(int totalChapters) {
        // Nothing is added without a grid or with a non-positive count, which also covers the call
        // made before any chapter data exists.
        if (rangeGrid == null) {
            return;
        }
        if (totalChapters <= 0) {
            return;
        }
        // Integer division happens before ceil, so page is the floor of total/20. With 45 chapters
        // page is 2 and the loop makes buttons 0..2 (1–20, 21–40, 41–45). With 40 chapters page is
        // also 2, but the last pass returns early and only two buttons remain.
        int page = (int) Math.ceil(totalChapters / 20);
        Math.ceil(0);
        // Grid默认是横向排列，TextView按从左到右的顺序填写进去
        rangeGrid.setColumnCount(3);
        int width = AppConstant.screenWidth - getResources().getDimensionPixelSize(R.dimen.layout_listitem_pad);
        for (int pageCount = 0; pageCount <= page; pageCount++) {
            View buttonLayout = getLayoutInflater().inflate(R.layout.audio_range_check, null);
            CheckBox rangButton = buttonLayout.findViewById(R.id.range_item);
            if (isReversed) {// 如果是倒序
                // Reversed labels count down from the total. With 45 chapters the buttons read
                // 45–26, 25–6 and 5–1; with 40 chapters the last pass computes 40−20−20+1 = 1 and
                // returns, leaving 40–21 and 20–1.
                if (pageCount == 0) {
                    rangButton.setText(String.format(getString(R.string.bookpage_chapter_indexer),
                            totalChapters,
                            (totalChapters >= 20) ? (totalChapters - 20 + 1) : 1));
                } else if (pageCount == page) {
                    // This early return ends the method on its final pass, so it only drops the
                    // trailing button and never one in the middle.
                    if (totalChapters - (pageCount - 1) * 20 - 20 + 1 == 1) {
                        return;
                    }
                    rangButton.setText(String.format(getString(R.string.bookpage_chapter_indexer),
                            totalChapters - pageCount * 20, 1));
                } else {
                    rangButton.setText(String.format(getString(R.string.bookpage_chapter_indexer),
                            totalChapters - pageCount * 20,
                            totalChapters - pageCount * 20 - 19));
                }
            } else {// 如果是正序
                if (pageCount == 0) {// 第一项
                    rangButton.setText(String.format(getString(R.string.bookpage_chapter_indexer), 1,
                            Math.min(totalChapters, 20)));
                } else if (pageCount == page) {// 最后一项
                    int lastItemFirst = pageCount * 20 + 1;
                    // When the total is an exact multiple of 20, the extra pass would start past
                    // the last chapter, so it adds nothing.
                    if (lastItemFirst - 1 == totalChapters) {
                        return;
                    }
                    rangButton.setText(String.format(getString(R.string.bookpage_chapter_indexer), lastItemFirst, totalChapters));
                } else {
                    rangButton.setText(String.format(getString(R.string.bookpage_chapter_indexer), pageCount
                            * 20 + 1, pageCount * 20 + 20));
                }
            }

            // A button is checked when the page of the first visible row matches it. If fewer than
            // 20 rows remain below that row, the last page is checked instead. For example, first
            // row 5 of 45 checks page 0, and first row 25 of 45 checks page 2.
            if ((chapterListView.getFirstVisiblePosition() + 20) < totalChapters) {
                if ((chapterListView.getFirstVisiblePosition() / 20) == pageCount) {// ListView打开时，选中指定项
                    rangButton.setChecked(true);
                }
            } else {// 如果剩余的不够一页了，则最后一页时选中
                if (pageCount == page) {
                    rangButton.setChecked(true);
                }
            }
            if (pageCount != 0 && (chapterListView.getFirstVisiblePosition() + 20) < totalChapters
                    && Math.ceil(chapterListView.getFirstVisiblePosition() / 20) == pageCount) {
                rangButton.setChecked(true);
            }
            //Grid布局不具有自动调节列宽的功能，必须强制设置子项宽度为总宽度的三分之一，不然无法填充满
            rangButton.setWidth(width / 3);
            // The loop index changes on every pass, so a final copy is captured for the click
            // lambda.
            final int finalCount = pageCount;
            rangButton.setOnClickListener((v)-> {
                onRangeClicked(finalCount, v);
            });
            rangeGrid.addView(buttonLayout);
        }
    }

    private void onRangeClicked(int finalCount, View v) {
        onRangeSelected(finalCount);
    }

    public final AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
            // ClickGuard drops a second tap that comes too quickly, so one chapter is not opened
            // twice.
            if (chapterAdapter == null || ClickGuard.isDoubleClick())
                return;
            chapterAdapter.setVipOnly(true);
            // 点击切换章节
            Mark nmark = currentMark.clone();
            long pos = 0;
            int cid = 0;
            // Online chapters always start at position 0. Local chapters resume from the start
            // point of their own mark, or 0 when they have none.
            if (chapterAdapter.getItem(position) instanceof OnlineChapter) {
                OnlineChapter ch = (OnlineChapter) chapterAdapter.getItem(position);
                cid = ch.getChapterId();
                Log.d("AudioBookPlayLog_cid", "bookId: " + ch.getBookId() + " onItemClick chapterId = " + cid);
                nmark.setCurChapterId(cid).setChapterName(ch.getChapterName()).setStartPoint(0L);
            } else if (chapterAdapter.getItem(position) instanceof LocalChapter) {
                LocalChapter ch = (LocalChapter) chapterAdapter.getItem(position);
                Mark mark = ch.getMark();
                if (mark != null) {
                    pos = mark.getStartPoint();
                }
                cid = ch.getChapterId();
                nmark.setCurChapterId(cid).setChapterName(ch.getChapterName()).setStartPoint(pos);
            }

            AudioBookStats.reportChapterPanelValue(4, cid);

            // On the play page the choice goes to the hosting player activity, provided it is
            // still valid. Anywhere else ReaderJumpUtil opens the chapter with the cloned mark.
            if (isPlayPage) {
                FragmentActivity activity = getActivity();
                if (ActivityUtils2.isInvalid(activity)) {
                    return;
                }
                if (activity instanceof AudioBookPlayActivity) {
                    ((AudioBookPlayActivity) activity).onChapterSelected(position, nmark);
                }
            } else {
                ReaderJumpUtil.openChapter(getActivity(), nmark, bookId, cid, null);
            }
        }

    };

    /**
     * 同步章节选择状态。
     */
    public final void syncChapterSelection() {
        // For the playing book, while the controller's play state is not -1, the controller's
        // chapter index overrides any value from a broadcast.
        if (isCurrentBook && AudioPlayController.getInstance().getPlayState() != -1) {
            currentChapterIndex = AudioPlayController.getInstance().getChapterIndex();
        }
        // The chapter number is clamped to the row count and then made zero-based. For example, 5
        // with 100 rows gives row 4, 150 with 100 rows gives row 99, and 0 gives -1, which selects
        // nothing. This needs the adapter and list created by initViews.
        int itemIndex = (currentChapterIndex - 1 < chapterAdapter.getCount()) ? currentChapterIndex
                : chapterAdapter.getCount();
        itemIndex--;
        chapterAdapter.setCurChapterIndex(itemIndex);
        // The list only scrolls while it is visible and the row is in range; the adapter still
        // records the index when the list is hidden.
        if (chapterListView.getVisibility() == View.VISIBLE && itemIndex >= 0
                && itemIndex < chapterAdapter.getCount()) {
            chapterListView.setSelection(itemIndex);
            chapterAdapter.notifyDataSetChanged();
        }
    }

    public final void updateCurrentBookState() {
        // The book counts as current only when the controller's playing id or path equals bookId.
        // An empty id from the controller leaves the previous value in place.
        PlayInfo info = AudioPlayController.getInstance().getPlayInfo();
        if (!TextUtils.isEmpty(info.getBookIdOrPath())) {
            isCurrentBook = info.getBookIdOrPath().equals(bookId);
        }
        if (chapterAdapter != null) {
            chapterAdapter.setShowCurrentChapter(isCurrentBook);
        }
    }

    @Override
    public void onDestroy() {
        // The handle is detached first so it can no longer post to this fragment, and then the
        // receiver registered in onCreate is removed.
        releaseChapterHandle();
        LocalBroadcastManager.getInstance(this.getFallbackContext()).unregisterReceiver(chapterReceiver);
        super.onDestroy();
    }

    @Override
    public void onCreate(Bundle arguments) {
        super.onCreate(arguments);
        HashMap bundle = getHashArguments();
        if (bundle != null) {
            // A failed cast or lookup is only logged; keys after the failing one are then not
            // read, and their fields keep their defaults.
            try {
                bookId = String.valueOf(bundle.get("bid"));
                if (bundle.containsKey("isAudio")) {
                    isAudio = (boolean) bundle.get("isAudio");
                }
                if (bundle.containsKey("isPlayPage")) {
                    isPlayPage = (boolean) bundle.get("isPlayPage");
                }
                if (bundle.containsKey("com.qq.reader.mark")) {
                    initialMark = (Mark) bundle.get("com.qq.reader.mark");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // bookId has just been read, so the playing-book check can run before any view exists.
        updateCurrentBookState();
        freeOnly = AudioPlayController.getInstance().getPlayState() == 0 ? true : false;
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.qq.reader.chapter.change");
        filter.addAction("com.qq.reader.chapter.pay.success");
        filter.addAction("com.qq.reader.chapter.unlock.success");
        filter.addAction(AudioDownloadConstants.ACTION_DOWNLOADSTATECHANGE);
        // The receiver goes through LocalBroadcastManager, so it only sees broadcasts sent inside
        // this app process.
        LocalBroadcastManager.getInstance(this.getFallbackContext()).registerReceiver(chapterReceiver, filter);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onPageShown() {
        // Chapters are requested each time the page becomes visible, not only once.
        onLoadData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = (View)inflater.inflate(R.layout.audio_online_chapter, null);
        // Views are built before currentMark is resolved; nothing in initViews reads the mark.
        initViews(contentView);
        super.onCreateView(inflater, container, savedInstanceState);
        if (initialMark != null) {
            currentMark = initialMark;
        }

        // Without a passed mark, the stored bookmark for bookId is cloned. Failing that, a mark is
        // built from the id and given type 4 for audio books.
        if (currentMark == null && !TextUtils.isEmpty(bookId)) {
            Mark localMark = ServiceLocator.getService(BookHandleService.class).getBookmarkHandle().queryMark(bookId, true);
            if (localMark != null) {
                currentMark = localMark.clone();
            }
            if (currentMark == null) {
                currentMark = MarkFactory.createMarkFromString(bookId);
                if (isAudio) {
                    currentMark.setType(4);
                }
            }
        }

        // The handle is created only after currentMark is settled, because its constructor takes
        // the mark.
        createChapterHandle();
        return contentView;
    }

    @Override
    public void onPageHidden() {

    }

    @Override
    public void onResume() {
        super.onResume();
        updateCurrentBookState();
        syncChapterSelection();
    }

    public final void loadOnlineChapters() {
        if (this.currentMark == null) {
            return;
        }
        // Nothing loads without a mark. The cache delivers its marks to a callback that converts
        // them into chapters.
        AudioListCache.getInstance().loadMarks(this.currentMark, (marks) -> {
            loadChaptersFromMarks(marks);
        });
    }

    private void loadChaptersFromMarks(Mark[] marks) {
        List<? extends Chapter> chapters = MarkConverter.buildChaptersFromMarks(marks);
        List<Chapter> finalChapters = new ArrayList<>(chapters);
        
        // Conversion runs on the callback's thread, and only the view update is posted to the main
        // thread.
        MainThreadRunner.runOnUiThread(() -> {
            showLoadedChapters(finalChapters);
        });
    }

    private void showLoadedChapters(List<Chapter> chapters) {
        showChapters(chapters.size(), chapters);
    }

    public final void showChapters(int count, List<Chapter> chapters) {
        // Results arrive asynchronously, so a detached fragment or one with no context ignores
        // them rather than touching views or resources.
        if (!isAdded() || getContext() == null) {
            return;
        }
        // A positive count wins; otherwise the list size is used. For example, count 0 with 30
        // chapters shows 30, and count 120 with 30 chapters shows 120.
        this.totalChapterCount = (count > 0) ? count : ((chapters != null && !chapters.isEmpty()) ? chapters.size() : count);
        this.countText.setText(String.format(getString(R.string.catalog_count), totalChapterCount));
        progressView.setVisibility(View.GONE);
        if (chapters != null && !chapters.isEmpty()) {
            chapterListView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            this.chapterAdapter.setData(chapters);
            // The list first jumps to currentChapterIndex as a raw row; the sync call at the end
            // then moves it to the clamped zero-based row.
            chapterListView.setSelection(currentChapterIndex);
            chapterAdapter.notifyDataSetChanged();
            this.hasChapters = true;
        } else {
            chapterListView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
        syncChapterSelection();
    }

    public final void pullBuyRecordForCurrent() {
        // The book id and resource type both come from currentMark, so this does nothing until a
        // mark exists.
        if (currentMark != null) {
            pullBuyRecord("" + currentMark.getBookId(), currentMark.getResourceType());
        }
    }

    public final void pullBuyRecord(String bookid, int resourceType) {
        // downloadType stays -1 when there is no handle or reading it throws. In that case
        // resource type 2 starts no request, and resource type 1 falls through to the final
        // branch.
        int downloadType = -1;
        if (chapterHandle != null) {
            try {
                downloadType = chapterHandle.getDownloadType();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        Log.i("pullBuyRecord", "downloadType = " + downloadType);
        // Resource type 2 with download type 3 asks for the audio chapters bought; the reply is
        // parsed with content true to give paid ids.
        if (resourceType == 2 && downloadType == 3) {
            QueryAudioChapterBuyInfoTask buyInfoTask = new QueryAudioChapterBuyInfoTask(currentMark.getBookId(), new NetTaskListener() {
                @Override
                public void onConnectionError(ReaderProtocolTask readerPageTaskArg, Exception e) {
                    Log.i("pullBuyRecord", "QueryAudioChapterBuyInfoTask onConnectionError e = " + e.toString());
                }

                @Override
                public void onConnectionRecieveData(ReaderProtocolTask task, String oldChapterIdStr, long arg2) {
                    Log.i("pullBuyRecord", "QueryAudioChapterBuyInfoTask str = " + oldChapterIdStr);
                    onBuyInfoReceived(oldChapterIdStr, bookid, true);
                }
            });
            TaskScheduler.getInstance().addTask(buyInfoTask);
        } else if (resourceType == 2 && downloadType == 2) {
            AudioBookAuthCheckTask buyInfoTask = new AudioBookAuthCheckTask(currentMark.getBookId(), new NetTaskListener() {
                @Override
                public void onConnectionError(ReaderProtocolTask readerPageTaskArg, Exception e) {
                    // Auth-check failures send message 10000505 to the fragment handler, while the
                    // query tasks only log their errors.
                    AudioOnlineChapterFragment.this.handler.sendEmptyMessage(10000505);
                    Log.i("pullBuyRecord", "AudioBookAuthCheckTask onConnectionError e = " + e.toString());
                }

                @Override
                public void onConnectionRecieveData(ReaderProtocolTask task, String oldChapterIdStr, long arg2) {
                    Log.i("pullBuyRecord", "AudioBookAuthCheckTask str = " + oldChapterIdStr);
                    // Auth-check replies are parsed with content false, so only a top-level code
                    // of 1 matters to them.
                    onBuyInfoReceived(oldChapterIdStr, bookid, false);
                }
            });
            TaskScheduler.getInstance().addTask(buyInfoTask);
        } else if (resourceType == 1 && (downloadType == 2 || downloadType == 3)) {
            ReaderProtocolJSONTask buyInfoTask = new QueryChapterBuyInfoTask("" + currentMark.getBookId());
            buyInfoTask.registerNetTaskListener(new NetTaskListener() {

                @Override
                public void onConnectionError(ReaderProtocolTask readerPageTaskArg, Exception e) {
                    Log.i("pullBuyRecord", "TEXT QueryChapterBuyInfoTask onConnectionError e = " + e.toString());
                }

                @Override
                public void onConnectionRecieveData(ReaderProtocolTask task, String oldChapterIdStr, long arg2) {
                    Log.i("pullBuyRecord", "TEXT QueryChapterBuyInfoTask str = " + oldChapterIdStr);
                    onBuyInfoReceived(oldChapterIdStr, bookid, true);
                }
            });
            TaskScheduler.getInstance().addTask(buyInfoTask);
        } else if (resourceType == 1 && (downloadType == 0 || downloadType == 1)) {
            AuthCheckTask buyInfoTask = new AuthCheckTask(currentMark.getBookId(), new NetTaskListener() {

                @Override
                public void onConnectionError(ReaderProtocolTask readerPageTaskArg, Exception e) {
                    AudioOnlineChapterFragment.this.handler.sendEmptyMessage(10000505);
                    Log.i("pullBuyRecord", "TEXT AuthCheckTask onConnectionError e = " + e.toString());
                }

                @Override
                public void onConnectionRecieveData(ReaderProtocolTask task, String oldChapterIdStr, long arg2) {
                    Log.i("pullBuyRecord", "TEXT AuthCheckTask str = " + oldChapterIdStr);
                    onBuyInfoReceived(oldChapterIdStr, bookid, false);
                }
            });
            TaskScheduler.getInstance().addTask(buyInfoTask);
        } else if (resourceType == 1) {
            ReaderProtocolJSONTask buyInfoTask = new QueryChapterBuyInfoTask("" + currentMark.getBookId());
            buyInfoTask.registerNetTaskListener(new NetTaskListener() {

                @Override
                public void onConnectionError(ReaderProtocolTask readerPageTaskArg, Exception e) {
                }

                @Override
                public void onConnectionRecieveData(ReaderProtocolTask task, String oldChapterIdStr, long arg2) {
                    try {
                        JSONObject jObj = new JSONObject(oldChapterIdStr);
                        int code = jObj.optInt("code");
                        if (code != 0)// 错误码 非0
                        {
                            return;
                        }

                        // When DeviceUtils.useDataWrapper is on, the payload sits under "data"; a
                        // missing object stops parsing.
                        if (DeviceUtils.useDataWrapper()) {
                            jObj = jObj.optJSONObject("data");
                        }

                        if (jObj == null) {
                            return;
                        }
                        final String freeUnlockCids = jObj.optString("freeUnlockCids");
                        final List<Integer> chapterIds = IntListUtils.splitIntegers(freeUnlockCids);

                        // The ids are cached by a database task, and the adapter message is sent
                        // only after the save and only when the split produced a list.
                        ReaderDBTask task1 = new ReaderDBTask() {
                            @Override
                            public void run() {
                                super.run();
                                if (chapterIds != null) {
                                    ChapterBatchCache.getInstance(AudioOnlineChapterFragment.this.getFallbackContext()).saveChapterIds(bookid, chapterIds);

                                    Message message = Message.obtain();
                                    message.what = 2026011601;
                                    message.obj = chapterIds;
                                    AudioOnlineChapterFragment.this.handler.sendMessage(message);
                                }
                            }
                        };
                        TaskScheduler.getInstance().addTask(task1);
                    } catch (Exception e) {
                        Log.printErrStackTrace("ReaderPagerChapterFragment", e, null, null);
                        e.printStackTrace();
                    }
                }
            });
            TaskScheduler.getInstance().addTask(buyInfoTask);
        }
    }

    public final void saveScrollPosition() {
        if (rangeScrollView != null) {
            // Only the vertical offset is kept, because the range grid scrolls vertically inside
            // its ScrollView.
            savedScrollY = rangeScrollView.getScrollY();
        }
    }

    public final void createChapterHandle() {
        // The handle gets this fragment's handler, which is how its results can be posted back as
        // messages. Calling this again replaces the field with a new handle for the current mark.
        chapterHandle = new OnlineChapterHandle(this.getFallbackContext(), currentMark);
        chapterHandle.setHandler(this.getHandler());
    }

    public final void onBuyInfoReceived(String response, String bookid, boolean content) {
        // The parser is chosen from currentMark's resource type, not from the type that chose the
        // request. Type 1 reads "retCode" and an optional "data" wrapper, while other types read
        // "code" and a nested "body".
        if (currentMark != null && currentMark.getResourceType() == 1) {
            parseBuyInfoData(response, bookid, content);
        } else {
            parseBuyInfoBody(response, bookid, content);
        }
    }

    public final void parseBuyInfoBody(String str, String bookid, boolean content) {

        try {
            // content true expects a top-level code of 0 and then a "body" holding its own code 0
            // plus a non-empty "cids" string. A missing "body" throws and is only logged.
            if (content) {
                JSONObject jObj = new JSONObject(str);
                int code = jObj.optInt("code");
                if (code != 0)// 错误码 非0
                {
                    return;
                }
                JSONObject dataJson = jObj.getJSONObject("body");
                String jArray = dataJson.optString("cids");
                code = dataJson.optInt("code");
                if (code != 0 || TextUtils.isEmpty(jArray))// 错误码 非0
                {
                    return;
                }
                ArrayList<Integer> cids = AudioBookUtils.parseIdList(jArray);

                if (cids != null) {
                    // The ids are written to the batch cache before being posted as message 21011.
                    // This runs on whichever thread the network listener calls from.
                    ChapterBatchCache.getInstance(this.getFallbackContext()).saveChapterIds(bookid, cids);

                    Message message = Message.obtain();
                    message.what = 21011;
                    message.obj = cids;
                    handler.sendMessage(message);
                }
            } else {
                JSONObject jObj = new JSONObject(str);
                int code = jObj.optInt("code");
                // For auth-check replies only code 1 matters; it posts 21101 so the adapter shows
                // the free tag.
                if (code == 1) {

                    ArrayList<Integer> cids = new ArrayList<>();
                    Message message = Message.obtain();
                    message.what = 21101;
                    message.obj = cids;
                    handler.sendMessage(message);
                }
            }
        } catch (Exception e) {
            Log.printErrStackTrace("OnlineChapterActivity", e, null, null);
            Log.e("Err", e.getMessage());
        }

    }

    public final void parseBuyInfoData(String str, String bookid, boolean content) {

        try {
            if (content) {
                JSONObject jObj = new JSONObject(str);
                int code = jObj.optInt("retCode");
                if (code != 0)// 错误码 非0
                {
                    return;
                }
                JSONObject body = null;
                // With the data wrapper the ids sit under "data", and otherwise at the top level;
                // either way an empty "cids" string ends parsing with no message.
                if (DeviceUtils.useDataWrapper()) {
                    body = jObj.optJSONObject("data");
                } else {
                    body = jObj;
                }
                if (body == null) {
                    return;
                }

                String jArray = body.optString("cids");
                if (TextUtils.isEmpty(jArray))
                {
                    return;
                }
                ArrayList<Integer> cids = AudioBookUtils.parseIdList(jArray);

                if (cids != null) {
                    ChapterBatchCache.getInstance(this.getFallbackContext()).saveChapterIds(bookid, cids);

                    Message message = Message.obtain();
                    message.what = 21011;
                    message.obj = cids;
                    handler.sendMessage(message);
                }
            } else {
                JSONObject jObj = new JSONObject(str);
                int code = jObj.optInt("code");
                if (code == 1) {

                    ArrayList<Integer> cids = new ArrayList<>();
                    Message message = Message.obtain();
                    message.what = 21101;
                    message.obj = cids;
                    handler.sendMessage(message);
                }
            }
        } catch (Exception e) {
            Log.printErrStackTrace("OnlineChapterActivity", e, null, null);
            Log.e("Err", e.getMessage());
        }

    }

    public final void releaseChapterHandle() {
        if (chapterHandle != null) {
            // Detaching the handler stops the handle from posting here. The null makes onLoadData
            // skip fetching until createChapterHandle runs again, as the empty-view retry does.
            chapterHandle.removeHandler();
            chapterHandle = null;
        }
    }
}
