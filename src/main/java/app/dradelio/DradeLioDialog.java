/*
 * Shows a purchase dialog for one chapter and buys the chapter the AudioPlayer is currently
 * playing. buildBuyView inflates the layout and computes the shown price from discount, limit
 * price and new-user benefit. It then wires either system dialog buttons or in-layout views to
 * charge or buy, depending on whether the total balance covers the amount. refreshBuyView repeats
 * these rules on the dialog while it is showing. show proceeds only after setDradeLioInfo has
 * supplied mark and chapterInfo, and buy clicks end in buyNow, which starts a DradeLioTask.
 */
package app.dradelio;

import app.settings.SettingsStore;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qq.reader.bookhandle.R;
import com.qq.reader.bookhandle.buy.BuyParamsBean;
import com.qq.reader.bookhandle.db.handle.BookmarkHandle;
import com.qq.reader.bookhandle.module.bookchapter.online.ChapterBatchBuyInfo;
import com.qq.reader.common.login.LoginService;
import com.qq.reader.common.mark.Mark;
import com.qq.reader.common.mark.OnlineChapter;
import com.qq.reader.common.monitor.RdmServiceHelper;
import com.qq.reader.common.utils.CommonUtility;
import com.qq.reader.common.utils.DeviceUtils;
import com.qq.reader.core.BaseApplication;
import com.qq.reader.core.utils.ActivityUtils2;
import com.qq.reader.ServiceLocator;
import com.qq.reader.view.PayButtonHelper;
import com.qq.reader.widget.CooperateLoadingView;
import com.tencent.mars.xlog.Log;
import com.ixlefen.readbase.model.Chapter;

import app.ad.route.ReaderJumpUtil;
import app.util2.ResourceUtils;
import app.util2.SpanBuilder;
import audio.player2.AudioPlayer;
import appconfig.AppFlags;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import buytask.DradeLioTask;
import chapterpay.BuyTaskCallback;

/**
 * 购买单章Dialog
 */
public class DradeLioDialog extends BuyBookDialog implements DradeLioView {

    /**
     * Set through setDradeLioInfo. show refuses to open while this or chapterInfo is null.
     */
    public Mark mark;
    /**
     * Supplies the discount percentage that buyNow applies to the playing chapter's price.
     */
    public ChapterBatchBuyInfo chapterInfo;

    /**
     * Passes all pricing, balance and source values to BuyBookDialog; mark and chapterInfo still
     * have to be set through setDradeLioInfo before show.
     */
    public DradeLioDialog(Activity activity, Handler handler, String bookId,
                            String bookName, int price, int blance,
                            String chapterName, int autoSubscribe, String channel,
                            String chapterId, int weekPrice, int weekId,
                            String topicId, boolean auto, boolean fromSound,
                            int buyMonthDiscount, int buyMonthLimitPrice, BuyParamsBean buyParamsBean) {
        super(activity, handler, bookId,
                bookName, price, blance, chapterName,
                autoSubscribe, channel, chapterId,
                weekPrice, weekId, topicId,
                auto, fromSound, buyMonthDiscount, buyMonthLimitPrice, buyParamsBean);
    }

    /**
     * Starts a purchase only when the total balance is non-negative and covers payAmount;
     * otherwise it only logs. The chapter bought comes from the AudioPlayer's current play info,
     * not from the chapterId given to the constructor.
     */
    @Override
    public void buyNow() {
        int balance = getTotalBalance();
        // A negative balance or a negative payAmount fails this check, so neither ever starts a
        // task.
        if (balance >= payAmount && balance >= 0 && payAmount >= 0) {
            try {
                AudioPlayer player = AudioPlayer.getInstance();
                // Without a player instance there is no chapter to buy, so the method returns
                // without any message.
                if (player == null) {
                    return;
                }
                Chapter chapter = player.getPlayInfo().relatedChapter;
                // Only OnlineChapter provides the price and chapter id used below; any other type,
                // or null, ends the purchase with a debug log.
                if (!(chapter instanceof OnlineChapter)) {
                    Log.d("BuyBookChapterDialog", "unexpected relatedChapter, require OnlineChapter");
                    return;
                }
                OnlineChapter onlineChapter = (OnlineChapter) chapter;
                // Applies the percentage discount and truncates: price 30 with discount 80 gives
                // 24, and price 25 with discount 85 gives 21.25, stored as 21.
                int price = (int) (onlineChapter.getPrice() * chapterInfo.getDiscount() / 100.f);
                Log.e("BuyBookChapterDialog", "购买单章价格:" + price);
                // The task takes a list, but this dialog always puts exactly one chapter id in it.
                List<Integer> targetChapters = new ArrayList<>();
                targetChapters.add(onlineChapter.getChapterId());

                // The task gets the same mark that the click handlers update through applyAutoPay
                // just before calling buyNow, plus flags copied from this dialog.
                DradeLioTask task = new DradeLioTask(mark, targetChapters, price, this.activity);
                task.setAudio(isAudio);
                task.setUseBalanceOnly(useBalanceOnly);
                task.setChargeFrom(chargeFrom);
                task.setPayFrom(payFrom);
                // The benefit flag is set only when a benefit exists and the app flag enables it,
                // and in that case the value passed is always true.
                if (newUserBenefit > 0 && AppFlags.instance.newUserBenefitEnabled) {
                    task.setUseNewUserBenefit(newUserBenefit > 0);
                }
                // Results reach the activity only when it implements BuyTaskCallback; otherwise no
                // callback is set here.
                if (this.activity instanceof BuyTaskCallback) {
                    task.setCallback((BuyTaskCallback) this.activity);
                }

                task.start();
            } catch (Exception e) {
                Log.printErrStackTrace("PlayerActivity", e, null, null);
                e.printStackTrace();
            }
        } else {
            // An uncovered amount only produces this log; the click handlers have already
            // dismissed the dialog by then.
            Log.e("goBuy", "balance insufficient");
        }
    }

    /**
     * Re-applies price, balance tip and button wiring to the dialog already on screen, using the
     * rules of buildBuyView but reading views through dialog. It returns early while the activity
     * is finishing or when the dialog is missing or not showing.
     */
    @Override
    public void refreshBuyView() {
        if (activity.isFinishing()) {
            return;
        }
        if (dialog == null || !dialog.isShowing()) {
            return;
        }
        // Views come from the dialog, which holds the contentView set by buildBuyView; most of
        // them are used below without null checks, so these ids must stay in that layout.
        TextView freelb_tip = (TextView) dialog.findViewById(R.id.R1);
        freelb_tip.setTextColor(BaseApplication.getInstance().getResources().getColor(R.color.s));
        String freebuyret_back_tip = "";
        ImageView freebuyret_back = (ImageView) dialog.findViewById(R.id.r0);
        TextView et = (TextView) dialog.findViewById(R.id.m);
        TextView eo = (TextView) dialog.findViewById(R.id.H1);
        TextView eg = (TextView) dialog.findViewById(R.id.I1);
        TextView eT = (TextView) dialog.findViewById(R.id.e1);

        // A positive bonus balance shows the bonus icon, which opens the bonus detail page, and
        // appends the v0 tip to the balance line.
        if (bonusBalance > 0) {
            freebuyret_back.setVisibility(View.VISIBLE);
            freebuyret_back_tip = ResourceUtils.getString(R.string.v0);

            freebuyret_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ReaderJumpUtil.openBonusDetail(activity);
                }
            });
        } else {
            freebuyret_back.setVisibility(View.GONE);
        }
        // Gift plus bonus balance; the unused new-user benefit is added to this sum in the tip
        // below.
        int totalGiftBlance = giftBalance + bonusBalance;

        // Uses the Q0 format when there is bonus but no gift balance, otherwise P0 followed by the
        // bonus tip, which stays empty without bonus.
        if ((giftBalance <= 0) && (bonusBalance > 0)) {
            freelb_tip.setText(ResourceUtils.formatString(R.string.Q0, freeBalance, getBonusTotal()));
        } else {
            freelb_tip.setText(ResourceUtils.formatString(R.string.P0,
                    freeBalance, getBonusTotal()) + freebuyret_back_tip);
        }
        CooperateLoadingView progressBar = (CooperateLoadingView) dialog.findViewById(R.id.T0);
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
        TextView confirm = (TextView) dialog.findViewById(R.id.u);
        confirm.setEnabled(true);
        View left = dialog.findViewById(R.id.y);
        View right = dialog.findViewById(R.id.s);
        TextView alertMsg = (TextView) dialog.findViewById(R.id.r);
        TextView tvAccount = (TextView) dialog.findViewById(R.id.z);
        tvAccount.setVisibility(View.GONE);
        LinearLayout subCheckbox = (LinearLayout) dialog.findViewById(R.id.G0);
        final CheckBox autoBuyCheckBox = (CheckBox) dialog.findViewById(R.id.l);
        // All price and button updates below are skipped when the alert message view is missing.
        if (alertMsg != null) {
            // No discount (100 or more), no limit price and no new-user benefit: the plain price
            // is shown in the k color and the discount text and struck-out price are hidden.
            if ((discount >= 100) && (limitPrice <= 0) && (newUserBenefit <= 0)) {
                et.setVisibility(View.GONE);
                eo.setVisibility(View.GONE);
                eg.setText(String.valueOf(price));
                displayPrice = price;
                eT.setTextColor(BaseApplication.Companion.getInstanceOrNull().getResources().getColor(R.color.k));
                eg.setTextColor(BaseApplication.Companion.getInstanceOrNull().getResources().getColor(R.color.k));
            } else {
                // The benefit is subtracted from payAmount in place. Example: payAmount 30 and
                // benefit 50 give remainer 20 and payAmount 0, so the i1 text is used; payAmount
                // 80 and benefit 50 give remainer 0, payAmount 30 and the j1 text.
                if (newUserBenefit > 0 && AppFlags.instance.newUserBenefitEnabled) {
                    int remainer = newUserBenefit - payAmount;
                    remainer = remainer < 0 ? 0 : remainer;
                    payAmount = payAmount - newUserBenefit;
                    payAmount = payAmount < 0 ? 0 : payAmount;
                    if (payAmount == 0) {
                        discountText = ResourceUtils.formatString(R.string.i1, newUserBenefit);
                    } else {
                        discountText = ResourceUtils.formatString(R.string.j1, newUserBenefit);
                    }
                    // Unused benefit raises the gift total in the tip, e.g. gift total 10 plus
                    // remainer 20 shows 30.
                    if (remainer > 0) {
                        if ((giftBalance <= 0) && (bonusBalance > 0)) {
                            freelb_tip.setText(ResourceUtils.formatString(R.string.Q0, freeBalance, (totalGiftBlance + remainer)));
                        } else {
                            freelb_tip.setText(ResourceUtils.formatString(R.string.P0, freeBalance, (totalGiftBlance + remainer)) + freebuyret_back_tip);
                        }
                    }
                    reportBalanceStat(benefitCount);
                }
                // discountText is a field, so outside the benefit branch it keeps whatever value
                // it already had; when empty, the parenthesised discount view is hidden.
                if (!TextUtils.isEmpty(discountText)) {
                    et.setText("（" + discountText + "）");
                    et.setVisibility(View.VISIBLE);
                } else {
                    et.setVisibility(View.GONE);
                }
                // When nothing is left to pay, the full price is shown without strike-through and
                // displayPrice becomes price rather than 0.
                if (payAmount == 0) {
                    et.setVisibility(View.GONE);
                    eo.setVisibility(View.GONE);
                    eg.setText(String.valueOf(price));
                    displayPrice = price;
                    eT.setTextColor(BaseApplication.Companion.getInstanceOrNull().getResources().getColor(R.color.k));
                    eg.setTextColor(BaseApplication.Companion.getInstanceOrNull().getResources().getColor(R.color.k));
                } else {
                    // Otherwise the reduced amount is shown and becomes displayPrice, while eo
                    // shows the original price and unit text struck through, both in the a color.
                    eg.setText(String.valueOf(payAmount));
                    displayPrice = payAmount;
                    String ce_str = String.valueOf(price) + ResourceUtils.getString(R.string.q0);
                    SpannableString spanString = new SpannableString(ce_str);
                    spanString.setSpan(new StrikethroughSpan(), 0, ce_str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    eo.setVisibility(View.VISIBLE);
                    eo.setText(spanString);
                    eT.setTextColor(BaseApplication.Companion.getInstanceOrNull().getResources().getColor(R.color.a));
                    eg.setTextColor(BaseApplication.Companion.getInstanceOrNull().getResources().getColor(R.color.a));
                }
            }
            // Charge mode is chosen when a non-negative balance is below displayPrice, e.g.
            // balance 20 against 24; a negative balance falls through to the buy branch.
            int totalBalance = getTotalBalance();
            if ((totalBalance >= 0) && (totalBalance < displayPrice)) {
                // With system dialog buttons the shortfall text is appended as a span in the j
                // color; otherwise it is appended as plain text.
                if (DeviceUtils.useSystemDialogButtons()) {
                    SpanBuilder sp = new SpanBuilder(freelb_tip.getText().toString());
                    ForegroundColorSpan span = new ForegroundColorSpan(ResourceUtils.getColor(R.color.j));
                    sp.append(span, ResourceUtils.getString(R.string.s));
                    freelb_tip.setText(sp.build());
                } else {
                    freelb_tip.setText(freelb_tip.getText() + ResourceUtils.getString(R.string.s));
                }
                // A non-empty tipMessage is shown in the top tip area that matches the current
                // orientation.
                if (!TextUtils.isEmpty(tipMessage)) {
                    View buyTopLayoutTip;
                    TextView tipTextView;
                    if (BaseApplication.Companion.getInstanceOrNull().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        buyTopLayoutTip = dialog.findViewById(R.id.f);
                        tipTextView = (TextView) dialog.findViewById(R.id.h);
                    } else {
                        buyTopLayoutTip = dialog.findViewById(R.id.e);
                        tipTextView = (TextView) dialog.findViewById(R.id.g);
                    }
                    buyTopLayoutTip.setVisibility(View.VISIBLE);
                    tipTextView.setText(tipMessage);
                    tipTextView.setVisibility(View.VISIBLE);
                }
                // The account label, hidden above, is shown again only in charge mode and only
                // when the account text is non-empty.
                String loginAccount = CommonUtility.getLoginAccountText(ServiceLocator.getService(LoginService.class).getLoginUser());
                if (!TextUtils.isEmpty(loginAccount)) {
                    tvAccount.setVisibility(View.VISIBLE);
                    tvAccount.setText(loginAccount);
                }
                // In charge mode the confirm action reports the click, dismisses, calls
                // prepareCharge and passes the checkbox state to notifyResult; system buttons also
                // hide the auto-buy row.
                if (DeviceUtils.useSystemDialogButtons()) {
                    subCheckbox.setVisibility(View.GONE);
                    dialog.findTextView(DialogInterface.BUTTON_POSITIVE).setText(R.string.e);
                    dialog.findTextView(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            reportBuyClick("charge", newUserBenefit > 0 ? "1" : "0");
                            reportEventFrom(DradeLioDialog.this, "event_XF072", autoBuyCheckBox);
                            dialog.dismiss();
                            prepareCharge();
                            notifyResult(autoBuyCheckBox.isChecked());
                        }
                    });
                } else {
                    subCheckbox.setVisibility(View.VISIBLE);
                    confirm.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            reportBuyClick("charge", newUserBenefit > 0 ? "1" : "0");
                            reportEventFrom(DradeLioDialog.this, "event_XF072", autoBuyCheckBox);
                            dialog.dismiss();
                            prepareCharge();
                            notifyResult(autoBuyCheckBox.isChecked());
                        }
                    });
                    confirm.setText(BaseApplication.Companion.getInstanceOrNull().getResources().getString(R.string.e));
                    left.setVisibility(View.GONE);
                    right.setVisibility(View.GONE);
                    // The in-layout charge variant hides the left and right views so only the
                    // confirm view remains, with the b drawable as background.
                    confirm.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.b));
                }
            } else {
                // In buy mode the auto-pay choice is applied before dismissing and calling buyNow,
                // so the task receives the updated mark.
                if (DeviceUtils.useSystemDialogButtons()) {
                    subCheckbox.setVisibility(View.GONE);
                    dialog.findTextView(DialogInterface.BUTTON_POSITIVE).setText(R.string.f);
                    dialog.findTextView(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            applyAutoPay(autoBuyCheckBox.isChecked());
                            reportBuyClick("buy", newUserBenefit > 0 ? "1" : "0");
                            reportEventFrom(DradeLioDialog.this, "event_XF073", autoBuyCheckBox);
                            dialog.dismiss();
                            buyNow();
                            notifyResult(autoBuyCheckBox.isChecked());
                        }
                    });
                } else {
                    subCheckbox.setVisibility(View.VISIBLE);
                    confirm.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            applyAutoPay(autoBuyCheckBox.isChecked());
                            // This in-layout handler also writes mark through BookmarkHandle
                            // before buying; the system-button handler above does not.
                            BookmarkHandle.getInstance().updateMark(mark);
                            reportBuyClick("buy", newUserBenefit > 0 ? "1" : "0");
                            reportEventFrom(DradeLioDialog.this, "event_XF073", autoBuyCheckBox);
                            dialog.dismiss();
                            buyNow();
                            notifyResult(autoBuyCheckBox.isChecked());
                        }
                    });
                    confirm.setText(BaseApplication.Companion.getInstanceOrNull().getResources().getString(R.string.f));
                    right.setVisibility(View.VISIBLE);
                    left.setVisibility(View.VISIBLE);
                    alertMsg.setText(ResourceUtils.getString(R.string.g));
                    // In buy mode the right view acts as cancel, reporting event_XF074 before
                    // dismissing and notifying the cancel.
                    right.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            reportEventFrom(DradeLioDialog.this, "event_XF074", autoBuyCheckBox);
                            dialog.dismiss();
                            notifyCancel();
                        }
                    });
                }
            }
            // With system buttons the negative button is wired as cancel in both charge and buy
            // mode, and the auto-buy row stays hidden.
            if (DeviceUtils.useSystemDialogButtons()) {
                subCheckbox.setVisibility(View.GONE);
                dialog.findTextView(DialogInterface.BUTTON_NEGATIVE).setText(R.string.g);
                dialog.findTextView(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        reportEventFrom(DradeLioDialog.this, "event_XF074", autoBuyCheckBox);
                        dialog.dismiss();
                        notifyCancel();
                    }
                });

            }
        }
        // Runs even when the alert view was missing; a positive maxBenefit is what enables the
        // free-buy view.
        updateFreeBuyView((maxBenefit > 0), false);
        if (PayButtonHelper.isLoggedIn()) {
            confirm.setEnabled(false);
            confirm.setTextColor(BaseApplication.getInstance().getResources().getColor(R.color.c));
            freelb_tip.setText(BaseApplication.Companion.getInstanceOrNull().getResources().getString(R.string.Y0));
        }
    }

    /**
     * Stores the auto-pay choice on mark, and for non-audio books also sets the global auto-buy
     * switch to 1 or 0. mark must be non-null here, which show makes sure of before the dialog can
     * open.
     */
    public final void applyAutoPay(boolean checked) {
        this.mark.setAutoPay(checked);
        if (!isAudio) {
            SettingsStore.UserConfig.setGlobalAutoBuySwitcher(checked ? 1 : 0);
        }
    }

    /**
     * Replaces both references; a null for either makes later show calls return without opening
     * the dialog.
     */
    @Override
    public void setDradeLioInfo(Mark mark, ChapterBatchBuyInfo chapterInfo) {
        this.mark = mark;
        this.chapterInfo = chapterInfo;
    }

    /**
     * Sends a stat event keyed by the book id, with ext1 "tingshu" for audio and "tts" otherwise.
     * Only event_XF072, 073 and 074 add ext2, "1" when the box is checked and "2" when not; e.g.
     * XF073 checked on an audio book sends did, ext1 tingshu and ext2 1.
     */
    public final void reportEvent(String id, CheckBox mAutoPay) {
        Map<String, String> map = new HashMap<>();
        map.put("did", bookId);
		if (isAudio) {
            map.put("ext1", "tingshu");
        } else {
            map.put("ext1", "tts");
        }
        if (id.equals("event_XF072") || id.equals("event_XF073") || id.equals("event_XF074")) {
            map.put("ext2", mAutoPay.isChecked() ? "1" : "2");
        }
        RdmServiceHelper.stat(id, map);
    }

    /**
     * setDradeLioInfo must be called first, because buyNow and applyAutoPay dereference mark and
     * chapterInfo. Without it the dialog is never shown.
     */
    @Override
    public void show() {
        // Returning here only writes a log line, so callers get no other sign that the dialog
        // stayed closed.
        if (mark == null || chapterInfo == null) {
            Log.e("DradeLioDialog", "plz setDradeLioInfo");
            return;
        }
        super.show();
    }

    /**
     * Inflates the layout, fills prices, book line, balance tip and discount tips, attaches it
     * through dialog.setView and wires buttons for charge or buy mode. It does nothing when the
     * activity is invalid, and any enabled new-user benefit is subtracted from payAmount in place.
     */
    @Override
    public void buildBuyView() {
        if (ActivityUtils2.isInvalid(activity)) {
            return;
        }
        contentView = LayoutInflater.from(activity).inflate(R.layout.d, null);

        requestJalteZaInfo(false);

        TextView et = (TextView) contentView.findViewById(R.id.m);
        TextView eo = (TextView) contentView.findViewById(R.id.H1);
        TextView eT = (TextView) contentView.findViewById(R.id.e1);
        TextView eg = (TextView) contentView.findViewById(R.id.I1);

        final CheckBox autoBuyCheckBox = (CheckBox) contentView.findViewById(R.id.l);
        CooperateLoadingView progressBar = (CooperateLoadingView) contentView.findViewById(R.id.T0);
        LinearLayout monthLy = (LinearLayout) contentView.findViewById(R.id.i0);
        // Unit text shown after the price; the same text follows the struck-out original price
        // below.
        String dw_str = ResourceUtils.getString(R.string.q0);
        eT.setText(dw_str);
        autoBuyCheckBox.setVisibility(View.VISIBLE);
        // Toggling the box reports event_XF070 when checked and event_XF071 when unchecked; the
        // choice is applied to mark only when a confirm action runs.
        autoBuyCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    reportEventFrom(DradeLioDialog.this, "event_XF070", autoBuyCheckBox);
                } else {
                    reportEventFrom(DradeLioDialog.this, "event_XF071", autoBuyCheckBox);
                }
            }
        });
        String ce_str = String.valueOf(price) + ResourceUtils.getString(R.string.q0);
        if ((discount >= 100) && (limitPrice <= 0) && (newUserBenefit <= 0)) {  //无折扣 无金额限制
            et.setVisibility(View.GONE);
            eo.setVisibility(View.GONE);
            eg.setText(String.valueOf(price));   //单章现金价格
            displayPrice = price;
        } else {
            // Same reduction as in refreshBuyView but without the remainder: payAmount 30 and
            // benefit 10 leave 20 with the j1 text, while benefit 40 leaves 0 with the i1 text.
            if (newUserBenefit > 0 && AppFlags.instance.newUserBenefitEnabled) {
                payAmount = payAmount - newUserBenefit;
                payAmount = payAmount < 0 ? 0 : payAmount;
                if (payAmount == 0) {
                    discountText = ResourceUtils.formatString(R.string.i1, newUserBenefit);
                } else {
                    discountText = ResourceUtils.formatString(R.string.j1, newUserBenefit);
                }
            }

            if (!TextUtils.isEmpty(discountText)) {
                et.setText("（" + discountText + "）");
                et.setVisibility(View.VISIBLE);
            } else {
                et.setVisibility(View.GONE);
            }

            // With nothing left to pay, the undiscounted price is shown and kept in displayPrice.
            if (payAmount == 0) {
                et.setVisibility(View.GONE);
                eo.setVisibility(View.GONE);
                eg.setText(String.valueOf(price));   //单章现金价格
                displayPrice = price;
            } else {
                eg.setText(String.valueOf(payAmount));
                displayPrice = payAmount;

                SpannableString spanString = new SpannableString(ce_str);
                spanString.setSpan(new StrikethroughSpan(), 0, ce_str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                eo.setVisibility(View.VISIBLE);
                eo.setText(spanString);
            }
        }
        // The D string is used as a String.format pattern with bookName as its only argument.
        String bookContent = BaseApplication.Companion.getInstanceOrNull().getResources().getString(R.string.D);
        bookContent = String.format(bookContent, bookName);
        TextView tv_bookContent = (TextView) contentView.findViewById(R.id.n);
        tv_bookContent.setText(bookContent);
        // For balance-only purchases the tip joins the count and price texts: extraCount 2 and
        // extraPrice 5 give both, separated by a comma; only one positive value gives just that
        // text; neither hides the tip view.
        if (useBalanceOnly == true) {
            TextView discountview = (TextView) contentView.findViewById(R.id.E);
            if (discountview != null) {
                discountview.setVisibility(View.VISIBLE);
            }
            TextView discounttipsview = (TextView) contentView.findViewById(R.id.F);
            String countTip = "";
            if (extraCount > 0) {
                countTip = CommonUtility.getFormattedString(R.string.E, extraCount);
            }
            if (extraPrice > 0) {
                if (TextUtils.isEmpty(countTip)) {
                    countTip = CommonUtility.getFormattedString(R.string.B, extraPrice);
                } else {
                    countTip = countTip + "," + CommonUtility.getFormattedString(R.string.B, extraPrice);
                }
            }
            if (!TextUtils.isEmpty(countTip)) {
                discounttipsview.setVisibility(View.VISIBLE);
                discounttipsview.setText(countTip);
            } else {
                discounttipsview.setVisibility(View.GONE);
            }
        }

        String freebuyret_back_tip = "";
        ImageView freebuyret_back = (ImageView) contentView.findViewById(R.id.r0);
        // Same bonus icon handling as in refreshBuyView: visible and linked to the bonus detail
        // page only for a positive bonus balance.
        if (bonusBalance > 0) {
            freebuyret_back.setVisibility(View.VISIBLE);
            freebuyret_back_tip = ResourceUtils.getString(R.string.v0);

            freebuyret_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ReaderJumpUtil.openBonusDetail(activity);
                }
            });
        } else {
            freebuyret_back.setVisibility(View.GONE);
        }
        // Read once and used both for the balance tip and for the charge-or-buy choice below.
        int totalBalance = getTotalBalance();
        String freelb_tip = "";
        if ((giftBalance <= 0) && (bonusBalance > 0)) {
            freelb_tip = ResourceUtils.formatString(R.string.Q0, freeBalance, getBonusTotal());
        } else {
            freelb_tip = ResourceUtils.formatString(R.string.P0, freeBalance, getBonusTotal()) + freebuyret_back_tip;
        }
        // A negative total balance shows the loading view and blanks the tip; refreshBuyView hides
        // the loading view again.
        if (totalBalance < 0) {
            progressBar.setVisibility(View.VISIBLE);
            freelb_tip = "";
        } else {
            progressBar.setVisibility(View.GONE);
        }
        TextView freelb_tips = (TextView) contentView.findViewById(R.id.R1);
        freelb_tips.setText(freelb_tip);
        freelb_tips.setTextColor(BaseApplication.getInstance().getResources().getColor(R.color.s));
        // contentView becomes the dialog content, which is how refreshBuyView later finds the same
        // views through dialog.
        dialog.setView(contentView);
        dialog.setTitle(BaseApplication.Companion.getInstanceOrNull().getResources().getString(R.string.a));
        dialog.setCanceledOnTouchOutside(true);
        final TextView confirm = (TextView) contentView.findViewById(R.id.u);
        confirm.setEnabled(true);
        View left = contentView.findViewById(R.id.y);
        View right = contentView.findViewById(R.id.s);
        TextView buyTipAlert = (TextView) contentView.findViewById(R.id.r);
        TextView tvAccount = (TextView) contentView.findViewById(R.id.z);
        // The account label starts hidden and is shown only in the in-layout charge branch.
        tvAccount.setVisibility(View.GONE);
        LinearLayout subCheckbox = (LinearLayout) contentView.findViewById(R.id.G0);
        /**
         * check if balance enough for buy now
         */
        if (totalBalance >= 0 && totalBalance < payAmount) {
            // Reached when a non-negative balance is below payAmount after the benefit reduction,
            // e.g. 20 against 24; a negative balance goes to the buy branch.
            if (DeviceUtils.useSystemDialogButtons()) {
                subCheckbox.setVisibility(View.GONE);
                // The charge action dismisses first, then applies the auto-pay choice, calls
                // prepareCharge and passes the same checkbox state to notifyResult.
                dialog.setButton(DialogInterface.BUTTON_POSITIVE, ResourceUtils.getString(R.string.e), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        applyAutoPay(autoBuyCheckBox.isChecked());
                        prepareCharge();
                        reportBuyClick("charge", newUserBenefit > 0 ? "1" : "0");
                        notifyResult(autoBuyCheckBox.isChecked());
                    }
                });
            } else {
                subCheckbox.setVisibility(View.VISIBLE);
                confirm.setText(BaseApplication.Companion.getInstanceOrNull().getResources().getString(R.string.e));
                confirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                        applyAutoPay(autoBuyCheckBox.isChecked());
                        prepareCharge();
                        reportBuyClick("charge", newUserBenefit > 0 ? "1" : "0");
                        notifyResult(autoBuyCheckBox.isChecked());
                    }
                });

                // The account text is shown only when non-empty.
                String loginAccount = CommonUtility.getLoginAccountText(ServiceLocator.getService(LoginService.class).getLoginUser());
                if (!TextUtils.isEmpty(loginAccount)) {
                    tvAccount.setVisibility(View.VISIBLE);
                    tvAccount.setText(loginAccount);
                }
                confirm.setBackgroundResource(R.drawable.b);
                left.setVisibility(View.GONE);
                right.setVisibility(View.GONE);
            }
            // Records that the dialog opened in charge mode; the buy branch records "buy" instead.
            reportBuyStat("charge");
        } else {
            if (DeviceUtils.useSystemDialogButtons()) {
                subCheckbox.setVisibility(View.GONE);
                dialog.setButton(DialogInterface.BUTTON_POSITIVE, ResourceUtils.getString(R.string.f), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // The auto-pay choice is stored on mark before buyNow creates the task
                        // with it.
                        applyAutoPay(autoBuyCheckBox.isChecked());
                        dialogInterface.dismiss();
                        buyNow();
                        reportBuyClick("buy", newUserBenefit > 0 ? "1" : "0");
                        notifyResult(autoBuyCheckBox.isChecked());
                    }
                });
                // The system negative button only notifies the cancel and reports no event.
                dialog.setButton(DialogInterface.BUTTON_NEGATIVE, ResourceUtils.getString(R.string.g), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        notifyCancel();
                    }
                });
            } else {
                subCheckbox.setVisibility(View.VISIBLE);
                confirm.setText(BaseApplication.Companion.getInstanceOrNull().getResources().getString(R.string.f));
                confirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        applyAutoPay(autoBuyCheckBox.isChecked());
                        dialog.dismiss();
                        buyNow();
                        reportBuyClick("buy", newUserBenefit > 0 ? "1" : "0");
                        notifyResult(autoBuyCheckBox.isChecked());
                    }
                });

                buyTipAlert.setText(ResourceUtils.getString(R.string.g));
                left.setVisibility(View.VISIBLE);
                right.setVisibility(View.VISIBLE);
                // The right view dismisses the dialog and notifies the cancel.
                right.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                        notifyCancel();
                    }
                });
            }
            reportBuyStat("buy");
            // event_XF069 is reported only when the dialog opens in buy mode, and carries no ext2
            // value.
            reportEvent("event_XF069", autoBuyCheckBox);
        }
        if (PayButtonHelper.isLoggedIn()) {
            confirm.setEnabled(false);
            confirm.setTextColor(BaseApplication.getInstance().getResources().getColor(R.color.c));
            freelb_tips.setText(BaseApplication.Companion.getInstanceOrNull().getResources().getString(R.string.Y0));
        }

    }

    /**
     * Static forward to applyAutoPay on the given dialog.
     */
    public static void applyAutoPayFrom(DradeLioDialog dialog, boolean checked) {
        dialog.applyAutoPay(checked);
    }

    /**
     * Static forward to reportEvent; the anonymous listeners above use it to reach this dialog.
     */
    public static void reportEventFrom(DradeLioDialog dialog, String id, CheckBox autoPay) {
        dialog.reportEvent(id, autoPay);
    }

    /**
     * Stores the value as payAmount, the amount buyNow requires the balance to cover and the price
     * views reduce by any new-user benefit.
     */
    @Override
    public void setBalance(int balance) {
        payAmount = balance;
    }

}
