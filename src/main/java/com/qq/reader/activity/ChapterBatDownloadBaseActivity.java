/*
 * Base activity for batch downloading and buying a book's chapters. It queries chapter purchase
 * info, the user's balance and new-user reward, and subscription coupons through TaskScheduler
 * tasks. Each network listener writes its results into the activity's public fields and posts a
 * numbered message to the activity handler. Buy callbacks from the downloader and the restart
 * broadcast are turned into handler messages the same way. Coupon state (selectedCoupon,
 * selectedCouponIndex, amountOfTotal) is shared by refreshCouponState, the coupon popup and the
 * price used at purchase. initViews must run before any coupon refresh, and mark must be set
 * before initData.
 */
package com.qq.reader.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.qq.reader.ServiceLocator;
import com.qq.reader.adv.AdvItem;
import com.qq.reader.adv.AdvListCallback;
import com.qq.reader.adv.IAdvService;
import com.qq.reader.bookhandle.R;
import com.qq.reader.bookhandle.buy.chapter.ChapterPayResult;
import com.qq.reader.bookhandle.buy.task.GetSubscribeCouponTask;
import com.qq.reader.bookhandle.buy.task.ObtainNewUserBenefitTask;
import com.qq.reader.bookhandle.buy.task.QueryNewUserRewardTask;
import com.qq.reader.bookhandle.buy.task.QueryUserBalanceTask;
import com.qq.reader.bookhandle.db.handle.BookmarkHandle;
import com.qq.reader.bookhandle.db.handle.ChannelHandler;
import com.qq.reader.bookhandle.module.bookchapter.online.OnlineChapterHandle;
import com.qq.reader.bookhandle.module.bookchapter.online.ChapterBatchBuyInfo;
import com.qq.reader.common.login.LoginService;
import com.qq.reader.common.mark.Mark;
import com.qq.reader.common.monitor.RdmServiceHelper;
import com.qq.reader.common.monitor.v1.ClickEvent;
import com.qq.reader.common.monitor.v1.ExposeEvent;
import com.qq.reader.common.monitor.v1.StatEvent;
import com.qq.reader.common.readertask.protocol.QueryChapterBuyInfoTask;
import com.qq.reader.common.utils.ChannelChecker;
import com.qq.reader.common.utils.CommonUtility;
import com.qq.reader.core.readertask.TaskScheduler;
import com.qq.reader.core.readertask.tasks.NetTaskListener;
import com.qq.reader.core.readertask.tasks.ReaderDownloadTask;
import com.qq.reader.core.readertask.tasks.ReaderProtocolJSONTask;
import com.qq.reader.core.readertask.tasks.ReaderProtocolTask;
import com.qq.reader.core.utils.NetworkInterceptUtils;
import com.qq.reader.core.utils.ToastUtil;
import com.qq.reader.pay.PayService;
import com.qq.reader.pay.response.CouponDetail;
import com.qq.reader.pay.response.Coupons;
import com.qq.reader.view.AlertDialogWrapper;
import com.qq.reader.view.CouponDialog;
import com.qq.reader.widget.CooperateLoadingView;
import com.tencent.mars.xlog.Log;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import batchbuy.BatchDownloadHelper;
import router.Router;
import batchbuy.ChapterBuyCallback;

import app.config5.ThreadLocalHolder;
import app.config.AudioTimeSettings;
import app.login.IntTask;
import app.util2.IntListUtils;
import app.ui.toast.ReaderToast;
import charge.ChargeHelper;
import discount.BatchBuyDiscountInfo;
import chaptercache.ChapterBatchCache;
import appconfig.AppFlags;
import channel.ChannelEvent;

public class ChapterBatDownloadBaseActivity extends ReaderBaseActivity implements ChapterBuyCallback {

    public static String TAG = "ChapterBatDownload";

    /**
     * Filled in onCreate from ThreadLocalHolder.getSource().
     */
    public String deviceId;

    public View batchBuyHeaderView;

    public View batchBuyTipView;

    public View batchBuyEntryView;

    /**
     * The three ad lines are bound only when the ad list for the batch-buy tip arrives, not in
     * initViews, so they stay null until then.
     */
    public TextView adTextLine1;

    public TextView adTextLine2;

    public TextView adTextLine3;

    public View batchBuyDiscountView;

    public CooperateLoadingView cooperateLoadingView;

    public LinearLayout couponLayout;

    public TextView couponText;

    public TextView couponArrowView;

    /**
     * Created on the first showCouponPopup call and reused after that; later calls only update its
     * selected index and source.
     */
    public CouponDialog couponPopup;

    /**
     * Replaced on each successful subscribe-coupon response. While it is null, refreshCouponState
     * clears the selection and hides the coupon row.
     */
    public Coupons coupons;
    public String fromPageId;
    public String fromPageTag;
    /**
     * Set by initViews and handed to the coupon popup as its source.
     */
    public String couponScene;

    /**
     * Written by the balance query's onBalanceTip callback.
     */
    public String chargeTip;

    public ChapterBatchBuyInfo batchBuyInfo;
    public OnlineChapterHandle onlineChapterHandle;
    public View batchBuyRootView;
    public View batchBuyContentView;

    /**
     * Null until initData creates it; onPause, onResume and the pay result dialog all go through
     * it.
     */
    public BatchDownloadHelper batchDownloader;

    public ProgressDialog progressDialog = null;

    /**
     * A single non-cancelable spinner, shared by showLoadingDialog and hideLoading.
     */
    public ProgressDialog loadingDialog;
    public ReaderToast toast;

    /**
     * The balance fields use -1 for "not known". They start there, handlePayResult resets them
     * after a successful payment, and the balance error path sets coins and tickets back to -1
     * before posting 21016.
     */
    public int bookCoins = -1;
    public int bookTickets = -1;
    /**
     * 当前用户剩余新用户福利书币
     */
    public int newUserCoupon = -1;
    /**
     * 当前用户一共可以领取的新用户福利书币，可以被 newUserCoupon 的值覆盖
     */
    public int maxNewUserReward = -1;

    /**
     * Only the success path of requestBalance sets this and userPoint; an error keeps the last
     * values.
     */
    public String userCurrency = null;

    public int newUserBillDays = -1;

    public int userPoint = -1;

    /**
     * Wall-clock millis of the last successful balance or new-user reward response, whichever
     * arrived later; reportDownloadAction sends it as the event time.
     */
    public long lastQueryTime = -1;

    public TextView primaryTextView;
    public TextView secondaryTextView;
    public int batchCount;

    public List<Integer> freeUnlockCids = new ArrayList<Integer>();
    public List<Integer> encourageUnlockCids = new ArrayList<Integer>();

    /**
     * The book the activity works on. Most methods dereference it directly, so it must be set
     * before initData, the request methods or addBookmarkIfAbsent.
     */
    public Mark mark = null;
    /**
     * Kept apart from mark.getBookId(). The report methods and the new-user charge use this field,
     * while the restart receiver and the network requests read the id from mark.
     */
    public long bookId = 0;
    public String fromSource = "";
    public boolean isRestarted = false;
    /**
     * Stays "0" until a charge result comes back through dispatchChargeResult, which sets it to
     * "1".
     */
    public String chargeState = "0";

    /**
     * 如果命中新提醒文案，显示新文案，否则旧文案
     */
    @Deprecated
    public boolean useNewBuyText = true;

    /**
     * Passed unchanged to ChargeHelper.startCharge.
     */
    public int chargeFromType = 0;

    /**
     * The spend that the coupon rules compare with each coupon's gear. A value of 0 or less means
     * no coupon qualifies.
     */
    public int amountOfTotal = 0;

    /**
     * Set only after a successful result that came from the pay center.
     */
    public boolean needRefresh = false;

    // 批量购买提示框已经展现过一次，记录一下，不能展现两次
    public boolean batchBuyTipShown = false;

    // 批量购买提示框是否处于显示状态
    public boolean batchBuyTipVisible = false;

    public View discountTipView = null;

    public boolean autoBuyEnabled = true;

    public boolean chapterCacheEnabled = true;

    /**
     * 当前选中的福利券
     */
    public CouponDetail selectedCoupon = null;

    /**
     * -1 means nothing is selected. Otherwise it is an index into coupons.getCouponDetails(), kept
     * in step with selectedCoupon by refreshCouponState and clearSelectedCoupon.
     */
    public int selectedCouponIndex = -1;
    /**
     * Unregistered in onDestroy; it only turns a matching broadcast into a handler message.
     */
    public BroadcastReceiver restartReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.qq.reader.chapter.Restart".equalsIgnoreCase(intent.getAction())) {
                long bid = intent.getLongExtra("com.qq.reader.mark.bid", 0);
                // Ignores broadcasts with no book id (0) and those for a different book than the
                // current mark, so only this book's restart posts message 21010.
                if (0 != bid && null != mark && bid == mark.getBookId()) {
                    Message msg = getHandler().obtainMessage(21010);
                    msg.sendToTarget();
                }
            }
        }
    };
    /**
     * At most one result dialog is kept here; showResultDialog cancels a dialog that is still
     * showing before it builds the next.
     */
    public Dialog payDialog = null;

    /**
     * Receives the pay service's result bundle. The dispatch is posted to mHandler so the result
     * is applied on the handler's thread. The user refresh for resultCode 0 runs at once on the
     * calling thread, so it can start before dispatchChargeResult runs.
     */
    private void handleChargeResult(final Bundle bundle) {
        final int resultCode = bundle.getInt("resultCode");
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                dispatchChargeResult(bundle, resultCode);
            }
        });
        if (0 == resultCode) {
            CommonUtility.refreshUser(ServiceLocator.getService(LoginService.class).getLoginUser());
        }
    }

    /**
     * The reported id is the unique of the coupon selected at click time, before any choice made
     * in the popup, or an empty string when none is selected.
     */
    private void onCouponClick(View view) {
        showCouponPopup();
        final CouponDetail couponDetail = selectedCoupon;
        String unique = couponDetail == null ? "" : couponDetail.getUnique();
        reportCouponEvent(unique);
    }

    /**
     * Popup callback. It stores the new index and passes showToast true to mark the pick as the
     * user's. The base onCouponStateChanged is empty, so any recheck has to come from an override.
     */
    private void onCouponSelected(int position) {
        selectedCouponIndex = position;
        onCouponStateChanged(false, true);
    }

    /**
     * Runs on the worker thread started by addBookmarkIfAbsent. The local variable is the same
     * object as the field, so resetting the start point, chapter and operate time also changes the
     * activity's mark. The mark is stored before the cover download from getImageURI into
     * getImagePath is queued.
     */
    private void saveBookAndDownloadCover() {
        Mark mark = this.mark;
        mark.setStartPoint(0);
        mark.setOperateTime(System.currentTimeMillis());
        mark.setCurChapterId(1);
        ChannelHandler.getInstance().addChannel(new ChannelEvent("" + this.mark.getBookId(), this.mark.getNetChannelId()));
        BookmarkHandle.getInstance().addMark(mark);
        AudioTimeSettings.addNewBookId(String.valueOf(mark.getBookId()));
        final ReaderDownloadTask readerDownloadTask = new ReaderDownloadTask(getApplicationContext(), mark.getImagePath(), mark.getImageURI());
        final TaskScheduler readerTaskHandler = TaskScheduler.getInstance();
        readerTaskHandler.addTask(readerDownloadTask);
    }

    private void showNoNetworkToast() {
        ReaderToast.makeTextRes(this, R.string.p0, 0).show();
    }

    /**
     * Wraps the bundle in an Intent so handlePayResult can read it like an activity result.
     * isFromPayCenter is false, so a failure shows the generic string rather than the pay
     * service's error message.
     */
    private void dispatchChargeResult(final Bundle bundle, final int resultCode) {
        final Intent data = new Intent();
        data.putExtras(bundle);
        chargeState = "1";
        handlePayResult(resultCode, data, false);
    }

    /**
     * 如果用户选择了福利券，返回扣除券面值后的价格
     *
     * @return
     */
    public int getPriceAfterCoupon(int price) {
        // Example: a price of 300 with a selected coupon of value 50 returns 250, and with no
        // coupon 300 comes back unchanged. No lower bound is applied to the difference.
        if (selectedCoupon != null) {
            price = price - selectedCoupon.getValue();
        }
        return price;
    }
    /**
     * Claims the new-user benefit. Success (code 0) posts 10004006. A connection error posts
     * 10004007 with the generic string, and a non-zero code posts 10004007 with the server's msg.
     * A response that is not valid JSON is only printed and posts nothing.
     */
    public void obtainNewUserBenefit() {
        final ReaderProtocolJSONTask task = new ObtainNewUserBenefitTask();
        task.registerNetTaskListener(new NetTaskListener() {

            @Override
            public void onConnectionError(ReaderProtocolTask protocolTask, Exception exception) {
                Message msg = new Message();
                msg.what = 10004007;
                msg.obj = CommonUtility.getStringById(R.string.l);
                mHandler.sendMessage(msg);
            }

            @Override
            public void onConnectionRecieveData(ReaderProtocolTask protocolTask, String response, long time) {
                try {
                    JSONObject obj = new JSONObject(response);
                    int code = obj.optInt("code");
                    Log.d(TAG, "obtainNewUserReward " + code + " " + response);
                    if (code == 0) {
                        mHandler.sendEmptyMessage(10004006);
                    } else {
                        String msg = obj.optString("msg");
                        Message msg2 = new Message();
                        msg2.what = 10004007;
                        msg2.obj = msg;
                        mHandler.sendMessage(msg2);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
        TaskScheduler.getInstance().addTask(task);
    }

    /**
     * With code 0 the cached balance fields are cleared to -1 and reloaded through requestBalance,
     * which also reloads the new-user reward; needRefresh is flagged only for pay-center results.
     * With -3 the method claims the new-user benefit if some remains. Any other code shows the
     * generic failure toast for a non-pay-center result. For a pay-center result it shows the pay
     * service's error message, unless the message is empty or the code is 20003.
     */
    public void handlePayResult(int code, Intent data, boolean isFromPayCenter) {
        if (code == 0) {
            bookCoins = -1;
            newUserCoupon = -1;
            bookTickets = -1;
            if (isFromPayCenter)
                needRefresh = true;
            requestBalance();
        } else if (code == -3) {
            if (newUserCoupon > 0)
                obtainNewUserBenefit();
        } else if (!isFromPayCenter)
                ReaderToast.makeCharText(this, getString(R.string.l), 0).show();
        else {
            String msg = ServiceLocator.getService(PayService.class).getErrorMsg(data);
            if (!(TextUtils.isEmpty(msg)) && code != 20003) {
                ReaderToast.makeCharText(this, msg, 0).show();
            }
        }

    }

    /**
     * 拉取章节批量购买信息
     */
    public final void requestBatchBuyInfo(final boolean getRawInfo) {
        // A non-zero code or a missing payload is dropped silently. The cids string is split into
        // integers. When getRawInfo is false, the list is saved to ChapterBatchCache under the
        // book id and posted as message 21011; when it is true, nothing is saved or posted.
        final String bookId = "" + mark.getBookId();
        final ReaderProtocolJSONTask task = new QueryChapterBuyInfoTask(bookId);
        task.registerNetTaskListener(new NetTaskListener() {
            @Override
            public void onConnectionError(ReaderProtocolTask protocolTask, Exception exception) {
                Log.d(TAG, "onConnectionError ");
            }

            @Override
            public void onConnectionRecieveData(ReaderProtocolTask protocolTask, String response, long time) {
                try {
                    JSONObject obj = new JSONObject(response);
                    int code = obj.optInt("code");
                    if (code != 0) {
                        return;
                    }
                    // On the channel that ChannelChecker flags, the fields sit under a nested data
                    // object; elsewhere they are read from the top level.
                    if (ChannelChecker.isHongxiu()) {
                        obj = obj.optJSONObject("data");
                    }
                    if (obj == null)
                        return;
                    String allUnLockCidsStr = obj.optString("cids");
                    ArrayList<Integer> allUnLockCids = IntListUtils.splitIntegers(allUnLockCidsStr);
                    if (allUnLockCids != null) {
                        if (!getRawInfo) {
                            ChapterBatchCache.getInstance(getApplicationContext()).saveChapterIds(bookId, allUnLockCids);
                            Message msg1 = Message.obtain();
                            msg1.what = 21011;
                            msg1.obj = allUnLockCids;
                            mHandler.sendMessage(msg1);
                        }
                    }
                } catch (Exception e) {
                    Log.printErrStackTrace("ChapterBatDownloadActivity", e, null, null);
                    e.printStackTrace();
                }
            }
        });
        TaskScheduler.getInstance().addTask(task);
    }

    /**
     * 拉取章节批量购买信息
     */
    public void requestChapterBuyInfo() {
        // Sends the same request as requestBatchBuyInfo but never touches ChapterBatchCache. It
        // posts three messages in order: 210112 with the free-unlock ids, 210113 with the
        // encourage-unlock ids, then 21011 with all unlocked ids.
        final String bookId = "" + mark.getBookId();
        final ReaderProtocolJSONTask task = new QueryChapterBuyInfoTask(bookId);
        task.registerNetTaskListener(new NetTaskListener() {
            @Override
            public void onConnectionError(ReaderProtocolTask protocolTask, Exception exception) {
                Log.d(TAG, "onConnectionError ");
            }

            @Override
            public void onConnectionRecieveData(ReaderProtocolTask protocolTask, String response, long time) {
                try {
                    JSONObject obj = new JSONObject(response);
                    int code = obj.optInt("code");
                    if (code != 0) {
                        return;
                    }
                    if (ChannelChecker.isHongxiu()) {
                        obj = obj.optJSONObject("data");
                    }
                    if (obj == null) {
                        return;
                    }

                    String freeUnlockCidsStr = obj.optString("freeUnlockCids");
                    ArrayList<Integer> freeUnlockCids = IntListUtils.splitIntegers(freeUnlockCidsStr);
                    String encourageUnlockCidsStr = obj.optString("encourageUnlockCids");
                    ArrayList<Integer> encourageUnlockCids = IntListUtils.splitIntegers(encourageUnlockCidsStr);
                    // The two unlock lists are posted with whatever splitIntegers returned. Only
                    // the cids list is checked for null before 21011 is sent.
                    Message msg = Message.obtain();
                    msg.what = 210112;
                    msg.obj = freeUnlockCids;
                    mHandler.sendMessage(msg);

                    Message msg2 = Message.obtain();
                    msg2.what = 210113;
                    msg2.obj = encourageUnlockCids;
                    mHandler.sendMessage(msg2);
                    String allUnLockCidsStr = obj.optString("cids");
                    ArrayList<Integer> allUnLockCids = IntListUtils.splitIntegers(allUnLockCidsStr);
                    if (allUnLockCids != null) {
                        Message msg3 = Message.obtain();
                        msg3.what = 21011;
                        msg3.obj = allUnLockCids;
                        mHandler.sendMessage(msg3);
                    }
                } catch (Exception e) {
                    Log.printErrStackTrace("ChapterBatDownloadActivity", e, null, null);
                    e.printStackTrace();
                }
            }
        });
        TaskScheduler.getInstance().addTask(task);
    }

    /**
     * Reads the new-user reward and posts 21015 on both success and error. maxNewUserReward only
     * ever grows. For example, after -1, then 500, then 200, the max stays 500 while
     * newUserCoupon becomes 200. On error only newUserCoupon returns to -1; the max is
     * kept.
     */
    public void queryNewUserReward() {
        final QueryNewUserRewardTask task = new QueryNewUserRewardTask(1, true, new QueryNewUserRewardTask.ResultListener() {

            @Override
            public void onRewardLoaded(int balance, int giftBalance, int newUserBill, int billDays, String currency, int days, int point) {
                Log.d("queryNewUserReward", "onGetResult balance " + balance + " newUserBill " + newUserBill + " newUserBillDays " + billDays);
                newUserCoupon = newUserBill;
                if (maxNewUserReward < newUserBill) {
                    maxNewUserReward = newUserBill;
                }
                // newUserBillDays and lastQueryTime change only on success; the error path leaves
                // both as they were.
                newUserBillDays = billDays;
                lastQueryTime = System.currentTimeMillis();

                mHandler.sendEmptyMessage(21015);
            }

            @Override
            public void onError() {
                newUserCoupon = -1;
                mHandler.sendEmptyMessage(21015);
            }
        });
        TaskScheduler.getInstance().addTask(task);
    }

    public void toggleBatchBuyTip(boolean show) {
        Log.d(TAG, "showHideBatchBuyTipView " + show + " " + (batchBuyInfo == null));

        // Without batch buy info there is nothing to render, and initBatchBuyTipView reads it
        // without a check, so this return has to stay ahead of the init.
        if (batchBuyInfo == null) {
            return;
        }

        // The init runs at most once. The flag is set even when initBatchBuyTipView finds no tip
        // view, so the view is not looked up again and later calls skip the visibility change
        // below.
        if (!batchBuyTipShown) {
            initBatchBuyTipView();
            batchBuyTipShown = true;
        }

        if (batchBuyTipView != null) {
            // batchBuyTipVisible only tracks the view's visibility while the view exists.
            if (show) {
                batchBuyTipVisible = true;
                batchBuyTipView.setVisibility(View.VISIBLE);
            } else {
                batchBuyTipVisible = false;
                batchBuyTipView.setVisibility(View.GONE);
            }

        }
    }

    public void refreshBuyButton(boolean withNewUser) {
        // Leaves the new-user purchase views untouched for free or limited-free books and in
        // limited mode. Otherwise row g0 follows withNewUser and text A1 shows maxNewUserReward.
        // Button p is enabled only while newUserCoupon is above 0: 200 enables it, and 0 or -1
        // disables it.
        if (mark == null) {
            return;
        }
        final boolean isFree = mark.isFree() || mark.isLimitFree();
        if (isFree || AppFlags.instance.limitedMode) {
            return;
        }

        final View view = findViewById(R.id.g0);
        if (view != null) {
            view.setVisibility(withNewUser ? View.VISIBLE : View.GONE);
            if (useNewBuyText) {
                final View newUserTipView = findViewById(R.id.k0);
                if (newUserTipView != null) {
                    newUserTipView.setVisibility(withNewUser ? View.VISIBLE : View.GONE);
                }
            }

            ((TextView) findViewById(R.id.A1))
                .setText(useNewBuyText ? CommonUtility.formatStringById(R.string.f1, maxNewUserReward)
                        : CommonUtility.formatStringById(R.string.e1, maxNewUserReward));
            final TextView textView = (TextView) findViewById(R.id.p);
            if (newUserCoupon > 0) {
                textView.setText(useNewBuyText ? CommonUtility.getStringById(R.string.a0) : CommonUtility
                        .getStringById(R.string.Y));
                textView.setEnabled(true);
                textView.setClickable(true);
            } else {
                textView.setText(CommonUtility.getStringById(R.string.Z));
                textView.setEnabled(false);
                textView.setClickable(false);
                if (useNewBuyText) {
                    textView.setTextColor(getResources().getColor(R.color.l));
                }
                // This color is set after the disabled color, so on the channels ChannelChecker
                // matches here it wins even when useNewBuyText is true.
                if (ChannelChecker.isHonorOrHuawei()) {
                    textView.setTextColor(Color.parseColor("#80FF7500"));
                }
            }
            // The listener is attached in both branches. In the disabled branch, the earlier
            // setEnabled(false) is what keeps clicks from reaching obtainNewUserBenefit.
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    obtainNewUserBenefit();
                }
            });
        }

    }

    public void showResultDialog(int code, final Bundle data) {
        // Picks a dialog by code. 1000 and 1004 only inform, 1001 offers the new-user charge, 1002
        // offers to buy or cancel, and 1003 offers login. The message text comes from the bundle's
        // message entry. An earlier dialog is cancelled even when the code matches no case.
        String detail = "";
        if (data != null) {
            detail = data.getString("message");
        }
        if (payDialog != null && payDialog.isShowing()) {
            payDialog.cancel();
            payDialog = null;
        }

        switch (code) {
            case 1000: {
                AlertDialogWrapper.Builder builder = new AlertDialogWrapper.Builder(this);
                builder.setTitle2(R.string.C0)
                        .setMessage2(detail)
                        .setPositiveButtonRes(R.string.j, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
                payDialog = builder.create2().getDialog();
                break;
            }
            case 1002: {
                // This case reads ChapterPayResult from data, so it needs a non-null bundle that
                // carries that entry.
                final ChapterPayResult serializable = (ChapterPayResult) data
                        .getSerializable("com.qq.reader.pay.ChapterPayResult");

                int positiveText = R.string.u0;
                // A pay result code of -5 turns the positive button into a cancel: it stops the
                // batch download and shows a toast instead of buying.
                if (serializable.getCode() == -5) {
                    positiveText = R.string.f0;
                }

                AlertDialogWrapper.Builder builder = new AlertDialogWrapper.Builder(this);
                builder.setTitle2(R.string.C0)
                        .setMessage2(detail)
                        .setPositiveButtonRes(positiveText, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (serializable.getCode() == -5) {
                                    batchDownloader.cancelDownload();
                                    showToast(CommonUtility.getStringById(R.string.k1));

                                } else {
                                    // The buy call takes the needed chapters and the real cost
                                    // after the selected coupon (300 minus 50 gives 250). It also
                                    // takes whether new-user coupon remains, whether the mark type
                                    // is 4, the one-key charge amount and the coupon itself. The
                                    // loading dialog stays up until hideLoading.
                                    boolean isSn = (mark.getType() == 4);
                                    int realCost = getPriceAfterCoupon(serializable.getRealCost());
                                    batchDownloader.buyChapters(
                                            serializable.getNeedBuyChapters(), realCost, newUserCoupon > 0, isSn, serializable.getOneKeyChargeNum(), selectedCoupon
                                    );
                                    showLoadingDialog();
                                }
                            }
                        }).setNegativeButtonRes(R.string.g, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
                payDialog = builder.create2().getDialog();
                break;
            }
            case 1001: {
                AlertDialogWrapper.Builder builder = new AlertDialogWrapper.Builder(this);
                builder.setTitle2(R.string.C0)
                        .setMessage2(detail)
                        .setPositiveButtonRes(R.string.o0, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                final ChapterPayResult payResult = (ChapterPayResult) data
                                        .getSerializable("com.qq.reader.pay.ChapterPayResult");
                                // Charges with the activity's bookId field, not with anything from
                                // the pay result.
                                startNewUserChargeFromDialog(ChapterBatDownloadBaseActivity.this, bookId);
                            }
                        }).setNegativeButtonRes(R.string.g, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
                payDialog = builder.create2().getDialog();
                break;
            }
            case 1003: {
                AlertDialogWrapper.Builder builder = new AlertDialogWrapper.Builder(this);
                builder.setTitle2(R.string.C0)
                        .setMessage2(detail)
                        .setPositiveButtonRes(R.string.j, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                startLogin();
                            }
                        });
                payDialog = builder.create2().getDialog();
                break;
            }
            case 1004: {
                AlertDialogWrapper.Builder builder = new AlertDialogWrapper.Builder(
                        this);
                builder.setTitle2(R.string.C0).setMessage2(detail)
                        .setPositiveButtonRes(R.string.h,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // 其他一律不使用点击事件，直接退出
                                    }
                                });
                payDialog = builder.create2().getDialog();
                break;
            }
            default:
                break;
        }
        // A built dialog is skipped once the activity is finishing.
        if (payDialog != null && !isFinishing()) {
            payDialog.show();
        }
    }

    public void showToast(String msg) {
        // One ReaderToast is created on first use and reused, so each call updates and re-shows
        // the same instance.
        if (toast == null)
            toast = ReaderToast.makeCharText(this, "", 0);
        toast.setMessage(msg);
        toast.show();
    }

    public void showCouponPopup() {
        // Does nothing until coupons has loaded. The coupon details are given to the popup only
        // when it is first built; later calls refresh its selected index and source before showing
        // it.
        if (coupons != null) {
            if (couponPopup == null) {
                couponPopup = new CouponDialog(this, coupons.getCouponDetails(), selectedCouponIndex,
                        index -> onCouponSelected(index));
            }
            couponPopup.setSelectedIndex(selectedCouponIndex);
            couponPopup.setSource(couponScene);
            couponPopup.showDialog();
        }
    }

    public void showLoadingDialog() {
        // A new dialog is created only when none is showing, so repeated calls don't open a second
        // spinner. Back and outside touches cannot dismiss it, so hideLoading has to close it.
        if (loadingDialog == null || !loadingDialog.isShowing()) {
            loadingDialog = ProgressDialog.show(this, "",
                    CommonUtility.getStringById(R.string.N0), true);
            loadingDialog.setCancelable(false);
            loadingDialog.setCanceledOnTouchOutside(false);
        }
    }

    public void reportDownloadEvent(String eventId, String chapterId, String eventData) {
        // The chapter id goes into ext1 only in limited mode and only when it is non-null;
        // eventData goes into ext2 when non-null.
        ClickEvent.Builder builder = new ClickEvent.Builder("download").setBookId(bookId + "").setPageName(eventId);
        if (AppFlags.instance.limitedMode && chapterId != null) {
            builder.putExtra("ext1", chapterId);
        }

        if (eventData != null) {
            builder.putExtra("ext2", eventData);
        }
        builder.build().commit();
    }

    public void reportCouponEvent(String eventId) {
        // Shares every field with reportCouponDisplay. This one commits a click event and that one
        // an exposure, both with the coupon's unique as the item id.
        new ClickEvent.Builder("reading")
                .setColumnId("coupon")
                .setPageName(fromPageId)
                .setDataId(bookId + "")
                .setPageTag(fromPageTag)
                .setItemId(eventId)
                .build()
                .commit();
    }

    public void reportCouponDisplay(String eventId) {
        new ExposeEvent.Builder("reading")
                .setColumnId("coupon")
                .setPageName(fromPageId)
                .setDataId(bookId + "")
                .setPageTag(fromPageTag)
                .setItemId(eventId)
                .build()
                .commit();
    }

    public void reportDownloadAction(int type) {
        // The time field is -1 until a balance or new-user reward response has succeeded.
        new ExposeEvent.Builder("download")
                .setType(type + "")
                .setTime(lastQueryTime)
                .setBookId(bookId + "")
                .build()
                .commit();
    }

    public void reportDownloadCharge(String eventId) {
        new ExposeEvent.Builder("download")
                .setPageName(eventId)
                .setBookId(bookId + "")
                .build()
                .commit();
    }

    public void reportChargeClick(String ext1) {
        // The stat record goes out only when fromSource, ext1 and mark are all present, with ext2
        // set to 1 or 0 from useNewBuyText. The exposure event below is committed in every case.
        if (TextUtils.isEmpty(fromSource) || TextUtils.isEmpty(ext1) || mark == null) {
            // do nothing
        } else {
            Map<String, String> records = new HashMap<String, String>();
            records.put("ext2", String.valueOf(useNewBuyText ? 1 : 0));
            records.put("from", fromSource);
            records.put("did", String.valueOf(mark.getBookId()));
            RdmServiceHelper.stat(ext1, records);
        }

        new ExposeEvent.Builder("download")
        .setPageName("charge")
        .setColumnId("downloadButtonChapterBuy")
        .build()
        .commit();
    }

    public final void releaseOnlineHandle() {
        // Detaches the activity handler from the chapter handle and drops it; a second call finds
        // null and does nothing.
        if (null != onlineChapterHandle) {
            onlineChapterHandle.removeHandler();
            onlineChapterHandle = null;
        }
    }

    /**
     * Reconciles the coupon row with the current coupon list and amountOfTotal. A null or empty
     * list clears the selection and hides the row. showToast false means the selection is picked
     * automatically. showToast true means the user chose it, so a coupon that doesn't qualify
     * produces a toast. Views from initViews must already be bound.
     */
    public void refreshCouponState(boolean showToast) {
        if (coupons != null) {
            if (coupons.getCouponDetails() == null || coupons.getCouponDetails().size() <= 0) {
                // 没有福利券不需要展示
                selectedCouponIndex = -1;
                selectedCoupon = null;
                couponLayout.setVisibility(View.GONE);
            } else {
                couponLayout.setVisibility(View.VISIBLE);
                if (!showToast) {
                    // preExpireTime 0 means no candidate has been found yet. A coupon qualifies
                    // when it is unexpired and amountOfTotal is above its gear, and the earliest
                    // expiry among those wins. Example with amountOfTotal 100: A has gear 50 and
                    // expires in ten days, B has gear 80 and expires in five, C has gear 120. C
                    // fails, B replaces A, and the index points at B.
                    long preExpireTime = 0;
                    // 自动选择福利券
                    for (int i = 0; i < coupons.getCouponDetails().size(); i++) {
                        CouponDetail couponDetail = coupons.getCouponDetails().get(i);
                        if (couponDetail != null) {
                            long timeStamp = System.currentTimeMillis();
                            long expireTIme = couponDetail.getExpireTime();
                            if (expireTIme > timeStamp) {
                                // 福利券未过期
                                long gear = couponDetail.getGear();
                                // The test is strict: a total of 100 with a gear of 100 does not
                                // qualify.
                                if (amountOfTotal > 0 && amountOfTotal > gear) {
                                    if (preExpireTime == 0) {
                                        selectedCouponIndex = i;
                                        preExpireTime = expireTIme;
                                    } else if (expireTIme < preExpireTime) {
                                        // 从其后的福利券中选择过期时间最近的
                                        selectedCouponIndex = i;
                                        preExpireTime = expireTIme;
                                    }
                                }
                            }
                        }
                    }
                }
                // Rechecks the chosen index, whether picked automatically or by the user. It stays
                // selected only while gear is below amountOfTotal and it is unexpired. A gear at
                // or above amountOfTotal clears the selection back to -1.
                if (selectedCouponIndex >= 0 && selectedCouponIndex < coupons.getCouponDetails().size()) {
                    CouponDetail couponDetail = coupons.getCouponDetails().get(selectedCouponIndex);
                    if (couponDetail != null) {
                        long expireTIme = couponDetail.getExpireTime();
                        long timeStamp = System.currentTimeMillis();
                        long gear = couponDetail.getGear();
                        if (amountOfTotal > 0 && amountOfTotal > gear) {
                            if (expireTIme > timeStamp) {
                                long value = couponDetail.getValue();
                                selectedCoupon = couponDetail;
                                // The label carries the coupon value, so a value of 30 shows a
                                // minus-30 book-coin text, and the arrow stays hidden while a
                                // coupon is applied.
                                couponText.setText("已选满减券 -" + value + " 书币");
                                couponText.setTextColor(getResources().getColor(R.color.n));
                                couponArrowView.setVisibility(View.GONE);
                            } else {
                                selectedCouponIndex = -1;
                                selectedCoupon = null;
                                couponText.setText("有优惠券可用");
                                couponText.setTextColor(getResources().getColor(R.color.s));
                                couponArrowView.setVisibility(View.VISIBLE);
                            }
                        } else {
                            selectedCouponIndex = -1;
                            selectedCoupon = null;
                            // Only a user's pick shows the spend the coupon needs; an automatic
                            // refresh clears the selection without a toast.
                            if (showToast) {
                                ToastUtil.show("需消费满" + gear + "书币才可用");
                            }
                            couponText.setText("有优惠券可用");
                            couponText.setTextColor(getResources().getColor(R.color.s));
                            couponArrowView.setVisibility(View.VISIBLE);
                        }
                        // The display event goes out after every check of an in-range, non-null
                        // coupon, with an empty id when the selection was just cleared.
                        CouponDetail couponDetail2 = selectedCoupon;
                        String unique = couponDetail2 == null ? "" : couponDetail2.getUnique();
                        reportCouponDisplay(unique);
                    }
                } else {
                    // An index of -1, or one at or past the list end after the list has shrunk,
                    // resets the row to the available-coupon text with the arrow.
                    selectedCouponIndex = -1;
                    selectedCoupon = null;
                    couponText.setText("有优惠券可用");
                    couponText.setTextColor(getResources().getColor(R.color.s));
                    couponArrowView.setVisibility(View.VISIBLE);
                }
            }
        } else {
            // No coupon data at all: the selection is cleared and the row is hidden, as it is for
            // an empty list.
            selectedCouponIndex = -1;
            selectedCoupon = null;
            couponLayout.setVisibility(View.GONE);
        }
    }

    public synchronized void addBookmarkIfAbsent() {
        // The lookup by mark.getId() runs on the calling thread under the activity's lock. Only
        // when no stored mark exists does a plain Thread start to save it and queue the cover, and
        // the method returns before that save ends.
        final Mark localmark = BookmarkHandle.getInstance().getMarkById(mark.getId());
        if (localmark == null) {
            Thread thread = new Thread(new Runnable() {
                public void run() {
                    saveBookAndDownloadCover();
                }
            });
            thread.start();
        }
    }

    public boolean hideLoading() {
        // Returns true when a showing dialog was cancelled, even if cancel threw and was logged,
        // and false when there was nothing to hide.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            try {
                loadingDialog.cancel();
            } catch (Exception e) {
                Log.printErrStackTrace("ChapterBatDownloadActivity", e, null, null);
                e.printStackTrace();
            }
            return true;
        }
        return false;
    }

    public void setSomeColor(int mode) {
        // Nothing happens unless both text views are bound. Mode 1 applies color k, mode 2 applies
        // color t, and other modes leave the colors alone. When useNewBuyText is true both views
        // end on k whatever the mode, so mode 2 is overwritten back to k.
        if (primaryTextView != null && secondaryTextView != null) {
            switch (mode) {
                case 1:
                    secondaryTextView.setTextColor(getResources().getColor(R.color.k));
                    primaryTextView.setTextColor(getResources().getColor(R.color.k));
                    break;
                case 2:
                    secondaryTextView.setTextColor(getResources().getColor(R.color.t));
                    primaryTextView.setTextColor(getResources().getColor(R.color.t));
                    break;
                default:
                    break;
            }
            if (useNewBuyText) {
                secondaryTextView.setTextColor(getResources().getColor(R.color.k));
                primaryTextView.setTextColor(getResources().getColor(R.color.k));
            }
        }
    }

    public void clearSelectedCoupon() {
        // Resets only when a coupon object is selected; an index left set without a coupon is not
        // touched.
        if (selectedCoupon != null) {
            selectedCouponIndex = -1;
            selectedCoupon = null;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 20001 is routed to handlePayResult, as a pay-center result, with the
        // activity result code used as the pay code.
        switch (requestCode) {
            case 20001:
                handlePayResult(resultCode, data, true);
                break;
            default:
                break;
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // 1 is Window.FEATURE_NO_TITLE. The call throws once content has been added, so a
            // failure is printed instead of ending onCreate.
            requestWindowFeature(1);
        } catch (Exception e) {
            e.printStackTrace();
        }

        deviceId = ThreadLocalHolder.getSource();
    }

    @Override
    public void onDestroy() {
        // Cleans up before super.onDestroy(): the ChapterBatchCache instance, the chapter handle's
        // link to this handler, and the restart receiver's registration with
        // LocalBroadcastManager.
        ChapterBatchCache.release();
        releaseOnlineHandle();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(restartReceiver);
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Forwarded only after initData has created the downloader; the same holds in onResume.
        if (null != batchDownloader) {
            batchDownloader.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (null != batchDownloader) {
            batchDownloader.onResume();
        }
    }

    /**
     * 开始充值
     */
    public void startCharge(final int amount, final boolean closeAutoChargeView) {
        // When NetworkInterceptUtils.isNetReqInterceptOn() returns false, the no-network toast is
        // posted to the handler and no charge starts.
        if (!NetworkInterceptUtils.isNetReqInterceptOn()) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    ChapterBatDownloadBaseActivity.this.showNoNetworkToast();
                }
            });
            return;
        }
        if (!ServiceLocator.getService(LoginService.class).isLogin()) {
            // 先登录
            mLoginNextTask = new IntTask() {
                @Override
                public void doTask(int command) {
                    if (command == 1) {
                        // 递归回来
                        startCharge(amount, closeAutoChargeView);
                    }
                }
            };
            // 去登录
            startLogin();
        } else {
            // Logged in: the gold charge starts, and its result bundle comes back through
            // handleChargeResult.
            ServiceLocator.getService(PayService.class).doGoldCharge(this, amount, null,
                    closeAutoChargeView, null, bundle -> handleChargeResult(bundle));
        }
    }

    public void requestBalance() {
        // Queues the balance query and then the new-user reward query. Each posts its own message,
        // 21016 here and 21015 from queryNewUserReward, in whatever order the responses arrive.
        final QueryUserBalanceTask task = new QueryUserBalanceTask(new QueryUserBalanceTask.BalanceListener() {
            @Override
            public void onBalanceLoaded(int balance, int giftBalance, int unused1, int unused2, int unused3,
                                 String currency, int unused4, int point) {
                bookCoins = balance;
                bookTickets = giftBalance;
                userCurrency = currency;
                userPoint = point;
                lastQueryTime = System.currentTimeMillis();
                mHandler.sendEmptyMessage(21016);
            }

            @Override
            public void onError() {
                bookCoins = -1;
                bookTickets = -1;
                mHandler.sendEmptyMessage(21016);
            }

            @Override
            public void onBalanceTip(String tip) {
                ChapterBatDownloadBaseActivity.this.chargeTip = tip;
            }
        });
        TaskScheduler.getInstance().addTask(task);
        queryNewUserReward();
    }

    public final void startNewUserCharge(long bookId) {
        // ChargeHelper.prepare runs first. The new-user benefit source string is passed only while
        // newUserCoupon is above 0, otherwise an empty string, along with chargeFromType and the
        // given book id.
        ChargeHelper.prepare(this);
        String format = newUserCoupon > 0 ? "CHARGE_FROM_TYPE_BUY_READ_NEWUSER_BENEFIT" : "";
        ChargeHelper.startCharge(this, format, chargeFromType, 0, bookId);
    }

    public void initBatchBuyTipView() {
        // Needs batchBuyInfo to be non-null, which toggleBatchBuyTip checks before calling.
        // Returns early when the layout has no tip view; otherwise it runs onBatchBuyTipInit,
        // requests the ad text and fills the four discount slots.
        batchBuyTipView = findViewById(R.id.e0);
        if (batchBuyTipView == null) {
            Log.e("ChapterBatDownload", "cl_chapter_batch_buy_tip null");
            return;
        }
        onBatchBuyTipInit();
        // The ad service is looked up through the router. When none is returned, the ad lines keep
        // their layout text.
        IAdvService adService = (IAdvService) Router.getInstance().build("/adv/service/manager").navigation();
        if (adService != null) {
            adService.getAdvs("104093", new AdvListCallback() {
                @Override
                public void onListLoaded(List<AdvItem> list) {
                    if (list != null && list.size() > 0) {
                        adTextLine1 = findViewById(R.id.s1);
                        adTextLine2 = findViewById(R.id.t1);
                        adTextLine3 = findViewById(R.id.u1);
                        String content = list.get(0).getContent();
                        if (!TextUtils.isEmpty(content)) {
                            String[] split = content.split(";");
                            int length = Math.min(split.length, 3);
                            adTextLine1.setText(split[0]);
                            if (length == 1) {
                                if (adTextLine2 != null) {
                                    adTextLine2.setVisibility(View.GONE);
                                }
                                if (adTextLine3 != null) {
                                    adTextLine3.setVisibility(View.GONE);
                                }
                            }
                            if (length == 2) {
                                adTextLine2.setText(split[1]);
                                if (adTextLine3 != null) {
                                    adTextLine3.setVisibility(View.GONE);
                                }
                            }
                            if (length > 2) {
                                adTextLine2.setText(split[1]);
                                adTextLine3.setText(split[2]);
                            }
                        }
                    }
                }

                @Override
                public void onFailure(String s) {

                }
            });
        }
        batchBuyEntryView = findViewById(R.id.u0);
        batchBuyDiscountView = findViewById(R.id.q);
        ViewGroup one = (ViewGroup) findViewById(R.id.B0);
        ViewGroup two = (ViewGroup) findViewById(R.id.C0);
        ViewGroup three = (ViewGroup) findViewById(R.id.D0);
        ViewGroup four = (ViewGroup) findViewById(R.id.E0);
        List<ViewGroup> discountViews = new ArrayList<>();
        discountViews.add(one);
        discountViews.add(two);
        discountViews.add(three);
        discountViews.add(four);

        BatchBuyDiscountInfo batchBuyDiscountInfo = batchBuyInfo.getDiscountInfo();
        if (batchBuyDiscountInfo != null) {
            List<BatchBuyDiscountInfo.DiscountItem> discounts = batchBuyDiscountInfo.items;
            if (discounts != null && discounts.size() > 0) {
                // Up to four discount items fill the slots in order, and the second loop hides the
                // slots left over; three items show slots one to three and hide slot four.
                int len = Math.min(discounts.size(), 4);
                int i = 0;
                for (; i < len; i++) {
                    ViewGroup discountView = discountViews.get(i);
                    if (discountView != null) {
                        discountView.setVisibility(View.VISIBLE);
                        TextView count = discountView.findViewById(R.id.A0);
                        if (count != null) {
                            count.setText(CommonUtility.formatStringById(R.string.L, discounts.get(i).threshold));
                        } else {
                            Log.e("aaaabbbb", "index " + i);
                        }
                        TextView discount = discountView.findViewById(R.id.F0);
                        // percent is divided by 10 and formatted with at most one decimal, so 85
                        // becomes 8.5 and 80 becomes 8.
                        String format = new DecimalFormat("0.#").format(discounts.get(i).percent / 10.0);
                        String text = CommonUtility.formatStringById(R.string.J, format);
                        if (discount != null) {
                            discount.setText(text);
                        } else {
                            Log.e("aaaabbbb", "discountindex " + i);

                        }
                    }
                }
                for (; i < 4; i++) {
                    ViewGroup discountView = discountViews.get(i);
                    if (discountView != null) {
                        discountView.setVisibility(View.GONE);
                    }
                }
                // Both the entry view and the discount view only hide the tip. The listener is
                // installed only when discount items exist.
                View.OnClickListener listenr = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int id = v.getId();
                        if (id == R.id.q) {
                            toggleBatchBuyTip(false);
                        } else if (id == R.id.u0) {
                            toggleBatchBuyTip(false);
                        }
                    }
                };
                batchBuyEntryView.setOnClickListener(listenr);
                batchBuyDiscountView.setOnClickListener(listenr);
            } else {
                Log.e("ChapterBatDownload", "discounts null");
            }
        } else {
            Log.e("ChapterBatDownload", "batchBuyDiscountInfo null");
        }

    }

    /**
     * Empty hook. initBatchBuyTipView calls it once the tip view is found, before the ad request
     * and the discount setup.
     */
    public void onBatchBuyTipInit() {

    }

    public void initData(boolean byLink) {
        // The chapter handle is given this activity's handler before fetchChapterList is called,
        // so its results reach that handler. byLink is passed as getRawInfo, so when it is true
        // the unlocked ids are neither cached nor posted.
        batchDownloader = new BatchDownloadHelper(mark, getApplicationContext());
        onlineChapterHandle = new OnlineChapterHandle(getApplicationContext(), mark);
        onlineChapterHandle.setHandler(this.getHandler());
        onlineChapterHandle.fetchChapterList(true);
        Log.d("BatDownloadAdapter", "ChapterBatDownloadBaseActivity initData");
        requestBatchBuyInfo(byLink);
    }

    /**
     * Binds the coupon row views that refreshCouponState writes to and stores the page id and
     * coupon scene used by events and the popup. A click on the row opens the coupon popup.
     */
    public void initViews(String fromPageId, String couponScene) {
        this.fromPageId = fromPageId;
        this.couponScene = couponScene;
        couponLayout = findViewById(R.id.J0);
        couponLayout.setOnClickListener(view -> onCouponClick(view));
        couponText = findViewById(R.id.B1);
        couponArrowView = findViewById(R.id.F1);
    }

    /**
     * Empty hook; onCouponSelected calls it with changeInService false and showToast true.
     */
    public void onCouponStateChanged(boolean changeInService, boolean showToast) {

    }

    @Override
    public void onChargeRequested() {
        // Buy callbacks become handler messages: a charge request posts 21009, failure 21006,
        // success 21004 and buy cancel 21005. The last three carry the ChapterPayResult, and a
        // cancelled charge posts nothing.
        getHandler().obtainMessage(21009).sendToTarget();
    }

    @Override
    public void onChargeCancelled() {

    }

    @Override
    public void onChapterBuyFailed(ChapterPayResult result) {
        getHandler().obtainMessage(21006, result).sendToTarget();
    }

    public void reportDownload(String eventId, String chapterId) {
        reportDownloadEvent(eventId, chapterId, null);
    }

    @Override
    public void onChapterBuySuccess(ChapterPayResult result) {
        getHandler().obtainMessage(21004, result).sendToTarget();
    }

    @Override
    public void onChapterBuyCancelled(ChapterPayResult result) {
        getHandler().obtainMessage(21005, result).sendToTarget();
    }

    /**
     * Used by the button of the 1001 dialog; passes straight through to startNewUserCharge.
     */
    public static void startNewUserChargeFromDialog(ChapterBatDownloadBaseActivity activity, long bookId) {
        activity.startNewUserCharge(bookId);
    }

    public void loadData() {
        // Default load path. byLink is false, so the unlocked ids are cached and posted.
        initData(false);
    }

    public void requestSubscribeCoupons() {
        // Rebuilds coupons from body.subscribeReduceList. A missing code counts as 0. A non-empty
        // array fills coupons and posts 31001. A non-zero code or a missing body posts nothing.
        // Connection errors and parse exceptions post 31002.
        TaskScheduler.getInstance().addTask(new GetSubscribeCouponTask(new NetTaskListener() {

            @Override
            public void onConnectionError(ReaderProtocolTask protocolTask,
                                          Exception exception) {
                Log.d("aaaaa", "getSubscribeCoupons " + exception);
                mHandler.sendEmptyMessage(31002);
            }

            @Override
            public void onConnectionRecieveData(ReaderProtocolTask protocolTask,
                                                String response, long time) {
                try {
                    JSONObject obj = new JSONObject(response);
                    if (obj.optInt("code", 0) == 0) {
                        JSONObject bodyObj = obj.optJSONObject("body");
                        if (bodyObj != null) {
                            // coupons is replaced before the array is checked, so an empty or
                            // missing array also drops the earlier list, leaves the new object's
                            // details unset, and posts 31002.
                            coupons = new Coupons();
                            List<CouponDetail> couponDetails = new ArrayList<>();
                            JSONArray couponArray = bodyObj.optJSONArray("subscribeReduceList");
                            if (couponArray != null && couponArray.length() > 0) {
                                for (int i = 0; i < couponArray.length(); i++) {
                                    JSONObject couponObj = couponArray.optJSONObject(i);
                                    if (couponObj != null) {
                                        CouponDetail couponDetail = new CouponDetail();
                                        couponDetail.setUnique(couponObj.optString("unique"));
                                        couponDetail.setType(couponObj.optInt("type"));
                                        couponDetail.setKind(couponObj.optInt("kind"));
                                        couponDetail.setExpireTime(couponObj.optLong("expireTime"));
                                        couponDetail.setBillType(couponObj.optInt("billType"));
                                        couponDetail.setBillId(couponObj.optString("billId"));
                                        couponDetail.setEndDate(couponObj.optString("endDate"));
                                        couponDetail.setGear(couponObj.optInt("gear"));
                                        couponDetail.setValue(couponObj.optInt("value"));
                                        couponDetail.setInstruction(couponObj.optString("instruction"));
                                        couponDetails.add(couponDetail);
                                    }
                                }
                                coupons.setCouponDetails(couponDetails);
                                mHandler.sendEmptyMessage(31001);
                            } else {
                                mHandler.sendEmptyMessage(31002);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    onConnectionError(protocolTask, e);
                }

            }
        }));
    }
}
