/*
 * Renders a store card with a title, optional background image, one highlighted book, a "more"
 * link and, for card type 2, a live countdown to the data's end time, and reports exposure and
 * click statistics for it. shouldShow drives binding in a fixed order: it picks the first element
 * as topElement and takes rootView from the holder, because every bind method looks its views up
 * under rootView and bindTopItem reads topElement. bindCountDown cancels any running countdown
 * before possibly starting a new one, and the inner CountDownHandler then posts a message to
 * itself once per second until the count reaches zero. The cardType given to the constructor
 * selects colors for the title and the "more" link, is appended to the more URL and is sent as the
 * card_type extra of every statistic.
 */
package com.qq.reader.module.bookstore.dataprovider.dataitem;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.qq.reader.bookstore.R;
import com.qq.reader.common.monitor.v1.ExposureStatEvent;
import com.qq.reader.common.monitor.v1.StatEvent;
import com.qq.reader.common.monitor.v1.StatEvent2;
import com.qq.reader.common.utils.CommonUtility;
import com.qq.reader.common.utils.ImageLoader2;
import com.qq.reader.entity.bookstore.dataprovider.bean.DataItemBean;
import com.qq.reader.entity.bookstore.dataprovider.bean.DataItemElement;
import com.tencent.mars.xlog.Log;

import cardstate.CardState;
import app.bookstore.CardViewHelper;
import app.bookstore.base.BaseDataItem;
import app.ad.route.UrlRouter;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class CountDownCard extends BaseDataItem<DataItemBean> {
    /**
     * First element of the data, set by shouldShow and read by bindTopItem, its click handler and
     * exposeItem.
     */
    public DataItemElement topElement;
    public View rootView = null;
    /**
     * Created lazily by startCountDown and set back to null by stopCountDown.
     */
    public CountDownHandler countDownHandler;
    public ViewGroup countDownContainer;
    /**
     * Card variant from the constructor; 2, 4, 6 and 11 get their own colors, and only 2 shows the
     * countdown.
     */
    public int cardType;

    @Override
    public boolean isFullSpan() {
        return false;
    }

    public CountDownCard(int cardType) {
        this.cardType = cardType;
    }

    /**
     * Formats one part of a duration given in seconds: 1 = hours, 2 = minutes, 3 = seconds,
     * each padded to two digits.
     */
    public static String formatTime(int seconds, int field) {
        // Worked example: 3725 seconds splits into 62 minutes and 5 seconds, then 62 minutes into
        // 1 hour and 2 minutes, giving "01", "02" and "05" for fields 1, 2 and 3. Hours are not
        // capped, so 360000 seconds gives "100" for field 1.
        int hours;
        int minutes;
        if (seconds >= 60) {
            minutes = seconds / 60;
            seconds %= 60;
        } else {
            minutes = 0;
        }
        if (minutes >= 60) {
            hours = minutes / 60;
            minutes %= 60;
        } else {
            hours = 0;
        }
        StringBuilder sb = new StringBuilder();
        if (field == 1) {
            if (hours < 10) {
                sb.append("0");
                sb.append(hours);
            } else {
                sb.append(hours);
            }
        } else if (field == 2) {
            if (minutes < 10) {
                sb.append("0");
                sb.append(minutes);
            } else {
                sb.append(minutes);
            }
        } else if (field != 3) {
            return "";
        } else {
            if (seconds < 10) {
                sb.append("0");
                sb.append(seconds);
            } else {
                sb.append(seconds);
            }
        }
        return sb.toString();
    }

    public static String formatCountDown(int seconds, int field) {
        return formatTime(seconds, field);
    }

    /**
     * Returns the data's end time minus now; startCountDown passes System.currentTimeMillis(), so
     * both are read as milliseconds and a negative result means the end has passed.
     */
    public final long remainingTime(long now) {
        return getData().getEndTime() - now;
    }

    /**
     * Ticks the countdown on the thread whose Looper it was created on, and holds the container
     * only through a WeakReference so a pending tick does not keep a detached view alive.
     */
    public class CountDownHandler extends Handler {
        public WeakReference<ViewGroup> containerRef = null;

        // message.what carries the remaining seconds; each tick counts down by one
        @Override
        public void handleMessage(Message message) {
            // If the container was never bound or has been collected, the whole countdown is
            // cancelled instead of drawing.
            WeakReference<ViewGroup> ref = this.containerRef;
            if (ref == null || ref.get() == null) {
                CountDownCard.this.stopCountDown();
                return;
            }
            super.handleMessage(message);
            int what = message.what;
            // Trace: a message with what = 5 shows 00:00:04 and posts 4 a second later; what = 1
            // shows 00:00:00 and posts 0; what = 0 falls through and hides the container, ending
            // the chain because nothing more is posted.
            if (what != 0) {
                int remaining = what - 1;
                Message nextMessage = Message.obtain();
                nextMessage.what = remaining;
                WeakReference<ViewGroup> latestRef = this.containerRef;
                if (latestRef != null && latestRef.get() != null) {
                    ViewGroup container = this.containerRef.get();
                    // Visibility is forced to VISIBLE on every tick, so a container hidden
                    // elsewhere reappears while ticks continue.
                    container.setVisibility(View.VISIBLE);
                    TextView hourView = (TextView) container.findViewById(R.id.Ui);
                    TextView minuteView = (TextView) container.findViewById(R.id.Vi);
                    TextView secondView = (TextView) container.findViewById(R.id.Wi);
                    String hourText = CountDownCard.formatCountDown(remaining, 1);
                    String minuteText = CountDownCard.formatCountDown(remaining, 2);
                    String secondText = CountDownCard.formatCountDown(remaining, 3);
                    hourView.setText(hourText);
                    minuteView.setText(minuteText);
                    secondView.setText(secondText);
                    Log.i("FeedOneItemCard", "startCountDown: countDownTime = " + hourText + minuteText + secondText + "cardType = " + CountDownCard.this.cardType);
                }
                sendMessageDelayed(nextMessage, 1000);
                return;
            }
            this.containerRef.get().setVisibility(View.GONE);
        }

        /**
         * Replaces the weak reference, so ticks already queued draw into the newly bound
         * container.
         */
        public void bindContainer(ViewGroup viewGroup) {
            this.containerRef = new WeakReference<>(viewGroup);
        }
    }

    @Override
    public boolean shouldShow() throws Exception {
        if (getActivity() == null) {
            return false;
        }
        CardState.count = 0;
        // When the element list is missing or empty, topElement is not reassigned and keeps its
        // previous value, which may be null.
        if (!(getData() == null || ((DataItemBean) getData()).getElements() == null || ((DataItemBean) getData()).getElements().size() <= 0)) {
            this.topElement = ((DataItemBean) getData()).getElements().get(0);
        }
        this.rootView = this.holderRef.get().itemView;
        this.rootView.setClipToOutline(true);
        bindTitle();
        bindBackground();
        bindTopItem();
        bindMore();
        bindCountDown();
        // Tapping anywhere on the card opens the more URL when UrlRouter accepts it, and always
        // sends the "card"/"above" statistic from reportMoreShow.
        this.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (UrlRouter.canHandle(CountDownCard.this.buildMoreUrl())) {
                    UrlRouter.open(getActivity(), CountDownCard.this.buildMoreUrl());
                }
                CountDownCard.this.reportMoreShow();
            }
        });
        return true;
    }

    @Override
    public void exposeItem() {
        // Exposure reports the card and, when topElement is set, the highlighted book.
        super.exposeItem();
        reportCardShow();
        reportBookShow(this.topElement);
    }

    /**
     * Adds the card type and node id as query parameters: "x?a=1" becomes
     * "x?a=1&card_type=2&card_id=<node id>" and "x" becomes "x?card_type=2&card_id=<node id>".
     * Without data, a more entry or its URL the result is empty, which bindMore treats as no link.
     */
    public final String buildMoreUrl() {
        if (!(getData() == null || getData().getMore() == null || TextUtils.isEmpty(getData().getMore().getUrl()))) {
            String url = getData().getMore().getUrl();
            if (url.contains("?")) {
                url = url + "&";
            } else {
                url = url + "?";
            }
            return (url + "card_type=" + this.cardType) + "&card_id=" + getData().getNodeId();
        }
        return "";
    }

    public final String getMoreText() {
        return (getData() == null || getData().getMore() == null || TextUtils.isEmpty(getData().getMore().getText())) ? "" : getData().getMore().getText();
    }

    /**
     * The background view is hidden when there is no background URL, and shown and loaded
     * otherwise; visibility is changed only when it differs from the wanted state.
     */
    public final void bindBackground() {
        ImageView imageView = (ImageView) this.rootView.findViewById(R.id.ga);
        if (getData() == null || TextUtils.isEmpty(getData().getBgUrl())) {
            if (imageView.getVisibility() == View.VISIBLE) {
                imageView.setVisibility(View.GONE);
            }
        } else {
            if (imageView.getVisibility() == View.GONE) {
                imageView.setVisibility(View.VISIBLE);
            }
            ImageLoader2.loadImage(imageView, getData().getBgUrl());
        }
    }

    /**
     * The more label is hidden when either its text or the built URL is empty, yet its click
     * listener is set in both cases.
     */
    public final void bindMore() {
        TextView textView = (TextView) this.rootView.findViewById(R.id.ei);
        if (TextUtils.isEmpty(getMoreText()) || TextUtils.isEmpty(buildMoreUrl())) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setText(getMoreText());
            textView.setVisibility(View.VISIBLE);
        }
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (UrlRouter.canHandle(CountDownCard.this.buildMoreUrl())) {
                    UrlRouter.open(CountDownCard.this.getActivity(), CountDownCard.this.buildMoreUrl());
                }
                CountDownCard.this.reportMoreClick();
            }
        });
        // Only types 2, 4, 11 and 6 restyle the label; other types keep whatever color and
        // background the layout or an earlier bind left.
        int i = this.cardType;
        if (i == 2) {
            textView.setTextColor(CommonUtility.getColor(R.color.o0));
            textView.setBackgroundResource(R.drawable.L1);
        } else if (i == 4) {
            textView.setTextColor(CommonUtility.getColor(R.color.N0));
            textView.setBackgroundResource(R.drawable.U2);
        } else if (i == 11) {
            textView.setTextColor(CommonUtility.getColor(R.color.J1));
            textView.setBackgroundResource(R.drawable.f4);
        } else if (i == 6) {
            textView.setTextColor(CommonUtility.getColor(R.color.a));
            textView.setBackgroundResource(R.drawable.a);
        }
    }

    /**
     * Stopping the previous handler and hiding the container first means a rebound card never
     * shows a stale count. Only card type 2, and only when presentation time is not "0", starts a
     * new countdown; a missing or empty presentation time still allows it.
     */
    public final void bindCountDown() {
        stopCountDown();
        ViewGroup viewGroup = (ViewGroup) this.rootView.findViewById(R.id.v3);
        this.countDownContainer = viewGroup;
        viewGroup.setVisibility(View.GONE);
        if (getData() != null && getData().getVariableExtMap() != null && !TextUtils.isEmpty(getData().getVariableExtMap().getPresentationTime()) && "0".equals(getData().getVariableExtMap().getPresentationTime())) {
            this.countDownContainer.setVisibility(View.GONE);
        } else if (this.cardType != 2) {
            this.countDownContainer.setVisibility(View.GONE);
        } else {
            startCountDown();
        }
    }

    /**
     * Binds the label, cover, title and content of topElement and opens its qurl on tap; nothing
     * is bound when there is no top element.
     */
    public final void bindTopItem() {
        if (this.topElement == null) {
            return;
        }
        CardViewHelper.setVipTag((TextView) this.rootView.findViewById(R.id.zj), this.topElement.getLable());
        this.rootView.findViewById(R.id.dc).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (UrlRouter.canHandle(CountDownCard.this.topElement.getQurl())) {
                    UrlRouter.open(getActivity(), CountDownCard.this.topElement.getQurl());
                }
                CountDownCard countDownCard = CountDownCard.this;
                countDownCard.reportBookClick(countDownCard.topElement, 0);
            }
        });
        final ImageView imageView = (ImageView) this.rootView.findViewById(R.id.ha);
        TextView titleView = (TextView) this.rootView.findViewById(R.id.Aj);
        TextView contentView = (TextView) this.rootView.findViewById(R.id.yj);
        // Returning true from onResourceReady tells Glide the listener has set the bitmap itself,
        // so the target is not updated; returning false from onLoadFailed leaves failure handling
        // to Glide.
        RequestListener<Bitmap> listener = new RequestListener<Bitmap>() {
            @Override
            public boolean onResourceReady(Bitmap bitmap, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                imageView.setImageBitmap(bitmap);
                return true;
            }

            @Override
            public boolean onLoadFailed(@Nullable GlideException glideException, Object model, Target<Bitmap> target, boolean isFirstResource) {
                return false;
            }
        };
        // Without an image URL, a bundled drawable is loaded through the same listener instead.
        if (this.topElement.getImg() != null && this.topElement.getImg().length != 0) {
            ImageLoader2.loadImage(this.rootView.getContext(), this.topElement.getImg()[0], imageView, new RequestOptions(), listener);
        } else {
            ImageLoader2.loadImage(this.rootView.getContext(), R.drawable.R, imageView, new RequestOptions(), listener);
        }
        titleView.setText(this.topElement.getTitle());
        contentView.setText(this.topElement.getContent());
    }

    public final void bindTitle() {
        TextView textView = (TextView) this.rootView.findViewById(R.id.mi);
        if (getData() != null) {
            textView.setText(getData().getTitle());
        }
        // Title color follows the same card types as bindMore; other types keep the existing
        // color.
        int i = this.cardType;
        if (i == 2) {
            textView.setTextColor(CommonUtility.getColor(R.color.o0));
        } else if (i == 4) {
            textView.setTextColor(CommonUtility.getColor(R.color.N0));
        } else if (i == 11) {
            textView.setTextColor(CommonUtility.getColor(R.color.J1));
        } else if (i == 6) {
            textView.setTextColor(CommonUtility.getColor(R.color.a));
        }
    }

    /**
     * Removing all callbacks and messages stops any queued tick, and nulling the handler makes the
     * next startCountDown create a fresh one.
     */
    public void stopCountDown() {
        CountDownHandler handler = this.countDownHandler;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            this.countDownHandler = null;
        }
    }

    /**
     * Converts the time left into whole seconds and posts it as the first tick after 200 ms.
     */
    public void startCountDown() {
        if (this.countDownContainer == null) {
            return;
        }
        if (this.countDownHandler == null) {
            this.countDownHandler = new CountDownHandler();
        }
        this.countDownHandler.bindContainer(this.countDownContainer);
        // Clearing queued messages before posting keeps two chains of ticks from drawing into the
        // same views.
        this.countDownHandler.removeCallbacksAndMessages(null);
        Message message = Message.obtain();
        long remainingTime = remainingTime(System.currentTimeMillis());
        // With under one second left, the container is hidden and no tick is posted.
        if (remainingTime < 1000) {
            ViewGroup container = this.countDownContainer;
            if (container != null) {
                container.setVisibility(View.GONE);
                return;
            }
            return;
        }
        ViewGroup container = this.countDownContainer;
        if (container != null) {
            container.setVisibility(View.VISIBLE);
        }
        // The division truncates toward zero: 5500 ms left gives what = 5, and the first tick then
        // shows 00:00:04.
        message.what = (int) ((((float) remainingTime) * 1.0f) / 1000.0f);
        this.countDownHandler.sendMessageDelayed(message, 200);
    }

    /**
     * Each report method builds a "jingxuan" event with the card_type extra and the node id, and
     * adds the parent node id only when it is not 0 and the index only when it is 0 or more.
     * Clicks go through StatEvent2 and exposures through ExposureStatEvent. This one sends data
     * type "card" at position "above" and is called from the card's root click.
     */
    public final void reportMoreShow() {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("card_type", String.valueOf(this.cardType));
        StatEvent2.StatEventBuilder builder = new StatEvent2.StatEventBuilder("jingxuan").setDataType("card").setPosition("above");
        builder.setNodeId("" + getData().getNodeId());
        if (getData().getParentNodeId() != 0) {
            builder.setParentNodeId("" + getData().getParentNodeId());
        }
        builder.setPageKey(getPageKey());
        if (getIndex() >= 0) {
            builder.setIndex(getIndex());
        }
        builder.setExtras(hashMap).build().report();
    }

    /**
     * Card exposure: data type "card" at position "card", sent from exposeItem.
     */
    public final void reportCardShow() {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("card_type", String.valueOf(this.cardType));
        ExposureStatEvent.StatEventBuilder builder = new ExposureStatEvent.StatEventBuilder("jingxuan").setDataType("card").setPosition("card");
        builder.setNodeId("" + getData().getNodeId());
        if (getData().getParentNodeId() != 0) {
            builder.setParentNodeId("" + getData().getParentNodeId());
        }
        builder.setPageKey(getPageKey());
        if (getIndex() >= 0) {
            builder.setIndex(getIndex());
        }
        builder.setExtras(hashMap).build().report();
    }

    /**
     * Book click for the highlighted item; the data id is the element's vdid when its book type is
     * 3, and its numeric id otherwise.
     */
    public final void reportBookClick(DataItemElement dataItemElement, int position) {
        if (dataItemElement == null) {
            return;
        }
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("card_type", String.valueOf(this.cardType));
        StatEvent2.StatEventBuilder builder = new StatEvent2.StatEventBuilder("jingxuan").setDataType("bid").setPosition("card");
        if (dataItemElement.getBookType() == 3) {
            builder.setDataId(dataItemElement.getVdid());
        } else {
            builder.setDataId("" + dataItemElement.getId());
        }
        builder.setNodeId("" + getData().getNodeId());
        if (getData().getParentNodeId() != 0) {
            builder.setParentNodeId("" + getData().getParentNodeId());
        }
        builder.setPageKey(getPageKey());
        if (getIndex() >= 0) {
            builder.setIndex(getIndex());
        }
        builder.setExtras(hashMap).build().report();
    }

    /**
     * Book exposure with the same data id rule as reportBookClick; a null element sends nothing.
     */
    public final void reportBookShow(DataItemElement dataItemElement) {
        if (dataItemElement == null) {
            return;
        }
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("card_type", String.valueOf(this.cardType));
        ExposureStatEvent.StatEventBuilder builder = new ExposureStatEvent.StatEventBuilder("jingxuan").setDataType("bid").setPosition("card");
        if (dataItemElement.getBookType() == 3) {
            builder.setDataId(dataItemElement.getVdid());
        } else {
            builder.setDataId("" + dataItemElement.getId());
        }
        builder.setNodeId("" + getData().getNodeId());
        if (getData().getParentNodeId() != 0) {
            builder.setParentNodeId("" + getData().getParentNodeId());
        }
        builder.setPageKey(getPageKey());
        if (getIndex() >= 0) {
            builder.setIndex(getIndex());
        }
        builder.setExtras(hashMap).build().report();
    }

    /**
     * Click on the more label: data type "card" at position "more".
     */
    public final void reportMoreClick() {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("card_type", String.valueOf(this.cardType));
        StatEvent2.StatEventBuilder builder = new StatEvent2.StatEventBuilder("jingxuan").setDataType("card").setPosition("more");
        builder.setNodeId("" + getData().getNodeId());
        if (getData().getParentNodeId() != 0) {
            builder.setParentNodeId("" + getData().getParentNodeId());
        }
        builder.setPageKey(getPageKey());
        if (getIndex() >= 0) {
            builder.setIndex(getIndex());
        }
        builder.setExtras(hashMap).build().report();
    }

    @Override
    public int getLayoutRes() {
        return R.layout.Z2;
    }

    @Override
    public void setData(DataItemBean dataItemBean) {
        super.setData(dataItemBean);
    }
}
