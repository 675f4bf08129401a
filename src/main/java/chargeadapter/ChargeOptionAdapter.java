/*
 * Feeds the top-up grid: each cell shows an option's coin amount, its price and the first gift's
 * bonus, and the selected option is drawn highlighted. setExtraConfig stores a preset position
 * that initData applies, so setExtraConfig has to come first. initData then takes the first
 * selected option as the default position and the selected amount. getProductType later matches
 * that amount to find the product type for the order.
 */
package chargeadapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.qq.reader.profilemodule.R;

import java.util.List;

import chargemodel.ChargeGift;
import chargemodel.ChargeOption;

/**
 * 充值页的档位网格：每格显示书币数、价格和赠送，选中的档位高亮。
 */
public class ChargeOptionAdapter extends BaseAdapter {

    private final Context context;
    private final List<ChargeOption> options;
    private final boolean showGift;
    /**
     * -1 means no preset; initData applies only values inside 0..size-1, so an out-of-range preset
     * is ignored the same way.
     */
    private int presetPosition = -1;
    /**
     * Amount of the chosen option and the key getProductType searches by; 0 until initData finds a
     * selected option or setSelectedAmount sets it.
     */
    private int selectedAmount;
    /**
     * Index of the first selected option found by initData; stays 0 when none is selected.
     */
    private int defaultPosition;

    public ChargeOptionAdapter(Context context, List<ChargeOption> options, Handler handler, boolean showGift) {
        this.context = context;
        this.options = options;
        this.showGift = showGift;
    }

    /**
     * 服务端指定的默认档位序号，-1 为不指定
     */
    public void setExtraConfig(int presetPosition) {
        this.presetPosition = presetPosition;
    }

    /**
     * 按指定的默认档位选中；没有指定时保留服务端标记的选中档位
     */
    public void initData() {
        // A valid preset overrides the server's default flags, e.g. preset 2 on four options
        // leaves only option 2 selected.
        if (presetPosition >= 0 && presetPosition < options.size()) {
            for (int i = 0; i < options.size(); i++) {
                options.get(i).setSelected(i == presetPosition);
            }
        }
        // Takes the first selected option only, so when several were flagged as default the
        // earliest wins; with none flagged, both fields keep their previous values.
        for (int i = 0; i < options.size(); i++) {
            if (options.get(i).isSelected()) {
                defaultPosition = i;
                selectedAmount = options.get(i).getAmount();
                break;
            }
        }
    }

    public int getSelectedAmount() {
        return selectedAmount;
    }

    /**
     * Changes only the amount getProductType looks up; the options' selected flags, and so the
     * highlighted cell, stay as they are.
     */
    public void setSelectedAmount(int amount) {
        this.selectedAmount = amount;
    }

    /**
     * 选中档位的商品样式（下单参数）
     */
    public String getProductType() {
        // Matches by amount rather than by position, so two options of the same amount give the
        // first one's product type; no match gives an empty string.
        for (ChargeOption option : options) {
            if (option.getAmount() == selectedAmount) {
                return option.getProductType();
            }
        }
        return "";
    }

    public int getDefaultPosition() {
        return defaultPosition;
    }

    /**
     * Clears the very list passed to the constructor, so the caller's list is emptied too, then
     * redraws the now empty grid.
     */
    public void release() {
        options.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return options.size();
    }

    @Override
    public ChargeOption getItem(int position) {
        return options.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses the recycled cell when one is given; every label and the background are set again
        // below, so nothing from its previous option shows through.
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.account_charge_option_item, parent, false);
        ChargeOption option = options.get(position);
        TextView amount = view.findViewById(R.id.account_charge_option_amount);
        TextView price = view.findViewById(R.id.account_charge_option_price);
        TextView gift = view.findViewById(R.id.account_charge_option_gift);
        amount.setText(context.getString(R.string.account_charge_option_amount, option.getAmount()));
        // The price is the amount divided by 100, e.g. 600 coins give 6.0 for the format string.
        price.setText(context.getString(R.string.account_charge_option_price, option.getAmount() / 100.0));
        List<ChargeGift> gifts = option.getGifts();
        // Only the first gift is shown, and only when gifts are enabled and its bonus is positive;
        // otherwise the label is hidden, so a recycled cell loses its old gift.
        if (showGift && !gifts.isEmpty() && gifts.get(0).getBonus() > 0) {
            gift.setVisibility(View.VISIBLE);
            gift.setText(context.getString(R.string.account_charge_option_gift, gifts.get(0).getBonus()));
        } else {
            gift.setVisibility(View.GONE);
        }
        // The highlight follows the option's selected flag, as set by initData or by whoever
        // updates the options.
        view.setBackgroundResource(option.isSelected() ? R.drawable.account_charge_option_selected : R.drawable.account_charge_option_normal);
        return view;
    }
}
