/*
 * Drives a VIP monthly-subscription purchase screen: initViews binds the layout and wires
 * listeners, and showMelsaZa fills the header, the price-tier grid, the rights-icon grid and the
 * payment-mode rows from the presenter's data. The selected price tier is shared state between the
 * presenter (via getSelectedIndex and setSelectedIndex) and each PayLevelBean's selected flag, and
 * every refresh method reads that selection back. The chosen payment mode is kept in
 * SettingsStore.UserConfig, so it survives between visits, and the checkboxes mirror it. Paying on
 * an auto-deduct tier is gated by the agreement checkbox, and an unchecked box routes through a
 * confirmation dialog before presenter.startGoldCharge runs.
 */
package com.qq.reader.module.melsaza;

import app.config7.ReaderConfig;
import app.numeric.DiscountUtils;
import registry.ActivityRegistry;
import app.ad.route.ReaderJumpUtil;
import app.ad.route.UrlRouter;
import app.settings.SettingsStore;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.qq.reader.common.bean.BookMelsaZaBean;
import com.qq.reader.common.bean.BookMelsaZaBean.Icon;
import com.qq.reader.common.bean.BookMelsaZaBean.PayLevelBean;
import com.qq.reader.common.monitor.RdmServiceHelper;
import com.qq.reader.common.monitor.v1.ClickEvent;
import com.qq.reader.common.monitor.v1.ExposureEvent;
import com.qq.reader.common.utils.CommonUtility;
import com.qq.reader.common.utils.DisplayUtils;
import com.qq.reader.common.utils.ImageLoader2;
import com.qq.reader.common.utils.NavBarUtil;
import com.qq.reader.common.utils.ScreenModeUtils;
import com.blankj.utilcode.util.SpanUtils;
import com.qq.reader.core.config.AppConstant;
import com.qq.reader.module.bookstore.qnative.model.TitlerControlModel;
import com.qq.reader.mygene.widget.CustomScrollView;
import com.qq.reader.profilemodule.R;
import com.qq.reader.view.AlertDialogWrapper;
import com.qq.reader.widget.ReaderActionBar;
import com.qq.reader.widget.ReaderCheckBox;
import com.qq.reader.widget.ReaderTextView;
import com.qq.reader.widget.StateChangeTitler;
import com.qq.reader.widget.UserCircleImageView;
import com.qq.reader.widget.recyclerview.base.BaseQuickAdapter;
import com.qq.reader.widget.recyclerview.base.BaseViewHolder;
import com.tencent.mars.xlog.Log;
import com.tencent.widget.GridAverageGapFixedWidthItemDecoration;

import java.text.NumberFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import report.ClickReporter;
import eventdata.ChannelEventData;

/**
 * 新版包月页
 */
@Route(path = "/profilemodule/melsaZaNew")
public class VipActivity extends BaseBookMonthlyActivity {
    /**
     * Header bar whose style follows the scroll offset of scrollView; both are bound in
     * initTitler, which must run before any other view setup that touches them.
     */
    public StateChangeTitler titler;
    public CustomScrollView scrollView;

    public UserCircleImageView avatarView;
    public ImageView vipBadge;
    public View renewView;

    /**
     * Header headline and subline; showMelsaZa fills them with either the member-expiry text or
     * the join prompt.
     */
    public TextView vipTitleText, vipSubtitleText;

    public Button payButton;

    /**
     * Grid of price tiers, backed by levelAdapter; its column count is reset on rotation by
     * setLevelColumns.
     */
    public RecyclerView levelRecycler;
    public RecyclerView rightsRecycler;
    public TextView nextMonthPriceText;
    public ReaderTextView explainText;

    /**
     * Two mutually exclusive payment-mode rows; tapping a row persists the mode as 0 (no deduct)
     * or 1 (auto deduct) and checks only that row's box.
     */
    public View noDeductRow;
    public View autoDeductRow;
    public ReaderCheckBox noDeductCheckBox;
    public ReaderCheckBox autoDeductCheckBox;
    public TextView agreementText;
    public ReaderCheckBox agreementCheckBox;
    /**
     * Shown only when the selected tier has getAutoDeduct() == 1; see updateAutoDeductView.
     */
    public View autoDeductHint;
    public VipLevelAdapter levelAdapter;
    public VipRightsAdapter rightsAdapter;
    /**
     * 标题栏透明切换变量
     */
    public boolean darkStatusBar = true;
    /**
     * Amount passed in the launch intent; when non-empty, updatePayLevels asks the presenter to
     * select the tier that matches it.
     */
    public String ywAmount;

    /**
     * 已保存的支付方式；未保存时取配置值并保存，配置为 -1 时取 0
     *
     * @return 支付方式对应的整型数字
     */
    public static int getPayType() {
        // Reads the saved mode first, so the config value is consulted only once per user.
        // Example: nothing saved and config returns 1, so 1 is saved and returned; config returns
        // -1, so 0 is returned and nothing is saved, and the config is read again next time.
        int payType;
        if (SettingsStore.UserConfig.hasPayChannelType()) {
            payType = SettingsStore.UserConfig.getPayChannelType();
        } else {
            payType = ReaderConfig.getVipChargeChannelType();
            if (-1 != payType) {
                SettingsStore.UserConfig.setPayChannelType(payType);
            } else {
                payType = 0;
            }
        }
        return payType;
    }


    /**
     * Reports "0" as the item state when the agreement box is checked and "1" when it is not, read
     * at the moment the listener runs.
     */
    private void trackAgreementClick(View view) {
        new ClickEvent.Builder("cash").setItemId("agreement_button").setPageName("vipCashFull")
                .setItemState(agreementCheckBox.isChecked() ? "0" : "1").build().report();
    }


    /**
     * Handles every action-bar menu item the same way: it sets the result and closes the screen,
     * and returns true to mark the click as consumed.
     */
    private boolean onActionBarItemClick(ReaderActionBar.ActionBarMenuItem item) {
        setActivityResult();
        finish();
        return true;
    }

    /**
     * Returns null when there is no presenter or no tiers; otherwise the first tier whose selected
     * flag is set. Null entries are skipped, and when none is flagged it falls back to index 0.
     * Example: [A, B*, C] gives B, while [A, B, C] gives A.
     */
    public final PayLevelBean getSelectedPayLevel() {
        if (presenter == null) {
            return null;
        }

        List<PayLevelBean> levels = presenter.getPayLevels();
        if (levels == null || levels.isEmpty()) {
            return null;
        }

        // 默认取第一个
        PayLevelBean selected = levels.get(0);
        // 遍历所有档位，找到 isSelected() == true 的那一个
        for (int i = 0; i < levels.size(); i++) {
            PayLevelBean bean = levels.get(i);
            if (bean != null && bean.isSelected()) {
                selected = bean;
                break;
            }
        }
        return selected;
    }

    /**
     * Binds the scroll view and header together. Each scroll callback forwards the vertical offset
     * t to the titler, and the listener flips darkStatusBar, which onResume later applies to the
     * status bar.
     */
    public final void initTitler() {
        titler = (StateChangeTitler) findViewById(R.id.titler);
        scrollView = findViewById(R.id.scroll_view);
        scrollView.setSmoothScrollingEnabled(true);
        scrollView.setOnScrollListener(new CustomScrollView.OnScrollListener() {
            @Override
            public void onScrolled(int l, int t, int oldl, int oldt) {
                titler.updateScrollY(t);
            }
        });
        // Catches up with any scroll offset that already exists when the listener is attached,
        // because onScrolled fires only on later movement.
        if (scrollView.getScrollY() > 0) {
            titler.updateScrollY(scrollView.getScrollY());
        }
        scrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        getReaderActionBar().setTitle(R.string.vip_book_activity_title);
        titler.setConTrollerModel(new TitlerControlModel(TitlerControlModel.POSITION_Y_MODE,
                0, 32));
        // Header height is the status bar height plus the action bar dimension, so the header can
        // extend under the status bar.
        int height = AppConstant.statusBarHeight + (int) (getResources().getDimension(com.qq.reader.baseui.R.dimen.bookinfo_ab_titler_height));
        titler.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        titler.setStateChangeListener(new StateChangeTitler.StateChangeListener() {
            @Override
            public void onChangeToDefault() {
                titler.setDefaultStyle();
                darkStatusBar = true;
            }

            @Override
            public void onChangeToScrolled() {
                titler.setScrolledStyle();
                darkStatusBar = false;
            }
        });
        // The titler starts in the scrolled style until showMelsaZa switches it to the default
        // style.
        titler.setScrolledStyle();
    }

    /**
     * Shows the auto-deduct hint and logs an exposure only for an auto-deduct tier; a null tier
     * leaves the hint unchanged.
     */
    public final void updateAutoDeductView(PayLevelBean payLevelBean) {
        if (payLevelBean == null) {
            return;
        }
        if (payLevelBean.getAutoDeduct() == 1) {
            autoDeductHint.setVisibility(View.VISIBLE);
            new ExposureEvent.Builder("cash")
                    .setItemId("agreement_button")
                    .setPageName("vipCashFull")
                    .build().report();
        } else {
            autoDeductHint.setVisibility(View.GONE);
        }
    }

    /**
     * Hides the rights grid when the presenter has no icons, so no empty block is shown.
     */
    public final void updateIconList() {
        List<Icon> iconList = presenter.getIcons();
        if (iconList == null || iconList.size() == 0) {
            rightsRecycler.setVisibility(View.GONE);
        } else {
            rightsRecycler.setVisibility(View.VISIBLE);
            rightsAdapter.setNewData(iconList);
        }
    }

    /**
     * Uses the same selection rule as getSelectedPayLevel (first flagged tier, else index 0) to
     * format the button price with the locale number format. Example: a show price of 1200 becomes
     * "1,200" in an English locale. It then syncs the auto-deduct hint to that tier.
     */
    public final void refreshPriceButton() {
        if (presenter == null) return;

        List<PayLevelBean> levels = presenter.getPayLevels();
        if (levels == null || levels.isEmpty()) {
            return;
        }
        // 默认选第一项
        PayLevelBean payLevelBean = levels.get(0);
        for (int i = 0; i < levels.size(); i++) {
            PayLevelBean level = levels.get(i);
            if (level != null && level.isSelected()) {
                payLevelBean = level;
                break;
            }
        }
        String showPrice = NumberFormat.getNumberInstance().format(payLevelBean.getShowprice());
        payButton.setText(getString(R.string.vip_button_pay_now, showPrice));

        updateAutoDeductView(payLevelBean);
    }

    /**
     * Decides which payment-mode rows to show. Only an auto-deduct tier combined with
     * presenter.isAutoDeductEnabled() forces the saved mode to 1 and hides the no-deduct row. In
     * every other case both rows show, and the auto row gets a 6dp start margin to sit beside the
     * other one.
     */
    public final void refreshPaymentOptions() {
        PayLevelBean selectedLevel = getSelectedPayLevel();
        if (selectedLevel == null || presenter == null) {
            return;
        }

        int marginLeft = 0;
        if (selectedLevel.getAutoDeduct() == 1) {
            if (presenter.isAutoDeductEnabled()) {
                SettingsStore.UserConfig.setPayChannelType(1);
                noDeductRow.setVisibility(View.GONE);
            } else {
                marginLeft = 1;
                noDeductRow.setVisibility(View.VISIBLE);
            }
        } else {
            marginLeft = 1;
            noDeductRow.setVisibility(View.VISIBLE);
        }
        autoDeductRow.setVisibility(View.VISIBLE);
        if (autoDeductRow.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) autoDeductRow.getLayoutParams()).setMargins(marginLeft != 0 ? CommonUtility.dip2px(6f) : 0, 0, 0, 0);
        }
        // 按已保存的支付方式勾选
        int selectPayChannel = getPayType();
        if (1 == selectPayChannel) {
            autoDeductCheckBox.setChecked(true);
            noDeductCheckBox.setChecked(false);
        } else {
            autoDeductCheckBox.setChecked(false);
            noDeductCheckBox.setChecked(true);
        }
    }

    public final void updatePayLevels() {
        // Whether the next-month price line shows depends on the first tier, not the selected one;
        // the level click handler updates it later for the tapped tier.
        if (presenter.getPayLevels() != null && presenter.getPayLevels().size() > 0 && ((PayLevelBean) presenter.getPayLevels().get(0)).getAutoDeduct() == 1) {
            nextMonthPriceText.setVisibility(View.VISIBLE);
            nextMonthPriceText.setText(getString(R.string.vip_next_month_tip, ((PayLevelBean) presenter.getPayLevels().get(0)).getNextMonthPrice()));
        } else {
            nextMonthPriceText.setVisibility(View.INVISIBLE);
        }
        List<PayLevelBean> levels = presenter.getPayLevels();
        if (!TextUtils.isEmpty(ywAmount)) {
            // The presenter is asked to select by ywAmount before the list is handed to the
            // adapter, so the first bind can already show that selection.
            presenter.selectLevelByAmount(ywAmount);
        }
        levelAdapter.setNewData(levels);
    }

    /**
     * Built once on first use and then reused, so its title keeps the next-month price of the tier
     * passed that first time.
     */
    public Dialog agreementDialog;

    /**
     * Agreeing checks the agreement box and starts the charge, which is the step the unchecked box
     * had blocked. Cancelling only dismisses and logs. The isShowing check stops a second show and
     * a duplicate exposure report while the dialog is already up.
     */
    public final void showAgreementDialog(PayLevelBean payLevelBean) {
        if (payLevelBean == null) {
            return;
        }
        if (agreementDialog == null) {
            String title = getString(R.string.vip_agreement_desc, payLevelBean.getNextMonthPrice());
            agreementDialog = new AlertDialogWrapper.Builder(this)
                    .setTitleText(title)
                    .setPositiveButtonRes(R.string.vip_agreement_agree, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            new ClickEvent.Builder("cash").setItemId("agreement_dialog").setPageName("vipCashFull")
                                    .setItemState("0").build().report();
                            agreementCheckBox.setChecked(true);
                            if (presenter != null) {
                                presenter.startGoldCharge(true);
                            }
                        }
                    })
                    .setNegativeButtonRes(R.string.btn_cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            agreementDialog.dismiss();
                            new ClickEvent.Builder("cash").setItemId("agreement_dialog").setPageName("vipCashFull")
                                    .setItemState("1").build().report();
                        }
                    })
                    .create2().getDialog();
        }
        if (!agreementDialog.isShowing()) {
            new ExposureEvent.Builder("cash").setItemId("agreement_dialog").setPageName("vipCashFull").build().report();
            agreementDialog.show();
        }
    }

    /**
     * Chooses the bottom padding from the navigation bar height: more than 30dp gets 16dp of
     * padding, otherwise 40dp. Example: a bar 48dp tall gives 16dp; a bar 0dp tall gives 40dp.
     */
    public final void adjustBottomPadding() {
        View bottomContainer = findViewById(R.id.cl_bottom_button);
        if (bottomContainer.getLayoutParams() == null) {
            return;
        }
        boolean shouldPadding = NavBarUtil.getNavBarHeight(this) > CommonUtility.dip2px(30f);
        if (shouldPadding) {
            bottomContainer.setPaddingRelative(0, 0, 0, CommonUtility.dip2px(16f));
        } else {
            bottomContainer.setPaddingRelative(0, 0, 0, CommonUtility.dip2px(40f));
        }
    }

    /**
     * Three tier columns in portrait and five in landscape; each call installs a new
     * GridLayoutManager.
     */
    public final void setLevelColumns(boolean portrait) {
        if (portrait) {
            levelRecycler.setLayoutManager(new GridLayoutManager(this, 3));
        } else {
            levelRecycler.setLayoutManager(new GridLayoutManager(this, 5));
        }
    }

    @Override
    public void showMelsaZa(BookMelsaZaBean melsaZaBean) {
        contentView.setVisibility(View.GONE);
        if (melsaZaBean == null) {
            showRetryView();
            return;
        } else {
            emptyView.setVisibility(View.GONE);
            scrollView.setVisibility(View.VISIBLE);
        }

        // Switches the header out of the scrolled style that initTitler set while content was
        // missing.
        titler.setDefaultStyle();

        // Renew entry is hidden by default and shown only for a member whose presenter reports a
        // contract type, and its click goes through onClick.
        renewView.setVisibility(View.GONE);

        if (presenter.isVip()) {
            vipBadge.setVisibility(View.VISIBLE);
            vipTitleText.setText(getString(R.string.vip_already_vip));
            vipSubtitleText.setText(getString(R.string.vip_expire_date, getExpireDateText()));

            if (presenter.isContractType()) {
                renewView.setVisibility(View.VISIBLE);
                renewView.setOnClickListener(this);
            }
        } else {
            vipBadge.setVisibility(View.GONE);
            vipTitleText.setText(getString(R.string.vip_open_vip));
            vipSubtitleText.setText(getString(R.string.vip_desc));

        }
        ImageLoader2.loadImage(this, melsaZaBean.getIconUrl(), avatarView);
        // Order matters: the tier list and any ywAmount selection are set first, then the price
        // button, payment rows and rights grid read the selected tier from the presenter.
        updatePayLevels();
        refreshPriceButton();
        refreshPaymentOptions();
        updateIconList();
        explainText.setText(melsaZaBean.getExplain());
    }

    @Override
    public void finish() {
        // Every finish path, including finish calls made by other code, sets the activity result
        // first.
        setActivityResult();
        super.finish();
    }

    @Override
    public int getImmerseMode() {
        // Mode 0 makes onResume apply darkStatusBar to the status bar on every resume.
        return 0;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_vip;
    }

    @Override
    public void parseIntent(Intent intent, boolean isNewIntent) {
        if (intent == null) {
            return;
        }
        fromType = 1;
        fromSource = intent.getStringExtra("from");
        ywAmount = intent.getStringExtra("ywAmount");
        refererPage = intent.getStringExtra("bid");
        bookId = intent.getStringExtra("chapterId");
        Log.d("BookMelsaZaActivity", "getIntentData from=" + fromSource + ",isNew=" + isNewIntent);
    }

    @Override
    public void initViews() {
        initTitler();
        emptyView = findViewById(R.id.state_view);
        contentView = findViewById(R.id.sv_content);

        vipTitleText = findViewById(R.id.tv_vip_title);
        vipSubtitleText = findViewById(R.id.tv_vip_subtitle);
        vipBadge = findViewById(R.id.iv_vip_badge);
        avatarView = findViewById(R.id.iv_user_avatar);
        renewView = findViewById(R.id.iv_renew);
        rightsRecycler = findViewById(R.id.recycler_view_icons);
        rightsAdapter = new VipRightsAdapter();
        rightsRecycler.setAdapter(rightsAdapter);
        rightsRecycler.setLayoutManager(new GridLayoutManager(this, 3));
        rightsRecycler.setNestedScrollingEnabled(false);
        rightsRecycler.addItemDecoration(new ItemDecoration());
        rightsAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            // 权益点击
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                List<Icon> iconList = rightsAdapter.getData();
                if (iconList == null || iconList.isEmpty()) {
                    return;
                }
                Icon icon = iconList.get(position);
                if (icon == null) {
                    return;
                }
                int vipType = 0;
                if (presenter != null && presenter.isVip()) {
                    vipType = 1;
                }
                UrlRouter.open(VipActivity.this, icon.getIconurl() + "&viptype=" + vipType);
                new ClickEvent.Builder("cash").setItemId("privilege").setPageName("vipCashFull").setExtra(position + "").build().report();
            }
        });

        explainText = findViewById(R.id.tv_explain);
        levelRecycler = findViewById(R.id.recycler_view);

        nextMonthPriceText = findViewById(R.id.tv_next_month_price);

        payButton = findViewById(R.id.btn_pay_now);
        payButton.setOnClickListener(this);

        levelAdapter = new VipLevelAdapter();
        levelRecycler.setAdapter(levelAdapter);
        // The fixed item width is 94dp, and the remaining numbers are passed straight to the gap
        // decoration.
        levelRecycler.addItemDecoration(new GridAverageGapFixedWidthItemDecoration(CommonUtility.dip2px(94f), 12f, 14f, 0f, 0f));
        levelRecycler.setLayoutManager(new GridLayoutManager(this, 3));
        levelRecycler.setNestedScrollingEnabled(false);
        levelRecycler.setHasFixedSize(true);
        levelAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                int oldPosition = presenter.getSelectedIndex();
                PayLevelBean oldItem = (PayLevelBean) levelAdapter.getData().get(oldPosition);
                if (oldPosition == position) {
                    if (oldItem != null && oldItem.getAutoDeduct() == 1 && !agreementCheckBox.isChecked()) {
                        showAgreementDialog(oldItem);
                        return;
                    }
                    presenter.startGoldCharge(true);
                } else {
                    oldItem.setSelected(false);
                    ((PayLevelBean) levelAdapter.getData().get(position)).setSelected(true);
                    levelAdapter.notifyItemChanged(oldPosition);
                    levelAdapter.notifyItemChanged(position);
                    presenter.setSelectedIndex(position);
                    refreshPriceButton();
                    refreshPaymentOptions();
                    PayLevelBean payLevelBean = (PayLevelBean) levelAdapter.getData().get(position);
                    // Next-month line visibility follows the tapped tier; INVISIBLE keeps its
                    // space so the layout below does not shift.
                    if (payLevelBean.getAutoDeduct() == 0) {
                        nextMonthPriceText.setVisibility(View.INVISIBLE);
                        Map<String, String> map = new HashMap<>();
                        map.put("ext", payLevelBean.getMonth() + "");
                        RdmServiceHelper.stat("event_XE203", map);
                    } else {
                        nextMonthPriceText.setVisibility(View.VISIBLE);
                        nextMonthPriceText.setText(getString(R.string.vip_next_month_tip, payLevelBean.getNextMonthPrice()));
                        RdmServiceHelper.stat("event_XE204", null);
                    }
                    ChannelEventData eData = new ChannelEventData();
                    eData.setEventName("shelf_bookRemoveConfirm_clicked");
                    ClickReporter.report(view, eData);
                    new ClickEvent.Builder("cash")
                            .setAmount(String.valueOf(payLevelBean.getShowprice()))
                            .setItemId("openVIP")
                            .setPageName("vipCashFull")
                            .setBookId(refererPage)
                            .setExtra(fromSource != null ? fromSource : "")
                            .setChapterId(bookId)
                            .build().report();
                }
            }
        });
        // Starts in a loading state, with content visible and the scroll view hidden, until
        // showMelsaZa swaps them.
        emptyView.setVisibility(View.GONE);
        scrollView.setVisibility(View.GONE);
        contentView.setVisibility(View.VISIBLE);

        noDeductRow = findViewById(R.id.cl_no_deduct);
        autoDeductRow = findViewById(R.id.cl_auto_deduct);
        noDeductCheckBox = findViewById(R.id.cb_no_deduct);
        autoDeductCheckBox = findViewById(R.id.cb_auto_deduct);
        noDeductRow.setOnClickListener(this);
        autoDeductRow.setOnClickListener(this);

        agreementText = findViewById(R.id.textview_agreement);
        autoDeductHint = findViewById(R.id.cl_auto_deduct_hint);
        agreementCheckBox = findViewById(R.id.item_chkbox);

        agreementCheckBox.setOnClickListener(this::trackAgreementClick);

        String textAgreement = getString(R.string.vip_agreement);
        SpannableString spannableString = new SpannableString(textAgreement);
        // Makes only the text from the first "自动" through the first "议" clickable. If "议" is
        // missing, end1 is 0, the range check fails, and no span is set.
        int start1 = textAgreement.indexOf("自动");
        int end1 = textAgreement.indexOf("议") + 1;
        if (start1 >= 0 && end1 >= 0 && start1 < end1) {
            spannableString.setSpan(new AgreementSpan(this), start1, end1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // LinkMovementMethod is required for the ClickableSpan to receive taps.
        agreementText.setMovementMethod(LinkMovementMethod.getInstance());
        agreementText.setText(spannableString);

        adjustBottomPadding();
        setLevelColumns(!ScreenModeUtils.isLandscape(this));
    }

    @Override
    public void onBackEvent() {
        setActivityResult();
        super.onBackEvent();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Reports the click with the current tier's amount when there is one, and uses separate
        // stat events for members and non-members. The charge is blocked by the agreement dialog
        // only for an auto-deduct tier with the box unchecked.
        if (id == R.id.btn_pay_now) {
            Map<String, String> statMap = getReportParams();
            PayLevelBean payLevelBean = presenter.getCurrentPayLevel();
            if (payLevelBean != null) {
                statMap.put("amount", String.valueOf(payLevelBean.getShowprice()));
                new ClickEvent.Builder("cash")
                        .setAmount(String.valueOf(payLevelBean.getShowprice()))
                        .setItemId("openVIP")
                        .setPageName("vipCashFullConfirm")
                        .setBookId(refererPage)
                        .setExtra(fromSource != null ? fromSource : "")
                        .setChapterId(bookId)
                        .build().report();
            }
            if (presenter.isVip()) {
                RdmServiceHelper.stat("event_XE214", statMap);
            } else {
                RdmServiceHelper.stat("event_XE213", statMap);
            }
            if (payLevelBean != null && payLevelBean.getAutoDeduct() == 1 && !agreementCheckBox.isChecked()) {
                showAgreementDialog(payLevelBean);
                return;
            }
            presenter.startGoldCharge(true);
        } else if (id == R.id.iv_renew) {
            RdmServiceHelper.stat("event_XE209", null);
            showExpireDialog();
        } else if (id == R.id.cl_no_deduct) {
            // Persisting the mode here means the next refreshPaymentOptions, through getPayType,
            // keeps this choice unless an auto-deduct tier forces mode 1.
            SettingsStore.UserConfig.setPayChannelType(0);
            autoDeductCheckBox.setChecked(false);
            noDeductCheckBox.setChecked(true);
        } else if (id == R.id.cl_auto_deduct) {
            SettingsStore.UserConfig.setPayChannelType(1);
            autoDeductCheckBox.setChecked(true);
            noDeductCheckBox.setChecked(false);
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (levelRecycler == null) return;
        // getScreenOrientation returning 0 gives the 3-column layout; any other value gives 5. The
        // null check covers a change that arrives before initViews has bound the grid.
        setLevelColumns(ScreenModeUtils.getScreenOrientation(newConfig) == 0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The open-page exposure is reported once per creation, not on onNewIntent, and the
        // activity then registers itself with ActivityRegistry.
        super.onCreate(savedInstanceState);
        RdmServiceHelper.stat("event_XE202", null);
        new ExposureEvent.Builder("cash")
                .setItemId("openVIP")
                .setPageName("vipCashFull")
                .setBookId(refererPage)
                .setChapterId(bookId)
                .setExtra(fromSource != null ? fromSource : "")
                .build().report();
        ActivityRegistry.register(this);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        parseIntent(intent, true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getReaderActionBar().setOnMenuItemClickListener((menuItem) -> onActionBarItemClick(menuItem));
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-applies the status bar mode that the header's state listener last recorded, since
        // another screen may have changed it.
        if (getImmerseMode() == 0) {
            ScreenModeUtils.setStatusBarMode(this, darkStatusBar);
        }
        // Calls presenter.release on every resume whenever a presenter exists.
        if (presenter != null) {
            presenter.release();
        }
    }

    @Override
    public Map<String, String> getReportParams() {
        Map<String, String> args = new HashMap<>();
        args.put("from", fromSource == null ? "" : fromSource);
        return args;
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    // VIP等级适配器
    public static class VipLevelAdapter extends BaseQuickAdapter<PayLevelBean, BaseViewHolder> {
        public VipLevelAdapter() {
            super(R.layout.item_vip_level);
        }

        /**
         * Tag priority: the first-VIP description, then the auto-deduct tip, then a discount
         * strictly between 0 and 100, else an empty string. Example: discount 80 gives
         * DiscountUtils.formatDiscount(80); 0 or 100 gives "".
         */
        public final String getLevelTag(PayLevelBean payLevelBean) {
            String text = "";
            if (payLevelBean.isFirstVipLevel()) {
                text = payLevelBean.getDesc();
                return text;
            }
            if (payLevelBean.getAutoDeduct() == 1) {
                return mContext.getString(R.string.vip_next_month_price_tip);
            }
            int discountVisualPercent = payLevelBean.getDiscount();
            if (discountVisualPercent > 0 && discountVisualPercent < 100) {
                return DiscountUtils.formatDiscount(discountVisualPercent);
            }
            return "";
        }

        /**
         * Shows the show price in the locale number format. The struck-through original amount
         * plus "元" appears only when DiscountUtils.isValidPercent accepts the discount; otherwise
         * an empty string is set, which clears text left over from a recycled cell.
         */
        public final void bindPriceViews(BaseViewHolder helper, PayLevelBean payLevelBean) {
            String priceText = NumberFormat.getNumberInstance().format(payLevelBean.getShowprice());
            TextView currentCoinTv = (TextView) helper.getView(R.id.tv_current_coin);
            SpanUtils.with(currentCoinTv).append(priceText).create();

            int discountPercent = payLevelBean.getDiscount();
            if (DiscountUtils.isValidPercent(discountPercent)) {
                TextView originCoinTv = (TextView) helper.getView(R.id.tv_origin_coin);
                String originCoinText = payLevelBean.getAmount() + "元";
                SpanUtils.with(originCoinTv).append(originCoinText).setStrikethrough().create();
            } else {
                TextView originCoinTv = (TextView) helper.getView(R.id.tv_origin_coin);
                SpanUtils.with(originCoinTv).append("").setStrikethrough().create();
            }
        }

        @Override
        public void convert(BaseViewHolder helper, int position) {
            PayLevelBean item = mData.get(position);

            // The selected state of the root view drives the highlighted tile, so this must be
            // rebound on each notifyItemChanged.
            helper.getView(R.id.item_root_layout).setSelected(item.isSelected());
            helper.setText(R.id.text_month_title, item.getShowTitle());
            bindPriceViews(helper, item);

            if (!TextUtils.isEmpty(item.getActivityText())) {
                helper.setText(R.id.tv_activity_text, item.getActivityText());
                helper.setVisible(R.id.tv_activity_text, true);
            } else {
                helper.setVisible(R.id.tv_activity_text, false);
            }

            // An empty tag hides the badge view instead of showing a blank one.
            if (!TextUtils.isEmpty(getLevelTag(item))) {
                helper.setVisible(R.id.tv_tag, true);
                helper.setText(R.id.tv_tag, getLevelTag(item));
            } else {
                helper.setVisible(R.id.tv_tag, false);
            }
        }
    }


    public static class VipRightsAdapter extends BaseQuickAdapter<Icon, BaseViewHolder> {
        public VipRightsAdapter() {
            super(R.layout.item_vip_rights);
        }

        @Override
        public void convert(BaseViewHolder helper, int position) {
            // Returns early for an empty list or a null item, leaving that cell unbound.
            if (mData == null || mData.isEmpty()) {
                return;
            }
            Icon item = mData.get(position);
            if (item == null) return;
            ImageView avatar = (ImageView) helper.getView(R.id.iv_rights);
            TextView nameText = (TextView) helper.getView(R.id.tv_rights_name);
            nameText.setText(item.getIconName());
            ImageLoader2.loadImage(avatar.getContext(), item.getIconImage(), avatar);
        }
    }


    public static class ItemDecoration extends RecyclerView.ItemDecoration {
        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            // Adds 8dp above and below each icon cell, so vertically adjacent rows end up 16dp
            // apart.
            outRect.top = outRect.bottom = DisplayUtils.dpToPx(view.getContext(), 8);
        }
    }

    // 用户协议点击span
    public class AgreementSpan extends ClickableSpan {
        public Activity activity;

        public AgreementSpan(Activity activity) {
            this.activity = activity;
        }

        @Override
        public void updateDrawState(@NonNull TextPaint ds) {
            super.updateDrawState(ds);
            ds.setColor(activity.getResources().getColor(R.color.vip_agreement_link));
            ds.setUnderlineText(false);
        }

        @Override
        public void onClick(@NonNull View widget) {
            // Hands navigation to ReaderJumpUtil with only the activity and two null arguments.
            ReaderJumpUtil.jumpTo(activity, null, null);
        }
    }
}
