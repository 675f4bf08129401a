/*
 * Binds a bookstore card of six book covers, each with a corner label, a title, and either a price
 * or a popularity value, and reports exposures and clicks. shouldShow needs at least six elements
 * and an activity. It fills the header through BookstoreCardHelper, then binds the first six
 * elements into tiles whose ids are looked up by the names cover_book1 to cover_book6. Clicks and
 * per-tile exposures go both to ItemStatReporter and to BookStoreTracker events keyed by book id.
 * setData may reorder the elements before any bind.
 */
package com.qq.reader.module.bookstore.dataprovider.dataitem;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;

import app.ad.route.UrlRouter;
import app.bookstore.BookmarkPopupHelper;
import app.bookstore.BookstoreCardHelper;
import app.bookstore.CardViewHelper;
import app.bookstore.ItemStatReporter;
import app.bookstore.base.BaseDataItem;
import app.channel.ChannelDataItemBuilder;

import com.qq.reader.bookstore.R;
import com.qq.reader.common.utils.BookStoreEnum;
import com.qq.reader.common.utils.CommonUtility;
import com.qq.reader.common.utils.ImageLoader2;
import com.qq.reader.entity.bookstore.dataprovider.bean.DataItemBean;
import com.qq.reader.entity.bookstore.dataprovider.bean.DataItemElement;
import com.qq.reader.module.bookstore.utils.BookStoreTracker;
import com.qq.reader.widget.recyclerview.base.BaseViewHolder;

import java.util.List;

/**
 * 展示六本书的书城卡片。
 */
public class SixBookGridItem extends BaseDataItem<DataItemBean> {
	@Override
	public long getItemId() {
		// Returns the current time in milliseconds, so each call gives a new value.
		return System.currentTimeMillis();
	}

	@Override
	public int getLayoutRes() {
		return R.layout.d0;
	}

	@Override
	public boolean shouldShow() throws Exception {
		// The card is not shown when there is no holder, no data, fewer than six elements or no
		// activity.
		if (holderRef == null || data == null) {
			return false;
		}

		BaseViewHolder holder = holderRef.get();
		List<DataItemElement> dataList = data.getElements();
		if (dataList == null || dataList.size() < 6) {
			return false;
		}

		Activity activity = getActivity();
		if (activity == null) {
			return false;
		}

		((Group) holder.getView(R.id.c8)).setVisibility(View.VISIBLE);
		// The intro zone is chosen by category and stays empty when neither check matches.
		String introZone = "";
		if (ChannelDataItemBuilder.isCategoryOne(data)) {
			introZone = "J_042";
		} else if (ChannelDataItemBuilder.isCategoryThree(data)) {
			introZone = "J_065";
		}

		BookstoreCardHelper.bindRankCardDefault(introZone, this, activity, holder.getView(R.id.I),
				(TextView) holder.getView(R.id.Kk), (ImageView) holder.getView(R.id.Hk), holder.getView(R.id.f8),
				true);

		for (int i = 0; i < 6; i++) {
			DataItemElement element = dataList.get(i);
			int index = i + 1;
			int id = CommonUtility.getIdByName("cover_book" + index, R.id.class);
			TextView labelView = (TextView) holder.getView(R.id.Ph, id);
			// The corner label appears only when the card enables corners and the element has a
			// label.
			if (data.isIfShowCorner() && !TextUtils.isEmpty(element.getLable())) {
				labelView.setVisibility(View.VISIBLE);
				// 角标
				CardViewHelper.applyTagStyleDefault(labelView, element.getLable());
			} else {
				labelView.setVisibility(View.GONE);
			}
			ImageView coverView = (ImageView) holder.getView(R.id.ta, id);
			// Only the first image is loaded, with the H2V3 option.
			ImageLoader2.loadImage(coverView, element.getImg()[0], BookStoreEnum.H2V3);
			TextView titleView = (TextView) holder.getView(R.id.al, id);
			titleView.setText(element.getTitle());
			TextView centerPriceView = (TextView) holder.getView(R.id.aj, id);
			TextView rightPriceView = (TextView) holder.getView(R.id.el, id);
			// 显示价格或热度
			if (data.isIfShowPrice()) {
				// In price mode only the discount price is shown, in the center view, and the
				// right view is hidden. A percent of "100" hides the center price even when a
				// discount price exists.
				String oriPrice = element.getOriginalPrice(); // 不用原价
				String curPrice = element.getDiscountPrice(); // 用现价
				rightPriceView.setVisibility(View.GONE);
				if (!TextUtils.isEmpty(curPrice)) {
					centerPriceView.setText(curPrice);
					centerPriceView.setVisibility(View.VISIBLE);
				} else {
					centerPriceView.setVisibility(View.GONE);
				}
				if ("100".equals(element.getPercent())) {
					centerPriceView.setVisibility(View.GONE);
				}
			} else {
				// In popularity mode the title may use two lines. The center view stays visible
				// and holds a single space when either the hot value or the unit is missing, so
				// its slot is kept.
				titleView.setMaxLines(2);
				centerPriceView.setVisibility(View.VISIBLE);
				String hot = element.getHotValue();
				String unit = element.getHotUnit();
				if (TextUtils.isEmpty(unit) || TextUtils.isEmpty(hot)) {
					centerPriceView.setText(" ");
					rightPriceView.setVisibility(View.GONE);
				} else {
					centerPriceView.setText(hot);
					rightPriceView.setText(unit);
					rightPriceView.setVisibility(View.VISIBLE);
				}
			}
			// onclick listener
			final int position = i;
			// position is the zero-based tile index used in the click report.
			holder.getView(id).setOnClickListener(v -> onBookClicked(element, activity, position, v));
		}
		BookStoreTracker.trackBlock(holder.itemView, this);
		return true;
	}

	private void onBookClicked(DataItemElement element, Activity activity, int position, View v) {
		// The click is reported and tracked even when the qurl cannot be routed.
		if (UrlRouter.canJump(element.getQurl())) {
			UrlRouter.open(activity, element.getQurl());
		}
		String pageAction = "";
		if (ChannelDataItemBuilder.isCategoryOne(data)) {
			pageAction = "J_040";
		} else if (ChannelDataItemBuilder.isCategoryThree(data)) {
			pageAction = "J_064";
		}
		ItemStatReporter.reportItemClickKeyed(pageAction, this, "bid",
				String.valueOf(element.getId()), position, "");
		// holderRef.get() is used directly, so a holder must still be set when a click arrives.
		BookStoreTracker.trackEvent(holderRef.get().itemView, this, "jingxuan_bid_column_clicked", String.valueOf(element.getId()));
	}

	@Override
	public void exposeItem() {
		super.exposeItem();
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
		for (int i = 0; i < Math.min(6, dataList.size()); i++) {
			// Capped at six elements, matching the tiles that shouldShow binds.
			DataItemElement element = dataList.get(i);
			columnZone = "";
			if (ChannelDataItemBuilder.isCategoryOne(data)) {
				columnZone = "J_039";
			} else if (ChannelDataItemBuilder.isCategoryThree(data)) {
				columnZone = "J_063";
			}
			ItemStatReporter.reportExposeWithPos(columnZone, this, "bid", String.valueOf(element.getId()), i);
			// Each tile also fires a tracker shown event keyed by book id, on the current holder's
			// item view.
			BookStoreTracker.trackEvent(holderRef.get().itemView, this, "jingxuan_bid_column_shown", String.valueOf(element.getId()));
		}
	}

	@Override
	public void setData(DataItemBean data) {
		super.setData(data);
		if (data == null) {
			return;
		}
		// The same reordering as in other cards runs here, ahead of any bind.
		if (BookmarkPopupHelper.isSingleType(data.getBookSort())) {
			BookmarkPopupHelper.shuffleElements(data.getElements());
		}
	}
}
