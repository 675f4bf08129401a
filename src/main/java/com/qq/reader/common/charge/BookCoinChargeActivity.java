/*
 * Shows a grid of coin charge options, lets the user pick one plus an optional coupon, and starts
 * a gold charge through PayService. onCreate reads the intent extras, builds the views and calls
 * requestCoupon. requestCoupon attaches the pay proxy to mHandler and either claims a coupon or
 * calls notifyResult. A handler message 10 carrying a ChargeInfo is re-posted as 110 and reaches
 * showChargeData, which fills the adapter, preselects an option and coupon and prices the button.
 * Every option or coupon change runs refreshCouponState and then updateChargeButton. The charge
 * button leads through chargeOrLogin and doCharge to onChargeResult, which sets the activity
 * result that callers read.
 */
package com.qq.reader.common.charge;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.qq.reader.ServiceLocator;
import com.qq.reader.ServiceRouter;
import com.qq.reader.activity.ReaderBaseActivity;
import com.qq.reader.adv.AdvItem;
import com.qq.reader.adv.AdvLoadCallback;
import com.qq.reader.bookhandle.buy.task.ObtainNewUserBenefitTask;
import com.qq.reader.common.login.LoginService;
import com.qq.reader.common.monitor.RdmServiceHelper;
import com.qq.reader.common.monitor.v1.StatEvent;
import com.qq.reader.common.monitor.v1.StatEvent2;
import com.qq.reader.common.utils.CommonUtility;
import com.qq.reader.common.utils.DeviceUtils;
import com.qq.reader.common.utils.ImageLoader2;
import com.qq.reader.common.utils.NightModeUtils;
import com.qq.reader.common.utils.ScreenModeUtils;
import com.qq.reader.core.config.AppConstant;
import com.qq.reader.core.readertask.TaskScheduler;
import com.qq.reader.core.readertask.tasks.NetTaskListener;
import com.qq.reader.core.readertask.tasks.ReaderProtocolJSONTask;
import com.qq.reader.core.readertask.tasks.ReaderProtocolTask;
import com.qq.reader.core.utils.CommonUtils;
import com.qq.reader.core.utils.NetworkInterceptUtils;
import com.qq.reader.core.utils.ToastUtil;
import com.qq.reader.pay.PayService;
import com.qq.reader.pay.response.CouponDetail;
import com.qq.reader.profilemodule.R;
import com.qq.reader.view.AlertDialogWrapper;
import com.qq.reader.view.AnnouncementView;
import com.qq.reader.view.BaseDialog;
import com.qq.reader.view.LoadingDialog;
import com.qq.reader.view.PayButtonHelper;
import com.qq.reader.widget.ReaderActionBar;
import com.qq.reader.widget.ReaderTextView;
import com.tencent.mars.xlog.Log;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import app.account.LoginUser;
import appconfig.AppFlags;
import chargeadapter.ChargeOptionAdapter;
import chargemodel.ChargeBanner;
import chargemodel.ChargeData;
import chargemodel.ChargeGift;
import chargemodel.ChargeInfo;
import chargemodel.ChargeOption;
import chargemodel.ChargeTip;
import app.config5.ThreadLocalHolder;
import promo.ReaderSubMenu;
import promo.PopupHelper;
import vh.PayController;
import helpers.FileUtil;
import app.ad.route.UrlRouter;
import reader.util.ViewFader;
import app.settings.SettingsStore;
import app.ui.toast.ReaderToast;

/**
 * Registered with ARouter under this path, so the page can be opened by route string instead of by
 * class reference.
 */
@Route(path = "/profilemodule/pay/charge/coin")
@Deprecated
public class BookCoinChargeActivity extends ReaderBaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * The static source fields are shared by every instance; chargeSource is overwritten in each
     * onCreate and compared with chargeSourceB to decide whether the banner is shown.
     */
    public static String chargeSourceA = "11";
    public static String chargeSourceB = "12";
    public static String chargeSource = "0";
    /**
     * Sent as the origin or position value in the banner and charge statistics events.
     */
    public int displayPosition = 1;

    public String chargeFromType;
    public View contentView;
    public ImageView backImage;
    public GridView optionGrid;
    public LinearLayout tipLayout;
    public TextView tipText;
    public Button chargeButton;
    public View loadingView;
    public AnnouncementView announcementView;
    public ChargeOptionAdapter optionAdapter;

    public ScrollView scrollView;
    public ChargeOption selectedOption;

    public ImageView bannerImage;

    /**
     * Set to true only in onChargeResult; exitPage sets result code 20003 only while this is still
     * false.
     */
    public boolean chargeFinished;
    /**
     * Null until showChargeData runs; refreshCouponState and the banner click both do nothing
     * while it is null.
     */
    public ChargeData chargeInfo;
    public List<ChargeOption> chargeOptions;
    public LoadingDialog progressDialog;
    /**
     * Lets a token error (-6) trigger a re-login and one retried charge; the retried attempt sees
     * true and falls to the generic failure branch.
     */
    public boolean isRetry;
    /**
     * Copied from the adapter in showChargeData and reported as "position-default" in later
     * events.
     */
    public int defaultPosition = 0;
    /**
     * Only computed for the half-screen subclass; passed with presetValue to
     * payProxy.notifyResult.
     */
    public int shortfallCoin = 0;
    /**
     * Each showChargeData call appends "amount/100," for every option, for example "1,12,30,";
     * readers strip the trailing comma before reporting.
     */
    public StringBuilder positionGroup = new StringBuilder();

    public LinearLayout couponLayout;
    public ReaderTextView couponValueText;
    public ImageView couponCloseButton;
    /**
     * Taken from the ChargeInfo; refreshCouponState rewrites each coupon's enabled flag whenever
     * the chosen amount changes.
     */
    public List<CouponDetail> coupons;
    /**
     * Index into coupons; -1 means nothing chosen and -2 means no coupon fits the current option,
     * and both count as "no coupon" everywhere.
     */
    public int selectedIndex = -1;
    public CouponDialog couponDialog;
    /**
     * Read from the "preValue" extra; the half-screen shortfall is presetValue minus the balance
     * or queued index.
     */
    public int presetValue = 0;
    /**
     * When non-empty, requestCoupon claims this coupon before the charge data is shown.
     */
    public String fullCouponId;
    public String dpid;
    public String activityId;
    public boolean fromReadPageCoupon;
    /**
     * Created lazily in requestCoupon and attached to mHandler, so its results arrive through
     * handleMessage.
     */
    public PayController payProxy = null;
    /**
     * Last price formatted by updateChargeButton; rebound to the button after the user switches
     * pay channel.
     */
    public String priceText;
    /**
     * Set when the new-user benefit request succeeds; stops doCharge from asking again and is
     * returned with a cancelled charge.
     */
    public boolean benefitObtained = false;
    /**
     * Parsed from the string extra "gear" and compared against option amount / 100 by
     * selectPresetGear; 0 means no preset.
     */
    public int presetGear;
    public long bookId;
    public int chargeSourceType;
    public TextView titleView;
    private static final String TAG = "BookCoinChargeActivity";
    /**
     * Holds the running infinite pulse on the charge button so it can be cancelled before a new
     * one starts and in onDestroy.
     */
    private AnimatorSet chargeButtonAnim;

    /**
     * Callback given to CouponDialog: stores the chosen index, relabels the coupon row and
     * re-prices the button, because a coupon can lower the price.
     */
    private void onCouponSelected(int position) {
        selectedIndex = position;
        updateCouponLabel(position);
        updateChargeButton(optionAdapter.getSelectedAmount());
        couponDialog = null;
    }

    /**
     * Handles only the home item, by leaving the page; returning false for any other item lets the
     * action bar deal with it.
     */
    private boolean onHomeMenuItem(ReaderActionBar.ActionBarMenuItem menuItem) {
        if (menuItem.getItemId() != android.R.id.home) {
            return false;
        }
        exitPage();
        return true;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.c);
        this.getWindow().setBackgroundDrawableResource(R.drawable.h0);
        chargeFinished = false;
        isRetry = false;
        // Stored as a string, so after onDestroy resets the index to -1 the next page reports "-1"
        // unless the holder is set again.
        chargeSource = "" + ThreadLocalHolder.getIndex();
        Log.d(TAG, "chargeFrom = " + ThreadLocalHolder.getSource());
        Intent intent = this.getIntent();
        // Any exception stops reading the remaining extras, but the page is still built; a
        // non-numeric "gear" only leaves presetGear at 0 because it is parsed last.
        try {
            chargeFromType = getIntent().getStringExtra("msg");
            presetValue = intent.getIntExtra("preValue", 0);
            fullCouponId = getIntent().getStringExtra("fullcouponId");
            dpid = getIntent().getStringExtra("dpid");
            fromReadPageCoupon = getIntent().getBooleanExtra("fromReadPageCoupon", false);
            activityId = getIntent().getStringExtra("activityId");
            if (this instanceof BookCoinChargeHalfScreenActivity) {
                LoginUser loginUser = ServiceLocator.getService(LoginService.class).getLoginUser();
                Log.d("LoginUser", "" + loginUser.getLoginUin());
                Log.d("LoginUser", "" + loginUser.getBalance());

                // Example: preValue 500 with a balance of 120 gives a shortfall of 380; for any
                // source other than "5" the holder's queued index is subtracted instead.
                if(chargeSource.equals("5")){
                    shortfallCoin = presetValue - loginUser.getBalance();
                }else {
                    shortfallCoin = presetValue - ThreadLocalHolder.getQueuedIndex();
                }
            }
            bookId = intent.getLongExtra("bookId", 0L);
            this.chargeSourceType = intent.getIntExtra("bookCoinChargeFromType", 0);
            String gear = intent.getStringExtra("gear");
            if (!TextUtils.isEmpty(gear)) {
                presetGear = Integer.parseInt(gear);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        initViews();
        // In landscape the window pans rather than resizes when the keyboard opens.
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        }
        disableUseAnimation();
        // Must run after initViews, because the data that arrives later is written into the views
        // found there.
        requestCoupon();
    }

    @Override
    public boolean isHomeAsUpEnabled() {
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (getReaderActionBar() != null) {
            getReaderActionBar().setOnMenuItemClickListener(this::onHomeMenuItem);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The custom action bar gets the first chance at the item before the default handling.
        if (this.getReaderActionBar().onOptionsItemSelected(item)) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackEvent() {
        exitPage();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Dismisses the loading dialog, releases the adapter and stops the endless button animation
     * before the activity goes away; the exit statistic follows.
     */
    @Override
    public void onDestroy() {
        if ((progressDialog != null) && progressDialog.isShowing()) {
            progressDialog.cancel();
            progressDialog = null;
        }
        if (optionAdapter != null) {
            optionAdapter.release();
        }
        if (chargeButtonAnim != null) {
            chargeButtonAnim.cancel();
            chargeButtonAnim = null;
        }
        super.onDestroy();
        try {
            Map<String, String> map = new HashMap<String, String>();
            map.put("from", chargeSource);
            map.put("setting-from", "1");
            if (this instanceof BookCoinChargeHalfScreenActivity) {
                map.put("display_type", "0");
            } else {
                map.put("display_type", "1");
            }
            String positionGroupStr = "";
            if (null != positionGroup) {
                positionGroupStr = positionGroup.toString();
                if (!TextUtils.isEmpty(positionGroupStr)) {
                    // Drops the trailing comma, for example "1,12,30," becomes "1,12,30".
                    positionGroupStr = positionGroupStr.substring(0, positionGroupStr.length() - 1);
                }
            }
            map.put("position-group", positionGroupStr);
            map.put("position-default", "" + defaultPosition);
            map.put("ext2", !ext2Flag ? "0" : "1");
            map.put("did", String.valueOf(bookId));
            RdmServiceHelper.stat("event_paypage_backbutton_clicked", map);

            // Resets the shared source index and queued index so the next charge page does not
            // inherit this one's values.
            ThreadLocalHolder.setIndex(-1);
            ThreadLocalHolder.setQueuedIndex(0);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        ScreenModeUtils.setNightMode(this, NightModeUtils.isNightMode(this));
        RdmServiceHelper.stat("event_XE107", null);
        // Only the full-screen page titles and shows the action bar; the half-screen subclass
        // leaves it alone.
        if (!(this instanceof BookCoinChargeHalfScreenActivity)) {
            getReaderActionBar().setTitle(R.string.G0);
            getReaderActionBar().show();
        }
    }

    @Override
    public void onClick(View view) {
        int clickedId = view.getId();
        // The coupon text and the coupon close icon both open the same picker, starting from the
        // current selectedIndex; the choice comes back through onCouponSelected.
        if (clickedId == R.id.l5) {
            new StatEvent2.StatEvent2Builder("cash")
                    .setDataType("coupon").setAction("download").setExtInfo(getCouponUnique()).build().report();
            couponDialog = new CouponDialog(this, coupons, selectedIndex, this::onCouponSelected);
            couponDialog.show();
            RdmServiceHelper.stat("event_XE248", null);
        } else if (clickedId == R.id.D1) {
            new StatEvent2.StatEvent2Builder("cash")
                    .setDataType("coupon").setAction("download").setExtInfo(getCouponUnique()).build().report();
            couponDialog = new CouponDialog(this, coupons, selectedIndex, this::onCouponSelected);
            couponDialog.show();
            RdmServiceHelper.stat("event_XE248", null);
        } else if (clickedId == R.id.K) {
            chargeOrLogin();
        } else if (clickedId == R.id.B2) {
            Map<String, String> map = new HashMap<>();
            if (this instanceof BookCoinChargeHalfScreenActivity) {
                map.put("display_type", "0");
            } else {
                map.put("display_type", "1");
            }
            map.put("from", chargeSource);
            new StatEvent2.StatEvent2Builder("cash")
                    .setDataType("payments")
                    .setAction("switch")
                    .setDid(String.valueOf(bookId))
                    .setExtraMap(map)
                    .build()
                    .report();
            // Opens the pay channel chooser; after a choice the button text is rebound from the
            // cached priceText rather than recalculated.
            PopupHelper.showChoiceDialog(this, new ReaderSubMenu() {

                @Override
                public void onSelected(int i) {
                    PayButtonHelper.bindPriceText(chargeButton, priceText);
                }
            });

        } else if (clickedId == R.id.u1) {
            // Banner taps are ignored until charge data has loaded and do nothing when the banner
            // has no jump URL.
            if (chargeInfo == null) {
                return;
            }
            ChargeBanner activity = ((ChargeInfo) chargeInfo).getBanner();
            if (activity != null && !TextUtils.isEmpty(activity.getJumpUrl())) {
                new StatEvent2.StatEvent2Builder("cash")
                        .setDataType("banner")
                        .setAction("aid").setColumnId("" + activity.getColumnId())
                        .setOrigin("" + displayPosition)
                        .setDid("" + activity.getBannerId())
                        .build().report();

                UrlRouter.open(this, activity.getJumpUrl());
            }
        }
    }

    /**
     * Shared by the back key and the home item; 20003 tells the caller that the page closed
     * without a finished charge.
     */
    public final void exitPage() {
        if (!chargeFinished) {
            this.setResult(20003);
        }
        this.finish();
        try {
            hideKeyboard();
        } catch (Exception e) {
            Log.printErrStackTrace(TAG, e, null, null);
        }
    }

    /**
     * Reported as "ext2" = "1" while true and "0" once set to false.
     */
    @Deprecated
    public boolean ext2Flag = true;

    /**
     * Dispatches handler messages from the pay proxy, the adapter and this page's own tasks; every
     * case returns false.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            // Message 10 brings the ChargeInfo; the loading dialog is dismissed first, and any
            // dismiss error is logged and does not stop the data from being shown.
            case 10:
                try {
                    if ((progressDialog != null) && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                } catch (Exception e) {
                    Log.printErrStackTrace(TAG, e, null, null);
                    e.printStackTrace();
                }

                // show the data a moment later, once the loading dialog is gone
                if (null != mHandler) {
                    Message message = Message.obtain();
                    message.what = 110;
                    message.obj = msg.obj;
                    mHandler.sendMessageDelayed(message, 100);
                } else {
                    showChargeData(msg);
                }
                break;
            // Delayed copy of message 10, carrying the same ChargeInfo.
            case 110:
                showChargeData(msg);
                break;
            // Posted by obtainNewUserBenefit when the server replies with code 0.
            case 10004006:
                benefitObtained = true;
                CommonUtility.setNewUserBenefitObtained(true);
                break;
            // Posted by obtainNewUserBenefit with the server message or a fixed error string; an
            // empty reason shows no toast.
            case 10004007:
                String reason = (String) msg.obj;
                if (!TextUtils.isEmpty(reason)) {
                    ToastUtil.showMessage(this, reason);
                }
                break;
            // Parse errors in the pay proxy config are logged and otherwise ignored.
            case 11:
                try {
                    payProxy.parseConfig();
                } catch (JSONException e) {
                    Log.printErrStackTrace(TAG, e, null, null);
                    e.printStackTrace();
                }
                break;
            // The coupon-claim outcomes 104 to 107 all end with the same notifyResult call that
            // requestCoupon makes when there is no coupon id, so the page goes on whether the
            // claim worked or not.
            case 104:
                new StatEvent.StatEventBuilder("success","coupon").setDataType("receive").setExtInfo(fromReadPageCoupon ? "1" : "0").setItemId(fullCouponId).setOrigin(fromReadPageCoupon? activityId : dpid).build().report();
                payProxy.notifyResult(presetValue ,shortfallCoin);
                break;
            // The three failure cases differ only in the toast text; msg.obj is reported as the
            // did.
            case 105:
                new StatEvent.StatEventBuilder("fail","coupon").setDataType("receive").setExtInfo(fromReadPageCoupon ? "1" : "0").setItemId(fullCouponId).setOrigin(fromReadPageCoupon? activityId : dpid).setDid(""+msg.obj).build().report();
                ToastUtil.showRes(R.string.g0);
                payProxy.notifyResult(presetValue ,shortfallCoin);
                break;
            case 106:
                new StatEvent.StatEventBuilder("fail","coupon").setDataType("receive").setExtInfo(fromReadPageCoupon ? "1" : "0").setItemId(fullCouponId).setOrigin(fromReadPageCoupon? activityId : dpid).setDid(""+msg.obj).build().report();
                ToastUtil.showRes(R.string.i0);
                payProxy.notifyResult(presetValue ,shortfallCoin);
                break;
            case 107:
                new StatEvent.StatEventBuilder("fail","coupon").setDataType("receive").setExtInfo(fromReadPageCoupon ? "1" : "0").setItemId(fullCouponId).setOrigin(fromReadPageCoupon? activityId : dpid).setDid(""+msg.obj).build().report();
                ToastUtil.showRes(R.string.h0);
                payProxy.notifyResult(presetValue ,shortfallCoin);
                break;
            // Sent after the re-login that loginWithTask starts; marking isRetry keeps a second
            // token error from looping.
            case 3036:
                isRetry = true;
                doCharge();
                break;
        }
        return false;
    }

    /**
     * Needs selectedOption to be set, because selectAmount comes from it; for example an amount of
     * 3000 is reported as 30.
     */
    private void onChargeResult(Bundle resultBundle) {
        chargeFinished = true;
        Intent resultIntent;
        int statusCode = resultBundle.getInt("resultCode");
        resultIntent = new Intent();
        resultIntent.putExtras(resultBundle);
        int selectAmount = 0;
        selectAmount = selectedOption.getAmount()/100;
        // On success the result is set only when the user confirms the success dialog, and the
        // login user is refreshed to pick up the new balance.
        if (statusCode == 0) {
            isRetry = false;
            resultIntent.putExtra("CHARGE_FROM_TYPE", chargeFromType);
            showChargeSuccessDialog(statusCode, resultIntent);

            CommonUtility.refreshLoginUser(ServiceLocator.getService(LoginService.class).getLoginUser());

            Map<String, String> map = new HashMap<String, String>();
            map.put("from", String.valueOf(chargeSourceType));
            RdmServiceHelper.stat("event_XG039", map);

            Map<String, String> map2 = new HashMap<>();
            map2.put("coupons", getCouponKindCode());
            new StatEvent.Builder("reading_pay")
                    .setAmount(String.valueOf(selectAmount))
                    .setAction("charge")
                    .setOrigin(ThreadLocalHolder.getSource())
                    .setPosition(displayPosition)
                    .setDid(bookId + "")
                    .setTimestamp(System.currentTimeMillis())
                    .setExtInfo(getCouponUnique())
                    .setDataType("success")
                    .setExtraMap(map2)
                    .build()
                    .report();
            Log.i("BookCoinCharge", "doGoldCharge result success");
        } else if (statusCode == -3) {
            Map<String, String> map1 = new HashMap<>();
            map1.put("coupons", getCouponKindCode());
            new StatEvent.Builder("reading_pay").setAmount(String.valueOf(selectAmount))
                    .setAction("charge")
                    .setOrigin(ThreadLocalHolder.getSource())
                    .setPosition(displayPosition)
                    .setDid(bookId + "")
                    .setTimestamp(System.currentTimeMillis())
                    .setExtInfo(getCouponUnique())
                    .setExtraMap(map1)
                    .setDataType("cancel")
                    .build()
                    .report();
            isRetry = false;
            resultIntent.putExtra("CHARGE_FROM_TYPE", chargeFromType);
            resultIntent.putExtra("obtainNewUserBenefitYet", benefitObtained);
            setResult(statusCode, resultIntent);
            Log.e("BookCoinCharge", "doGoldCharge result cancel");
        } else if (statusCode == -6 && !isRetry) {
            Map<String, String> map1 = new HashMap<>();
            map1.put("coupons", getCouponKindCode());
            new StatEvent.Builder("reading_pay").setAction("charge")
                    .setAmount(String.valueOf(selectAmount))
                    .setOrigin(ThreadLocalHolder.getSource())
                    .setPosition(displayPosition)
                    .setDid(bookId + "")
                    .setTimestamp(System.currentTimeMillis())
                    .setExtInfo(getCouponUnique())
                    .setDataType("failed")
                    .setExtraMap(map1)
                    .build()
                    .report();
            // the third-party token did not match: log in again and retry once
            loginWithTask(3036);
            Log.e("BookCoinCharge", "doGoldCharge result third token error and isRetry is false");
        } else {
            Map<String, String> map1 = new HashMap<>();
            map1.put("coupons", getCouponKindCode());
            new StatEvent.Builder("reading_pay")
                    .setAmount(String.valueOf(selectAmount))
                    .setAction("charge")
                    .setOrigin(ThreadLocalHolder.getSource())
                    .setPosition(displayPosition)
                    .setDid(bookId + "")
                    .setTimestamp(System.currentTimeMillis())
                    .setExtInfo(getCouponUnique())
                    .setDataType("failed")
                    .setExtraMap(map1)
                    .build()
                    .report();
            isRetry = false;
            setResult(statusCode, resultIntent);
            Log.e("BookCoinCharge", "doGoldCharge fail, resultCode " + statusCode);
        }
    }

    /**
     * Picks the first option in list order whose amount / 100 is at least gear and that carries
     * gifts. Example: amounts 1200, 3000 (no gifts), 5000 (gifts) with gear 30 selects 5000. Needs
     * chargeOptions loaded.
     */
    public final boolean selectGearCoupon(int gear) {
        if (gear <= 0) return false;
        for (int i = 0; i < chargeOptions.size(); i++) {
            ChargeOption option = chargeOptions.get(i);
            if (option.getAmount() / 100 >= gear && hasCouponOption(option)) {
                option.setSelected(true);
                optionAdapter.notifyDataSetChanged();
                selectedOption = option;
                optionAdapter.setSelectedAmount(option.getAmount());
                refreshCouponState(selectedOption.getAmount());
                updateChargeButton(optionAdapter.getSelectedAmount());
                return true;
            }
        }
        return false;
    }

    /**
     * Same search as selectGearCoupon without the gift test, so with gear 30 the 3000 option above
     * is chosen.
     */
    public final boolean selectFallbackCoupon(int gear) {
        if (gear <= 0) return false;
        for (int i = 0; i < chargeOptions.size(); i++) {
            ChargeOption option = chargeOptions.get(i);
            if (option.getAmount() / 100 >= gear) {
                option.setSelected(true);
                optionAdapter.notifyDataSetChanged();
                selectedOption = option;
                optionAdapter.setSelectedAmount(option.getAmount());
                refreshCouponState(selectedOption.getAmount());
                updateChargeButton(optionAdapter.getSelectedAmount());
                return true;
            }
        }
        return false;
    }

    /**
     * A gear of 0 or less keeps the server's preselection; otherwise all flags are cleared first
     * so only one option ends up selected, and gift-bearing options win.
     */
    public final void selectPresetGear(int gear) {
        if (gear <= 0) return;

        clearOptionSelection();

        if (selectGearCoupon(gear)) return;

        selectFallbackCoupon(gear);
    }

    /**
     * Runs the benefit request on the task scheduler; both callbacks only post to mHandler, so the
     * UI is changed on the main thread in handleMessage.
     */
    public final void obtainNewUserBenefit() {
        ReaderProtocolJSONTask task = new ObtainNewUserBenefitTask();
        task.registerNetTaskListener(new NetTaskListener() {

            @Override
            public void onConnectionError(ReaderProtocolTask readerProtocolTask, Exception exception) {
                Message msg = new Message();
                msg.what = 10004007;
                msg.obj = FileUtil.getString(R.string.h);
                mHandler.sendMessage(msg);
            }

            @Override
            public void onConnectionRecieveData(ReaderProtocolTask readerProtocolTask, String result, long lastModified) {
                try {
                    JSONObject info = new JSONObject(result);
                    int code = info.optInt("code");
                    if (code == 0) {
                        mHandler.sendEmptyMessage(10004006);
                    } else {
                        String msgString = info.optString("msg");
                        Message msg = new Message();
                        msg.what = 10004007;
                        msg.obj = msgString;
                        mHandler.sendMessage(msg);
                    }

                } catch (JSONException e) {
                    // A reply that is not valid JSON only prints the trace and posts no message.
                    e.printStackTrace();
                }
            }
        });
        TaskScheduler.getInstance().addTask(task);
    }

    public void clearSelectedOption() {
        selectedOption = null;
    }

    /**
     * Without a login the charge is not retried here; the user starts it again after logging in.
     */
    public final void chargeOrLogin() {
        if (ServiceLocator.getService(LoginService.class).isLogin()) {
            doCharge();
        } else {
            startLogin();
        }
    }

    /**
     * The proxy is fetched and attached once, so later calls reuse it; the loading dialog is only
     * created when none is showing.
     */
    public final void requestCoupon() {
        if (payProxy == null) {
            payProxy = ServiceLocator.getService(PayService.class).getPayProxy();
            payProxy.attachHandler(mHandler);
        }

        try {
            if (!TextUtils.isEmpty(fullCouponId)) {
                // Request statistic for the coupon claim, paired with the success and failure
                // statistics in handleMessage.
                new StatEvent.StatEventBuilder("request", "coupon").setDataType("receive").setExtInfo(fromReadPageCoupon ? "1" : "0").setItemId(fullCouponId).setOrigin(fromReadPageCoupon? activityId : dpid).build().report();
                payProxy.setSandbox(fullCouponId, false);
            } else {
                payProxy.notifyResult(presetValue, shortfallCoin);
            }
            BaseDialog dialog = progressDialog;
            if (dialog == null || !dialog.isShowing()) {
                progressDialog = createLoadingDialog(this);
            }
        } catch (Exception e) {
            Log.printErrStackTrace(TAG, e, null, null);
            e.printStackTrace();
        }
    }

    /**
     * Enables the coupons usable with the amount and selects the most valuable one, overriding any
     * earlier choice. Type 1 options accept only coupons whose gear equals the amount and whose
     * kind is not 102; type 0 rejects kind 101; any coupon left must have gear at or below the
     * amount.
     */
    public final void refreshCouponState(int amount) {
        if (chargeInfo == null || selectedOption == null) return;
        int payType = selectedOption.getType();
        boolean hasCoupons = false;
        int maxBonusIndex = -1;
        if (coupons != null && coupons.size() > 0) {
            hasCoupons = true;
            // enable the coupons usable with this amount and pick the one with the highest value
            for (int i = 0; i < coupons.size(); i++) {
                CouponDetail coupon = coupons.get(i);
                if (payType == 1 && (coupon.getKind() == 102 || coupon.getGear() != amount)) {
                    coupon.setEnable(false);
                } else if (payType == 0 && coupon.getKind() == 101) {
                    coupon.setEnable(false);
                } else if (amount >= coupon.getGear()) {
                    coupon.setEnable(true);
                    int couponBonusValue = coupon.getValue();
                    // Example: amount 3000 with enabled coupons worth 200 and 500 picks the 500
                    // one; on equal values the earlier index stays because the test is strictly
                    // greater.
                    if (maxBonusIndex == -1 || couponBonusValue > coupons.get(maxBonusIndex).getValue()) {
                        maxBonusIndex = i;
                    }
                } else {
                    coupon.setEnable(false);
                }
            }
        }
        // An empty or missing list hides the coupon row and leaves selectedIndex unchanged.
        if (!hasCoupons) {
            couponLayout.setVisibility(View.GONE);
            return;
        }
        // -2 records that coupons exist but none fits this option.
        if (maxBonusIndex == -1) {
            selectedIndex = -2;
        } else {
            selectedIndex = maxBonusIndex;
        }

        updateCouponLabel(selectedIndex);
        new StatEvent.Builder("cash").setDataType("coupon").setAction("download").setExtInfo(getCouponUnique()).build().report();
        couponLayout.setVisibility(View.VISIBLE);
        RdmServiceHelper.stat("event_XE247", null);
    }

    /**
     * Resets only the option flags; selectedOption and the adapter's amount are left as they were.
     */
    public final void clearOptionSelection() {
        if (chargeOptions == null || chargeOptions.isEmpty()) return;

        for (int i = 0; i < chargeOptions.size(); i++) {
            chargeOptions.get(i).setSelected(false);
        }
    }

    /**
     * The close icon is shown for every position; -1 and -2 show the same grey placeholder.
     */
    public final void updateCouponLabel(int position) {
        couponCloseButton.setVisibility(View.VISIBLE);
        if (position == -1) {
            couponValueText.setText("未选择");
            couponValueText.setTextColor(getResources().getColor(R.color.s));
        } else if (position == -2) {
            couponValueText.setText("未选择");
            couponValueText.setTextColor(getResources().getColor(R.color.s));
        } else {
            if (coupons != null && coupons.size() > position) {
                CouponDetail coupon = coupons.get(position);
                if (coupon == null) {
                    return;
                }
                // Kind 102 is shown as a price cut of value / 100 with integer division, so 550
                // shows 5; other kinds show the raw value as extra coupons.
                if (coupon.getKind() == 102) {
                    couponValueText.setText("- ￥" + coupons.get(position).getValue() / 100 + "元");
                    couponValueText.setTextColor(getResources().getColor(R.color.v));
                } else {
                    couponValueText.setText("已选充赠券，额外赠送" + coupons.get(position).getValue() + " 书券");
                    couponValueText.setTextColor(getResources().getColor(R.color.s));
                }
            }
        }
    }

    /**
     * Fills the page from the ChargeInfo in msg.obj; the content view hidden by initViews becomes
     * visible here.
     */
    public final void showChargeData(Message msg) {
        loadingView.setVisibility(View.VISIBLE);
        chargeInfo = (ChargeInfo) msg.obj;
        chargeOptions = ((ChargeInfo) chargeInfo).getOptions();
        coupons = ((ChargeInfo) chargeInfo).getCoupons();
        ChargeBanner activity = ((ChargeInfo) chargeInfo).getBanner();
        // The banner is hidden when the page was opened with source chargeSourceB, even if the
        // data has one.
        if (activity != null && !chargeSourceB.equals(chargeSource)) {
            bannerImage.setVisibility(View.VISIBLE);
            new StatEvent.Builder("cash")
                    .setDataType("banner")
                    .setAction("aid")
                    .setOrigin("" + displayPosition)
                    .setColumnId("" + activity.getColumnId())
                    .setDid("" + activity.getBannerId())
                    .build().report();
            ImageLoader2.loadImage(bannerImage, activity.getImageUrl());
        } else {
            bannerImage.setVisibility(View.GONE);
        }
        // A new adapter is built on every call and given mHandler so it can post messages back
        // here.
        optionAdapter = new ChargeOptionAdapter(this, chargeOptions, mHandler, true);
        optionAdapter.setExtraConfig(((ChargeInfo) chargeInfo).extraConfig);
        optionAdapter.initData();
        optionGrid.setAdapter(optionAdapter);
        ChargeTip monthlyCard = chargeInfo.getTip();
        if (monthlyCard != null && !TextUtils.isEmpty(monthlyCard.getText())) {
            tipLayout.setVisibility(View.VISIBLE);
            tipText.setText(monthlyCard.getText());
        } else {
            tipLayout.setVisibility(View.GONE);
        }
        // The first option the server marked as selected becomes selectedOption before any preset
        // gear is applied.
        for (ChargeOption option : chargeOptions) {
            if (option.isSelected()) {
                selectedOption = option;
                optionAdapter.setSelectedAmount(option.getAmount());
                break;
            }
        }

        // Runs after the server default so an intent gear can replace it.
        selectPresetGear(presetGear);

        if (selectedOption != null) {
            refreshCouponState(selectedOption.getAmount());
        }
        updateChargeButton(optionAdapter.getSelectedAmount());
        // Fetches an ad for a fixed slot id; failures are ignored and a result is shown in the
        // announcement view.
        ServiceRouter.getAdvService().getAdv("103462", new AdvLoadCallback() {

            @Override
            public void onFailure(String msg) {

            }

            @Override
            public void onSuccess(AdvItem advitem) {
                if (advitem != null) {
                    announcementView.showAdv(advitem);
                }
            }
        });

        Map<String, String> map = new HashMap<String, String>();
        map.put("from", chargeSource);
        map.put("setting-from", "1");

        // This local shadows the field but holds the same object.
        ChargeInfo chargeInfo = (ChargeInfo) msg.obj;
        if (chargeInfo != null) {
            for (ChargeOption option : chargeInfo.getOptions()) {
                positionGroup.append((option.getAmount() / 100) + ",");
            }
        }

        if (this instanceof BookCoinChargeHalfScreenActivity) {
            map.put("display_type", "0");
        } else {
            map.put("display_type", "1");
        }
        String positionGroupStr = "";
        if (null != positionGroup) {
            positionGroupStr = positionGroup.toString();
            if (!TextUtils.isEmpty(positionGroupStr)) {
                positionGroupStr = positionGroupStr.substring(0, positionGroupStr.length() - 1);
            }
        }
        map.put("position-group", positionGroupStr);
        // Read only after initData, so it reflects the adapter's built data.
        defaultPosition = optionAdapter.getDefaultPosition();
        map.put("position-default", "" + defaultPosition);

        map.put("ext2", !ext2Flag ? "0" : "1");
        map.put("did", String.valueOf(bookId));
        RdmServiceHelper.stat("event_paypage_shown", map);
    }

    /**
     * Uses the grid's window token, so it needs initViews to have run.
     */
    public final void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && imm.isActive()) {
            imm.hideSoftInputFromWindow(optionGrid.getWindowToken(), 0);
        }
    }

    private void hideKeyboardDelayed() {
        hideKeyboard();
    }

    /**
     * Tapping the option that is already selected starts the charge immediately instead of
     * reselecting it.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long i) {

        ChargeOption option = chargeOptions.get(position);
        if (option != null && option.isSelected()) {
            chargeOrLogin();
            return;
        }
        // Sets exactly one selected flag so the grid highlights a single option.
        for (int j = 0; j < chargeOptions.size(); j++) {
            if (j == position) {
                chargeOptions.get(j).setSelected(true);
            } else {
                chargeOptions.get(j).setSelected(false);
            }
        }
        optionAdapter.notifyDataSetChanged();
        if (position < chargeOptions.size()) {
            selectedOption = chargeOptions.get(position);
            optionAdapter.setSelectedAmount(chargeOptions.get(position).getAmount());
            hideKeyboard();
        }
        // Changing the option re-chooses the best coupon, which discards a coupon the user picked
        // by hand.
        refreshCouponState(selectedOption.getAmount());
        updateChargeButton(optionAdapter.getSelectedAmount());
        reportPositionClick(position);

        Map<String, String> map = new HashMap<String, String>();
        map.put("from", chargeSource);
        map.put("setting-from", "1");
        String positionGroupStr = "";
        if (null != positionGroup) {
            positionGroupStr = positionGroup.toString();
            if (!TextUtils.isEmpty(positionGroupStr)) {
                positionGroupStr = positionGroupStr.substring(0, positionGroupStr.length() - 1);
            }
        }
        map.put("position-group", positionGroupStr);
        map.put("position-chosen", (optionAdapter.getSelectedAmount() / 100) + "");
        if (this instanceof BookCoinChargeHalfScreenActivity) {
            map.put("display_type", "0");
        } else {
            map.put("display_type", "1");
        }
        map.put("position-default", "" + defaultPosition);
        map.put("position-chosen", (optionAdapter.getSelectedAmount() / 100) + "");
        map.put("ext2", !ext2Flag ? "0" : "1");
        map.put("did", String.valueOf(bookId));
        RdmServiceHelper.stat("event_paypage_clicked", map);
    }

    /**
     * Must run before any data arrives, since the handler path and the click paths use the views
     * found here. Click listeners on the coupon row, charge button, pay channel text and banner
     * all go to onClick.
     */
    public void initViews() {
        ServiceLocator.getService(PayService.class).statChargeExposure(this);
        // Stores the screen width in a global used elsewhere in the app.
        AppConstant.screenWidth = getApplicationContext().getResources().getDisplayMetrics().widthPixels;
        loadingView = findViewById(R.id.J);
        loadingView.setVisibility(View.INVISIBLE);
        scrollView = (ScrollView)findViewById(R.id.L3);
        contentView = findViewById(R.id.Q3);
        backImage = (ImageView) findViewById(R.id.l1);
        if (DeviceUtils.isLiteMode()) {
            findViewById(R.id.U4).setVisibility(View.GONE);
            findViewById(R.id.p4).setVisibility(View.GONE);
            findViewById(R.id.tv_content2).setVisibility(View.GONE);
        }
        optionGrid = (GridView) findViewById(R.id.D);
        if (ScreenModeUtils.isWideScreen()) {
            optionGrid.setNumColumns(3);
        }
        titleView = (TextView) findViewById(R.id.S4);
        titleView.setText(R.string.o);
        if (DeviceUtils.isLiteMode()) {
            findViewById(R.id.R4).setVisibility(View.GONE);
            findViewById(R.id.P4).setVisibility(View.GONE);
            ((ReaderTextView) findViewById(R.id.S4)).setText(R.string.o);
        }
        tipLayout = (LinearLayout) findViewById(R.id.C);
        tipText = (TextView) findViewById(R.id.B);
        couponLayout = (LinearLayout) findViewById(R.id.X1);
        couponValueText = (ReaderTextView) findViewById(R.id.l5);
        couponValueText.setOnClickListener(this);
        couponCloseButton = (ImageView) findViewById(R.id.D1);
        couponCloseButton.setOnClickListener(this);
        chargeButton = (Button) findViewById(R.id.K);
        announcementView = (AnnouncementView) findViewById(R.id.A);
        optionGrid.setOnItemClickListener(this);
        chargeButton.setOnClickListener(this);
        ((TextView) findViewById(R.id.B2)).setOnClickListener(this);
        // Scroll change listeners on views need API 23, so older devices get no fade effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            scrollView.setOnScrollChangeListener((view, scrollX, scrollY, oldScrollX, oldScrollY) -> {
                ViewFader.update(contentView, scrollY, parallaxState);
            });
        }
        bannerImage = (ImageView) findViewById(R.id.u1);
        bannerImage.setAdjustViewBounds(true);
        bannerImage.setOnClickListener(this);
    }

    /**
     * Field initializers run at construction, so this state exists before initViews registers the
     * scroll listener that reads it.
     */
    public ViewFader.FadeState parallaxState = new ViewFader.FadeState();

    /**
     * Shows the dialog at once and returns it; requestCoupon stores it in progressDialog so
     * message 10 and onDestroy can dismiss it.
     */
    public final LoadingDialog createLoadingDialog(Activity parent) {
        LoadingDialog progressDialog = new LoadingDialog(parent);
        progressDialog.setCancelable(true);
        progressDialog.setMessage(FileUtil.getString(R.string.u));
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
        return progressDialog;
    }

    /**
     * A selected amount of 0 means no option is chosen, so nothing happens; with no network only a
     * toast is shown.
     */
    public final void doCharge() {
        if (optionAdapter.getSelectedAmount() == 0) {
            return;
        }
        if (!NetworkInterceptUtils.isNetworkAvailable()) {
            ReaderToast.makeTextRes(this, R.string.D, 0).show();
            return;
        }
        // The benefit request runs alongside the charge and is not awaited; it is skipped once
        // obtained or when the app flag is off.
        if ("CHARGE_FROM_TYPE_BUY_READ_NEWUSER_BENEFIT".equals(chargeFromType)) {
            if (!benefitObtained && AppFlags.instance.newUserBenefitEnabled) {
                obtainNewUserBenefit();
            }
        }
        Log.i("BookCoinCharge", "charge coin chargeCoin coinCount : " + optionAdapter.getSelectedAmount());
        
        Map<String, String> map = new HashMap<String, String>();
        map.put("from", chargeSource);
        map.put("setting-from", "1");
        String positionGroupStr = "";
        if (null != positionGroup) {
            positionGroupStr = positionGroup.toString();
            if (!TextUtils.isEmpty(positionGroupStr)) {
                positionGroupStr = positionGroupStr.substring(0, positionGroupStr.length() - 1);
            }
        }
        map.put("position-group", positionGroupStr);
        map.put("position-chosen", (optionAdapter.getSelectedAmount() / 100) + "");
        if (this instanceof BookCoinChargeHalfScreenActivity) {
            map.put("display_type", "0");
        } else {
            map.put("display_type", "1");
        }
        map.put("position-default", "" + defaultPosition);

        map.put("ext2", !ext2Flag ? "0" : "1");
        map.put("ext1", getCouponUnique());
        map.put("did", String.valueOf(bookId));
        map.put("payment", "" + SettingsStore.UserConfig.getPayChannelType());
        RdmServiceHelper.stat("event_paypage_paidbutton_clicked", map);

        // The coupon is read once and the same object is reported and sent with the charge.
        CouponDetail selectedCoupon = getSelectedCoupon();
        reportCouponUsed(optionAdapter.getSelectedAmount(), selectedCoupon);

        // The pay service reports back through this callback, which passes the result bundle on to
        // onChargeResult.
        ServiceLocator.getService(PayService.class).doGoldCharge(this, optionAdapter.getSelectedAmount(), optionAdapter.getProductType(), true, selectedCoupon, (bundle) -> {
            onChargeResult(bundle);
        });

        // Hides the keyboard again 200 ms later, after the charge flow has started.
        optionGrid.postDelayed(() -> {
            hideKeyboardDelayed();
        }, 200);
    }

    /**
     * Shows the charged amount and, when allowed, the first gift's bonus; the caller's result is
     * set only when OK is pressed.
     */
    public final void showChargeSuccessDialog(int statusCode, Intent data) {
        View view = View.inflate(this, R.layout.g, null);
        TextView coinCount = (TextView) view.findViewById(R.id.w);
        TextView bonusCount = (TextView) view.findViewById(R.id.y);
        TextView giftTip = (TextView) view.findViewById(R.id.z);
        LinearLayout bonusLayout = (LinearLayout) view.findViewById(R.id.x);
        if (selectedOption != null) {
            coinCount.setText("+" + selectedOption.getAmount());
            if (selectedOption.getGifts() != null && selectedOption.getGifts().size() > 0) {
                ChargeGift gift = (ChargeGift) selectedOption.getGifts().get(0);
                if (gift.getBonus() > 0 && shouldShowBonus()) {
                    bonusLayout.setVisibility(View.VISIBLE);
                    bonusCount.setText("+" + gift.getBonus());
                }
            }
        }
        // A missing "productCode" defaults to 3, so the gift tip is hidden only when the code is
        // explicitly 0.
        int productCode = data.getIntExtra("productCode", 3);
        if (productCode == 0) {
            giftTip.setVisibility(View.GONE);
        } else {
            giftTip.setVisibility(View.VISIBLE);
        }
        String title = getResources().getString(R.string.G);
        String okText = getResources().getString(R.string.t1);
        // Not cancelable, so the page can only be closed through OK, which also finishes it.
        new AlertDialogWrapper.Builder(this).setTitleText(title).setContentView(view).setCancelableFlag(false).setPositiveButtonText(okText, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                BookCoinChargeActivity.this.setResult(statusCode, data);
                BookCoinChargeActivity.this.finish();
            }
        }).create2().show();
    }

    /**
     * Maps grid positions 0 to 5 to 1, 12, 30, 50, 100 and 200 and any other position to 0; for
     * example position 2 reports 30. Needs selectedOption set.
     */
    public final void reportPositionClick(int pos) {
        int ext = 0;
        switch (pos) {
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

        int money = selectedOption.getAmount() / 100;
        Map<String, String> map = new HashMap<String, String>();
        map.put("did", String.valueOf(money));
        map.put("ext", "" + ext);

        RdmServiceHelper.stat("event_XE108", map);
    }

    /**
     * Maps amounts 100, 1200, 3000, 5000, 10000 and 20000 to 1, 12, 30, 50, 100 and 200 and any
     * other amount to 0; "red" is the coupon value / 100, or 0 with no coupon.
     */
    public final void reportCouponUsed(int coin, CouponDetail couponDetail) {
        int ext = 0;
        switch (coin) {
            case 100:
                ext = 1;
                break;
            case 1200:
                ext = 12;
                break;
            case 3000:
                ext = 30;
                break;
            case 5000:
                ext = 50;
                break;
            case 10000:
                ext = 100;
                break;
            case 20000:
                ext = 200;
                break;

        }

        int couponGold = couponDetail == null ? 0 : couponDetail.getValue() / 100;
        Map<String, String> param = new HashMap<>();
        param.put("ext", "" + ext);
        param.put("red", couponGold + "");
        RdmServiceHelper.stat("event_XE246", param);
    }

    /**
     * Returns null for the sentinels -1 and -2 or an empty list; any other index is used as is.
     */
    public final CouponDetail getSelectedCoupon() {
        if (coupons != null && coupons.size() > 0 && selectedIndex != -1 && selectedIndex != -2) {
            return coupons.get(selectedIndex);
        }
        return null;
    }

    /**
     * Empty string when no coupon is chosen, so statistics always get a non-null value.
     */
    public final String getCouponUnique() {
        CouponDetail selectedCoupon = getSelectedCoupon();
        if (selectedCoupon == null) {
            return "";
        }
        return selectedCoupon.getUnique();
    }

    /**
     * "1" for kind 101, "0" for any other kind and "" with no coupon.
     */
    public final String getCouponKindCode() {
        CouponDetail selectedCoupon = getSelectedCoupon();
        if (selectedCoupon == null) {
            return "";
        }
        if (selectedCoupon.getKind() == 101) {
            return "1";
        }
        return "0";
    }

    public final CouponDetail getActiveCoupon() {
        if (coupons != null && coupons.size() > 0 && selectedIndex != -1 && selectedIndex != -2) {
            return coupons.get(selectedIndex);
        }
        return null;
    }

    /**
     * The gift bonus is hidden only when the device marks coupons and bonuses as exclusive and a
     * coupon is active.
     */
    public final boolean shouldShowBonus() {
        return !DeviceUtils.isCouponBonusExclusive() || getActiveCoupon() == null;
    }

    /**
     * Disables the button for amounts of 0 or less. Type 1 options are priced at their full
     * amount; other options subtract the chosen coupon, for example 3000 minus a 500 coupon gives
     * 25 after dividing by 100.
     */
    public void updateChargeButton(int amount) {
        if (amount <= 0) {
            chargeButton.setEnabled(false);
            chargeButton.setTextColor(Color.parseColor("#BBC0CB"));
            chargeButton.setText("立即充值");
        } else {
            chargeButton.setEnabled(true);
            chargeButton.setTextColor(Color.parseColor("#ffffffff"));

            double priceValue;
            if (selectedOption == null) {
                priceValue = amount / 100.0;
            } else if (selectedOption.getType() == 1) {
                priceValue = selectedOption.getAmount() / 100.0;
            } else {
                // Without coupons, with an index past the list or with a sentinel index, the full
                // amount is charged.
                int coinAmount = coupons == null || coupons.size() <= selectedIndex || selectedIndex == -1 || selectedIndex == -2
                        ? selectedOption.getAmount()
                        : selectedOption.getAmount() - coupons.get(selectedIndex).getValue();
                priceValue = coinAmount / 100.0;
            }
            priceText = CommonUtils.formatDouble(priceValue);
            PayButtonHelper.bindPriceText(chargeButton, priceText);
            PayButtonHelper.bindPayButton(null, chargeButton, 1);

            // Each of the six keyframes is one fifth of the 1500 ms cycle, or 300 ms. The button
            // grows to 1.05 twice, then holds at 1.0 for the last step before repeating forever.
            // Every call cancels the previous animator set and starts a new one.
            if (chargeButtonAnim != null) {
                chargeButtonAnim.cancel();
            }
            AnimatorSet animSet = new AnimatorSet();
            chargeButtonAnim = animSet;
            ValueAnimator objectAnimatorX = ObjectAnimator.ofFloat(chargeButton, "scaleX", 1.0f, 1.05f, 1.0f, 1.05f, 1.0f, 1.0f);
            objectAnimatorX.setRepeatCount(ObjectAnimator.INFINITE);
            ValueAnimator objectAnimatorY = ObjectAnimator.ofFloat(chargeButton, "scaleY", 1.0f, 1.05f, 1.0f, 1.05f, 1.0f, 1.0f);
            objectAnimatorY.setRepeatCount(ObjectAnimator.INFINITE);
            animSet.playTogether(objectAnimatorX, objectAnimatorY);
            animSet.setDuration(1500);
            animSet.start();
        }
    }

    /**
     * True only when the option has at least one gift; selectGearCoupon uses it to prefer such
     * options.
     */
    public final boolean hasCouponOption(ChargeOption option) {
        if (option == null) {
            return false;
        }
        return option.getGifts() != null && !option.getGifts().isEmpty();
    }
}
