/*
 * Shows a vertical list of book views in a container, built from the raw JSON of each book and
 * ordered by random indexes picked on the first attach. parseData keeps every book both as a
 * BookItem and as its JSONObject in parallel lists. attachView selects mDispaly of those objects,
 * binds each one to a FeedCardSingleView that is reused by position, and wires clicks to book
 * detail. Statistic codes depend on the page key prefix read in attachView, and the end-of-book
 * prefix wins over the pay-month one.
 */
package com.qq.reader.module.bookstore.qnative.card.impl;

import android.util.SparseArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qq.reader.bookstore.R;
import com.qq.reader.common.utils.CommonUtility;
import com.qq.reader.common.utils.ChannelChecker;
import com.qq.reader.common.utils.ViewUtils;
import com.qq.reader.module.bookstore.qnative.card.BaseCard;
import com.qq.reader.module.bookstore.qnative.item.BookItem;
import com.qq.reader.module.bookstore.qnative.item.BaseItem;
import com.qq.reader.module.feed.card.view.FeedCardSingleView;
import com.tencent.mars.xlog.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import config.AppFlags;
import va.BaseConfig;

import app.ad.route.ReaderJumpUtil;

import url.UrlBuilder;

public class ColCard_Books_Corner extends BaseCard {
	/**
	 * 与服务器约定的字段名
	 */
	protected static final String JSON_KEY_BOOKLIST = "bookList";
	protected static final String JSON_KEY_TITLE = "title";
	protected static final String JSON_KEY_PROMOTION_NAME = "pushName";

	private String mPromotionName;
	private int mIntroType;
	private int[] mRefreshIndex;
	/**
	 * Raw book JSON in the same order as getItemList, so an index from mRefreshIndex picks the
	 * same book in both lists.
	 */
	private ArrayList<JSONObject> jsonObjectArrayList = new ArrayList<JSONObject>();
	private LinearLayout container = null;
	private boolean isPayMonthCard;
	private boolean isEndBookCard = false;
	/**
	 * Views kept by row position so that a rebind reuses them instead of creating new ones.
	 */
	private SparseArray<FeedCardSingleView> feedCardsCacheSA = new SparseArray<FeedCardSingleView>();
	private int len = 0;
	private boolean mIsAttached = false;//防止反复随机

	/**
	 * <p>
	 * 创建单期一行3本书
	 * <p>
	 * 创建单期一行3本书
	 */
	public ColCard_Books_Corner(String eventListener) {
		super(eventListener);
	}

	/**
	 * 设置随机选中item
	 *
	 * @param expire 是否过期
	 */
	private void initRandomItem(boolean expire) {
		len = getItemList().size();
		if (len == 0)
			return;

		if (len < mDispaly) {
			mDispaly = len;
		}
		expire = expire && isExpired();
		mRefreshIndex = getRandomListIndex(mDispaly, len, expire);
	}

	@Override
	public void attachView() {
		// Only the first attach picks indexes, because mIsAttached is never set back to false
		// here. Later attaches keep the same positions even after parseData loads new data.
		if (!mIsAttached) {
			initRandomItem(true);
		}
		mIsAttached = true;
		setColumnDis(System.currentTimeMillis());
		// These flags are only ever set to true, so once a page key matches they stay set for this
		// card.
		if(getPageInfo() != null && getPageInfo().getKey() != null && getPageInfo().getKey().startsWith("PayMonth_")){
			isPayMonthCard = true;
		}
		if(getPageInfo() != null && getPageInfo().getKey() != null && getPageInfo().getKey().startsWith("End_Book_")){
			isEndBookCard = true;
		}
		if (getItemList().size() > 0) {

			TextView titleLable;
			if(ChannelChecker.isOppo()){
				ViewUtils.findViewCached(getRootView(), R.id.f8).setVisibility(View.VISIBLE);
				ViewUtils.findViewCached(getRootView(), R.id.p9).setVisibility(View.VISIBLE);
				titleLable = ViewUtils.findViewCached(getRootView(), R.id.Kk);
			}else{
				titleLable = ViewUtils.findViewCached(getRootView(), R.id.Vg);
			}
			titleLable.setText(mShowTitle);

			// Emptying the previous container means that, when the same container is found again,
			// each row comes from feedCardsCacheSA and is re-added in order.
			if(container!=null){
				container.removeAllViews();
			}
			container = ViewUtils.findViewCached(getRootView(), R.id.Pb);

			//加载item
			ArrayList<JSONObject> jsonObjects = new ArrayList<JSONObject>();
			// Reads mDispaly entries; if mRefreshIndex is null, the first mDispaly objects are
			// used in list order.
			if (mRefreshIndex != null) {
				for (int i = 0; i < mDispaly; i++) {
					jsonObjects.add(jsonObjectArrayList.get(mRefreshIndex[i]));
				}
			} else {
				for (int i = 0; i < mDispaly; i++) {
					jsonObjects.add(jsonObjectArrayList.get(i));
				}
			}

			// An empty code is passed when the page key matched neither prefix.
			statColoumExposure(isEndBookCard?"J_124":(isPayMonthCard?"J_084":""));

			//Item曝光
			for (int i = 0; i < jsonObjects.size(); i++) {
				FeedCardSingleView feedCardSingleView;
				// Row i is reused if the container already holds a child at that position;
				// otherwise the cached view for i, or a new one, is appended.
				if(container.getChildAt(i)==null)
					//空判断
				{
					if(feedCardsCacheSA.get(i) == null){
						feedCardSingleView = new FeedCardSingleView(getEvnetListener().getFromActivity());
						BaseConfig status = AppFlags.config;
						if (status.hasAutoBuy || status.hasAutoAddShelf) {
							View linearContainer = feedCardSingleView.findViewById(R.id.T4);
							int prePaddingLeft = linearContainer.getPaddingLeft();
							int prePaddingRight = linearContainer.getPaddingRight();
							linearContainer.setPadding(prePaddingLeft, linearContainer.getPaddingTop(), prePaddingRight, linearContainer.getPaddingBottom());
						}
						feedCardsCacheSA.put(i, feedCardSingleView);
					}else{
						feedCardSingleView = feedCardsCacheSA.get(i);
					}
					container.addView(feedCardSingleView);
				}else{
					feedCardSingleView = (FeedCardSingleView)container.getChildAt(i);
				}

				final JSONObject jsonObject = jsonObjects.get(i);
				feedCardSingleView.bindData(jsonObject, "");
				// Copied to a final local so the click lambda reports the row index it was built
				// with.
				final int position = i;
				feedCardSingleView.setOnClickListener(v -> {
					ReaderJumpUtil.goBookDetail(getEvnetListener().getFromActivity(), jsonObject.optString("bid"), null, null, null);
					statClick(isEndBookCard?"J_126":(isPayMonthCard?"J_086":""),"bid", jsonObject.optString("bid"), position);
				});
				statExposure(isEndBookCard?"J_125":(isPayMonthCard?"J_085":""), "bid", jsonObject.optString("bid"), i);
			}
			// 初始化点击事件
			if (mMoreAction != null) {
				View more = ViewUtils.findViewCached(getRootView(), R.id.Wc);
				more.setVisibility(View.VISIBLE);
				more.setOnClickListener(v -> {
					UrlBuilder urlBuilder = mMoreAction.getUrlBuilder();
					// mValue chooses the FROM_TITLE string put into the more action's bundle
					// before the action runs; any other value adds nothing.
					if ("finish".equals(mValue)) {
						urlBuilder.getBundle().putString("FROM_TITLE",
								getResourceString(R.string.r2));
					} else if ("editorChoice".equals(mValue)) {
						urlBuilder.getBundle().putString("FROM_TITLE",
								CommonUtility.getStringById(R.string.j2));
					}
					mMoreAction.doAction(getEvnetListener());
					statClick(isEndBookCard?"":(isPayMonthCard?"J_087":""), "more", null);

				});

				// The more exposure is reported on every attach, with no check of whether the card
				// is on screen.
				statExposure("more",null);
			}else{
				// Without a more action, the title bar is hidden.
				View titleBar = ViewUtils.findViewCached(getRootView(), R.id.f8);
				if (titleBar != null) {
					titleBar.setVisibility(View.GONE);
				}
			}

			//如果进行了分割线消失合并，那么这里需要移除上一次遗留下来的view
			if(container.getChildCount() > jsonObjects.size()){
				// Removing from the end keeps the lower indexes valid; for example, five children
				// and three rows removes index 4 and then index 3.
				for(int i = container.getChildCount() - 1; i >= jsonObjects.size(); i--){
					container.removeViewAt(i);
				}
			}


		} else {
			// An empty list only changes the background, and any exception from the lookup is
			// caught and dropped.
			try {
				LinearLayout mLinearWhole2 = ViewUtils.findViewCached(getRootView(), R.id.Nb);
				mLinearWhole2.setBackgroundResource(R.drawable.M1);
			} catch (Exception e) {

			}
		}
	}

	@Override
	public int getResLayoutId() {
		return R.layout.W4;
	}

	@Override
	public void build(JSONObject obj) {
		super.build(obj);
		mIntroType = obj.optInt("introtype");
	}

	@Override
	public boolean parseData(JSONObject jsonObject) throws Exception {
		Log.d("ColCard", "parseData " + jsonObject.toString());
		getItemList().clear();
		jsonObjectArrayList.clear();
		mServerTitle = jsonObject.optString(JSON_KEY_TITLE);
		mPromotionName = jsonObject.optString(JSON_KEY_PROMOTION_NAME);
		JSONArray booksArray = jsonObject.optJSONArray(JSON_KEY_BOOKLIST);
		if (booksArray == null) {
			return false;
		}
		int bookCount = booksArray.length();
		// Unlike the three-per-row card, any non-empty list is accepted and no indexes are chosen
		// here; selection waits for the first attachView.
		if (bookCount <= 0) {
			return false;
		}
		for (int i = 0; i < bookCount; i++) {
			JSONObject bookItem = booksArray.getJSONObject(i);
			BaseItem book = new BookItem();
			book.parseData(bookItem);
			addItem(book);
			jsonObjectArrayList.add(bookItem);
		}
		return true;
	}

	/**
	 * Overridden with an empty body, so this card makes no change to the divider view it is given.
	 */
	@Override
	public void showDivider(View divider) {
	}
}
