/*
 * Shows a cancelable bottom dialog offering a full-book discount. setDiscountInfo stores the offer
 * and binds its sale price, its saved amount and a validity date thirty days ahead, while four
 * tappable views report the user's choice through Listener.onSelect. Showing and hiding update
 * ExcludeDialogRegistry under key 1, and hiding also calls onDismiss. The listener must therefore
 * be set before the dialog is clicked or hidden.
 */
package com.qq.reader.view;

import android.app.Activity;
import android.content.res.Configuration;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.qq.reader.common.utils.CommonUtility;
import com.qq.reader.talmero.R;
import discount.FullDiscountInfo;

import java.text.SimpleDateFormat;
import java.util.Date;

public class FullDiscountDialog extends BaseDialog implements View.OnClickListener {

    public FullDiscountInfo discountInfo;

    public static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd");

    public FullDiscountDialog(Activity activity) {
        if (rootView == null) {
            onShowWithOrientation(activity, null, R.layout.I, Configuration.ORIENTATION_PORTRAIT, true);
            // Touching outside the dialog or pressing back closes it.
            rootView.setCanceledOnTouchOutside(true);
            rootView.setCancelable(true);
        }
    }


    @Override
    public void onShow() {
        super.onShow();
        ExcludeDialogRegistry.getInstance().markDialogShown(1, "FullDiscountBottomDialog");
    }


    public final String formatDate(long timestamp) {
        Date date = new Date(timestamp);
        String dateString = dateFormat.format(date);
        return dateString;
    }

    public final void bindViews() {
        if (discountInfo != null) {

            // 售价
            TextView priceText = (TextView) findView(R.id.Sb);
            // Amounts are divided by 100 in integer arithmetic, so 1999 is shown as 19.
            priceText.setText(String.valueOf(discountInfo.getPrice() / 100));

            // 省
            TextView savedMoneyText = (TextView) findView(R.id.Ia);
            int savedMoney = discountInfo.getSavedAmount() / 100;
            savedMoneyText.setText(String.format(CommonUtility.getString(R.string.Y1), savedMoney));

            // 有效期
            TextView validText = (TextView) findView(R.id.Rb);
            long now = System.currentTimeMillis();
            // The long cast keeps the product from overflowing int: 30 days is 2,592,000,000 ms,
            // which is above Integer.MAX_VALUE.
            now += (long) 30 * 24 * 60 * 60 * 1000;
            String dateString = formatDate(now);
            validText.setText(String.format(CommonUtility.getString(R.string.W), dateString));
        }

        // Click handlers are bound even when no discount info is set.
        ConstraintLayout clJump = (ConstraintLayout) findView(R.id.x8);
        clJump.setOnClickListener(this);

        TextView btn0 = (TextView) findView(R.id.n0);
        btn0.setOnClickListener(this);

        TextView btncl = (TextView) findView(R.id.f0);
        btncl.setOnClickListener(this);

        TextView btnJump = (TextView) findView(R.id.p0);
        btnJump.setOnClickListener(this);

    }


    public void setDiscountInfo(FullDiscountInfo discountInfo) {
        this.discountInfo = discountInfo;
        bindViews();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // The mapping is: x8 and p0 report (false, true), f0 reports (false, false) and n0 reports
        // (true, false).
        if (id == R.id.x8 || id == R.id.p0) {
            listener.onSelect(false, true);
        }
        if (id == R.id.f0) {
            listener.onSelect(false, false);
        }
        if (id == R.id.n0) {
            listener.onSelect(true, false);
        }

    }

    @Override
    public void onHide() {
        listener.onDismiss();
        ExcludeDialogRegistry.getInstance().registerDialog(1, "FullDiscountBottomDialog");
    }


    public Listener listener;

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public interface Listener {
        void onSelect(boolean now, boolean jump2Current);

        void onDismiss();

    }

}
