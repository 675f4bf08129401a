/*
 * Shows a VIP promotion dialog for a book, with up to four lantern ad tiles, a title, a
 * description fetched from the network, and close, VIP and cancel buttons. The constructor
 * inflates the layout through BaseDialog and binds the views. Each show reports exposure stats and
 * starts a month-first check request, whose "desc" field is posted back through a WeakHandler to
 * fill in the description. The VIP button and every lantern tile open the pay service's VIP page,
 * close dismisses the dialog, and cancel calls the CancelListener.
 */
package com.qq.reader.view;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.qq.reader.activity.ReaderEventListener;
import com.qq.reader.common.monitor.RdmServiceHelper;
import com.qq.reader.common.monitor.v1.StatEvent2;
import com.qq.reader.common.readertask.protocol.MonthFirstCheckTask;
import com.qq.reader.common.utils.ImageLoader2;
import com.qq.reader.core.BaseApplication;
import com.qq.reader.core.readertask.TaskScheduler;
import com.qq.reader.core.readertask.tasks.NetTaskListener;
import com.qq.reader.core.readertask.tasks.ReaderProtocolTask;
import com.qq.reader.core.utils.WeakHandler;
import com.qq.reader.entity.AdLinkBean;
import com.qq.reader.talmero.export.R;
import com.qq.reader.widget.ReaderTextView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import app.ads.ConcessionAdDataHandler;
import listener.CancelListener;
import com.qq.reader.ServiceLocator;
import com.qq.reader.pay.PayService;

public class LanternAdDialog extends BaseDialog implements View.OnClickListener, Handler.Callback {

    public ImageView closeButton;
    public TextView titleView;
    public TextView cancelButton;
    public TextView vipButton;
    public TextView descriptionView;
    public View lanternContainer;

    public final String bookId;
    public final String title;

    /**
     * Built with this dialog as its Handler.Callback; handleMessage returns false, and here it is
     * used only to post the description update.
     */
    public final WeakHandler messageHandler;
    public CancelListener callback;

    /**
     * activity must be set before onShowWithOrientation, and bindViews must come after it because
     * it reads views from rootView.
     */
    public LanternAdDialog(Activity activity, String title, String bookId, CancelListener callback) {
        this.activity = activity;
        messageHandler = new WeakHandler(this);
        this.title = title;
        this.bookId = bookId;
        this.callback = callback;
        onShowWithOrientation(this.activity, null, R.layout.a, 1, true);
        bindViews();
    }

    @Override
    public void show() {
        // A missing or finishing activity skips the show, the stats and the request; otherwise
        // each call reports the stats again and starts a new request.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        super.show();

        // stat
        Map<String, String> params = new HashMap<>();
        params.put("bid", this.bookId);
        RdmServiceHelper.stat("event_XB580", params);
        RdmServiceHelper.stat("event_XB583", null);
        RdmServiceHelper.stat("event_XB585", null);
        requestMonthFirstCheck();
    }

    public final void bindViews() {
        titleView = rootView.findViewById(R.id.b);
        closeButton = rootView.findViewById(R.id.e);
        vipButton = rootView.findViewById(R.id.c);
        descriptionView = rootView.findViewById(R.id.n);
        lanternContainer = rootView.findViewById(R.id.g);
        cancelButton = rootView.findViewById(R.id.l);

        lanternContainer.setVisibility(View.VISIBLE);

        View lantern1 = rootView.findViewById(R.id.lantern_1);
        View lantern2 = rootView.findViewById(R.id.lantern_2);
        View lantern3 = rootView.findViewById(R.id.lantern_3);
        View lantern4 = rootView.findViewById(R.id.lantern_4);

        List<AdLinkBean> listAd = ConcessionAdDataHandler.getInstance().getAdLinks(
                "204552");
        // Tiles are bound only when exactly four ads come back; null or any other count, such as
        // three, hides the container that was just made visible.
        if (listAd == null || listAd.size() != 4) {
            lanternContainer.setVisibility(View.GONE);
        } else {
            bindLanternAd(lantern1, listAd.get(0));
            bindLanternAd(lantern2, listAd.get(1));
            bindLanternAd(lantern3, listAd.get(2));
            bindLanternAd(lantern4, listAd.get(3));
        }
        titleView.setText(title);
        // Lantern tiles get their own listeners in bindLanternAd; these three buttons share
        // onClick.
        closeButton.setOnClickListener(this);
        vipButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    /**
     * The src code depends on whether the host activity implements ReaderEventListener: "4" if it
     * does, "2" otherwise.
     */
    public final void openVipPage() {
        PayService payService = ServiceLocator.getService(PayService.class);
        String src;
        if (getActivity() instanceof ReaderEventListener) {
            // 阅读页
            src = "4";
        } else {
            // 详情页
            src = "2";
        }
        payService.openVip(getActivity(), src);
    }

    public final void requestMonthFirstCheck() {
        MonthFirstCheckTask monthFirstCheckTask = new MonthFirstCheckTask(new NetTaskListener() {
            private void postDescription(String desc) {
                setDescription(desc);
            }

            @Override
            public void onConnectionRecieveData(ReaderProtocolTask readerProtocolTask, String result, long inMilTime) {
                // Runs in the task's callback. A finishing activity drops the result, an empty or
                // missing desc leaves the description view untouched, and malformed JSON is
                // printed and ignored.
                try {
                    Activity activity = LanternAdDialog.this.activity;
                    if (activity == null || activity.isFinishing()) {
                        return;
                    }
                    JSONObject jsonObject = new JSONObject(result);
                    String desc = jsonObject.optString("desc");
                    if (!TextUtils.isEmpty(desc)) {
                        // 切回主线程更新描述
                        messageHandler.post(() -> postDescription(desc));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onConnectionError(ReaderProtocolTask readerProtocolTask, Exception exp) {
            }
        });
        TaskScheduler.getInstance().addTask(monthFirstCheckTask);
    }

    /**
     * Sets the tile's title and image and makes a tap open the VIP page and report a click stat.
     * One exposure stat is reported per tile at bind time, so four for each dialog built with ads.
     */
    public final void bindLanternAd(View lanternRootView, AdLinkBean adLinkBean) {
        ImageView imageView = lanternRootView.findViewById(R.id.f);
        ReaderTextView textView = lanternRootView.findViewById(R.id.m);
        textView.setText(adLinkBean.getTitle());
        ImageLoader2.loadImage(BaseApplication.Companion.getInstance(), adLinkBean.getResourceUrl(), imageView);
        lanternRootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LanternAdDialog.this.openVipPage();
                RdmServiceHelper.stat("event_XB582", null);
            }
        });
        RdmServiceHelper.stat("event_XB581", null);
    }

    /**
     * Touches views, so the network callback reaches it through messageHandler.post.
     */
    public final void setDescription(String description) {
        descriptionView.setText(description);
        descriptionView.setVisibility(View.VISIBLE);
    }


    @Override
    public void onClick(View v) {
        // Dispatches on the ids of the close, VIP and cancel views bound in bindViews.
        int id = v.getId();
        if (id == R.id.e) {
            dismiss();
            RdmServiceHelper.stat("event_XB587", null);
        } else if (id == R.id.c) {
            openVipPage();
            RdmServiceHelper.stat("event_XB584", null);
            String source;
            // This source label is separate from the src code passed to the pay service.
            if (getActivity() instanceof ReaderEventListener) {
                source = "reading";
            } else {
                source = "DetailPage";
            }
            new StatEvent2.StatEventBuilder(source)
                    .setBid(this.bookId)
                    .setAction("openVIP")
                    .setScene("halfScreen")
                    .build().report();
        } else if (id == R.id.l) {
            // Copied to a local before the null check; this branch does not dismiss the dialog, so
            // any closing is left to the callback.
            CancelListener callback = this.callback;
            if (callback != null) {
                callback.onCancel();
            }
            RdmServiceHelper.stat("event_XB586", null);
        }
    }

    /**
     * Returns false for every message; the handler is used only for posted runnables.
     */
    @Override
    public boolean handleMessage(@NonNull Message msg) {
        return false;
    }

    public void setCallback(CancelListener callback) {
        this.callback = callback;
    }
}
