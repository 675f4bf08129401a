/*
 * Static helpers that style pay buttons. bindPayButton sets a confirmation hint and enables or
 * disables the button, but only for a logged-in user. bindPriceText chooses the button color or
 * background and the label text from the price and the configured pay channel. Login status comes
 * from the LoginService obtained through ServiceLocator.
 */
package com.qq.reader.view;

import android.text.TextUtils;
import android.widget.TextView;

import app.account.LoginUser;
import app.settings.SettingsStore.UserConfig;

import com.qq.reader.ServiceLocator;
import com.qq.reader.baseui.R;
import com.qq.reader.common.login.LoginService;
import com.qq.reader.common.utils.CommonUtility;
import com.qq.reader.widget.ReaderButton;

/**
 * 支付按钮辅助：封装价格文字和背景样式。
 */
public class PayButtonHelper {
    public static boolean isLoggedIn() {
        LoginUser user = ServiceLocator.getService(LoginService.class).getLoginUser();
        // A user counts as logged in only when the user object exists and its sequence number is
        // nonzero.
        return user != null && user.getSeqNo() != 0;
    }

    /**
     * 已登录时设置提示文字与按钮状态。
     *
     * @param textView     提示文字。
     * @param actionButton 按钮。
     * @param status       大于 0 时禁用按钮。
     */
    public static void bindPayButton(TextView textView, TextView actionButton, int status) {
        if (isLoggedIn()) {
            if (textView != null) {
                textView.setText(CommonUtility.getString(R.string.pay_ok));
            }
            if (actionButton != null) {
                // The button is enabled first, then disabled with btn_1 when status is positive.
                // For example, status 1 disables it, while 0 or -1 leaves it enabled.
                actionButton.setEnabled(true);
                if (status > 0) {
                    actionButton.setEnabled(false);
                    actionButton.setBackgroundResource(R.drawable.btn_1);
                }
            }
        }
    }

    /**
     * 按价格设置支付按钮外观。
     *
     * @param actionButton 支付按钮。
     * @param priceText    价格文本，为空时显示“立即支付”。
     */
    public static void bindPriceText(TextView actionButton, String priceText) {
        if (actionButton == null) {
            return;
        }
        // A null or empty price gives the plain label, and a ReaderButton also gets the red
        // drawable color.
        if (TextUtils.isEmpty(priceText)) {
            actionButton.setText("立即支付");
            if (actionButton instanceof ReaderButton) {
                ((ReaderButton) actionButton).setDrawableColor(CommonUtility.getColor(R.color.red2_nm));
            }
            return;
        }
        // Channel type 0 uses the red color or btn_2 with the pay_wx format; any other channel
        // uses blue3 or btn_3 with pay_ali. A ReaderButton gets a drawable color, and only a plain
        // TextView gets a background resource.
        if (UserConfig.getPayChannelType() == 0) {
            if (actionButton instanceof ReaderButton) {
                ((ReaderButton) actionButton).setDrawableColor(
                        CommonUtility.getColor(R.color.red2_nm));
                actionButton.invalidate();
            } else {
                actionButton.setBackgroundResource(R.drawable.btn_2);
            }
            actionButton.setText(String.format(CommonUtility.getString(R.string.pay_wx), new Object[]{priceText}));
            return;
        }
        if (actionButton instanceof ReaderButton) {
            ((ReaderButton) actionButton).setDrawableColor(CommonUtility.getColor(R.color.blue3));
            actionButton.invalidate();
        } else {
            actionButton.setBackgroundResource(R.drawable.btn_3);
        }
        actionButton.setText(String.format(CommonUtility.getString(R.string.pay_ali), new Object[]{priceText}));
    }
}
