package app.readtask;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.qq.reader.talmero.R;
import com.qq.reader.view.ReaderBottomSheetDialog;

/**
 * The chapter charge remind of the reader page: the charge price and the coupons it brings, a
 * charge button and a cancel button (tv_chapter_buy_btn, tv_chapter_cancel_btn) that go to one
 * listener.
 */
public class ReaderSubMenu extends ReaderBottomSheetDialog {
    private final View buyButton;
    private final View cancelButton;

    public ReaderSubMenu(Activity activity, int price, int rewardCount, int rewardThreshold) {
        super(activity, R.style.VIPBottomSheetDialog);
        View view = LayoutInflater.from(activity).inflate(R.layout.read_charge_remind_dialog, null);
        ((TextView) view.findViewById(R.id.tv_charge_remind)).setText(
                String.format("充值%d书币，送%d书券，可解锁%d章", price, rewardCount, rewardThreshold));
        buyButton = view.findViewById(R.id.tv_chapter_buy_btn);
        cancelButton = view.findViewById(R.id.tv_chapter_cancel_btn);
        setContentView(view);
    }

    public void setOnButtonClickListener(View.OnClickListener listener) {
        buyButton.setOnClickListener(listener);
        cancelButton.setOnClickListener(listener);
    }
}
