/*
 * Renders a newcomer-gift card in the bookstore list. The first data element holds the award state
 * and countdown, and a random run of later elements fills the book slots. shouldShow binds the
 * views, creates a main-looper Handler, draws the claim button and fires the entrance check. The
 * entrance reply is posted to that Handler as a raw string, while the claim reply is parsed in its
 * network callback and its code becomes the message type, so all view changes happen on the UI
 * thread. The countDown deadline, the handler and element 0's award and countdown fields are
 * shared between these steps: setCountDown2 and setAward2 write them before updateAwardView reads
 * them back.
 */
package com.qq.reader.module.bookstore.dataprovider.dataitem;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.bookstore.CardViewHelper;
import app.bookstore.ItemStatReporter;
import app.bookstore.base.BaseDataItem;
import app.login.IntTask;
import app.ad.route.UrlRouter;

import com.qq.reader.ServiceLocator;
import com.qq.reader.activity.ReaderBaseActivity;
import com.qq.reader.bookstore.R;
import com.qq.reader.common.login.LoginService;
import com.qq.reader.common.utils.ChannelChecker;
import com.qq.reader.common.utils.CommonUtility;
import com.qq.reader.common.utils.ImageLoader2;
import com.qq.reader.core.BaseApplication;
import com.qq.reader.core.readertask.TaskScheduler;
import com.qq.reader.core.readertask.tasks.NetTaskListener;
import com.qq.reader.core.readertask.tasks.ReaderProtocolTask;
import com.qq.reader.core.utils.NetworkInterceptUtils;
import com.qq.reader.core.utils.ToastUtil;
import com.qq.reader.entity.bookstore.dataprovider.bean.DataItemBean;
import com.qq.reader.entity.bookstore.dataprovider.bean.DataItemElement;
import com.qq.reader.module.bookstore.dataprovider.protocol.CheckNewcomerTask;
import com.qq.reader.common.readertask.protocol.NewcomerReceiveCardTask;
import com.qq.reader.module.bookstore.utils.BookStoreTracker;
import com.qq.reader.widget.recyclerview.base.BaseViewHolder;
import com.tencent.mars.xlog.Log;

import java.util.List;
import java.util.Random;

import org.json.JSONObject;

/*
 * 新人有礼
 */
public class NewcomerPromotionCard extends BaseDataItem<DataItemBean> {
    /**
     * Countdown or description line, assigned in shouldShow; updateAwardView returns early while
     * it is null.
     */
    public TextView countDownView;
    /**
     * Whole award entry, assigned in shouldShow; the handler shows or hides it from the entrance
     * check's isShow flag, and hides it when the award expires or the countdown runs out.
     */
    public View awardView;
    /**
     * Fewest elements shouldShow accepts: element 0 holds the award state and the rest supply book
     * cards.
     */
    public int minElements=3;
    /**
     * Number of book slots filled by bindBookCards, one fewer than minElements because element 0
     * is never shown as a book.
     */
    public int visibleCards;


    public NewcomerPromotionCard( ) {
        super();
        // Honor or Huawei builds need 4 elements and get three book slots; other builds need 3 and
        // get two.
        if (ChannelChecker.isHonorOrHuawei()) {
            minElements = 4;
        } else {
            minElements = 3;
        }
        visibleCards = minElements - 1;
    }

    /**
     * 拉取入口接口
     */
    public void requestCheckNewcomer() {
        // Asks the server whether to show the entrance; the raw reply goes to sendEntranceResult
        // for parsing on the main thread, and connection errors are only printed.
        CheckNewcomerTask checkNewcomerTask = new CheckNewcomerTask(new NetTaskListener() {
            @Override
            public void onConnectionError(ReaderProtocolTask readerProtocolTask, Exception e) {
                e.printStackTrace();
            }

            @Override
            public void onConnectionRecieveData(ReaderProtocolTask readerProtocolTask, String s, long i) {
                sendEntranceResult(s);
            }
        });
        TaskScheduler.getInstance().addTask(checkNewcomerTask);
    }


    /**
     * Deadline of the claimed award in epoch milliseconds, compared with System.currentTimeMillis;
     * written by setCountDown2 and by updateAwardView from element 0.
     */
    public long countDown;

    /**
     * Splits the remaining whole seconds into days, hours, minutes and seconds, and returns an
     * empty string once the deadline has passed. For 90061 s left: minute 1501 and second 1, then
     * hour 25 and minute 1, then day 1 and hour 1; that is more than a day, so the result is 限时 1天
     * 1小时 1分. For 3661 s the result is 限时 1小时 1分 1秒.
     */
    public final String formatCountDown() {
        long remainTimeSeconds = (countDown - System.currentTimeMillis()) / 1000;
        if (remainTimeSeconds <= 0) {
            return "";
        } else {
            long day = 0;
            long hour = 0;
            long minute = 0;
            long second = 0;
            if (remainTimeSeconds >= 60) {
                minute = remainTimeSeconds / 60;
                second = remainTimeSeconds % 60;
            } else {
                second = remainTimeSeconds;
            }

            if (minute >= 60) {
                hour = minute / 60;
                minute = minute % 60;
            }

            if (hour >= 24) {
                day = hour / 24;
                hour = hour % 24;
            }

            // Above a full day the seconds are dropped and days are shown; otherwise days are left
            // out and seconds are shown.
            if (remainTimeSeconds > 24 * 60 * 60) {
                return "限时 " + day + "天 " + hour + "小时 " + minute + "分";
            } else {
                return "限时 " + hour + "小时 " + minute + "分 " + second + "秒";
            }
        }
    }


    public Handler handler;

    /**
     * Posts the entrance reply as a WHAT_CHECK_ENTRANCE message; an empty reply is sent without
     * obj, and the handler then does nothing. Once releaseHandler has cleared the handler, nothing
     * is posted.
     */
    public final void sendEntranceResult(String str) {
        try {
            if (handler != null) {
                Message msg = Message.obtain();
                msg.what = MSG_WHAT.WHAT_CHECK_ENTRANCE;
                if (!TextUtils.isEmpty(str)) {
                    msg.obj = str;
                }
                handler.sendMessage(msg);
            }
        } catch (Exception e) {
            Log.d("NewcomerPromotionCard", e.getMessage());
        }
    }

    /**
     * Message types for the handler. The first four match the claim response codes, because
     * handleAwardResponse uses that code directly as message.what; the last three are posted by
     * this class itself.
     */
    interface MSG_WHAT {
        int WHAT_AWARD_SUCCESS = 100;
        int WHAT_SHOW_TOAST = 0;
        int WHAT_AWARD_EXPIRE = -101;
        int WHAT_AWARD_FAIL = -1;
        int WHAT_COUNT_DOWN = 1000000;

        int WHAT_CHECK_ENTRANCE = 2000000;

        int WHAT_REFRESH_REQUEST = 3000000;

    }

    /**
     * With no title the row is hidden. Otherwise the row and divider are shown, the text is set,
     * and a click on the row reports J_221 and starts the claim flow.
     */
    public final void bindTitle(final Activity activity, View titleView, TextView titleTextView, View line) {
        if (titleView == null) {
            return;
        }
        if (TextUtils.isEmpty(getData().getTitle())) {

            if (titleView.getVisibility() == View.VISIBLE) {
                titleView.setVisibility(View.GONE);
            }
        } else {
            if (titleView.getVisibility() == View.GONE) {
                titleView.setVisibility(View.VISIBLE);
            }
            line.setVisibility(View.VISIBLE);
            titleTextView.setText(getData().getTitle());
            titleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ItemStatReporter.reportMoreColumn("J_221",NewcomerPromotionCard.this);
                    receiveAward();
                }
            });
        }

    }

    public final void bindBookCards(List<DataItemElement> elements,BaseViewHolder holder) {

        // The start is seeded from the clock, so each bind can show a different run of books.
        Random r = new Random(System.currentTimeMillis());
        // bound is size minus visibleCards plus one. shouldShow ensures size >= minElements, so
        // bound is at least 2. A start of 0 is moved to 1 because element 0 is the award entry,
        // and the highest index reached is bound - 1 + visibleCards - 1 = size - 1. Example: 10
        // elements with visibleCards 3 give bound 8, s in 1..7, and indices up to 9.
        int bound = elements.size() - (visibleCards - 1);
        int s = r.nextInt(bound);
        if (s == 0) {
            s = 1;
        }
        for (int i = s; i < s + visibleCards; i++) {
            // Slot ids start at cl_book2, since i + 2 - s equals 2 for the first book.
            int bookId = CommonUtility.getResIdByName("cl_book" + (i + 2 - s), R.id.class);
            DataItemElement dataItemElement = elements.get(i);
            View book = holder.getView(R.id.t0, bookId);
            ImageView coverType = holder.getView(R.id.Pk, bookId);
            TextView lable = holder.getView(R.id.Ph, bookId);
            TextView rate = holder.getView(R.id.xk, bookId);
            TextView authorName = holder.getView(R.id.Rk, bookId);
            TextView totalWords = holder.getView(R.id.Uk, bookId);
            if (!TextUtils.isEmpty(dataItemElement.getLable())) {
                book.setVisibility(View.GONE);
                coverType.setVisibility(View.GONE);
                CardViewHelper.applyTagStyleDefault(lable, dataItemElement.getLable());
            } else {
                book.setVisibility(View.GONE);
            }

            // The score shows only when CardViewHelper treats it as a non-zero number.
            if (CardViewHelper.isNonZeroNumber(dataItemElement.getScore())) {
                rate.setVisibility(View.VISIBLE);
                rate.setText(dataItemElement.getScore());
            } else {
                rate.setVisibility(View.GONE);
            }

            totalWords.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(dataItemElement.getAuthor())) {
                authorName.setVisibility(View.VISIBLE);
                authorName.setText(dataItemElement.getAuthor());
            } else {
                authorName.setVisibility(View.GONE);
            }

            ImageView imageView = holder.getView(R.id.ta, bookId);
            // The cover comes from the first entry of the element's image array.
            ImageLoader2.loadImage(imageView, dataItemElement.getImg()[0]);
            TextView textView = holder.getView(R.id.al, bookId);
            textView.setText(dataItemElement.getTitle());


            // Exposure is reported with the element index i, not the slot number.
            ItemStatReporter.reportExposeWithPos("J_215", this, "bid",
                    String.valueOf(dataItemElement.getId()), i);

            // A click on any book reports J_216 with its id and then starts the claim flow, so
            // each book slot also works as a claim button.
            holder.getView(bookId).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    ItemStatReporter.reportItemClickNoIndex("J_216", NewcomerPromotionCard.this, "bid", String.valueOf(dataItemElement.getId()), "");
                    receiveAward();
                }
            });

        }
    }

    /**
     * Redraws the claim button from element 0. For a logged-in user whose element is marked
     * awarded it shows the claimed style, loads the countdown and starts ticking; otherwise it
     * shows the claim style with the element's description and stops ticking. Returns without
     * change if the holder, data, countdown view or handler is missing, so it must run after
     * shouldShow assigns countDownView and initHandler creates the handler.
     */
    public final void updateAwardView(boolean notifyTrack) {

        if (holderRef == null || data == null || countDownView == null || handler == null) {
            return;
        }
        BaseViewHolder holder = (BaseViewHolder) holderRef.get();
        final List<DataItemElement> list = ((DataItemBean) data).getElements();
        if (holder == null || list == null || list.size() <= 0) {
            return;
        }
        final DataItemElement dataItemElement = list.get(0);
        if (dataItemElement == null) {
            return;
        }

        TextView awardTxt = holder.getView(R.id.A2);
        ImageView awardIcon = holder.getView(R.id.Ha);
        if (ServiceLocator.getService(LoginService.class).isLogin() && dataItemElement.isAward()) {

            awardTxt.setText("已领取");
            if (ChannelChecker.isHonorOrHuawei()) {
                awardTxt.setTextColor(BaseApplication.getInstance().getResources().getColor(R.color.A));
            } else {
                awardTxt.setTextColor(BaseApplication.getInstance().getResources().getColor(R.color.F0));
            }
            awardIcon.setImageAlpha(0xcc);
            awardTxt.setBackgroundResource(R.drawable.u);

            // A non-positive element countdown keeps the deadline already stored.
            if (dataItemElement.getCountDown() > 0) {
                countDown = dataItemElement.getCountDown();
            }
            String countDownStr = formatCountDown();
            countDownView.setText(countDownStr);
            // The first tick comes one second later, and the handler re-posts ticks until the
            // deadline.
            startCountDownTimer();


            String str = awardTxt.getText().toString();
            if (notifyTrack || !"已领取".equals(str)) {
                ItemStatReporter.reportExposeWithSubKey("J_220", NewcomerPromotionCard.this, "success", null);
            }
        } else {

            awardTxt.setText("立刻领取");
            if (ChannelChecker.isHonorOrHuawei()) {
                awardTxt.setTextColor(BaseApplication.getInstance().getResources().getColor(R.color.z));
            } else {
                awardTxt.setTextColor(BaseApplication.getInstance().getResources().getColor(R.color.J));
            }
            awardIcon.setImageAlpha(0xff);
            awardTxt.setBackgroundResource(R.drawable.v);

            // In the unclaimed state the countdown line shows element 0's description instead of a
            // time.
            countDownView.setText(((DataItemElement) list.get(0)).getDescribe());
            stopCountDownTimer();

            String str = awardTxt.getText().toString();
            if (notifyTrack ||
                    !"立刻领取".equals(str)) {
                ItemStatReporter.reportExposeWithSubKey("J_217", NewcomerPromotionCard.this, "get", "");
            }
        }

        // A button click reports J_219 if already claimed or J_218 otherwise, then calls
        // receiveAward; the icon calls it without a report.
        awardTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ServiceLocator.getService(LoginService.class).isLogin() && dataItemElement.isAward()) {
                    ItemStatReporter.reportItemClickNoIndex("J_219", NewcomerPromotionCard.this, "got", "", "");
                } else {
                    ItemStatReporter.reportItemClickNoIndex("J_218", NewcomerPromotionCard.this, "get", "", "");
                }
                receiveAward();
            }
        });
        awardIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                receiveAward();
            }
        });
    }

    /**
     * Parses the claim reply. code becomes the message type, so the handler cases for 100, 0, -101
     * and -1 react to it, and a non-empty message becomes the toast text. A missing countDown
     * defaults to -10000, which setCountDown2 ignores because it is not positive. A missing code
     * or invalid JSON throws, is logged, and posts nothing.
     */
    public final void handleAwardResponse(String jsStr) {

        try {

            JSONObject jsonObj = new JSONObject(jsStr);
            int code = jsonObj.getInt("code");
            String msg = jsonObj.optString("message");
            long countDown = jsonObj.optLong("countDown", -10000);

            setCountDown2(countDown);
            if (handler != null) {
                Message message = Message.obtain();
                message.what = code;
                if (!TextUtils.isEmpty(msg)) {
                    message.obj = msg;
                }
                handler.sendMessage(message);
            }

        } catch (Exception e) {
            Log.d("NewcomerPromotionCard", e.getMessage());
        }
    }


    /**
     * Creates the main-looper handler only when none exists, so the activity and url from that
     * call stay captured until releaseHandler clears it. Network callbacks post here, which keeps
     * every view change on the UI thread.
     */
    public final void initHandler(final Activity activity, final String url) {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    switch (msg.what) {
                        // Code 0 is handled like success: the optional message is toasted, the
                        // given url is opened and the card switches to the claimed state.
                        case MSG_WHAT.WHAT_SHOW_TOAST: {
                            if (msg.obj != null && msg.obj instanceof String){
                                ToastUtil.showToast(activity, (String) msg.obj);
                            }
                            UrlRouter.open(activity, url);
                            android.util.Log.d("wkl", "WHAT_AWARD_SUCCESS handleNewComerViewGroup ");
                            updateAwardState(true, false);
                            break;
                        }
                        // A failure code leaves the card as it is.
                        case MSG_WHAT.WHAT_AWARD_FAIL:
                            break;
                        case MSG_WHAT.WHAT_AWARD_EXPIRE: {
                            if (awardView != null) {
                                android.util.Log.d("wkl", "WHAT_AWARD_EXPIRE");
                                awardView.setVisibility(View.GONE);
                            }
                            break;
                        }
                        case MSG_WHAT.WHAT_AWARD_SUCCESS: {

                            if (msg.obj != null && msg.obj instanceof String){
                                ToastUtil.showToast(activity, (String) msg.obj);
                            }
                            UrlRouter.open(activity, url);
                            android.util.Log.d("wkl", "WHAT_AWARD_SUCCESS handleNewComerViewGroup ");
                            updateAwardState(true, false);
                            break;
                        }
                        // Each tick redraws the countdown and re-posts itself one second later;
                        // once the deadline has passed it stops re-posting and hides the award
                        // entry.
                        case MSG_WHAT.WHAT_COUNT_DOWN: {
                            String countDownText = formatCountDown();
                            countDownView.setText(countDownText);
                            long remainTime = countDown - System.currentTimeMillis();
                            if (remainTime <= 0) {
                                if (awardView != null) {
                                    awardView.setVisibility(View.GONE);
                                    android.util.Log.d("wkl", "remainTime=" + remainTime);
                                }
                            } else {
                                handler.sendEmptyMessageDelayed(MSG_WHAT.WHAT_COUNT_DOWN, 1000);
                            }
                            break;
                        }
                        // isShow toggles the award entry, a positive countDown is stored, and
                        // isAward redraws the button. getBoolean throws on a missing key, which
                        // skips the remaining steps and only logs. A missing countDown reads as 0
                        // and is ignored.
                        case MSG_WHAT.WHAT_CHECK_ENTRANCE: {
                            try {
                                if (msg.obj != null && msg.obj instanceof String) {
                                    JSONObject jsonObject = new JSONObject((String) msg.obj);
                                    boolean isShow = jsonObject.getBoolean("isShow");
                                    if (awardView != null) {
                                        if (isShow) {
                                            awardView.setVisibility(View.VISIBLE);
                                        } else {
                                            awardView.setVisibility(View.GONE);
                                        }
                                    }
                                    long countdownTime = jsonObject.optLong("countDown");
                                    setCountDown2(countdownTime);
                                    android.util.Log.d("wkl", "WHAT_CHECK_ENTRANCE handleNewComerViewGroup ");
                                    boolean isAward = jsonObject.getBoolean("isAward");
                                    updateAwardState(isAward, false);
                                }
                            } catch (Exception e) {
                                Log.d("NewcomerPromotionCard", e.getMessage());
                            }
                            break;
                        }

                        // Posted by scheduleRefresh to repeat the entrance check.
                        case MSG_WHAT.WHAT_REFRESH_REQUEST:
                            requestCheckNewcomer();
                            break;
                    }

                }
            };
        }
    }

    /**
     * Sends the user to login and retries the claim afterwards. The retry runs only when the login
     * task reports code 1 and the activity is still active, and it is posted to the UI thread. The
     * host activity must be a ReaderBaseActivity. When isNetReqInterceptOn returns false, a toast
     * is shown and login is not started.
     */
    public final void startLoginForReceive() {
        if (!NetworkInterceptUtils.isNetReqInterceptOn()) {
            ToastUtil.showToastRes(getActivity(), R.string.y4);
            return;
        }
        final Activity activity = getActivity();

        if (activity == null) {
            return;
        }
        ((ReaderBaseActivity) activity).setLoginNextTask(new IntTask() {
            @Override
            public void doTask(int errorCode) {
                if (errorCode == 1 && activity != null&& ((ReaderBaseActivity) activity).isActive()) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            receiveAward();
                        }
                    });
                }
            }
        });
        ((ReaderBaseActivity) activity).startLogin();
    }

    /**
     * Every claim click lands here. Without a login it goes through startLoginForReceive;
     * otherwise it sends the claim request, whose reply reaches handleAwardResponse. Connection
     * errors are dropped without feedback.
     */
    public final void receiveAward() {



        if (!ServiceLocator.getService(LoginService.class).isLogin()) {
            // 未登陆，先登陆
            startLoginForReceive();
        } else {
            if (!NetworkInterceptUtils.isNetReqInterceptOn()) {
                ToastUtil.showToastRes(getActivity(), R.string.y4);
                return;
            }
            if (handler != null) {
                // Drops a pending refresh, so the delayed entrance check does not run after this
                // claim is sent.
                handler.removeMessages(MSG_WHAT.WHAT_REFRESH_REQUEST);
            }
            android.util.Log.d("wkl", "NewcomerReceiveCardTask");
            NewcomerReceiveCardTask newcomerReceiveCardTask = new NewcomerReceiveCardTask(new NetTaskListener() {
                @Override
                public void onConnectionError(ReaderProtocolTask readerProtocolTask, Exception e) {

                }

                @Override
                public void onConnectionRecieveData(ReaderProtocolTask readerProtocolTask, String s, long l) {
                    handleAwardResponse(s);
                }
            });
            TaskScheduler.getInstance().addTask(newcomerReceiveCardTask);
        }
    }


    /**
     * Each call cancels the pending request and schedules a new one 500 ms later, so calls less
     * than 500 ms apart produce a single entrance check.
     */
    public void scheduleRefresh() {

        if (handler != null) {
            handler.removeMessages(MSG_WHAT.WHAT_REFRESH_REQUEST);
            handler.sendEmptyMessageDelayed(MSG_WHAT.WHAT_REFRESH_REQUEST, 500);
            android.util.Log.d("wkl", "refresh");
        }
    }

    /**
     * Clears all pending messages, which also stops the countdown, and nulls the handler. Until
     * initHandler runs again, network replies are dropped and updateAwardView returns early.
     */
    public void releaseHandler() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    @Override
    public void setData(DataItemBean data) {
        super.setData(data);
        android.util.Log.d("wkl", "setData");
    }

    /**
     * Removes any earlier tick first so that only one tick chain runs.
     */
    public void startCountDownTimer() {
        if (handler != null) {
            handler.removeMessages(MSG_WHAT.WHAT_COUNT_DOWN);
        }
        handler.sendEmptyMessageDelayed(MSG_WHAT.WHAT_COUNT_DOWN, 1000);
    }

    public void stopCountDownTimer() {
        if (handler != null) {
            handler.removeMessages(MSG_WHAT.WHAT_COUNT_DOWN);
        }
    }

    /**
     * Accepts only positive deadlines, and only when element 0 exists. It writes both the field
     * and element 0, so updateAwardView, which reloads countDown from the element, sees the same
     * value.
     */
    public final void setCountDown2(long countdown) {
        if (countdown > 0 && data != null && ((DataItemBean) data).getElements() != null && ((DataItemBean) data).getElements().size() > 0) {
            this.countDown = countdown;
            ((DataItemBean) data).getElements().get(0).setCountDown(countdown);
        }
    }

    /**
     * Stores the claimed flag on element 0, where updateAwardView reads it; ignored when there are
     * no elements.
     */
    public final void setAward2(boolean award) {
        if (data != null && ((DataItemBean) data).getElements() != null && ((DataItemBean) data).getElements().size() > 0)
            ((DataItemBean) data).getElements().get(0).setAward(award);
    }

    /**
     * The flag must be written before the redraw, because updateAwardView reads it back from
     * element 0.
     */
    public final void updateAwardState(boolean isAward, boolean notifyTrack) {
        android.util.Log.d("wkl", "updateIsAward + "+isAward);
        setAward2(isAward);
        updateAwardView(notifyTrack);
    }

    /**
     * Binds the card only when there are at least minElements elements and an activity. Order
     * matters: countDownView is found and initHandler runs before updateAwardView, which needs
     * both, and the entrance check is fired after this first draw.
     */
    @Override
    public boolean shouldShow() {
        Log.d("NewcomerPromotionCard", "attachView");

        List<DataItemElement> elements = ((DataItemBean) data).getElements();
        if (elements == null || elements.size() < minElements) {
            Log.d("NewcomerPromotionCard", "attachView--elements=" + elements);
            return false;
        }
        Log.d("NewcomerPromotionCard", "attachView--elements=" + elements.toString());

        final Activity activity = this.getActivity();

        BaseViewHolder holder = (BaseViewHolder) holderRef.get();

        if (activity == null) {
            Log.d("NewcomerPromotionCard", "attachView--activity == null");
            return false;
        }
        View entranceView = holder.getView(R.id.Fk);
        if (entranceView != null) {
            entranceView.setVisibility(View.VISIBLE);
        }

        countDownView = holder.getView(R.id.Ik);
        holder.itemView.setVisibility(View.VISIBLE);
        TextView titleTextView = holder.getView(R.id.Kk);
        View line = holder.getView(R.id.f8);

        bindTitle(activity,holder.getView(R.id.I), titleTextView, line);

        initHandler(activity,this.data.getMore().getUrl());
        android.util.Log.d("wkl", "attach handleNewComerViewGroup ");
        updateAwardView(true);
        requestCheckNewcomer();
        bindBookCards(elements,holder);

        awardView = holder.getView(R.id.U2);
        // Detaching the row releases the handler and its pending ticks. Reattaching rebuilds the
        // handler from the current data's more url, or skips the rebuild when any part of that
        // chain is null.
        holder.itemView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                if (activity != null) {
                    if (data == null || data.getMore() == null || data.getMore().getUrl() == null) {
                        return;
                    }
                    initHandler(activity, data.getMore().getUrl());
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                releaseHandler();
            }
        });

        BookStoreTracker.attach(holder.itemView, this);
        return true;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.g1;
    }

    @Override
    public void exposeItem() {
        super.exposeItem();
        // Adds the card-level J_214 exposure after the base report.
        ItemStatReporter.reportExposeKeyed("J_214", this);
    }
    /**
     * Returns the current time in milliseconds, so the id differs from one call to the next.
     */
    @Override
    public long getItemId() {
        return System.currentTimeMillis();
    }
}
