/*
 * Shows a dialog listing coupons, lets the user pick or unpick one, and reports the choice through
 * SelectListener when the confirm button is pressed. showDialog builds a fresh dialog and
 * CouponAdapter2 on each call, while the selection state lives in this object's fields, so it
 * carries across repeated calls. Item clicks update selectedIndex, previousPosition and
 * selectionToggled and repaint the affected rows; confirmSelection reads the same fields to decide
 * which index goes to the listener. Exposure, clicks, confirm and close each send a statistics
 * event tagged with source.
 */
package com.qq.reader.view;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.qq.reader.bookhandle.R;
import com.qq.reader.common.monitor.RdmServiceHelper;
import com.qq.reader.common.monitor.v1.ClickEvent.StatEventBuilder;
import com.qq.reader.common.monitor.v1.ExposureEvent;
import com.qq.reader.common.utils.DisplayUtils;
import com.qq.reader.core.utils.ActivityUtils2;
import com.qq.reader.pay.response.CouponDetail;
import com.qq.reader.widget.ReaderTextView;
import com.qq.reader.widget.recyclerview.base.BaseQuickAdapter;
import com.qq.reader.widget.recyclerview.base.BaseViewHolder;

import java.util.List;

public class CouponDialog {

    public Activity activity;
    public List<CouponDetail> coupons;
    /**
     * Index into coupons of the current choice; it is also the row scrolled to and highlighted
     * when the dialog opens.
     */
    public int selectedIndex;
    public SelectListener listener;
    /**
     * Row that was touched before the latest click; it is repainted on the next click so its old
     * highlight is cleared.
     */
    public int previousPosition;
    /**
     * False only after the picked row was tapped again to unpick it; confirm then reports -1 and
     * resets this to true.
     */
    public boolean selectionToggled = true;
    /**
     * Tag attached to every statistics event; it stays null until setSource is called.
     */
    public String source;

    public CouponDialog(
            Activity activity,
            List<CouponDetail> coupons,
            int selectedIndex,
            SelectListener listener) {

        this.activity = activity;
        this.coupons = coupons;
        this.selectedIndex = selectedIndex;
        this.listener = listener;
    }

    private void reportClose(DialogInterface dialog) {
        new StatEventBuilder("cash")
                .setPageName("useCoupons")
                .setElementId("close")
                .setSource(source)
                .build()
                .report();
    }

    /**
     * Dismisses the dialog first and then reports the chosen index. It does nothing while the
     * activity is finishing. If selectedIndex is negative or past the end of the adapter data, the
     * dialog closes without the listener being called.
     */
    private void confirmSelection(DialogWrapper dialog, CouponAdapter2 adapter, View view) {
        if (ActivityUtils2.isActivityFinishing(activity)) {
            return;
        }
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }

        if (adapter != null && adapter.getData() != null && !adapter.getData().isEmpty() && selectedIndex >= 0) {
            if (adapter.getData().size() > selectedIndex) {
                CouponDetail item = adapter.getData().get(selectedIndex);
                if (item != null) {
                    new StatEventBuilder("cash")
                            .setPageName("useCoupons")
                            .setElementId("confirm")
                            .setSource(source)
                            .setItemId(item.getUnique())
                            .build()
                            .report();
                }

                if (listener != null) {
                    // Example: with selectedIndex 2, tapping item 2 again leaves selectionToggled
                    // false, so the listener receives -1 instead of 2.
                    if (!selectionToggled) {
                        selectedIndex = -1;
                    }
                    listener.onSelected(selectedIndex);
                    // Reset so the next showDialog call marks the saved index as picked.
                    selectionToggled = true;
                }
            }
        }
    }

    /**
     * Tapping the picked row again flips it off, and tapping any other row picks that row.
     * Example: with selectedIndex 1 and the toggle true, tapping 1 makes the toggle false; tapping
     * 3 next makes it true again and sets selectedIndex to 3.
     */
    private void onItemClick(
            CouponAdapter2 adapter,
            BaseQuickAdapter baseQuickAdapter,
            View view,
            int position) {

        RdmServiceHelper.stat("event_XE250", null);

        CouponDetail item = adapter.getData().get(position);

        new StatEventBuilder("cash")
                .setPageName("useCoupons")
                .setElementId("coupons")
                .setSource(source)
                .setItemId(item.getUnique())
                .build()
                .report();

        selectionToggled = !selectionToggled;
        adapter.setSelectedPosition(position);
        if (selectedIndex != position) {
            selectionToggled = true;
        }
        // Only the item at the new position gets its selected flag set. The old row still shows as
        // unpicked, because convert also requires selectedPosition to match the row's position.
        adapter.setItemSelected(selectionToggled);
        adapter.notifyItemChanged(position);
        // Repaints the old row so its highlight disappears; when it equals position, the same row
        // is simply refreshed twice.
        adapter.notifyItemChanged(previousPosition);

        previousPosition = position;
        selectedIndex = position;
    }

    /**
     * Joins the unique id of each non-null coupon, each followed by a semicolon, so ids a and b
     * give "a;b;". A null or empty list gives an empty string.
     */
    public final String getCouponIds() {
        String ids = "";
        if (coupons == null || coupons.isEmpty()) {
            return ids;
        }
        for (int i = 0; i < coupons.size(); i++) {
            CouponDetail detail = coupons.get(i);
            if (detail != null) {
                ids = ids + detail.getUnique() + ";";
            }
        }
        return ids;
    }

    /** A coupon was received: the list is shown again as it is now. */
    public void refreshCoupons() {
        showDialog();
    }

    public void showDialog() {
        // Nothing is shown or reported when there are no coupons.
        if (coupons == null || coupons.size() == 0) {
            return;
        }

        new ExposureEvent.Builder("cash")
                .setPageName("useCoupons")
                .setElementId("coupons")
                .setSource(source)
                .setItemId(getCouponIds())
                .build()
                .report();

        View contentView = View.inflate(activity, R.layout.f, null);
        // The dialog is built with its cancelable flag off; if it is cancelled anyway, the cancel
        // listener reports a close event.
        DialogWrapper dialog =
                new AlertDialogWrapper.Builder(activity)
                        .setContentView(contentView)
                        .setIconId(3)
                        .setCancelableFlag(false)
                        .setOnCancelListener2(dialog1 -> reportClose(dialog1))
                        .create2();

        CouponAdapter2 adapter = new CouponAdapter2(activity);

        Button okButton = contentView.findViewById(R.id.A);
        // The lambda captures this call's dialog and adapter, so confirm acts on the dialog it was
        // built with.
        okButton.setOnClickListener(view -> confirmSelection(dialog, adapter, view));
        RecyclerView rv = contentView.findViewById(R.id.d1);
        rv.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, int itemPosition, @NonNull RecyclerView parent) {
                super.getItemOffsets(outRect, itemPosition, parent);
                // Adds 8 dp above the first row only and 16 dp below every row.
                if (itemPosition == 0) {
                    outRect.top = DisplayUtils.dpToPx(contentView.getContext(), 8.0F);
                }
                outRect.bottom = DisplayUtils.dpToPx(contentView.getContext(), 16.0F);
            }
        });

        rv.setLayoutManager(new LinearLayoutManager(activity));
        adapter.setOnItemClickListener(
                (baseQuickAdapter, view, i) ->
                        onItemClick(adapter, baseQuickAdapter, view, i));

        adapter.setNewData(coupons);
        // The position must be set before setItemSelected, which flags the item at that position
        // with the current toggle state.
        adapter.setSelectedPosition(selectedIndex);
        adapter.setItemSelected(selectionToggled);

        rv.setAdapter(adapter);
        rv.scrollToPosition(selectedIndex);

        dialog.show();
        // Seeds previousPosition so the first click also repaints the row that was highlighted
        // when the dialog opened.
        previousPosition = selectedIndex;

        RdmServiceHelper.stat("event_XE251", null);
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public void setSource(String categoryId) {
        this.source = categoryId;
    }

    /**
     * Adapter that draws the coupon rows; a row shows as picked only when it sits at
     * selectedPosition and its own selected flag is set.
     */
    public static class CouponAdapter2 extends BaseQuickAdapter<CouponDetail, BaseViewHolder> {

        public Context context;
        /**
         * Starts at 0, so the first row is the target until the dialog sets the real index; -1
         * means no row is highlighted.
         */
        public int selectedPosition = 0;

        public void setSelectedPosition(int selectedPosition) {
            this.selectedPosition = selectedPosition;
        }

        public CouponAdapter2(Context context) {
            super(R.layout.e);
            this.context = context;
        }

        /**
         * Flips the description between visible and gone and swaps the arrow drawable to match.
         */
        public static void toggleDescription(
                TextView description, ImageView downArrow, View view) {
            if (description.getVisibility() == View.VISIBLE) {
                downArrow.setBackgroundResource(R.drawable.s);
                description.setVisibility(View.GONE);
            } else {
                downArrow.setBackgroundResource(R.drawable.r);
                description.setVisibility(View.VISIBLE);
            }
        }

        public void setItemSelected(boolean selected) {
            // Ignores positions outside the data, including -1, so no item flag changes in that
            // case.
            if (mData == null || selectedPosition <= -1 || selectedPosition >= mData.size()) {
                return;
            }
            CouponDetail item = mData.get(selectedPosition);
            if (item != null) {
                item.setSelected(selected);
            }
        }

        @Override
        public void convert(BaseViewHolder helper, int position) {
            helper.getView(R.id.K0);
            ReaderTextView limitTextView = helper.getView(R.id.S1);
            ReaderTextView batchBuyTextView = helper.getView(R.id.m1);
            View viewBottomSpace = helper.getView(R.id.N0);
            ReaderTextView daytimeTextView = helper.getView(R.id.C1);
            ReaderTextView termTextView = helper.getView(R.id.Q1);
            ReaderTextView moneyTextView = helper.getView(R.id.T1);
            ImageView selectTextView = helper.getView(R.id.t0);
            TextView desTextView = helper.getView(R.id.L1);
            ImageView desImageView = helper.getView(R.id.s0);
            View layoutArrow = helper.getView(R.id.M0);
            RelativeLayout layoutContainer = helper.getView(R.id.b1);
            CouponDetail couponDetail = mData.get(position);
            if (couponDetail != null) {
                long gear = couponDetail.getGear();
                long value = couponDetail.getValue();

                limitTextView.setVisibility(View.GONE);
                batchBuyTextView.setText("批量购买可用");
                moneyTextView.setText(String.valueOf(value));
                viewBottomSpace.setVisibility(View.VISIBLE);

                desTextView.setText(couponDetail.getInstruction());
                // The description starts collapsed on every bind, so a recycled row never keeps an
                // expanded state.
                desTextView.setVisibility(View.GONE);
                layoutArrow.setOnClickListener(view -> toggleDescription(desTextView, desImageView, view));
                daytimeTextView.setText("有效期至" + couponDetail.getEndDate());
                // Example: gear 100 and value 10 give "购买章节满 100 减 10".
                termTextView.setText("购买章节满 " + gear + " 减 " + value);
                boolean selected = selectedPosition != -1 && selectedPosition == position && couponDetail.isSelected();
                if (selected) {
                    layoutContainer.setSelected(true);
                    selectTextView.setVisibility(View.VISIBLE);
                } else {
                    layoutContainer.setSelected(false);
                    selectTextView.setVisibility(View.GONE);
                }

                RdmServiceHelper.stat("event_XE249", null);
            }
        }
    }

    public interface SelectListener {
        void onSelected(int selectedIndex);
    }
}
