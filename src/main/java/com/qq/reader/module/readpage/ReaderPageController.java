/*
 * Keeps the reader page's status in a ReadState and turns it into decisions: whether a key or
 * touch is handled, whether touches are intercepted, and which ReadPageCallback method
 * dispatchStatusAction calls. setStatus records the previous status and notifies the page callback
 * and each StatusListener, while resetStatus changes the value through setStatusOf with neither.
 * On chapter-end and auto-flip pages, touches on the pay info view become action codes, some also
 * reported as statistics events, and go to onKeyAction. A WeakHandler forwards one message code to
 * the MessageCallback.
 */
package com.qq.reader.module.readpage;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.qq.reader.bookhandle.online.ReadOnlineResult;
import com.qq.reader.common.monitor.v1.StatEvent2;
import com.qq.reader.common.utils.CommonConfig;
import com.qq.reader.common.utils.CommonUtility;
import com.qq.reader.core.utils.WeakHandler;
import com.qq.reader.talmero.R;
import com.qq.reader.talmero.kernel.PageIndex;
import com.qq.reader.view.animation.AnimationProvider;
import com.tencent.mars.xlog.Log;

import app.config7.ReaderConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * 阅读页控制器 - 管理阅读页面的状态和用户交互。
 *
 * <p>核心职责：
 *
 * <ul>
 *   <li>管理阅读页面的状态
 *   <li>处理用户的交互事件（按键、触摸等）
 *   <li>协调页面支付信息显示和广告曝光
 *   <li>维护状态监听器和消息回调
 * </ul>
 *
 */
public class ReaderPageController implements Handler.Callback {

    /**
     * Both constructors create it through createState.
     */
    public ReadState state;
    public OnlinePayPageInfoView payInfoView;
    public ActiveExposureView exposureView;
    public MessageCallback messageListener = null;
    /**
     * Only the no-argument constructor creates it; with the boolean constructor it stays null.
     */
    public WeakHandler handler;
    public ReadPageCallback pageCallback = null;
    /**
     * setStatus notifies these in list order and skips null entries.
     */
    public List<StatusListener> statusListeners = new ArrayList<>();

    /**
     * 构造函数 - 初始化控制器。
     */
    public ReaderPageController() {

        // The handler calls back into handleMessage on this controller.
        handler = new WeakHandler(this);
        createState();

    }

    /**
     * 构造函数 - 初始化控制器，不创建 Handler。
     *
     * @param noHandler 未使用
     */
    public ReaderPageController(boolean noHandler) {

        // No handler is made here, so handler stays null.
        createState();

    }

    /**
     * 处理消息回调。
     *
     * @param msg Handler消息对象
     * @return 始终返回false
     */
    @Override
    public boolean handleMessage(Message msg) {

        switch (msg.what) {
            // Only this message code is forwarded, with arg1 as the code handed to onMessageCode;
            // any other message is ignored.
            case 65543: {

                if (messageListener != null) {
                    messageListener.onMessageCode(msg.arg1);

                }

                break;

            }

            default: {
                break;

            }

        }

        return false;

    }

    /**
     * 无效化支付信息视图（触发重绘）。
     */
    public void invalidateView() {

        if (payInfoView != null) {
            payInfoView.invalidate();

        }

    }

    /**
     * 判断是否应该拦截触摸事件。
     *
     * <p>只有在正常状态时才交给页面回调判断。
     *
     * @return true表示拦截触摸事件
     */
    public boolean shouldInterceptTouch() {

        // Outside the normal status, or with no page callback, touches are not intercepted.
        if (state.getStatus() == ReadState.STATUS_NORMAL) {
            return pageCallback != null && pageCallback.canHandleTouch();

        }

        return false;

    }

    /**
     * 执行当前状态对应的动作。
     *
     * <p>根据不同的状态，执行相应的页面回调操作。
     */
    public void dispatchStatusAction() {

        // Statuses without a case (ignore, normal, reset, show-next, download) do nothing, and so
        // does any status when no page callback is set.
        switch (state.getStatus()) {
            case ReadState.STATUS_ERROR: {

                if (pageCallback != null) {
                    pageCallback.onError();

                }

                break;

            }

            case ReadState.STATUS_CHAPTER_LOADING: {

                if (pageCallback != null) {
                    pageCallback.onChapterLoading();

                }

                break;

            }

            case ReadState.STATUS_AUTO_FLIP: {

                if (pageCallback != null) {
                    pageCallback.onAutoFlip();

                }

                break;

            }

            case ReadState.STATUS_CHAPTER_END: {

                if (pageCallback != null) {
                    pageCallback.onPageChapterEnd();

                }

                break;

            }

            case ReadState.STATUS_BACK: {

                if (pageCallback != null) {
                    pageCallback.onBackPressed();

                }

                break;

            }

            case ReadState.STATUS_REFRESH: {

                if (pageCallback != null) {
                    pageCallback.onPageRefresh();

                }

                break;

            }

            case ReadState.STATUS_PAGE_JUMP: {

                if (pageCallback != null) {
                    pageCallback.onPageJump();

                }

                break;

            }

            default: {
                break;

            }

        }

    }

    /**
     * 判断是否应该处理按键事件。
     *
     * <p>只在正常状态下处理。音量键只在启用音量键翻页且动画模式不为3时生效。
     *
     * @param keyCode 按键代码
     * @param event   按键事件对象
     * @return true表示应该处理该按键事件
     */
    public boolean shouldHandleKeyEvent(int keyCode, KeyEvent event) {

        if (state.getStatus() == ReadState.STATUS_IGNORE) {
            return false;

        }

        // && binds tighter than ||: any key but volume up or down is handled, and a volume key
        // only when volume-key paging is on and the animation mode is not 3. For example, volume
        // down with paging on and mode 1 gives true, and with mode 3 gives false.
        if (state.getStatus() == ReadState.STATUS_NORMAL) {
            return keyCode != KeyEvent.KEYCODE_VOLUME_UP
                    && keyCode != KeyEvent.KEYCODE_VOLUME_DOWN
                    || CommonConfig.getVolumeKeyTurnPage()
                    && CommonConfig.getAnimMode() != 3;

        }

        // Every other status rejects keys.
        return false;

    }

    /**
     * 处理触摸事件。
     *
     * <p>根据当前状态和动画提供者，决定是否处理触摸事件。
     *
     * @param event 触摸事件对象
     * @param provider 动画提供者，用于判断动画状态
     * @return true表示事件已被处理
     */
    public boolean handleTouchEvent(MotionEvent event, AnimationProvider provider) {

        // Statuses without a case, namely reset and error, fall to the default and report the
        // touch as handled.
        switch (state.getStatus()) {
            case ReadState.STATUS_IGNORE: {
                return false;

            }

            case ReadState.STATUS_NORMAL: {
                // provider is dereferenced only here; a normal page takes touches only while no
                // page animation runs.
                return !provider.isAnimating();

            }

            case ReadState.STATUS_CHAPTER_LOADING:
            case ReadState.STATUS_BACK:
            case ReadState.STATUS_REFRESH:
            case ReadState.STATUS_PAGE_JUMP:
            case ReadState.STATUS_SHOW_NEXT:
            case ReadState.STATUS_DOWNLOAD: {
                return false;

            }

            case ReadState.STATUS_CHAPTER_END:
            case ReadState.STATUS_AUTO_FLIP: {

                // On these two statuses, touches are handled only while the pay info view is
                // showing; otherwise the result is false.
                if (payInfoView != null && payInfoView.isShowing()) {

                    // The exposure view sees the touch first, and any result other than -1
                    // consumes it before the pay buttons are checked.
                    if (exposureView != null
                            && exposureView.handleTouch(event) != -1) {
                        return true;

                    }

                    // Book and chapter ids stay null and progress empty without an online result;
                    // these values feed only the statistics events below.
                    String chapterId = null;
                    String payProgressTxt = "";
                    String bookId = null;
                    if (state != null) {
                        payProgressTxt = String.valueOf(state.getReadProgress());
                        if (state.getOnlineResult() != null) {
                            bookId = String.valueOf(state.getOnlineResult().getBookId());
                            chapterId = String.valueOf(state.getOnlineResult().chapterId);
                        }

                    }

                    // -1 means no button was hit, and the touch then falls through to return
                    // false.
                    int retType = payInfoView.getTouchedButton(event);
                    int action = event.getAction();

                    // A touch on a button is consumed on every action, but the callback fires only
                    // on ACTION_UP, so presses and moves over a button do nothing more.
                    if (retType != -1) {

                        if (action == MotionEvent.ACTION_UP && pageCallback != null) {
                            int payAction = -1;

                            // A button code without a case leaves payAction at -1, which is still
                            // passed to onKeyAction.
                            switch (retType) {
                                case 1000: {
                                    payAction = 1000;
                                    break;
                                }
                                case 1001: {
                                    payAction = 1001;
                                    break;
                                }
                                case 1002: {
                                    payAction = 1002;
                                    break;
                                }
                                case 1003: {
                                    payAction = 1003;
                                    break;
                                }
                                case 1004: {
                                    payAction = 1004;
                                    break;
                                }
                                case 1005: {
                                    // Button 1005 also reports a reading/entry event of type
                                    // YChange with book id, chapter id and progress as the
                                    // position.
                                    new StatEvent2.StatEventBuilder("reading")
                                        .setColumnId("entry")
                                        .setDataType("YChange")
                                        .setBookId(bookId)
                                        .setChapterId(chapterId)
                                        .setPosition(payProgressTxt).build()
                                        .report();
                                    payAction = 1005;
                                    break;
                                }
                                case 1006: {
                                    payAction = 1006;
                                    break;
                                }
                                case 1008: {
                                    payAction = 1007;
                                    break;
                                }
                                case 1009: {
                                    // Button 1009 reports an NChange event with no chapter id and
                                    // with progress as the extra position.
                                    new StatEvent2.StatEventBuilder("reading")
                                        .setColumnId("entry")
                                        .setDataType("NChange")
                                        .setBookId(bookId)
                                        .setExtraPosition(payProgressTxt)
                                        .build().report();
                                    payAction = 1009;
                                    break;
                                }
                                default:
                                    break;

                            }

                            pageCallback.onKeyAction(payAction);

                        }

                        return true;

                    }

                }

                return false;

            }

            default: {
                // Reached for reset and error.
                return true;

            }

        }

    }

    /**
     * 重置状态。
     *
     * <p>如果当前状态为STATUS_IGNORE，将其改为STATUS_RESER。
     */
    /** The reader asked to go on to the next chapter by itself (the auto-flip state). */
    public void onAutoFlip() {
        // Goes through setStatus, so callbacks and listeners hear of it only when the status
        // actually changes.
        setStatus(ReadState.STATUS_AUTO_FLIP);
    }

    /** The chapter download the pay page waits for goes on. */
    public void resumeDownload() {
        setStatus(ReadState.STATUS_DOWNLOAD);
    }

    public void resetStatus() {

        // Only ignore is changed, to reset. setStatusOf skips updateStatus, so previousStatus
        // keeps its old value and no callback or listener is told.
        if (ReadState.getStatusOf(state) == ReadState.STATUS_IGNORE) {
            ReadState.setStatusOf(state, ReadState.STATUS_RESER);

        }

    }

    /**
     * 支付页的购买方式：1 为余额充足时自动购买下一章，其他值为每章手动购买。
     */
    public static class PayConfig {
        public static final int PAY_MODE_AUTO = 1;
        /**
         * Defaults to 0, so a new PayConfig counts as manual pay until it is set to 1; any value
         * other than 1 is manual.
         */
        public int payMode;

        public void setPayMode(int payMode) {
            this.payMode = payMode;
        }

        public boolean isManualPay() {
            return payMode != PAY_MODE_AUTO;
        }
    }

    /**
     * One PayConfig per controller; being final, the getter always returns the same object.
     */
    public final PayConfig payConfig = new PayConfig();

    public PayConfig getPayConfig() {
        return payConfig;
    }

    /**
     * 刷新支付信息视图。
     */
    public void refreshPayInfo() {

        // Does nothing until setPayInfoView has supplied a view.
        if (payInfoView != null) {
            payInfoView.refresh();

        }

    }

    /**
     * 设置支付信息项的文字颜色。
     *
     * @param color 文字颜色值
     */
    public void setPayInfoTextColor(int color) {

        if (payInfoView != null) {
            payInfoView.setTextColor(color);

        }

    }

    /**
     * 获取批量购买按钮标签。
     *
     * @return 批量购买标签文本。如果配置为空，返回默认值"批量购买章节"
     */
    public static String getBatchBuyLabel() {

        // The configured text is read twice; a null or empty value falls back to the fixed label.
        return TextUtils.isEmpty(ReaderConfig.getBulkPurchaseBtnStr())
                ? "批量购买章节"
                : ReaderConfig.getBulkPurchaseBtnStr();

    }

    /**
     * 获取购买按钮标签。
     *
     * @return 购买标签文本。如果配置为空，返回默认字符串资源
     */
    public static String getBuyLabel() {

        // Same fallback, but to a string resource instead of a literal.
        return TextUtils.isEmpty(ReaderConfig.getChargeBtnStr())
                ? CommonUtility.getStringById(R.string.b3)
                : ReaderConfig.getChargeBtnStr();

    }

    /**
     * 获取订阅按钮标签。
     *
     * @return 订阅标签文本。如果配置为空，返回默认字符串资源
     */
    public static String getSubscribeLabel() {

        return TextUtils.isEmpty(ReaderConfig.getOpenVipBtnStr())
                ? CommonUtility.getStringById(R.string.M2)
                : ReaderConfig.getOpenVipBtnStr();

    }

    /**
     * 设置运行状态。
     *
     * <p>如果状态发生变化，会记录之前的状态，并通知所有监听器和页面回调。
     *
     * @param status 新的运行状态值
     */
    public void setStatus(int status) {

        Log.i("reader_start", "setStatus status=" + status);
        // Setting the status it already has does nothing: previousStatus, the page callback and
        // the listeners are all left alone. On a change the page callback is told before the
        // listeners.
        if (ReadState.getStatusOf(state) != status) {
            // Example: going from normal to chapter end leaves previous at 1000 and current at
            // 1003.
            state.updateStatus(status);

            if (pageCallback != null) {
                pageCallback.onStatusChanged();

            }

            for (StatusListener listener : statusListeners) {
                if (listener != null) {
                    listener.onStatusUpdate(status);

                }

            }

        }

    }

    /**
     * 设置主动曝光实现者。
     *
     * @param exposureView 主动曝光视图实现者
     */
    public void setExposureView(ActiveExposureView exposureView) {

        // A null exposure view skips the exposure check in handleTouchEvent.
        this.exposureView = exposureView;

    }

    /**
     * 设置支付信息视图。
     *
     * @param infoView 支付信息视图
     */
    public void setPayInfoView(OnlinePayPageInfoView infoView) {

        // Replaces any earlier view; null turns off pay-button handling, refresh and text colour.
        this.payInfoView = infoView;

    }

    /**
     * 创建阅读状态对象。
     *
     * <p>初始化或重置阅读状态类的实例。
     */
    public void createState() {

        // A fresh ReadState starts in ignore with previous ignore, so keys and touches are refused
        // until setStatus moves it on.
        state = new ReadState();

    }

    /**
     * 获取前一个状态的值。
     *
     * @return 前一个状态的整型值
     */
    public int getPreviousStatus() {

        return state.getPreviousStatus();

    }

    /**
     * 获取阅读状态对象。
     *
     * @return 当前的阅读状态对象
     */
    public ReadState getState() {

        return state;

    }

    /**
     * 获取当前状态的值。
     *
     * @return 当前的状态值（如ReadState.STATUS_*常量）
     */
    public int getCurrentStatus() {

        return state.getStatus();

    }

    /**
     * 检查控制器是否处于活动状态。
     *
     * @return 如果当前状态不是"忽略"状态返回true，否则返回false
     */
    public boolean isActive() {

        // True for every status but ignore, reset and error included.
        return getCurrentStatus() != ReadState.STATUS_IGNORE;

    }

    /** Busy while the state's chapter loads (a failed load is not): Back waits for it. */
    public boolean isBusy() {

        // Reads only the loading flag set through setLoading; the status value is not consulted.
        return state.isLoading();

    }

    /**
     * 设置页面事件回调。
     *
     * @param callback 页面事件回调对象
     */
    public void setPageCallback(ReadPageCallback callback) {

        // A null callback makes dispatchStatusAction, shouldInterceptTouch and the pay-button path
        // do nothing.
        this.pageCallback = callback;

    }

    /**
     * 设置消息回调监听器。
     *
     * @param callback 消息回调对象
     */
    public void setMessageListener(MessageCallback callback) {

        // With null, the forwarded handler message goes unanswered.
        this.messageListener = callback;

    }

    /**
     * 状态监听器 - 监听阅读页状态更新。
     */
    public interface StatusListener {

        /**
         * 状态变化时的回调。
         *
         * @param status 新的状态值
         */
        void onStatusUpdate(int status);

    }

    /**
     * 阅读状态类 - 存储阅读页面的状态信息。
     */
    public static class ReadState {

        // ===== Status 定义 =====
        public static final int STATUS_IGNORE = 999;

        public static final int STATUS_NORMAL = 1000;

        public static final int STATUS_CHAPTER_LOADING = 1001;

        public static final int STATUS_CHAPTER_END = 1003;

        public static final int STATUS_BACK = 1004;

        public static final int STATUS_REFRESH = 1005;

        public static final int STATUS_PAGE_JUMP = 1006;

        public static final int STATUS_RESER = 1007;

        public static final int STATUS_SHOW_NEXT = 1008;

        public static final int STATUS_AUTO_FLIP = 1009;

        public static final int STATUS_DOWNLOAD = 1010;

        public static final int STATUS_ERROR = -1;

        /** 当前状态 */
        public int status;
        /** 上一个状态 */
        public int previousStatus;
        /**
         * isSpecialPage treats styles 12, 13 and 14 as special.
         */
        public int pageStyle;
        public PageIndex pageIndex;
        public int pageCount;
        public int pageIndexValue;

        public String referrer;

        public String source;

        public String tag;

        public String extra;

        public int readProgress;

        public String statusText;

        public boolean loading;

        public boolean finished;

        public int ttsState;

        public String chapterName;

        public String bookName;

        public String bookTitle;

        public int fontSize;

        /**
         * Null until setOnlineResult; the getters that check it return null, false or 0 while it
         * is absent.
         */
        public ReadOnlineResult onlineResult;

        public String sourceFlag;
        
        // ===== 构造函数 ===
        public ReadState() {

            chapterName = "";
            bookTitle = "";
            fontSize = 0;
            referrer = "";
            source = "";
            previousStatus = STATUS_IGNORE;
            pageIndex = PageIndex.current;
            sourceFlag = "0";
            status = STATUS_IGNORE;
            tag = "";
            extra = "";
            pageIndexValue = 0;
            loading = false;
            // status is already ignore at this point, so this call leaves both status and
            // previousStatus at ignore.
            updateStatus(STATUS_IGNORE);

        }

        /**
         * 更新状态和上一个状态。
         *
         * @param status 新的状态值
         */
        public void updateStatus(int status) {

            // Each change made by setStatus passes through here, so previousStatus holds the
            // status before the latest change; repeating a value makes both equal.
            this.previousStatus = this.status;
            this.status = status;

        }

        /**
         * 获取指定状态对象中的status值。
         *
         * @param state 阅读状态对象
         * @return 状态值
         */
        public static int getStatusOf(ReadState state) {

            return state.status;

        }

        /**
         * 设置指定状态对象中的status值，但不修改previousStatus。
         *
         * @param state 阅读状态对象
         * @param status 新的状态值
         */
        public static void setStatusOf(ReadState state, int status) {

            state.status = status;

        }

        // ===== Getter和判断方法 ===
        public boolean isLoading() {

            return loading;

        }

        public String getOnlineTitle() {

            if (onlineResult != null) {
                return onlineResult.getTitle();

            }

            return null;

        }

        public String getOnlineCoverUrl() {

            // A cover URL is returned only when the cover count is positive.
            if (onlineResult != null && onlineResult.getCoverCount() > 0) {
                return onlineResult.getCoverUrl();

            }

            return null;

        }

        public String getOnlineAuthorName() {

            // The author name needs a positive author state.
            if (onlineResult != null && onlineResult.getAuthorState() > 0) {
                return onlineResult.getAuthorName();

            }

            return null;

        }

        public boolean hasOnlineFlag() {

            return onlineResult != null && onlineResult.hasFlag();

        }

        public boolean hasOnlineChapters() {

            return onlineResult != null && onlineResult.getCoverCount() > 0;

        }

        public boolean isFinished() {

            return finished;

        }

        public boolean hasOnlineBook() {

            return onlineResult != null && onlineResult.getAuthorState() > 0;

        }

        public boolean isOnlineLocked() {

            return onlineResult != null && onlineResult.isLocked();

        }

        public boolean isOnlineDownloaded() {

            return onlineResult != null && onlineResult.isDownloaded();

        }

        public boolean isOnlineTrial() {

            return onlineResult != null && onlineResult.isTrial();

        }

        public boolean isOnlineAutoBuy() {

            return onlineResult != null && onlineResult.isAutoBuy();

        }

        public boolean isAutoPay() {
            // False without an online result, as for isOnlineAutoBuy.
            return isOnlineAutoBuy();
        }

        /** The chapter the page state is for: the online result's chapter (0 before one). */
        public int getChapterId() {
            return onlineResult != null ? onlineResult.chapterId : 0;
        }

        public int getChapterIndex() {
            // The index is the chapter id itself, 0 before any online result.
            return getChapterId();
        }

        /** The line the loading or pay page shows (loading, failed, retrying ...). */
        public void setStatusText(String statusText) {
            this.statusText = statusText;
        }

        /** The word on the loading or error page's button (retry, log in ...). */
        public String actionText;

        public void setActionText(String actionText) {
            this.actionText = actionText;
        }

        public String getActionText() {
            return actionText;
        }

        public String getStatusText() {
            return statusText;
        }

        /**
         * The value stored here is what handleTouchEvent reports as the position of the pay-button
         * statistics events.
         */
        public void setProgress(int progress) {
            setReadProgress(progress);
        }

        // ===== Setter方法 =====
        public void setTag(String tag) {

            this.tag = tag;

        }

        public void setExtra(String extra) {

            this.extra = extra;

        }

        public void setChapterName(String chapterName) {

            this.chapterName = chapterName;

        }

        public void setReadProgress(int progress) {

            this.readProgress = progress;

        }

        public void setPageIndex(PageIndex pageIndex) {

            this.pageIndex = pageIndex;

        }

        public void setLoading(boolean loading) {

            this.loading = loading;

        }

        public void setPageCount(int pageCount) {

            this.pageCount = pageCount;

        }

        public void setPageIndexValue(int pageIndexValue) {

            this.pageIndexValue = pageIndexValue;

        }

        public void setSourceFlag(String sourceFlag) {

            this.sourceFlag = sourceFlag;

        }

        public void setPageStyle(int pageStyle) {

            this.pageStyle = pageStyle;

        }

        public void setFinished(boolean finished) {

            this.finished = finished;

        }

        public void setOnlineResult(ReadOnlineResult result) {

            this.onlineResult = result;

        }

        public void setBookTitle(String bookTitle) {

            this.bookTitle = bookTitle;

        }

        public void setFontSize(int fontSize) {

            this.fontSize = fontSize;

        }

        public void setSource(String source) {

            this.source = source;

        }

        public void setReferrer(String referrer) {

            this.referrer = referrer;

        }

        /**
         * Stores into bookName, which getChapterTitle reads back; setBookTitle and getBookTitle
         * use the separate bookTitle field.
         */
        public void setChapterTitle(String title) {

            this.bookName = title;

        }

        public String getTag() {

            return tag;

        }

        public String getExtra() {

            return extra;

        }

        public String getChapterName() {

            return chapterName;

        }

        public int getReadProgress() {

            return readProgress;

        }

        public PageIndex getPageIndex() {

            return pageIndex;

        }

        public int getPageCount() {

            return pageCount;

        }

        public int getPageIndexValue() {

            return pageIndexValue;

        }

        public int getPreviousStatus() {

            return previousStatus;

        }

        public String getSource() {

            return source;

        }

        public String getReferrer() {

            return referrer;

        }

        public String getChapterTitle() {

            return bookName;

        }

        public ReadOnlineResult getOnlineResult() {

            return onlineResult;

        }

        public int getOnlineChapterCount() {

            return onlineResult.getChapterCount();

        }

        public int getOnlineWordCount() {

            return onlineResult.getWordCount();

        }

        public String getBookTitle() {

            return bookTitle;

        }

        public int getFontSize() {

            return fontSize;

        }

        public int getStatus() {

            return status;

        }

        public int getPageStyle() {

            return pageStyle;

        }

        public void setTtsState(int state) {

            this.ttsState = state;

        }

        public int getTtsState() {

            return ttsState;

        }

        public boolean isSpecialPage() {

            // Every other style, the default 0 included, is not special.
            return pageStyle == 12 || pageStyle == 14
                    || pageStyle == 13;

        }

    }

    /**
     * 页面事件回调接口 - 处理阅读页的各种事件。
     */
    public interface ReadPageCallback {

        /**
         * 错误状态回调。
         */
        void onError();

        /**
         * 状态变化的回调。
         */
        void onStatusChanged();

        /**
         * 章节结束事件回调。
         */
        void onPageChapterEnd();

        /**
         * 页面回退事件回调。
         */
        void onBackPressed();

        /**
         * 页面刷新事件回调。
         */
        void onPageRefresh();

        /**
         * 页面跳转事件回调。
         */
        void onPageJump();

        /**
         * 章节加载状态回调。
         */
        void onChapterLoading();

        /**
         * 自动翻页事件回调。
         */
        void onAutoFlip();

        /**
         * Asked by shouldInterceptTouch, and only in the normal status.
         */
        boolean canHandleTouch();

        /**
         * Receives the pay-button action from handleTouchEvent on ACTION_UP, or -1 for a button
         * code without a case.
         */
        void onKeyAction(int type);

        /**
         * The login page's button: logs in, then goes on with the chapter.
         */
        void onLoginRequired();

        /**
         * The failed chapter's page button: asks for the chapter again.
         */
        void onRetry();

    }

    /**
     * 消息回调接口。
     */
    public interface MessageCallback {

        /**
         * 消息回调处理。
         *
         * @param code 消息代码
         */
        void onMessageCode(int code);

    }
}
