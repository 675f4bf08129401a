/*
 * Runs the book-coin top-up screen: it asks the pay proxy for charge data, fills a grid of charge
 * options and a coupon row from it, lets the user pick an option, a coupon and a pay channel, then
 * hands the charge to PayService and reports the outcome. Data comes in through handleMessage,
 * where message 10 closes the loading dialog and re-posts itself as 110, which calls onDataLoaded
 * to cache couponData, payOptions and coupons and run the automatic option and coupon choice. The
 * fields selectedOption, selectedCouponIndex and priceText are shared state: updateCouponView
 * picks the coupon, updatePayButton turns option and coupon into the shown price, and doCharge
 * reads them again when paying. onChargeResult sorts the result code into success, cancel, one
 * re-login retry and failure, and sets the activity result accordingly. The half-screen subclass
 * reuses this code, and instanceof checks change the layout, the extraValue math and the
 * display_type stat field.
 */
package com.qq.reader.common.charge.newversion;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.qq.reader.ServiceLocator;
import com.qq.reader.activity.ReaderBaseActivity;
import com.qq.reader.bookhandle.buy.task.ObtainNewUserBenefitTask;
import com.qq.reader.common.charge.CouponDialog;
import com.qq.reader.common.login.LoginService;
import com.qq.reader.common.monitor.RdmServiceHelper;
import com.qq.reader.common.monitor.v1.StatEvent;
import com.qq.reader.common.monitor.v1.StatEvent2;
import com.qq.reader.common.utils.ChannelChecker;
import com.qq.reader.common.utils.CommonUtility;
import com.qq.reader.common.utils.ImageLoader2;
import com.qq.reader.common.utils.ScreenModeUtils;
import com.qq.reader.core.config.AppConstant;
import com.qq.reader.core.readertask.TaskScheduler;
import com.qq.reader.core.readertask.tasks.ReaderProtocolJSONTask;
import com.qq.reader.core.readertask.tasks.ReaderProtocolTask;
import com.qq.reader.core.utils.CommonUtils;
import com.qq.reader.core.utils.NetworkInterceptUtils;
import com.qq.reader.core.utils.ToastUtil;
import com.qq.reader.module.bookstore.qnative.model.TitlerControlModel;
import com.qq.reader.mygene.widget.CustomScrollView;
import com.qq.reader.pay.PayService;
import com.qq.reader.pay.response.CouponDetail;
import com.qq.reader.pay.response.CouponPresent;
import com.qq.reader.profilemodule.R;
import com.qq.reader.view.AlertDialogWrapper;
import com.qq.reader.view.LoadingDialog;
import com.qq.reader.view.PayButtonHelper;
import com.qq.reader.widget.ReaderCheckBox;
import com.qq.reader.widget.ReaderTextView;
import com.qq.reader.widget.StateChangeTitler;
import com.tencent.mars.xlog.Log;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import app.account.LoginUser;

import chargeadapter.ChargeOptionAdapter;

import chargemodel.ChargeBanner;
import chargemodel.ChargeData;
import chargemodel.ChargeInfo;
import chargemodel.ChargeOption;
import chargemodel.ChargeGift;
import chargemodel.ChargeTip;

import app.config5.ThreadLocalHolder;

import com.qq.reader.common.charge.newversion.CouponReceiveListener;

import appconfig.AppFlags;

import helpers.FileUtil;

import vh.PayController;

import app.ad.route.UrlRouter;

import app.settings.SettingsStore;

import app.ui.toast.ReaderToast;

/**
 * 书币充值页（新版，支持满减优惠券和半屏模式）
 */
@Route(path = "/profilemodule/pay/cash/register")
public class CashRegisterActivity extends ReaderBaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {
    public static String CHARGE_TYPE_GIFT = "11";
    /**
     * Compared with chargeSource in onDataLoaded; when they are equal the advert banner stays
     * hidden even if the data has one.
     */
    public static String CHARGE_TYPE_COUPON = "12";
    public static String CHARGE_TYPE_PROMO = "13";
    /**
     * Static, so every instance shares it; onCreate overwrites it with
     * ThreadLocalHolder.getIndex() as a string, and onDestroy resets that index to -1 for the next
     * page.
     */
    public static String chargeSource = "0";

    /**
     * Built anew in each onDataLoaded and null until data first arrives; it holds the selected
     * amount that doCharge, updatePayButton and the stats read.
     */
    public ChargeOptionAdapter adapter;
    /**
     * Obtained lazily in requestCoupons and bound to mHandler there, so its results come back as
     * handler messages.
     */
    public PayController payProxy = null;

    /**
     * Chooses which id the coupon stats send as source: activityId when true, dpid otherwise.
     */
    public boolean fromReadPageCoupon;

    /** 充值操作的页面来源类型 **/
    public String chargeFromType;
    /**
     * Read from the intent with default 0; sent as the "did" stat field and passed to the
     * gift-coupon purchase.
     */
    public long bookId;
    /** 充值操作的页面来源类型对应数字代码 **/
    public int chargeFromTypeCode;

    /** 第三方 token 失效后是否已重新登录重试过 **/
    public boolean isRetry;
    /**
     * Shown by requestCoupons, dismissed when message 10 arrives, and torn down in onDestroy if
     * still showing.
     */
    public LoadingDialog loadingDialog;
    /**
     * Set by every charge result; exitPage sets the 20003 result code only while this is false, so
     * a result set by onChargeResult is not overwritten.
     */
    public boolean chargeDone;

    /**
     * Mirror the pay channel stored in SettingsStore, where 0 is cash and any other value WeChat;
     * onClick and updatePayMethodChecks always check one and uncheck the other.
     */
    public ReaderCheckBox cashCheckBox;
    public ReaderCheckBox wechatCheckBox;

    public ImageView coverImage;
    public TextView goldCountText;
    public TextView bookCoinText;
    public TextView giftCountText;
    public TextView couponHintText;
    public TextView couponTipView;
    public ReaderTextView couponText;
    public ImageView arrowImage;
    public ImageView bannerImage;
    public LinearLayout giftLayout;

    public LinearLayout couponLayout;
    public RelativeLayout couponContainer;

    public View cashPayOption;
    public View wechatPayOption;
    public View payMethodLayout;

    public View loadingView;

    public Button payButton;

    public GridView gridView;
    public TextView tipText;

    /**
     * Coupon to receive on entry; when non-empty, requestCoupons asks the pay proxy for it and
     * handler codes 104 to 107 report the outcome.
     */
    public String fullCouponId;
    public String dpid;
    public String activityId;
    /**
     * Last formatted amount due in yuan, set by updatePayButton; pay-channel taps reuse it to
     * relabel the button without repricing.
     */
    public String priceText;

    /**
     * Fixed at 1 here and sent as the page source in banner and charge stats.
     */
    public int pageFrom = 1;
    /**
     * Minimum amount in yuan requested through the "gear" extra; stays 0 when absent or
     * unparsable, which makes autoSelectCoupon do nothing.
     */
    public int gear;

    /**
     * Live only while the picker is open; selectCouponGear drops the reference once a coupon is
     * chosen.
     */
    public CouponDialog couponDialog;
    /**
     * Index into coupons of the chosen coupon, or -1 for none; getSelectedCoupon, updatePayButton
     * and showCouponHint all treat -1 as no coupon.
     */
    public int selectedCouponIndex = -1;
    /**
     * Set once the new-user benefit request succeeds, so doCharge stops requesting it and a
     * canceled charge passes it back in the result intent.
     */
    public boolean obtainBenefitYet = false;

    /**
     * Reported as ext2 "1" in every paypage stat while true.
     */
    @Deprecated
    public boolean ext2Disabled = true;

    /**
     * preValue comes from the intent and, in the half-screen subclass, onCreate derives extraValue
     * from it; both go unchanged into every payProxy.notifyResult call.
     */
    public int preValue = 0;
    public int extraValue = 0;
    /**
     * Adapter's default position, captured in onDataLoaded and repeated by the later paypage
     * stats.
     */
    public int defaultPosition = 0;
    /**
     * Currently highlighted charge option; set by onDataLoaded, the auto-select helpers and
     * onItemClick, and read for pricing, coupon filtering, the success dialog and the result
     * stats.
     */
    public ChargeOption selectedOption;
    /**
     * Both lists come from the ChargeInfo in onDataLoaded; option selected flags are changed in
     * place by the selection code, and coupon enable flags by updateCouponView.
     */
    public List<ChargeOption> payOptions;
    public List<CouponDetail> coupons;
    public CustomScrollView scrollView;
    public StateChangeTitler titler;
    /** 各充值档位金额（元），逗号分隔，用于上报 **/
    public StringBuilder positionGroup = new StringBuilder();
    /**
     * Current pulse animation on the pay button; each updatePayButton cancels the previous one
     * before starting a new one, and onDestroy cancels the last, so at most one runs.
     */
    private AnimatorSet payButtonAnim;
    /**
     * Whole response from the last load; cast to ChargeInfo wherever options, coupons, banner,
     * presents or the daily limit are needed.
     */
    public ChargeData couponData;
    /**
     * Toggled by the titler state listener; onResume passes it to ScreenModeUtils.applyStatusBar.
     */
    public boolean statusBarVisible = true;

    /**
     * Gift-coupon package matched to the canceled amount in onChargeResult and kept for the
     * queryOrder callback.
     */
    public CouponPresent presentCoupon = null;

    /**
     * Dispatches the messages that the pay proxy, the adapter and the network tasks post to
     * mHandler. Message 10 carries the loaded ChargeData: it closes the loading dialog and
     * re-posts the same obj as 110 after 100 ms, so onDataLoaded runs after the dismissal; without
     * a handler it loads at once. 104 is a received coupon and 105 to 107 are failures with their
     * own toasts. Every code returns false.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 10: {
                try {
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                } catch (Exception e) {
                    Log.printErrStackTrace("BookCoinChargeActivity", e,
                            null, null);
                    e.printStackTrace();
                }

                if (mHandler != null) {
                    Message ms = Message.obtain();
                    ms.what = 110;
                    ms.obj = msg.obj;
                    mHandler.sendMessageDelayed(ms, 100);
                } else {
                    onDataLoaded(msg);
                }

                break;
            }
            case 110: {
                onDataLoaded(msg);
                break;
            }
            case 11: {
                // Asks the pay proxy to reparse its config; a malformed config is only logged.
                try {
                    payProxy.parseConfig();
                } catch (JSONException e) {
                    Log.printErrStackTrace("BookCoinChargeActivity", e, null,
                            null);
                    e.printStackTrace();
                }
                break;
            }
            case 3036: {
                // 3036 is the code onChargeResult passes to loginWithTask on result -6; here
                // isRetry marks the single retry as used before charging again, so a second -6
                // falls to the plain failure branch.
                isRetry = true;
                doCharge();
                break;
            }
            case 104: {
                StatEvent.StatEventBuilder builder = new StatEvent.StatEventBuilder("success", "coupon")
                        .setSubType("receive").setFlag(fromReadPageCoupon ? "1" : "0")
                        .setFullCouponId(fullCouponId).setSourceId(fromReadPageCoupon ? activityId : dpid);
                builder.build().report();

                // Every receipt outcome ends with the same notifyResult call that requestCoupons
                // makes directly when there is no coupon id.
                payProxy.notifyResult(preValue, extraValue);
                break;
            }
            case 105: {
                StatEvent.StatEventBuilder builder = new StatEvent.StatEventBuilder("fail", "coupon")
                        .setSubType("receive").setFlag(fromReadPageCoupon ? "1" : "0")
                        .setFullCouponId(fullCouponId).setSourceId(fromReadPageCoupon ? activityId : dpid).setValue(msg.obj + "");
                builder.build().report();
                ToastUtil.showToastRes(R.string.coupon_receive_fail_105);
                payProxy.notifyResult(preValue, extraValue);
                break;
            }
            case 106: {
                StatEvent.StatEventBuilder builder = new StatEvent.StatEventBuilder("fail", "coupon")
                        .setSubType("receive").setFlag(fromReadPageCoupon ? "1" : "0")
                        .setFullCouponId(fullCouponId).setSourceId(fromReadPageCoupon ? activityId : dpid).setValue(msg.obj + "");
                builder.build().report();
                ToastUtil.showToastRes(R.string.coupon_receive_fail_106);
                payProxy.notifyResult(preValue, extraValue);
                break;
            }
            case 107: {
                StatEvent.StatEventBuilder builder = new StatEvent.StatEventBuilder("fail", "coupon")
                        .setSubType("receive").setFlag(fromReadPageCoupon ? "1" : "0")
                        .setFullCouponId(fullCouponId).setSourceId(fromReadPageCoupon ? activityId : dpid).setValue(msg.obj + "");
                builder.build().report();
                ToastUtil.showToastRes(R.string.coupon_receive_fail_107);
                payProxy.notifyResult(preValue, extraValue);
                break;
            }
            case 10004006: {
                // Records the benefit both globally through CommonUtility and in this page, so
                // doCharge stops requesting it.
                CommonUtility.setNewUserBenefitObtained(true);
                obtainBenefitYet = true;
            }
            break;
            case 10004007: {
                // Error text from the benefit task, either the server msg or a local failure
                // string; an empty one shows no toast.
                String errorMsg = (String) msg.obj;
                if (!TextUtils.isEmpty(errorMsg)) {
                    ToastUtil.showToastMessage(this, errorMsg);
                }
            }
            break;
            default:
                break;
        }
        return false;
    }


    /**
     * Handles the coupon row, the pay button, both pay-channel rows and the banner. A pay-channel
     * tap saves the choice to SettingsStore before relabeling, because updatePayButtonText reads
     * the channel from there, then reuses the current priceText.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.qURLBookCoupon) {
            new StatEvent2.StatEventBuilder("cash").setSubType("coupon").setType("download")
                    .setFlag(getSelectedCouponUnique()).build().report();
            // The dialog calls selectCouponGear with the picked index, which updates the hint and
            // the price.
            couponDialog = new CouponDialog(this, coupons, selectedCouponIndex, (index) ->
                    selectCouponGear(index)
            );
            couponDialog.show();
            RdmServiceHelper.stat("event_XE248", null);
        } else if (id == R.id.readerchargePay) {
            payOrLogin();
        } else if (id == R.id.ll_cash) {
            SettingsStore.UserConfig.setPayChannelType(0);
            wechatCheckBox.setChecked(false);

            cashCheckBox.setChecked(true);
            updatePayButtonText(priceText);

            HashMap<String, String> params = new HashMap<>();
            // display_type is "0" in the half-screen subclass and "1" for the full page; the same
            // test recurs in every paypage stat.
            if (this instanceof CashRegisterHalfScreenActivity) {
                params.put("display_type", "0");
            } else {
                params.put("display_type", "1");
            }
            params.put("payment", "0");
            new StatEvent2.StatEventBuilder("cash").setSubType("payments")
                    .setType("switch").setSourceId(fromReadPageCoupon ? activityId : dpid)
                    .setParams(params).build().report();
        } else if (id == R.id.ll_wechat) {
            SettingsStore.UserConfig.setPayChannelType(1);
            wechatCheckBox.setChecked(true);

            cashCheckBox.setChecked(false);
            updatePayButtonText(priceText);
            HashMap<String, String> params = new HashMap<>();
            if (this instanceof CashRegisterHalfScreenActivity) {
                params.put("display_type", "0");
            } else {
                params.put("display_type", "1");
            }
            params.put("payment", "1");
            new StatEvent2.StatEventBuilder("cash").setSubType("payments")
                    .setType("switch").setSourceId(fromReadPageCoupon ? activityId : dpid)
                    .setParams(params).build().report();
        } else if (id == R.id.rechargeAdvertBanner) {
            ChargeData data = couponData;
            // Before any data arrives there is no banner to open.
            if (data == null) {
                return;
            }
            ChargeBanner banner = ((ChargeInfo)data).getBanner();
            if (banner != null && !TextUtils.isEmpty(banner.getJumpUrl())) {
                new StatEvent2.StatEventBuilder("cash").setSubType("banner").setType("aid")
                        .setAdId("" + banner.getBannerId()).setSourceId("" + pageFrom)
                        .setValue(""+ banner.getColumnId())
                        .build().report();
                UrlRouter.route(this, banner.getJumpUrl());
            }
        }
    }

    /**
     * Reads the caller's extras, builds the views and starts loading. chargeSource must be set
     * before onDataLoaded, which compares it to decide whether the banner shows.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_cash_register);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        chargeDone = false;
        isRetry = false;
        chargeSource = "" + ThreadLocalHolder.getIndex();
        Log.d("BookCoinChargeActivity", "chargeFrom = " + ThreadLocalHolder.getSource());

        Intent intent = getIntent();
        // One try covers all the extras: when a read throws, the reads after it are skipped and
        // keep their defaults, e.g. a non-numeric gear string leaves gear at 0 while bookId is
        // already read.
        try {
            chargeFromType = getIntent().getStringExtra("msg");
            preValue = intent.getIntExtra("preValue", 0);
            fullCouponId = getIntent().getStringExtra("fullcouponId");
            dpid = getIntent().getStringExtra("dpid");
            fromReadPageCoupon = getIntent().getBooleanExtra("fromReadPageCoupon", false);
            activityId = getIntent().getStringExtra("activityId");
            // Only the half-screen variant derives extraValue: with chargeSource "5" it subtracts
            // the login user's type from preValue, otherwise ThreadLocalHolder's queued index,
            // e.g. preValue 100 with queued index 30 gives 70.
            if (this instanceof CashRegisterHalfScreenActivity) {
                LoginService loginService = ServiceLocator.getService(LoginService.class);
                LoginUser loginUser = loginService.getLoginUser();
                Log.d("LoginUser", "" + loginUser.getUserStatus());
                Log.d("LoginUser", "" + loginUser.getUserType());
                if (chargeSource.equals("5")) {
                    extraValue = preValue - loginUser.getUserType();
                } else {
                    extraValue = preValue - ThreadLocalHolder.getQueuedIndex();
                }
            }

            bookId = intent.getLongExtra("bookId", 0);
            chargeFromTypeCode = intent.getIntExtra("bookCoinChargeFromType", 0);

            String gearStr = intent.getStringExtra("gear");
            if (!TextUtils.isEmpty(gearStr)) {
                gear = Integer.parseInt(gearStr);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        initViews();

        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            //横屏时软键盘弹出平移布局
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        }
        // Loading starts last, after every view that the handler callbacks write to has been
        // bound.
        disableUseAnimation();
        requestCoupons();
    }

    /**
     * Binds every view and listener that later callbacks use and reports a charge exposure; it
     * must run before requestCoupons, because onDataLoaded writes into these fields.
     */
    public void initViews() {
        ServiceLocator.getService(PayService.class).statChargeExposure(this);
        coverImage = findViewById(R.id.readerchargeBookImageId);
        goldCountText = findViewById(R.id.readerChargeGold);
        bookCoinText = findViewById(R.id.readerChargeBookCoinCount);
        giftCountText = findViewById(R.id.readerChargeBookGift);
        loadingView = (View) findViewById(R.id.loading_progress_id);
        loadingView.setVisibility(View.INVISIBLE);
        scrollView = findViewById(R.id.scrollview_reader_charge);


        // The scrolling titler exists only on the full page.
        if (!(this instanceof CashRegisterHalfScreenActivity)) {
            initTitler();
        }

        cashPayOption = findViewById(R.id.ll_cash);
        wechatPayOption = findViewById(R.id.ll_wechat);
        payMethodLayout = findViewById(R.id.pay_type_layout);
        cashCheckBox = (ReaderCheckBox)findViewById(R.id.rb_cash);
        wechatCheckBox = (ReaderCheckBox)findViewById(R.id.rb_wechat);
        cashPayOption.setOnClickListener(this);
        wechatPayOption.setOnClickListener(this);

        // The channel picker shows only when SettingsStore enables it; updatePayButtonText follows
        // the same flag for its label.
        if (SettingsStore.isPayChannelShowFlag()) {
            payMethodLayout.setVisibility(View.VISIBLE);
        } else {
            payMethodLayout.setVisibility(View.GONE);
        }

        updatePayMethodChecks();

        // Honor and Huawei channels hide both pay-channel rows and a related label.
        if (ChannelChecker.isHonorOrHuawei()) {
            findViewById(R.id.rl_cash).setVisibility(View.GONE);
            findViewById(R.id.rl_wechat).setVisibility(View.GONE);

            findViewById(R.id.tv_content2).setVisibility(View.GONE);
        }

        gridView = (GridView) findViewById(R.id.readerCashRegisterGridView);
        tipText = (TextView) findViewById(R.id.readerCashRegisterTipText);

        tipText.setText(R.string.cash_register_tip);
        // These channels also hide the coupon labels and set the tip text again on the same view.
        if (ChannelChecker.isHonorOrHuawei()) {
            findViewById(R.id.readerCoupongRight).setVisibility(View.GONE);
            findViewById(R.id.readerCouponLabel).setVisibility(View.GONE);
            ((ReaderTextView) findViewById(R.id.readerCashRegisterTipText)).setText(R.string.cash_register_tip);
        }

        couponLayout = (LinearLayout) findViewById(R.id.layout_coupon);
        couponHintText = (TextView) findViewById(R.id.readerCoupon);

        couponContainer = (RelativeLayout) findViewById(R.id.qURLBookCoupon);
        couponContainer.setOnClickListener(this);
        couponText = (ReaderTextView) findViewById(R.id.readerCouponTip);
        arrowImage = (ImageView) findViewById(R.id.readerCouponImgIcon);
        couponTipView = (TextView) findViewById(R.id.readerCouponTipAbove);
        payButton = (Button) findViewById(R.id.readerchargePay);

        gridView.setOnItemClickListener(this);

        payButton.setOnClickListener(this);

        bannerImage = findViewById(R.id.rechargeAdvertBanner);
        bannerImage.setAdjustViewBounds(true);
        bannerImage.setOnClickListener(this);

        giftLayout = (LinearLayout) findViewById(R.id.charge_366_bookBenefit);
    }

    /**
     * Maps the clicked grid index to a fixed ext code for event_XE108: indexes 0 to 5 give 1, 12,
     * 30, 50, 100 and 200, and any other index gives 0. did is the selected option's amount
     * divided by 100 and formatted.
     */
    public final void reportPositionClick(int position) {
        int ext = 0;
        switch (position) {
            case 0:
                ext = 1;
                break;
            case 1:
                ext = 12;
                break;
            case 2:
                ext = 30;
                break;
            case 3:
                ext = 50;
                break;
            case 4:
                ext = 100;
                break;
            case 5:
                ext = 200;
                break;
        }

        String did = CommonUtils.formatDouble(selectedOption.getAmount() / 100);
        Map<String, String> params = new HashMap<>();
        params.put("did", did);
        params.put("ext", String.valueOf(ext));
        RdmServiceHelper.stat("event_XE108", params);
    }

    /**
     * Maps the selected amount in book coins to the same ext codes, e.g. 3000 gives 30, and any
     * amount outside the six listed gives 0; red is the coupon value divided by 100, or 0 with no
     * coupon.
     */
    public final void reportCouponExposure(int bookCoinCount, CouponDetail selectedCoupon) {
        int ext = 0;
        if (bookCoinCount == 100) {
            ext = 1;
        } else if (bookCoinCount == 1200) {
            ext = 12;
        } else if (bookCoinCount == 3000) {
            ext = 30;
        } else if (bookCoinCount == 5000) {
            ext = 50;
        } else if (bookCoinCount == 10000) {
            ext = 100;
        } else if (bookCoinCount == 20000) {
            ext = 200;
        }

        Map<String, String> params = new HashMap<>();
        params.put("ext", String.valueOf(ext));
        params.put("red", String.valueOf(selectedCoupon != null ? selectedCoupon.getValue() / 100 : 0));

        RdmServiceHelper.stat("event_XE246", params);
    }

    /**
     * 刷新支付按钮的状态和应付金额（扣除所选满减优惠券）
     *
     * @param coinCount
     */
    public void updatePayButton(int coinCount) {
        // A non-positive count disables the button with a fixed label and starts no pulse.
        if (coinCount <= 0) {
            payButton.setEnabled(false);
            payButton.setTextColor(Color.parseColor("#BBC0CB"));
            payButton.setText("立即充值");
        } else {
            payButton.setEnabled(true);
            payButton.setTextColor(Color.parseColor("#ffffffff"));
            double rmb = coinCount / 100.0;
            // The price comes from selectedOption when one is set, not from coinCount. Type 1
            // options pay their full amount and ignore coupons; other types subtract the chosen
            // coupon's value, e.g. amount 3000 with a coupon of 500 gives 2500, so 25.0 yuan.
            if (selectedOption != null) {
                if (selectedOption.getType() == 1) {
                    coinCount = selectedOption.getAmount();
                    rmb = coinCount / 100.0;
                } else {
                    rmb = selectedOption.getAmount() / 100.0;

                    // Index -1 or an index past the list end leaves the full amount.
                    if (coupons != null && coupons.size() > selectedCouponIndex && selectedCouponIndex != -1) {
                        coinCount = selectedOption.getAmount() - coupons.get(selectedCouponIndex).getValue();
                        rmb = coinCount / 100.0;
                    }
                }
            }
            priceText = CommonUtils.formatDouble(rmb);
            updatePayButtonText(priceText);

            PayButtonHelper.bindPayButton(null, payButton, 1);
            // Pulses scaleX and scaleY together between 1.0 and 1.05 twice in each 1500 ms cycle,
            // repeating until the next call or destroy cancels it.
            if (payButtonAnim != null) {
                payButtonAnim.cancel();
            }
            AnimatorSet animatorSet = new AnimatorSet();//组合动画
            payButtonAnim = animatorSet;
            ObjectAnimator scale1Animator = ObjectAnimator.ofFloat(payButton, "scaleX", 1.0f, 1.05f, 1.0f, 1.05f, 1.0f, 1.0f);
            scale1Animator.setRepeatCount(ValueAnimator.INFINITE);
            ObjectAnimator scale2Animator = ObjectAnimator.ofFloat(payButton, "scaleY", 1.0f, 1.05f, 1.0f, 1.05f, 1.0f, 1.0f);
            scale2Animator.setRepeatCount(ValueAnimator.INFINITE);
            animatorSet.playTogether(scale1Animator, scale2Animator);
            animatorSet.setDuration(1500);
            animatorSet.start();
        }
    }

    /**
     * Labels the pay button with an amount in yuan: an empty amount shows a plain pay label; with
     * the channel picker hidden a generic amount string is used; otherwise channel 0 uses the cash
     * string and any other value the WeChat string, each formatted with rmb.
     */
    public final void updatePayButtonText(String rmb) {
        if (TextUtils.isEmpty(rmb)) {
            payButton.setText("立即支付");
            return;
        }

        if (!SettingsStore.isPayChannelShowFlag()) {
            payButton.setText(String.format(CommonUtility.getStringRes(com.qq.reader.baseui.R.string.pay_now_amount), rmb));
            return;
        }
        if (SettingsStore.UserConfig.getPayChannelType() == 0) {
            payButton.setText(String.format(CommonUtility.getStringRes(com.qq.reader.baseui.R.string.pay_cash_amount), rmb));
        } else {
            payButton.setText(String.format(CommonUtility.getStringRes(com.qq.reader.baseui.R.string.pay_wechat_amount), rmb));
        }
    }

    /**
     * 选中可用优惠券中面值最高的
     */
    public final void updateCouponView(int price) {
        // Needs both loaded data and a selected option; before that it does nothing.
        if (couponData == null || selectedOption == null) return;

        couponTipView.setVisibility(View.GONE);
        boolean hasCoupons = false;

        // Rules per coupon, with price the option amount: for type 1 options, kind 102 coupons and
        // coupons whose gear differs from price are disabled; for type 0, kind 101 coupons are
        // disabled; otherwise a coupon is enabled when price reaches its gear. Among enabled ones
        // the highest value wins, the earlier one on ties. E.g. price 3000, type 0: a kind 102
        // coupon with gear 2000 is enabled, one with gear 5000 is not.
        int type = selectedOption.getType();
        int maxValueCouponIndex = -1;
        if (coupons != null && coupons.size() > 0) {

            for (int i = 0; i < coupons.size(); i++) {
                CouponDetail couponDetail = coupons.get(i);
                if (type == 1 && (couponDetail.getKind() == 102 || couponDetail.getGear() != price)) {
                    couponDetail.setEnable(false);//仅限特定的充值面额
                } else if (type == 0 && couponDetail.getKind() == 101) {
                    couponDetail.setEnable(false);
                } else if (price >= couponDetail.getGear()) {
                    couponDetail.setEnable(true);

                    if (maxValueCouponIndex == -1 || couponDetail.getValue() > coupons.get(maxValueCouponIndex).getValue()) {
                        maxValueCouponIndex = i;
                    }
                } else {
                    couponDetail.setEnable(false);
                }
            }
            // hasCoupons depends only on the list being non-empty, so a list whose coupons are all
            // disabled still takes the else branch below with index -1.
            hasCoupons = true;
        }

        if (!hasCoupons) {
            // With the simplified style flag at 1 an empty list hides the row; otherwise the row
            // shows a no-coupon message.
            if (SettingsStore.UserConfig.getSimplifyRechargeStyleFlag() == 1) {
                couponContainer.setVisibility(View.GONE);
            } else {
                couponContainer.setVisibility(View.VISIBLE);
                couponText.setText("暂时无可用优惠券");
                couponText.setTextColor(getResources().getColor(R.color.coupon_unavailable_text));
            }
        } else {
            couponContainer.setVisibility(View.VISIBLE);
            // This replaces any earlier manual pick, so each new option selection resets the
            // coupon choice to the best enabled one.
            selectedCouponIndex = maxValueCouponIndex == -1 ? -1 : maxValueCouponIndex;
            showCouponHint(selectedCouponIndex);
        }

        // The gift layout shows only in the simplified style for options with display type 1; the
        // half-screen variant gets another background and a 16 dp top margin.
        if (SettingsStore.UserConfig.getSimplifyRechargeStyleFlag() == 1) {
            if (selectedOption.getDisplayType() == 1) {
                if (this instanceof CashRegisterHalfScreenActivity) {
                    giftLayout.setBackgroundResource(R.drawable.reader_charge_366_coin_btn_bg);
                    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) giftLayout.getLayoutParams();
                    lp.topMargin = CommonUtility.dip2px(16);
                    giftLayout.setLayoutParams(lp);
                } else {
                    giftLayout.setBackgroundResource(R.drawable.reader_charge_366_coin_btn_bg_assistant);
                }
                giftLayout.setVisibility(View.VISIBLE);

            } else {
                giftLayout.setVisibility(View.GONE);
            }
        } else {
            giftLayout.setVisibility(View.GONE);
        }

        new StatEvent.StatEventBuilder("cash").setSubType("coupon").setType("download")
                .setFlag(getSelectedCouponUnique()).build().report();

        RdmServiceHelper.stat("event_XE247", null);
    }

    /**
     * Callback from CouponDialog: stores the index, refreshes the hint and reprices from the
     * adapter's selected amount.
     */
    private void selectCouponGear(int index) {
        selectedCouponIndex = index;
        showCouponHint(selectedCouponIndex);
        updatePayButton(adapter.getSelectedAmount());

        couponDialog = null;
    }

    /**
     * Clears the selected flag on every pay option, not on coupons, so autoSelectCoupon can then
     * mark one option; a null or empty list is skipped.
     */
    public final void clearCouponSelection() {
        if (payOptions != null && !payOptions.isEmpty()) {
            for (int i = 0; i < payOptions.size(); i++) {
                payOptions.get(i).setSelected(false);
            }
        }
    }

    /**
     * 显示卡片优惠券描述
     */
    public final void showCouponHint(int selectedCouponIndex) {
        // The parameter shadows the field of the same name. -1 shows the coupons-available prompt
        // and the tip view; otherwise a kind 102 coupon shows a yuan discount, e.g. value 500
        // shows 5 formatted, and any other kind shows its raw value as a bonus.
        arrowImage.setVisibility(View.VISIBLE);
        if (selectedCouponIndex == -1) {
            couponText.setText("有优惠券可用");
            couponTipView.setVisibility(View.VISIBLE);
            couponText.setTextColor(getResources().getColor(R.color.coupon_available_text));
        } else {
            // An index past the list end or a null entry leaves the previous text in place.
            if (coupons != null && coupons.size() > selectedCouponIndex) {
                CouponDetail couponDetail = coupons.get(selectedCouponIndex);
                if (couponDetail == null) {
                    return;
                }

                if (couponDetail.getKind() == 102) {
                    String rmb = CommonUtils.formatDouble(coupons.get(selectedCouponIndex).getValue() / 100.0);
                    couponText.setText("- ￥" + rmb + "元");
                    couponText.setTextColor(getResources().getColor(R.color.coupon_discount_text));
                } else {
                    couponText.setText("已选充赠券，额外赠送" + coupons.get(selectedCouponIndex).getValue() + " 书卷");
                    couponText.setTextColor(getResources().getColor(R.color.coupon_bonus_text));
                }
            }
        }

    }

    /**
     * Picks the first option in list order worth at least amount yuan that also carries gifts,
     * marks it selected and refreshes the grid, coupon row and price. amount is compared with the
     * option amount divided by 100, e.g. 30 against options of 1200, 3000 without gifts and 5000
     * with gifts picks 5000. Returns false for a non-positive amount or no match.
     */
    public final boolean selectCouponForAmount(int amount) {
        if (amount <= 0) return false;

        for (int i = 0; i < payOptions.size(); i++) {
            ChargeOption clickUtils = payOptions.get(i);
            if (clickUtils.getAmount() / 100 >= amount && hasGiftList(clickUtils)) {
                clickUtils.setSelected(true);
                adapter.notifyDataSetChanged();

                selectedOption = clickUtils;
                adapter.setSelectedAmount(clickUtils.getAmount());
                updateCouponView(selectedOption.getAmount());
                updatePayButton(adapter.getSelectedAmount());

                return true;
            }
        }
        return false;
    }

    /**
     * False only on the Oppo channel while a coupon is selected; it gates the bonus line in the
     * success dialog.
     */
    public final boolean shouldShowCouponTip() {
        return !(ChannelChecker.isOppo() && getCurrentCoupon() != null);
    }

    /**
     * Same steps as selectCouponForAmount without the gift test, so in the example there, with no
     * gifted option, 30 picks 3000.
     */
    public final boolean selectFirstAffordableCoupon(int amount) {
        if (amount <= 0) return false;

        for (int i = 0; i < payOptions.size(); i++) {
            ChargeOption clickUtils = payOptions.get(i);
            double rmb = clickUtils.getAmount() / 100;
            if (rmb < amount) {
                continue;
            }
            clickUtils.setSelected(true);
            adapter.notifyDataSetChanged();

            selectedOption = clickUtils;
            adapter.setSelectedAmount(clickUtils.getAmount());
            updateCouponView(selectedOption.getAmount());
            updatePayButton(adapter.getSelectedAmount());

            return true;
        }
        return false;
    }

    /**
     * True when the option has a non-null, non-empty gift list; a null option gives false.
     */
    public final boolean hasGiftList(ChargeOption clickUtils) {
        if (clickUtils == null) {
            return false;
        }
        List<ChargeGift> giftInfos = clickUtils.getGifts();
        return giftInfos != null && !giftInfos.isEmpty();
    }

    /**
     * Applies the caller's gear: after every option's flag is cleared, a gifted match is tried
     * first, then any option at or above gear. If neither matches, selectedOption keeps the value
     * onDataLoaded found. A non-positive gear changes nothing.
     */
    public final void autoSelectCoupon(int gear) {
        if (gear <= 0) return;

        clearCouponSelection();
        boolean findCoupon = selectCouponForAmount(gear);
        if (!findCoupon) {
            selectFirstAffordableCoupon(gear);
        }
    }

    /**
     * Starts the benefit task without waiting for it: code 0 in the JSON reply posts 10004006, any
     * other code posts 10004007 with the server msg, and a connection error posts 10004007 with a
     * local failure string. An unparsable reply posts nothing.
     */
    public final void requestNewUserBenefit() {
        ReaderProtocolJSONTask task = new ObtainNewUserBenefitTask();
        task.registerNetTaskListener(new com.qq.reader.core.readertask.tasks.NetTaskListener() {
            @Override
            public void onConnectionError(ReaderProtocolTask task, Exception e) {
                Message msg = new Message();
                msg.what = 10004007;
                msg.obj = FileUtil.getString(R.string.new_user_benefit_failed);
                mHandler.sendMessage(msg);
            }

            @Override
            public void onConnectionRecieveData(ReaderProtocolTask task, String result, long costTime) {
                try {
                    JSONObject obj = new JSONObject(result);
                    if (obj.optInt("code") == 0) {
                        mHandler.sendEmptyMessage(10004006);
                    } else {
                        String msg = obj.optString("msg");
                        Message message = new Message();
                        message.what = 10004007;
                        message.obj = msg;
                        mHandler.sendMessage(message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        TaskScheduler.getInstance().addTask(task);
    }

    /**
     * Charges when logged in; otherwise starts login, and this tap charges nothing.
     */
    public final void payOrLogin() {
        LoginService loginService = ServiceLocator.getService(LoginService.class);
        if (loginService.isLogin()) {
            doCharge();
        } else {
            startLogin();
        }
    }

    /**
     * Starts the load. With a fullCouponId it reports the request and asks the proxy to receive
     * that coupon, whose outcome arrives as 104 to 107; without one it calls notifyResult
     * directly. The loading dialog is shown unless one is already up, and handler case 10
     * dismisses it.
     */
    public final void requestCoupons() {
        if (payProxy == null) {
            payProxy = ServiceLocator.getService(PayService.class).getPayProxy();
            payProxy.attachHandler(mHandler);
        }

        try {
            if (!TextUtils.isEmpty(fullCouponId)) {
                StatEvent.StatEventBuilder builder = new StatEvent.StatEventBuilder("request", "coupon")
                        .setSubType("receive").setFlag(fromReadPageCoupon ? "1" : "0")
                        .setFullCouponId(fullCouponId).setSourceId(fromReadPageCoupon ? activityId : dpid);
                builder.build().report();
                payProxy.setSandbox(fullCouponId, false);
            } else {
                payProxy.notifyResult(preValue, extraValue);
            }
            if (loadingDialog == null || !loadingDialog.isShowing()) {
                loadingDialog = showLoadingDialog(this);
            }
        } catch (Exception e) {
            Log.printErrStackTrace("BookCoinChargeActivity", e, null, null);
            e.printStackTrace();
        }
    }

    /**
     * Renders one ChargeData response. Order matters: payOptions and coupons are set before the
     * adapter is built, selectedOption comes from the data's preselected flag before
     * autoSelectCoupon may replace it, and updateCouponView picks the coupon before
     * updatePayButton prices it. A null obj returns after only making the loading view visible.
     */
    public final void onDataLoaded(Message msg) {
        loadingView.setVisibility(View.VISIBLE);
        couponData = (ChargeData) msg.obj;
        if (couponData == null) {
            return;
        }
        payOptions = ((ChargeInfo) couponData).getOptions();
        coupons = ((ChargeInfo) couponData).getCoupons();

        ImageLoader2.loadImage(this, ((ChargeInfo) couponData).getCoverUrl(), coverImage);

        goldCountText.setText((((ChargeInfo) couponData).getGoldCount()) + " ");
        bookCoinText.setText((((ChargeInfo) couponData).getBookCoinCount()) + " ");
        giftCountText.setText((((ChargeInfo) couponData).getGiftCount()) + " ");
        ChargeBanner banner = (((ChargeInfo) couponData).getBanner());
        // A shown banner is reported as an exposure with its id and column.
        if (banner != null && !CHARGE_TYPE_COUPON.equals(chargeSource)) {
            bannerImage.setVisibility(View.VISIBLE);
            new StatEvent.StatEventBuilder("cash").setSubType("banner").setType("aid")
                    .setSourceId("" + pageFrom).setAdId("" + banner.getBannerId())
                    .setValue("" + banner.getColumnId()).build().report();
            ImageLoader2.loadImage(bannerImage, banner.getImageUrl());
        } else {
            bannerImage.setVisibility(View.GONE);
        }

        // A fresh adapter per load, sharing mHandler, replaces the grid contents.
        adapter = new ChargeOptionAdapter(this, payOptions, mHandler, true);
        adapter.setExtraConfig(((ChargeInfo) couponData).extraConfig);
        adapter.initData();
        gridView.setAdapter(adapter);

        ChargeTip notice = couponData.getTip();
        if (notice == null || TextUtils.isEmpty(notice.getText())) {
            couponLayout.setVisibility(View.GONE);
        } else {
            couponLayout.setVisibility(View.VISIBLE);
            couponHintText.setText(notice.getText());
        }

        // The first option the data flags as selected becomes the default.
        for (ChargeOption clickUtils : payOptions) {
            if (clickUtils.isSelected()) {
                selectedOption = clickUtils;
                adapter.setSelectedAmount(clickUtils.getAmount());
                break;
            }
        }

        autoSelectCoupon(gear);
        if (selectedOption != null) {
            updateCouponView(selectedOption.getAmount());
        }
        updatePayButton(adapter.getSelectedAmount());

        Map<String, String> params = new HashMap<>();
        params.put("from", ThreadLocalHolder.getSource());
        params.put("setting-from", "1");
        ChargeInfo chargeInfo = (ChargeInfo) msg.obj;

        double rmb;
        // Rebuilt from scratch on each load; every amount in yuan is appended with a trailing
        // comma, which each reader strips before sending position-group.
        positionGroup.setLength(0);
        if (chargeInfo != null) {
            List<ChargeOption> clickUtilsList = chargeInfo.getOptions();
            for (ChargeOption clickUtils : clickUtilsList) {
                rmb = clickUtils.getAmount() / 100.0;
                positionGroup.append(CommonUtils.formatDouble(rmb) + ",");
            }
        }
        if (this instanceof CashRegisterHalfScreenActivity) {
            params.put("display_type", "0");
        } else {
            params.put("display_type", "1");
        }
        String position = positionGroup == null ? "" : positionGroup.toString();
        if (!TextUtils.isEmpty(position)) {
            // Drops the trailing comma; an empty group stays empty.
            position = position.substring(0, position.length() - 1);
        }
        params.put("position-group", position);
        defaultPosition = adapter.getDefaultPosition();
        params.put("position-default", defaultPosition + "");
        params.put("ext2", ext2Disabled ? "1" : "0");
        params.put("did", String.valueOf(bookId));
        RdmServiceHelper.stat("event_paypage_shown", params);
    }

    /**
     * Sends the selected amount to PayService. It stops when no amount is selected, or with a
     * network toast when NetworkInterceptUtils.isNetReqInterceptOn() is false. The benefit request
     * runs alongside and is not awaited, and onChargeResult receives the bundle the pay service
     * hands back.
     */
    public final void doCharge() {
        if (adapter.getSelectedAmount() == 0) {
            return;
        }

        if (!NetworkInterceptUtils.isNetReqInterceptOn()) {
            ReaderToast.makeTextRes(this, R.string.network_error_tip, 0).show();
            return;
        }
        // Only for the new-user-benefit source, only until the benefit is obtained, and only when
        // the app flag enables it.
        if ("CHARGE_FROM_TYPE_BUY_READ_NEWUSER_BENEFIT".equals(chargeFromType) && !obtainBenefitYet && AppFlags.instance.newUserBenefitEnabled) {
            requestNewUserBenefit();
        }

        Log.i("BookCoinCharge", "charge coin chargeCoin coinCount : " + adapter.getSelectedAmount());
        Map<String, String> params = new HashMap<>();
        params.put("from", ThreadLocalHolder.getSource());
        params.put("setting-from", "1");
        String position = positionGroup == null ? "" : positionGroup.toString();
        if (!TextUtils.isEmpty(position)) {
            position = position.substring(0, position.length() - 1);
        }
        params.put("position-group", position);
        // position-chosen is the selected amount divided by 100, formatted.
        params.put("position-chosen", "" + CommonUtils.formatDouble((adapter.getSelectedAmount() / 100)));
        if (this instanceof CashRegisterHalfScreenActivity) {
            params.put("display_type", "0");
        } else {
            params.put("display_type", "1");
        }
        params.put("position-default", "" + defaultPosition);
        params.put("ext2", ext2Disabled ? "1" : "0");
        params.put("ext1", "" + getSelectedCouponUnique());
        params.put("did", String.valueOf(bookId));
        int payType = SettingsStore.UserConfig.getPayChannelType();
        if (SettingsStore.isPayChannelShowFlag()) {
            params.put("payment", "" + payType);
        }
        RdmServiceHelper.stat("event_paypage_paidbutton_clicked", params);

        // The same coupon object goes to the exposure stat and the charge, so the reported coupon
        // is the one paid with.
        CouponDetail selectedCoupon = getSelectedCoupon();

        reportCouponExposure(adapter.getSelectedAmount(), selectedCoupon);

        ServiceLocator.getService(PayService.class).doGoldCharge(this, adapter.getSelectedAmount(), adapter.getProductType(), SettingsStore.isPayChannelShowFlag(), selectedCoupon, bundle -> {
            onChargeResult(bundle);
        });

        // The keyboard is hidden 200 ms later, after the pay flow has been started.
        gridView.postDelayed(() -> hideKeyboardDelayed(), 200);
    }

    /**
     * Handles the pay bundle. resultCode 0 shows the success dialog, which sets the result only
     * when closed; -3 is a cancel that sets the result and may offer a gift coupon; -6 with no
     * retry yet reports failure and starts a re-login with 3036; a second -6 and any other code
     * fall to default, which reports failure and sets the result. Every branch but the re-login
     * one resets isRetry.
     */
    private void onChargeResult(Bundle extras) {
        // Marked for every code, so exitPage no longer overwrites the result with 20003.
        chargeDone = true;
        int resultCode = extras.getInt("resultCode");
        String resultMsg = extras.getString("resultMsg");
        String errorCode = extras.getString("errorCode");
        String errorMsg = extras.getString("errorMsg");
        int productCode = extras.getInt("productCode");
        String orderNo = extras.getString("orderNum");

        Log.i("BookCoinChargeActivity", "chargeCoin->resultCode:"
                + resultCode + ";resultMsg:" + resultMsg + ";errorCode:"
                + errorCode + ";errorMsg:" + errorMsg + ";productCode:"
                + productCode + ";orderNum:" + orderNo);

        Intent intent = new Intent();

        intent.putExtras(extras);
        //充值金额（元），用于上报
        String rmb = CommonUtils.formatDouble(this.selectedOption.getAmount() / 100);
        switch (resultCode) {
            case 0:
                isRetry = false;
                intent.putExtra("CHARGE_FROM_TYPE", chargeFromType);
                // setResult and finish happen in the dialog's button handler, not here.
                showChargeSuccessDialog(resultCode, intent);
                LoginService loginService = ServiceLocator.getService(LoginService.class);
                LoginUser loginUser = loginService.getLoginUser();
                CommonUtility.refreshUserInfo(loginUser);
                // 充值成功统计
                HashMap<String, String> hashMap = new HashMap<>();
                hashMap.put("from", String.valueOf(chargeFromTypeCode));
                RdmServiceHelper.stat("event_XG039", hashMap);
                HashMap<String, String> map = new HashMap<>();
                map.put("coupons", getCouponType());
                map.put("errorcode", errorCode);
                map.put("errorMsg", errorMsg);
                StatEvent.StatEventBuilder statEventBuilder = new StatEvent.StatEventBuilder("reading_pay")
                        .setAmount(rmb)
                        .setType("charge")
                        .setSourceId(ThreadLocalHolder.getSource())
                        .setPageFrom(pageFrom)
                        .setValue("" + bookId)
                        .setTime(System.currentTimeMillis())
                        .setFlag(getSelectedCouponUnique())
                        .setSubType("success")
                        .setParams(map);
                statEventBuilder.build().report();
                Log.i("BookCoinCharge",
                        "doGoldCharge result success");
                break;
            case -3:

                map = new HashMap<String, String>();
                map.put("coupons", getCouponType());
                map.put("errorcode", errorCode);
                map.put("errorMsg", errorMsg);
                new StatEvent.StatEventBuilder("reading_pay")
                        .setAmount(rmb)
                        .setType("charge")
                        .setSourceId(ThreadLocalHolder.getSource())
                        .setPageFrom(pageFrom)
                        .setValue("" + bookId)
                        .setTime(System.currentTimeMillis())
                        .setFlag(getSelectedCouponUnique())
                        .setParams(map)
                        .setSubType("cancel").build().report();
                isRetry = false;
                intent.putExtra("CHARGE_FROM_TYPE", chargeFromType);
                intent.putExtra("obtainNewUserBenefitYet", obtainBenefitYet);
                setResult(resultCode, intent);

                // The gift-coupon flow runs only when needsCouponPresent allows it and a present
                // matches the exact canceled amount.
                boolean needSendPresentCoupon = needsCouponPresent();
                if (needSendPresentCoupon) {
                    presentCoupon = findCouponPresent(adapter.getSelectedAmount());
                }

                if (needSendPresentCoupon && presentCoupon != null && payProxy != null) {
                    // On receipt it reloads charge data, bumps the show count and time that
                    // needsCouponPresent checks, and starts a purchase of the coupon for this book
                    // with "2" as the last argument.
                    payProxy.queryOrder(presentCoupon.getPackageId(), new CouponReceiveListener() {
                        @Override
                        public void onCouponReceived(CouponDetail couponDetail) {
                            payProxy.notifyResult(preValue, extraValue);
                            SettingsStore.setCouponPresentDialogShowTimes(SettingsStore.getCouponPresentDialogShowTimes() + 1);
                            SettingsStore.setCouponPresentDialogShowDate(System.currentTimeMillis());
                            payProxy.purchase(CashRegisterActivity.this, "" + bookId, couponDetail, "2");
                        }
                    });
                }
                Log.e("BookCoinCharge", "doGoldCharge result cancel");
                break;
            case -6:

                // isRetry is still false on the first -6, so the re-login path runs only once.
                if (!isRetry) {
                    map = new HashMap<String, String>();
                    map.put("coupons", getCouponType());
                    map.put("errorcode", errorCode);
                    map.put("errorMsg", errorMsg);
                    new StatEvent.StatEventBuilder("reading_pay")
                            .setType("charge")
                            .setAmount(rmb)
                            .setSourceId(ThreadLocalHolder.getSource())
                            .setPageFrom(pageFrom)
                            .setValue("" + bookId)
                            .setTime(System.currentTimeMillis())
                            .setFlag(getSelectedCouponUnique())
                            .setSubType("failed")
                            .setParams(map)
                            .build().report();
                    // 3036 matches the handler case that sets isRetry and calls doCharge again.
                    loginWithTask(3036);
                    Log.e("BookCoinCharge",
                            "doGoldCharge result third token error and isRetry is false");
                    break;
                }
                // 已重试过的按普通失败处理

            default:

                map = new HashMap<String, String>();
                map.put("coupons", getCouponType());
                map.put("errorcode", errorCode);
                map.put("errorMsg", errorMsg);
                new StatEvent.StatEventBuilder("reading_pay")
                        .setAmount(rmb)
                        .setType("charge")
                        .setSourceId(ThreadLocalHolder.getSource())
                        .setPageFrom(pageFrom)
                        .setValue("" + bookId)
                        .setTime(System.currentTimeMillis())
                        .setFlag(getSelectedCouponUnique())
                        .setSubType("failed")
                        .setParams(map)
                        .build().report();

                isRetry = false;

                setResult(resultCode, intent);

                Log.e("BookCoinCharge", "doGoldCharge fail, resultCode "
                        + resultCode);
                break;

        }
    }

    /**
     * Shows a non-cancelable success dialog: the selected amount with a plus sign, the first
     * gift's bonus when positive and allowed by shouldShowCouponTip, and a gift count row hidden
     * only when productCode is 0, with a missing code read as 3. Its button sets resultCode and
     * the intent as the result and closes the page.
     */
    public final void showChargeSuccessDialog(int resultCode, Intent intent) {
        View corView = View.inflate(this, R.layout.dialog_book_coin_recharge_pay_success_content, null);
        TextView goldCountView = corView.findViewById(R.id.reader_topup_diagog_book_golden_bean);
        TextView minusGold = corView.findViewById(R.id.reader_topup_diagog_minus_golden_bean);
        TextView giftCountView = corView.findViewById(R.id.reader_topup_diagog_golden_bean_book);
        LinearLayout couponHint = corView.findViewById(R.id.full_coupon_hint);

        if (selectedOption != null) {
            goldCountView.setText("+" + selectedOption.getAmount());
            if (selectedOption.getGifts() != null && selectedOption.getGifts().size() > 0) {
                ChargeGift giftInfo = (ChargeGift) selectedOption.getGifts().get(0);
                if (giftInfo.getBonus() > 0 && shouldShowCouponTip()) {
                    couponHint.setVisibility(View.VISIBLE);
                    minusGold.setText("+" + giftInfo.getBonus());
                }
            }
        }

        int productCode = intent.getIntExtra("productCode", 3);
        if (productCode == 0) {
            giftCountView.setVisibility(View.GONE);
        } else {
            giftCountView.setVisibility(View.VISIBLE);
        }

        String title = getResources().getString(R.string.charge_success_title);
        String okBtn = getResources().getString(R.string.charge_success_ok);
        new AlertDialogWrapper.Builder(this)
                .setTitleText(title)
                .setContentView(corView)
                .setCancelableFlag(false)
                .setNegativeButtonText(okBtn, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface paramDialogInterface,
                                        int paramInt) {
                        paramDialogInterface.dismiss();
                        setResult(resultCode, intent);
                        finish();
                    }
                }).create2().show();
    }

    /**
     * Creates and shows a cancelable loading dialog; the caller keeps it so handler case 10 and
     * onDestroy can close it.
     */
    public final LoadingDialog showLoadingDialog(Activity activity) {
        LoadingDialog loadingDialog = new LoadingDialog(activity);
        loadingDialog.setCancelable(true);
        loadingDialog.setMessage(FileUtil.getString(R.string.loading_tip));
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
        return loadingDialog;
    }

    /**
     * Sets up the full-page titler: its height is the status bar plus the title bar dimension,
     * scroll offsets drive its state, and its state listener flips statusBarVisible for onResume.
     * The scrolled style is applied once here as well as on each change to the scrolled state.
     */
    public final void initTitler() {
        titler = (StateChangeTitler) findViewById(R.id.readerChargeTitler);
        titler.setDuration(150);
        titler.setVisibility(View.VISIBLE);

        scrollView.setSmoothScrollingEnabled(true);
        scrollView.setOnScrollListener(new CustomScrollView.OnScrollListener() {
            @Override
            public void onScrolled(int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                titler.updateScrollY(scrollY);
            }
        });
        scrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);

        getReaderActionBar().setTitle(R.string.cash_register_title);



        titler.setConTrollerModel(new TitlerControlModel(TitlerControlModel.POSITION_Y_MODE, 0, 32));
        final int height = AppConstant.statusBarHeight + (int) (getResources().getDimension(com.qq.reader.baseui.R.dimen.common_titlebar_height));
        titler.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height));
        titler.setStateChangeListener(new StateChangeTitler.StateChangeListener() {
            @Override
            public void onChangeToScrolled() {
                titler.setScrolledStyle();
                statusBarVisible = false;
            }

            @Override
            public void onChangeToDefault() {

                statusBarVisible = true;
            }
        });
        titler.setScrolledStyle();
        titler.refresh();
    }

    /**
     * A tap on the already selected option starts payment. Any other tap makes it the only
     * selected option, reprices coupons and the button, and reports both the fixed position code
     * and a paypage click stat.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ChargeOption clickUtils = payOptions.get(position);
        if (clickUtils != null && clickUtils.isSelected()) {
            payOrLogin();
        } else {
            for (int i = 0; i < payOptions.size(); i++) {
                if (i == position) {
                    payOptions.get(i).setSelected(true);
                } else {
                    payOptions.get(i).setSelected(false);
                }
            }
            adapter.notifyDataSetChanged();

            if (position < payOptions.size()) {
                selectedOption = payOptions.get(position);
                adapter.setSelectedAmount(payOptions.get(position).getAmount());

                hideKeyboard();// 隐藏键盘
            }

            updateCouponView(selectedOption.getAmount());
            updatePayButton(adapter.getSelectedAmount());

            reportPositionClick(position);

            Map<String, String> params = new HashMap<>();
            params.put("from", ThreadLocalHolder.getSource());
            params.put("setting-from", "1");
            String positionGroup1 = this.positionGroup == null ? "" : this.positionGroup.toString();
            if (!TextUtils.isEmpty(positionGroup1)) {
                positionGroup1 = positionGroup1.substring(0, positionGroup1.length() - 1);
            }
            params.put("position-group", positionGroup1);
            params.put("position-chosen", "" + (adapter.getSelectedAmount() / 100));
            if (this instanceof CashRegisterHalfScreenActivity) {
                params.put("display_type", "0");
            } else {
                params.put("display_type", "1");
            }
            params.put("position-default", "" + this.defaultPosition);
            params.put("ext2", ext2Disabled ? "1" : "0");
            params.put("position-chosen", "" + (adapter.getSelectedAmount() / 100));
            params.put("did", String.valueOf(bookId));
            RdmServiceHelper.stat("event_paypage_clicked", params);
        }
    }

    /**
     * Syncs the checkboxes with the stored channel: 0 checks cash, any other value WeChat.
     */
    public final void updatePayMethodChecks() {
        if (SettingsStore.UserConfig.getPayChannelType() == 0) {
            wechatCheckBox.setChecked(false);
            cashCheckBox.setChecked(true);
        } else {
            wechatCheckBox.setChecked(true);
            cashCheckBox.setChecked(false);
        }
    }

    /**
     * Back path: with no charge result yet the page returns code 20003, then finishes; a failing
     * keyboard hide is only logged.
     */
    public final void exitPage() {
        if (!chargeDone) {
            setResult(20003);
        }
        finish();
        try {
            hideKeyboard();
        } catch (Exception ee) {
            Log.printErrStackTrace("BookCoinChargeActivity", ee, null, null);
        }
    }

    /**
     * Releases the dialog, adapter and pulse animation, sends the back-button stat, and resets
     * ThreadLocalHolder's index, queued index and source so the next page reads fresh values in
     * onCreate. A failure in the stat block is only logged.
     */
    @Override
    public void onDestroy() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.onDestroyDialog();
            loadingDialog = null;
        }
        if (adapter != null) {
            adapter.release();
        }
        if (payButtonAnim != null) {
            payButtonAnim.cancel();
        }
        super.onDestroy();
        try {
            Map<String, String> params = new HashMap<>();
            params.put("from", ThreadLocalHolder.getSource());
            params.put("setting-from", "1");
            if (this instanceof CashRegisterHalfScreenActivity) {
                params.put("display_type", "0");
            } else {
                params.put("display_type", "1");
            }
            String positionGroup1 = positionGroup == null ? "" : positionGroup.toString();
            if (!TextUtils.isEmpty(positionGroup1)) {
                positionGroup1 = positionGroup1.substring(0, positionGroup1.length() - 1);
            }
            params.put("position-group", positionGroup1);
            params.put("position-default", "" + defaultPosition);
            params.put("ext2", ext2Disabled ? "1" : "0");
            params.put("did", String.valueOf(bookId));
            RdmServiceHelper.stat("event_paypage_backbutton_clicked", params);
            ThreadLocalHolder.setIndex(-1);
            ThreadLocalHolder.setQueuedIndex(0);
            ThreadLocalHolder.setSource("");
        } catch (Exception e) {
            Log.e("BookCoinChargeActivity", e.getMessage());
        }
    }

    /**
     * Reapplies window state on each resume: the status bar per statusBarVisible, layout flags
     * chosen by ScreenModeUtils.isImmersiveMode, full-size layout and forced non-fullscreen.
     */
    @Override
    public void onResume() {
        super.onResume();
        // getImmerseMode returns 0 in this class, so this branch runs unless a subclass overrides
        // it.
        if (getImmerseMode() == 0) {
            ScreenModeUtils.applyStatusBar(this, statusBarVisible);
        }
        RdmServiceHelper.stat("event_XE107", null);

        if (ScreenModeUtils.isImmersiveMode()) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        } else {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }

        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
    }

    /**
     * Hides the soft keyboard through the grid's window token, only when the input method is
     * active.
     */
    public final void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (null != imm) {
            final boolean isOpen = imm.isActive();
            if (isOpen) imm.hideSoftInputFromWindow(gridView.getWindowToken(), 0);
        }
    }

    private void hideKeyboardDelayed() {
        hideKeyboard();
    }

    @Override
    public int getImmerseMode() {
        return 0;
    }

    @Override
    public boolean isHomeAsUpEnabled() {
        return true;
    }

    @Override
    public void onBackEvent() {
        exitPage();
    }

    /**
     * Returns the coupon at selectedCouponIndex, or null for -1 or an empty list.
     */
    public final CouponDetail getSelectedCoupon() {
        if (coupons != null && coupons.size() > 0 && selectedCouponIndex != -1) {
            return coupons.get(selectedCouponIndex);
        }
        return null;
    }

    /**
     * Coupon unique id for the stat flags, or "" with no coupon.
     */
    public final String getSelectedCouponUnique() {
        CouponDetail detail = getSelectedCoupon();
        if (detail == null) {
            return "";
        }
        return detail.getUnique();
    }

    /**
     * Coupon type code for stats: "1" for kind 101, "0" for any other kind, "" with no coupon.
     */
    public final String getCouponType() {
        CouponDetail couponDetail = getSelectedCoupon();
        if (couponDetail == null) {
            return "";
        }

        if (couponDetail.getKind() == 101) {
            return "1";
        } else {
            return "0";
        }
    }

    /**
     * Decides whether a canceled charge may offer a gift coupon: false without ChargeInfo data;
     * true when none was shown in the last 24 hours; otherwise true only while the stored show
     * count is below the daily limit. E.g. limit 2 and one show 3 hours ago gives true, two shows
     * gives false.
     */
    public final boolean needsCouponPresent() {
        ChargeData data = couponData;
        if (data == null || !(data instanceof ChargeInfo)) return false;
        if (!isChargedWithinDay()) {
            return true;
        }

        return !canUseCouponNow();
    }

    /**
     * True when the stored show count has reached the data's daily limit, or when no ChargeInfo is
     * loaded.
     */
    public final boolean canUseCouponNow() {
        ChargeData data = couponData;
        if (data == null || !(data instanceof ChargeInfo)) return true;

        int displayTimes = SettingsStore.getCouponPresentDialogShowTimes();
        return displayTimes >= ((ChargeInfo)data).getDailyLimit();
    }

    /**
     * True when the last show time is set and less than 86,400,000 ms ago; a stored 0 counts as
     * never shown.
     */
    public final boolean isChargedWithinDay() {
        long lastDate = SettingsStore.getCouponPresentDialogShowDate();
        long current = System.currentTimeMillis();
        long gap = current - lastDate;
        return gap < 24 * 3600 * 1000 && lastDate != 0;
    }

    /**
     * Returns the first non-null present whose gear equals amount exactly, or null for a
     * non-positive amount, missing data or no match.
     */
    public final CouponPresent findCouponPresent(int amount) {
        if (amount <= 0) return null;
        ChargeData data = couponData;
        if (data == null || !(data instanceof ChargeInfo)) return null;

        List<CouponPresent> couponPresents = ((ChargeInfo)data).getPresents();
        if (couponPresents == null || couponPresents.isEmpty()) {
            return null;
        }
        for (int i = 0; i < couponPresents.size(); i++) {
            CouponPresent couponPresent = couponPresents.get(i);
            if (couponPresent == null) {
                continue;
            }

            if (amount == couponPresent.getGear()) {
                return couponPresent;
            }
        }
        return null;
    }

    /**
     * Same lookup as getSelectedCoupon; shouldShowCouponTip uses this one.
     */
    public final CouponDetail getCurrentCoupon() {
        if (coupons != null && coupons.size() > 0 && selectedCouponIndex != -1) {
            return coupons.get(selectedCouponIndex);
        }
        return null;
    }

}
