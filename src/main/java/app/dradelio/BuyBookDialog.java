/*
 * Shows a purchase dialog for one book or audio item, works out the price to pay, and either buys
 * with the current balance or sends the user to charge first. Constructors store the price inputs
 * and build the view at once, with balance fields still at their -1 "not loaded" value. show()
 * then queries balances, or refreshes straight away if they are already known. Query callbacks
 * write the shared balance and benefit fields and post refreshBuyView to the handler. The buy path
 * runs buyNow → goBuy → GoldChargeTask, and goBuy starts the task only if the combined balance
 * covers payAmount. The charge path runs chargeAndBuy (login broadcast or PayService gold charge)
 * → onPayResult → onActivityResult, which is gated by buyPending, then queryBalanceAndProceed →
 * goBuy.
 */
package app.dradelio;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qq.reader.ServiceLocator;
import com.qq.reader.ServiceRouter;
import com.qq.reader.adv.AdvItem;
import com.qq.reader.adv.AdvLoadCallback;
import com.qq.reader.bookhandle.R;
import com.qq.reader.bookhandle.buy.BuyParamsBean;
import com.qq.reader.bookhandle.buy.jalteza.GetJalteZaInfoTask;
import com.qq.reader.bookhandle.buy.jalteza.JalteZaInfo;
import com.qq.reader.bookhandle.buy.task.ObtainNewUserBenefitTask;
import com.qq.reader.bookhandle.buy.task.QueryNewUserRewardTask;
import com.qq.reader.bookhandle.buy.task.QueryUserBalanceTask;
import com.qq.reader.common.login.LoginService;
import com.qq.reader.common.monitor.RdmServiceHelper;
import com.qq.reader.common.monitor.v1.ClassifyStatistics;
import com.qq.reader.common.monitor.v1.StatEvent;
import com.qq.reader.common.monitor.v1.StatEvent2;
import com.qq.reader.common.utils.ChannelChecker;
import com.qq.reader.common.utils.CommonConstant;
import com.qq.reader.common.utils.CommonUtility;
import com.qq.reader.core.BaseApplication;
import com.qq.reader.core.readertask.TaskScheduler;
import com.qq.reader.core.readertask.tasks.NetTaskListener;
import com.qq.reader.core.readertask.tasks.ReaderProtocolJSONTask;
import com.qq.reader.core.readertask.tasks.ReaderProtocolTask;
import com.qq.reader.core.utils.NetworkInterceptUtils;
import com.qq.reader.core.utils.NumberParseUtils;
import com.qq.reader.core.utils.ToastUtil;
import com.qq.reader.pay.PayService;
import com.qq.reader.view.AlertDialogWrapper;
import com.qq.reader.view.DialogWrapper;
import com.qq.reader.view.PayButtonHelper;
import com.qq.reader.widget.CooperateLoadingView;
import com.tencent.mars.xlog.Log;

import app.ad.route.ReaderJumpUtil;
import app.config5.ThreadLocalHolder;
import app.jalteza.JalteZaUtil;
import app.util2.ResourceUtils;
import app.util2.SpanBuilder;
import charge.ChargeStat;
import appconfig.AppFlags;
import json.JsonParser;
import pay.GoldChargeTask;
import pay.PayCallback;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BuyBookDialog implements DialogView
{

	/**
	 * The only `what` value for which showResultDialog builds a dialog; showBenefitResult passes
	 * it after a benefit is obtained.
	 */
	private static final int SHOW_BENEFIT = 1004;

	/**
	 * Receives onAutoPayChanged(false) when a charge button is clicked and onCancel from
	 * notifyCancel; when null, both notifications are skipped.
	 */
	public BuyDialogListener payListener;

	/**
	 * Fallback PayCallback for GoldChargeTask, used only when the activity does not itself
	 * implement PayCallback; set through setBuyResultHandler.
	 */
	public PayCallback chargeCallback;

	/**
	 * -1 means not yet loaded; show() treats a negative sum of free, gift and bonus balances as
	 * "query first".
	 */
	public int freeBalance = -1;

	public int giftBalance = -1;

	/**
	 * New-user reward amount, used only when above 0 and the AppFlags feature is on. In that case
	 * it is deducted from payAmount and GoldChargeTask is told to use it. Set to -1 on a query
	 * error and to 0 once the benefit has been obtained.
	 */
	public int newUserBenefit = -1;
	
	/**
	 * Reported through reportBalanceStat when a logged-in user lacks enough balance.
	 */
	public int couponCount = -1;

	/**
	 * Filled from ThreadLocalHolder.getSource() when a charge starts and passed on to
	 * GoldChargeTask.
	 */
	public String chargeFrom = "";

	/**
	 * Set to 1 by onPayResult before the result is handled, so a GoldChargeTask started afterwards
	 * carries that value.
	 */
	public int payFrom = 0;

	/**
	 * Raised when a charge starts (chargeAndBuy, prepareCharge). onActivityResult ignores results
	 * while it is false and clears it, so each charge result is handled once.
	 */
	public boolean buyPending = false;

	// 是否已收到登录成功广播
	public boolean loginSuccess = false;

	/**
	 * Price after discount, limit price and benefit, recomputed by buildBuyView and
	 * refreshBuyView. goBuy checks balances against it, and quick buy charges payAmount minus the
	 * balance.
	 */
	public int payAmount = 0;

	/**
	 * A value above 0 shows the coupon arrow and decides between the Q0 and P0 balance formats.
	 */
	public int bonusBalance = -1;
	
	/**
	 * Largest benefit seen from either query; it is only ever raised. refreshBuyView passes
	 * maxBenefit > 0 to updateFreeBuyView, which also shows it in the title.
	 */
	public int maxBenefit = -1;
	
	/** 余额显示TIPS **/
	public String tipMessage = null;
	
	/**
	 * Reported through reportBalanceStat in refreshBuyView whenever the benefit is deducted.
	 */
	public int benefitCount = -1;

	/**
	 * Shown inside full-width parentheses. Replaced by limitText when the limit price wins, then
	 * by the benefit text when a benefit applies.
	 */
	public String discountText;

	/**
	 * Value returned by getPrice: the list price when nothing reduces it, otherwise payAmount. It
	 * stays 0 until a view build sets it.
	 */
	public int displayPrice;

	/**
	 * Takes effect only when above 0 and below the discounted amount.
	 */
	public int limitPrice;

	public String limitText;

	/**
	 * May be null; loadJalteZaAdv shows the advert only when this is set and getAllowMonthPay()
	 * returns 1.
	 */
	public BuyParamsBean buyParams;

	// 上报点击数据
	public Map<String, String> statParams = null;

	/**
	 * Registered by registerLoginReceiver when chargeAndBuy finds no login. On a true
	 * "loginSuccess" extra it marks the login and reruns chargeAndBuy with the stored chargeType,
	 * so the same amount is charged after login.
	 */
	public BroadcastReceiver loginReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			// Defaults to false, so a broadcast without the extra leaves state unchanged.
			boolean loginSuccessTmp = intent.getBooleanExtra("loginSuccess",
					false);
			if (loginSuccessTmp)
			{
				loginSuccess = true;
				chargeAndBuy(chargeType);
			}

		}
	};

	/**
	 * Created in createDialog before buildBuyView, which calls setView on it; refreshBuyView finds
	 * its views through this wrapper.
	 */
	public DialogWrapper dialog;

	/**
	 * Layout inflated by buildBuyView; loadJalteZaAdv looks up the advert views inside it.
	 * refreshBuyView declares a local with the same name for a different view.
	 */
	public View contentView;

	/**
	 * Parsed from the GetJalteZaInfoTask response and null until then; the advert needs it
	 * non-null.
	 */
	public JalteZaInfo jalteZaInfo;

	/**
	 * Copies the four balance values and the tip, but not the benefit, then posts a refresh. The
	 * benefit comes from queryNewUserReward, which is queued right after. The two callbacks may
	 * return in either order, and each one refreshes. On error the fields stay as they were.
	 */
	public void queryBalance()
	{
		// For audio, bookId is parsed as a long when the task is built, so a non-numeric id throws
		// NumberFormatException here; other content passes 0.
		QueryUserBalanceTask userBalanceTask = new QueryUserBalanceTask(
				new QueryUserBalanceTask.BalanceListener()
				{

					@Override
					public void onBalanceLoaded(int freeBalance, int giftBalance,
							int bonusBalance, int newUserBenefit, int ticket,
							String tipMessage, int benefitCount, int couponCount)
					{
						BuyBookDialog.this.freeBalance = freeBalance;
						BuyBookDialog.this.giftBalance = giftBalance;
						BuyBookDialog.this.bonusBalance = bonusBalance;
						BuyBookDialog.this.tipMessage = tipMessage;
						BuyBookDialog.this.couponCount = couponCount;
						// The refresh is posted to the handler so it runs on the handler's thread
						// rather than the task callback's.
						handler.post(new Runnable()
						{
							@Override
							public void run()
							{
								refreshView();
							}
						});
					}

					private void refreshView()
					{
						refreshBuyView();
					}

					@Override
					public void onError()
					{
					}

				}, isAudio? Long.parseLong(bookId):0L);
		TaskScheduler.getInstance().addTask(userBalanceTask);
		queryNewUserReward();
	}

	/**
	 * Follows a successful charge: it reloads every balance, including the benefit, and then buys
	 * without redrawing the dialog. Audio calls buyNow(), which never auto-buys; other content
	 * uses needAutoBuy. On error the benefit becomes -1 and no purchase starts.
	 */
	public void queryBalanceAndProceed(final boolean needAutoBuy)
	{
		QueryUserBalanceTask userBalanceTask = new QueryUserBalanceTask(
				new QueryUserBalanceTask.BalanceListener()
				{

					@Override
					public void onBalanceLoaded(int freeBalance, int giftBalance,
							int bonusBalance, int newUserBenefit, int ticket,
							String tipMessage, int benefitCount, int couponCount)
					{
						BuyBookDialog.this.freeBalance = freeBalance;
						BuyBookDialog.this.giftBalance = giftBalance;
						BuyBookDialog.this.bonusBalance = bonusBalance;
						BuyBookDialog.this.newUserBenefit = newUserBenefit;
						// maxBenefit only grows, so a benefit that later drops to 0 still counts
						// for updateFreeBuyView.
						if(maxBenefit < newUserBenefit)
						{
							maxBenefit = newUserBenefit;
						}
						BuyBookDialog.this.benefitCount = benefitCount;
						BuyBookDialog.this.couponCount = couponCount;
						if (isAudio)
						{
							buyNow();
						}
						else
						{
							goBuy(needAutoBuy);
						}
					}

					@Override
					public void onError()
					{
						BuyBookDialog.this.newUserBenefit = -1;
					}

				}, isAudio? Long.parseLong(bookId):0L);
		TaskScheduler.getInstance().addTask(userBalanceTask);
	}

	/**
	 * All three tests must pass. Example: free 30, gift 10, bonus 0 gives a sum of 40; with
	 * payAmount 35 the task starts, with 50 the else branch runs. Unloaded balances sum to -3 and
	 * fail the second test. The sum leaves out newUserBenefit, while payAmount already has it
	 * deducted.
	 */
	public void goBuy(boolean needAutoBuy)
	{
		if (freeBalance + giftBalance + bonusBalance >= payAmount
				&& freeBalance + giftBalance + bonusBalance >= 0
				&& payAmount >= 0)
		{
			GoldChargeTask task = new GoldChargeTask(activity, bookId);
			task.setChargeHint(chargeHint);
			task.setAudio(isAudio);
			task.setAutoBuy(needAutoBuy);
			// Uses the same condition under which the views deducted the benefit from payAmount.
			if (newUserBenefit > 0 && AppFlags.instance.newUserBenefitEnabled)
			{
				task.setUseBenefit(true);
			}
			task.setChargeMode(chargeMode);

			task.setChargeFrom(chargeFrom);
			task.setPayFrom(payFrom);

			// 如果context为activity, 则使用活动的PayCallback，否则用已设置的回调
			if (activity instanceof PayCallback)
				task.setPayCallback((PayCallback) activity);
			else
				task.setPayCallback(chargeCallback);
			// chargeType is the last amount passed to chargeAndBuy, or 0 if it was never called.
			task.setChargeNum(chargeType);

			task.start();

		}
		else
		{
			// The insufficient-balance case goes through the same tip or alert as
			// showNetworkError, and is also logged.
			showNetworkErrorAsync();
			Log.e("goBuy", "balance insufficient");
		}
	}
	
	/**
	 * quickStat 决定上报哪一组统计点
	 */
	public void loadJalteZaAdv(final boolean quickStat)
	{
		// Called only from requestJalteZaInfo once the info has been parsed; contentView must
		// already be inflated.
		final View advView = contentView.findViewById(R.id.Z1);

		ServiceRouter.getAdvService().getJalteZaAdv(new AdvLoadCallback()
		{
			@Override
			public void onSuccess(final AdvItem item)
			{
				// 需要校验底部包月入口的状态
				if (buyParams != null && buyParams.getAllowMonthPay() == 1
						&& jalteZaInfo != null
						&& JalteZaUtil.instance.isAdvShowable(jalteZaInfo.getStatus(), item)) {
					// Exposure is reported once for each successful advert load that passes the
					// checks; clicks report separately through reportAdStat.
					advView.setVisibility(View.VISIBLE);
					TextView advTxt = (TextView) contentView.findViewById(R.id.U1);
					advTxt.setText(item.getText());
					advView.setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							// The "16" argument is passed through unchanged to the link opener.
							JalteZaUtil.instance.openJalteZaLink(activity, "16", item.getLinkUrl());
							reportAdStat(quickStat);
						}
					});
					reportAdQuickStat(quickStat);
				} else {
					advView.setVisibility(View.GONE);
				}
			}

			@Override
			public void onFailure(String msg)
			{
				advView.setVisibility(View.GONE);
			}
		});
	}

	// 判断是否为TTS业务
	public boolean isAudio;
	// 币来源
	public int sourceType;

	/**
	 * Kept as a string; it is parsed as a long for audio balance queries and by
	 * NumberParseUtils.parseLong2 for charge stats.
	 */
	public String bookId;

	/**
	 * Written by both view builders as freeBalance plus the bonus total, whatever useBalanceOnly
	 * says. prepareCharge passes it to ThreadLocalHolder.setBalance.
	 */
	public int totalBalance;

	/**
	 * Amount given to PayService.doGoldCharge and GoldChargeTask.setChargeNum; set only by
	 * chargeAndBuy.
	 */
	public int chargeType;

	/**
	 * Must be non-null for the balance, reward and JalteZa callbacks, which all post to it.
	 */
	public Handler handler;

	public Activity activity;

	public String bookName;

	/**
	 * List price before any reduction; the struck-through original price shows this value.
	 */
	public int price;

	/**
	 * Percentage of price to pay; 100 or more counts as no discount. Integer division applies:
	 * price 57 at 80 gives 4560 / 100 = 45.
	 */
	public int discount;

	/**
	 * Passed to GoldChargeTask.setChargeMode.
	 */
	public int chargeMode;

	public int contentType;

	/**
	 * 本章提示
	 */
	public String chargeHint;

	/**
	 * When true, getTotalBalance counts only freeBalance, and buildBuyView shows the hint rows.
	 */
	public boolean useBalanceOnly;

	/**
	 * extraText is stored only; extraDesc, extraCount and extraPrice make up the hint shown when
	 * useBalanceOnly is set.
	 */
	public String extraText;

	public int extraPrice;

	public int extraCount;

	public String extraDesc;

	/**
	 * At most one result dialog is shown at a time; showResultDialog cancels a showing one before
	 * it builds the next.
	 */
	public Dialog tipDialog = null;

	/**
	 * Delegates with isAudio false, extraCount 0, contentType 0 and no buy params.
	 */
	public BuyBookDialog(Activity activity, Handler handler, String bookId,
			String bookName, int price, int discount, String discountTxt,
			int limitPrice, String limitText, String hint, int chargeMode)
	{
		this(activity, handler, bookId, bookName, price, discount, discountTxt,
				limitPrice, limitText, hint, chargeMode, false, 0, 0,
				null);
	}

	/**
	 * Every constructor assigns its fields before calling createDialog, because buildBuyView reads
	 * price, discount, limit and extras at once. The activity must not be null.
	 */
	public BuyBookDialog(Activity activity, Handler handler, String bookId,
			String bookName, int price, int discount, String discountTxt,
			int limitPrice, String limitText, String hint, int chargeMode,
			boolean isAudio, int extraCount, int contentType,
			BuyParamsBean buyParams)
	{
		this.activity = activity;
		this.bookId = bookId;
		this.bookName = bookName;
		this.price = price;
		this.discount = discount;
		this.handler = handler;
		this.discountText = discountTxt;
		this.chargeHint = hint;
		this.chargeMode = chargeMode;
		this.contentType = contentType;
		this.limitPrice = limitPrice;
		this.limitText = limitText;
		this.isAudio = isAudio;
		this.extraCount = extraCount;
		this.buyParams = buyParams;
		createDialog();
	}

	/**
	 * Leaves extraDesc null, so the hint is built from extraCount and extraPrice.
	 */
	public BuyBookDialog(Activity activity, Handler handler, String bookId,
			String bookName, int price, int discount, String discountTxt,
			int limitPrice, String limitText, String hint, int chargeMode,
			int extraPrice, String extraText, boolean useBalanceOnly,
			boolean isAudio, int extraCount, int contentType,
			BuyParamsBean buyParams)
	{
		this.activity = activity;
		this.bookId = bookId;
		this.bookName = bookName;
		this.price = price;
		this.discount = discount;
		this.handler = handler;
		this.discountText = discountTxt;
		this.chargeHint = hint;
		this.chargeMode = chargeMode;
		this.contentType = contentType;
		this.limitPrice = limitPrice;
		this.limitText = limitText;
		this.isAudio = isAudio;
		this.extraText = extraText;
		this.extraPrice = extraPrice;
		this.useBalanceOnly = useBalanceOnly;
		this.extraCount = extraCount;
		this.buyParams = buyParams;
		createDialog();
	}

	/**
	 * Leaves extraCount and extraPrice at 0, so the hint depends on extraDesc alone.
	 */
	public BuyBookDialog(Activity activity, Handler handler, String bookId,
			String bookName, int price, int discount, String discountTxt,
			int limitPrice, String limitText, String hint, int chargeMode,
			String extraDesc, String extraText, boolean useBalanceOnly,
			boolean isAudio, int contentType, BuyParamsBean buyParams)
	{
		this.activity = activity;
		this.bookId = bookId;
		this.bookName = bookName;
		this.price = price;
		this.discount = discount;
		this.handler = handler;
		this.discountText = discountTxt;
		this.chargeHint = hint;
		this.chargeMode = chargeMode;
		this.contentType = contentType;
		this.limitPrice = limitPrice;
		this.limitText = limitText;
		this.isAudio = isAudio;
		this.extraText = extraText;
		this.extraDesc = extraDesc;
		this.useBalanceOnly = useBalanceOnly;
		this.buyParams = buyParams;
		createDialog();
	}

	/**
	 * Turns the numeric id into a string and uses chargeMode 0.
	 */
	public BuyBookDialog(Activity activity, Handler handler, long bookId,
			String bookName, int price, int discount, String discountTxt,
			int limitPrice, String limitText, String hint)
	{
		this(activity, handler, "" + bookId, bookName, price, discount,
				discountTxt, limitPrice, limitText, hint, 0);
	}

	/**
	 * Callback for PayService.doGoldCharge. It reads "resultCode", which is 0 if the key is
	 * missing, and passes the whole bundle as intent extras to onActivityResult with pageBack
	 * false. A 0 code therefore leads to queryBalanceAndProceed(true).
	 */
	private void onPayResult(Bundle bundle)
	{
		int resultCode = bundle.getInt("resultCode");

		Intent data = new Intent();
		data.putExtras(bundle);
		payFrom = 1;
		onActivityResult(resultCode, data, false);
	}

	/**
	 * Example: free 20, gift 5, bonus 3 and benefit 10 with the flag on give 38; with
	 * useBalanceOnly the result is 20. With unloaded -1 balances it is negative, and the views
	 * read that as "still loading".
	 */
	public int getTotalBalance()
	{
		return !useBalanceOnly ? freeBalance + getBonusTotal() : freeBalance;
	}

	/**
	 * Adds newUserBenefit only when it is positive and AppFlags enables it.
	 */
	public int getBonusTotal()
	{
		int total = giftBalance + bonusBalance;
		return newUserBenefit > 0&& AppFlags.instance.newUserBenefitEnabled? total + newUserBenefit : total;
	}

	/**
	 * The parameter hides the field; callers pass benefitCount or couponCount, and the value is
	 * sent as a string along with the current time.
	 */
	public void reportBalanceStat(int freeBalance)
	{
		new ClassifyStatistics.ClassifyStatisticsBuilder(
				"buydialog").setValue(freeBalance + "")
				.setTime(System.currentTimeMillis()).setBookId(bookId).build().report();
	}

	public void reportBuyStat(String action)
	{
		new ClassifyStatistics.ClassifyStatisticsBuilder(
				"buydialog").setAction(action).setBookId(bookId).build().report();
	}

	/**
	 * ext1 is attached only when the benefit flag is on and param1 is non-null; ext2 is attached
	 * whenever param2 is non-null.
	 */
	public void reportBuyEvent(String action, String param1, String param2)
	{
		StatEvent2.StatEventBuilder builder = new StatEvent2.StatEventBuilder("buydialog")
				.setBookId(bookId).setAction(action);

		if (AppFlags.instance.newUserBenefitEnabled && param1 != null)
		{
			builder.putExtra("ext1", param1);
		}
		if (param2 != null)
		{
			builder.putExtra("ext2", param2);
		}
		builder.build().report();
	}

	private void showToast(final String msg)
	{
		ToastUtil.showText(activity, msg);
	}

	private void showToastRes(final int strResId)
	{
		ToastUtil.showTextRes(activity, strResId);
	}

	/**
	 * A false flag drops the message; otherwise the toast is posted to the handler.
	 */
	public void showMessage(final String msg, boolean bShowToastOrDialog)
	{
		if (!bShowToastOrDialog)
			return;
		handler.post(new Runnable()
		{
			@Override
			public void run()
			{
				showToast(msg);
			}
		});
	}

	public void showMessageRes(final int strResId)
	{
		handler.post(new Runnable()
		{
			@Override
			public void run()
			{
				showToastRes(strResId);
			}
		});
	}

	/**
	 * Has an empty body, so the OK button only closes the alert.
	 */
	public static void onDialogOk(DialogInterface paramDialogInterface,
			int paramInt)
	{
	}

	/**
	 * A false result from isNetReqInterceptOn gives only a short tip; otherwise a full alert is
	 * built and shown.
	 */
	private void showNetworkError()
	{
		if (!NetworkInterceptUtils.isNetReqInterceptOn())
		{
			ToastUtil.showTip(activity, R.string.V0);
			return;
		}

		AlertDialogWrapper dlg = new AlertDialogWrapper.Builder(activity)
				.setTitle2(R.string.C0).setMessageRes(
						R.string.W0)
				.setPositiveButtonRes(R.string.h,
						new DialogInterface.OnClickListener()
						{
							@Override
							public void onClick(DialogInterface dialog,
									int which)
							{
								onDialogOk(dialog, which);
							}
						}).create2();
		dlg.show();
	}

	/**
	 * Checks that the activity exists and is not finishing, then runs the UI work on its UI
	 * thread, so task callbacks can call it.
	 */
	public final void showNetworkErrorAsync()
	{
		if (this.activity != null && !this.activity.isFinishing())
		{
			activity.runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					showNetworkError();
				}
			});
		}
	}

	/**
	 * The first channel check starts login with argument 3, and the combined check starts it with
	 * null. If neither check matches, no login starts.
	 */
	public void login2()
	{
		if (ChannelChecker.isOppo()||ChannelChecker.isVivo())
		{
			ServiceLocator.getService(LoginService.class).login(activity, 3);
		}

		if (ChannelChecker.isHonorOrHuawei())
		{

			ServiceLocator.getService(LoginService.class).login(activity, null);
		}
	}

	public final void showLoginIfActive()
	{
		if(this.activity != null && !this.activity.isFinishing())
		{
			login2();
		}
	}
	
	/**
	 * msg is "" when no bundle is given. Any showing tipDialog is cancelled first; a `what` other
	 * than SHOW_BENEFIT leaves tipDialog null, so nothing is shown.
	 */
	public void showResultDialog(int what, Bundle bundle)
	{
		String msg = bundle != null ? bundle.getString("message") : "";
		if(tipDialog != null && tipDialog.isShowing())
		{
			tipDialog.cancel();
			tipDialog = null;
		}
		switch(what)
		{			
			case SHOW_BENEFIT:
			{
				tipDialog = new AlertDialogWrapper.Builder(activity)
				.setTitle2(R.string.C0)
				.setMessage2(msg)
				.setPositiveButtonRes(R.string.h,
						new DialogInterface.OnClickListener()
						{
							@Override
							public void onClick(DialogInterface dialog,
									int which)
							{
							}
						}).create2().getDialog();
				break;
			}
		}
		// Dereferences activity, so it must be set.
		if(tipDialog != null && !this.activity.isFinishing())
		{
			tipDialog.show();
		}
	}
	

	/**
	 * 充值及购买
	 */
	public void chargeAndBuy(int chargeNum)
	{
		chargeType = chargeNum;

		if (!NetworkInterceptUtils.isNetReqInterceptOn())
		{
			showMessageRes(R.string.p0);
			return;
		}

		if (!ServiceLocator.getService(LoginService.class).isLogin())
		{
			registerLoginReceiver();
			showLoginIfActive();
		}
		else
		{
			buyPending = true;
			chargeFrom = ThreadLocalHolder.getSource();
			BuyBookDialog self = this;
			ServiceLocator.getService(PayService.class)
					.doGoldCharge(activity, chargeType, null,
							bundle -> self.onPayResult(bundle));
		}
	}

	public void reportBuyClick(String action, String param1)
	{
		reportBuyEvent(action, param1, null);
	}

	/**
	 * Setting buyPending lets the charge page's result pass onActivityResult. The stats send the
	 * benefit case, payAmount, sourceType and the parsed book id. The current totalBalance and an
	 * extra amount of 0 are left in ThreadLocalHolder for the charge page.
	 */
	public void prepareCharge()
	{
		// 点击充值时，添加标识
		buyPending = true;

		// 充值来源
		chargeFrom = ThreadLocalHolder.getSource();
		ChargeStat.statChargeEnter(activity);
		ChargeStat.statEnterChargePage(activity,
						(newUserBenefit > 0 ? "CHARGE_FROM_TYPE_BUY_READ_NEWUSER_BENEFIT"
								: "give me money"), payAmount, sourceType,
								NumberParseUtils.parseLong2(bookId));
		ThreadLocalHolder.setBalance(totalBalance);
		ThreadLocalHolder.setExtraAmount(0);
	}

	/**
	 * Builds the first view. When run from the constructor the balances are still -1, so the
	 * loading view shows and the layout takes the insufficient, not-loaded path; refreshBuyView
	 * redraws it once data arrives.
	 */
	public void buildBuyView()
	{
		if (this.activity.isFinishing())
			return;

		LayoutInflater inflater = LayoutInflater.from(this.activity);
		String hint = null;
		contentView = inflater.inflate(R.layout.b, null);
		
		// Must come after inflation, because the advert callback it eventually triggers reads
		// contentView.
		requestJalteZaInfo(true);

		final TextView discountTxt = (TextView) contentView
				.findViewById(R.id.m);
		TextView priceTxt = (TextView) contentView.findViewById(R.id.H1);
		contentView.findViewById(R.id.Y1).setVisibility(View.GONE);
		contentView.findViewById(R.id.y).setVisibility(View.GONE);

		TextView valuePrice = (TextView) contentView.findViewById(R.id.I1);
		View eyeViewLoad = (CooperateLoadingView) contentView.findViewById(R.id.T0);
		// Example: price 100, discount 80 and limitPrice 60 give 80, then 60 with limitText. A
		// benefit of 70 with the flag on goes below zero and is clamped to 0 with the i1 text; a
		// benefit of 20 gives 40 with the j1 text. A positive benefit with the flag off still
		// takes the else branch but deducts nothing.
		payAmount = price;
		// 无打折 无限免 无最高优惠
		if (discount >= 100 && limitPrice <= 0 && newUserBenefit <= 0)
		{
			discountTxt.setVisibility(View.GONE);
			priceTxt.setVisibility(View.GONE);
			valuePrice.setText(String.valueOf(price));
			displayPrice = price;
		}
		else
		{
			payAmount = price * discount / 100;
			if (limitPrice > 0 && limitPrice < payAmount)
			{
				payAmount = limitPrice;
				discountText = limitText;
			}
			//如果有新用户福利，优惠文案则显示新用户福利
			if (newUserBenefit > 0 && AppFlags.instance.newUserBenefitEnabled)
			{
				payAmount -= newUserBenefit;
				if (payAmount < 0)
					payAmount = 0;
				if (payAmount == 0)
				{
					discountText = ResourceUtils.formatString(
							R.string.i1, newUserBenefit);
				}
				else
				{
					discountText = ResourceUtils.formatString(
							R.string.j1, newUserBenefit);
				}
			}
			
			
			if (!TextUtils.isEmpty(discountText))
			{
				// Full-width parentheses frame the text.
				String text = "\uff08" + discountText + "\uff09";
				discountTxt.setText(text);
				discountTxt.setVisibility(View.VISIBLE);
			}
			else
			{
				discountTxt.setVisibility(View.GONE);
			}
			valuePrice.setText(String.valueOf(payAmount));
			// The original price plus the q0 suffix, struck through across its whole length.
			String priceText = String.valueOf(price)
					+ ResourceUtils.getString(R.string.q0);
			SpannableString spanString = new SpannableString(priceText);
			spanString.setSpan(new StrikethroughSpan(), 0, priceText.length(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			priceTxt.setVisibility(View.VISIBLE);
			priceTxt.setText(spanString);
			displayPrice = payAmount;
		}
		TextView title = (TextView) contentView.findViewById(R.id.n);

		// The local bookName is a format template from resources and hides the field; the field's
		// name is placed into it.
		String bookName = BaseApplication.Companion.getInstanceOrNull().getResources().getString(
				R.string.D);
		title.setText(String.format(bookName, this.bookName));

		// extraDesc wins when non-empty. Otherwise, with count 3 and price 5 the hint is E(3) +
		// "," + B(5); with count 5 and price 5 it is replaced by C(5); with count 0 it is B(5);
		// with both at 0 it stays null and is hidden.
		if (useBalanceOnly)
		{
			TextView titleHint = (TextView) contentView.findViewById(R.id.E);
			if (titleHint != null)
			{
				titleHint.setVisibility(View.VISIBLE);
			}
			TextView txtHint = (TextView) contentView.findViewById(R.id.F);
			if (!TextUtils.isEmpty(extraDesc))
			{
				hint = extraDesc;
			}
			else
			{
				if (extraCount > 0)
				{
					hint = CommonUtility.formatResString(R.string.E, extraCount);
				}
				if (extraPrice > 0)
				{
					if (extraPrice > extraCount)
					{
						if (TextUtils.isEmpty(hint))
						{
							hint = CommonUtility.formatResString(R.string.B, extraPrice);
						}
						else
						{
							hint = hint + "," + CommonUtility.formatResString(R.string.B, extraPrice);
						}
					}
					else
					{
						hint = CommonUtility.formatResString(R.string.C, extraCount);
					}
				}
			}
			if (!TextUtils.isEmpty(hint))
			{
				txtHint.setVisibility(View.VISIBLE);
				txtHint.setText(hint);
			}
			else
			{
				txtHint.setVisibility(View.GONE);
			}
		}
	
		String rechargeTip = "";
		String couponTip;
		final ImageView couponArrowView = (ImageView) contentView.findViewById(R.id.r0);
		if(bonusBalance>0)
		{
			couponArrowView.setVisibility(View.VISIBLE);
			couponTip = ResourceUtils.getString(R.string.v0);
			couponArrowView.setOnClickListener(new View.OnClickListener()
			{
				
				@Override
				public void onClick(View v)
				{
					ReaderJumpUtil.openCouponPage(activity);
				}
			});
		}
		else
		{
			couponArrowView.setVisibility(View.GONE);
			couponTip = "";
		}
		
		// The local total follows getTotalBalance, while the field written below always adds
		// getBonusTotal. The two differ when useBalanceOnly is set.
		final int totalBalance = getTotalBalance();
		String balanceTip;
		//如果赠送币也为0、显示起点币的充值文案
		if(giftBalance<=0&& bonusBalance>0)
		{
			balanceTip = ResourceUtils.formatString(R.string.Q0, freeBalance,getBonusTotal());
			this.totalBalance = freeBalance +getBonusTotal();
		}
		else
		{
			balanceTip = ResourceUtils.formatString(R.string.P0, freeBalance,getBonusTotal()) + couponTip;
			this.totalBalance = freeBalance +getBonusTotal();
		}
		// A negative total means balances are not loaded: the loader shows and the balance text
		// stays empty.
		if (totalBalance < 0)
		{
			eyeViewLoad.setVisibility(View.VISIBLE);
		}
		else
		{
			eyeViewLoad.setVisibility(View.GONE);
			rechargeTip = balanceTip;
		}
		TextView textview = (TextView) contentView.findViewById(R.id.R1);
		textview.setText(rechargeTip);

		dialog.setView(contentView, 0, 0, 0, 0);
		dialog.setTitle(BaseApplication.Companion.getInstanceOrNull().getResources().getString(R.string.a));

		// Only on this channel check does the dialog get buttons. BUTTON2 cancels, and reports
		// event_XF065 for audio. BUTTON1 dismisses, reports and calls buyNow. refreshBuyView hides
		// BUTTON1 when the balance is short.
		if (ChannelChecker.isHonorOrHuawei())
		{
			dialog.setButton(DialogInterface.BUTTON2,
					this.activity.getString(R.string.F),
					new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							dialog.cancel();
							if(isAudio)
							{
								final Map<String, String> stat = new HashMap<String, String>();
								stat.put("adid", BuyBookDialog.this.bookId);
								stat.put("ext1", isAudio ? "tingshu" : "tts");
								RdmServiceHelper.stat("event_XF065", stat);
							}
						}
					});
			dialog.setButton(DialogInterface.BUTTON1,
					this.activity.getString(R.string.f),
					new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialogInterface,
								int i)
						{
							dialogInterface.dismiss();
							
							RdmServiceHelper.stat("event_XB529",statParams);
							if(newUserBenefit>0)
							{								
								RdmServiceHelper.stat("event_XB545",statParams);
							}
							reportBuyClick(
									"buy",
									newUserBenefit > 0 ? "1"
											: "0");

							final Map<String, String> stat = new HashMap<String, String>();
							stat.put("did", BuyBookDialog.this.bookId);
							stat.put("ext1", isAudio ? "tingshu" : "tts");
							RdmServiceHelper.stat("event_XF064", stat);
							buyNow();
						}
					});
		}

		TextView buy = (TextView) contentView.findViewById(R.id.u);

		View charge;

		// Both branches look up the same id. refreshBuyView casts it to RelativeLayout or
		// LinearLayout depending on the channel, so the layout must give it the matching type.
		if (ChannelChecker.isOppo()||ChannelChecker.isVivo())
			charge = contentView.findViewById(R.id.v);
		else
			charge = contentView.findViewById(R.id.v);

		TextView accountTxt = (TextView) contentView.findViewById(R.id.w);
		TextView accountTxt_oppo = (TextView) contentView.findViewById(R.id.z);

        View quickBuy = contentView.findViewById(R.id.Q0);
        TextView quickBuyBalanceTxt = (TextView) contentView.findViewById(R.id.P0);
		// Quick buy is re-enabled on each build and only disabled further down when
		// PayButtonHelper.isLoggedIn() is true.
		quickBuy.setEnabled(true);
		quickBuyBalanceTxt.setTextColor(BaseApplication.getInstance().getResources().getColor(R.color.s));
		View balance_hide = contentView.findViewById(R.id.R0);

		// Also true for unloaded balances, because the total is then negative.
		if (totalBalance < payAmount)
		{
			if (ChannelChecker.isOppo()||ChannelChecker.isVivo())
			{
				buy.setText(BaseApplication.Companion.getInstanceOrNull().getResources()
						.getString(R.string.b));

			}
			else if (ChannelChecker.isHonorOrHuawei())
			{
				buy.setText(BaseApplication.Companion.getInstanceOrNull().getResources()
						.getString(R.string.e));
			}
			// statParams is written here, so setSource must have created it before this click.
			charge.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					dialog.dismiss();
					prepareCharge();
					boolean isLogin = !TextUtils
							.isEmpty(CommonUtility
									.getLoginAccountText(ServiceLocator
											.getService(LoginService.class)
											.getLoginUser()));
					reportBuyEvent("charge",
							newUserBenefit > 0 ? "1"
									: "0", isLogin ? "1"
									: "0");
					notifyResult(false);
					if (isLogin)
					{
						// 点击"充值获取"按钮(有登录)
						RdmServiceHelper.stat("event_XB533",statParams);
					}
					else
					{
						// 点击"充值获取"按钮(未登录)
						RdmServiceHelper.stat("event_XB531",statParams);
					}
					if(newUserBenefit>0&&AppFlags.instance.newUserBenefitEnabled)
						RdmServiceHelper.stat("event_XB540",statParams);
					statParams.put("ext1", isAudio?"tingshu":"tts");
					RdmServiceHelper.stat("event_XF123",statParams);
				}
			});

			String name = CommonUtility
					.getLoginAccountText(ServiceLocator
							.getService(LoginService.class).getLoginUser());
			if (name != null && !TextUtils.isEmpty(name))
			{
				if (ChannelChecker.isHonorOrHuawei())
				{
					accountTxt.setVisibility(View.VISIBLE);
					accountTxt.setText(name);
				}
				else if (ChannelChecker.isOppo()||ChannelChecker.isVivo())
				{
					accountTxt_oppo.setVisibility(View.VISIBLE);
					accountTxt_oppo.setText(name);
				}
			}
			else if (ChannelChecker.isHonorOrHuawei())
			{
				accountTxt.setVisibility(View.GONE);
			}
			else if (ChannelChecker.isOppo()||ChannelChecker.isVivo())
			{
				accountTxt_oppo.setVisibility(View.GONE);
			}

			if (name != null && !TextUtils.isEmpty(name))
				// 点击"我的小说币不足"区块(有登录)
				RdmServiceHelper.stat("event_XB532",statParams);
			else
				// 点击"我的小说币不足"区块(未登录)
				RdmServiceHelper.stat("event_XB530",statParams);

			// Before balances load, quick buy only shows a message. Once loaded, the shortfall is
			// shown: payAmount 60 and total 45 show 15, and a click charges 15.
			if (totalBalance < 0)
			{
				balance_hide.setVisibility(View.VISIBLE);
				quickBuy.setOnClickListener(new View.OnClickListener()
				{

					@Override
					public void onClick(View v)
					{
						showMessageRes(R.string.d);
						boolean isLogin = !TextUtils
								.isEmpty(CommonUtility
										.getLoginAccountText(ServiceLocator
												.getService(LoginService.class)
												.getLoginUser()));
	
						reportBuyEvent(
								"quickbuy",
								newUserBenefit > 0 ? "1"
										: "0", isLogin ? "1"
										: "0");
						RdmServiceHelper.stat("event_XB535",statParams);
						if(newUserBenefit>0&&AppFlags.instance.newUserBenefitEnabled)
							RdmServiceHelper.stat("event_XB542",statParams);
					}
				});
			}
			else
			{
				ServiceLocator.getService(PayService.class)
						.statChargeExposure(activity);
				SpannableStringBuilder ssb = new SpannableStringBuilder(BaseApplication.Companion.getInstanceOrNull().getResources().getString(R.string.c));
				String price  = ResourceUtils.formatString(R.string.v,
				payAmount-totalBalance);
				SpannableString ss2 = new SpannableString(price);
				AbsoluteSizeSpan textSizeSpan = new AbsoluteSizeSpan(10, true);
				ss2.setSpan(textSizeSpan, 0, ss2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				ssb.append(ss2);
				quickBuyBalanceTxt.setText(ssb);
				quickBuy.setOnClickListener(new View.OnClickListener()
				{

					@Override
					public void onClick(View v)
					{
						dialog.dismiss();
						RdmServiceHelper.stat("event_XB535",statParams);
						chargeAndBuy(payAmount-totalBalance);
					}
				});
			}
		}
		else if (!ChannelChecker.isHonorOrHuawei())
		{
			buy.setText(BaseApplication.Companion.getInstanceOrNull().getResources().getString(R.string.f));
			accountTxt.setVisibility(View.GONE);
			charge.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					dialog.dismiss();
					RdmServiceHelper.stat("event_XB529",statParams);
					if(newUserBenefit>0&&AppFlags.instance.newUserBenefitEnabled)
						RdmServiceHelper.stat("event_XB545",statParams);
					reportBuyClick(
							"buy",
							newUserBenefit > 0 ? "1": "0");

					final Map<String, String> stat = new HashMap<String, String>();
					stat.put("did", BuyBookDialog.this.bookId);
					stat.put("ext1", isAudio ? "tingshu" : "tts");
					RdmServiceHelper.stat("event_XF064", stat);
					buyNow();

				}
			});
		}
		// Overrides the states set above: quick buy is disabled, greyed, and the balance text is
		// replaced.
		if (PayButtonHelper.isLoggedIn())
		{
			quickBuy.setEnabled(false);
			quickBuyBalanceTxt.setTextColor(BaseApplication.getInstance().getResources().getColor(R.color.c));
			String strAlready = BaseApplication.Companion.getInstanceOrNull().getResources()
					.getString(R.string.Y0);
			textview.setText(strAlready);
		}
	}

	/**
	 * 构建对话框
	 */
	public final void createDialog()
	{
		Drawable icon = activity.getResources()
				.getDrawable(R.drawable.q);
		dialog = new AlertDialogWrapper.Builder(activity).setIcon(icon).setTitle2(R.string.K0)
				.create2();

		dialog.setCanceledOnTouchOutside(true);
		buildBuyView();
	}

	public void buyNow()
	{
		// A direct buy never asks for auto-buy.
		goBuy(false);
	}

	@Override
	public void setPosition(int position)
	{
		// Sent to ChargeStat as the source type when a charge starts.
		this.sourceType = position;
	}

	@Override
	public void setSource(String source)
	{
		// Each call builds a fresh map, dropping any "ext1" added by earlier charge clicks; stat
		// paths that write to statParams need this to have run.
		statParams = new HashMap<String, String>();
		statParams.put("from", source);
		statParams.put("did", bookId);
	}

	@Override
	public void setListener(BuyDialogListener listener)
	{
		payListener = listener;
	}

	@Override
	public int getPrice()
	{
		return displayPrice;
	}

	@Override
	public DialogWrapper getDialog()
	{
		return dialog;
	}

	@Override
	public String getBookId()
	{
		return bookId;
	}

	@Override
	public void show()
	{
		// Cleared so that a login broadcast from an earlier showing does not affect the -6 result
		// check. A finishing activity shows nothing and reports nothing.
		loginSuccess = false;
		if (activity.isFinishing())
			return;
		dialog.show();
		//点击购买按钮
		RdmServiceHelper.stat("event_XB523",statParams);
		// After construction the balances sum to -3, so the first show queries; later shows reuse
		// the loaded values and redraw at once.
		if (freeBalance + giftBalance + bonusBalance < 0)
		{
			queryBalance();
		}
		else
		{
			refreshBuyView();
		}
	}

	public void notifyCancel()
	{
		if (payListener != null)
		{
			payListener.onCancel();
		}
	}

	/**
	 * The charge buttons call this with false.
	 */
	public void notifyResult(boolean result)
	{
		if (payListener != null)
		{
			payListener.onAutoPayChanged(result);
		}
	}

	/**
	 * The 1 and true arguments are passed through unchanged. Only money and benefitCount are used;
	 * the update is posted to the handler, and on error the benefit becomes -1 without a redraw.
	 */
	public final void queryNewUserReward()
	{
		QueryNewUserRewardTask task = new QueryNewUserRewardTask(1, true, new QueryNewUserRewardTask.ResultListener()
		{
			@Override
			public void onRewardLoaded(int cnt1, int cnt2, int money, int cnt3, String str, int benefitCount, int cnt4)
			{
				handler.post(new Runnable()
				{
					@Override
					public void run()
					{
						updateReward(money, benefitCount);
					}
				});
			}

			@Override
			public void onError()
			{
				newUserBenefit = -1;
			}

			private void updateReward(int money, int benefitCount)
			{
				BuyBookDialog.this.newUserBenefit = money;
				BuyBookDialog.this.benefitCount = benefitCount;
				// Keeps maxBenefit at its largest value, matching queryBalanceAndProceed.
				if(maxBenefit < money)
				{
					maxBenefit = money;
				}
				refreshBuyView();
			}
		});
		TaskScheduler.getInstance().addTask(task);
	}

	public final void registerLoginReceiver()
	{
		if(this.activity == null || this.activity.isFinishing())
		{
			return;
		}
		// The permission argument restricts delivery to broadcasters that hold
		// CommonConstant.BROADCAST_PERMISSION.
		IntentFilter filter = new IntentFilter("com.qq.reader.loginok");
		activity.registerReceiver(loginReceiver, filter,
				CommonConstant.BROADCAST_PERMISSION, null);

	}
	
	public void requestJalteZaInfo(final boolean quickStat)
	{
		// Month VIP info, and with it the advert, is fetched only for audio on the Oppo channel.
		// Elsewhere jalteZaInfo stays null.
		if(ChannelChecker.isOppo() && isAudio)
		{
			GetJalteZaInfoTask task = new GetJalteZaInfoTask(new NetTaskListener()
			{
				@Override
				public void onConnectionError(ReaderProtocolTask readerProtocolTask, Exception e)
				{
					// A connection error only logs, so no advert request follows.
					Log.d("BuyBookDialog", "requestJalteZaInfo exception = " + e.toString());
				}
				
				@Override
				public void onConnectionRecieveData(ReaderProtocolTask readerProtocolTask, String s, long l)
				{
					Log.d("BuyBookDialog", "requestJalteZaInfo s = " + s);
					// The advert check is posted only after this parse, so loadJalteZaAdv always
					// sees the info from this response.
					jalteZaInfo = JsonParser.fromJson(s, JalteZaInfo.class);
					//广告需要根据月包信息做判断,这里调用一下广告，保证时机
					handler.post(new Runnable()
					{
						@Override
						public void run()
						{
							loadJalteZaAdv(quickStat);
						}
					});
				}
			});
			TaskScheduler.getInstance().addTask(task);
		}
	}
	
	/**
	 * requestCode carries the pay result code. 0 reloads balances and buys, with auto-buy when
	 * pageBack is false. -3 claims the benefit, 20003 only resets, and 5 starts login. -6 opens
	 * login unless the broadcast already reported it; -6 after a reported login falls into the
	 * last branch. Anything else shows a generic message when pageBack is false, or the PayService
	 * error text when it is true.
	 */
	@Override
	public void onActivityResult(int requestCode, Intent data, boolean pageBack)
	{
		if (!buyPending)
			return;
		buyPending = false;

		if (requestCode == 0)
		{
			loginSuccess = false;

			queryBalanceAndProceed(!pageBack);

			LoginService service = ServiceLocator.getService(LoginService.class);
			// Refreshes the cached login user after a successful charge.
			CommonUtility.refreshLoginUser(service.getLoginUser());
		}
		else if (requestCode == -3)
		{
			loginSuccess = false;
			// 调用新用户奖励接口
			if (newUserBenefit > 0&& AppFlags.instance.newUserBenefitEnabled)
			{
				obtainNewUserBenefit(true);
			}
		}
		else if (requestCode == 20003)
		{
			loginSuccess = false;
		}
		else if (requestCode == 5)
		{
			loginSuccess = false;
			login2();
		}
		else if (requestCode == -6 && !loginSuccess)
		{
			showLoginIfActive();
		}
		else
		{
			loginSuccess = false;

			String msg = !pageBack ? (ResourceUtils
					.getString(R.string.l))
					: (ServiceLocator
									.getService(PayService.class)
									.getErrorMsg(data));
			showMessage(msg, true);
		}
	}

	@Override
	public void setBuyResultHandler(PayCallback handler)
	{
		chargeCallback = handler;
	}
	
	/**
	 * Success is code 0, which optInt also returns when "code" is missing. With the flag on, the
	 * benefit is shown in a dialog and marked obtained; with it off, balances reload. A non-zero
	 * code shows the server "msg". A JSON parse failure is only printed, with no message.
	 */
	public void obtainNewUserBenefit(final boolean quickStat)
	{
		ObtainNewUserBenefitTask newUserBenefitTask = new ObtainNewUserBenefitTask();
		ReaderProtocolJSONTask task =newUserBenefitTask;
		task.registerNetTaskListener(new NetTaskListener()
		{

			@Override
			public void onConnectionError(ReaderProtocolTask task, Exception exception) 
			{
				showMessage(ResourceUtils.getString(R.string.l), true);
			}

			@Override
			public void onConnectionRecieveData(ReaderProtocolTask task, String json, long recieveTime)
			{
				try
				{
					JSONObject jsonObject = new JSONObject(json);
					int code = jsonObject.optInt("code");
					if (code == 0)
					{	
						if(AppFlags.instance.newUserBenefitEnabled)
						{
							Bundle bundle = new Bundle();
							// The message is formatted before newUserBenefit is zeroed so that it
							// still shows the amount obtained.
							bundle.putString("message", String.format(ResourceUtils.getString(R.string.Z0), Integer.valueOf(newUserBenefit)));
							//更新状态为不可领
							newUserBenefit = 0;
							CommonUtility.setBenefitObtained(true);
							if(handler!= null)
							{
								handler.post(new Runnable()
								{
	
									@Override
									public void run()
									{
										showBenefitResult(bundle);
									}
	
								});
							}
						}
						else
						{
							if(handler!= null)
							{
								handler.post(new Runnable()
								{
	
									@Override
									public void run()
									{
										reloadBalance();
									}
	
								});
							}
						}
						final Map<String, String> stat = new HashMap<String, String>();
						stat.put("adid",	bookId);
						RdmServiceHelper.stat(quickStat ? "event_XJ032":"event_XJ036", stat);
					}
					else
					{
						String message = jsonObject.optString("msg");
						showMessage(message, true);
						final Map<String, String> stat = new HashMap<String, String>();
						stat.put("adid",	bookId);
						RdmServiceHelper.stat(quickStat ? "event_XJ033":"event_XJ037", stat);
					}
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
			}
		});

		TaskScheduler.getInstance().addTask(task);
	
	}
	
	private void showBenefitResult(Bundle bundle)
	{
		// Shows the dialog first, then redraws with newUserBenefit now 0, so the price loses the
		// deduction.
		showResultDialog(SHOW_BENEFIT,bundle);
		refreshBuyView();
	}
	
	private void reloadBalance()
	{
		// queryBalance also requeries the new-user reward.
		queryBalance();
	}
	
	public final void reportAdStat(boolean quickStat)
	{
		Map<String, String> map = new HashMap<>();
		map.put("adid", bookId);
		if (quickStat)
		{
			RdmServiceHelper.stat("event_XJ609", map);
		}
		else
		{
			RdmServiceHelper.stat("event_XJ607", map);
		}
	}

	public final void reportAdQuickStat(boolean quickStat)
	{
		Map<String, String> map = new HashMap<>();
		map.put("adid", bookId);
		if (quickStat)
		{
			RdmServiceHelper.stat("event_XJ608", map);
		}
		else
		{
			RdmServiceHelper.stat("event_XJ606", map);
		}
	}
	
	/**
	 * Does nothing unless the dialog is showing, and finds every view through it. It repeats
	 * buildBuyView's pricing and adds a surplus: when the benefit exceeds the price, the excess is
	 * added to the shown balance. For example, payAmount 30 and benefit 50 give a surplus of 20
	 * and payAmount 0.
	 */
	public void refreshBuyView()
	{
		if (this.activity.isFinishing())
			return;
		if (dialog == null || !dialog.isShowing())
			return;

		final View contentView = dialog.findViewById(R.id.y);
		final TextView textview = (TextView) dialog.findViewById(R.id.R1);
		final ImageView couponArrowView = (ImageView) dialog.findViewById(R.id.r0);
		final TextView discountTxt = (TextView) dialog
				.findViewById(R.id.m);
		final TextView payLabelTxt = (TextView) dialog
				.findViewById(R.id.e1);
		final TextView priceTxt = (TextView) dialog
				.findViewById(R.id.H1);
		final View devidview = dialog.findViewById(R.id.Y1);
        devidview.setVisibility(View.GONE);
		TextView valuePrice = (TextView) dialog
				.findViewById(R.id.I1);

		String rechargeTip;
		if(bonusBalance>0)
		{
			couponArrowView.setVisibility(View.VISIBLE);
			rechargeTip = ResourceUtils.getString(R.string.v0);
			couponArrowView.setOnClickListener(new View.OnClickListener()
			{
				
				@Override
				public void onClick(View v)
				{
					ReaderJumpUtil.openCouponPage(activity);
				}
			});
		}
		else
		{
			couponArrowView.setVisibility(View.GONE);
			rechargeTip = "";
		}
		// Unlike getBonusTotal, this sum leaves out the benefit.
		int bonusTotal = giftBalance + bonusBalance;
		if (textview != null)
		{
			//如果赠送币也为0、显示起点币的充值文案
			if(giftBalance<=0&& bonusBalance>0)
			{
				textview.setText(ResourceUtils.formatString(R.string.Q0, freeBalance, bonusTotal));
				this.totalBalance = freeBalance + bonusTotal;
			}
			else
			{
				textview.setText(ResourceUtils.formatString(R.string.P0, freeBalance, bonusTotal) + rechargeTip);
				this.totalBalance = freeBalance + bonusTotal;
			}
		}

		final View eyeViewLoad = (CooperateLoadingView) dialog.findViewById(R.id.T0);
		if (eyeViewLoad != null)
		{
			eyeViewLoad.setVisibility(View.GONE);
		}

		final View charge;
		if (!ChannelChecker.isOppo() && !ChannelChecker.isVivo())
		{
			charge = (RelativeLayout) dialog.findViewById(R.id.v);
		}
		else
		{
			charge = (LinearLayout) dialog.findViewById(R.id.v);
		}
		TextView accountTxt_oppo = (TextView) dialog.findViewById(R.id.z);
		TextView accountTxt = (TextView) dialog.findViewById(R.id.w);
		final View quickBuy = dialog.findViewById(R.id.Q0);
		final TextView quickBuyBalanceTxt = (TextView) dialog.findViewById(R.id.P0);
		quickBuy.setEnabled(true);
		quickBuyBalanceTxt.setTextColor(BaseApplication.getInstance().getResources().getColor(R.color.s));

		// 不足部分
        View notEnoughLayout = dialog.findViewById(R.id.R0);
		if (accountTxt_oppo != null)
		{
			accountTxt_oppo.setVisibility(View.GONE);
		}
		if (notEnoughLayout != null)
		{
			notEnoughLayout.setVisibility(View.GONE);
		}

		TextView buy = (TextView) dialog.findViewById(R.id.u);
		// Without the buy view, the whole pricing and button block is skipped; updateFreeBuyView
		// and the login-state override still run.
		if (buy != null)
		{
			payAmount = price;
			// 无打折 无限免 无最高优惠
			if (discount >= 100 && limitPrice <= 0 && newUserBenefit <= 0)
			{
				discountTxt.setVisibility(View.GONE);
				priceTxt.setVisibility(View.GONE);
				valuePrice.setText(String.valueOf(price));
				displayPrice = price;
				int priceColor = BaseApplication.Companion.getInstanceOrNull().getResources().getColor(R.color.t);
				payLabelTxt.setTextColor(priceColor);
				valuePrice.setTextColor(priceColor);
			}
			else
			{
				payAmount = price * discount / 100;
				if (limitPrice > 0 && limitPrice < payAmount)
				{
					payAmount = limitPrice;
					discountText = limitText;
				}
				int tmpBenfit;
				if(newUserBenefit>0&& AppFlags.instance.newUserBenefitEnabled)
				{
					int oldPrice = payAmount;
					tmpBenfit = newUserBenefit - oldPrice;
					if(tmpBenfit < 0)
					{
						tmpBenfit = 0;
					}
					payAmount = oldPrice - newUserBenefit;
					if(payAmount < 0)
						payAmount = 0;
					if(payAmount == 0)
					{
						discountText = ResourceUtils.formatString(R.string.i1, newUserBenefit);
					}
					else
					{
						discountText = ResourceUtils.formatString(R.string.j1, newUserBenefit);
					}
					// Sends benefitCount through the balance stat each time the benefit is
					// deducted.
					reportBalanceStat(benefitCount);
				}
				else
				{
					tmpBenfit = 0;
				}
				if (!TextUtils.isEmpty(discountText))
				{
					String text = "\uff08" + discountText + "\uff09";
					discountTxt.setText(text);
					discountTxt.setVisibility(View.VISIBLE);
				}
				else
				{
					discountTxt.setVisibility(View.GONE);
				}
				if (tmpBenfit > 0)
				{
					if(giftBalance<=0&& bonusBalance>0)
					{
						textview.setText(ResourceUtils.formatString(R.string.Q0, freeBalance, bonusTotal+tmpBenfit));
						this.totalBalance = freeBalance + bonusTotal + tmpBenfit;
					}
					else
					{
						textview.setText(ResourceUtils.formatString(R.string.P0, freeBalance, bonusTotal+tmpBenfit) + rechargeTip);
						this.totalBalance = freeBalance + bonusTotal + tmpBenfit;
					}
				}
				valuePrice.setText(String.valueOf(payAmount));
				displayPrice = payAmount;
				String priceText = String.valueOf(price)
						+ ResourceUtils.getString(R.string.q0);
				SpannableString spanString = new SpannableString(priceText);
				spanString.setSpan(new StrikethroughSpan(), 0, priceText.length(),
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				priceTxt.setVisibility(View.VISIBLE);
				priceTxt.setText(spanString);
				int priceColor = BaseApplication.Companion.getInstanceOrNull().getResources().getColor(R.color.t);
				payLabelTxt.setTextColor(priceColor);
				valuePrice.setTextColor(priceColor);
			}

			final int totalBalance = getTotalBalance();
			// Negative totals (balances not loaded) fail the first test and take the buy branch,
			// which can happen when the reward callback arrives before the balance. Example: total
			// 45 and displayPrice 60 make it short, so quick buy offers 15.
			if (totalBalance >= 0 && totalBalance < displayPrice)
			{
				if (newUserBenefit > 0&& AppFlags.instance.newUserBenefitEnabled)
				{
					RdmServiceHelper.stat("event_XB538",statParams);
					RdmServiceHelper.stat("event_XB539",statParams);
					
					RdmServiceHelper.stat("event_XB541",statParams);
					
				}
				
				if(textview != null)
				{
					if (ChannelChecker.isHonorOrHuawei())
					{
						SpanBuilder sb = new SpanBuilder(textview.getText().toString());
						ForegroundColorSpan colorSpan1 = new ForegroundColorSpan(ResourceUtils.getColor(R.color.j));
						sb.append(colorSpan1,ResourceUtils.getString(R.string.s));
						textview.setText(sb.build());
					}
					else
					{
						textview.setText(textview.getText()+ ResourceUtils.getString(R.string.s));
					}
				}
				if(!TextUtils.isEmpty(tipMessage))
				{
					View tip = dialog.findViewById(R.id.e);
					TextView displayTip = (TextView)dialog.findViewById(R.id.g);
					tip.setVisibility(View.VISIBLE);
					displayTip.setText(tipMessage);
					displayTip.setVisibility(View.VISIBLE);
				}

				if (ChannelChecker.isOppo()||ChannelChecker.isVivo())
				{
					buy.setText(BaseApplication.Companion.getInstanceOrNull().getResources().getString(R.string.b));
				}
				else if (ChannelChecker.isHonorOrHuawei())
				{ 
					buy.setText(BaseApplication.Companion.getInstanceOrNull().getResources().getString(R.string.e));
					// On the button channel, the dialog's BUTTON1 is hidden and the charge row,
					// divider and content rows take its place.
					dialog.findTextView(DialogInterface.BUTTON1).setVisibility(View.GONE);
					charge.setVisibility(View.VISIBLE);
					devidview.setVisibility(View.VISIBLE);
					contentView.setVisibility(View.VISIBLE);
				}

				charge.setOnClickListener(new View.OnClickListener()
				{ 
					@Override
					public void onClick(View v)
					{
						dialog.dismiss();
						// 点击充值获取
						prepareCharge();
						ThreadLocalHolder.setBalance(BuyBookDialog.this.totalBalance);

						boolean isLogin = !TextUtils
								.isEmpty(CommonUtility
										.getLoginAccountText(ServiceLocator
												.getService(LoginService.class)
												.getLoginUser()));

						reportBuyEvent("charge",
								newUserBenefit > 0 ? "1" : "0", isLogin ? "1"
										: "0");
						notifyResult(false);
						if (isLogin)
							// 点击"充值获取"按钮(有登录)
							RdmServiceHelper.stat("event_XB533",statParams);
						else
							// 点击"充值获取"按钮(未登录)
							RdmServiceHelper.stat("event_XB531",statParams);
						if(newUserBenefit>0&&AppFlags.instance.newUserBenefitEnabled)
							RdmServiceHelper.stat("event_XB540",statParams);
						statParams.put("ext1", isAudio?"tingshu":"tts");
						RdmServiceHelper.stat("event_XF123",statParams);
					}
				});
				reportBuyStat("charge");

				String name = CommonUtility
						.getLoginAccountText(ServiceLocator
								.getService(LoginService.class).getLoginUser());
				boolean isLogin = !TextUtils.isEmpty(name);
				if (isLogin)
				{
					if (!TextUtils.isEmpty(name))
					{
						if (ChannelChecker.isHonorOrHuawei())
						{
							accountTxt.setVisibility(View.VISIBLE);
							accountTxt.setText(name);
						}
						else if (ChannelChecker.isOppo()||ChannelChecker.isVivo())
						{
							accountTxt_oppo.setVisibility(View.VISIBLE);
							accountTxt_oppo.setText(name);
						}
					}
					// 有登录 显示当前可用的优惠券
					reportBalanceStat(couponCount);
				}
				else
				{
					if (ChannelChecker.isHonorOrHuawei())
					{
						accountTxt.setVisibility(View.GONE);
					}
					else if (ChannelChecker.isOppo()||ChannelChecker.isVivo())
					{
						accountTxt_oppo.setVisibility(View.GONE);
					}

				}
				if (isLogin)
					// 点击"我的小说币不足"区块(有登录)
					RdmServiceHelper.stat("event_XB532",statParams);
				else
					// 点击"我的小说币不足"区块(未登录)
					RdmServiceHelper.stat("event_XB530",statParams);

				RdmServiceHelper.stat("event_XB534",statParams);
				SpannableStringBuilder ssb = new SpannableStringBuilder("");
				SpannableString ss1 = new SpannableString(BaseApplication.Companion.getInstanceOrNull().getResources().getString(R.string.c));
				if (ChannelChecker.isOppo())
				{
					ss1.setSpan(new StyleSpan(Typeface.BOLD), 0, ss1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

				}
				ssb.append(ss1);
				String price;
				// This channel shows the shortfall divided by 100 as a float, so 150 shows as 1.5;
				// other channels show the integer.
				if (ChannelChecker.isHonorOrHuawei())
				{
					price  = ResourceUtils.formatString(R.string.T0, Float.valueOf((payAmount-totalBalance)/100f));
				}
				else
				{
					price  = ResourceUtils.formatString(R.string.v,
					Integer.valueOf(payAmount-totalBalance));
				}
				SpannableString ss2 = new SpannableString(price);
				AbsoluteSizeSpan textSizeSpan = new AbsoluteSizeSpan(12, true);
				ss2.setSpan(textSizeSpan, 0, ss2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				ssb.append(ss2);
				quickBuyBalanceTxt.setText(ssb);
				quickBuy.setVisibility(View.VISIBLE);
				contentView.setVisibility(View.VISIBLE);

				if (ChannelChecker.isOppo())
					buy.setBackgroundDrawable(this.activity
							.getResources().getDrawable(R.drawable.a));
				// payAmount is read when the button is clicked, while totalBalance is the local
				// captured during this refresh.
				quickBuy.setOnClickListener(new View.OnClickListener()
				{

					@Override
					public void onClick(View v)
					{
						dialog.dismiss();
						chargeAndBuy(payAmount-totalBalance);
						boolean isLogin = !TextUtils
								.isEmpty(CommonUtility
										.getLoginAccountText(ServiceLocator
												.getService(LoginService.class)
												.getLoginUser()));

						reportBuyEvent(
								"quickbuy",
								newUserBenefit > 0 ? "1"
										: "0", isLogin ? "1"
										: "0");
						RdmServiceHelper.stat("event_XB535",statParams);
						if(newUserBenefit>0&&AppFlags.instance.newUserBenefitEnabled)
							RdmServiceHelper.stat("event_XB542",statParams);
					}
				});
				reportBuyStat("quickbuy");
			}
			else
			{
				RdmServiceHelper.stat("event_XB528",statParams);
				if(newUserBenefit>0&&AppFlags.instance.newUserBenefitEnabled)
				{									
					RdmServiceHelper.stat("event_XB543",statParams);
					RdmServiceHelper.stat("event_XB544",statParams);
				}

				charge.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						dialog.dismiss();
						RdmServiceHelper.stat("event_XB529",statParams);
						if(newUserBenefit>0&&AppFlags.instance.newUserBenefitEnabled)
							RdmServiceHelper.stat("event_XB545",statParams);

						final Map<String, String> stat = new HashMap<String, String>();
						stat.put("did", BuyBookDialog.this.bookId);
						stat.put("ext1", isAudio ? "tingshu" : "tts");
						RdmServiceHelper.stat("event_XF064", stat);
						buyNow();
						reportBuyClick(
								"buy",
								newUserBenefit > 0 ? "1": "0");

					}
				});
				quickBuy.setVisibility(View.GONE);
				contentView.setVisibility(View.GONE);
				buy.setText(BaseApplication.Companion.getInstanceOrNull().getResources().getString(R.string.f));
				if (ChannelChecker.isOppo())
					buy.setBackgroundDrawable(this.activity
							.getResources().getDrawable(R.drawable.b));
				if (ChannelChecker.isHonorOrHuawei())
				{
					charge.setVisibility(View.GONE);
					accountTxt.setVisibility(View.GONE);
				}
				reportBuyStat("buy");
			}

		}
		// Runs even when the buy view is missing; it does nothing unless its own flag and audio
		// checks pass.
		updateFreeBuyView(maxBenefit > 0,true);
		if (PayButtonHelper.isLoggedIn())
		{
			quickBuy.setEnabled(false);
			quickBuyBalanceTxt.setTextColor(BaseApplication.getInstance().getResources().getColor(R.color.c));
			String tmp = BaseApplication.Companion.getInstanceOrNull().getResources().getString(R.string.Y0);
			textview.setText(tmp);
		}
	}
	/**
	 * 
	 * @param visiable 是否显示新用户福利入口
	 */
	public void updateFreeBuyView(final boolean visiable,final boolean quickStat)
	{
		if (AppFlags.instance.newUserBenefitEnabled)
			return;
		if(!isAudio)
		{
			return;
		}
		View vipBuy = dialog.findViewById(R.id.g0);
		if(vipBuy != null)
		{
			vipBuy.setVisibility(visiable ? View.VISIBLE:View.GONE);
			if(visiable && isAudio)
			{
				final Map<String, String> stat = new HashMap<String, String>();
				stat.put("adid",	bookId);
				RdmServiceHelper.stat(quickStat ? "event_XJ030":"event_XJ034", stat);
			}
			
			TextView titleTxt = (TextView) dialog.findViewById(R.id.A1);
			titleTxt.setText(ResourceUtils.formatString(R.string.e1, Integer.valueOf(maxBenefit)));
			
			TextView welfareReciveTxt = (TextView) dialog.findViewById(R.id.p);
			if(newUserBenefit>0)
			{
				welfareReciveTxt.setText(ResourceUtils.getString(R.string.Y));
				welfareReciveTxt.setEnabled(true);
				welfareReciveTxt.setClickable(true);
			}
			else
			{
				welfareReciveTxt.setText(ResourceUtils.getString(R.string.Z));
				welfareReciveTxt.setEnabled(false);
				welfareReciveTxt.setClickable(false);
				if(ChannelChecker.isHonorOrHuawei())
				{
					welfareReciveTxt.setTextColor(Color.parseColor("#80FF7500"));
				}
			}
			welfareReciveTxt.setOnClickListener(new View.OnClickListener()
			{
				
				@Override
				public void onClick(View v)
				{
					obtainNewUserBenefit(quickStat);
					if(visiable && isAudio)
					{
						final Map<String, String> stat = new HashMap<String, String>();
						stat.put("adid",	bookId);
						RdmServiceHelper.stat(quickStat ? "event_XJ031":"event_XJ035", stat);
					}
				}
			});
		}
	}
}
