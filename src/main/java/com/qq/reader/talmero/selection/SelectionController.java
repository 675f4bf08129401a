/*
 * Drives text selection in the reader: a long press on a text page starts edit mode with start and
 * end points at the touch, drags move the end point and recompute the highlights, and lifting the
 * finger ends the drag through onTouchUp. In scroll mode, dragging into the top or bottom band
 * asks the page manager to scroll line by line. In page mode, holding on the first or last
 * selected line posts a delayed message that turns the page, and the last drag is then replayed
 * through onScroll. Two SelectionPopup instances built in init show quote and note actions;
 * BookMarkLineManager is the bridge that opens them and saves notes on a database task. The flags,
 * drag state and turn counter are shared by all gesture handlers, and cancelSelection resets them
 * together with any pending turn message.
 */
package com.qq.reader.talmero.selection;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import anim.AnimationHelper;
import bookmark.BookMarkHolder;
import bookmark.BookMarkItem;
import reader.selection.SelectionBridge;
import logging.ReaderLog;
import app.model3.BookRecord;
import app.reader.page.ReadPageInfo;
import settings.AppSettings;
import share.ShareDialogParams;
import layout.TextLine;
import position.TextPosition;
import app.ui.toast.ReaderToast;
import touch.TextLineFinder;
import touch.TouchEvent;
import turnpage.ScrollTask;

import com.qq.reader.ServiceLocator;
import com.qq.reader.activity.ReaderPageActivity;
import com.qq.reader.bookhandle.db.handle.NoteDbHandle;
import com.qq.reader.bookhandle.db.handle.NoteSyncHandle;
import com.qq.reader.common.login.LoginService;
import com.qq.reader.common.share.export.ShareService;
import com.qq.reader.common.utils.ChannelChecker;
import com.qq.reader.common.utils.CommonUtility;
import com.qq.reader.common.utils.StringConstants;
import com.qq.reader.core.BaseApplication;
import com.qq.reader.core.config.AppConstant;
import com.qq.reader.core.readertask.TaskScheduler;
import com.qq.reader.core.readertask.tasks.ReaderDBTask;
import com.qq.reader.core.utils.ActivityUtils2;
import com.qq.reader.core.utils.ToastUtil;
import com.qq.reader.model.book.entity.book.QRBook;
import com.qq.reader.model.book.entity.book.QREPubBook;
import com.qq.reader.model.book.entity.book.QRTxtBook;
import com.qq.reader.module.readpage.ReaderStringCallback;
import com.qq.reader.module.scroll.ReaderPageScrollContentView;
import com.qq.reader.module.scroll.core.ChapterRequest;
import com.qq.reader.talmero.R;
import com.qq.reader.talmero.utils.ElementUtil;
import com.qq.reader.talmero.utils.EngineLog;
import com.qq.reader.talmero.utils.GeometryUtil;
import com.qq.reader.talmero.utils.TouchPointUtil;
import com.qq.reader.view.AlertDialogWrapper;

import java.util.Collections;
import java.util.List;
import java.util.Vector;

/**
 * Acts as its own Handler callback for delayed page-turn messages and as the ReaderStringCallback
 * passed to the text and search dialogs opened from the popups.
 */
public class SelectionController extends AbsSelectionController implements Handler.Callback, ReaderStringCallback
{
    private static final String TAG = "SelectionController";
    /**
     * True while an endpoint is being dragged: set when edit mode starts or when
     * updateSelectionEndpoint grabs a handle, cleared on finger up; onScroll ignores moves while
     * it is false.
     */
    public boolean selectionActive;
    /**
     * True while a selection exists; most gesture handlers consume events only in this mode, and
     * cancelSelection clears it.
     */
    public boolean isInEditMode;
    /**
     * Refreshed from the activity each time a popup is shown; when true, copy and share-note are
     * refused and find-in-text trims its query to 40 characters.
     */
    public boolean isPrivateChapter;
    /**
     * noteText is the summary handed to the share dialog by shareNote; quoteText holds the quoted
     * part it is built from.
     */
    public String quoteText;
    public String noteText;
    public SelectionPopup copyPopup;
    public SelectionPopup notePopup;
    /**
     * Armed when a page-mode turn starts; it replays the last drag on the new page, either run
     * directly by onTouchUp or on its own, and clears itself after a successful replay.
     */
    public Runnable delayedRunner;
    public Context context;
    /**
     * Whether the current touch point counts as moved away from the start point by
     * TouchPointUtil.isMoved; reset when edit mode starts.
     */
    public boolean isEndPointMoved;

    /**
     * Net pages turned during the current drag: +1 per next-page turn and -1 per previous, rolled
     * back when a turn fails and reset by cancelSelection; the canTurn checks pass the absolute
     * value one step ahead.
     */
    public int turnPageCount;// 触屏翻页的计数
    /**
     * Bounds of the chapter being dragged through in page mode, filled by
     * updateFirstLastSelectedPage; handleTurnPage stops turning when the touched page equals one
     * of them.
     */
    public ReadPageInfo firstSelectedPage;
    public ReadPageInfo lastSelectedPage;
    public boolean needPageRefresh;

    /**
     * What-code of the delayed page-turn message; handleTurnPage checks hasMessages before
     * posting, and touch-down, fling, release and cancelSelection remove it, so at most one is
     * pending.
     */
    private static final int WAITING_TURN_PAGE = 10;
    /**
     * Bound to the main looper, so delayed turn messages reach handleMessage on the UI thread
     * alongside touch handling.
     */
    public final Handler handler;
    /**
     * Arguments of the latest onScroll call, kept so runDelayedScroll can replay the drag after a
     * page turn.
     */
    public final DragState dragState;
    /**
     * True while a scroll-mode gesture that began inside an edge band has not yet left both bands;
     * while set, handleDragScroll starts no line scroll.
     */
    public boolean isEdgeScrolling;

    public SelectionController(Context mContext,
                               ReaderPageScrollContentView scrollContentView) {
        super(mContext, scrollContentView);
        context = mContext;
        isEndPointMoved = false;
        turnPageCount = 0;
        firstSelectedPage = null;
        lastSelectedPage = null;
        needPageRefresh = false;
        handler = new Handler(Looper.getMainLooper(), this);
        dragState = new DragState();
        isEdgeScrolling = false;
    }

    /**
     * Written by onScroll on each accepted move, and lastEvent also by onLongPress; page is the
     * page found under the clamped raw touch point.
     */
    public static class DragState {
        public ReadPageInfo page;
        public float distanceX;
        public float distanceY;
        public TouchEvent firstEvent;
        public TouchEvent lastEvent;
    }

    /**
     * Passes the text returned by a dialog to the mark controller and redraws the reader view.
     */
    @Override
    public void onTextEvent(String text) {
        readerView.getMarkController().handleText(text);
        readerView.refreshView();
    }

    /**
     * Called from handleMessage when a delayed next-page message fires. In page mode it hides the
     * selection, arms delayedRunner to replay the drag on the new page and sets needPageRefresh;
     * scroll mode skips this. The counter is raised before the turn and lowered again if
     * turnToNextPage returns false, after which stopTurn(-1) ends the turn; e.g. a count of 2
     * becomes 3, and returns to 2 on failure.
     */
    public final void turnToNextPageScroll(ReadPageInfo readPageInfo) {
        if (!pageManager.isScrollMode()) {
            refreshSelection(false);
            delayedRunner = createDelayedRunner();
            needPageRefresh = true;
        }
        turnPageCount++;
        if (!pageManager.turnToNextPage(readPageInfo)) {
            turnPageCount--;
            pageTurner.stopTurn(-1);
        }
    }

    /**
     * Mirror of turnToNextPageScroll for the previous page: the counter goes down first, is
     * restored on failure, and stopTurn receives 1 instead of -1.
     */
    public final void turnToPrePageScroll(ReadPageInfo readPageInfo) {
        if (!pageManager.isScrollMode()) {
            refreshSelection(false);
            delayedRunner = createDelayedRunner();
            needPageRefresh = true;
        }
        turnPageCount--;
        if (!pageManager.turnToPrevPage(readPageInfo)) {
            turnPageCount++;
            pageTurner.stopTurn(1);
        }
    }

    @Override
    public void refreshSelection(boolean show) {
        super.refreshSelection(show);
        if (show && !needPageRefresh) {
            TouchEvent lastEvent = dragState.lastEvent;
        }
    }

    /**
     * 清除选中状态
     */
    @Override
    public void cancelSelection() {
        // Clears both mode flags, the popup flag, the highlight and the turn counter, and drops
        // any pending turn message so a delayed turn cannot fire after the selection is gone; the
        // bridge's onCancelSelect then dismisses the popups.
        isInEditMode = false;
        selectionActive = false;
        markPopShowing = false;
        hideMarkPop();
        removeHighlight();
        refreshSelection(false);
        turnPageCount = 0;
        ReaderLog.info(TAG, "removeMessages cancel edit");
        handler.removeMessages(WAITING_TURN_PAGE);
        SelectionBridge bridge = selectionBridge;
        if (bridge != null)
            bridge.onCancelSelect();
    }

    /**
     * Shared end of gesture for onScrollUpWithoutFling and onLongPressUp, returning true only in
     * edit mode. After a drag the release is handled on the page under the clamped raw point,
     * since the finger may have ended on another page; without a drag, a lift off the selection
     * cancels it and a lift on it goes to onTouchUp for the current page.
     */
    public final boolean handleUpOrCancel2(TouchEvent e, ReadPageInfo curPage) {
        ReaderLog.info(TAG, "removeMessages handle up cancel");
        handler.removeMessages(WAITING_TURN_PAGE);
        EngineLog.debug(TAG, "handleUpOrCancel(),isInEditMode:" + isInEditModeFlag());
        if (isInEditModeFlag()) {
            float touchX = e.getPagePoint().x;
            float touchY = e.getPagePoint().y;
            onEditPointMoved(touchX, touchY, curPage);
            if (selectionActive) {
                selectionActive = false;
                ReadPageInfo readPageInfo = pageManager.findPageAtPoint(clampPointToPage(e.getRawPoint()));
                onTouchUp(readPageInfo);
            } else if (!isPointOnSelection(touchX, touchY, curPage)) {
                cancelSelection();
            } else {
                onTouchUp(curPage);
            }
            return true;
        }
        return false;
    }

    /**
     * Starts a selection at a long-press point, with both endpoints at the touch position on the
     * same page. It needs a selectable text line under the point and a page of type 3; otherwise
     * it returns false and edit mode stays off. Any selection already in edit mode is cancelled
     * before the new one is computed and the bridge is told it started.
     */
    public boolean startEditMode2(float touchX, float touchY, ReadPageInfo pageInfo) {
        TextLine textLine = TextLineFinder.findLineAt(touchX, touchY, pageInfo);
        if (textLine != null && ElementUtil.isSelectable(textLine)) {
            startPoint = new SelectionModel.SelectionPoint();
            startPoint.page = pageInfo;
            startPoint.point.set(touchX, touchY);
            endPoint = new SelectionModel.SelectionPoint();
            endPoint.page = pageInfo;
            endPoint.point.set(touchX, touchY);
            isEndPointMoved = false;
            EngineLog.debug(TAG, "startEditMode(): isInEditMode:" + isInEditMode);
            if (isInEditModeFlag()) {
                cancelSelection();
            }
            EngineLog.info(TAG, "startEditMode");
            if (pageInfo != null && pageInfo.getPageType() == 3) {
                computeSelection();
                isInEditMode = true;
                selectionActive = true;
                SelectionBridge bridge = selectionBridge;
                if (bridge != null)
                    bridge.onStartSelect();
                return true;
            }
        }
        return false;
    }

    /**
     * Builds both popups after the base init; dismissPopups and every popup action use them, so
     * init must run before any of those.
     */
    @Override
    public void init(SelectionBridge selectionBridge, SelectionHost resourceLoadProgressListener, SelectionContext selectionContext, SelectionListener selectionDrawer) {
        super.init(selectionBridge, resourceLoadProgressListener, selectionContext, selectionDrawer);
        copyPopup = new SelectionPopup(SelectionPopup.TYPE_QUOTE);
        notePopup = new SelectionPopup(SelectionPopup.TYPE_NOTE);
    }

    /**
     * The visible content is an inflated layout placed in relativeLayout and shown through a
     * PopupWindow created on the first show; viewType selects the layout and which buttons get
     * click handlers.
     */
    public class SelectionPopup extends View {

        static final int TYPE_QUOTE = 0;
        static final int TYPE_NOTE = 1;
        public int viewType = 0;

        public View contentView = null;
        public TextView copyTv;
        public TextView shareTv;
        public TextView findInTextTv;
        public TextView shareNoteTv;
        public TextView addToTextTv;
        public TextView addNoteTv;
        public TextView deleteTv;
        public TextView moreTv;
        public RelativeLayout relativeLayout;
        public ImageView findInTextIV;
        /**
         * Size of the measured content, set by computePosition; width drives horizontal placement
         * and both size the PopupWindow when it is created.
         */
        public int width;
        public int height;
        public int indicatorHeight;
        public PopupWindow popupWindow = null;
        public int topBottomDistance = 0;

        /**
         * An unrecognised type leaves viewType at 0, so the quote layout is built.
         */
        public SelectionPopup(int viewType) {
            super(SelectionController.this.context);
            switch (viewType) {
                case TYPE_QUOTE:
                    this.viewType = 0;
                    this.topBottomDistance = 6;
                    break;
                case TYPE_NOTE:
                    this.viewType = 1;
                    this.topBottomDistance = 3;
                    break;
            }

            initViews();
        }

        /**
         * Places the popup two content heights above the selection top, e.g. top 500 and height 60
         * give y 380; if that reaches the header mask below the status bar it goes two heights
         * under the bottom, and if that passes the view's bottom it is centred vertically.
         * Horizontally it is centred on the midpoint of the start and end x; with a 1080 view and
         * 300 popup, midpoint 540 gives x 390, midpoint 100 gives 10 and midpoint 1000 gives 770.
         */
        public final Point computeAnchoredPosition(SelectionBounds entity, int contentHeight) {
            if (entity == null || entity.end == null || entity.end == null) return null;

            Point startCoordinate = new Point(entity.start.x, entity.top);
            Point endCoordinate = new Point(entity.end.x, entity.bottom);
            int topY = entity.top;
            int bottomY = entity.bottom;
            int popX = 0;
            //根据起始点和终点获取弹窗的位置
            int popY = topY - contentHeight * 2;

            RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            // The sum is halved in int arithmetic before widening, so 101 + 200 gives 150.
            float startX = (startCoordinate.x + endCoordinate.x) / 2;
            if (popY - AppConstant.statusBarHeight <= readerView.getHeaderMaskHeight()) {
                popY = bottomY + contentHeight * 2;
                if (popY >= readerView.getBottom()) {
                    popY = (readerView.getTop() + readerView.getBottom()) / 2;
                    startX = (startCoordinate.x + endCoordinate.x) / 2;
                }
            }
            this.height = contentHeight;

            // computePosition empties relativeLayout before calling here, so contentView has no
            // parent when added; Android throws IllegalStateException when a view that already has
            // a parent is added again.
            relativeLayout.addView(contentView, relativeLayoutParams);
            if (startX > width / 2) {
                if (readerView.getWidth() - startX > width / 2) {
                    popX = (int) startX - width / 2;
                } else if (startX < width / 2) {
                    popX = 10;
                } else if (readerView.getWidth() - startX < width / 2) {
                    popX = readerView.getWidth() - width - 10;
                }
            } else if (startX < width / 2) {
                popX = 10;
            } else if (readerView.getWidth() - startX < width / 2) {
                popX = readerView.getWidth() - width - 10;
            }
            return new Point(popX, popY);
        }

        /**
         * Does nothing until show has created the window.
         */
        public void dismiss() {
            PopupWindow window = popupWindow;
            if (window != null) {
                window.dismiss();
            }
        }

        /**
         * Inflates the layout for viewType and wires its buttons: quote popups get copy, share,
         * find-in-text, share-note, add-to-text and delete, and note popups get share-note,
         * add-note and find-in-text. Fields for buttons the layout does not wire stay null, which
         * updatePrivacyStyle checks.
         */
        public final void initViews() {
            // 创建根布局节点
            relativeLayout = new RelativeLayout(SelectionController.this.context);

            findInTextIV = new ImageView(SelectionController.this.context);
            findInTextIV.setId(1002);
            if (viewType == TYPE_QUOTE) {
                contentView = LayoutInflater.from(BaseApplication.getInstance()).inflate(R.layout.b0, null, false);
                contentView.setId(1001);
            } else {
                contentView = LayoutInflater.from(BaseApplication.getInstance()).inflate(R.layout.c0, null, false);
                contentView.setId(1001);
            }

            indicatorHeight = getResources().getDrawable(R.drawable.N1).getIntrinsicHeight();
            switch (viewType) {
                case TYPE_QUOTE:
                    //复制
                    copyTv = contentView.findViewById(R.id.R6);
                    copyTv.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Copy is refused for private chapters before the event is reported.
                            // Otherwise the clipboard receives getMarkText, the selected content
                            // of the first item passed to showActionMenu, or null when there is
                            // none.
                            if (isPrivateChapter) {
                                ToastUtil.show("本章涉及隐私，禁止复制");
                                return;
                            }
                            copyToClipboard("event_XB040");
                            ClipboardManager cmb = (ClipboardManager) SelectionController.this.context.getSystemService(Context.CLIPBOARD_SERVICE);
                            cmb.setText(getMarkText());
                            dismissPopups();
                            onMenuDismissed();
                            ReaderToast.makeCharText(SelectionController.this.context, "复制成功", Toast.LENGTH_SHORT).show();
                        }
                    });
                    shareTv = contentView.findViewById(R.id.U6);
                    shareTv.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Saves the selection as a note with no remark; saveBookMark runs the
                            // insert on a database task and dismisses the popups itself.
                            copyToClipboard("event_XB041");
                            addMarkWithText(null);
                        }
                    });
                    findInTextTv = contentView.findViewById(R.id.W6);
                    findInTextTv.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            copyToClipboard("event_XB042");
                            dismissPopups();
                            onMenuDismissed();
                            // For private chapters the query is cut to its first 40 characters, so
                            // a 100-character selection searches only characters 0 to 39, while
                            // empty or short text passes through. The dialog call casts the
                            // context to ReaderPageActivity and throws if it is anything else.
                            String findTxt = getMarkText();
                            if (isPrivateChapter && !TextUtils.isEmpty(findTxt) && findTxt.length() > 40) {
                                findTxt = findTxt.substring(0, 40);
                                ToastUtil.show("本章涉及隐私，裁剪文本到40字 " + findTxt);
                            }
                            ((ReaderPageActivity) SelectionController.this.context).showTextDialog(findTxt, "", SelectionController.this);
                        }
                    });
                    shareNoteTv = contentView.findViewById(R.id.Y6);
                    shareNoteTv.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (isPrivateChapter) {
                                ToastUtil.show("本章涉及隐私，禁止分享");
                                return;
                            }
                            copyToClipboard("event_XB043");
                            dismissPopups();
                            onMenuDismissed();
                            // Both share fields hold the plain selected text here, whereas the
                            // note popup's share appends the note body to noteText.
                            quoteText = getMarkText();
                            noteText = quoteText;
                            shareNote();
                        }
                    });
                    addToTextTv = contentView.findViewById(R.id.T6);
                    addToTextTv.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            copyToClipboard("event_XB044");
                            dismissPopups();
                            onMenuDismissed();
                            String markText = getMarkText();
                            cancelSelection();
                            readerView.getMarkController().handleSelectedText(markText, false);
                        }
                    });
                    deleteTv = contentView.findViewById(R.id.X6);
                    deleteTv.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            copyToClipboard("event_XB045");
                            dismissPopups();
                            onMenuDismissed();
                            cancelSelection();
                            readerView.getMarkController().removeSelectedMark();
                        }
                    });
                    moreTv = contentView.findViewById(R.id.V6);
                    // More is hidden in every case; on limited channels delete becomes INVISIBLE,
                    // which keeps its space in the layout.
                    moreTv.setVisibility(View.GONE);
                    if (ChannelChecker.isLimitedChannel()) {
                        deleteTv.setVisibility(View.INVISIBLE);
                        moreTv.setVisibility(View.GONE);
                    }
                    break;
                case TYPE_NOTE:
                    shareNoteTv = contentView.findViewById(R.id.Y6);
                    shareNoteTv.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (isPrivateChapter) {
                                ToastUtil.show("本章涉及隐私，禁止分享");
                                return;
                            }
                            // Share text is the note's subtitle, followed by the separator and the
                            // description when the description is non-empty; subtitle A with
                            // description B gives A--笔记：B.
                            quoteText = getCurrentNote().getSubtitle();
                            StringBuffer str = new StringBuffer();
                            str.append(quoteText);
                            dismissPopups();
                            onMenuDismissed();
                            readerView.invalidate();
                            if (getCurrentNote().getDescription().length() > 0) {
                                str.append("--" + "笔记：");
                                str.append(getCurrentNote().getDescription());
                            }
                            noteText = str.toString();
                            shareNote();
                        }
                    });
                    addNoteTv = contentView.findViewById(R.id.S6);
                    addNoteTv.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dismissPopups();
                            // A note with an empty description goes straight to confirmNoteAction;
                            // one with a description asks first, and the negative button runs no
                            // action.
                            if (getCurrentNote().getDescription().length() == 0) {
                                confirmNoteAction();
                            } else {
                                new AlertDialogWrapper.Builder(ActivityUtils2.getActivity(SelectionController.this.context)).setTitle2(R.string.I2).setMessageRes(R.string.H2)
                                        .setPositiveButtonRes(R.string.l, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                confirmNoteAction();
                                            }
                                        })
                                        .setNegativeButtonRes(R.string.f, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                            }
                                        }).create2().show();
                            }
                        }
                    });
                    findInTextTv = contentView.findViewById(R.id.W6);
                    findInTextTv.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Searches the page for the current note's description with this
                            // controller as callback; the cast expects a ReaderPageActivity
                            // context.
                            dismissPopups();
                            onMenuDismissed();
                            ((ReaderPageActivity) SelectionController.this.context).showPageSearch(getCurrentNote().getDescription(), SelectionController.this);
                        }
                    });
                    break;
                default:
                    break;
            }
        }

        /**
         * Measures the content with unspecified specs to get its natural size, empties
         * relativeLayout, then prefers the anchored position when bounds are given. With no
         * bounds, or bounds whose end is null, the content is attached and centred in the reader
         * view; a 1080x1920 view and a 300x120 popup give (390, 900).
         */
        public final Point computePosition(SelectionBounds entity) {
            int MesureW = MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            int MesureH = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            contentView.measure(MesureW, MesureH);
            width = contentView.getMeasuredWidth();
            float left = (readerView.getWidth() - width) / 2;
            int height = contentView.getMeasuredHeight();


            relativeLayout.removeAllViews();
            Point point = null;
            if (entity != null) {
                point = computeAnchoredPosition(entity, height);
                if (point != null)
                    return point;
            }
            this.height = height;
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            relativeLayout.addView(contentView, layoutParams);
            return new Point((int) left, (int) ((readerView.getHeight() - height) / 2));
        }

        public void showCentered() {
            show(null);
        }

        /**
         * Recomputes the position on every call but creates the PopupWindow only once, so the
         * window keeps the size measured on the first show. For a ReaderPageActivity context it
         * refreshes isPrivateChapter from isFirstPageLoaded and recolours the restricted buttons
         * before showing at the computed point over the reader view.
         */
        public void show(SelectionBounds entity) {
            Point point = computePosition(entity);
            if (popupWindow == null) {
                popupWindow = new PopupWindow(relativeLayout, width, height);
            }
            if (SelectionController.this.context instanceof ReaderPageActivity) {
                isPrivateChapter = ((ReaderPageActivity) SelectionController.this.context).isFirstPageLoaded();
                updatePrivacyStyle();
            }
            popupWindow.showAtLocation(readerView, Gravity.NO_GRAVITY, point.x, point.y);
        }

        /**
         * Uses colour F0 for copy and share-note while the chapter is private and O1 otherwise;
         * buttons absent from this popup's layout are null and skipped.
         */
        public final void updatePrivacyStyle() {
            if (copyTv != null) {
                if (isPrivateChapter) {
                    copyTv.setTextColor(CommonUtility.getColor(R.color.F0));
                } else {
                    copyTv.setTextColor(CommonUtility.getColor(R.color.O1));
                }
            }
            if (shareNoteTv != null) {
                if (isPrivateChapter) {
                    shareNoteTv.setTextColor(CommonUtility.getColor(R.color.F0));
                } else {
                    shareNoteTv.setTextColor(CommonUtility.getColor(R.color.O1));
                }
            }

        }

        /**
         * Deletes the current note through the mark controller; reached directly or from the
         * confirmation dialog.
         */
        public final void confirmNoteAction() {
            readerView.getMarkController().deleteCurrentNote();
        }
    }

    /**
     * Hit-tests the page's selection rects, each grown by touchPadding on every side and tested
     * half-open: rect (100,200,300,240) with padding 20 accepts x from 80 to 319 and y from 180 to
     * 259. Grown rects that are empty are skipped, and any exception is printed and treated as a
     * miss.
     */
    public boolean isPointOnSelection(float x, float y, ReadPageInfo curPageInfo) {
        try {
            SelectionLayout.PageSelection selectionInfo = getSelectionInfo(curPageInfo);
            if (selectionInfo != null && selectionInfo.rects != null) {
                for (SelectionRect info : selectionInfo.rects) {
                    Rect rect = info.rect;
                    int adjust = AbsSelectionController.touchPadding;
                    int left = rect.left - adjust;
                    int top = rect.top - adjust;
                    int right = rect.right + adjust;
                    int bottom = rect.bottom + adjust;
                    boolean isValid = left < right && top < bottom;
                    if (isValid && x >= left && x < right && y >= top && y < bottom) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Returns a copy whose y is at least the page top padding plus one text line height; padding
     * 100 and line height 48 lift y 30 to 148, while y 500 stays. x is unchanged and the input
     * point is not modified.
     */
    public PointF clampPointToPage(PointF point) {
        pageManager.getContainerHeight();
        PointF out = new PointF();
        out.set(point);
        int bottomPadding = (int) AnimationHelper.getLineHeight(getTextPaint());
        out.y = Math.max(pageManager.getPageTopPadding() + bottomPadding, out.y);
        return out;
    }

    /**
     * Pulls a point lying above the first or below the last completely visible line back onto that
     * line, only when the closest line is a different one and the edge line belongs to this page;
     * the top test allows 2 dp below the line's y. Without visible lines the page paddings serve
     * as bounds. The point is updated in place, so onScroll continues with the snapped position.
     */
    public void snapPointToLine(PointF point, ReadPageInfo info) {
        PointF adjPoint = new PointF();
        adjPoint.set(point);
        TextLine textLine = TextLineFinder.findClosestLine(point.x, point.y, info);

        ChapterRequest topLine = pageManager.getFirstCompletelyVisibleLine();
        ChapterRequest bottomLine = pageManager.getLastCompletelyVisibleLine();
        float topY;
        if (topLine != null && topLine.line != null) {
            topY = ElementUtil.getLineY(topLine.line);
        } else {
            topY = pageManager.getPageTopPadding();
        }
        float bottomY;
        if (bottomLine != null && bottomLine.line != null) {
            bottomY = ElementUtil.getLineY(bottomLine.line);
        } else {
            bottomY = pageManager.getPageBottomPadding();
        }
        final float offset = CommonUtility.dip2px(2.0F);
        if (point.y < topY + offset && topLine != null && textLine != topLine.line) {
            boolean isFisrtLineOfFirstPage = info.getPages().contains(topLine.line);
            if (isFisrtLineOfFirstPage) {
                adjPoint.set(point.x, ElementUtil.getLineY(topLine.line) + offset);
            }
        } else if (point.y > bottomY && bottomLine != null && textLine != bottomLine.line) {
            boolean isFisrtLineOfFirstPage = info.getPages().contains(bottomLine.line);
            if (isFisrtLineOfFirstPage) {
                adjPoint.set(point.x, ElementUtil.getLineY(bottomLine.line));
            }
        }
        point.set(adjPoint);
    }

    /**
     * True only in scroll mode, when the raw y lies within one text line below the top padding;
     * padding 100 and line height 48 give the band y < 148.
     */
    public final boolean isNearTopEdge(TouchEvent event) {
        int offset = (int) AnimationHelper.getLineHeight(getTextPaint());
        return pageManager.getPageTopPadding() + offset > event.getRawPoint().y
                && pageManager.isScrollMode();
    }

    /**
     * Bottom band in scroll mode: container 2000, bottom padding 100 and line height 48 give y >
     * 1852.
     */
    public final boolean isNearBottomEdge(TouchEvent event) {
        int pageHeight = pageManager.getContainerHeight();
        int offset = (int) AnimationHelper.getLineHeight(getTextPaint());
        return pageHeight - pageManager.getPageBottomPadding() - offset < event.getRawPoint().y
                && pageManager.isScrollMode();
    }

    /**
     * 是否跨页可翻页
     */
    public boolean isTurnPageAllowed() {

        // True when the page turner reports zero or fewer pending turns.
        return (pageTurner.getPendingCount() <= 0);
    }

    /**
     * Drops any pending turn message on every touch-down. In edit mode the event is always
     * consumed: a touch on the selection either grabs an endpoint, hiding the mark popup, or
     * cancels the selection when it hits neither end, and a touch elsewhere leaves it alone.
     * Outside edit mode the down is consumed only while the mark popup is showing, and a bridge
     * that refuses selection makes it return false first.
     */
    @Override
    public boolean onDown(TouchEvent event, ReadPageInfo info) {
        EngineLog.debug(TAG, "onDown: isInEditMode:" + isInEditMode);
        handler.removeMessages(WAITING_TURN_PAGE);
        SelectionBridge bridge = selectionBridge;
        if (bridge != null && !bridge.canSelect()) {
            return false;
        }

        PointF p = event.getPagePoint();
        float x = p.x;
        float y = p.y;
        if (isInEditModeFlag()) {
            if (isPointOnSelection(x, y, info)) {
                if (updateSelectionEndpoint(x, y, info)) {
                    if (isMarkPopShowing()) {
                        hideMarkPop();
                    }
                } else {
                    cancelSelection();
                }
            }
            return true;
        } else {
            return isMarkPopShowing();
        }
    }

    /**
     * Checks whether the touch grabs an end of this page's highlight: the first and last rects,
     * grown by touchPadding, are tested, only a movable end counts, and the start wins when both
     * hit. Returns true and sets selectionActive only on a grab, and false when the page has no
     * highlight.
     */
    public boolean updateSelectionEndpoint(float x, float y, ReadPageInfo pageInfo) {

        SelectionModel.Highlight selectionInfo = getHighlight(pageInfo);
        if (selectionInfo != null) {

            Rect startRect, endRect;

            // Expects the highlight to hold at least one rect.
            startRect = selectionInfo.rects.get(0).rect;
            endRect = selectionInfo.rects.get(selectionInfo.rects.size() - 1).rect;


            // Add some tolerance to radius-hit-test, otherwise your finger
            // will lose the selection as soon as it leaves the end-of-selection
            // rect.
            Rect startHitRect = new Rect();
            if (startRect != null) {
                startHitRect = new Rect(startRect);
                startHitRect.inset(
                        -AbsSelectionController.touchPadding,
                        -AbsSelectionController.touchPadding);
            }

            Rect endHitRect = new Rect();
            if (endRect != null) {
                endHitRect = new Rect(endRect);
                endHitRect.inset(
                        -AbsSelectionController.touchPadding,
                        -AbsSelectionController.touchPadding);
            }


            int tappedEndpoint = 0;
            boolean changeStart = startHitRect.contains((int) x, (int) y) && selectionInfo.startMovable;
            boolean changeEnd = endHitRect.contains((int) x, (int) y) && selectionInfo.endMovable;
            if (changeStart) {
                tappedEndpoint = -1;
            } else if (changeEnd) {
                tappedEndpoint = 1;
            }

            if (tappedEndpoint != 0) {
                //起点离触点更近时，起点换到原终点的位置，终点移到触点
                float disStart = GeometryUtil.distance(startPoint.point, new PointF(x, y));
                float disEnd = GeometryUtil.distance(endPoint.point, new PointF(x, y));
                // If the touch is nearer the start point, the old end becomes the start and the
                // end jumps to the touch, so a drag always moves endPoint.
                if (disStart < disEnd) {
                    startPoint.point.set(endPoint.point);
                    startPoint.page = endPoint.page;
                    endPoint.point.set(x, y);
                    endPoint.page = pageInfo;
                }
            } else {
                return false;
            }


        } else {
            return false;
        }
        selectionActive = true;
        return true;
    }


    @Override
    public boolean onDoubleTap(TouchEvent event, ReadPageInfo info) {
        return false;
    }


    /**
     * A fling stops auto scroll and drops any pending turn. In edit mode it ends the drag on the
     * page under the clamped raw end point and consumes the event; otherwise it hides the mark
     * popup and lets the fling through.
     */
    @Override
    public boolean onFling(TouchEvent firstEvent, TouchEvent secondEvent, float velocityX, float velocityY, ReadPageInfo downPageInfo) {
        EngineLog.debug(TAG, "onFling(),isInEditMode():" + isInEditModeFlag());
        pageManager.stopAutoScroll();
        handler.removeMessages(WAITING_TURN_PAGE);
        if (isInEditModeFlag()) {
            ReadPageInfo upPageInfo = pageManager.findPageAtPoint(clampPointToPage(secondEvent.getRawPoint()));
            onTouchUp(upPageInfo);
            return true;
        } else {
            if (isMarkPopShowing()) {
                hideMarkPop();
            }
            return false;
        }
    }

    @Override
    public boolean onShowPress(TouchEvent event, ReadPageInfo pageInfo) {
        return false;
    }

    @Override
    public boolean onSingleTapUp(TouchEvent event, ReadPageInfo pageInfo) {
        return false;
    }

    /**
     * Starts a page-manager scroll with code 2 for the page's chapter, where moveToPreLine uses 1,
     * when the task allows it; otherwise onSkipped runs so the caller can cancel the turn.
     */
    public final void moveToNextLine(ReadPageInfo info, ScrollTask extraTask) {
        EngineLog.info(TAG, "moveToNextLine startTurnPageScroll buffId:" + info.getChapterId());
        if (extraTask.shouldScroll())
            pageManager.startTurnPageScroll(2, info.getChapterId(), extraTask);
        else
            extraTask.onSkipped();
    }

    public final void moveToPreLine(ReadPageInfo info, ScrollTask extraTask) {
        EngineLog.info(TAG, "moveToPreLine startTurnPageScroll buffId:" + info.getChapterId());
        if (extraTask.shouldScroll())
            pageManager.startTurnPageScroll(1, info.getChapterId(), extraTask);
        else
            extraTask.onSkipped();
    }

    /**
     * Edge handling for a scroll-mode drag. In the bottom band, hitting the selection limit on the
     * limit page stops the turn; otherwise a line scroll down starts unless isEdgeScrolling is
     * set, each step gated by canScroll with the current selected line count. The top band mirrors
     * this towards the previous line, and outside both bands auto scroll stops.
     */
    public final void handleDragScroll(TouchEvent event, ReadPageInfo pageInfo) {
        if (isNearBottomEdge(event)) {
            if (hasReachedSelectionLimit() && isLimitPage(pageInfo)) {
                pageTurner.stopTurn(-1);
            } else {
                if (!isEdgeScrolling) {
                    moveToNextLine(pageInfo, new ScrollTask() {
                        @Override
                        public boolean shouldScroll() {
                            return pageTurner.canScroll(getSelectedLineCount());
                        }

                        @Override
                        public void onSkipped() {
                            pageTurner.cancelTurn(-1);
                        }
                    });
                }
            }
        } else if (isNearTopEdge(event)) {
            if (hasReachedSelectionLimit() && isLimitPage(pageInfo)) {
                pageTurner.stopTurn(1);
            } else {
                if (!isEdgeScrolling) {
                    moveToPreLine(pageInfo, new ScrollTask() {
                        @Override
                        public boolean shouldScroll() {
                            return pageTurner.canScroll(getSelectedLineCount());
                        }

                        @Override
                        public void onSkipped() {
                            pageTurner.cancelTurn(1);
                        }
                    });
                }
            }
        } else {
            pageManager.stopAutoScroll();
        }
    }

    /**
     * Moves the selection end with the finger; without an active drag nothing changes and the
     * return only says whether edit mode swallows the move.
     */
    @Override
    public boolean onScroll(TouchEvent firstEvent, TouchEvent secondEvent, float distanceX, float distanceY, ReadPageInfo curPageInfo) {
        EngineLog.debug(TAG, "onScroll dx" + distanceX + " dy" + distanceY);
        if (!selectionActive) {
            return isInEditModeFlag();
        }
        SelectionBridge bridge = selectionBridge;
        if (bridge != null
                && !bridge.canSelect())
            return false;
        if (curPageInfo == null)
            return false;
        // A new gesture, whose first event differs from the stored one, that starts inside an edge
        // band sets isEdgeScrolling; it clears once the current point leaves both bands, so a
        // gesture that begins in a band only scrolls after it has left the bands once.
        if (pageManager.isScrollMode()) {
            if (!firstEvent.equals(dragState.firstEvent)
                    && (isNearTopEdge(firstEvent) || isNearBottomEdge(firstEvent))) {
                isEdgeScrolling = true;
            }
            if (isEdgeScrolling) {
                if (!isNearTopEdge(secondEvent)
                        && !isNearBottomEdge(secondEvent)) {
                    isEdgeScrolling = false;
                }
            }
        }


        // The end page is the one under the clamped raw point, and the event is rebuilt in that
        // page's coordinates so the later steps work in page space.
        ReadPageInfo upPageInfo = pageManager.findPageAtPoint(clampPointToPage(secondEvent.getRawPoint()));

        TouchEvent secondResetEvent = TouchPointUtil.toPageEvent(secondEvent.getRawPoint(), upPageInfo);

        // Stored before the remaining early returns so runDelayedScroll can replay exactly this
        // move after a page turn.
        dragState.firstEvent = firstEvent;
        dragState.lastEvent = secondResetEvent;
        dragState.distanceX = distanceX;
        dragState.distanceY = distanceY;
        dragState.page = upPageInfo;
        updateEndpointState(secondResetEvent.getPagePoint(), upPageInfo);

        if (pageManager.isScrollMode()) {
            EngineLog.info(TAG, "resetPointBefore " + secondResetEvent.getPagePoint() + " " + secondResetEvent.getRawPoint());
            snapPointToLine(secondResetEvent.getPagePoint(), upPageInfo);
        } else {
            ReadPageInfo curPage = pageManager.getCurrentPage();
            // In page mode, a current page without a first line ends the move before the endpoint
            // changes.
            if (curPage == null || curPage.getFirstLine() == null) return isInEditModeFlag();
        }

        // In scroll mode the end may not leave the chapter of the first page selection; moves onto
        // another chapter's page are ignored.
        if (pageManager.isScrollMode() && !isSameAsFirstSelectedPage(upPageInfo)) {
            return isInEditModeFlag();
        }

        endPoint.page = upPageInfo;
        endPoint.point.set(secondResetEvent.getPagePoint());

        // Skipped while the page manager is still computing a selection, so a second computation
        // does not overlap the first; endPoint has already been updated.
        if (!pageManager.isComputingSelection()) {
            computeSelection();
        }
        if (pageManager.isScrollMode()) {
            handleDragScroll(secondResetEvent, upPageInfo);
        } else {
            // Page mode: refresh the chapter's first and last selectable pages, reset the turner
            // when no turn is pending, and let handleTurnPage decide whether the finger is holding
            // where a turn should start.
            updateFirstLastSelectedPage(upPageInfo.getChapterId());
            if (isTurnPageAllowed()) {
                pageTurner.reset();
            }
            if (handleTurnPage(secondResetEvent, upPageInfo)) {
                return true;
            }
        }
        return isInEditModeFlag();
    }

    /**
     * Stops auto scroll, then ends the gesture exactly as a long-press release does.
     */
    @Override
    public boolean onScrollUpWithoutFling(TouchEvent firstEvent, TouchEvent secondEvent, ReadPageInfo curPageInfo) {
        EngineLog.info(TAG, "onScrollUpWithoutFling(),isInEditMode:" + isInEditModeFlag());
        pageManager.stopAutoScroll();
        return handleUpOrCancel2(secondEvent, curPageInfo);
    }

    @Override
    public boolean onLongPressUp(TouchEvent event, ReadPageInfo info) {
        EngineLog.debug(TAG, "onLongPressUp(),isInEditMode:" + isInEditModeFlag());
        return handleUpOrCancel2(event, info);
    }

    /**
     * Clears the flag and calls the bridge's onHideMarkPop, which in BookMarkLineManager dismisses
     * both popups.
     */
    public void hideMarkPop() {
        this.markPopShowing = false;
        EngineLog.info(TAG, "hideMarkPop");
        SelectionBridge bridge = this.selectionBridge;
        if (bridge != null) {
            bridge.onHideMarkPop();
        }
    }

    /**
     * Needs init to have built both popups; also clears the mark controller's highlight.
     */
    public void dismissPopups() {
        copyPopup.dismiss();
        notePopup.dismiss();
        readerView.getMarkController().clearHighlight();
    }

    /**
     * Posts the notes refresh to the reader view's queue, so it runs on the UI thread; nothing
     * happens without a view.
     */
    public void postRefresh() {
        if (readerView != null) {
            readerView.post(new Runnable() {
                @Override
                public void run() {
                    readerView.refreshNotes();
                }
            });
        }
    }

    /**
     * A cancelled gesture clears the selection and is consumed when edit mode or the mark popup is
     * active; otherwise it passes through.
     */
    @Override
    public boolean onCancel(TouchEvent event, TouchEvent secondEvent, ReadPageInfo curPage) {
        EngineLog.info(TAG, "onCancel(),isInEditMode:" + isInEditModeFlag());
        if (isInEditModeFlag() || isMarkPopShowing()) {
            cancelSelection();
            return true;
        }
        return false;
    }

    /**
     * Outside edit mode a tap is hit-tested against notes using the page top and the page's y
     * offset, 0 when there is no page: result 1 opens the mark menu for the current note, 2 opens
     * the note detail, and any positive result consumes the tap. A miss only hides a showing mark
     * popup. In edit mode any tap cancels the selection.
     */
    @Override
    public boolean handSingleTap(TouchEvent event, ReadPageInfo curPageInfo, Vector<ReadPageInfo> result) {
        EngineLog.debug(TAG, "handSingleTap(),isInEditMode():" + isInEditModeFlag());

        PointF p = event.getPagePoint();
        float x = p.x;
        float y = p.y;

        if (!isInEditModeFlag()) {
            int type = readerView.getMarkController().hitTestNote(x, y, readerView.getPageTop(curPageInfo), curPageInfo == null ? 0.0F : curPageInfo.getOffsetY());
            if (type > 0) {
                if (type == 1) {
                    addMarkFromSelection(curPageInfo);
                } else if (type == 2) {
                    readerView.getMarkController().openNoteDetail();
                }
                return true;
            } else {
                if (isMarkPopShowing()) {
                    hideMarkPop();
                    return true;
                }
            }
            return false;
        } else if (isInEditModeFlag()) {
            cancelSelection();
            return true;
        } else {
            return false;
        }
    }

    public void onMenuDismissed() {
    }

    /**
     * Refused without a page, when teenager mode equals 1, or when the bridge forbids selection.
     * Outside edit mode a long press on a type 3 page is stored as the last drag event and starts
     * edit mode; in edit mode it cancels the selection and returns false.
     */
    @Override
    public boolean onLongPress(TouchEvent event, ReadPageInfo curPage) {
        if (curPage == null) {
            return false;
        }
        if (AppSettings.getTeenagerMode() == 1) {
            return false;
        }
        SelectionBridge bridge = selectionBridge;
        if (bridge != null && !bridge.canSelect())
            return false;
        if (isMarkPopShowing()) {
            hideMarkPop();
        }
        EngineLog.debug(TAG, "onLongPress(),isInEditMode:" + isInEditModeFlag());
        if (!isInEditModeFlag()) {
            if (curPage.getPageType() == 3) {
                PointF p = event.getPagePoint();
                float x = p.x;
                float y = p.y;
                dragState.lastEvent = event;
                return startEditMode2(x, y, curPage);
            }
            return false;
        } else {
            cancelSelection();
        }
        return false;
    }

    /**
     * Scans the buffered pages for the given chapter: firstSelectedPage becomes the first buffered
     * page with that chapter id, and lastSelectedPage the last such page that holds a selectable
     * line. Each field keeps its old value when nothing matches.
     */
    public final void updateFirstLastSelectedPage(Long buffId) {
        List<ReadPageInfo> pageInfos = pageManager.getPageBuff();
        int pageCount = pageInfos.size();
        for (int i = 0; i < pageCount; i++) {
            ReadPageInfo readPageInfo = pageInfos.get(i);
            if (readPageInfo.getChapterId() == buffId) {
                List<TextLine> lines = readPageInfo.getPages();
                for (TextLine line : lines) {
                    if (ElementUtil.isSelectable(line)) {
                        firstSelectedPage = readPageInfo;
                        break;
                    }
                }

                firstSelectedPage = readPageInfo;
                break;
            }
        }

        for (int i = pageCount - 1; i >= 0; i--) {
            ReadPageInfo readPageInfo = pageInfos.get(i);
            if (readPageInfo.getChapterId() == buffId) {
                List<TextLine> lines = readPageInfo.getPages();
                for (int j = lines.size() - 1; j >= 0; j--) {
                    TextLine line = lines.get(j);
                    if (ElementUtil.isSelectable(line)) {
                        lastSelectedPage = readPageInfo;
                        return;
                    }
                }
            }
        }

    }

    /**
     * In page mode a pending replay runs now, after removing any posting of it from the handler,
     * so the selection reflects the last drag before the base class handles the release.
     */
    @Override
    public void onTouchUp(ReadPageInfo curPageInfo) {
        if (delayedRunner != null && !pageManager.isScrollMode()) {
            EngineLog.debug(TAG, "checkNeedShowPopWhenTouchUp runner is not null ");
            handler.removeCallbacks(delayedRunner);
            delayedRunner.run();
        }
        super.onTouchUp(curPageInfo);
    }

    /**
     * Removes the record from the shared note list and posts a notes refresh; null is ignored.
     */
    public void removeNote(BookRecord curBookRecord) {
        if (curBookRecord == null) {
            return;
        }
        com.qq.reader.module.readpage.SelectionController.noteList.remove(curBookRecord);

        postRefresh();
    }

    /**
     * Builds one BookMarkItem from the current note, start from buildPageQuery, end from
     * buildInfoQuery and tag from the note's position, and shows the mark menu with type 1, the
     * value showActionMenu maps to the centred note popup. A current note must exist.
     */
    public final void addMarkFromSelection(ReadPageInfo readPageInfo) {
        BookRecord bookMarkRecord = getCurrentNote();
        BookMarkItem mark = new BookMarkItem();
        mark.mStartPos.set(bookMarkRecord.buildPageQuery());
        mark.mEndPos.set(bookMarkRecord.buildInfoQuery());
        mark.tag = String.valueOf(bookMarkRecord.getPosition());
        showMarkMenu(Collections.singletonList(mark), 1);
    }

    /**
     * Matches pages by reference, so a different object describing the same page returns null.
     */
    @Override
    @Nullable
    public SelectionModel.Highlight getHighlight(ReadPageInfo info) {
        for (SelectionModel.Highlight selInfo : highlights) {
            if (selInfo.page == info) {
                return selInfo;
            }
        }
        return null;
    }

    /**
     * Empty hook called on release in edit mode before the up is handled.
     */
    public void onEditPointMoved(float x, float y, ReadPageInfo curOnPageInfo) {

    }

    // 翻页后按上一次拖动的位置重新计算选区
    private void runDelayedScroll() {
        // The replay needs a current page with a first line; otherwise nothing runs and
        // delayedRunner stays set.
        EngineLog.debug(TAG, "run delay runner start");
        ReadPageInfo pageInfo = pageManager.getCurrentPage();
        if (pageInfo != null) {
            TextLine textLine = pageInfo.getFirstLine();
            if (textLine != null) {
                // The clamp bottom starts at the first line's bottom and becomes the bottom of the
                // last selectable line found scanning up from the page end.
                float lastBottomY = ElementUtil.getBottom(textLine);
                List<TextLine> lines = pageInfo.getPages();
                if (lines != null) {
                    for (int i = lines.size() - 1; i >= 0; i--) {
                        TextLine line = lines.get(i);
                        if (ElementUtil.isSelectable(line)) {
                            lastBottomY = ElementUtil.getBottom(line);
                            break;
                        }
                    }
                }
                // The saved event's raw and page y are pulled up to that bottom, the page-space
                // test including the page's y offset, so the replayed drag lands on text of the
                // new page.
                if (dragState.lastEvent.getRawPoint().y > lastBottomY) {
                    dragState.lastEvent.getRawPoint().y = lastBottomY;
                }
                if (dragState.lastEvent.getPagePoint().y > pageInfo.getOffsetY() + lastBottomY) {
                    dragState.lastEvent.getPagePoint().y = lastBottomY - pageInfo.getOffsetY();
                }
                DragState state = dragState;
                // Replays the saved drag through onScroll against the new current page, clears the
                // runner, then invalidates the popup holder after 80 ms.
                onScroll(state.firstEvent, state.lastEvent, state.distanceX, state.distanceY, pageManager.getCurrentPage());
                delayedRunner = null;
                EngineLog.debug(TAG, "run delay runner end");
                pageManager.getSelPopHolder().postInvalidateDelayed(80L);
            }
        }
    }

    public final Runnable createDelayedRunner() {
        return () -> runDelayedScroll();
    }

    /**
     * Page-mode hold-to-turn. When the finger is on or past the last selectable visible line and
     * the selection ends there, a next-page message is posted for 800 ms later, unless this page
     * is the chapter's last selected page, which stops the turn. The first line does the same
     * towards the previous page. Touching neither removes any pending message. Returns true only
     * when a message was already waiting.
     */
    public final boolean handleTurnPage(TouchEvent event, final ReadPageInfo pageInfo) {
        TextLine firstLine = findFirstSelectableLine(pageManager.getFirstCompletelyVisibleLine());
        TextLine lastLine = findLastSelectableLine(pageManager.getLastCompletelyVisibleLine());

        if (lastLine != null
                && isTouchOnLastLine(event, lastLine)) {
            if (pageInfo == lastSelectedPage) {
                pageTurner.stopTurn(-1);
                return false;
            } else if (isTurnPageAllowed()) {
                if (selectionInfos.size() == 1) {
                    return false;
                } else if (endPoint.page == selectionInfos.get(selectionInfos.size() - 1).page) {
                    return false;
                }
            }
            if (handler.hasMessages(WAITING_TURN_PAGE)) {
                return true;
            }
            // canTurnToNextPage may itself stop or cancel the turner before returning false.
            boolean canTurnToNextPage = canTurnToNextPage(pageInfo);
            if (canTurnToNextPage) {
                // prepareTurn(1) marks the next-page direction; arg1 carries the direction and obj
                // the touched page for handleMessage.
                pageTurner.prepareTurn(1);
                Message message = handler.obtainMessage(WAITING_TURN_PAGE);
                message.arg1 = 1;
                message.obj = pageInfo;
                ReaderLog.info(TAG, "handleTurnPage: send message next page！turnPageCount：" + turnPageCount);
                handler.sendMessageDelayed(message, 800);
            }
        } else if (firstLine != null
                && isTouchOnFirstLine(event, firstLine)) {
            if (pageInfo == firstSelectedPage) {
                pageTurner.stopTurn(1);
                return false;
            } else if (isTurnPageAllowed()) {
                if (selectionInfos.size() == 1 || endPoint.page == selectionInfos.get(0).page) {
                    return false;
                }
            }
            if (handler.hasMessages(WAITING_TURN_PAGE)) {
                return true;
            }

            boolean canTurnToPrePage = canTurnToPrePage(pageInfo);
            if (canTurnToPrePage) {
                pageTurner.prepareTurn(-1);
                Message message = handler.obtainMessage(WAITING_TURN_PAGE);
                message.arg1 = -1;
                message.obj = pageInfo;
                ReaderLog.info(TAG, "handleTurnPage: send message pre page");
                handler.sendMessageDelayed(message, 800);
            }
        } else {
            ReaderLog.info(TAG, "handleTurnPage: removeMessages————WAITING_TURN_PAGE");
            handler.removeMessages(WAITING_TURN_PAGE);
        }

        return false;
    }

    /**
     * Compares chapter ids, not page objects: true for any page of the chapter of the first page
     * selection, false when there is no selection info or a page is null.
     */
    public final boolean isSameAsFirstSelectedPage(ReadPageInfo pageInfo) {

        return pageInfo != null && (!selectionInfos.isEmpty()) && selectionInfos.get(0) != null &&
                selectionInfos.get(0).page != null
                && pageInfo.getChapterId() == selectionInfos.get(0).page.getChapterId();
    }

    /**
     * Looks up the page after this one in the page buffer. A next page from another chapter stops
     * the turn and returns false; otherwise the turner decides with the count the turn would
     * reach, so turnPageCount 2 asks canTurn(3, next). A missing next page or a refusal cancels
     * the turn with -1.
     */
    public final boolean canTurnToNextPage(ReadPageInfo pageInfo) {
        List<ReadPageInfo> pageInfos = pageManager.getPageBuff();
        ReadPageInfo nextPage = null;
        if (pageInfos != null) {
            int cur = pageInfos.indexOf(pageInfo);
            if (pageInfos.size() > ++cur) {
                nextPage = pageInfos.get(cur);
            }
        }

        if (nextPage != null
                && pageInfo.getChapterId() != nextPage.getChapterId()) {
            pageTurner.stopTurn(-1);
            return false;
        }
        EngineLog.debug(TAG, "check can turn page next pageCount =" + turnPageCount);
        if (nextPage != null && pageTurner.canTurn(Math.abs(turnPageCount + 1), nextPage)) {
            return true;
        }
        pageTurner.cancelTurn(-1);
        return false;
    }

    /**
     * Mirror for the previous page, asking canTurn with the absolute value of count - 1, so count
     * 0 gives 1; a page not in the buffer has index -1 and therefore no previous page.
     */
    public final boolean canTurnToPrePage(ReadPageInfo pageInfo) {
        List<ReadPageInfo> pageInfos = pageManager.getPageBuff();
        ReadPageInfo prePage = null;
        if (pageInfos != null) {
            int cur = pageInfos.indexOf(pageInfo) - 1;
            if (cur >= 0) {
                prePage = pageInfos.get(cur);
            }
        }

        if (prePage != null
                && pageInfo.getChapterId() != prePage.getChapterId()) {
            pageTurner.stopTurn(1);
            return false;
        }
        EngineLog.debug(TAG, "check can turn page pre pageCount =" + turnPageCount);
        if (prePage != null && pageTurner.canTurn(Math.abs(turnPageCount - 1), prePage))
            return true;
        pageTurner.cancelTurn(1);
        return false;
    }

    /**
     * The line's head rect is stretched to -10000 on the left and top, so any point left of its
     * right edge and above its bottom counts. It is a hit only when the first selected rect lies
     * inside the unstretched head rect; without an active selection the result is false.
     */
    public final boolean isTouchOnFirstLine(TouchEvent event, TextLine firstLine) {
        boolean isOnFirstLine = false;

        Rect rect = ElementUtil.getHeadRect(firstLine);
        rect.left = -10000;
        rect.top = -10000;
        int x = (int) event.getPagePoint().x;
        int y = (int) event.getPagePoint().y;
        if (activeSelection != null
                && !activeSelection.rects.isEmpty()) {
            Rect firstSelectedRect = activeSelection.rects.get(0).rect;
            isOnFirstLine = ElementUtil.getHeadRect(firstLine).contains(firstSelectedRect)
                    && rect.contains(x, y);
        }

        return isOnFirstLine;
    }

    /**
     * Mirror of isTouchOnFirstLine: the tail rect is stretched 10000 right and down, and the hit
     * also needs the last selected rect to contain the line's tail rect.
     */
    public final boolean isTouchOnLastLine(TouchEvent event, TextLine lastLine) {
        int x = (int) event.getPagePoint().x;
        int y = (int) event.getPagePoint().y;
        boolean isOnLastLine = false;

        Rect rect = ElementUtil.getTailRect(lastLine);
        rect.right += 10000;
        rect.bottom += 10000;

        if (activeSelection != null
                && !activeSelection.rects.isEmpty()) {
            Rect lastSelectedRect = activeSelection.rects.get(activeSelection.rects.size() - 1).rect;
            isOnLastLine = lastSelectedRect.contains(ElementUtil.getTailRect(lastLine))
                    && rect.contains(x, y);
        }

        return isOnLastLine;
    }

    /**
     * Walks the current page's lines from the end; once the given line is passed, the first
     * selectable line met is returned, so the result is that line or the nearest selectable one
     * above it. Null when the argument is null, the line is not on the current page, or nothing
     * selectable lies at or above it.
     */
    @Nullable
    public final TextLine findLastSelectableLine(ChapterRequest pageLine) {
        if (pageLine == null) return null;
        boolean selectedBelow = false;
        ReadPageInfo page = pageManager.getCurrentPage();
        List<TextLine> lines = page.getPages();
        for (int i = lines.size() - 1; i >= 0; i--) {
            TextLine textLine = lines.get(i);
            if (textLine == pageLine.line) {
                selectedBelow = true;
            }
            if (selectedBelow && ElementUtil.isSelectable(textLine)) {
                return textLine;
            }
        }
        return null;
    }

    /**
     * Returns the first selectable line of the current page at or after the given visible line, or
     * null when it is null, not on the current page, or no selectable line follows it.
     */
    public final TextLine findFirstSelectableLine(ChapterRequest lastCompletelyVisibleLine) {
        if (lastCompletelyVisibleLine == null) return null;
        boolean selectedBelow = false;
        ReadPageInfo page = pageManager.getCurrentPage();
        List<TextLine> lines = page.getPages();
        for (int i = 0; i < lines.size(); i++) {
            TextLine textLine = lines.get(i);
            if (textLine == lastCompletelyVisibleLine.line) {
                selectedBelow = true;
            }
            if (selectedBelow && ElementUtil.isSelectable(textLine)) {
                return textLine;
            }
        }
        return null;
    }

    /**
     * Sums lineCount over all page selections; the scroll tasks give this to the turner's
     * canScroll.
     */
    public int getSelectedLineCount() {
        int count = 0;
        for (SelectionLayout.PageSelection sel : selectionInfos) {
            count += sel.lineCount;
        }
        EngineLog.info(TAG, "selected line count:" + count);
        return count;
    }

    /**
     * Leaves isEndPointMoved equal to the TouchPointUtil.isMoved result for the start point and
     * the new point.
     */
    public void updateEndpointState(PointF point, ReadPageInfo pageInfo) {
        SelectionModel.SelectionPoint start = startPoint;
        if (pageInfo != start.page)
            isEndPointMoved = true;
        isEndPointMoved = TouchPointUtil.isMoved(start.point, point.x, point.y);
    }

    /**
     * addMarkWithText and getMarkText cast selectionBridge to BookMarkLineManager, so the bridge
     * in use must be this type.
     */
    @Override
    public SelectionBridge createSelectionBridge() {
        return new BookMarkLineManager();
    }

    /**
     * Always allows selection, remembers the bounds and mark items of the last action menu, opens
     * the matching popup, and saves a note from the remembered first item.
     */
    public class BookMarkLineManager implements SelectionBridge {
        public SelectionBounds info;
        /**
         * Items from the last showActionMenu; saveBookMark reads the first, and getRemarkText
         * returns its selected content or null when the list is null or empty.
         */
        public List<BookMarkItem> item = null;

        public BookMarkLineManager() {
        }

        @Override
        public boolean canSelect() {
            return true;
        }

        @Override
        public void onHideMarkPop() {
            SelectionController.this.dismissPopups();
            SelectionController.this.onMenuDismissed();
        }

        /**
         * Type 0 anchors the quote popup to the selection bounds, type 1 centres the note popup,
         * other types show nothing; it returns true in every case.
         */
        @Override
        public boolean showActionMenu(int type,
                                      SelectionBounds curInfo,
                                      List<BookMarkItem> result,
                                      BookMarkHolder onActionListener,
                                      SelectionModel.SelectionSnapshot mSelectionInfo) {
            info = curInfo;
            item = result;
            if (type == 0) {
                copyPopup.show(curInfo);
            } else if (type == 1) {
                notePopup.showCentered();
            }
            return true;
        }

        @Override
        public void onStartSelect() {
        }

        @Override
        public List<BookMarkItem> queryBookMarks(String userId, long bookId) {
            return null;
        }

        @Override
        public void onBookMarksLoaded(List<BookMarkItem> bookList) {
        }

        /**
         * Needs a non-empty item list from showActionMenu. The range is normalised, then chapter
         * positions come from the TextPositions for TXT books with a positive net id, or from the
         * activity's getChapterPageOffsets, index 0 the chapter and 1 the offset, otherwise.
         * Popups are dismissed at once while the insert runs on a database task.
         */
        public void saveBookMark(final String remarkTxt) {
            final QRBook bookInfo = SelectionController.this.readerView.getBookInfo();
            BookMarkItem mark = item.get(0);
            final TextPosition s = mark.mStartPos;
            final TextPosition e = mark.mEndPos;
            com.qq.reader.module.readpage.SelectionController.normalizeRange(s, e);

            int[] sP = null;
            int[] eP = null;
            int startChapterIdSEx = 0;
            long start = 0;
            int endChapterIdExE = 0;
            long end = 0;

            // The user id is read on the calling thread and is null when not logged in.
            final String finalUserid = ServiceLocator.getService(LoginService.class).isLogin()
                    ? ServiceLocator.getService(LoginService.class).getLoginUIN() : null;

            if (bookInfo.getBookNetId() > 0
                    && (bookInfo instanceof QRTxtBook)) {
                startChapterIdSEx = s.getChapterIndex();
                start = s.getChapterOffset();
                endChapterIdExE = e.getChapterIndex();
                end = e.getChapterOffset();
            } else {
                sP = ((ReaderPageActivity) SelectionController.this.context).getChapterPageOffsets(s.getOffset(), false);
                eP = ((ReaderPageActivity) SelectionController.this.context).getChapterPageOffsets(e.getOffset(), false);
                startChapterIdSEx = sP[0];
                start = sP[1];
                endChapterIdExE = eP[0];
                end = eP[1];
            }

            final long finalS = s.getOffset();
            final long finalE = e.getOffset();
            final String finalAuthor = bookInfo.getAuthor();
            // One timestamp serves the note row, the in-memory record and the sync update.
            final long dateTime = System.currentTimeMillis();

            final int finalStartChapterIdSEx = startChapterIdSEx;
            final long finalStart = start;
            final int finalEndChapterIdExE = endChapterIdExE;
            final long finalEnd = end;
            TaskScheduler.getInstance().addTask(new ReaderDBTask() {
                @Override
                public void run() {

                    if (null == bookInfo)
                        return;
                    long bookId = bookInfo.getBDBookId();
                    final String localBookName = bookInfo.getBookShortName();
                    // addNote's result becomes the record id; only a positive value adds the
                    // record to the shared note list, updates sync and schedules the UI cleanup.
                    long err = NoteDbHandle.getInstance().addNote(finalUserid, finalS, finalE, getRemarkText(), remarkTxt,
                            bookId,
                            localBookName, dateTime, finalStartChapterIdSEx, finalStart, finalEndChapterIdExE, finalEnd, bookInfo.getBookNetId(), getReadTypeForNote(), finalAuthor);
                    if (err > 0) {
                        BookRecord record = new BookRecord(err, bookId, localBookName, finalS + "", finalE + "",
                                getRemarkText(), remarkTxt, dateTime, finalStartChapterIdSEx, finalStart, finalEndChapterIdExE, finalEnd, bookInfo.getBookNetId(), getReadTypeForNote());
                        record.setAuthor(finalAuthor);
                        // Read type 1 marks the record as local.
                        if (readerView.getReadType() == 1) {
                            record.setLocal(true);
                        }
                        com.qq.reader.module.readpage.SelectionController.noteList.add(record);

                        NoteSyncHandle.getInstance().updateRecord(finalUserid, bookInfo.getBookNetId(),
                                0L, dateTime, false);
                        View view = readerView;
                        if (view != null) {
                            // Posted to the reader view so dismissing, cancelling and refreshing
                            // run on the UI thread.
                            view.post(new Runnable() {
                                @Override
                                public void run() {
                                    dismissPopups();
                                    onMenuDismissed();
                                    cancelSelection();
                                    readerView.refreshNotes();
                                }
                            });
                        }
                    }
                }
            });
            dismissPopups();
            onMenuDismissed();
        }

        @Override
        public void onCancelSelect() {
            SelectionController.this.dismissPopups();
        }

        public String getRemarkText() {
            if (item != null && item.size() != 0)
                return item.get(0).markSelectedContent;
            return null;
        }
    }

    /**
     * Text becomes the note's remark; the share button passes null.
     */
    public final void addMarkWithText(String text) {
        ((BookMarkLineManager) selectionBridge).saveBookMark(text);
    }

    /**
     * Saves the selection as a note whose remark is remarkText; text is not used.
     */
    @Override
    public void onTextEventWithValue(final String text, final String remarkText) {
        addMarkWithText(remarkText);
    }

    /**
     * Needs a book with a positive net id, otherwise a toast is shown and nothing is shared. The
     * title wraps the short name in 《》 followed by 笔记, the summary is noteText, and biz type 12
     * with the note share URL goes to the share service; context must be an Activity.
     */
    public final void shareNote() {
        QRBook book = readerView.getBookInfo();
        if (book == null) return;
        long bookNetId = book.getBookNetId();
        if (bookNetId <= 0) {
            ReaderToast.makeCharText(context, CommonUtility.getString(R.string.i2), Toast.LENGTH_SHORT).show();
            return;
        }
        String title = "《" + book.getBookShortName() + "》" + "笔记";
        String bid = String.valueOf(bookNetId);
        String summary = noteText;
        String targetUrl = StringConstants.NOTE_SHARE_URL;
        int biz = 12;
        ShareDialogParams params = new ShareDialogParams.ShareInfoBuilder().setBookId(bid)
                .setTitle(title).setSummary(summary).setUrl(targetUrl).setBizType(biz).build();
        ServiceLocator.getService(ShareService.class).showShareDialog((Activity) context, params);
    }

    /**
     * Only reports the given monitor event id through the reader view, doing nothing without a
     * view; the clipboard write happens in the copy handler.
     */
    public final void copyToClipboard(String eventId) {
        ReaderPageScrollContentView view = readerView;
        if (view == null) {
            return;
        }
        view.reportMonitorEvent(eventId);
    }

    public final BookRecord getCurrentNote() {
        return readerView.getMarkController().getCurrentNote();
    }

    public final Paint getTextPaint() {
        return readerView.getPagePaint().getPaint();
    }

    /**
     * Selected text of the first item from the last action menu, or null.
     */
    public final String getMarkText() {
        return ((BookMarkLineManager) selectionBridge).getRemarkText();
    }

    /**
     * Runs the delayed turn on the main thread: positive arg1 turns to the next page and anything
     * else to the previous, with obj as the page the finger was on; other what-codes are not
     * handled.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case WAITING_TURN_PAGE:
                if (msg.arg1 > 0) {
                    ReaderLog.info(TAG, "start turn next page by msg");
                    ReadPageInfo pageInfo = (ReadPageInfo) msg.obj;
                    turnToNextPageScroll(pageInfo);
                } else {
                    ReaderLog.info(TAG, "start turn pre page by msg");
                    ReadPageInfo pageInfo = (ReadPageInfo) msg.obj;
                    turnToPrePageScroll(pageInfo);
                }
                return true;
            default:
                break;
        }
        return false;
    }

    public boolean isInEditModeFlag() {
        return isInEditMode;
    }

    public boolean isMarkPopShowing() {
        return markPopShowing;
    }

    /**
     * Returns 2 for read type 3 or any EPUB book and 1 otherwise; the value is stored with each
     * note.
     */
    public final int getReadTypeForNote() {
        QRBook info = readerView.getBookInfo();
        int type = 1;
        if (readerView.getReadType() == 3
                || (info instanceof QREPubBook)) {
            type = 2;
        }
        return type;
    }

}
