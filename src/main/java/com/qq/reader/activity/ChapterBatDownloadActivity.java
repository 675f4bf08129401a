/*
 * Lets the user pick chapters of one book from a grouped, expandable list, prices the selection
 * against the account's coin and ticket balance and coupons, and then buys and downloads it.
 * onCreate reads the book mark (or loads it by book id), builds the list adapter and views,
 * registers a local broadcast receiver and requests the balance and coupons. Loader, buy, charge
 * and download results are posted to the activity's handler and handled in handleMessageImp, which
 * updates the adapter and usually calls onCouponStateChanged to recompute the price panel and
 * rebind the buy button. startBatchDownload turns the selection into id lists for the batch
 * downloader, whose callbacks post back into the same handler. Shared fields such as bookCoins,
 * bookTickets, newUserCoupon, pendingBuy, payPending and autoBuyAfterCharge carry state between
 * these steps.
 */
package com.qq.reader.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.text.HtmlCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.qq.reader.ServiceLocator;
import com.qq.reader.ServiceRouter;
import com.qq.reader.adv.AdvItem;
import com.qq.reader.adv.AdvLoadCallback;
import com.qq.reader.bookhandle.R;
import com.qq.reader.bookhandle.buy.chapter.ChapterPayResult;
import com.qq.reader.bookhandle.buy.jalteza.GetJalteZaInfoTask;
import com.qq.reader.bookhandle.buy.jalteza.JalteZaInfo;
import com.qq.reader.bookhandle.download.audio.AudioDownloadListener;
import com.qq.reader.bookhandle.module.bookchapter.online.ChapterBatchBuyInfo;
import com.qq.reader.bookhandle.module.bookchapter.online.OnlineChapterHandle;
import com.qq.reader.common.login.LoginService;
import com.qq.reader.common.mark.Mark;
import com.qq.reader.common.monitor.RdmServiceHelper;
import com.qq.reader.common.monitor.v1.DefaultStatEvent;
import com.qq.reader.common.monitor.v1.StatEvent;
import com.qq.reader.common.utils.ChannelChecker;
import com.qq.reader.common.utils.CommonUtility;
import com.qq.reader.common.utils.DisplayUtils;
import com.qq.reader.common.utils.NoOpReportUtils;
import com.qq.reader.core.readertask.TaskScheduler;
import com.qq.reader.core.readertask.tasks.NetTaskListener;
import com.qq.reader.core.readertask.tasks.ReaderProtocolTask;
import com.qq.reader.core.utils.ActivityUtils2;
import com.qq.reader.core.utils.ToastUtil;
import com.qq.reader.module.bookchapter.online.BatchDownloadAdapter;
import com.qq.reader.module.bookchapter.online.GroupToggleListener;
import com.qq.reader.pay.PayService;
import com.qq.reader.pay.response.CouponDetail;
import com.qq.reader.view.AlertDialogWrapper;
import com.qq.reader.view.BatchBuyDialog;
import com.qq.reader.view.DialogWrapper;
import com.qq.reader.view.PayButtonHelper;
import com.qq.reader.widget.CooperateLoadingView;
import com.qq.reader.widget.ReaderActionBar;
import com.qq.reader.widget.ReaderButton;
import com.qq.reader.widget.ReaderCheckBox;
import com.tencent.mars.xlog.Log;

import appconfig.AppFlags;
import batchbuy.BatchDownloadHelper;
import app.bookdetail.BookDetailHandler;
import book.intro.BookIntroListener;
import chaptermodel.ChapterItem;
import charge.ChargeHelper;
import app.config5.ThreadLocalHolder;
import json.JsonParser;
import app.jalteza.JalteZaUtil;
import app.config7.ReaderConfig;
import reader.util.EnabledFlag;
import app.ui.toast.ReaderToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Registered under a router path so it can be opened by route; the extras read in onCreate (a
 * parcelable mark, a book id and from_jump) are its inputs.
 */
@Route(path = "/bookhandle/batDownload")
public class ChapterBatDownloadActivity
  extends ChapterBatDownloadBaseActivity
{
  /**
   * Shown only when the adapter supplies a batch-buy discount message; each branch of
   * onCouponStateChanged hides it otherwise.
   */
  public View tipContainer;
  public TextView tipText;
  public View helpView;
  public View headerView;
  public View subHeaderView;
  public View footerView;
  public TextView balanceText;
  public ReaderButton buyButton;
  public TextView chargeLinkText;
  public View chargeContainer;
  public TextView loginUserText;
  public View downloadPanel;
  public String currentTitle;
  public String fromJump;
  /**
   * Set from from_jump in onCreate (2 for book_details, 6 for either reader page) and passed to
   * ChargeHelper.openCharge; it stays 0 for any other source.
   */
  public int chargeFromType;
  public JalteZaInfo jalteZaInfo;
  /**
   * True from handling message 3036 until the next pay result; it stops a repeated -6 result from
   * starting another login round.
   */
  public boolean loginPending;
  /**
   * Coins plus tickets, plus any new-user coupon credit counted toward the balance; recomputed on
   * every price refresh and handed to ThreadLocalHolder when the charge link is tapped.
   */
  public int totalBalance;
  public ReaderCheckBox selectAllBox;
  public Context activityContext;
  public BatchDownloadAdapter chapterAdapter;
  public ExpandableListView chapterList;
  public String selectAllLabel;
  public String cancelAllLabel;
  public CheckBox selectAllCheckBox;
  public View listContainer;
  public TextView orderCountText;
  public LinearLayout priceRow;
  public TextView priceText;
  public TextView sizeLabel;
  /**
   * Set when the quick-buy button (charge, then buy) is tapped; startBatchDownload and message
   * 21016 read it to decide whether a buy follows. It is cleared once the buy starts or the
   * recharge dialog is shown. Declared volatile so its writes are visible across threads.
   */
  public volatile boolean pendingBuy = false;
  /**
   * Final amount to pay after all discounts, set by onCouponStateChanged; used by the auto-buy
   * after a charge and passed to the charge page.
   */
  public int payPrice;
  /**
   * Shortfall recorded when quick-buy is tapped (amount to pay minus available balance); reused to
   * restart the charge after login and passed to buyAndDownload.
   */
  public int chargeAmount;
  /**
   * Ids of every selected chapter, rebuilt on each fresh start of startBatchDownload and given to
   * the downloader.
   */
  public final ArrayList<Integer> chapterIds = new ArrayList<Integer>();
  /**
   * Subset of chapterIds whose items report needBuy; a non-empty list means a purchase runs before
   * the download.
   */
  public final ArrayList<Integer> dradeLioIds = new ArrayList<Integer>();
  public String jumpFrom;
  public String jumpFromStat;
  public String chargeOrigin;
  public View loadingView;
  public View errorView;
  /**
   * False until the first chapter list is bound; it decides whether message 21000 does a full bind
   * or an in-place update and whether 21001 shows the error view.
   */
  public boolean dataLoaded;
  /**
   * Set after a successful charge-with-pay; the next price refresh that sees a loaded balance
   * covering payPrice starts the buy once and clears the flag.
   */
  public boolean autoBuyAfterCharge;
  public View downloadButton = null;
  public TextView downloadPriceText = null;
  public TextView downloadSizeText = null;
  public View progressPanel = null;
  public DialogWrapper failDialog = null;
  public View closeButton = null;
  /**
   * False while a download runs (set in showDownloadLoading), and true again after success, after
   * the failure dialog's cancel button, or after a restart broadcast.
   */
  public boolean downloadEnabled = true;
  /**
   * Gate for updateSelectAllState; cleared when the adapter reports a selection event with
   * isSelected true, and when the chapter list fails to load.
   */
  public boolean refreshEnabled = true;
  /**
   * payPrice from the latest price refresh; reported after a successful purchase in the classic
   * layout when it is above zero.
   */
  public int lastTotal = 0;
  /**
   * True while a buy started from quick-buy is in flight, so the success handler shows the toast
   * and charge statistics only for that case; onChapterBuyFailed clears it.
   */
  public boolean payPending = false;
  /**
   * Registered in onCreate for three local actions but acts only on the restart action: when its
   * book id is nonzero and matches the current mark, it posts message 21010, whose handler closes
   * the failure dialog and restores selection mode.
   */
  public BroadcastReceiver restartReceiver = new BroadcastReceiver()
  {
    @Override
    public void onReceive(Context context, Intent intent)
    {
      if ("com.qq.reader.chapter.Restart".equalsIgnoreCase(intent.getAction()))
      {
        long bookId = intent.getLongExtra("com.qq.reader.mark.bid", 0L);
        if (0L != bookId)
        {
          Mark currentMark = mark;
          if ((currentMark != null) && (bookId == currentMark.getBookId())) {
            getHandler().obtainMessage(21010).sendToTarget();
          }
        }
      }
    }
  };
  /**
   * Tracks whether every chapter is selected; kept in step by the adapter's selection callback and
   * flipped by the menu item and the action-view checkbox.
   */
  public boolean allSelected = false;

  /**
   * Handles action-bar items: home releases the chapter handle and finishes; the two select-all
   * ids toggle selection of all chapters; any other id returns false so the click is not consumed.
   */
  private boolean handleMenuItemClick(ReaderActionBar.ActionBarMenuItem item)
  {
    int itemId = item.getItemId();
    if (itemId == android.R.id.home)
    {
      releaseChapterHandle();
      finish();
      return true;
    }
    if ((itemId != R.id.d) && (itemId != R.id.c)) {
      return false;
    }
    // The classic layout keeps its state in the item's title: whichever label it shows decides the
    // action, and the title is swapped to the other label. A title matching neither label changes
    // nothing, but the click is still consumed.
    if (ChannelChecker.useClassicLayout())
    {
      String title = item.getTitle().toString();
      if (title.equals(selectAllLabel))
      {
        item.setTitle(cancelAllLabel);
        chapterAdapter.setAllChaptersSelected(true);
        chapterAdapter.notifyDataSetChanged();
      }
      else if (title.equals(cancelAllLabel))
      {
        item.setTitle(selectAllLabel);
        chapterAdapter.setAllChaptersSelected(false);
        chapterAdapter.notifyDataSetChanged();
      }
    }
    else if ((ChannelChecker.useNewLayout()) || (ChannelChecker.useAltLayout()))
    {
      // Layouts other than the classic one keep the state in allSelected instead of the item
      // title.
      if (!allSelected)
      {
        chapterAdapter.setAllChaptersSelected(true);
        chapterAdapter.notifyDataSetChanged();
        allSelected = true;
      }
      else
      {
        chapterAdapter.setAllChaptersSelected(false);
        chapterAdapter.notifyDataSetChanged();
        allSelected = false;
      }
    }
    return true;
  }

  /**
   * Detaches the handler before dropping the reference so the discarded handle posts no more
   * results here; a second call does nothing because the field is then null.
   */
  private void releaseChapterHandle()
  {
    OnlineChapterHandle handle = onlineChapterHandle;
    if (handle != null)
    {
      handle.removeHandler();
      onlineChapterHandle = null;
    }
  }

  /**
   * Checks whether amount covers the price after discounts: it starts from the adapter's
   * discounted price, subtracts the new-user coupon when positive and the feature flag is on, then
   * the selected coupon's value. Example: discounted 240, new-user coupon 50 and selected coupon
   * 20 give 170, so an amount of 170 or more returns true.
   */
  public boolean canAffordCount(int amount)
  {
    int price = chapterAdapter.getTotalPrice();
    // Replacing the price whenever the two differ means the discounted price is what gets compared
    // in every case.
    if (price != chapterAdapter.getDiscountedPrice()) {
      price = chapterAdapter.getDiscountedPrice();
    }
    int coupon = newUserCoupon;
    if ((coupon > 0) && (AppFlags.instance.enabled)) {
      price -= coupon;
    }
    CouponDetail detail = selectedCoupon;
    return (detail != null ? price - detail.getValue() : price) <= amount;
  }

  /**
   * Flags each selected chapter whose id is in the paid list as bought, then refreshes the list.
   * Paid ids that match no selected chapter are ignored, and the inner search stops at the first
   * chapter with that id.
   */
  public final void markPayedChapters(List<Integer> chapterIds)
  {
    List<ChapterItem> chapters = chapterAdapter.getSelectedChapters();
    for (int i = 0; i < chapterIds.size(); i++)
    {
      int id = chapterIds.get(i).intValue();
      for (ChapterItem ci : chapters) {
        if (id == ci.getChapterId())
        {
          ci.setBought(true);
          break;
        }
      }
    }
    chapterAdapter.notifyDataSetChanged();
  }

  /**
   * Builds a fresh handle for the current mark and routes its results to this activity's handler,
   * so they arrive in handleMessageImp, then starts the chapter list fetch. mark must already be
   * set.
   */
  public final void createChapterHandle()
  {
    (onlineChapterHandle = new OnlineChapterHandle(getApplicationContext(), mark)).setHandler(getHandler());
    onlineChapterHandle.fetchChapterList(true);
  }

  /**
   * Reacts to a charge result. Code 0 is success: the cached balance is reset to -1 values, a
   * charge-with-pay arms the automatic buy, and the balance is requested again. Code -3 claims the
   * new-user benefit when one is pending. Code -6 starts a login task once; its message 3036
   * restarts the charge. Anything else shows a toast: a generic one for a plain charge, or the pay
   * service's error text for charge-with-pay unless that text is empty or the code is 20003.
   */
  @Override
  public void handlePayResult(int resultCode, Intent data, boolean isChargeWithPay)
  {
    if (resultCode == 0)
    {
      loginPending = false;
      bookCoins = -1;
      if (AppFlags.instance.enabled) {
        newUserCoupon = -1;
      }
      bookTickets = -1;
      if (isChargeWithPay) {
        autoBuyAfterCharge = true;
      }
      requestBalance();
      CommonUtility.saveLoginUser(ServiceLocator.getService(LoginService.class).getLoginUser());
    }
    else if (resultCode == -3)
    {
      loginPending = false;
      if ((newUserCoupon > 0) && (AppFlags.instance.enabled)) {
        obtainNewUserBenefit();
      }
    }
    else if ((resultCode == -6) && (!loginPending))
    {
      loginWithTask(3036);
    }
    else if (!isChargeWithPay)
    {
      ReaderToast.makeCharText(this, getString(R.string.l), 0).show();
    }
    else
    {
      String errorMsg = ServiceLocator.getService(PayService.class).getErrorMsg(data);
      if ((!TextUtils.isEmpty(errorMsg)) && (resultCode != 20003)) {
        ReaderToast.makeCharText(this, errorMsg, 0).show();
      }
    }
  }

  /**
   * Tells the user the balance is still short; the positive button only closes the dialog. Called
   * from startBatchDownload when a quick buy finds the price still above coins plus tickets.
   */
  public final void showRechargeDialog()
  {
    AlertDialogWrapper.Builder builder = new AlertDialogWrapper.Builder(this).setTitle2(R.string.C0).setMessageRes(R.string.W0).setPositiveButtonRes(R.string.h, (dialog, which) -> {});
    // The builder is made first, but nothing is shown on a finishing activity, where adding a
    // dialog window can fail.
    if (isFinishing()) {
      return;
    }
    builder.create2().show();
  }

  @Override
  public void onChapterBuyFailed(ChapterPayResult result)
  {
    // Clears payPending and hands the result to message 21006, which chooses the result dialog.
    payPending = false;
    getHandler().obtainMessage(21006, result).sendToTarget();
  }

  /**
   * Fills and reveals the banner only when both of its views exist in the current layout. On a
   * loaded item it sets the text, shows the container, records an exposure event with the book id,
   * and makes a tap open the item's link and record a click event; a failure leaves the views as
   * they are.
   */
  public final void showJalteZaAdv()
  {
    Log.d(TAG, "showOpenMembershipTip: 包月书");
    final TextView titleView = (TextView)findViewById(R.id.U1);
    final ViewGroup container = (ViewGroup)findViewById(R.id.Z1);
    if ((titleView != null) && (container != null)) {
      ServiceRouter.getAdvService().getJalteZaAdv(new AdvLoadCallback()
      {
        @Override
        public void onSuccess(AdvItem item)
        {
          titleView.setText(item.getText());
          container.setVisibility(0);
          // The same params map serves the exposure and the click event, so both carry the book
          // id.
          final Map<String, String> params = new HashMap<>();
          params.put("bid", String.valueOf(bookId));
          RdmServiceHelper.stat("event_XJ614", params);
          container.setOnClickListener(new View.OnClickListener()
          {
            @Override
            public void onClick(View v)
            {
              JalteZaUtil.instance.openJalteZaLink(ChapterBatDownloadActivity.this, "15", item.getLinkUrl());
              RdmServiceHelper.stat("event_XJ615", params);
            }
          });
        }

        @Override
        public void onFailure(String errCode) {}
      });
    }
  }

  /**
   * Reports a download outcome: entry from the audio player sends audiobook_player with the audio
   * params, any other entry sends reading without extras. The result is 1 for success and 2 for
   * failure, and the value is the chapter count. Nothing is reported without a mark.
   */
  public final void reportDownloadResult(boolean success, int count)
  {
    if (mark == null) {
      return;
    }
    HashMap<String, String> params;
    String eventCode;
    if ("AudioPlayer".equals(fromJump))
    {
      params = buildAudioParams();
      eventCode = "audiobook_player";
    }
    else
    {
      eventCode = "reading";
      params = null;
    }
    new DefaultStatEvent.Builder(eventCode).setAction("result").setTarget("download").setBookId(mark.getId()).setResult(success ? "1" : "2").setValue(String.valueOf(count)).setExtras(params).build().report();
  }

  @Override
  public void toggleBatchBuyTip(boolean show)
  {
    // Each call opens a new batch-buy dialog with the current buy info, whatever the flag; any
    // exception while showing is caught and printed so the screen stays up.
    try
    {
      new BatchBuyDialog(this, batchBuyInfo).show();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  /**
   * Mirrors the selection into the action-view checkbox: state 2 when all are selected, 1 when
   * some are, 0 when none. Skipped when the adapter, checkbox or selection list is absent, when
   * refreshEnabled is false, or when the activity is no longer valid.
   */
  public final void updateSelectAllState()
  {
    BatchDownloadAdapter adapter = this.chapterAdapter;
    if ((adapter != null) && (selectAllBox != null) && (adapter.getSelectedChapters() != null) && (refreshEnabled))
    {
      if (ActivityUtils2.isActivityInvalid(this)) {
        return;
      }
      if (allSelected) {
        selectAllBox.setState(2);
      } else if ((this.chapterAdapter.getSelectedCount() > 0) && (!allSelected)) {
        selectAllBox.setState(1);
      } else {
        selectAllBox.setState(0);
      }
    }
  }

  /**
   * Central price refresh, called after selection, balance, coupon, purchase and download changes.
   * It resets the panel to a default layout, then picks one of four states (nothing selected, a
   * selection costing nothing, balance too low, balance sufficient) and binds the buy button's
   * text and click action for that state. Finally it shows the original and final price and
   * records payPrice.
   */
  @Override
  public void onCouponStateChanged(boolean couponValid, boolean showBindBtn)
  {
    // The list container is bound in initViews; while it is null nothing here is refreshed.
    if (listContainer == null) {
      return;
    }
    amountOfTotal = chapterAdapter.getDiscountedPrice();
    String tips = chapterAdapter.getDiscountMessage();
    String builtMsg = chapterAdapter.getBatchBuyDiscountMsg();
    // Each call first hides download progress and the charge widgets and resets the buy button to
    // a centered 220dp layout; the low-balance branch narrows it again later.
    downloadButton.setVisibility(4);
    if (ChannelChecker.useClassicLayout()) {
      progressDialog.dismiss();
    } else {
      progressPanel.setVisibility(4);
    }
    downloadPanel.setVisibility(8);
    loginUserText.setVisibility(8);
    chargeContainer.setVisibility(8);
    chargeLinkText.setVisibility(8);
    ViewGroup.LayoutParams buyButtonLayoutParams = buyButton.getLayoutParams();
    buyButtonLayoutParams.width = DisplayUtils.dpToPx(activityContext, 220.0F);
    // In a ConstraintLayout the button is centered on the parent (id 0), and -1 unsets its link to
    // the charge container.
    if ((buyButtonLayoutParams instanceof ConstraintLayout.LayoutParams))
    {
      ((ConstraintLayout.LayoutParams)buyButtonLayoutParams).startToStart = 0;
      ((ConstraintLayout.LayoutParams)buyButtonLayoutParams).endToEnd = 0;
      ((ConstraintLayout.LayoutParams)buyButtonLayoutParams).startToEnd = -1;
      ((ConstraintLayout.LayoutParams)buyButtonLayoutParams).leftMargin = 0;
    }
    buyButton.setLayoutParams(buyButtonLayoutParams);

    // bookCoins and bookTickets are reset to -1 after a purchase, charge or download until
    // requestBalance answers, so a negative sum means the balance is unknown. The display then
    // uses zeros, but allAvailMoney stays negative, which skips both the auto-buy and the
    // affordability check below.
    int allAvailMoney = bookCoins + bookTickets;
    if (allAvailMoney < 0)
    {
      balanceText.setVisibility(0);
      cooperateLoadingView.setVisibility(8);
      bookCoins = 0;
      bookTickets = 0;
    }
    else
    {
      balanceText.setVisibility(0);
      cooperateLoadingView.setVisibility(8);
    }
    totalBalance = (bookCoins + bookTickets);

    View couponMsgContainer;
    TextView couponMsgView;
    // Orientation 2 is landscape, which has its own pair of coupon message views.
    if (getResources().getConfiguration().orientation == 2)
    {
      couponMsgContainer = findViewById(R.id.f);
      couponMsgView = (TextView)findViewById(R.id.h);
    }
    else
    {
      couponMsgContainer = findViewById(R.id.e);
      couponMsgView = (TextView)findViewById(R.id.g);
    }
    couponMsgContainer.setVisibility(8);
    couponMsgView.setVisibility(8);

    int chapterCount = chapterAdapter.getSelectedCount();
    // Nothing selected: the price shows zero, the button is disabled, and the method returns
    // before any click action or final price is bound.
    if (chapterCount == 0)
    {
      primaryTextView.setText("0");
      sizeLabel.setVisibility(8);
      priceRow.setVisibility(8);
      orderCountText.setText(String.format(getString(R.string.i0), Integer.valueOf(0)));
      String priceDesc = CommonUtility.formatString(R.string.s0, 0);
      priceText.setText(priceDesc);
      priceText.setVisibility(0);
      if (ChannelChecker.useClassicLayout()) {
        buyButton.setBackgroundResource(R.drawable.v);
      }
      buyButton.setEnabled(false);
      buyButton.setText(getString(R.string.g0));
      int coupon = newUserCoupon;
      // With an active new-user coupon the balance line adds the coupon to the tickets; for
      // example 100 coins, 50 tickets and a coupon of 30 show 100 and 80 and make totalBalance
      // 180.
      if ((coupon > 0) && (AppFlags.instance.enabled))
      {
        String couponDesc = CommonUtility.formatString(R.string.i1, coupon);
        sizeLabel.setVisibility(0);
        sizeLabel.setText("（" + couponDesc + "）");
        balanceText.setText(CommonUtility.formatString(R.string.R0, Integer.valueOf(bookCoins), Integer.valueOf(bookTickets + newUserCoupon)));
        totalBalance = (bookCoins + bookTickets + newUserCoupon);
        reportDownloadAction(newUserBillDays);
      }
      else
      {
        balanceText.setText("余额 （ " + bookCoins + " 书币，" + bookTickets + " 书券）");
      }
      setSomeColor(1);
      if (TextUtils.isEmpty(builtMsg))
      {
        tipContainer.setVisibility(8);
      }
      else
      {
        tipContainer.setVisibility(0);
        tipText.setText(builtMsg);
      }
      return;
    }
    buyButton.setEnabled(true);
    orderCountText.setText(String.format(getString(R.string.i0), Integer.valueOf(chapterCount)));
    // A selection whose amount is zero or less gets a button that starts the download directly,
    // with no balance check.
    if (amountOfTotal <= 0)
    {
      amountOfTotal = 0;
      priceText.setVisibility(8);
      priceRow.setVisibility(8);
      primaryTextView.setText("0");
      sizeLabel.setVisibility(8);
      if (ChannelChecker.useClassicLayout()) {
        buyButton.setBackgroundResource(R.drawable.v);
      }
      buyButton.setText(getString(R.string.f0));
      reportChargeClick("event_XB501");
      setSomeColor(1);
      if (TextUtils.isEmpty(builtMsg))
      {
        tipContainer.setVisibility(8);
      }
      else
      {
        tipContainer.setVisibility(0);
        tipText.setText(builtMsg);
      }
      buyButton.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View v)
        {
          reportChargeClick("event_XB502");
          startBatchDownload(false);
          reportDownload("buy", newUserCoupon > 0 ? "1" : "0");
        }
      });
    }
    else
    {
      // Paid selection. The new-user coupon comes off first: a price of 240 with coupon 100 leaves
      // 140 to pay and no coupon left over; coupon 300 leaves 0 to pay and 60 left over, which is
      // added to the shown tickets and to totalBalance.
      if ((!ChannelChecker.useNewLayout()) && (!ChannelChecker.useAltLayout())) {
        buyButton.setBackgroundResource(R.drawable.x);
      }
      buyButton.setText(getString(R.string.V));
      int coupon = newUserCoupon;
      if ((coupon > 0) && (AppFlags.instance.enabled))
      {
        int price = amountOfTotal;
        int couponLeft = coupon - price;
        if (couponLeft < 0) {
          couponLeft = 0;
        }
        if ((amountOfTotal = price - coupon) < 0) {
          amountOfTotal = 0;
        }
        // The coupon message differs for a fully covered price versus a partly covered one.
        if (amountOfTotal == 0) {
          tips = CommonUtility.formatString(R.string.i1, coupon);
        } else {
          tips = CommonUtility.formatString(R.string.j1, coupon);
        }
        sizeLabel.setText("（" + tips + "）");
        if (couponLeft > 0)
        {
          balanceText.setText(CommonUtility.formatString(R.string.P0, Integer.valueOf(bookCoins), Integer.valueOf(bookTickets + couponLeft)));
          totalBalance = (bookCoins + bookTickets + couponLeft);
        }
        reportDownloadAction(newUserBillDays);
      }
      // The selected coupon's value is then taken off the amount that remains.
      CouponDetail detail = selectedCoupon;
      if (detail != null) {
        amountOfTotal -= detail.getValue();
      }
      // Buy automatically once a charge has made the balance large enough
      if ((autoBuyAfterCharge) && (allAvailMoney >= 0))
      {
        int price = payPrice;
        if ((price > 0) && (allAvailMoney >= price))
        {
          autoBuyAfterCharge = false;
          startBatchDownload(false);
          return;
        }
      }
      // allAvailMoney is raw coins plus tickets, while canAffordCount recomputes the price with
      // both coupons. When the balance is unknown (negative) this test is false and the
      // sufficient-balance branch is used.
      if ((allAvailMoney >= 0) && (!canAffordCount(allAvailMoney)))
      {
        ServiceLocator.getService(PayService.class).statChargeExposure(this);
        if ((newUserCoupon > 0) && (!AppFlags.instance.enabled)) {
          reportChargeClick("event_XB515");
        }
        // The shortfall shown is amountOfTotal minus allAvailMoney: with 140 to pay and 100
        // available it reads 40, in the span's color.
        balanceText.setText(HtmlCompat.fromHtml("余额不足 （ " + bookCoins + " 书币，" + bookTickets + " 书券）；<span style=\"color:#FB7C46;\">还需 " + (amountOfTotal - allAvailMoney) + " 书币</span>", 256));
        chargeLinkText.setText(getString(R.string.e));
        if (!CommonUtility.isEmpty(chargeTip))
        {
          couponMsgContainer.setVisibility(0);
          couponMsgView.setText(chargeTip);
          couponMsgView.setVisibility(0);
          reportChargeClick("event_XB509");
        }
        else
        {
          reportChargeClick("event_XB507");
        }
        if ((newUserCoupon > 0) && (!AppFlags.instance.enabled)) {
          reportChargeClick("event_XB516");
        }
        // The text link opens the full charge page and reports whether a new-user coupon exists
        // and whether the user has a nickname.
        chargeLinkText.setOnClickListener(new View.OnClickListener()
        {
          @Override
          public void onClick(View v)
          {
            if (!CommonUtility.isEmpty(chargeTip)) {
              reportChargeClick("event_XB510");
            } else {
              reportChargeClick("event_XB508");
            }
            if ((newUserCoupon > 0) && (!AppFlags.instance.enabled)) {
              reportChargeClick("event_XB517");
            }
            boolean hasNickname = !TextUtils.isEmpty(CommonUtility.getNickname(ServiceLocator.getService(LoginService.class).getLoginUser()));
            reportDownloadEvent("charge", newUserCoupon > 0 ? "1" : "0", !hasNickname ? "0" : "1");
            openChargePage();
            ThreadLocalHolder.setQueuedIndex(totalBalance);
          }
        });
        reportDownloadCharge("charge");
        String nickName = CommonUtility.getNickname(ServiceLocator.getService(LoginService.class).getLoginUser());
        if (!TextUtils.isEmpty(nickName))
        {
          loginUserText.setVisibility(0);
          loginUserText.setText(nickName);
          reportDownloadAction(userPoint);
        }
        chargeContainer.setVisibility(0);
        chargeLinkText.setVisibility(0);
        // Narrows the button to 149dp and places it after the charge container with a 12dp margin,
        // so both sit on one row.
        ViewGroup.LayoutParams buyButtonLayoutParams2 = buyButton.getLayoutParams();
        buyButtonLayoutParams2.width = DisplayUtils.dpToPx(activityContext, 149.0F);
        if ((buyButtonLayoutParams2 instanceof ConstraintLayout.LayoutParams))
        {
          ((ConstraintLayout.LayoutParams)buyButtonLayoutParams2).startToStart = -1;
          ((ConstraintLayout.LayoutParams)buyButtonLayoutParams2).endToEnd = -1;
          ((ConstraintLayout.LayoutParams)buyButtonLayoutParams2).startToEnd = R.id.y;
          ((ConstraintLayout.LayoutParams)buyButtonLayoutParams2).leftMargin = CommonUtility.dpToPx(12.0F);
        }
        buyButton.setLayoutParams(buyButtonLayoutParams2);
        SpannableStringBuilder buttonText = new SpannableStringBuilder(getResources().getString(R.string.c));
        // The classic layout shows the shortfall divided by 100 as a decimal, so 150 becomes 1.5;
        // others show the integer 150. It is appended to the label in a 10dp span with exclusive
        // bounds (flag 33).
        String needDesc = ChannelChecker.useClassicLayout() ? CommonUtility.formatString(R.string.T0, Float.valueOf((amountOfTotal - allAvailMoney) / 100.0F)) : CommonUtility.formatString(R.string.v, Integer.valueOf(amountOfTotal - allAvailMoney));
        SpannableString needSpan = new SpannableString(needDesc);
        needSpan.setSpan(new AbsoluteSizeSpan(10, true), 0, needSpan.length(), 33);
        buttonText.append(needSpan);
        buyButton.setText(buttonText);
        reportChargeClick("event_XB503");
        if ((newUserCoupon > 0) && (!AppFlags.instance.enabled)) {
          reportChargeClick("event_XB518");
        }
        // Quick buy: sets pendingBuy and starts a charge for the shortfall computed at tap time
        // from the current amountOfTotal; message 21016 checks pendingBuy to go on with the
        // purchase.
        buyButton.setOnClickListener(new View.OnClickListener()
        {
          @Override
          public void onClick(View v)
          {
            pendingBuy = true;
            // chargeAmount is saved so the login restart in message 3036 and buyAndDownload reuse
            // the same figure.
            startCharge(chargeAmount = amountOfTotal - allAvailMoney, false);
            boolean hasNickname = !TextUtils.isEmpty(CommonUtility.getNickname(ServiceLocator.getService(LoginService.class).getLoginUser()));
            reportDownloadEvent("quickbuy", newUserCoupon > 0 ? "1" : "0", !hasNickname ? "0" : "1");
            reportChargeClick("event_XB504");
            if ((newUserCoupon > 0) && (!AppFlags.instance.enabled)) {
              reportChargeClick("event_XB519");
            }
          }
        });
        reportDownloadCharge("quickbuy");
      }
      else
      {
        balanceText.setText("余额充足 （ " + bookCoins + " 书币，" + bookTickets + " 书券），请购买");
        if ((newUserCoupon > 0) && (!AppFlags.instance.enabled)) {
          reportChargeClick("event_XB520");
        }
        buyButton.setText(getString(R.string.f));
        reportChargeClick("event_XB505");
        if ((newUserCoupon > 0) && (!AppFlags.instance.enabled)) {
          reportChargeClick("event_XB521");
        }
        // Sufficient balance: buys directly, but still refuses with a toast when coins plus
        // tickets are zero or less at tap time.
        buyButton.setOnClickListener(new View.OnClickListener()
        {
          @Override
          public void onClick(View v)
          {
            reportChargeClick("event_XB506");
            if ((newUserCoupon > 0) && (!AppFlags.instance.enabled)) {
              reportChargeClick("event_XB522");
            }
            if (bookCoins + bookTickets > 0)
            {
              reportDownload("buy", newUserCoupon > 0 ? "1" : "0");
              startBatchDownload(false);
            }
            else
            {
              ToastUtil.showToast(ChapterBatDownloadActivity.this, R.string.d0);
            }
          }
        });
        reportDownloadCharge("buy");
      }
    }
    // Compares the adapter's undiscounted total with the amount left to pay. When they differ, the
    // original goes into priceText, the final into primaryTextView, and payPrice becomes the final
    // amount; when equal, one price is shown and payPrice is the total. Example: total 300 and
    // final 140 give payPrice 140.
    int price = chapterAdapter.getTotalPrice();
    int price2 = amountOfTotal;
    if (price != price2)
    {
      payPrice = price2;
      int priceFormat = R.string.s0;
      String discountedPrice = CommonUtility.formatString(priceFormat, price);
      priceText.setVisibility(0);
      priceText.setText(discountedPrice);
      primaryTextView.setVisibility(0);
      primaryTextView.setText(CommonUtility.formatString(priceFormat, Integer.valueOf(amountOfTotal)));
      priceRow.setVisibility(0);
      if (TextUtils.isEmpty(builtMsg))
      {
        tipContainer.setVisibility(8);
        if (!TextUtils.isEmpty(tips))
        {
          sizeLabel.setVisibility(0);
          sizeLabel.setText("（" + tips + "）");
        }
        else
        {
          sizeLabel.setVisibility(8);
        }
      }
      else
      {
        tipContainer.setVisibility(0);
        tipText.setText(builtMsg);
      }
      setSomeColor(2);
    }
    else
    {
      sizeLabel.setVisibility(8);
      priceRow.setVisibility(8);
      payPrice = price;
      int priceFormat = R.string.s0;
      String discountedPrice = CommonUtility.formatString(priceFormat, price);
      priceText.setText(discountedPrice);
      priceText.setVisibility(0);
      primaryTextView.setText(CommonUtility.formatString(priceFormat, Integer.valueOf(price)));
      setSomeColor(1);
      if (TextUtils.isEmpty(builtMsg))
      {
        tipContainer.setVisibility(8);
      }
      else
      {
        tipContainer.setVisibility(0);
        tipText.setText(builtMsg);
      }
    }
    // lastTotal keeps this figure for the post-purchase report; PayButtonHelper then gets the
    // final amount together with the balance text and button.
    lastTotal = payPrice;
    PayButtonHelper.bindPayButton(balanceText, buyButton, amountOfTotal);
  }

  /**
   * Hides progress for the active layout and offers a retry through the failure dialog; the dialog
   * is not shown on a finishing activity, and any exception is logged instead of thrown.
   */
  public final void downloadFailed()
  {
    if (ChannelChecker.useClassicLayout())
    {
      progressDialog.dismiss();
    }
    else
    {
      downloadButton.setVisibility(4);
      progressPanel.setVisibility(4);
      downloadPanel.setVisibility(8);
    }
    try
    {
      if (!isFinishing()) {
        failDialog.show();
      }
    }
    catch (Exception e)
    {
      Log.printErrStackTrace("ChapterBatDownloadActivity", e, null, null);
      Log.e("ChapterBatDownloadActivity", e.getMessage());
    }
  }

  @Override
  public void finish()
  {
    // Reports RESULT_OK (-1) to the caller whichever way the screen closes.
    setResult(-1);
    super.finish();
  }

  /**
   * Dispatches messages posted to the activity's handler by the chapter handle, buy callbacks, the
   * downloader and the broadcast receiver. Most cases end in onCouponStateChanged so the price
   * panel follows the new chapter state. Only 21015 and 21016 return true; every other case
   * returns false.
   */
  @Override
  public boolean handleMessageImp(Message msg)
  {
    switch (msg.what)
    {
    // Posted by the login started for pay result -6; marks the login pending and retries the
    // charge with the saved shortfall.
    case 3036:
      loginPending = true;
      startCharge(this.chargeAmount, false);
      break;
    case 6000003:
    {
      Bundle data = new Bundle();
      data.putString("message", getResources().getString(R.string.c1));
      hideLoading();
      showResultDialog(1003, data);
      break;
    }
    // Chapter list and buy info arrived. A free type of 2 also requests the info used by the
    // banner. The first load, or any load with arg2 equal to 2, does a full bind and opens the
    // group holding the reading position; later loads only update the adapter.
    case 21000:
    {
      this.batchBuyInfo = ((ChapterBatchBuyInfo)msg.obj);
      Log.d(TAG, "书籍类型:  Free = " + this.batchBuyInfo.getBookInfo().getFreeType());
      if (this.batchBuyInfo.getBookInfo().getFreeType() == 2) {
        requestJalteZaInfo();
      }
      if ((dataLoaded) && (msg.arg2 != 2))
      {
        if ((chapterAdapter != null) && (this.batchBuyInfo != null)) {
          chapterAdapter.updateBatchInfo(this.batchBuyInfo);
        }
      }
      else
      {
        chapterAdapter.bindData(this.batchBuyInfo);
        requestChapterBuyInfo();
        chapterAdapter.notifyDataSetChanged();
        loadingView.setVisibility(8);
        errorView.setVisibility(8);
        listContainer.setVisibility(0);
        chapterList.setVisibility(0);
        // The current chapter's group is its id divided by the group size, which defaults to 20.
        // Example: chapter 45 with size 20 gives group 2; the index is clamped to the last group,
        // and with no groups it becomes -1 and nothing is selected.
        int pageSize = this.batchBuyInfo.getGroupSize();
        if (pageSize <= 0) {
          pageSize = 20;
        }
        int activeGroup = mark.getCurChapterId() / pageSize;
        int groupCount = chapterAdapter.getGroupCount();
        if (activeGroup >= groupCount) {
          activeGroup = groupCount - 1;
        }
        if (activeGroup >= 0)
        {
          chapterList.setSelection(activeGroup);
          chapterAdapter.toggleGroup(activeGroup);
        }
        dataLoaded = true;
      }
      break;
    }
    // Loading failed. Without earlier data the error view replaces the list and select-all refresh
    // is turned off; the handle is released in either case, and a tap on the error view creates a
    // new one.
    case 21001:
      loadingView.setVisibility(8);
      if (!dataLoaded)
      {
        errorView.setVisibility(0);
        chapterList.setVisibility(8);
        refreshEnabled = false;
        invalidateOptionsMenu();
        listContainer.setVisibility(8);
      }
      releaseChapterHandle();
      break;
    // Both refresh the price panel and buy button; 21016 also completes a pending quick buy.
    case 21015:
      onCouponStateChanged(false, false);
      refreshBuyButton(newUserCoupon > 0);
      return true;
    case 21016:
      onCouponStateChanged(false, false);
      refreshBuyButton(newUserCoupon > 0);
      if (pendingBuy) {
        startBatchDownload(false);
      }
      return true;
    case 31001:
    case 31002:
      // Both of these messages only refresh the coupon state.
      refreshCouponState(false);
      break;
    // Purchase succeeded. For a quick buy it shows a toast and reports charge statistics with the
    // charge origin and selected coupon id. Paid chapters are then flagged and dropped from the
    // selection, and buy info and coupons are requested again.
    case 21004:
    {
      if (payPending)
      {
        ReaderToast.makeCharText(this, getString(R.string.k), 0).show();
        payPending = false;
        ChapterPayResult payResult = (ChapterPayResult)msg.obj;
        StatEvent.Builder statBuilder = new DefaultStatEvent.Builder("buydialog").setTarget("charge").setAction("success").setBookId(payResult.getBookId())
          .setChargeAmount(String.valueOf(payResult.getOneKeyChargeNum()))
          .setResult(String.valueOf(payResult.getPayedChapters().size()))
          .setValue(String.valueOf(payResult.getRealCost()))
          .setSource(fromSource)
          .setFrom(chargeOrigin);
        CouponDetail detail = selectedCoupon;
        statBuilder.setCouponId(detail == null ? "" : detail.getUnique()).build().report();
      }
      ChapterPayResult payResult = (ChapterPayResult)msg.obj;
      markPayedChapters(payResult.getPayedChapters());
      chapterAdapter.removeSelectedChapters(payResult.getPayedChapters());
      requestChapterBuyInfo();
      requestSubscribeCoupons();
      hideLoading();
      // The classic layout reports the last paid total when it is above zero.
      if ((ChannelChecker.useClassicLayout()) && (lastTotal > 0)) {
        NoOpReportUtils.reportEvent(getApplicationContext(), payResult.getBookId(), lastTotal);
      }
      break;
    }
    // Buy cancelled: any chapters already paid are still flagged and dropped, then result dialog
    // 1002 carries the message and the result object.
    case 21005:
    {
      hideLoading();
      ChapterPayResult payResult = (ChapterPayResult)msg.obj;
      markPayedChapters(payResult.getPayedChapters());
      chapterAdapter.removeSelectedChapters(payResult.getPayedChapters());
      onCouponStateChanged(false, false);
      Bundle data = new Bundle();
      data.putString("message", payResult.getResultStr());
      data.putSerializable("com.qq.reader.pay.ChapterPayResult", payResult);
      showResultDialog(1002, data);
      break;
    }
    // Buy failed. The dialog type is chosen in order: an active new-user coupon with the feature
    // on gives 1004 with a coupon message, then code -6 gives 1001, -2 gives 1003, and anything
    // else 1000. Each path hides the loading view first.
    case 21006:
    {
      ChapterPayResult payResult = (ChapterPayResult)msg.obj;
      int returnCode = payResult.getCode();
      Bundle data = new Bundle();
      data.putString("message", payResult.getResultStr());
      data.putSerializable("com.qq.reader.pay.ChapterPayResult", payResult);
      if ((newUserCoupon > 0) && (AppFlags.instance.enabled))
      {
        data.putString("message", String.format(getString(R.string.a1), Integer.valueOf(newUserCoupon)));
        hideLoading();
        showResultDialog(1004, data);
      }
      else if (returnCode == -6)
      {
        hideLoading();
        showResultDialog(1001, data);
      }
      else if (returnCode == -2)
      {
        hideLoading();
        showResultDialog(1003, data);
      }
      else
      {
        hideLoading();
        showResultDialog(1000, data);
      }
      break;
    }
    case 21007:
      // Download finished; sets the base activity's shared success flag before the success
      // handling runs.
      Log.i("ChapterBatDownloadActivity isDownloadSucess", "true");
      ReaderBaseActivity.isDownloadSucess = true;
      onDownloadSuccess(msg.obj);
      break;
    case 21008:
      onDownloadFailed();
      break;
    case 21009:
      showDownloadLoading();
      break;
    // Restart broadcast for this book: only when the failure dialog is showing does it close it
    // and return the list to selection mode, the same steps as the dialog's cancel button.
    case 21010:
    {
      DialogWrapper dialog = this.failDialog;
      if ((dialog != null) && (dialog.isShowing()))
      {
        this.failDialog.cancel();
        chapterAdapter.setAllGroupsSelected(true);
        downloadEnabled = true;
        invalidateOptionsMenu();
        chapterAdapter.notifyDataSetInvalidated();
        onCouponStateChanged(false, false);
      }
      break;
    }
    // Chapters reported done are flagged as bought and downloaded and removed from the selection;
    // ids missing from the adapter's map are skipped when flagging.
    case 21011:
    {
      List ids = (List)msg.obj;
      SparseArray<ChapterItem> chapters = chapterAdapter.getChapterById();
      for (Integer id : (List<Integer>)ids)
      {
        ChapterItem ci = chapters.get(id.intValue());
        if (ci != null)
        {
          ci.setBought(true);
          ci.setDownloaded(true);
        }
      }
      chapterAdapter.removeSelectedChapters(ids);
      chapterAdapter.notifyDataSetChanged();
      onCouponStateChanged(false, false);
      break;
    }
    // This message and the next only flag chapters as downloaded, leaving bought state and
    // selection unchanged.
    case 210112:
    {
      List ids = (List)msg.obj;
      SparseArray<ChapterItem> chapters = chapterAdapter.getChapterById();
      for (Integer id : (List<Integer>)ids)
      {
        ChapterItem ci = chapters.get(id.intValue());
        if (ci != null) {
          ci.setDownloaded(true);
        }
      }
      chapterAdapter.notifyDataSetChanged();
      onCouponStateChanged(false, false);
      break;
    }
    case 210113:
    {
      List ids = (List)msg.obj;
      SparseArray<ChapterItem> chapters = chapterAdapter.getChapterById();
      for (Integer id : (List<Integer>)ids)
      {
        ChapterItem ci = chapters.get(id.intValue());
        if (ci != null) {
          ci.setDownloaded(true);
        }
      }
      chapterAdapter.notifyDataSetChanged();
      onCouponStateChanged(false, false);
      break;
    }
    // New-user benefit claimed: with the feature on, a dialog shows the coupon amount and a free
    // flag is stored, otherwise a toast appears. The coupon is then set to 0 and the price, button
    // and balance are refreshed.
    case 10004006:
      if (AppFlags.instance.enabled)
      {
        Bundle data = new Bundle();
        data.putString("message", String.format(getString(R.string.Z0), Integer.valueOf(newUserCoupon)));
        showResultDialog(1004, data);
        CommonUtility.setFreeFlag(true);
      }
      else
      {
        ToastUtil.showToast(this, R.string.c0);
      }
      newUserCoupon = 0;
      onCouponStateChanged(false, false);
      refreshBuyButton(newUserCoupon > 0);
      requestBalance();
      break;
    case 10004007:
    {
      String str = (String)msg.obj;
      // Shows the given error text, or a default string when it is empty.
      ToastUtil.showToastText(this, TextUtils.isEmpty(str) ? CommonUtility.getString(R.string.b0) : str);
      break;
    }
    default:
      break;
    }
    return false;
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    super.onActivityResult(requestCode, resultCode, data);
    // Only request 20001 is handled here; its result goes through handlePayResult as a
    // charge-with-pay, with the charge origin set to 0 for statistics.
    if (requestCode == 20001)
    {
      chargeOrigin = "0";
      handlePayResult(resultCode, data, true);
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    // Sets up the screen in a fixed order: read the mark, map from_jump to statistics and charge
    // codes, start data loading, build the adapter and list, bind views, labels, dialogs and
    // progress UI, register broadcasts, then request balance and coupons.
    super.onCreate(savedInstanceState);
    setContentView(R.layout.h);
    if ((ChannelChecker.useClassicLayout()) && (EnabledFlag.enabled)) {
      setSwipeBackEnable(ReaderConfig.defaultSizeLevel != 0);
    }
    activityContext = this;
    loginPending = false;
    try
    {
      // Missing extras throw here; the exception is printed, mark stays null, and the book-id path
      // below is taken.
      mark = ((Mark)getIntent().getExtras().getParcelable("com.qq.reader.mark"));
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    // fromJump is kept even when it matches none of the three values; jumpFrom, jumpFromStat and
    // chargeFromType then keep their defaults.
    if ((getIntent() != null) && (!TextUtils.isEmpty(fromJump = getIntent().getStringExtra("from_jump")))) {
      if ("book_details".equalsIgnoreCase(fromJump))
      {
        jumpFrom = "0";
        chargeFromType = 2;
        jumpFromStat = "0";
      }
      else if ("reader_page_topdialog".equalsIgnoreCase(fromJump))
      {
        jumpFrom = "1";
        chargeFromType = 6;
        jumpFromStat = "1";
      }
      else if ("reader_page_view".equalsIgnoreCase(fromJump))
      {
        jumpFrom = "2";
        chargeFromType = 6;
        jumpFromStat = "2";
      }
    }
    Mark currentMark = mark;
    if (currentMark == null)
    {
      // Without a mark, the book id extra is used to look up book details; when they load and
      // yield a mark, loadData runs.
      if ((bookId = getIntent().getLongExtra("com.qq.reader.mark.bid", 0L)) != 0L)
      {
        final BookDetailHandler bookDetail = new BookDetailHandler("" + bookId);
        bookDetail.setListener(new BookIntroListener()
        {
          @Override
          public void onLoaded(JSONObject jsonObject)
          {
            mark = bookDetail.getMark();
            if (mark != null) {
              loadData();
            }
          }

          @Override
          public void onFailed(int status) {}
        });
      }
    }
    else
    {
      // With a mark, bookId comes from it and data loading starts at once.
      bookId = currentMark.getBookId();
      initData(true);
    }
    chapterList = ((ExpandableListView)findViewById(R.id.I));

    // The adapter reports selection changes, which keep allSelected, the classic checkbox and
    // refreshEnabled in step, and data changes, which refresh the price.
    chapterAdapter = new BatchDownloadAdapter(this, new AudioDownloadListener()
    {
      @Override
      public void onSelectionChanged(boolean isAllSelected, boolean isSelected)
      {
        if (isAllSelected)
        {
          currentTitle = cancelAllLabel;
          allSelected = true;
          if (ChannelChecker.useClassicLayout()) {
            selectAllCheckBox.setChecked(true);
          }
        }
        else
        {
          currentTitle = selectAllLabel;
          allSelected = false;
          if (ChannelChecker.useClassicLayout()) {
            selectAllCheckBox.setChecked(false);
          }
        }
        // refreshEnabled takes the inverse of isSelected, pausing select-all refreshes while it is
        // true.
        if (isSelected) {
          refreshEnabled = false;
        } else {
          refreshEnabled = true;
        }
        updateSelectAllState();
      }

      @Override
      public void onDataChanged()
      {
        onCouponStateChanged(false, false);
      }
    });

    // The adapter owns expand state and this listener applies it to the list view; group clicks go
    // through toggleGroup and are consumed.
    chapterAdapter.setListener(new GroupToggleListener()
    {
      @Override
      public void onGroupToggled(int groupPosition, boolean isExpanded)
      {
        if (isExpanded) {
          chapterList.expandGroup(groupPosition);
        } else {
          chapterList.collapseGroup(groupPosition);
        }
      }
    });
    chapterList.setAdapter(chapterAdapter);

    chapterList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener()
    {
      @Override
      public boolean onGroupClick(ExpandableListView parent, View view, int groupPosition, long id)
      {
        chapterAdapter.toggleGroup(groupPosition);
        return true;
      }
    });
    chapterList.setOnChildClickListener(new ExpandableListView.OnChildClickListener()
    {
      @Override
      public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id)
      {
        chapterAdapter.onChildClicked(groupPosition, childPosition);
        return true;
      }
    });
    // initViews binds the price panel views that onCouponStateChanged writes to.
    initViews();
    initViews("Bulkbuy", "3");
    getReaderActionBar().setTitle(CommonUtility.getString(R.string.u));

    // These labels drive the classic layout's menu title swap and currentTitle.
    selectAllLabel = getApplicationContext().getResources().getString(R.string.m0);

    cancelAllLabel = getApplicationContext().getResources().getString(R.string.j0);
    currentTitle = selectAllLabel;
    allSelected = false;
    (loadingView = findViewById(R.id.Z)).setVisibility(0);
    (errorView = findViewById(R.id.W)).setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View v)
      {
        errorView.setVisibility(8);
        loadingView.setVisibility(0);
        createChapterHandle();
      }
    });
    if (ChannelChecker.useClassicLayout())
    {
      // Classic layout only: the list-level checkbox selects or clears all chapters.
      selectAllCheckBox = ((CheckBox)findViewById(R.id.a0));
      selectAllCheckBox.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View v)
        {
          if (selectAllCheckBox.isChecked())
          {
            chapterAdapter.setAllChaptersSelected(true);
            selectAllCheckBox.setChecked(true);
          }
          else
          {
            chapterAdapter.setAllChaptersSelected(false);
            selectAllCheckBox.setChecked(false);
          }
          chapterAdapter.notifyDataSetChanged();
        }
      });
    }
    downloadButton = findViewById(R.id.R);
    downloadPriceText = ((TextView)findViewById(R.id.S));
    downloadSizeText = ((TextView)findViewById(R.id.T));
    downloadButton.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View v)
      {
        startBatchDownload(false);
      }
    });
    // Built once and reused by downloadFailed: the positive button retries with the existing id
    // lists, the negative one returns the list to selection mode and refreshes prices.
    failDialog = new AlertDialogWrapper.Builder(this).setTitleText(CommonUtility.getString(R.string.J0)).setMessage2(CommonUtility.getString(R.string.F0)).setPositiveButtonRes(R.string.E0, new DialogInterface.OnClickListener()
    {
      @Override
      public void onClick(DialogInterface dialog, int which)
      {
        startBatchDownload(true);
      }
    }).setNegativeButtonRes(R.string.g, new DialogInterface.OnClickListener()
    {
      @Override
      public void onClick(DialogInterface dialog, int which)
      {
        chapterAdapter.setAllGroupsSelected(true);
        downloadEnabled = true;
        invalidateOptionsMenu();
        chapterAdapter.notifyDataSetInvalidated();
        onCouponStateChanged(false, false);
      }
    }).create2();
    // The classic layout shows progress in a dialog that dims the screen behind it (flag 2); its
    // button does nothing beyond the default dismiss. Other layouts use an inline progress panel.
    if (ChannelChecker.useClassicLayout())
    {
      (progressDialog = new ProgressDialog(this)).setMessage(CommonUtility.getString(R.string.I));
      progressDialog.setButton(-1, CommonUtility.getString(R.string.r), new DialogInterface.OnClickListener()
      {
        @Override
        public void onClick(DialogInterface dialog, int which) {}
      });
      progressDialog.getWindow().addFlags(2);
    }
    else
    {
      progressPanel = findViewById(R.id.N);
    }
    downloadPanel = findViewById(R.id.V);

    (closeButton = findViewById(R.id.P)).setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View v)
      {
        finish();
      }
    });
    // One receiver is registered for three actions; the single unregister call in onDestroy
    // removes it from all of them.
    LocalBroadcastManager.getInstance(this).registerReceiver(restartReceiver, new IntentFilter("com.qq.reader.chapter.DownloadSucess"));

    LocalBroadcastManager.getInstance(this).registerReceiver(restartReceiver, new IntentFilter("com.qq.reader.chapter.DownloadFailed"));

    LocalBroadcastManager.getInstance(this).registerReceiver(restartReceiver, new IntentFilter("com.qq.reader.chapter.Restart"));

    requestBalance();
    requestSubscribeCoupons();
    reportChargeClick("event_XB500");
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu)
  {
    // Inflates the menu for the active layout family and routes item clicks to
    // handleMenuItemClick; a layout in neither family gets no items but still gets the listener.
    if (ChannelChecker.useClassicLayout()) {
      getReaderActionBar().inflateMenu(R.menu.b, menu);
    } else if ((ChannelChecker.useNewLayout()) || (ChannelChecker.useAltLayout())) {
      getReaderActionBar().inflateMenu(R.menu.a, menu);
    }
    getReaderActionBar().setOnMenuItemClickListener(item -> handleMenuItemClick(item));
    return true;
  }

  @Override
  public void onDestroy()
  {
    super.onDestroy();
    LocalBroadcastManager.getInstance(this).unregisterReceiver(restartReceiver);
  }

  @Override
  public void onDownloadFailed()
  {
    // Drops bought chapters from the adapter, reports a failure with count 0, then shows the
    // failure dialog.
    chapterAdapter.removeBoughtChapters();
    reportDownloadResult(false, 0);
    downloadFailed();
    chapterAdapter.notifyDataSetChanged();
  }

  @Override
  public void onDownloadSuccess(Object extInfo)
  {
    // extInfo, when present, is the list of downloaded chapter ids; those are removed from the
    // adapter, counted in the report and the toast, and selection mode returns. With null the
    // count is 0.
    ArrayList<Integer> downloadIds = new ArrayList<>();
    if (extInfo != null) {
      downloadIds = (ArrayList<Integer>)extInfo;
    }
    chapterAdapter.removeChaptersById(downloadIds);
    reportDownloadResult(true, downloadIds.size());
    enableDownloadMode();
    chapterAdapter.notifyDataSetChanged();
    showToast(CommonUtility.formatString(R.string.G0, downloadIds.size()));
    // The balance is reset to -1 values and requested again after every successful download.
    bookCoins = -1;
    if (AppFlags.instance.enabled) {
      newUserCoupon = -1;
    }
    bookTickets = -1;
    onCouponStateChanged(false, false);
    requestBalance();
  }

  @Override
  public boolean onKeyUp(int keyCode, KeyEvent event)
  {
    // In the classic layout, Back (4) or Home (3) while the progress dialog shows dismisses it and
    // shows a toast; the key still goes on to default handling.
    if (ChannelChecker.useClassicLayout())
    {
      Dialog dialog = progressDialog;
      if ((dialog != null) && (dialog.isShowing()) && ((keyCode == 4) || (keyCode == 3)))
      {
        progressDialog.dismiss();
        ReaderToast.makeTextRes(this, R.string.r, 0).show();
      }
    }
    return super.onKeyUp(keyCode, event);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item)
  {
    if (getReaderActionBar().onOptionsItemSelected(item)) {
      return true;
    }
    return super.onOptionsItemSelected(item);
  }

  @Override
  public void onPause()
  {
    // The active downloader is paused here and resumed in onResume, following the screen's
    // lifecycle.
    super.onPause();
    BatchDownloadHelper downloader = this.batchDownloader;
    if (downloader != null) {
      downloader.pause();
    }
  }

  @Override
  public boolean onPrepareOptionsMenu(Menu menu)
  {
    // Each menu preparation finds the checkbox inside the select-all item's action view, stores it
    // as selectAllBox, binds its click to flip allSelected, and syncs its state. Absent items or
    // views fall back to default handling; exceptions are logged.
    if (menu != null) {
      try
      {
        MenuItem item = menu.findItem(R.id.c);
        if ((item == null) || (item.getActionView() == null)) {
          return super.onPrepareOptionsMenu(menu);
        }
        ReaderCheckBox box = (ReaderCheckBox)item.getActionView().findViewById(R.id.h1);
        selectAllBox = box;
        if (box == null) {
          return super.onPrepareOptionsMenu(menu);
        }
        box.setOnClickListener(new View.OnClickListener()
        {
          @Override
          public void onClick(View v)
          {
            chapterAdapter.setAllChaptersSelected(!allSelected);
            allSelected = !allSelected;
            chapterAdapter.notifyDataSetChanged();
          }
        });
        updateSelectAllState();
      }
      catch (Exception e)
      {
        Log.d(TAG, "select all false", e);
      }
    }
    return super.onPrepareOptionsMenu(menu);
  }

  @Override
  public void onResume()
  {
    super.onResume();
    BatchDownloadHelper downloader = this.batchDownloader;
    if (downloader != null) {
      downloader.resume();
    }
    // The action-bar title is also reset on every return to the screen.
    getReaderActionBar().setTitle(CommonUtility.getString(R.string.u));
  }

  /**
   * Switches into download mode: shows progress, turns off group selection and downloadEnabled,
   * and rebuilds the list data and menu. Posted as 21009 when a charge is requested.
   */
  public final void showDownloadLoading()
  {
    if (ChannelChecker.useClassicLayout())
    {
      progressDialog.show();
    }
    else
    {
      progressPanel.setVisibility(0);
      downloadPanel.setVisibility(0);
      downloadButton.setVisibility(4);
    }
    chapterAdapter.setAllGroupsSelected(false);
    downloadEnabled = false;
    chapterAdapter.notifyDataSetInvalidated();
    invalidateOptionsMenu();
  }

  /**
   * Starts buying and/or downloading the selection. A false argument rebuilds the id lists; a
   * quick buy whose coupon-adjusted price still exceeds coins plus tickets shows the recharge
   * dialog instead. When some chapters need buying, buyAndDownload runs with the price, coupon
   * flags, audio flag and chargeAmount, and a loading dialog appears. True, from the failure
   * dialog's retry, reuses the lists from the last run.
   */
  public final void startBatchDownload(boolean usePricingDetail)
  {
    if (!usePricingDetail)
    {
      // Both id lists are rebuilt from the current selection. Only chapters that still need buying
      // go into dradeLioIds, and with none of those the chapters are just downloaded.
      chapterIds.clear();
      dradeLioIds.clear();
      batchDownloader.attach(this);
      List<ChapterItem> selectedChapters = chapterAdapter.getSelectedChapters();
      int discountedBalance = getPriceAfterCoupon(chapterAdapter.getDiscountedPrice());
      // Example: a price of 240 after coupons against 200 in coins and tickets stops here.
      if ((pendingBuy) && (discountedBalance > bookCoins + bookTickets))
      {
        showRechargeDialog();
        pendingBuy = false;
        return;
      }
      for (ChapterItem ci : selectedChapters)
      {
        int chapterId = ci.getChapterId();
        chapterIds.add(Integer.valueOf(chapterId));
        if (ci.needBuy()) {
          dradeLioIds.add(Integer.valueOf(chapterId));
        }
      }
      batchDownloader.setChapterIds(chapterIds);
      if (dradeLioIds.size() > 0)
      {
        boolean audioDownload = mark.getType() == 4;
        // A quick buy moves from pendingBuy to payPending so the success handler can tell it apart
        // from a plain buy.
        if (pendingBuy)
        {
          payPending = true;
          pendingBuy = false;
        }
        batchDownloader.buyAndDownload(dradeLioIds, discountedBalance, newUserCoupon > 0, audioDownload, this.chargeAmount, selectedCoupon);
        showLoadingDialog();
      }
      else
      {
        batchDownloader.download();
      }
      // Runs on both the buy and the download-only path, but not on a retry.
      addBookmarkIfAbsent();
    }
    else
    {
      batchDownloader.attach(this);
      batchDownloader.download();
    }
  }

  /**
   * Returns the list to selection mode after a download; this path does not invalidate the
   * adapter's data set the way the failure dialog's cancel button does.
   */
  public final void enableDownloadMode()
  {
    chapterAdapter.setAllGroupsSelected(true);
    downloadEnabled = true;
    invalidateOptionsMenu();
  }

  /**
   * Extras for the audio-player report: the tts type whenever a mark is present, otherwise an
   * empty map.
   */
  public final HashMap<String, String> buildAudioParams()
  {
    HashMap<String, String> params = new HashMap<>();
    if (mark != null) {
      params.put("audio_type", "tts");
    }
    return params;
  }

  /**
   * Opens the charge page for payPrice with the source code set in onCreate and the book id; a
   * positive new-user coupon selects the benefit charge type.
   */
  public final void openChargePage()
  {
    ChargeHelper.reset(this);
    ChargeHelper.openCharge(this, newUserCoupon > 0 ? "CHARGE_FROM_TYPE_BUY_READ_NEWUSER_BENEFIT" : "", payPrice, chargeFromType, bookId);
    ThreadLocalHolder.setIndex(1);
  }

  /**
   * Binds the price panel and charge widgets used by onCouponStateChanged. The compact layout
   * hides the header, sub-header and footer and drops the list container's top padding. The help
   * view, when present, opens the batch-buy dialog.
   */
  public void initViews()
  {
    headerView = findViewById(R.id.I0);
    subHeaderView = findViewById(R.id.g0);
    footerView = findViewById(R.id.j0);
    this.listContainer = findViewById(R.id.c1);
    if (ChannelChecker.useCompactLayout())
    {
      headerView.setVisibility(8);
      subHeaderView.setVisibility(8);
      footerView.setVisibility(8);
      View container = this.listContainer;
      container.setPadding(container.getPaddingLeft(), 0, this.listContainer.getPaddingRight(), this.listContainer.getPaddingBottom());
    }
    buyButton = ((ReaderButton)findViewById(R.id.u));
    chargeLinkText = ((TextView)findViewById(R.id.t));
    chargeContainer = findViewById(R.id.y);
    loginUserText = ((TextView)findViewById(R.id.z));
    cooperateLoadingView = ((CooperateLoadingView)findViewById(R.id.T0));
    balanceText = ((TextView)findViewById(R.id.n1));
    sizeLabel = ((TextView)findViewById(R.id.D1));
    tipContainer = findViewById(R.id.z0);
    tipText = ((TextView)findViewById(R.id.v1));
    helpView = findViewById(R.id.o0);
    priceRow = ((LinearLayout)findViewById(R.id.H0));
    priceText = ((TextView)findViewById(R.id.H1));
    primaryTextView = ((TextView)findViewById(R.id.I1));
    secondaryTextView = ((TextView)findViewById(R.id.f1));
    orderCountText = ((TextView)findViewById(R.id.K1));
    View view = helpView;
    if (view != null) {
      view.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View v)
        {
          toggleBatchBuyTip(true);
        }
      });
    }
  }

  @Override
  public void onChargeCancelled() {}

  /**
   * Fetches status info on the task scheduler, parses it, then loads the banner item. Only when
   * the parsed info exists and the helper allows the item for that status is showJalteZaAdv posted
   * to mHandler, which loads the item again and fills the views. Errors are only logged.
   */
  public final void requestJalteZaInfo()
  {
    TaskScheduler.getInstance().submit(new GetJalteZaInfoTask(new NetTaskListener()
    {
      @Override
      public void onConnectionRecieveData(ReaderProtocolTask task, String jsonResp, long reqStartTime)
      {
        Log.d(TAG, "requestJalteZaInfo s = " + jsonResp);
        jalteZaInfo = JsonParser.fromJson(jsonResp, JalteZaInfo.class);
        ServiceRouter.getAdvService().getJalteZaAdv(new AdvLoadCallback()
        {
          @Override
          public void onSuccess(AdvItem item)
          {
            if ((jalteZaInfo != null) && (JalteZaUtil.instance.isAdvShowable(jalteZaInfo.getStatus(), item))) {
              mHandler.post(() -> showJalteZaAdv());
            }
          }

          @Override
          public void onFailure(String errCode) {}
        });
      }

      @Override
      public void onConnectionError(ReaderProtocolTask task, Exception ex)
      {
        Log.d(TAG, "requestJalteZaInfo exception = " + ex.toString());
      }
    }));
  }

  @Override
  public void onChapterBuySuccess(ChapterPayResult result)
  {
    // Buy callbacks become handler messages: success posts 21004, cancel 21005, and failure (in
    // onChapterBuyFailed) 21006.
    getHandler().obtainMessage(21004, result).sendToTarget();
  }

  @Override
  public boolean isHomeAsUpEnabled()
  {
    // Shows the up arrow; its home click is handled in handleMenuItemClick.
    return true;
  }

  @Override
  public void onChapterBuyCancelled(ChapterPayResult result)
  {
    getHandler().obtainMessage(21005, result).sendToTarget();
  }

  @Override
  public void onChargeRequested()
  {
    // A charge request posts 21009, which puts the screen into download mode.
    getHandler().obtainMessage(21009).sendToTarget();
  }
}
