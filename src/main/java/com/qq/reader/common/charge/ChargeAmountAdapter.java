/*
 * Lists charge options, turning each ChargeItem into a coin amount with mixed text sizes, an
 * optional discount label and badge, and a pay-value string. getView recycles rows through a
 * ViewHolder stored as the view tag, formats the item at that position, and routes taps on the pay
 * text to the registered AmountSelectListener. Count and order come straight from the list passed
 * to the constructor, which the adapter keeps and reads on each call.
 */
package com.qq.reader.common.charge;

import android.content.Context;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.qq.reader.common.utils.CommonUtility;
import com.qq.reader.common.utils.AdUtil;
import com.qq.reader.profilemodule.R;

import java.util.List;

import pay.ChargeItem;

public class ChargeAmountAdapter extends BaseAdapter {
    public final Context context;
    public AmountSelectListener listener;
    public final int mode;
    public final List<ChargeItem> items;

    /**
     * Called with the tapped row's position, which is also its index into items.
     */
    public interface AmountSelectListener {
        void onAmountSelected(int index);
    }

    public ChargeAmountAdapter(Context context, List<ChargeItem> list,
                               int mode) {
        this.context = context;
        this.items = list;
        this.mode = mode;
    }

    /**
     * The R.string.H0 suffix is appended to the number, and the two parts are sized separately:
     * the digits with dimen d, the suffix with dimen e. For amount 500 and a two-character suffix
     * the text has length 5, so the digits span 0 to 3 and the suffix spans 3 to 5.
     */
    public static SpannableString formatAmount(Context context, int amount) {
        String text = CommonUtility.getStringById(R.string.H0);
        SpannableString spannableString = new SpannableString(amount + text);
        spannableString.setSpan(new AbsoluteSizeSpan(context.getResources().getDimensionPixelOffset(R.dimen.d)), 0, spannableString
                .length() - text.length(), 33);
        spannableString.setSpan(new AbsoluteSizeSpan(context.getResources().getDimensionPixelOffset(R.dimen.e)), spannableString
                .length() - text.length(), spannableString.length(), 33);
        return spannableString;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A holder is created only for a new row; a recycled row reuses its old holder, so every
        // field below must be set on each bind or stale values remain.
        if (convertView == null) {
            convertView = LayoutInflater.from(this.context).inflate(R.layout.A, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        ChargeItem payItem = (ChargeItem) getItem(position);
        viewHolder.amountText.setText(formatAmount(this.context, payItem.getCoinAmount()));
        // Full price applies when discountType is 1 or discount is 100 or more, because the
        // ternary yields 0 exactly when discountType is 1. The pay value is then coinAmount times
        // 10, so 60 coins gives 600.
        if ((payItem.getDiscountType() == 1 ? 0 : 1) == 0 || payItem.getDiscount() >= 100) {
            if (payItem.hasBadge()) {
                viewHolder.discountText.setText(this.context.getString(R.string.F));
                viewHolder.discountText.setVisibility(0);
                viewHolder.badgeIcon.setVisibility(0);
            } else {
                viewHolder.discountText.setVisibility(8);
                viewHolder.badgeIcon.setVisibility(8);
            }
            viewHolder.payText.setText(AdUtil.makePayValueString(this.context, payItem
                    .getCoinAmount() * 10));
        } else {
            // The discount is in tenths. 80 shows as 8 with the E suffix, and 100 coins pay
            // 100*80/10 = 800 in exact integer math; 85 shows as 8.5 and pays 8500/10.0 = 850.0.
            // At discount 100 both paths would give the full-price value.
            if (payItem.getDiscount() % 10 == 0) {
                viewHolder.discountText.setText((payItem.getDiscount() / 10) + this.context.getString(R.string.E));
                viewHolder.payText.setText(AdUtil.makePayValueString(this.context, payItem.getCoinAmount() * payItem.getDiscount() / 10));
            } else {
                viewHolder.discountText.setText((payItem.getDiscount() / 10.0d) + this.context.getString(R.string.E));
                viewHolder.payText.setText(AdUtil.makePayValueString(this.context, (payItem.getCoinAmount() * payItem.getDiscount()) / 10.0d));
            }
            // Discounted rows always show both the label and the badge, whatever hasBadge returns.
            viewHolder.discountText.setVisibility(0);
            viewHolder.badgeIcon.setVisibility(0);
        }
        // A fresh listener is attached on every bind so the captured position matches the row's
        // current item after recycling; with no listener set, taps do nothing.
        viewHolder.payText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onAmountSelected(position);
                }
            }
        });
        return convertView;
    }

    public void setListener(AmountSelectListener listener2) {
        this.listener = listener2;
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public Object getItem(int i) {
        return this.items.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position serves as the id.
        return i;
    }

    /**
     * Holds the row's child views, looked up once when the row is inflated.
     */
    public final class ViewHolder {
        public TextView labelText;
        public TextView amountText;
        public TextView discountText;
        public ImageView iconView;
        public ImageView badgeIcon;
        public TextView payText;

        public ViewHolder(View view) {
            this.iconView = (ImageView) view.findViewById(R.id.o2);
            // The icon is made visible once, at inflation; getView never changes it afterwards.
            this.iconView.setVisibility(View.VISIBLE);
            this.amountText = (TextView) view.findViewById(R.id.E2);
            this.labelText = (TextView) view.findViewById(R.id.D2);
            this.discountText = (TextView) view.findViewById(R.id.C2);
            this.payText = (TextView) view.findViewById(R.id.F2);
            this.badgeIcon = (ImageView) view.findViewById(R.id.i3);
        }
    }
}
