/*
 * Shows a listening-zone card with the first element's title and action text, and an intro line
 * filled in later with today's listening time. In mode 1 the card also shows a gift-claim button.
 * shouldShow binds the views, keeps introText, loginView and loginIcon in fields, and starts the
 * listening-time query. The query's callbacks later write the intro through updateIntro, and the
 * gift task's callbacks switch loginView to loginIcon, so both rely on shouldShow having run
 * first. A claim made while logged out waits on a login callback, which fetches the gift only when
 * login reports status 1.
 */
package app.audiobook;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.ad.route.UrlRouter;
import app.audio.report.ListenTimeReporter;
import stat.AudioStatReporter;
import app.bookstore.base.BaseDataItem;
import app.login.IntTask;
import com.qq.reader.activity.ReaderBaseActivity;
import com.qq.reader.audiobook.R;
import com.qq.reader.audiobook.home.bean.WelriVanGiftResponseBean;
import com.qq.reader.audiobook.home.bean.DataItemBean;
import com.qq.reader.audiobook.home.bean.DataItemElement;
import com.qq.reader.audiobook.home.task.WelriVanGiftTask;
import com.qq.reader.common.login.LoginService;
import com.qq.reader.common.monitor.v1.ExposureStatEvent;
import com.qq.reader.common.monitor.v1.StatEvent2;
import com.qq.reader.core.BaseApplication;
import com.qq.reader.core.readertask.TaskScheduler;
import com.qq.reader.core.readertask.tasks.NetTaskListener;
import com.qq.reader.core.readertask.tasks.ReaderProtocolJSONTask;
import com.qq.reader.core.readertask.tasks.ReaderProtocolTask;
import com.qq.reader.core.utils.NetworkInterceptUtils;
import com.qq.reader.core.utils.ToastUtil;
import com.qq.reader.ServiceLocator;
import com.qq.reader.widget.recyclerview.base.BaseViewHolder;
import com.tencent.mars.xlog.Log;

import json.JsonParser;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class WelriVanItem extends BaseDataItem<DataItemBean> {

    /**
     * Starts at 0 and changes only after a successful parse, so an error can show the last good
     * value.
     */
    public long listenMinutes;           //记录用户听书时间；单位：分钟
    /**
     * Inserted into the gift button label through format string t.
     */
    public int variant;
    public TextView introText;            //听书的简介
    /**
     * 1 shows the gift button; any other value hides it.
     */
    public int mode;
    /**
     * Assigned in shouldShow only in mode 1; the gift callbacks hide it when codes 0 and -10001
     * arrive.
     */
    public View loginView;     //领取礼包的按钮
    public ImageView loginIcon;   //领取礼包结束之后显示的图标

    public WelriVanItem(int mode, int variant) {
        this.mode = mode;
        this.variant = variant;
    }

    /**
     * 打开元素的链接并上报点击
     */
    private void onItemClick(DataItemElement element, Activity activity, View v) {
        // The link opens only when the router accepts the URL and the activity is not null; the
        // click is reported either way.
        if (UrlRouter.canOpen(element.getQurl()) && activity != null) {
            UrlRouter.open(activity, element.getQurl());
        }

        AudioStatReporter.reportClick("J_009", this, "tab", element.getBid());
    }

    /**
     * 点击领取礼包
     */
    private void onLoginClick(Activity activity, View v) {
        //礼包点击统计
        reportGiftClick();

        // When this check returns false, a toast is shown and neither login nor a request follows;
        // the click has already been counted above.
        if (!NetworkInterceptUtils.isNetReqInterceptEnabled()) {
            ToastUtil.show(activity, R.string.H0);
            return;
        }

        LoginService service = ServiceLocator.getService(LoginService.class);
        //判断是否登录
        if (service.isLogin()) {
            fetchGift(activity);
        } else {
            // The activity must be a ReaderBaseActivity; if it is null, nothing happens after the
            // login check.
            ReaderBaseActivity readerBaseActivity = (ReaderBaseActivity) activity;
            // Keeps this item and the activity until login finishes.
            GiftLoginCallback callback = new GiftLoginCallback(this, activity);
            if (readerBaseActivity != null) {
                readerBaseActivity.setLoginNextTask(callback);
                readerBaseActivity.startLogin();
            }
        }
    }

    // 登录完成后继续领取礼包
    public static class GiftLoginCallback implements IntTask {
        public final WelriVanItem owner;
        public final Activity activity;

        public GiftLoginCallback(WelriVanItem owner, Activity activity) {
            this.owner = owner;
            this.activity = activity;
        }

        @Override
        public void doTask(int status) {
            // Only status 1 goes on to fetch the gift; any other status drops the claim.
            if (status == 1) {
                fetchGiftForLogin(owner, activity);
            }
        }
    }

    /**
     * Static bridge used by the login callback; it only forwards to fetchGift.
     */
    public static void fetchGiftForLogin(WelriVanItem item, Activity activity) {
        item.fetchGift(activity);
    }

    /**
     * 拉取领取礼包数据
     */
    public final void fetchGift(final Activity activity) {

        // 任务
        ReaderProtocolJSONTask mTask = new WelriVanGiftTask();

        // Both callbacks post to the UI thread because they show toasts and change views.
        mTask.registerNetTaskListener(new NetTaskListener() {

            @Override
            public void onConnectionError(final ReaderProtocolTask task, Exception e) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.show(activity, R.string.u);
                    }
                });
            }

            @Override
            public void onConnectionRecieveData(final ReaderProtocolTask task, final String s, long parseCost) {
                activity.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        try {

                            WelriVanGiftResponseBean giftResponseBean = JsonParser.fromJson(s, WelriVanGiftResponseBean.class);

                            // Code 0 swaps the button for the icon and opens a dialog with the
                            // returned URL and item count. -1 only shows a toast. -10001 swaps the
                            // button like 0 but shows a toast instead of the dialog. Any other
                            // code shows the generic error toast.
                            switch (giftResponseBean.getCode()) {
                                case 0:
                                    loginView.setVisibility(View.GONE);
                                    loginIcon.setVisibility(View.VISIBLE);

                                    ListenZoneDialog dialog = new ListenZoneDialog(activity, giftResponseBean.getQurl());
                                    dialog.showPrices(giftResponseBean.getItemCount());
                                    break;
                                case -1:
                                    ToastUtil.show(activity, R.string.s);
                                    break;
                                case -10001:
                                    loginView.setVisibility(View.GONE);
                                    loginIcon.setVisibility(View.VISIBLE);
                                    ToastUtil.show(activity, R.string.r);
                                    break;
                                default:
                                    ToastUtil.show(activity, R.string.u);
                                    break;
                            }

                        } catch (Exception e) {
                            ToastUtil.show(activity, R.string.u);
                            e.printStackTrace();
                        }
                    }

                });
            }
        });
        TaskScheduler.getInstance().execute(mTask);
    }

    /**
     * 更新听书的简介 带听书时长
     *
     * @param signData 听书的简介
     */
    public final void updateIntro(final Activity activity, final String signData) {
        // The text is stored on the first element and then displayed from it, so the data must
        // hold at least one element.
        List<DataItemElement> elementList = ((DataItemBean) data).getElementList();
        final DataItemElement element = elementList.get(0);
        element.setIntro(signData);
        // With a null activity, the text is stored but the view is not updated.
        if (activity != null) {
            activity.runOnUiThread(() -> refreshIntro(element));
        }
    }

    @Override
    public void exposeItem() {
        super.exposeItem();
        if (data == null) {
            return;
        }
        List<DataItemElement> elementList = data.getElementList();
        if (elementList == null) {
            return;
        }
        // Exposure reports the bid of the first element only.
        AudioStatReporter.reportExposure("J_008", this, "aid", elementList.get(0).getBid());
    }

    @Override
    public boolean shouldShow() throws Exception {
        if (null == holderRef || null == data) {
            return false;
        }
        BaseViewHolder baseViewHolder = holderRef.get();
        DataItemBean dataItemBean = data;
        // Only the first element of the data is shown.
        DataItemElement element = dataItemBean.getElementList().get(0);
        if (baseViewHolder.getView(R.id.X0) != null) {
            baseViewHolder.getView(R.id.X0).setVisibility(View.GONE);
        }

        TextView titleText = baseViewHolder.getView(R.id.n3); //标题
        if (titleText != null) {
            titleText.setVisibility(View.VISIBLE);
            titleText.setText(element.getTitle());
        }

        // Kept in a field so refreshIntro can update it later; it must be set before
        // queryListenTime starts.
        introText = baseViewHolder.getView(R.id.j3); //简介
        introText.setVisibility(View.VISIBLE);

        final Activity activity = getActivity();
        queryListenTime(activity);//听书时长

        baseViewHolder.getView(R.id.C0).setVisibility(View.VISIBLE);

        TextView bottomText = baseViewHolder.getView(R.id.l3);
        bottomText.setText(element.getAction());

        // The click uses the activity captured during this bind.
        baseViewHolder.getView(R.id.u).setOnClickListener(v -> onItemClick(element, activity, v));//点击的跳转
        if (mode == 1) {
            baseViewHolder.getView(R.id.G3).setVisibility(View.VISIBLE);
            //领取礼包的按钮
            ((TextView) baseViewHolder.getView(R.id.J3)).setText(String.format(BaseApplication.getInstance().getString(R.string.t), "" + variant)); //文本
            // Stored for fetchGift's callbacks; each bind resets the button as visible and the
            // icon as hidden.
            loginView = baseViewHolder.getView(R.id.H3);
            loginIcon = baseViewHolder.getView(R.id.I3);
            loginView.setVisibility(View.VISIBLE);
            loginIcon.setVisibility(View.GONE);
            baseViewHolder.getView(R.id.G3)
                    .setOnClickListener(v -> onLoginClick(activity, v)); //点击

            // In mode 1 the gift exposure is sent on every bind.
            reportGiftExposure();//领取礼包的按钮进行曝光
        } else {
            baseViewHolder.getView(R.id.G3).setVisibility(View.GONE);
        }

        return true;
    }

    /**
     * 领取礼包的按钮;礼包曝光统计
     */
    public void reportGiftExposure() {
        try {
            // Page id, key, value and code are fixed; exceptions are caught so a stats failure
            // does not reach the bind.
            ExposureStatEvent.Builder builder = new ExposureStatEvent.Builder("Listen_zone");
            builder.setPageId("104190");
            builder.setKey("aid");
            builder.setValue("2019041202");
            builder.setCode("J_010");
            builder.build().send();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 领取礼包的按钮 点击统计
     */
    public void reportGiftClick() {

        try {
            // Same fixed values as the exposure but sent as a click event with code J_011.
            StatEvent2.StatEventBuilder builder = new StatEvent2.StatEventBuilder("Listen_zone");
            builder.setPageId("104190");
            builder.setKey("aid");
            builder.setValue("2019041202");
            builder.setCode("J_011");
            builder.build().send();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public int getLayoutRes() {
        return R.layout.w;
    }

    /**
     * Static accessors used from the anonymous callbacks in queryListenTime.
     */
    public static long getListenMinutes(WelriVanItem item) {
        return item.listenMinutes;
    }

    public static long setListenMinutes(WelriVanItem item, long listenMinutes) {
        item.listenMinutes = listenMinutes;
        return listenMinutes;
    }

    public static void showListenTime(WelriVanItem item, Activity activity, String text) {
        item.updateIntro(activity, text);
    }

    /**
     * Touches a view, so it runs through runOnUiThread in updateIntro.
     */
    private void refreshIntro(DataItemElement element) {
        introText.setText(element.getIntro());
    }

    public void queryListenTime(Activity activity) {
        ListenTimeReporter.queryTodayListenTime(new NetTaskListener() {

            @Override
            public void onConnectionError(ReaderProtocolTask readerProtocolTask, Exception e) {
                Log.i("AudioTimeReportLog", "queryTodayListenTime Exception = " + e.toString());
                String text;
                // On error, the minutes from the last successful query are used. 1 minute or
                // more uses format z; 0, including before any success, shows string A.
                if (getListenMinutes(WelriVanItem.this) >= 1) {
                    text = String.format(BaseApplication.getInstance().getString(R.string.z), getListenMinutes(WelriVanItem.this));
                } else {
                    text = BaseApplication.getInstance().getString(R.string.A);
                }

                showListenTime(WelriVanItem.this, activity, text);
            }

            @Override
            public void onConnectionRecieveData(ReaderProtocolTask readerProtocolTask, String response, long time) {
                Log.i("AudioTimeReportLog", "queryTodayListenTime s = " + response);
                String text;
                // An empty response returns without changing the intro, which keeps its current
                // text.
                if (TextUtils.isEmpty(response)) return;
                try {
                    JSONObject json = new JSONObject(response);
                    // Example: 150000 ms divided by 60000 gives 2 minutes under integer division
                    // and uses format z; 59999 ms gives 0 and shows string B. A missing field
                    // reads as 0.
                    long listenTime = json.optLong("listenTime"); //毫秒
                    setListenMinutes(WelriVanItem.this, listenTime / 60000/*分钟*/);
                    if (getListenMinutes(WelriVanItem.this) >= 1) {
                        text = String.format(BaseApplication.getInstance().getString(R.string.z), getListenMinutes(WelriVanItem.this));
                    } else {
                        text = BaseApplication.getInstance().getString(R.string.B);
                    }
                    showListenTime(WelriVanItem.this, activity, text);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }


}
