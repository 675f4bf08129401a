/*
 * Shows a half-screen VIP purchase page with a horizontal row of pay levels. parseIntent reads the
 * source, the book's saving and two ids from the launching intent, and initViews binds the views
 * and picks the footer by source. showMelsaZa then fills the row from the presenter once data
 * arrives. The presenter owns the selected level index: item clicks move the selected flag between
 * beans and write the new index back, and the pay button starts a charge through the presenter.
 * The exits written here share one pair of animations, but only finish() calls setActivityResult()
 * before closing.
 */
package com.qq.reader.module.melsaza;

import vip.VipUtils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.qq.reader.common.bean.BookMelsaZaBean;
import com.qq.reader.common.monitor.RdmServiceHelper;
import com.qq.reader.common.monitor.v1.ClickEvent;
import com.qq.reader.common.monitor.v1.ExposureEvent;
import com.blankj.utilcode.util.SpanUtils;
import com.qq.reader.common.utils.DisplayUtils;
import com.qq.reader.common.utils.ChannelChecker;
import com.qq.reader.profilemodule.R;
import com.qq.reader.view.EmptyView;
import com.qq.reader.view.ExcludeDialogRegistry;
import com.qq.reader.widget.ReaderTextView;
import com.qq.reader.widget.recyclerview.base.BaseQuickAdapter;
import com.qq.reader.widget.recyclerview.base.BaseViewHolder;
import com.tencent.mars.xlog.Log;

import app.ad.route.UrlRouter;
import app.numeric.DiscountUtils;

import java.text.NumberFormat;
import java.util.HashMap;
import java.util.Map;

/**
 * 半屏会员支付页
 *
 */
@Route(path = "/profilemodule/melsaZaHalfScreen")
public class BookMonthlyHalfScreenVipActivity extends BaseBookMonthlyActivity {
    public RecyclerView levelRecyclerView;
    public VipLevelAdapter levelAdapter;
    public RelativeLayout outsideLayout;
    public View closeView;
    public ReaderTextView saveTextView;
    public ReaderTextView payButton;
    public ReaderTextView rightsTextView;
    /**
     * Amount the reader saves on this book, read from the "save" extra; it is 0 when the extra is
     * absent, which hides the savings line.
     */
    public double saveAmount;
    public ReaderTextView agreementTextView;
    public ReaderTextView otherUnlockTextView;
    public View defaultFooterView;

    /**
     * Runs when the pay dialog closes. It sets the result from VipUtils.getResultCode(this, 0) and
     * calls super.finish(), skipping this class's finish() and its setActivityResult() call.
     */
    private void finishFromDialog() {
        setResult(VipUtils.getResultCode(this, 0));
        super.finish();//直接关闭，不调用 setActivityResult()
        overridePendingTransition(R.anim.a, R.anim.c);
    }


    @Override
    public void showMelsaZa(BookMelsaZaBean model) {
        // The content is hidden first and shown again for a non-null model. A null model shows only the retry view.
        contentView.setVisibility(View.GONE);
        if (model == null) {
            showRetryView();
        } else {
            contentView.setVisibility(View.VISIBLE);
            // Replaces the list data with the presenter's current pay levels; the model itself is
            // read only for the null check above.
            refreshLevels();
            //本书立省金额
            if (saveAmount > 0) {
                // saveAmount is appended as a double, so 3.5 shows as "开通会员本书立省 3.5 元" and a whole
                // amount such as 3 shows as "3.0"; only the number and its trailing space are red.
                SpanUtils.with(saveTextView).append("开通会员本书立省 ").append(saveAmount + " ").setForegroundColor(Color.RED).append("元").create();
            } else {
                // This method never makes the line visible again, even if a later call sees a
                // positive amount.
                saveTextView.setVisibility(View.GONE);
            }
        }
    }


    @Override
    public void finish() {
        // Sets the result before closing; the dialog-close and other-unlock exits bypass this by
        // calling super.finish() themselves.
        setActivityResult();
        super.finish();
        overridePendingTransition(R.anim.a, R.anim.c);
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void parseIntent(Intent data, boolean isNewIntent) {
        // fromType is fixed for this page whatever the intent holds.
        fromType = 2;
        // Extras come from getIntent(), not from the data argument. "from" decides isVipSource(),
        // while "bid" feeds refererPage and "chapterId" feeds bookId for the stats events.
        fromSource = getIntent().getStringExtra("from");
        saveAmount = getIntent().getDoubleExtra("save", 0);
        refererPage = getIntent().getStringExtra("bid");
        bookId = getIntent().getStringExtra("chapterId");
    }

    @Override
    public void initViews() {
        levelRecyclerView = findViewById(R.id.A3);
        contentView = findViewById(R.id.g2);
        emptyView = (EmptyView) findViewById(R.id.S0);

        findViewById(R.id.N1).setOnClickListener(v -> onTopClick(v));
        findViewById(R.id.m3).setOnClickListener(v -> onMiddleClick(v));
        findViewById(R.id.V1).setOnClickListener(v -> onBottomClick(v));

        outsideLayout = (RelativeLayout) findViewById(R.id.t3);
        outsideLayout.setOnClickListener(this);
        closeView = findViewById(R.id.w1);
        closeView.setVisibility(View.VISIBLE);
        closeView.setOnClickListener(this);

        saveTextView = (ReaderTextView) findViewById(R.id.N4);
        payButton = (ReaderTextView) findViewById(R.id.E4);
        payButton.setOnClickListener(this);
        rightsTextView = (ReaderTextView) findViewById(R.id.m5);
        rightsTextView.setOnClickListener(this);

        agreementTextView = (ReaderTextView) findViewById(R.id.F4);
        otherUnlockTextView = (ReaderTextView) findViewById(R.id.G4);
        defaultFooterView = findViewById(R.id.U1);
        otherUnlockTextView.setOnClickListener(this);
        agreementTextView.setOnClickListener(this);
        findViewById(R.id.f5).setOnClickListener(this);

        levelAdapter = new VipLevelAdapter();
        levelRecyclerView.setAdapter(levelAdapter);
        // Only the left side gets 24dp padding; the right edge comes from each item's 8dp right
        // offset in OneLineItemDecoration.
        int paddingLeftRight = DisplayUtils.dpToPx(this, 24);
        boolean isVipSource = isVipSource();
        // Sources "10" and "9" replace the default footer with the agreement text and the
        // other-unlock entry, and report an exposure for that entry on each initViews call.
        if (isVipSource) {
            otherUnlockTextView.setVisibility(View.VISIBLE);
            new ExposureEvent.Builder("reading").setBid(String.valueOf(refererPage)).setPageName("openVIP").
                    setColumnId("OtherUnlock").setChapterId(bookId).build().report();
            agreementTextView.setVisibility(View.VISIBLE);
            defaultFooterView.setVisibility(View.GONE);
        } else {
            otherUnlockTextView.setVisibility(View.GONE);
            agreementTextView.setVisibility(View.GONE);
            defaultFooterView.setVisibility(View.VISIBLE);
        }
        levelRecyclerView.setPadding(paddingLeftRight, 0, 0, 0);
        // A one-span GridLayoutManager turned horizontal lays the levels out as a single scrolling
        // row.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 1);
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        levelRecyclerView.addItemDecoration(new OneLineItemDecoration(this));
        levelRecyclerView.setLayoutManager(layoutManager);
        // With nested scrolling off, the row does not dispatch nested scroll events to a scrolling
        // parent.
        levelRecyclerView.setNestedScrollingEnabled(false);

        levelAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Tapping the level that is already selected does nothing, so no stats are sent
                // for it.
                if (presenter.getSelectedIndex() == position) {
                    return;
                }
                // The old item is fetched by the presenter's index with no bounds check, so that
                // index must be a valid position in the adapter data. Only the two affected rows
                // are rebound.
                int preSelectedIndex = presenter.getSelectedIndex();
                levelAdapter.getData().get(preSelectedIndex).setSelected(false);
                levelAdapter.getData().get(position).setSelected(true);
                levelAdapter.notifyItemChanged(preSelectedIndex);
                levelAdapter.notifyItemChanged(position);

                // Writes the index back to the presenter, which holds the selection that later
                // taps compare against.
                presenter.setSelectedIndex(position);

                BookMelsaZaBean.PayLevelBean obj = levelAdapter.getData().get(position);
                // A non-auto-deduct level reports its month count in "ext" (a 3-month level sends
                // ext="3"); an auto-deduct level reports a separate event with no parameters.
                if (obj.getAutoDeduct() == 0) {
                    HashMap<String, String> param = new HashMap<>();
                    param.put("ext", "" + obj.getMonth());
                    RdmServiceHelper.stat("event_XE203", param);
                } else {
                    RdmServiceHelper.stat("event_XE204", null);
                }

                if (levelAdapter.getData() != null && levelAdapter.getData().get(position) != null) {
                    new ClickEvent.Builder("cash").setDid(String.valueOf(levelAdapter.getData().get(position).getShowprice())).setPageName("openVIP").setColumnId("vipCashHalf").setBid(refererPage).setFrom(fromSource).build().report();
                }
            }
        });

    }

    @Override
    public void onBackEvent() {
        setActivityResult();
        super.onBackEvent();
    }

    @Override
    public void onClick(View v) {
        // Tapping the outside area or the close icon exits through finish().
        if (v.getId() == R.id.t3 || v.getId() == R.id.w1) {
            setActivityResult();
            finish();//销毁页面
        } else if (v.getId() == R.id.E4) {
            // Each pay tap reports XE213 or XE214 by VIP status, with "from" and, when a level is
            // selected, its shown price as "did". startGoldCharge(false) is called whether or not
            // a level is selected.
            Map<String, String> extMap = getReportParams();
            BookMelsaZaBean.PayLevelBean selectLevel = presenter.getSelectedPayLevel();
            if (selectLevel != null) {
                extMap.put("did", String.valueOf(selectLevel.getShowprice()));
                new  ClickEvent.Builder("cash").setDid(String.valueOf(selectLevel.getShowprice())).setPageName("openVIP").setColumnId("vipCashHalfConfirm").setBid(refererPage).setFrom(fromSource).build().report();
            }
            if (presenter.isVip()) {
                RdmServiceHelper.stat("event_XE214", extMap);
            } else {
                RdmServiceHelper.stat("event_XE213", extMap);
            }
            presenter.startGoldCharge(false);
        } else if (v.getId() == R.id.m5) {
            // Opens the native rights page on its first tab and first book entry with viptype 0,
            // under the channel's unified scheme.
            UrlRouter.openUrl(this, ChannelChecker.getUniteScheme() + "nativepage/jalteza/rights?tabIndex=0&bookIndex=0&viptype=0");
        } else if (v.getId() == R.id.f5 || v.getId() == R.id.F4) {
            // The footer link and the agreement text open the same membership agreement page.
            UrlRouter.openUrl(this, "ucvip://vip.bookstore.com?html=https://vip.example/vip/vip_payingAgreements.html?contractDetail=MemberArgreement&isTranslucentBar=false");
        } else if (v.getId() == R.id.G4) {
            new ClickEvent.Builder("reading").setBid(String.valueOf(refererPage)).setPageName("openVIP").
                    setColumnId("OtherUnlock").setChapterId(bookId).build().report();
            // The caller receives the flag "show_other_unlock_way_from_vip" with the code from
            // getResultCode().
            Intent intent = new Intent();
            intent.putExtra("show_other_unlock_way_from_vip", true);
            setResult(getResultCode(), intent);
            super.finish();//直接关闭，不调用 setActivityResult()
            overridePendingTransition(R.anim.a, R.anim.c);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("BookMelsaZa", "from=" + fromSource);
        RdmServiceHelper.stat("event_XE202", null);
        // The window fills the screen but FLAG_FULLSCREEN is cleared, so the status bar stays
        // visible while the navigation bar is hidden. Immersive-sticky lets a swipe show the bar
        // briefly without clearing the hide flag.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.flags = lp.flags & ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setAttributes(lp);
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        new ExposureEvent.Builder("cash").setPageName("openVIP").setColumnId("vipCashHalf").setBid(refererPage).setFrom(fromSource).build().report();
        // For VIP sources the page is marked shown in ExcludeDialogRegistry under 1 here, and
        // registered again in onDestroy. Both calls use the same isVipSource() check, and
        // fromSource is set only in parseIntent.
        if (isVipSource()) {
            ExcludeDialogRegistry.getInstance().markDialogShown(1, "BookMonthlyHalfScreenVipActivity");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (isVipSource()) {
            ExcludeDialogRegistry.getInstance().registerDialog(1, "BookMonthlyHalfScreenVipActivity");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reapplied on each resume so the navigation bar is hidden again whenever the page returns
        // to the foreground.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    @Override
    public int getImmerseMode() {
        return -1;
    }

    @Override
    public Map<String, String> getReportParams() {
        // The map never holds null, because a missing "from" becomes an empty string. A fresh map
        // is built on each call, so onClick can add "did" to it.
        Map<String, String> params = new HashMap<>();
        String from = fromSource;
        params.put("from", from == null ? "" : from);
        return params;
    }

    @Override
    public void showFragmentDialog(int id, Bundle arguments) {
        super.showFragmentDialog(id, arguments);
        // Only dialog 702 gets the close hook; closing it ends the page through finishFromDialog()
        // rather than finish().
        if (id == 702) {
            if (mDialog != null) {
                mDialog.setOnCloseListener(() -> {
                    finishFromDialog();
                });
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.h;
    }

    @Override
    public boolean isLayoutFillWindow() {
        return false;
    }


    /**
     * Spaces a two-column grid. Even positions get 4dp on the right and odd ones 4dp on the left,
     * so neighbouring cells sit 8dp apart, and every row gets 8dp below. A view with no adapter
     * position gives -1, and since -1 % 2 is -1 in Java it falls to default and gets only the
     * bottom offset.
     */
    public static class InnerItemDecoration extends RecyclerView.ItemDecoration {
        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            int adapterPosition = parent.getChildAdapterPosition(view);
            switch (adapterPosition % 2) {
                case 0:
                    outRect.right = DisplayUtils.dpToPx(view.getContext(), 4);
                    break;
                case 1:
                    outRect.left = DisplayUtils.dpToPx(view.getContext(), 4);
                    break;
                default:
            }
            outRect.bottom = DisplayUtils.dpToPx(view.getContext(), 8);
        }
    }

    public static class OneLineItemDecoration extends RecyclerView.ItemDecoration {

        public final int spacing;

        /**
         * spacing is the width left after two side paddings and three item widths. On a 360dp
         * screen in a partner channel that is 360 - 24*2 - 94*3 = 30dp; otherwise 360 - 16*2 -
         * 99*3 = 31dp. A narrow screen can make it negative.
         */
        public OneLineItemDecoration(Context context) {
            final int screenWidth = DisplayUtils.getScreenWidth(context);
            final int paddingLR = DisplayUtils.dpToPx(context, ChannelChecker.isPartnerChannel() ? 24 : 16) * 2;
            final int childWidth = DisplayUtils.dpToPx(context, ChannelChecker.isPartnerChannel() ? 94 : 99) * 3;
            spacing = screenWidth - paddingLR - childWidth;
        }

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            int adapterPosition = parent.getChildAdapterPosition(view);
            // Every item, the last one included, gets 8dp on the right and 8dp below.
            if (parent.getAdapter() != null && parent.getAdapter().getItemCount() == (adapterPosition + 1)) {
                outRect.right = DisplayUtils.dpToPx(view.getContext(), 8);
            } else {
                outRect.right = DisplayUtils.dpToPx(view.getContext(), 8);
            }
            outRect.bottom = DisplayUtils.dpToPx(view.getContext(), 8);
        }

    }

    /**
     * Binds one PayLevelBean per cell. The selected look comes from the bean's own flag, which the
     * activity's item-click listener flips.
     */
    public static class VipLevelAdapter extends BaseQuickAdapter<BookMelsaZaBean.PayLevelBean, BaseViewHolder> {
        public VipLevelAdapter() {
            super(R.layout.i);
        }

        @Override
        public void convert(BaseViewHolder helper, int position) {
            BookMelsaZaBean.PayLevelBean item = mData.get(position);
            helper.getView(R.id.R1).setSelected(item.isSelected());
            helper.setText(R.id.a5, item.getShowTitle());
            bindPriceViews(helper, item);
            if (!TextUtils.isEmpty(item.getActivityText())) {
                helper.setText(R.id.Z4, item.getActivityText());
                helper.setVisible(R.id.Z4, true);
            } else {
                helper.setVisible(R.id.Z4, false);
            }

            // The label is hidden when getLevelDescription returns an empty string, for example
            // for a non-first, non-auto-deduct level with discount 0 or 100.
            if (!TextUtils.isEmpty(getLevelDescription(item))) {
                helper.setVisible(R.id.K4, true);
                helper.setText(R.id.K4, getLevelDescription(item));
            } else {
                helper.setVisible(R.id.K4, false);
            }
        }

        public final void bindPriceViews(BaseViewHolder helper, BookMelsaZaBean.PayLevelBean item) {
            // The price uses the device locale's number format, so 1234.5 becomes "1,234.5" in an
            // English locale.
            String price = NumberFormat.getNumberInstance().format(item.getShowprice());
            SpanUtils.with((TextView) helper.getView(R.id.b5))
                    .append(price)
                    .create();
            // The struck-through original amount appears only for a valid discount percent.
            // Otherwise the view is overwritten with empty text, so a reused cell shows no stale
            // amount.
            if (DiscountUtils.isValidPercent(item.getDiscount())) {
                SpanUtils.with((TextView) helper.getView(R.id.Y4))
                        .append(item.getAmount() + "元")
                        .setStrikethrough()
                        .create();
            } else {
                SpanUtils.with((TextView) helper.getView(R.id.Y4))
                        .append("")
                        .setStrikethrough()
                        .create();
            }
        }

        /**
         * Checks run in order. A first level shows its own desc, an auto-deduct level shows a
         * fixed string, and otherwise only discounts strictly between 0 and 100 are formatted. For
         * example, 80 goes to DiscountUtils.formatDiscount(80), while 0 or 100 gives "".
         */
        public final String getLevelDescription(BookMelsaZaBean.PayLevelBean payLevelBean) {
            if (payLevelBean.isFirstVipLevel()) {
                return payLevelBean.getDesc();
            }

            if (payLevelBean.getAutoDeduct() == 1) {
                return mContext.getString(R.string.e1);
            }

            int discount = payLevelBean.getDiscount();
            if (discount <= 0 || discount >= 100) return "";

            return DiscountUtils.formatDiscount(discount);
        }
    }

    public static void onTopClick(View v) {
    }

    public static void onMiddleClick(View v) {
    }

    public static void onBottomClick(View v) {
    }

    public final boolean isVipSource() {
        // Null-safe: a missing "from" extra counts as not a VIP source.
        return "10".equals(fromSource) || "9".equals(fromSource);
    }

    /**
     * Needs levelAdapter from initViews; showMelsaZa calls this for each non-null model.
     */
    public final void refreshLevels() {
        levelAdapter.setNewData(presenter.getPayLevels());
    }

}
