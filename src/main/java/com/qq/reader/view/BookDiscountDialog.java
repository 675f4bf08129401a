/*
 * Runs a limited-time discount purchase dialog for one book on top of BuyBookDialog. queryBalance
 * asks the discount service for the book's status, limit price and balances, then queryUserBalance
 * runs a second task whose result is handled on the handler's thread. There it either refreshes
 * the dialog or, when a purchase was requested and the balance covers payAmount, calls buyNow to
 * place the order. refreshBuyView fills the layout that buildBuyView inflated and shows the
 * dialog; when funds fall short it offers a charge link and a discount path through queryDiscount.
 * Network results reach the caller through the ActionCallback that onItemAttached stores, and stat
 * events merge extraParams collected by onDataLoaded.
 */
package com.qq.reader.view;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Handler;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StrikethroughSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.qq.reader.ServiceLocator;
import com.qq.reader.bookhandle.R;
import com.qq.reader.bookhandle.buy.task.QueryUserBalanceTask;
import com.qq.reader.common.login.LoginService;
import com.qq.reader.common.monitor.RdmServiceHelper;
import com.qq.reader.common.readertask.protocol.LimitTimeDiscountBuyTask;
import com.qq.reader.common.readertask.protocol.LimitTimeDiscountQueryTask;
import com.qq.reader.common.utils.ChannelChecker;
import com.qq.reader.common.utils.CommonUtility;
import com.qq.reader.core.BaseApplication;
import com.qq.reader.core.readertask.TaskScheduler;
import com.qq.reader.core.readertask.tasks.NetTaskListener;
import com.qq.reader.core.readertask.tasks.ReaderProtocolTask;
import com.qq.reader.widget.CooperateLoadingView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import app.dradelio.BuyBookDialog;
import pay.PayOrder;
import app.ui.toast.ReaderToast;

public class BookDiscountDialog extends BuyBookDialog implements com.qq.reader.view.ReaderCallback {
    /**
     * Set by onItemAttached; every network listener checks it for null, so results are silently
     * dropped until it is attached.
     */
    public ActionCallback callback;
    /**
     * The book id passed to both discount tasks and PayOrder, and sent as "bid" in every stat
     * event.
     */
    public String bookId2;
    /**
     * Extra stat fields from onDataLoaded, appended to each logged event after "bid".
     */
    public final Map<String, String> extraParams = new HashMap<>();
    /**
     * Set when the status response returns code 2; both view builders then show purchased_mark.
     */
    public boolean purchased = false;
    /**
     * Set by queryBalanceAndProceed and cleared once the balance result has been handled, so only
     * that one result can start a purchase.
     */
    public boolean buyRequested = false;
    /**
     * True when buyNow was started automatically from the balance result, false when it was
     * started by the confirm button.
     */
    public boolean confirmPending = false;

    /**
     * Passes fixed defaults for the remaining base-class arguments and keeps bid for the discount
     * tasks.
     */
    public BookDiscountDialog(final Activity act, Handler handler, String bid, String eventPage, int type) {
        super(act, handler, bid, eventPage, type, 0, "", -1, "", "", -1);
        this.bookId2 = bid;
    }

    @Override
    public void queryBalance() {
        // Mode 1 asks for the book's discount status, while buyNow uses mode 2 to place the real
        // order.
        LimitTimeDiscountBuyTask task = new LimitTimeDiscountBuyTask(this.bookId2, 1, new NetTaskListener() {

            @Override
            public void onConnectionError(ReaderProtocolTask task, Exception e) {
                if (BookDiscountDialog.this.callback != null) {
                    BookDiscountDialog.this.callback.onFinished();
                }
            }

            @Override
            public void onConnectionRecieveData(ReaderProtocolTask task, String str, long insertId) {
                try {
                    // An empty response does nothing: no balance query is made and the callback is
                    // not finished.
                    if (!TextUtils.isEmpty(str)) {
                        JSONObject json = new JSONObject(str);
                        // A missing code reads as -102; the value is passed on and ends up as the
                        // onProgress argument.
                        int code = json.optInt("code", -102);
                        BookDiscountDialog.this.limitPrice = json.optInt("price");
                        BookDiscountDialog.this.freeBalance = json.optInt("balance");
                        BookDiscountDialog.this.giftBalance = json.optInt("bookTicket");
                        // Code 2 marks the book as already bought, which only changes the
                        // purchased_mark visibility.
                        if (code == 2) {
                            BookDiscountDialog.this.purchased = true;
                        }
                        queryUserBalance(code);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (BookDiscountDialog.this.callback != null) {
                        BookDiscountDialog.this.callback.onFinished();
                    }
                }
            }
        });
        // 请求交易状态（查是否已下订单）
        TaskScheduler.getInstance().addTask(task);
    }

    @Override
    public void queryBalanceAndProceed(boolean forceBuy) {
        // The forceBuy argument is not read; the flag alone decides whether the balance result
        // leads straight to buyNow.
        buyRequested = true;
        queryBalance();
    }

    /**
     * 发起支付请求
     */
    @Override
    public void buyNow() {
        // Shows a loading message before the order request so the caller can block the UI while it
        // runs.
        if (callback != null) {
            callback.onMessage(CommonUtility.getStringById(R.string.str_common_loading));
        }
        // 请求真正下单
        LimitTimeDiscountBuyTask task = new LimitTimeDiscountBuyTask(String.valueOf(bookId2), 2,
                new NetTaskListener() {
                    @Override
                    public void onConnectionError(ReaderProtocolTask protocolTask,
                                                  Exception error) {
                        // Both outcomes call isAvailable before reporting, and a failed order ends
                        // with onFinished and no PayOrder.
                        if (callback != null) {
                            callback.isAvailable();
                            callback.onFinished();
                        }

                    }

                    @Override
                    public void onConnectionRecieveData(ReaderProtocolTask protocolTask,
                                                        String data, long recieveDataLength) {
                        if (callback != null) {
                            callback.isAvailable();
                            // The order carries bookId2 plus the base fields payFrom, chargeType
                            // and chargeFrom, and is handed to the caller together with the raw
                            // response.
                            PayOrder order = new PayOrder(bookId2);
                            order.setTimeout(payFrom);
                            order.setMode(chargeType);
                            order.setExtra(chargeFrom);
                            callback.onResult(data, order);
                        }
                    }
                });
        TaskScheduler.getInstance().addTask(task);
    }

    /**
     * The argument is the status code from queryBalance, passed through unchanged to onProgress
     * after the balance is handled.
     */
    public final void queryUserBalance(final int progress) {
        QueryUserBalanceTask task = new QueryUserBalanceTask(new QueryUserBalanceTask.BalanceListener() {
            private void handleBalance(int progress) {
                // Example: freeBalance 50 plus giftBalance 30 gives 80; with limitPrice 100,
                // payAmount becomes 100, so a requested purchase falls back to refreshBuyView
                // instead of buying. When limitPrice is 0, payAmount keeps its earlier value.
                int accountBalance = freeBalance + giftBalance;
                if (limitPrice > 0) {
                    payAmount = limitPrice;
                }
                if (buyRequested) {
                    if (accountBalance < payAmount) {
                        refreshBuyView();
                    } else {
                        confirmPending = true;
                        buyNow();
                    }
                    // Cleared in both branches so a later refresh does not trigger a second
                    // automatic order.
                    buyRequested = false;
                } else {
                    refreshBuyView();
                }

                if (callback != null) {
                    callback.onProgress(progress);
                }
            }

            @Override
            public void onBalanceLoaded(int b, int bt, int cb, int coupon, int num, String desc, int limit,
                                  int value) {
                // The values passed to this listener are not read; handleBalance uses the balances
                // stored from the status response, and posting keeps the view work on the
                // handler's thread.
                handler.post(() -> handleBalance(progress));
            }

            @Override
            public void onError() {
                // On failure the view is not refreshed and callback.onProgress is not called;
                // buyRequested is cleared and the callback is finished.
                newUserBenefit = -1;
                buyRequested = false;
                if (callback != null) {
                    callback.onFinished();
                }
            }
        });
        TaskScheduler.getInstance().addTask(task);
    }

    public final void queryDiscount(final int balance) {
        // Checks whether the flash-sale free limit is reached before charging; every outcome is
        // posted to the handler because it touches the UI.
        LimitTimeDiscountQueryTask proTask = new LimitTimeDiscountQueryTask(new NetTaskListener() {
            private void showLoadError() {
                Resources res = BaseApplication.getInstance().getResources();
                ReaderToast.makeCharText(activity, res.getString(R.string.faild_to_recom_activeInfo), Toast.LENGTH_SHORT).show();
            }

            private void applyDiscount(int balance) {
                chargeAndBuy(balance);
                logEvent("event_XJ601");
            }

            private void showSeckillLimit(int limit) {
                Resources res = BaseApplication.getInstance().getResources();
                String str = String.format(res.getString(R.string.seckill_exceed_limit), limit);
                ReaderToast.makeCharText(activity, str, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onConnectionRecieveData(ReaderProtocolTask runningTask, String url, long recvSize) {
                try {
                    JSONObject json = new JSONObject(url);
                    // The response must contain a "seckill" object; without it the user only sees
                    // the load-failure toast.
                    json = json.optJSONObject("seckill");
                    if (json == null) {
                        handler.post(() -> showLoadError());
                        return;
                    }
                    boolean isExceed = json.optBoolean("freeLimitReached");
                    int limit = json.optInt("freeLimit");
                    // Below the limit the shortfall passed in goes to chargeAndBuy; at the limit a
                    // toast shows the freeLimit count.
                    if (!isExceed) {
                        handler.post(() -> applyDiscount(balance));
                    } else {
                        handler.post(() -> showSeckillLimit(limit));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onConnectionError(ReaderProtocolTask runningTask, Exception e) {
                handler.post(() -> showLoadError());
            }
        });

        TaskScheduler.getInstance().addTask(proTask);
    }

    /**
     * An empty event id logs nothing; "bid" goes in first and extraParams are added after it.
     */
    public void logEvent(String eventId) {
        if (!TextUtils.isEmpty(eventId)) {
            HashMap<String, String> map = new HashMap<>();
            map.put("bid", bookId2);
            map.putAll(extraParams);
            RdmServiceHelper.stat(eventId, map);
        }
    }

    /**
     * Callers pass payAmount as the id, so a price of 300 is logged as "did" = "300".
     */
    public void logEventWithId(String eventId, int discountId) {
        if (!TextUtils.isEmpty(eventId)) {
            HashMap<String, String> map = new HashMap<>();
            map.put("bid", bookId2);
            map.put("did", discountId + "");
            map.putAll(extraParams);
            RdmServiceHelper.stat(eventId, map);
        }
    }

    @Override
    public void onDataLoaded(Map<String, String> data) {
        if (data == null) {
            return;
        }
        // Removing "bid" keeps extraParams from overwriting the book id that logEvent and
        // logEventWithId put first.
        data.remove("bid");
        extraParams.putAll(data);
    }

    /**
     * 刷新具体支付信息
     */
    @Override
    public void refreshBuyView() {
        // Skips all view work while the activity is closing.
        if (activity.isFinishing()) {
            return;
        }
        if (dialog != null) {
            final View docBuy = dialog.findViewById(R.id.doc_buy);
            final TextView tvBalance = (TextView) dialog.findViewById(R.id.tv_balance);
            if (tvBalance != null) {
                String text = CommonUtility.formatStringById(R.string.str_mine_book_count, freeBalance, giftBalance);
                tvBalance.setText(text);
                // totalBalance is only updated when the tv_balance view exists in the dialog.
                totalBalance = freeBalance + giftBalance;
            }
            if (purchased == true) {
                dialog.findViewById(R.id.purchased_mark).setVisibility(View.VISIBLE);
            } else {
                dialog.findViewById(R.id.purchased_mark).setVisibility(View.GONE);
            }
            View loading = (CooperateLoadingView) dialog.findViewById(R.id.loading_view);
            if (loading != null) {
                loading.setVisibility(View.GONE);
            }

            TextView mTvChatpterLimit = (TextView) dialog.findViewById(R.id.tv_limit_price);
            // Same limit-price rule as buildBuyView: a positive limit replaces payAmount and is
            // shown with its label.
            if (limitPrice > 0) {
                payAmount = limitPrice;
                mTvChatpterLimit.setText(payAmount + "");
                mTvChatpterLimit.setVisibility(View.VISIBLE);
                dialog.findViewById(R.id.limit_price_label).setVisibility(View.VISIBLE);
            } else {
                mTvChatpterLimit.setVisibility(View.GONE);
                dialog.findViewById(R.id.limit_price_label).setVisibility(View.GONE);
            }

            final View docLink = dialog.findViewById(R.id.doc_link);
            final View mLlAmountHint = dialog.findViewById(R.id.ll_amount_hint);
            final TextView link = (TextView) dialog.findViewById(R.id.tv_charge_link);
            final TextView tvUserName = (TextView) dialog.findViewById(R.id.tv_user_name);
            final View mllChapterCount = dialog.findViewById(R.id.ll_chapter_count);
            final TextView tvPrice = (TextView) dialog.findViewById(R.id.tv_price);
            final View mllCoupon = dialog.findViewById(R.id.ll_coupon);

            // The coupon row is hidden on every refresh.
            mllCoupon.setVisibility(View.GONE);


            if (link != null && tvPrice != null) {
                final int balance = freeBalance + giftBalance;

                // Example: payAmount 300 and balance 120 leave a shortfall of 180, so this charge
                // branch runs; a balance of 300 or more goes to the else branch.
                if (balance >= 0 && balance < payAmount) { // 充值的同时帮助用户直接购买
                    if (ChannelChecker.isHonorOrHuawei()) {
                        docLink.setVisibility(View.VISIBLE);
                    }
                    mLlAmountHint.setVisibility(View.VISIBLE);
                    if (ChannelChecker.isOppo() || ChannelChecker.isVivo()) {
                        String charge = CommonUtility.getStringById(R.string.activity_pay_order_nav_btn_title);
                        link.setText(charge);
                    } else if (ChannelChecker.isHonorOrHuawei()) {
                        link.setText(CommonUtility.getStringById(R.string.str_reader_charge_coins));
                    }
                    // With too little balance the confirm button is hidden, and buying goes
                    // through the charge link or the chapter-count row.
                    dialog.findTextView(DialogInterface.BUTTON_POSITIVE).setVisibility(View.GONE);
                    link.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            logEvent("event_XF150");
                            prepareCharge();
                        }
                    });
                    SpannableStringBuilder string = new SpannableStringBuilder(CommonUtility.getStringById(R.string.str_buy_need));
                    String price;
                    if (ChannelChecker.isHonorOrHuawei()) {
                        // Honor and Huawei show the shortfall divided by 100, so 180 appears as
                        // 1.8; other channels show 180 as is.
                        float yuan = (payAmount - balance) / 100f;
                        price = CommonUtility.formatStringById(R.string.str_book_needsfee_huawei, yuan);
                    } else {
                        price = CommonUtility.formatStringById(R.string.str_book_needsfee, payAmount - balance);
                    }
                    SpannableString priceSpan = new SpannableString(price);
                    // The price part is set to 10dp, leaving the leading text at its normal size.
                    priceSpan.setSpan(new AbsoluteSizeSpan(10, true), 0, priceSpan.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    string.append(priceSpan);
                    tvPrice.setText(string);
                    mllChapterCount.setVisibility(View.VISIBLE);
                    docBuy.setVisibility(View.VISIBLE);
                    mllChapterCount.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            // Closes the dialog and checks the flash-sale limit for the current
                            // shortfall before charging.
                            queryDiscount(payAmount - balance);
                        }
                    });

                    final String username = CommonUtility.getUserName(ServiceLocator.getService(LoginService.class).getLoginUser());
                    // With no user name nothing is shown and reportBalanceStat is not called.
                    if (TextUtils.isEmpty(username)) {
                    } else {
                        if (!TextUtils.isEmpty(username) && ChannelChecker.isHonorOrHuawei() && tvUserName != null) {
                            tvUserName.setVisibility(View.VISIBLE);
                            tvUserName.setText(username);
                        }
                        reportBalanceStat(couponCount);
                    }

                    // On Oppo and Vivo the hint row is replaced by the two dialog buttons:
                    // negative opens charging, positive shows the price text and runs the discount
                    // check.
                    if (ChannelChecker.isOppo() || ChannelChecker.isVivo()) {
                        mLlAmountHint.setVisibility(View.GONE);
                        dialog.findTextView(DialogInterface.BUTTON_POSITIVE).setVisibility(View.VISIBLE);
                        dialog.findTextView(DialogInterface.BUTTON_NEGATIVE).setVisibility(View.VISIBLE);
                        dialog.findTextView(DialogInterface.BUTTON_NEGATIVE).setText(CommonUtility.getStringById(R.string.activity_pay_order_nav_btn_title));
                        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, CommonUtility.getStringById(R.string.activity_pay_order_nav_btn_title), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface arg0, int arg1) {
                                arg0.dismiss();
                                logEvent("event_XF150");
                                prepareCharge();
                            }
                        });
                        dialog.findTextView(DialogInterface.BUTTON_POSITIVE).setText(string);
                        dialog.setButton(DialogInterface.BUTTON_POSITIVE, string, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface arg0, int arg1) {
                                arg0.dismiss();
                                // balance is captured when the refresh runs, so the shortfall
                                // reflects that moment's balance.
                                queryDiscount(payAmount - balance);
                            }
                        });
                    }

                } else { // 余额足够
                    // Enough balance: only the confirm button stays, all charge views are hidden,
                    // and payAmount is logged.
                    dialog.findTextView(DialogInterface.BUTTON_POSITIVE).setVisibility(View.VISIBLE);
                    docLink.setVisibility(View.GONE);
                    mLlAmountHint.setVisibility(View.GONE);
                    mllChapterCount.setVisibility(View.GONE);
                    docBuy.setVisibility(View.GONE);
                    logEventWithId("EVENT_XB546", payAmount);
                }
            }
        }
        // The dialog is shown here, so the first refresh after buildBuyView is what displays it.
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * 初始化支付请求对话框，设置界面元素信息
     */
    @Override
    public void buildBuyView() {
        // Builds the dialog content without showing it; refreshBuyView later fills in the
        // balance-dependent parts.
        if (activity.isFinishing()) {
            return;
        }
        // Inflated with a null root because the view is attached through dialog.setView.
        final View customView = LayoutInflater.from(activity).inflate(R.layout.dialog_discount_buy, null);
        final TextView tvChapterName = (TextView) customView.findViewById(R.id.tv_chapter_name);
        final TextView mTvChatpterPrice = (TextView) customView.findViewById(R.id.tv_chapter_price);
        final TextView mTvChatpterLimit = (TextView) customView.findViewById(R.id.tv_limit_price);
        View loading = (CooperateLoadingView) customView.findViewById(R.id.loading_view);
        if (purchased == true) {
            customView.findViewById(R.id.purchased_mark).setVisibility(View.VISIBLE);
        } else {
            customView.findViewById(R.id.purchased_mark).setVisibility(View.GONE);
        }
        if (limitPrice > 0) {
            payAmount = limitPrice;
            mTvChatpterLimit.setText(payAmount + "");
            mTvChatpterLimit.setVisibility(View.VISIBLE);
            customView.findViewById(R.id.limit_price_label).setVisibility(View.VISIBLE);
        } else {
            mTvChatpterLimit.setVisibility(View.GONE);
            customView.findViewById(R.id.limit_price_label).setVisibility(View.GONE);
        }
        // When a positive original price exists it is shown struck through next to the limit
        // price.
        if (price > 0) {
            String priceStr = CommonUtility.formatStringById(R.string.chapter_dialog_price, price);
            SpannableString priceSpan = new SpannableString(priceStr);
            priceSpan.setSpan(new StrikethroughSpan(), 0, priceStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            mTvChatpterPrice.setText(priceSpan);
        } else {
            mTvChatpterPrice.setVisibility(View.GONE);
        }

        String rawBuyView = CommonUtility.getStringById(R.string.str_purchase_chapter);
        ((TextView) customView.findViewById(R.id.tv_purchase_title)).setText(String.format(rawBuyView, bookName));

        // A negative balance sum is treated as not yet loaded: the loading view is shown and the
        // balance text stays blank.
        final int sum = freeBalance + giftBalance;
        String amount = CommonUtility.formatStringById(R.string.str_mine_book_count, freeBalance, giftBalance);
        if (sum < 0) {
            loading.setVisibility(View.VISIBLE);
            amount = "";
        } else {
            loading.setVisibility(View.GONE);
        }
        ((TextView) customView.findViewById(R.id.tv_balance)).setText(amount);

        dialog.setView(customView);
        dialog.setTitle(CommonUtility.getStringById(R.string.chapter_dialog_title));
        dialog.setCanceledOnTouchOutside(true);
        // Cancel only cancels the dialog; no network work is started.
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, activity.getString(R.string.dialog_btn_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                arg0.cancel();
            }
        });
        // Confirm places the order directly without checking the balance again, then logs
        // payAmount as the id.
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, activity.getString(R.string.str_confirm_pay), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                confirmPending = false;
                buyNow();
                logEventWithId("event_XJ602", payAmount);
            }
        });

        final View docLink = customView.findViewById(R.id.doc_link);
        final View mLlAmountHint = customView.findViewById(R.id.ll_amount_hint);
        final View mllChapterCount = customView.findViewById(R.id.ll_chapter_count);

        // All charge-related views start hidden; only refreshBuyView makes them visible when the
        // balance falls short.
        docLink.setVisibility(View.GONE);
        mLlAmountHint.setVisibility(View.GONE);
        mllChapterCount.setVisibility(View.GONE);
        customView.findViewById(R.id.doc_buy).setVisibility(View.GONE);
    }

    @Override
    public void onItemAttached(ActionCallback callback) {
        // Must be called before the network flows for their results to reach the caller.
        this.callback = callback;
    }
}
