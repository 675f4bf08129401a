/*
 * Base screen for a monthly reading purchase page that hands data and payment work to a
 * MelsaZaPresenter and turns its outcomes into toasts, dialogs and an activity result. Subclasses
 * supply the layout id, parse the intent and bind views, and onCreate runs these in that order
 * before creating the presenter and loading data. Payment results arrive through handleMessage,
 * which may open dialog 702 through showPayDialog; dialog 701 is opened by showExpireDialog. After
 * creation and after each handled message, setActivityResult works out the result code again from
 * the presenter's VIP state.
 */
package com.qq.reader.module.melsaza;

import vip.VipUtils;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import app.ui.toast.ReaderToast;

import com.qq.reader.activity.ReaderBaseActivity;
import com.qq.reader.common.bean.BookMelsaZaBean;
import com.qq.reader.common.monitor.RdmServiceHelper;
import com.qq.reader.common.monitor.v1.StatEventBuilder;
import com.qq.reader.common.utils.ScreenModeUtils;
import com.blankj.utilcode.util.SpanUtils;
import com.qq.reader.core.utils.NetworkInterceptUtils;
import com.qq.reader.profilemodule.R;
import com.qq.reader.view.AlertDialogWrapper;
import com.qq.reader.view.DialogWrapper;
import com.qq.reader.view.EmptyView;
import com.tencent.mars.xlog.Log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import melsaza.MelsaZaPresenter;
import melsaza.MelsaZaPresenterImpl;
import melsaza.MelsaZaView;

import helpers.FileUtil;

/**
 * Class description : 包月阅读基类
 */
public abstract class BaseBookMonthlyActivity extends ReaderBaseActivity implements MelsaZaView, View.OnClickListener {

    public EmptyView emptyView;// 错误重试
    /**
     * Assigned in onCreate after parseIntent and initViews, so it is still null while those run;
     * getResultCode checks for null.
     */
    public MelsaZaPresenter presenter;
    /**
     * Not assigned in this class; handleMessage cancels it if it is showing.
     */
    public Dialog loadingDialog;
    public String bookId;
    public View contentView;
    public String fromSource;
    public int fromType;
    public String refererPage;//上一页

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setSwipeBackEnable(false);
        setContentView(getLayoutId());
        parseIntent(getIntent(), false);
        initViews();
        presenter = new MelsaZaPresenterImpl(this);
        loadPageData();
        setActivityResult();
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.cancel();
        }
        switch (msg.what) {
            case 1:
                showToast(getString(R.string.award_open_fail));
                presenter.resetPayState();
                break;
            case 2:
                // The first failed attempt is retried with startSubscription; later failures reset
                // the pay state and show msg.obj, or loadingErr when it is null or blank, e.g. "
                // " trims to length 0.
                if (presenter.isFirstPayAttempt()) {
                    presenter.startSubscription();
                } else {
                    presenter.resetPayState();
                    String message = (String) msg.obj;
                    Log.e("JalteZa", "openvip failed and message is " + message);
                    if (message == null || (message.trim().length() == 0)) {
                        message = FileUtil.getString6(R.string.loadingErr);
                    }
                    showToast(message);
                }
                break;
            case 102:
                presenter.resetPayState();
                showToast(FileUtil.getString6(R.string.loadingErr));
                break;
            case 103:
                presenter.resetPayState();
                break;
            case 0://包月充值整体回调
                // Code 0 opens dialog 702 without useMoneyFlag and then passes msg.arg1 to
                // changePayType; code 101 opens it with the flag set to 1.
                showPayDialog(false);
                presenter.changePayType(msg.arg1);
                break;
            case 101:
                showPayDialog(true);
                break;
        }
        setActivityResult();
        return false;
    }

    @Override
    public Dialog createDialog(int dialogId, Bundle bundle) {
        DialogWrapper dialog = null;
        switch (dialogId) {
            // The message embeds the VIP end date; the positive button calls cancelContract2 only
            // when ensureLoggedIn passes, and the negative button only sends a stat event.
            case 701:
                RdmServiceHelper.stat("event_XE210", getReportParams());
                dialog = new AlertDialogWrapper.Builder(this).setTitle2(R.string.dialog_old_title).setMessage2(getString(R.string.dialog_old_content, getExpireDateText())).create2();
                //关闭包月
                dialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.dialog_old_pos), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (ensureLoggedIn()) {
                            presenter.cancelContract2();
                        }
                    }
                });
                dialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.dialog_old_neg), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        RdmServiceHelper.stat("event_XE212", getReportParams());
                    }
                });
                break;
            case 702:
                CharSequence message = getString(R.string.dialog_month_pay_msg);
                // The flag is 1 only when showPayDialog was called with true; otherwise it
                // defaults to 0 and the activity text is left out.
                int isActivity = bundle.getInt("useMoneyFlag", 0);
                BookMelsaZaBean.PayLevelBean monthLevelBean = presenter.getSelectedPayLevel();
                // With no selected pay level the plain dialog_month_pay_msg text is used and no
                // purchase stats are sent.
                if (monthLevelBean != null) {
                    Map<String, String> params = new HashMap<>();
                    params.put("ext", monthLevelBean.getMonth() + "");
                    params.put("prize", monthLevelBean.getActivityText());
                    RdmServiceHelper.stat("event_XE219", params);

                    new StatEventBuilder.Builder("PayMonth")
                            .setPrice(String.valueOf(monthLevelBean.getShowprice())).setPageName("charge").setEventName("openVIPSuccess")
                            .setFrom(fromSource != null ? fromSource : "").setFromType(fromType)
                            .setBookId(bookId).setItemId(bookId).setRefererPage(refererPage)
                            .setDays(String.valueOf(monthLevelBean.getDays()))
                            .setAutoDeduct(String.valueOf(monthLevelBean.getAutoDeduct())).build().report();
                    // Styled text: part1, then the price text from getPayPriceText in the
                    // highlight color.
                    SpanUtils payTxtBuilder = new SpanUtils().append(getString(R.string.dialog_month_pay_msg_part1))
                            .append(getPayPriceText(monthLevelBean))
                            .setForegroundColor(getResources().getColor(R.color.pay_price_highlight));

                    // Added only when the flag is 1 and the level has activity text: the
                    // highlighted activity text, then part3 in a smaller size and the note color.
                    if (isActivity == 1 && !TextUtils.isEmpty(monthLevelBean.getActivityText())) {
                        payTxtBuilder.append(getString(R.string.dialog_month_pay_msg_part2)).append(monthLevelBean.getActivityText())
                                .setForegroundColor(getResources().getColor(R.color.pay_price_highlight)).append(getString(R.string.dialog_month_pay_msg_part3))
                                .setFontSize(12, true).setForegroundColor(getResources().getColor(R.color.pay_activity_note));
                    }
                    message = payTxtBuilder.create();
                }

                // The message is passed as built, so the color and size spans above are kept.
                dialog = new AlertDialogWrapper.Builder(this).setTitle2(R.string.dialog_month_pay_title).setMessage2(message).create2();
                // Confirming resets the pay state and reloads the page data through the presenter.
                dialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.dialog_month_pay_confirm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        presenter.resetPayState();
                        loadPageData();
                    }
                });

                Map<String, String> reportExtMap = new HashMap();
                // The from key is added only for a non-empty fromSource, so the event may carry an
                // empty map.
                if (!TextUtils.isEmpty(fromSource)) {
                    reportExtMap.put("from", fromSource);
                }
                RdmServiceHelper.stat("event_XE255", reportExtMap);
                break;
        }
        ScreenModeUtils.applyScreenColor(dialog.getDialog(), getResources().getColor(R.color.dialog_screen_color));
        return dialog.getDialog();
    }

    public final String getPayPriceText(BookMelsaZaBean.PayLevelBean monthLevelBean) {
        // For autoDeduct 1 and unit 2, the weekly string gets showprice + "元/" + days and the days
        // count; e.g. showprice 15 and days 7 give "15元/7" and "7".
        if (monthLevelBean.getAutoDeduct() == 1 && monthLevelBean.getUnit() == 2) {
            return getString(R.string.dialog_month_pay_msg_wk_part1,
                    monthLevelBean.getShowprice() + "元/" + monthLevelBean.getDays(),
                    monthLevelBean.getDays() + "");
        }
        int month = monthLevelBean.getMonth();
        // Auto-deduct levels always show 1 month plus the next-month price part; e.g. month 12
        // with autoDeduct 1 formats "1" with that part, while month 3 with autoDeduct 0 formats
        // "3" with an empty part.
        if (monthLevelBean.getAutoDeduct() == 1)
            month = 1;
        //自动续费时附带次月价格
        String monthPricePart = monthLevelBean.getAutoDeduct() == 1 ? getString(R.string.dialog_month_pay_msg_month_price, monthLevelBean.getNextMonthPrice()) : "";
        return getString(R.string.dialog_month_pay_msg_month, month + "", monthPricePart);
    }

    /**
     * 检查是否可以继续操作，不满足时弹出提示
     */
    public boolean ensureLoggedIn() {
        // Returns the flag unchanged; when it is false the not_login toast is shown and callers
        // such as the 701 positive button skip their action.
        boolean isNetReqInterceptorOn = NetworkInterceptUtils.isNetReqInterceptOn();
        if (!isNetReqInterceptorOn) {
            ReaderToast.makeTextRes(this, R.string.not_login, Toast.LENGTH_LONG)
                    .show();
        }
        return isNetReqInterceptorOn;
    }


    public void showPayDialog(boolean isAlipay) {
        Bundle args = new Bundle();
        if (isAlipay) {
            args.putInt("useMoneyFlag", 1);
        }
        showFragmentDialog(702, args);
    }

    public void setActivityResult() {
        // The result is set on the activity the subclass returns from getActivity.
        getActivity().setResult(getResultCode());
    }

    public int getResultCode() {
        // VIP users get VipUtils.getResultCode with 0; otherwise, including before the presenter
        // exists, 20003 is returned.
        if (presenter != null && presenter.isVip()) {
            return VipUtils.getResultCode(this, 0);
        }
        return 20003;
    }

    public String getExpireDateText() {
        // getVipEndTime is treated as seconds and multiplied by 1000L into milliseconds, which
        // keeps the product in long arithmetic; the date is formatted in the default time zone.
        return new SimpleDateFormat("yyyy.MM.dd").format(new Date(presenter.getVipEndTime() * 1000L));
    }

    /**
     * 显示续费弹框
     */
    public void showExpireDialog() {
        showFragmentDialog(701);
    }

    public void loadPageData() {
        // Called from onCreate, the retry view and the 702 confirm button, all after the presenter
        // is set.
        presenter.loadData();
    }

    /**
     * 展示错误view
     */
    public void showRetryView() {
        emptyView.setVisibility(View.VISIBLE);
        // Each call installs a new listener; a tap shows contentView, hides the empty view and
        // reloads, so another retry needs another showRetryView call.
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                contentView.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
                loadPageData();
            }
        });
    }

    /**
     * 初始化view
     */
    public abstract void initViews();

    /**
     * 解析intent参数
     */
    public abstract void parseIntent(Intent intent, boolean newIntent);

    /**
     * Passed to setContentView in onCreate before parseIntent and initViews run.
     */
    public abstract int getLayoutId();

    @Override
    public abstract Activity getActivity();
}
