/*
 * Binds a bookstore card of four books with a countdown to an end time, and reports its exposures
 * and clicks. shouldShow fills the header through BookstoreCardHelper, binds each of the first
 * four elements into a column whose id is looked up by the names cl_book1 to cl_book4, and starts
 * the countdown. The countdown is a chain of one-second delayed messages on a main-looper handler.
 * startCountdown clears any pending message and posts the first one. Each handleMessage formats
 * the seconds carried in Message.what, shows them, and posts the next message until less than a
 * second remains. setData may reorder the elements before binding, and stopCountdown ends the
 * chain by dropping the handler.
 */
package com.qq.reader.module.bookstore.dataprovider.dataitem;

import android.app.Activity;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.ad.route.UrlRouter;
import app.bookstore.BookmarkPopupHelper;
import app.bookstore.BookstoreCardHelper;
import app.bookstore.CardViewHelper;
import app.bookstore.ItemStatReporter;
import app.bookstore.base.BaseDataItem;
import app.channel.ChannelDataItemBuilder;

import com.qq.reader.bookstore.R;
import com.qq.reader.common.utils.CommonUtility;
import com.qq.reader.common.utils.ImageLoader2;
import com.qq.reader.core.utils.WeakHandler;
import com.qq.reader.entity.bookstore.dataprovider.bean.DataItemBean;
import com.qq.reader.entity.bookstore.dataprovider.bean.DataItemElement;
import com.qq.reader.module.bookstore.utils.BookStoreTracker;
import com.qq.reader.qurl.JumpActivityParameter;
import com.qq.reader.widget.recyclerview.base.BaseViewHolder;

import java.util.List;

/**
 * 展示四本书并带倒计时的书城卡片。
 */
public class CountdownFourBookItem extends BaseDataItem<DataItemBean> implements Handler.Callback {
	/**
	 * Shown only while at least one second remains before endTime; both startCountdown and
	 * handleMessage toggle it after a null check.
	 */
	public View countdownContainer;
	public TextView hourView;
	public TextView minuteView;
	public TextView secondView;
	/**
	 * Absolute end time in epoch milliseconds, compared against System.currentTimeMillis and
	 * copied from the data on every bind.
	 */
	public long endTime;
	/**
	 * Created lazily by startCountdown and set to null by stopCountdown, so a later start builds a
	 * fresh one.
	 */
	public Handler countdownHandler;
	/**
	 * Zero-padded text written by formatCountdown and read by handleMessage right after it.
	 */
	public String hourText;
	public String minuteText;
	public String secondText;

	@Override
	public int getLayoutRes() {
		return R.layout.f1;
	}

	@Override
	public boolean shouldShow() throws Exception {
		// The card is not shown when there is no holder, no data, fewer than four elements or no
		// activity.
		if (holderRef == null || data == null) {
			return false;
		}
		BaseViewHolder holder = (BaseViewHolder) holderRef.get();
		List<DataItemElement> dataList = data.getElements();
		if (dataList == null || dataList.size() < 4) {
			return false;
		}

		Activity activity = getActivity();
		if (activity == null) {
			return false;
		}

		TextView introView = (TextView) holder.getView(R.id.Ik);
		String introZone = "";
		if (ChannelDataItemBuilder.isCategoryOne(data)) {
			introZone = "J_042";
		} else if (ChannelDataItemBuilder.isCategoryThree(data)) {
			introZone = "J_065";
		}
		// A missing title is filled in on the data itself from a string resource before the header
		// is bound.
		if (TextUtils.isEmpty(data.getTitle())) {
			data.setTitle(activity.getString(R.string.o3));
		}
		introView.setText(data.getIntro());

		BookstoreCardHelper.bindRankCard(introZone, this, activity, holder.getView(R.id.I),
				(TextView) holder.getView(R.id.Kk), null, holder.getView(R.id.f8),
				false, true);

		countdownContainer = holder.getView(R.id.b7);
		hourView = (TextView) holder.getView(R.id.a7);
		minuteView = (TextView) holder.getView(R.id.c7);
		secondView = (TextView) holder.getView(R.id.d7);
		endTime = data.getEndTime();
		// The views and endTime must be assigned first, because startCountdown returns early when
		// any digit view is null.
		startCountdown();

		for (int i = 0; i < 4; i++) {
			// One-based index, so the columns map to ids named cl_book1 to cl_book4.
			int index = i + 1;
			// 获取列容器 id
			int columnId = CommonUtility.getIdByName("cl_book" + index, R.id.class);
			// 获取数据元素 element
			DataItemElement element = dataList.get(i);
			// 绑定数据
			View columnContainer = holder.getView(R.id.t0, columnId);
			ImageView leftCoverView = (ImageView) holder.getView(R.id.Pk, columnId);
			TextView labelView = (TextView) holder.getView(R.id.Ph, columnId);
			TextView scoreView = (TextView) holder.getView(R.id.xk, columnId);
			TextView originalPriceView = (TextView) holder.getView(R.id.Rk, columnId);
			TextView discountPriceView = (TextView) holder.getView(R.id.Uk, columnId);
			// With a label, the column container is shown and the left cover hidden; without a
			// label, the container is hidden.
			if (!TextUtils.isEmpty(element.getLable())) {
				columnContainer.setVisibility(View.VISIBLE);
				leftCoverView.setVisibility(View.GONE);
				CardViewHelper.applyTagStyleDefault(labelView, element.getLable());
			} else {
				columnContainer.setVisibility(View.GONE);
			}
			if (CardViewHelper.isNonZeroNumber(element.getScore())) {
				// 有评分
				scoreView.setVisibility(View.VISIBLE);
				scoreView.setText(element.getScore());
			} else {
				// 没有评分
				scoreView.setVisibility(View.GONE);
			}
			// The paint flags are set in one branch and cleared in the other, so a view bound
			// earlier does not keep a stale strike-through.
			if (!TextUtils.isEmpty(element.getOriginalPrice())) {
				originalPriceView.setVisibility(View.VISIBLE);
				originalPriceView.setText(element.getOriginalPrice());
				// 原价加删除线
				originalPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
			} else {
				originalPriceView.setVisibility(View.GONE);
				originalPriceView.getPaint().setFlags(0);
			}
			if (!TextUtils.isEmpty(element.getDiscountPrice())) {
				discountPriceView.setVisibility(View.VISIBLE);
				discountPriceView.setText(element.getDiscountPrice());
			} else {
				discountPriceView.setVisibility(View.GONE);
			}
			// Replaces the discount text with 免费 (free) when an original price exists and either
			// the discount price or the percent is "0"; the visibility set above is left as it is.
			if (!TextUtils.isEmpty(element.getOriginalPrice()) && ("0".equals(element.getDiscountPrice()) || "0".equals(element.getPercent()))) {
				discountPriceView.setText("免费");
			}
			// 封面
			ImageView coverView = (ImageView) holder.getView(R.id.ta, columnId);
			// Only the first image URL is used.
			ImageLoader2.loadImage(coverView, element.getImg()[0]);
			// 书名
			TextView bookNameView = (TextView) holder.getView(R.id.al, columnId);
			bookNameView.setText(element.getTitle());
			// onclick listener
			final int position = i;
			// position is the zero-based column and is passed on to the click report.
			holder.getView(columnId).setOnClickListener(v -> onElementClicked(element, activity, position, v));
		}

		BookStoreTracker.trackBlock(holder.itemView, this);
		return true;
	}

	private void onElementClicked(DataItemElement element, Activity activity, int position, View v) {
		// The jump and the click report both happen only when the qurl can be routed and an
		// activity is present; the data's transfer map goes along as extra data.
		if (UrlRouter.canJump(element.getQurl()) && activity != null) {
			JumpActivityParameter parameter = new JumpActivityParameter();
			if (data != null) {
				parameter.setExtraData(data.getTransferParamMap());
			}
			UrlRouter.openWithParameter(activity, element.getQurl(), null, parameter);
			String pageAction = "";
			if (ChannelDataItemBuilder.isCategoryOne(data)) {
				pageAction = "J_040";
			} else if (ChannelDataItemBuilder.isCategoryThree(data)) {
				pageAction = "J_064";
			}
			ItemStatReporter.reportItemClickKeyed(pageAction, this, "bid",
					String.valueOf(element.getId()), position, "");
		}
	}

	@Override
	public void exposeItem() {
		super.exposeItem();
		// Reports a more-zone event, then a whole-block exposure, then one exposure per element
		// with its index; each zone stays empty for categories that the checks do not match. This
		// loop covers every element in the list, not just the four that are bound.
		if (data == null) {
			return;
		}
		List<DataItemElement> dataList = data.getElements();
		if (dataList == null) {
			return;
		}

		String zoneAction = "";
		if (ChannelDataItemBuilder.isCategoryOne(data)) {
			zoneAction = "J_041";
		}
		ItemStatReporter.reportMoreKeyed(zoneAction, this);

		// 整块曝光
		String exposeZone = "";
		if (ChannelDataItemBuilder.isCategoryOne(data)) {
			exposeZone = "J_038";
		} else if (ChannelDataItemBuilder.isCategoryThree(data)) {
			exposeZone = "J_062";
		}
		ItemStatReporter.reportExposeKeyed(exposeZone, this);

		String columnZone;
		// 各列曝光
		for (int i = 0; i < dataList.size(); i++) {
			DataItemElement element = dataList.get(i);
			columnZone = "";
			if (ChannelDataItemBuilder.isCategoryOne(data)) {
				columnZone = "J_039";
			} else if (ChannelDataItemBuilder.isCategoryThree(data)) {
				columnZone = "J_063";
			}
			ItemStatReporter.reportExposeWithPos(columnZone, this, "bid", String.valueOf(element.getId()), i);
		}
	}

	@Override
	public boolean handleMessage(@NonNull Message msg) {
		// msg.what carries the whole seconds left, as computed one tick earlier.
		int countdown = msg.what;
		formatCountdown(countdown);
		hourView.setText(hourText);
		minuteView.setText(minuteText);
		secondView.setText(secondText);
		Message message = Message.obtain();
		// The time left is recomputed from the clock on each tick rather than decremented, so the
		// chain follows endTime. Example: 5,500 ms left gives what = 5, which is shown after a
		// 1,000 ms delay.
		long time = System.currentTimeMillis();
		long showTime = endTime - time;
		// With under one second left, the container is hidden and no further tick is posted, which
		// ends the chain.
		if (showTime < 1000L) {
			if (countdownContainer != null) {
				countdownContainer.setVisibility(View.GONE);
			}
		} else {
			if (countdownContainer != null) {
				countdownContainer.setVisibility(View.VISIBLE);
			}
			// 剩余秒数
			message.what = (int) (showTime / 1000);
			countdownHandler.sendMessageDelayed(message, 1000L);
		}
		return false;
	}

	/**
	 * Splits seconds into hours, minutes and seconds. Example: 3725 gives 62 minutes and 5
	 * seconds, then 1 hour and 2 minutes, shown as 01, 02, 05. Hours are not capped, so 360000
	 * gives 100.
	 */
	public final void formatCountdown(int duration) {
		int time = 0;
		int hour = 0;
		int minute = 0;
		int second = 0;
		if (duration < 60) {
			second = duration;
		} else {
			time = duration / 60;
			second = duration % 60;
			if (time < 60) {
				minute = time;
			} else {
				hour = time / 60;
				minute = time % 60;
			}
		}

		// Values under 10 get a leading zero so each part has at least two digits.
		if (hour < 10) {
			hourText = "0" + hour;
		} else {
			hourText = "" + hour;
		}

		if (minute < 10) {
			minuteText = "0" + minute;
		} else {
			minuteText = "" + minute;
		}

		if (second < 10) {
			secondText = "0" + second;
		} else {
			secondText = "" + second;
		}

	}

	public void stopCountdown() {
		if (countdownHandler != null) {
			// Drops every pending tick so none runs after the stop.
			countdownHandler.removeCallbacksAndMessages(null);
			countdownHandler = null;
		}
	}

	@Override
	public void setData(DataItemBean data) {
		super.setData(data);
		if (data == null) {
			return;
		}
		// Reorders the elements through BookmarkPopupHelper when isSingleType accepts the book
		// sort; doing it here puts it before any bind of this data.
		if (BookmarkPopupHelper.isSingleType(data.getBookSort())) {
			BookmarkPopupHelper.shuffleElements(data.getElements());
		}
	}

	public void startCountdown() {
		if (hourView == null || minuteView == null || secondView == null) {
			return;
		}

		// The handler runs on the main looper with this item as its callback, so the ticks can
		// update views.
		if (countdownHandler == null) {
			countdownHandler = new WeakHandler(Looper.getMainLooper(), this);
		}
		Handler handler = countdownHandler;
		if (handler != null) {
			// Clears ticks left from an earlier bind, so a rebind does not run two chains at once.
			handler.removeCallbacksAndMessages(null);
		}

		// The first tick is delayed by one second, so the digit views keep their previous text
		// until it arrives.
		Message message = Message.obtain();
		long time = System.currentTimeMillis();
		long showTime = endTime - time;
		if (showTime < 1000L) {
			if (countdownContainer != null) {
				countdownContainer.setVisibility(View.GONE);
			}
		} else {
			if (countdownContainer != null) {
				countdownContainer.setVisibility(View.VISIBLE);
			}
			message.what = (int) (showTime / 1000);
			countdownHandler.sendMessageDelayed(message, 1000L);
		}
	}
}
