/*
 * Binds a card whose elements appear in a vertical RecyclerView, with a title, an optional
 * background image and a more button. The button links to a url tagged with the card type and node
 * id, and card type 1 alone adds a countdown to the data's end time. shouldShow stores the holder
 * root in itemRoot, runs the bind steps that all look up views under it, then adds a root click
 * handler. The countdown runs on the nested CountDownHandler, which carries the remaining seconds
 * in each message's what field and reposts itself every second. Clicks are reported through
 * StatEvent2 builders and exposures through StatEventBuilder, and the adapter's listener callbacks
 * route each element's events back here.
 */
package com.qq.reader.module.bookstore.dataprovider.dataitem;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cardstate.CardState;
import app.bookstore.base.BaseDataItem;
import app.ad.route.UrlRouter;

import com.qq.reader.bookstore.R;
import com.qq.reader.common.monitor.v1.StatEvent;
import com.qq.reader.common.monitor.v1.StatEvent2;
import com.qq.reader.common.monitor.v1.StatEventBuilder;
import com.qq.reader.common.utils.CommonUtility;
import com.qq.reader.common.utils.ImageLoader2;
import com.qq.reader.entity.bookstore.dataprovider.bean.DataItemBean;
import com.qq.reader.entity.bookstore.dataprovider.bean.DataItemElement;
import com.qq.reader.widget.recyclerview.base.BaseViewHolder;
import com.tencent.mars.xlog.Log;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class ThreeItemCard extends BaseDataItem<DataItemBean> implements ThreeItemViewHolder.ItemActionListener {

    /**
     * Fixed at construction. It picks the title and button colors for types 1, 3, 11 and 5 and is
     * passed to the adapter as item style. It also allows the countdown only when it is 1, and it
     * is sent as card_type in every report and in the more url.
     */
    public int cardType;
    /**
     * Assigned in shouldShow before any bind step; each bind method finds its views under it, so
     * they must not run before that assignment.
     */
    public View itemRoot = null;

    //启动倒计时
    public CountDownHandler countDownHandler;
    /**
     * The countdown container found in bindCountDown; startCountDown returns at once while it is
     * null.
     */
    public ViewGroup countDownView;


    /**
     * 倒计时Handler
     */
    public class CountDownHandler extends Handler {

        /**
         * Held weakly so pending messages do not keep the view alive; once the view is gone, the
         * next message ends the countdown.
         */
        public WeakReference<ViewGroup> countDownRef = null;

        /**
         * msg.what is the number of seconds left at the previous tick. Each tick shows what minus
         * 1 and posts that value again 1000 ms later. For example, what = 3661 shows 3660, which
         * formatTime splits into 01, 01 and 00. At what = 0 the view is hidden and nothing is
         * reposted, which ends the chain.
         */
        @Override
        public void handleMessage(Message msg) {
            // A missing view ends the countdown through the outer stopCountDown instead of
            // touching any UI.
            if (countDownRef == null || countDownRef.get() == null) {
                stopCountDown();
                return;
            }
            super.handleMessage(msg);
            if (msg.what == 0) {
                countDownRef.get().setVisibility(View.GONE);
                return;
            }

            int countDownTime = msg.what - 1;
            Message handlerMsg = Message.obtain();
            handlerMsg.what = countDownTime;
            if (countDownRef != null && countDownRef.get() != null) {
                ViewGroup countDownView = countDownRef.get();

                // Made visible on every tick, so the view reappears even if something hid it
                // between ticks.
                countDownView.setVisibility(View.VISIBLE);
                TextView hourView = (TextView) countDownView.findViewById(R.id.Ui);
                TextView minuteView = (TextView) countDownView.findViewById(R.id.Vi);
                TextView secondView = (TextView) countDownView.findViewById(R.id.Wi);
                String hour = formatTime(countDownTime, 1);
                String minute = formatTime(countDownTime, 2);
                String second = formatTime(countDownTime, 3);
                hourView.setText(hour);
                minuteView.setText(minute);
                secondView.setText(second);
                Log.i("FeedThreeItemCard", "startCountDown: countDownTime = " + hour + minute + second + "cardType = " + cardType);
            }

            // Still reposted if the view vanished during this tick; the next tick then sees the
            // cleared reference and stops.
            sendMessageDelayed(handlerMsg, 1000);
        }

        /**
         * 设置view
         *
         * @param countDownView
         */
        public void setCountDownView(ViewGroup countDownView) {
            // Replaces the reference on each call, so the same handler can be pointed at a new
            // view.
            countDownRef = new WeakReference<>(countDownView);
        }
    }

    public ThreeItemCard(int cardType) {
        this.cardType = cardType;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.f3;
    }

    @Override
    public void setData(DataItemBean data) {
        super.setData(data);
    }

    @Override
    public boolean shouldShow() throws Exception {
        BaseViewHolder holder = holderRef.get();

        // Without an activity nothing is bound and the card is not shown.
        if (getActivity() == null) {
            return false;
        }
        CardState.count = 0;
        itemRoot = holder.itemView;
        // Clips child views, such as the background image, to the root's outline.
        itemRoot.setClipToOutline(true);
        // Every step here needs itemRoot. bindCountDown runs last and first cancels any countdown
        // left from an earlier bind.
        bindTitle();
        bindBackground();
        bindBookList();
        bindMoreButton();
        bindCountDown();


        // 添加点击事件监听器
        itemRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click anywhere on the card opens the same more url as the button. The card
                // click is reported whether or not the router accepted the url.
                if (UrlRouter.canHandle(buildMoreUrl())) {
                    UrlRouter.open(getActivity(), buildMoreUrl());
                }
                reportCardShow();
            }
        });

        return true;
    }

    @Override
    public void exposeItem() {
        super.exposeItem();
        reportCardExpose();
    }

    /**
     * The background is shown and loaded only when the data has a non-empty background url, and
     * hidden otherwise. Visibility is changed only when it differs from the target.
     */
    public final void bindBackground() {
        ImageView cardBg = (ImageView) itemRoot.findViewById(R.id.ga);

        if (getData() != null && !TextUtils.isEmpty(getData().getBgUrl())) {
            if (cardBg.getVisibility() == View.GONE) cardBg.setVisibility(View.VISIBLE);
            ImageLoader2.loadImage(cardBg, getData().getBgUrl());
        } else if (cardBg.getVisibility() == View.VISIBLE) {
            cardBg.setVisibility(View.GONE);
        }

    }

    public final void bindTitle() {
        TextView titleTv = (TextView) itemRoot.findViewById(R.id.mi);
        if (getData() != null) {
            titleTv.setText(getData().getTitle());
        }

        // Card types other than 1, 3, 11 and 5 keep the view's current text color.
        if (cardType == 1) {
            titleTv.setTextColor(CommonUtility.getColor(R.color.o0));
        } else if (cardType == 3) {
            titleTv.setTextColor(CommonUtility.getColor(R.color.N0));
        } else if (cardType == 11) {
            titleTv.setTextColor(CommonUtility.getColor(R.color.J1));
        } else if (cardType == 5) {
            titleTv.setTextColor(CommonUtility.getColor(R.color.a));
        }

    }

    /**
     * A new layout manager and adapter are built from the element list on every bind. The adapter
     * gets cardType as its style and this card as its listener, so its callbacks arrive in
     * onExpose and onClick2.
     */
    public final void bindBookList() {
        RecyclerView bookListRv = (RecyclerView) itemRoot.findViewById(R.id.Pf);
        bookListRv.setLayoutManager(new LinearLayoutManager(getActivity()));
        ThreeItemAdapter adapter = new ThreeItemAdapter(((DataItemBean) getData()).getElements());
        adapter.setItemStyle(cardType);
        adapter.setListener(this);
        bookListRv.setAdapter(adapter);
        bookListRv.setHasFixedSize(true);
    }

    public final String buildMoreUrl() {
        // Adds card_type and card_id after ? or &, depending on whether the url already has a
        // query. Base a/b with type 1 and node 7 gives a/b?card_type=1&card_id=7, and a/b?x=1
        // gives a/b?x=1&card_type=1&card_id=7. With no data, no more entry or an empty url the
        // result is an empty string, and the url is rebuilt on each call.
        if (getData() != null && getData().getMore() != null && !TextUtils.isEmpty(getData().getMore().getUrl())) {
            String url = getData().getMore().getUrl();
            if (url.contains("?")) {
                url += "&";
            } else {
                url += "?";
            }
            url += "card_type=" + cardType + "&card_id=" + getData().getNodeId();
            return url;
        }

        return "";
    }

    public final String getMoreText() {
        if (getData() != null && getData().getMore() != null && !TextUtils.isEmpty(getData().getMore().getText())) {
            return getData().getMore().getText();
        }

        return "";
    }

    public final void bindMoreButton() {
        TextView moreButton = (TextView) itemRoot.findViewById(R.id.ei);
        // Shown only when both the more text and the built url are non-empty. The listener below
        // is installed either way, and it reports the click even when the router rejects the url.
        if (!TextUtils.isEmpty(getMoreText()) && !TextUtils.isEmpty(buildMoreUrl())) {
            moreButton.setText(getMoreText());
            moreButton.setVisibility(View.VISIBLE);
        } else {
            moreButton.setVisibility(View.GONE);
        }

        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UrlRouter.canHandle(buildMoreUrl())) {
                    UrlRouter.open(getActivity(), buildMoreUrl());
                }
                reportMoreClick();
            }
        });

        if (cardType == 1) {
            moreButton.setTextColor(CommonUtility.getColor(R.color.o0));
            moreButton.setBackgroundResource(R.drawable.L1);
        } else if (cardType == 3) {
            moreButton.setTextColor(CommonUtility.getColor(R.color.N0));
            moreButton.setBackgroundResource(R.drawable.U2);
        } else if (cardType == 11) {
            moreButton.setTextColor(CommonUtility.getColor(R.color.J1));
            moreButton.setBackgroundResource(R.drawable.f4);
        } else if (cardType == 5) {
            moreButton.setTextColor(CommonUtility.getColor(R.color.a));
            moreButton.setBackgroundResource(R.drawable.a);
        }
    }

    /**
     * 绑定倒计时
     */
    public final void bindCountDown() {
        // Cancels this card's own pending ticks before deciding anything else.
        stopCountDown();
        countDownView = (ViewGroup) itemRoot.findViewById(R.id.v3);
        // The view may still carry a handler stored by an earlier startCountDown. Its messages are
        // cleared so two countdowns never write into the same view.
        Object previousHandler = countDownView.getTag(R.id.v3);
        if (previousHandler instanceof Handler) {
            ((Handler) previousHandler).removeCallbacksAndMessages(null);
        }
        countDownView.setTag(R.id.v3, null);
        // Hidden by default; only startCountDown with at least one second left makes it visible
        // again.
        countDownView.setVisibility(View.GONE);
        if (getData() != null && getData().getVariableExtMap() != null) {
            // A presentation time of exactly "0" disables the countdown, while an absent or
            // different value falls through.
            if (!TextUtils.isEmpty(getData().getVariableExtMap().getPresentationTime()) && "0".equals(getData().getVariableExtMap().getPresentationTime())) {
                countDownView.setVisibility(View.GONE);
                return;
            }
        }

        if (cardType != 1) {
            countDownView.setVisibility(View.GONE);
            return;
        }
        startCountDown();
    }

    /**
     * 停止倒计时
     */
    public void stopCountDown() {
        if (countDownHandler != null) {
            // Drops the handler after clearing its queue, so the next startCountDown builds a
            // fresh one.
            countDownHandler.removeCallbacksAndMessages(null);
            countDownHandler = null;
        }
    }

    /**
     * 开始倒计时
     */
    public void startCountDown() {
        if (countDownView == null) {
            return;
        }

        if (countDownHandler == null) {
            // The no-argument Handler constructor binds to the Looper of the calling thread, so
            // ticks run on the thread that calls startCountDown.
            countDownHandler = new CountDownHandler();
        }
        countDownHandler.setCountDownView(countDownView);
        // Stored on the view so that a later bindCountDown can cancel this handler through the
        // view even after the field has changed.
        countDownView.setTag(R.id.v3, countDownHandler);
        countDownHandler.removeCallbacksAndMessages(null);
        Message msg = Message.obtain();
        long currentTime = System.currentTimeMillis();
        long countDownTime = remainingTime(currentTime);
        // Less than one second left, including an end time already passed, hides the view and
        // starts nothing.
        if (countDownTime < 1000) {
            if (countDownView != null) {
                countDownView.setVisibility(View.GONE);
            }
            return;
        }
        if (countDownView != null) {
            countDownView.setVisibility(View.VISIBLE);
        }
        // Converts to whole seconds, dropping the fraction, so 5400500 ms gives 5400. The first
        // tick runs after 200 ms and shows 5399, which is 01, 29 and 59.
        msg.what = (int) ((countDownTime * (1.0f) / 1000));
        countDownHandler.sendMessageDelayed(msg, 200);
    }

    /**
     * Sent on a card-root click as data type card and area above. It carries the node id as column
     * id, the parent node id only when non-zero, the page key, the index only when non-negative,
     * and card_type as an extra. getData must be non-null here.
     */
    public final void reportCardShow() {
        HashMap<String, String> purchaseMap = new HashMap<String, String>();
        purchaseMap.put("card_type", String.valueOf(cardType));

        StatEvent2.StatEventBuilder statEventBuilder = new StatEvent2.StatEventBuilder("jingxuan")
                .setDataType("card")
                .setArea("above");

        statEventBuilder.setColumnId(getData().getNodeId() + "");
        if (getData().getParentNodeId() != 0) {
            statEventBuilder.setParentColumnId(getData().getParentNodeId() + "");
        }

        statEventBuilder.setPageKey(getPageKey());

        if (getIndex() >= 0) {
            statEventBuilder.setIndex(getIndex());
        }


        StatEvent statEvent = statEventBuilder.setExtras(purchaseMap).build();

        statEvent.report();
    }

    /**
     * Same fields as reportCardShow but built with StatEventBuilder.Builder and area card;
     * exposeItem calls it after the base exposure.
     */
    public final void reportCardExpose() {
        HashMap<String, String> purchaseMap = new HashMap<>();
        purchaseMap.put("card_type", String.valueOf(cardType));

        StatEventBuilder.Builder statEventBuilder = new StatEventBuilder.Builder("jingxuan")
                .setDataType("card")
                .setArea("card");

        statEventBuilder.setColumnId(getData().getNodeId() + "");
        if (getData().getParentNodeId() != 0) {
            statEventBuilder.setParentColumnId(getData().getParentNodeId() + "");
        }

        statEventBuilder.setPageKey(getPageKey());


        if (getIndex() >= 0) {
            statEventBuilder.setIndex(getIndex());
        }

        StatEvent statEvent = statEventBuilder.setExtras(purchaseMap).build();

        statEvent.report();
    }

    /**
     * Reports an element click from the adapter, and a null element is ignored. Elements of book
     * type 3 are identified by their vdid, all others by their numeric id as a string.
     */
    public final void reportBookShow(DataItemElement element, int position) {
        if (element == null) {
            return;
        }
        HashMap<String, String> purchaseMap = new HashMap<String, String>();
        purchaseMap.put("card_type", String.valueOf(cardType));

        StatEvent2.StatEventBuilder statEventBuilder = new StatEvent2.StatEventBuilder("jingxuan")
                .setDataType("bid")
                .setArea("card");

        statEventBuilder.setColumnId(getData().getNodeId() + "");
        if (element.getBookType() == 3) {
            statEventBuilder.setBookId(element.getVdid());
        } else {
            statEventBuilder.setBookId(element.getId() + "");
        }
        if (getData().getParentNodeId() != 0) {
            statEventBuilder.setParentColumnId(getData().getParentNodeId() + "");
        }

        statEventBuilder.setPageKey(getPageKey());


        if (getIndex() >= 0) {
            statEventBuilder.setIndex(getIndex());
        }

        StatEvent statEvent = statEventBuilder.setExtras(purchaseMap).build();

        statEvent.report();
    }

    /**
     * Exposure counterpart of reportBookShow, built with StatEventBuilder.Builder and the same
     * choice of book id.
     */
    public final void reportBookExpose(DataItemElement element, int position) {
        if (element == null) {
            return;
        }
        HashMap<String, String> purchaseMap = new HashMap<String, String>();
        purchaseMap.put("card_type", String.valueOf(cardType));

        StatEventBuilder.Builder statEventBuilder = new StatEventBuilder.Builder("jingxuan")
                .setDataType("bid")
                .setArea("card");


        if (element.getBookType() == 3) {
            statEventBuilder.setBookId(element.getVdid());
        } else {
            statEventBuilder.setBookId(element.getId() + "");
        }
        statEventBuilder.setColumnId(getData().getNodeId() + "");

        if (getData().getParentNodeId() != 0) {
            statEventBuilder.setParentColumnId(getData().getParentNodeId() + "");
        }

        statEventBuilder.setPageKey(getPageKey());


        if (getIndex() >= 0) {
            statEventBuilder.setIndex(getIndex());
        }

        StatEvent statEvent = statEventBuilder.setExtras(purchaseMap).build();

        statEvent.report();
    }

    /**
     * Sent on each more-button click with area more and the same shared fields as the other card
     * reports.
     */
    public final void reportMoreClick() {
        HashMap<String, String> purchaseMap = new HashMap<String, String>();
        purchaseMap.put("card_type", String.valueOf(cardType));


        StatEvent2.StatEventBuilder statEventBuilder = new StatEvent2.StatEventBuilder("jingxuan")
                .setDataType("card")
                .setArea("more");

        statEventBuilder.setColumnId(getData().getNodeId() + "");

        if (getData().getParentNodeId() != 0) {
            statEventBuilder.setParentColumnId(getData().getParentNodeId() + "");
        }

        statEventBuilder.setPageKey(getPageKey());


        if (getIndex() >= 0) {
            statEventBuilder.setIndex(getIndex());
        }

        StatEvent statEvent = statEventBuilder.setExtras(purchaseMap).build();

        statEvent.report();
    }

    @Override
    public void onExpose(DataItemElement element, int position) {
        // Adapter callback for an element becoming visible; it only forwards to the exposure
        // report.
        reportBookExpose(element, position);
    }

    @Override
    public void onClick2(DataItemElement element, int position) {
        // Adapter callback for an element click; this side only reports, and opens nothing.
        reportBookShow(element, position);
    }

    /**
     * 获取剩余时间
     */
    public final long remainingTime(long currentTime) {
        // End time minus currentTime, in the units of System.currentTimeMillis, which
        // startCountDown passes in; a past end time gives a negative result.
        long endTime = getData().getEndTime();
        return endTime - currentTime;
    }

    /**
     * 格式化时间
     *
     * @param countDownTime 倒计时总时间
     * @param type          1 小时 2分钟 3秒
     */
    public static String formatTime(int countDownTime, int type) {
        int hour = 0;
        int minute = 0;
        int second = countDownTime;
        // Seconds under 60 stay as they are; otherwise they are split into minutes and seconds,
        // and 60 or more minutes into hours and minutes. Hours have no cap, so 360000 seconds
        // gives hour 100, printed as 100.
        if (countDownTime >= 60) {
            minute = countDownTime / 60;
            second = (countDownTime % 60);
        }
        if (minute >= 60) {
            hour = minute / 60;
            minute = minute % 60;
        }

        StringBuilder result = new StringBuilder();
        if (type == 1) {
            // Values below 10 get a leading zero, so 5 becomes 05; larger values print unchanged.
            if (hour < 10) {
                result.append("0");
                result.append(hour);
            } else {
                result.append(hour);
            }
            return result.toString();

        } else if (type == 2) {
            if (minute < 10) {
                result.append("0");
                result.append(minute);
            } else {
                result.append(minute);
            }
            return result.toString();
        } else if (type == 3) {
            if (second < 10) {
                result.append("0");
                result.append(second);
            } else {
                result.append(second);
            }
            return result.toString();
        } else {
            // Any type other than 1, 2 or 3 yields an empty string.
            return "";
        }
    }

    @Override
    public boolean isFullSpan() {
        return false;
    }

}
