/*
 * Shows one row of up to three books from a server-sent list, choosing which books appear through
 * random indexes. parseData fills the item list from the JSON and picks the indexes straight away.
 * attachView later maps those indexes to BookItems, fills the title, the more link and three
 * SingleBookInfo slots, and wires clicks to book detail. Exposure statistics are sent from
 * attachView only while mCurDisplay is set. They are sent again from setPageSelect once the card
 * has been attached, so both methods share mCurDisplay, mAttached and mBookItemList.
 */
package com.qq.reader.module.bookstore.qnative.card.impl;

import android.view.View;
import android.widget.TextView;

import com.qq.reader.bookstore.R;
import com.qq.reader.common.utils.CommonUtility;
import com.qq.reader.common.utils.ChannelChecker;
import com.qq.reader.common.utils.ViewUtils;
import com.qq.reader.module.bookstore.qnative.card.BaseCard;
import com.qq.reader.module.bookstore.qnative.item.BookItem;
import com.qq.reader.module.bookstore.qnative.item.BaseItem;
import com.qq.reader.module.feed.card.view.CardMoreView;
import com.tencent.mars.xlog.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 单期一行3本书
 */
public class ColCard_Books extends BaseCard {
	/**
	 * 与服务器约定的字段名
	 */
	protected static final String JSON_KEY_BOOKLIST = "bookList";
	protected static final String JSON_KEY_TITLE = "title";
	protected static final String JSON_KEY_PROMOTION_NAME = "pushName";

	private String mPromotionName;
	private boolean mAttached = false;
	private int mIntroType;
	/**
	 * Positions in getItemList chosen by getRandomListIndex. It stays null until initRandomItem
	 * runs with a non-empty list, and in that case attachView shows the items in list order.
	 */
	private int[] mRefreshIndex;
	/**
	 * Holds the last cardShow value from setPageSelect and gates every exposure report made in
	 * attachView.
	 */
	private boolean mCurDisplay = false;
	/**
	 * Books in display order, rebuilt on each attachView and read by setPageSelect when it reports
	 * exposures again.
	 */
	private List<BookItem> mBookItemList;
	public static final int COL_MAX_DISPLAYCOUNT = 3;

	/**
	 * <p>
	 * 创建单期一行3本书
	 * <p>
	 * 创建单期一行3本书
	 */
	public ColCard_Books(String eventListener) {
		super(eventListener);
	}

	/**
	 * 设置随机选中item
	 * 
	 * @param expire
	 *            是否过期
	 */
	private void initRandomItem(boolean expire) {
		int len = getItemList().size();
		if (len == 0)
			return;

		// Caps the display count at the list size so no more indexes are asked for than there are
		// items; for example, 2 items with mDispaly 3 leaves mDispaly at 2.
		if (len < mDispaly) {
			mDispaly = len;
		}
		// The caller's expire request only counts when isExpired also returns true.
		expire = expire && isExpired();
		mRefreshIndex = getRandomListIndex(mDispaly, len, expire);
	}

	@Override
	public void attachView() {
		mAttached = true;
		// With an empty list nothing is bound, but mAttached has already been set.
		if (getItemList().size() > 0) {
			setColumnDis(System.currentTimeMillis());
			// Honor and Huawei builds use the plain title bar with a text more link and hide the
			// CardMoreView; other channels use CardTitle instead.
			if (ChannelChecker.isHonorOrHuawei()) {
				CardMoreView moreView = ViewUtils.findViewCached(getRootView(), R.id.Lc);
				moreView.setVisibility(View.GONE);
				View titleBar = ViewUtils.findViewCached(getRootView(),R.id.H);
				titleBar.setVisibility(View.VISIBLE);
				TextView titleLable = ViewUtils.findViewCached(getRootView(),
						R.id.Kk);
				titleLable.setText(mShowTitle);
				TextView moreTextView = ViewUtils.findViewCached(getRootView(),
						R.id.Ik);
				if (mMoreAction != null) {
					ViewUtils.findViewCached(getRootView(), R.id.Fk).setVisibility(View.VISIBLE);
					moreTextView.setVisibility(View.VISIBLE);
					moreTextView.setText(CommonUtility.getStringById(R.string.Y3));
					moreTextView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							mMoreAction.doAction(getEvnetListener());
							statClick("more", null);
						}
					});
					if (mCurDisplay) {
						statExposure("more", null);
					}
				} else {
					moreTextView.setVisibility(View.GONE);
					ViewUtils.findViewCached(getRootView(), R.id.Fk).setVisibility(View.GONE);
				}
			} else {
				CardTitle title = ViewUtils.findViewCached(getRootView(), R.id.Yg);
				title.setVisibility(View.VISIBLE);
				// An introtype of 0 passes the promotion name as the third argument of
				// setCardTitle, and any other value passes it as the fourth; build reads introtype
				// with optInt, so a missing key gives 0.
				if(mIntroType == 0){
					title.setCardTitle(37, mShowTitle, mPromotionName, null);
				}else{
					title.setCardTitle(37, mShowTitle, null, mPromotionName);
				}
				CardMoreView moreView = ViewUtils.findViewCached(getRootView(), R.id.Lc);
				if (mMoreAction != null) {
					moreView.setVisibility(View.VISIBLE);
					moreView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							mMoreAction.doAction(getEvnetListener());
							statClick("more", null);
						}
					});
					if (mCurDisplay) {
						statExposure("more", null);
					}
					moreView.setText(mMoreAction.title);
				} else {
					moreView.setVisibility(View.GONE);
				}
				if (ChannelChecker.isOppo()) {
					//Oppo渠道没有顶部分割线
				} else {
					ViewUtils.findViewCached(getRootView(), R.id.uc).setVisibility(View.VISIBLE);
				}

			}
			mBookItemList = new ArrayList<BookItem>();
			// With indexes {4, 0, 2} over six items, the row shows items 4, 0 and 2 in that order.
			// Without indexes every item is copied, but only the first three are bound below.
			if (mRefreshIndex != null) {
				for (int i = 0; i < mRefreshIndex.length; i++) {
					mBookItemList.add((BookItem) getItemList().get(
							mRefreshIndex[i]));
				}
			} else {
				for (int i = 0; i < getItemList().size(); i++) {
					mBookItemList.add((BookItem) getItemList().get(i));
				}
			}
			final BookItem bookItem = mBookItemList.get(0);
			SingleBookInfo book0 = ViewUtils.findViewCached(getRootView(), R.id.d0);
			book0.setBookInfo(bookItem);
			// The divider and visibility checks below use the full item list size, not the size of
			// mBookItemList.
			if (getItemList().size() > 1) {
				book0.setDividerVisible(true);
			} else {
				book0.setDividerVisible(false);
			}
			book0.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (getEvnetListener() != null) {
						bookItem.jumpToDetail(getEvnetListener());
						statClick("bid", bookItem.getBookId(), 0);
					}
				}
			});
			if (mCurDisplay) {
				statExposure("bid", bookItem.getBookId(), 0);
			}
			SingleBookInfo book1 = ViewUtils.findViewCached(getRootView(), R.id.f0);
			book1.setDividerVisible(true);
			if (getItemList().size() > 1) {
				final BookItem bookItem1 = mBookItemList.get(1);
				book1.setVisibility(View.VISIBLE);
				book1.setBookInfo(bookItem1);
				if (getItemList().size() > 2) {

					book1.setDividerVisible(true);

				} else {
					book1.setDividerVisible(false);
				}
				book1.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (getEvnetListener() != null) {
							bookItem1.jumpToDetail(getEvnetListener());
							statClick("bid", bookItem1.getBookId(), 1);
						}
					}
				});
				if (mCurDisplay) {
					statExposure("bid", bookItem1.getBookId(), 1);
				}
			} else {
				book1.setVisibility(View.GONE);
			}
			SingleBookInfo book2 = ViewUtils.findViewCached(getRootView(), R.id.g0);
			book2.setDividerVisible(true);
			if (getItemList().size() > 2) {
				final BookItem bookItem2 = mBookItemList.get(2);
				book2.setVisibility(View.VISIBLE);
				book2.setBookInfo(bookItem2);
				// The third slot is the last in the row, so its divider is always hidden here.
				book2.setDividerVisible(false);
				book2.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (getEvnetListener() != null) {
							bookItem2.jumpToDetail(getEvnetListener());
							statClick("bid", bookItem2.getBookId(), 2);
						}
					}
				});
				if (mCurDisplay)
					statExposure("bid", bookItem2.getBookId(), 2);
			} else {
				book2.setVisibility(View.GONE);
			}
			if (mCurDisplay) {
				statColoumExposure();
			}
		}
	}

	@Override
	public int getResLayoutId() {
		return R.layout.T4;
	}

	@Override
	public void build(JSONObject obj) {
		super.build(obj);
		mIntroType = obj.optInt("introtype");
	}

	@Override
	public boolean parseData(JSONObject jsonObject) throws Exception {
		Log.d("ColCard", "parseData " + jsonObject.toString());
		// Reset before parsing so that a card reused for new data asks again for up to three
		// indexes.
		mDispaly = COL_MAX_DISPLAYCOUNT;
		getItemList().clear();
		mServerTitle = jsonObject.optString(JSON_KEY_TITLE);
		mPromotionName = jsonObject.optString(JSON_KEY_PROMOTION_NAME);
		JSONArray booksArray = jsonObject.optJSONArray(JSON_KEY_BOOKLIST);
		if (booksArray == null) {
			return false;
		}
		int bookCount = booksArray.length();
		// Lists with fewer than three books are rejected, so after a successful parse there are
		// items for all three slots.
		if (bookCount < 3) {
			return false;
		}
		for (int i = 0; i < bookCount; i++) {
			// getJSONObject throws if an entry is not an object, which ends the parse with that
			// exception.
			JSONObject bookItem = booksArray.getJSONObject(i);
			BaseItem book = new BookItem();
			book.parseData(bookItem);
			addItem(book);
		}

		// Indexes are chosen at parse time, so attachView keeps the same selection until the next
		// parse.
		initRandomItem(true);

		return true;
	}

	@Override
	public void setPageSelect(boolean cardShow, boolean pageShow) {
		mCurDisplay = cardShow;
		super.setPageSelect(cardShow);
		// Exposures are reported only when both the card and its page are shown and attachView has
		// run since the last hide. Any other combination clears mAttached, so the next report
		// waits for another attachView.
		if (cardShow && mAttached && pageShow) {
			if (mMoreAction != null) {
				statExposure("more", null);
			}
			if (mBookItemList != null) {
				// The loop stops at COL_MAX_DISPLAYCOUNT to match the three slots.
				for (int i = 0; i < mBookItemList.size() && i < COL_MAX_DISPLAYCOUNT; i++) {
					statExposure("bid", mBookItemList.get(i)
							.getBookId(), i);
				}
			}
		} else {
			mAttached = false;
		}
	}
}
