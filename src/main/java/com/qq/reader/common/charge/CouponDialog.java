package com.qq.reader.common.charge;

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

import com.qq.reader.common.monitor.RdmServiceHelper;
import com.qq.reader.common.monitor.v1.ClassifyStatistics;
import com.qq.reader.common.monitor.v1.StatEvent2;
import com.qq.reader.common.utils.DisplayUtils;
import com.qq.reader.core.utils.ActivityUtils2;
import com.qq.reader.core.utils.CommonUtils;
import com.qq.reader.core.utils.ToastUtil;
import com.qq.reader.pay.response.CouponDetail;
import com.qq.reader.profilemodule.R;
import com.qq.reader.view.AlertDialogWrapper;
import com.qq.reader.view.DialogWrapper;
import com.qq.reader.widget.ReaderTextView;
import com.qq.reader.widget.recyclerview.base.BaseQuickAdapter;
import com.qq.reader.widget.recyclerview.base.BaseViewHolder;

import java.util.List;

/**
 * Shows a coupon picker. A selection is handed back as an index into the list passed in, and only
 * when the close button is tapped.
 */
public class CouponDialog {

    public interface OnCouponSelectListener {
        void onSelected(int index);
    }


    public List<CouponDetail> coupons;

    public Activity activity;

    public OnCouponSelectListener listener;

    /**
     * selectedPosition is the index given to the listener. lastSelectedPosition is the row whose
     * check mark must be cleared on the next tap.
     */
    public int selectedPosition;
    public int lastSelectedPosition;

    public CouponDialog(Activity activity, List<CouponDetail> coupons, int selectedPosition, OnCouponSelectListener listener) {
        this.activity = activity;
        this.coupons = coupons;
        this.selectedPosition = selectedPosition;
        this.listener = listener;
    }

    /**
     * Builds the stats id from every non-null coupon, each followed by ";", e.g. "a;b;". Returns
     * "" for a null or empty list.
     */
    public final String joinUniqueIds() {
        String result = "";
        if (coupons != null && !coupons.isEmpty()) {
            for (int i = 0; i < coupons.size(); i++) {
                CouponDetail coupon = coupons.get(i);
                if (coupon != null) {
                    result += coupon.getUnique() + ";";
                }
            }
        }
        return result;
    }

    public void show() {
        // A null or empty list reports nothing and shows nothing, so the listener never fires.
        if (coupons == null || coupons.size() == 0) {
            return;
        }
        new ClassifyStatistics.ClassifyStatisticsBuilder("cash")
                .setPageId("useCoupons")
                .setDataType("coupons")
                .setDataId(joinUniqueIds())
                .setPosition("1")
                .build()
                .report();


        View contentView = View.inflate(activity, R.layout.f, null);
        DialogWrapper dialog = new AlertDialogWrapper.Builder(activity).setTitle("选择优惠券")
                .setView(contentView)
                .setCancelable(true)
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        new StatEvent2.Builder("cash")
                                .setPageId("useCoupons")
                                .setDataType("close")
                                .setDataId(joinUniqueIds())
                                .setPosition("1")
                                .build()
                                .report();
                    }
                }).create();
        CouponAdapter2 couponAdapter = new CouponAdapter2(activity);
        Button btnClose = contentView.findViewById(R.id.W);
        // This button also confirms: it dismisses the dialog and hands back the current selection.
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ActivityUtils2.isActivityInvalid(activity)) {
                    return;
                }
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                if (couponAdapter != null && couponAdapter.getData() != null && !couponAdapter.getData().isEmpty()) {
                    // The listener fires only for an index inside the adapter data. A null coupon
                    // at that index skips the report but still reaches the listener.
                    if (selectedPosition >= 0 && couponAdapter.getData().size() > selectedPosition) {
                        CouponDetail couponDetail = couponAdapter.getData().get(selectedPosition);
                        if (couponDetail != null) {
                            new StatEvent2.Builder("cash")
                                    .setPageId("useCoupons")
                                    .setDataType("confirm")
                                    .setDataId(couponDetail.getUnique())
                                    .setPosition("1")
                                    .build()
                                    .report();
                        }
                        if (listener != null) {
                            listener.onSelected(selectedPosition);
                        }
                    }

                }
            }
        });
        RecyclerView couponRecyclerView = contentView.findViewById(R.id.x3);
        couponRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, int itemPosition, @NonNull RecyclerView parent) {
                super.getItemOffsets(outRect, itemPosition, parent);
                // Adds 8dp above the first row only and 16dp below every row.
                if (itemPosition == 0) {
                    outRect.top = DisplayUtils.dpToPx(contentView.getContext(), 8.0F);
                }
                outRect.bottom = DisplayUtils.dpToPx(contentView.getContext(), 16.0F);
            }
        });
        couponRecyclerView.setLayoutManager(new LinearLayoutManager(activity));
        couponAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                RdmServiceHelper.stat("event_XE250", null);
                // Tapping a disabled coupon keeps the current selection. The gear is in
                // hundredths, so 3000 becomes 30.0 before it is formatted into the toast.
                CouponDetail couponDetail = couponAdapter.getData().get(position);
                if (!couponDetail.isEnable()) {
                    String reachCount = CommonUtils.formatDouble(((double) couponDetail.getGear()) / 100.0D);
                    ToastUtil.showToast(activity, "选择充值" + reachCount + "元档位才可用");
                    return;
                }
                new StatEvent2.Builder("cash")
                        .setPageId("useCoupons")
                        .setDataType("coupons")
                        .setDataId(couponDetail.getUnique())
                        .setPosition("1")
                        .build()
                        .report();
                couponAdapter.setSelectedPos(position);
                // Both rows are rebound, so the old check mark disappears as the new one appears.
                couponAdapter.notifyItemChanged(position);
                couponAdapter.notifyItemChanged(lastSelectedPosition);
                lastSelectedPosition = position;
                selectedPosition = position;
            }
        });
        // Data and selection are set before the adapter is attached, so the first bind already
        // shows the check mark.
        couponAdapter.setNewData(coupons);
        couponAdapter.setSelectedPos(selectedPosition);
        couponRecyclerView.setAdapter(couponAdapter);
        couponRecyclerView.scrollToPosition(selectedPosition);
        dialog.show();
        // Set after the dialog opens, so the first tap clears the row that started out selected.
        lastSelectedPosition = selectedPosition;
        RdmServiceHelper.stat("event_XE251", null);
    }

    public static class CouponAdapter2 extends BaseQuickAdapter<CouponDetail, BaseViewHolder> {
        public Context context;

        /**
         * -1 means no row is checked.
         */
        public int selectedPos = 0;

        public CouponAdapter2(Context context) {
            super(R.layout.o);
            this.context = context;
        }

        @Override
        public void convert(BaseViewHolder helper, int position) {
            View couponTypeView = helper.getView(R.id.T1);
            ReaderTextView couponValue = helper.getView(R.id.d5);
            ReaderTextView couponCondition = helper.getView(R.id.Y3);
            View gearContainer = helper.getView(R.id.d2);
            ReaderTextView couponExplain = helper.getView(R.id.U4);
            ReaderTextView valueTv = helper.getView(R.id.e5);
            ImageView checkIV = helper.getView(R.id.C1);
            TextView instructionTv = helper.getView(R.id.M4);
            ImageView arrowIv = helper.getView(R.id.B1);
            View instructionView = helper.getView(R.id.c2);
            RelativeLayout itemLayout = helper.getView(R.id.n3);
            CouponDetail couponDetail = data.get(position);
            // kind 101 is a book voucher coupon, the others are discount coupons
            if (couponDetail.getKind() == 101) {
                couponValue.setVisibility(View.VISIBLE);
                // For book vouchers the value is a plain count, not hundredths.
                couponValue.setText("" + couponDetail.getValue());
                couponCondition.setText("书券");
                gearContainer.setVisibility(View.GONE);
                couponTypeView.setBackgroundResource(R.drawable.r);
            } else {
                couponValue.setVisibility(View.GONE);
                gearContainer.setVisibility(View.VISIBLE);
                // Gear and value are in hundredths here, e.g. a value of 500 becomes 5.0 before
                // formatting.
                String conditionValue = CommonUtils.formatDouble(((double) couponDetail.getGear()) / 100.0D);
                String value = CommonUtils.formatDouble(((double) couponDetail.getValue()) / 100.0D);
                couponCondition.setText("满" + conditionValue + "元可用");
                valueTv.setText(value);
                couponTypeView.setBackgroundResource(R.drawable.s);
            }
            instructionTv.setText(couponDetail.getInstruction());
            instructionView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (instructionTv.getVisibility() == View.VISIBLE) {
                        arrowIv.setBackgroundResource(R.drawable.u);
                        instructionTv.setVisibility(View.GONE);
                    } else {
                        arrowIv.setBackgroundResource(R.drawable.t);
                        instructionTv.setVisibility(View.VISIBLE);
                    }
                }
            });
            ReaderTextView date = helper.getView(R.id.r4);
            date.setText("有效期至" + couponDetail.getEndDate());
            String conditionValue = CommonUtils.formatDouble(((double) couponDetail.getGear()) / 100.0D);
            String value = CommonUtils.formatDouble(((double) couponDetail.getValue()) / 100.0D);
            if (couponDetail.getKind() == 101) {
                // The gear is converted from hundredths, but the voucher amount stays a raw count.
                couponExplain.setText("充" + conditionValue + "元送" + couponDetail.getValue() + "书券");
            } else {
                couponExplain.setText("充值满" + conditionValue + "元减" + value + "元");
            }
            boolean isSelected = selectedPos != -1 && selectedPos == position;
            if (isSelected) {
                itemLayout.setSelected(true);
                checkIV.setVisibility(View.VISIBLE);
            } else {
                itemLayout.setSelected(false);
                checkIV.setVisibility(View.GONE);
            }
            // Fires on every bind, including rebinds from scrolling and from notifyItemChanged.
            RdmServiceHelper.stat("event_XE249", null);
        }

        public void setSelectedPos(int pos) {
            this.selectedPos = pos;
        }
    }

}
