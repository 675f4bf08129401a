/*
 * Binds a store list card that shows either today's listen time or a gift-claim entry, chosen by
 * the style passed to the constructor. shouldShow fills the view holder and saves the time text
 * and gift views in fields. For style 1 it also starts the listen-time query. A gift tap checks
 * the network flag and the login state. A user who is not logged in gets a GiftLoginCallback
 * queued on the activity, so requestGift runs after login. requestGift and queryListenTime run
 * network tasks whose listeners post back to the UI thread to update the saved views, so
 * shouldShow must have set those fields before the replies arrive.
 */
package app.welrivan;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.qq.reader.ServiceLocator;
import com.qq.reader.activity.ReaderBaseActivity;
import com.qq.reader.audiobook.R;
import com.qq.reader.audiobook.home.bean.WelriVanGiftResponseBean;
import com.qq.reader.audiobook.home.task.WelriVanGiftTask;
import com.qq.reader.audiobook.player.JumpParamsBuilder;
import com.qq.reader.common.login.LoginService;
import com.qq.reader.common.monitor.v1.ExposureEvent;
import com.qq.reader.common.monitor.v1.StatEvent2;
import com.qq.reader.common.utils.CommonUtility;
import com.qq.reader.core.BaseApplication;
import com.qq.reader.core.readertask.TaskScheduler;
import com.qq.reader.core.readertask.tasks.NetTaskListener;
import com.qq.reader.core.readertask.tasks.ReaderProtocolJSONTask;
import com.qq.reader.core.readertask.tasks.ReaderProtocolTask;
import com.qq.reader.core.utils.NetworkInterceptUtils;
import com.qq.reader.core.utils.ToastUtil;
import com.qq.reader.entity.bookstore.dataprovider.bean.DataItemBean;
import com.qq.reader.entity.bookstore.dataprovider.bean.DataItemElement;
import com.qq.reader.widget.recyclerview.base.BaseViewHolder;
import com.tencent.mars.xlog.Log;

import app.ad.route.UrlRouter;
import app.audio.report.ListenTimeReporter;
import app.audiobook.ListenZoneDialog;
import app.bookstore.base.BaseDataItem;
import json.JsonParser;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ListenZoneCard extends BaseDataItem<DataItemBean> {

    /**
     * 1 selects the listen-time layout and 2 the gift layout; any other value only clears the item
     * padding.
     */
    public int style;
    /**
     * Set by shouldShow for style 1 and later changed by the listen-time listener; it is not
     * assigned for other styles.
     */
    public TextView timeText;
    /**
     * Set together with giftImage when the gift branch binds; requestGift swaps the two views'
     * visibility after a reply with code 0 or -10001.
     */
    public View giftView;
    public ImageView giftImage;

    public ListenZoneCard(int style) {
        this.style = style;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.w;
    }

    /**
     * Returns false only when the holder reference, the data or the activity is missing. Otherwise
     * it hides both containers, shows the one that matches style, and returns true, even for an
     * unknown style. It reads only the first element of data.
     */
    @Override
    public boolean shouldShow() throws Exception {
        if (holderRef == null || data == null) {
            return false;
        }
        final Activity activity = getActivity();
        if (activity == null) {
            return false;
        }
        BaseViewHolder holder = holderRef.get();
        // get(0) on an empty element list throws IndexOutOfBoundsException, which shouldShow's
        // throws clause lets propagate.
        final DataItemElement element = data.getElements().get(0);
        if (holder.getView(R.id.X0) != null) {
            holder.getView(R.id.X0).setVisibility(View.GONE);
        }
        // Runs on every bind, so an element flagged by isXmly reports an album exposure each time
        // shouldShow is called.
        StatReporter.reportXmlyAd(element);
        View listenProgressContainer = holder.getView(R.id.u);
        View giftContainer = holder.getView(R.id.G3);
        // Both containers start hidden, so only the one matching style is made visible below.
        listenProgressContainer.setVisibility(View.GONE);
        giftContainer.setVisibility(View.GONE);

        // Style 1 shows today's listen time, style 2 the gift entry
        switch (style) {
            case 1:
                // Adds a 22 dp top gap, converted to pixels for the screen density.
                holder.itemView.setPadding(0, CommonUtility.dp2px(22.0f), 0, 0);
                listenProgressContainer.setVisibility(View.VISIBLE);

                TextView title = holder.getView(R.id.n3);
                if (title != null) {
                    title.setVisibility(View.VISIBLE);
                    title.setText(data.getTitle());
                }

                timeText = holder.getView(R.id.j3);
                timeText.setVisibility(View.VISIBLE);
                // Shows the element's stored content first; queryListenTime replaces it once the
                // server reports at least one minute.
                timeText.setText(element.getContent());
                queryListenTime(activity);

                holder.getView(R.id.C0).setVisibility(View.VISIBLE);
                TextView descText = holder.getView(R.id.l3);
                descText.setText(element.getTitle());
                // Tapping the listen-progress area routes to the element's qurl and reports J_009
                // through openElementUrl.
                holder.getView(R.id.u).setOnClickListener((view) -> {
                    openElementUrl(element, activity, view);
                });
                break;
            case 2:
                // Only an element whose gift flag is exactly 1 shows the gift entry; any other
                // value zeroes the padding and keeps the container hidden.
                if (element.getIsGift() == 1) {
                    holder.itemView.setPadding(0, 0, 0, 0);
                    holder.itemView.setPadding(0, CommonUtility.dp2px(22.0f), 0, 0);
                    giftContainer.setVisibility(View.VISIBLE);
                    TextView giftTitle  = holder.getView(R.id.J3);
                    // The resource string is a format pattern that takes the element's count as
                    // its single argument.
                    giftTitle.setText(String.format(BaseApplication.getInstance().getString(R.string.t), element.getCount()));
                    giftView = holder.getView(R.id.H3);
                    giftImage = holder.getView(R.id.I3);
                    giftView.setVisibility(View.VISIBLE);
                    giftImage.setVisibility(View.GONE);

                    holder.getView(R.id.G3).setOnClickListener((view) -> {
                        onGiftClick(activity, view);
                    });
                    // Exposure is reported each time this branch binds, not once per card.
                    reportGiftExposure();
                } else {
                    holder.itemView.setPadding(0, 0, 0, 0);
                    giftContainer.setVisibility(View.GONE);
                }
                break;
            default:
                holder.itemView.setPadding(0, 0, 0, 0);
                break;
        }
        return true;
    }

    /**
     * Routes only when UrlRouter accepts the element's qurl and an activity exists. It reports
     * J_009, with the element id as content, in either case.
     */
    private void openElementUrl(final DataItemElement element, Activity activity, View view) {
        if (UrlRouter.canRoute(element.getQurl())) {
            if (activity != null) {
                UrlRouter.route(activity, element.getQurl(), JumpParamsBuilder.buildStoreElementParams(element));
            }
        }
        StatReporter.reportEvent("J_009", this, "tab", element.getId() + "");
    }

    /**
     * After the base exposure it reports J_008 with the first element's id under column tag aid. A
     * null data or a null element list skips this report.
     */
    @Override
    public void exposeItem() {
        super.exposeItem();
        if (data == null) {
            return;
        }
        List<DataItemElement> elements = data.getElements();
        if (elements == null) {
            return;
        }
        StatReporter.reportClickWithParams("J_008", this, "aid", elements.get(0).getId() + "");
    }

    /**
     * The click is reported before any check, so it is counted even when no request follows. When
     * isNetReqInterceptEnabled returns false, a toast is shown and nothing else happens.
     */
    private void onGiftClick(final Activity activity, View view) {
        reportGiftClick();

        if (!NetworkInterceptUtils.isNetReqInterceptEnabled()) {
            ToastUtil.showToast(activity, R.string.H0);
            return;
        }
        // A logged-in user requests the gift at once. Otherwise a GiftLoginCallback is set as the
        // activity's next login task before login starts, so the request runs only after a status
        // of 1.
        LoginService service = (LoginService) ServiceLocator.getService(LoginService.class);
        if (service.isLogin()) {
            requestGift(activity);
        } else {
            GiftLoginCallback loginCallback = new GiftLoginCallback(this, activity);
            // The cast expects the card to be hosted by a ReaderBaseActivity.
            ReaderBaseActivity baseActivity = (ReaderBaseActivity) activity;
            if (baseActivity != null) {
                baseActivity.setLoginNextTask(loginCallback);
                baseActivity.startLogin();
            }
        }
    }

    /**
     * Queues a WelriVanGiftTask on the TaskScheduler. Both listener callbacks go through
     * runOnUiThread before they touch views or show toasts.
     */
    public final void requestGift(final Activity activity) {
        ReaderProtocolJSONTask task = new WelriVanGiftTask();
        task.registerNetTaskListener(new NetTaskListener() {
            @Override
            public void onConnectionError(final ReaderProtocolTask task, final Exception e) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.showToast(activity, R.string.u);
                    }
                });
            }

            @Override
            public void onConnectionRecieveData(ReaderProtocolTask readerProtocolTask, final String s, long l) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // A parse failure, or any exception in the handling below, lands in
                            // the catch, which shows the same toast as a connection error.
                            WelriVanGiftResponseBean giftResponse = JsonParser.fromJson(s, WelriVanGiftResponseBean.class);
                            int code = giftResponse.getCode();
                            // Code 0 swaps the gift view for the claimed image and opens
                            // ListenZoneDialog with the reply's qurl and item count. Code -10001
                            // makes the same swap but only shows a toast. Code -1 and any other
                            // code only show a toast and leave the entry tappable.
                            switch (code) {
                                case 0:
                                    giftView.setVisibility(View.GONE);
                                    giftImage.setVisibility(View.VISIBLE);
                                    new ListenZoneDialog(activity, giftResponse.getQurl()).showPrices(giftResponse.getItemCount());
                                    break;
                                case -1:
                                    ToastUtil.showToast(activity, R.string.s);
                                    break;
                                case -10001:
                                    giftView.setVisibility(View.GONE);
                                    giftImage.setVisibility(View.VISIBLE);
                                    ToastUtil.showToast(activity, R.string.r);
                                    break;
                                default:
                                    ToastUtil.showToast(activity, R.string.u);
                            }
                        } catch (Exception e) {
                            ToastUtil.showToast(activity, R.string.u);
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
        TaskScheduler.getInstance().addTask(task);
    }

    /**
     * Asks ListenTimeReporter for today's total. A connection error hides the time text with
     * INVISIBLE, which keeps its layout space. A reply updates the first element's content and
     * then the text view.
     */
    public void queryListenTime(final Activity activity) {
        ListenTimeReporter.queryTodayListenTime(new NetTaskListener() {
            @Override
            public void onConnectionError(ReaderProtocolTask readerProtocolTask, Exception e) {
                Log.i("AudioTimeReportLog", "queryTodayListenTime Exception = " + e.toString());
                if (activity != null) {
                    activity.runOnUiThread(() -> {
                        hideTimeText();
                    });
                }
            }

            @Override
            public void onConnectionRecieveData(ReaderProtocolTask readerProtocolTask, String s, long l) {
                Log.i("AudioTimeReportLog", "queryTodayListenTime s = " + s);
                // An empty body leaves the preset content on screen.
                if (TextUtils.isEmpty(s)) {
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    // listenTime arrives in milliseconds and is shown in minutes
                    long listenTime = jsonObject.optLong("listenTime") / 60000;
                    // Integer division drops partial minutes: 150000 ms gives 2 and is shown,
                    // 119999 ms gives 1, and anything under 60000 ms gives 0 and keeps the preset
                    // text.
                    if (listenTime >= 1) {
                        String content = String.format(BaseApplication.getInstance().getString(R.string.z), listenTime);
                        final DataItemElement element = data.getElements().get(0);
                        // The content is written into the element before the UI update, so a later
                        // shouldShow bind shows the new text through element.getContent().
                        element.setContent(content);
                        if (activity != null) {
                            activity.runOnUiThread(() -> {
                                showTimeText(element);
                            });
                        }
                    }
                } catch (JSONException e) {
                    // A malformed body is only printed, and the displayed text stays as it was.
                    e.printStackTrace();
                }
            }

            // These helpers act on the card's timeText field, the one set during the style 1 bind.
            private void hideTimeText() {
                timeText.setVisibility(View.INVISIBLE);
            }

            private void showTimeText(DataItemElement element) {
                timeText.setVisibility(View.VISIBLE);
                timeText.setText(element.getContent());
            }
        });
    }

    /**
     * Builds the exposure with fixed id, column tag, content and action values instead of data
     * from the card. Exceptions are printed, so a reporting failure does not propagate into
     * binding.
     */
    public void reportGiftExposure() {
        try {
            ExposureEvent.Builder statEvent2 = new ExposureEvent.Builder("Listen_zone");
            statEvent2.setId("104190");
            statEvent2.setColumnTag("aid");
            statEvent2.setContent("2019041202");
            statEvent2.setAction("J_010");
            statEvent2.build().report();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the same fixed values as reportGiftExposure, but sends them as a StatEvent2 with action
     * J_011; onGiftClick calls it.
     */
    public void reportGiftClick() {
        try {
            StatEvent2.StatEventBuilder statEvent2 = new StatEvent2.StatEventBuilder("Listen_zone");
            statEvent2.setId("104190");
            statEvent2.setColumnTag("aid");
            statEvent2.setContent("2019041202");
            statEvent2.setAction("J_011");
            statEvent2.build().report();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
