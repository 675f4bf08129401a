/*
 * Renders a limited-free book column for new users: a title, an optional more link, up to four
 * tabs, and up to six book covers per tab, each with a claim button. exposeItem copies the tab
 * list out of data and, on the first exposure, picks a default tab from the user's preference;
 * shouldShow then binds the title, the more button and the tabs, and binding the selected tab
 * binds its books. Tab clicks restyle the tabs and rebind the books. Claim clicks go through
 * ReceiveButtonClickListener to receiveFreeBook, whose reply ReceiveTaskListener handles and which
 * may end in addFreeBookToShelf. Every stat report reads mCurTabIndex to tag the current tab's
 * title.
 */
package com.qq.reader.module.bookstore.dataprovider.dataitem;

import android.app.Activity;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.qq.reader.BookHandleService;
import com.qq.reader.ServiceLocator;
import com.qq.reader.activity.ReaderBaseActivity;
import com.qq.reader.audiobook.player.JumpParamsBuilder;
import com.qq.reader.bookstore.R;
import com.qq.reader.common.mark.Mark;
import com.qq.reader.common.monitor.v1.StatEvent;
import com.qq.reader.common.utils.BookStoreEnum;
import com.qq.reader.common.utils.CommonConfig;
import com.qq.reader.common.utils.CommonUtility;
import com.qq.reader.common.utils.FontUtils;
import com.qq.reader.common.utils.ImageLoader2;
import com.qq.reader.common.utils.StringConstants;
import com.qq.reader.core.BaseApplication;
import com.qq.reader.core.readertask.TaskScheduler;
import com.qq.reader.core.readertask.tasks.NetTaskListener;
import com.qq.reader.core.readertask.tasks.ReaderProtocolJSONTask;
import com.qq.reader.core.utils.NetworkInterceptUtils;
import com.qq.reader.core.utils.ToastUtil;
import com.qq.reader.entity.bookstore.dataprovider.bean.DataItemBean;
import com.qq.reader.entity.bookstore.dataprovider.bean.DataItemColumnInfosBean;
import com.qq.reader.entity.bookstore.dataprovider.bean.DataItemElement;
import com.qq.reader.entity.bookstore.dataprovider.bean.DataItemMore;
import com.qq.reader.qurl.JumpActivityParameter;
import com.qq.reader.widget.ReaderButton;
import com.qq.reader.widget.recyclerview.base.BaseViewHolder;

import app.ad.route.UrlRouter;
import app.bookdetail.BookDetailController;
import app.bookstore.ItemStatReporter;
import app.bookstore.base.BaseDataItem;
import app.channel.ChannelDataItemBuilder;

import java.util.HashMap;
import java.util.List;

public class BaseNewUserLimitFreeStyle extends BaseDataItem<DataItemBean> {
	private static final String TAG = "NewUserLimitFreeStyle";

	/**
	 * Tabs shown by this item, filled from data in exposeItem; binding and every report read it
	 * for the current tab's title.
	 */
	public List<DataItemColumnInfosBean> mBookColumnsInfos;
	/**
	 * Index into mBookColumnsInfos of the selected tab; binding and all reports index the list
	 * with it, so it must stay within the list's bounds.
	 */
	public int mCurTabIndex = 0;
	
	/**
	 * 页面上数据的状态
	 */
	public int mDataState = 1;

	/**
	 * When true, bindTabs hides the view with id kb.
	 */
	public boolean mTabTitileHidden;

	/**
	 * Returns the current time, so the id differs on every call rather than identifying this item.
	 */
	@Override
	public long getItemId() {
		return System.currentTimeMillis();
	}

	/**
	 * Returns false and binds nothing unless a holder reference, data, a non-empty tab list, an
	 * activity and the item view are all present. Otherwise it binds the title, the more button
	 * and the tabs, and returns true.
	 */
	@Override
	public boolean shouldShow() throws Exception {
		// 设置通用属性，标题
		if (holderRef == null || data == null || mBookColumnsInfos == null
				|| mBookColumnsInfos.size() < 1)
			return false;
		// 若需要对holder中控件设置属性
		final Activity activity = getActivity();
		final BaseViewHolder holder = holderRef.get();
		if (activity == null)
			return false;
		final View itemView = holder.getView(R.id.If);
		if (itemView == null) {
			return false;
		}

		TextView tvTitile = itemView.findViewById(R.id.Kk);
		tvTitile.setText(data.getTitle() == null ? "" : data.getTitle());
		bindMoreButton(itemView, activity);
		bindTabs(itemView, activity);
		return true;
	}

	/**
	 * 设置右上角more按键
	 */
	public final void bindMoreButton(final View itemView, final Activity activity) {
		// The icon is hidden when there is no more entry or its URL is empty; otherwise the text
		// and icon are shown, and only the icon takes clicks, which open the URL and report the
		// click.
		DataItemMore dataItemMore = ((DataItemBean) data).getDataItemMore();
		TextView more = itemView.findViewById(R.id.Ik);
		View moreIcon = itemView.findViewById(R.id.f8);
		if (dataItemMore == null || TextUtils.isEmpty(dataItemMore.getUrl())) {
			moreIcon.setVisibility(View.GONE);
		} else {
			moreIcon.setVisibility(View.VISIBLE);
			more.setVisibility(View.VISIBLE);
			final DataItemBean dataItem = (DataItemBean) data;
			more.setText(dataItem.getMore().getText());
			moreIcon.setOnClickListener(v -> openMoreUrl(dataItem,activity,v));
		}
	}

	/**
	 * Binds up to four tab views, found by the resource names channel_tab1 to channel_tab4, and
	 * hides slots past the end of mBookColumnsInfos. For example, with two tabs, channel_tab3 and
	 * channel_tab4 are hidden and bindTab runs for indexes 0 and 1; books are bound only for the
	 * index equal to mCurTabIndex.
	 */
	public final void bindTabs(final View itemView, final Activity activity) {
		View style2hider = itemView.findViewById(R.id.kb);
		style2hider.setVisibility(mTabTitileHidden ? View.GONE : View.VISIBLE);

		// 绑定
		int maxTabCount = 4;
		for (int i = 0; i < maxTabCount; i++) {
			TextView tabItemTv = itemView.findViewById(CommonUtility.getIdByName(
					"channel_tab" + (i + 1), R.id.class));
			if (mBookColumnsInfos.size() <= i) {
				tabItemTv.setVisibility(View.GONE);
			} else {
				tabItemTv.setVisibility(View.VISIBLE);
				tabItemTv.setText(mBookColumnsInfos.get(i).getTitle());
				bindTab(itemView, tabItemTv, activity, mBookColumnsInfos.get(i),
						i, i == mCurTabIndex);

			}
		}

		// The view with id Lj is always hidden here.
		View lastMarkIcon = itemView.findViewById(R.id.Lj);
		lastMarkIcon.setVisibility(View.GONE);
	}

	/**
	 * Picks the initial tab from CommonConfig.getWebUserLike(): 1 looks for a tab titled 男生 (male)
	 * and 2 for one titled 女生 (female), and the first matching tab becomes current. Without a
	 * match, the index falls back to the preference minus one; for example, preference 2 with tabs
	 * titled A, B, C selects index 1. Nothing changes while mDataState is 1, when the preference
	 * is not positive, or when there are fewer tabs than its value, which keeps the fallback index
	 * in range.
	 */
	public final void selectDefaultTab() {
		int sex = CommonConfig.getWebUserLike();
		if (mBookColumnsInfos == null || mDataState == 1 || sex <= 0
				|| mBookColumnsInfos.size() < sex) {

		} else {
			String defaultColName = "";
			if (sex == 1) {
				defaultColName = "男生";
			} else if (sex == 2) {
				defaultColName = "女生";
			}

			boolean matched = false;
			for (int j = 0; j < mBookColumnsInfos.size(); j++) {
				if (defaultColName.equals(mBookColumnsInfos.get(j).getTitle())) {
					mCurTabIndex = j;
					matched = true;
					break;
				}
			}

			if (!matched) {
				mCurTabIndex = sex - 1;
			}
		}

	}

	/**
	 * Records the new index and restyles all four tab slots. A missing activity or view, or a
	 * click on the tab already selected, returns before anything changes.
	 */
	public final void selectTab(Activity activity, View itemView, int index) {
		if (activity == null || itemView == null) {
			return;
		}

		if (mCurTabIndex == index) {
			return;
		}
		mCurTabIndex = index;
		for (int i = 0; i < 4; i++) {
			TextView tabItemTv = itemView.findViewById(CommonUtility.getIdByName(
					"channel_tab" + (i + 1), R.id.class));
			if (tabItemTv != null) {
				styleTab(activity, tabItemTv, i == mCurTabIndex);
			}
		}
	}

	/**
	 * selectTab runs first, so the exposure reports below read the new tab's title through
	 * mCurTabIndex. Books come from the tab's first book info entry, and a book type of 1 makes
	 * book clicks use each book's qurl.
	 */
	private void onTabClicked(Activity activity, View itemView,
			int selectedTabIndex, DataItemColumnInfosBean tabTitleInfo,
			View targetTabView) {
		selectTab(activity, itemView, selectedTabIndex);
		bindBooks(activity, true,
				(DataItemColumnInfosBean.ColumnBookInfoBean) tabTitleInfo.getBookInfos().get(0),
				tabTitleInfo.getBookType() == 1);
		reportTabExposure(selectedTabIndex, tabTitleInfo);
	}

	/**
	 * Selected tabs get background n, color z1 and the medium typeface; a failure to set that
	 * typeface is only logged. Unselected tabs get background m for channel type three and q
	 * otherwise, with color A1 and the regular typeface.
	 */
	public final void styleTab(Activity activity, TextView tabItemTv, boolean selected) {
		if (selected) {
			tabItemTv.setBackgroundResource(R.drawable.n);
			tabItemTv.setTextColor(activity.getResources().getColor(
					R.color.z1));
			try {
				tabItemTv
						.setTypeface(FontUtils.sansSerifMediumTypeface);
			} catch (Exception e) {
				Log.e (TAG, "" + e);
			}
		} else {
			if (ChannelDataItemBuilder.isChannelTypeThree(getData())) {
				tabItemTv.setBackgroundResource(R.drawable.m);
			} else {
				tabItemTv.setBackgroundResource(R.drawable.q);
			}
			tabItemTv.setTextColor(activity.getResources().getColor(
					R.color.A1));
			tabItemTv
					.setTypeface(FontUtils.sansSerifTypeface);
		}
	}

	/**
	 * Sets click handling, title and style for one tab. For the selected tab it also stores the
	 * index and binds its books without reporting exposure, because exposeItem reports exposure
	 * for the initial tab.
	 */
	public final void bindTab(final View itemView, TextView tabItemTv, final Activity activity,
			final DataItemColumnInfosBean tabTitileInfo, final int tabIndex,
			boolean isSelected) {
		tabItemTv.setOnClickListener(view -> onTabClicked(activity,itemView,tabIndex,tabTitileInfo,view));
		tabItemTv.setText(tabTitileInfo.getTitle());
		styleTab(activity, tabItemTv, isSelected);
		if (isSelected) {
			mCurTabIndex = tabIndex;
			bindBooks(activity, false,
					(DataItemColumnInfosBean.ColumnBookInfoBean) tabTitileInfo.getBookInfos().get(0),
					tabTitileInfo.getBookType() == 1);
		}
	}

	/**
	 * 将一列书籍绑定到列表上
	 * 
	 * @param columnBookInfos
	 *            一个Tab的数据对象
	 * @param useQurl
	 *            使用qurl跳转还是使用原有方式跳转
	 */
	public final void bindBooks(final Activity activity, boolean reportExposure,
			 DataItemColumnInfosBean.ColumnBookInfoBean columnBookInfos,
			boolean useQurl) {
		if (activity == null || columnBookInfos == null) {
			return;
		}

		BaseViewHolder holder = holderRef.get();
		if (holder == null)
			return;
		final View columnItemView = holder.getView(R.id.If);

		final List<DataItemElement> bookList = columnBookInfos.getElements();
		if (bookList == null) {
			return;
		}

		// Exposure is reported only when books are rebound after a tab click; the initial binding
		// from bindTab passes false.
		if (reportExposure) {
			// 上报曝光
			reportBookExposure(columnBookInfos);
		}

		// Fills the six cover slots cover_book1 to cover_book6. Slots beyond the list become
		// INVISIBLE, so they keep their space in the layout; with four books, for example, slots 5
		// and 6 are blank.
		int maxBookCount = 6;
		for (int i = 0; i < maxBookCount; i++) {
			// 绑定书籍封面

			View coverIv = columnItemView.findViewById(CommonUtility.getIdByName(
					"cover_book" + (i + 1), R.id.class));
			if (bookList.size() <= i) {
				coverIv.setVisibility(View.INVISIBLE);
				coverIv.setOnClickListener(null);
			} else {
				coverIv.setVisibility(View.VISIBLE);

				// 封面
				ImageView bookCoverImageView = coverIv
						.findViewById(R.id.ta);
				// 书名
				TextView bookNameTv = coverIv.findViewById(R.id.al);
				// 描述
				TextView bookDescTv = coverIv.findViewById(R.id.ni);
				// 原价
				TextView bookOriginPriceTv = coverIv.findViewById(R.id.Qj);
				// 领取按钮
				final ReaderButton receiveButton = coverIv.findViewById(R.id.p2);

				final DataItemElement book = bookList.get(i);
				final int position = i;
				// Only the first image URL is loaded, and only when the array is non-empty;
				// otherwise the image view keeps what it showed before.
				if (book.getImg() != null && book.getImg().length > 0) {
					ImageLoader2.loadImage(bookCoverImageView, book.getImg()[0],
							BookStoreEnum.Cover_LCover);
				}
				bookNameTv.setText(book.getTitle());
				bookDescTv.setText(book.getCategory());
				bookOriginPriceTv.setText(book.getOriginalPrice());

				// 价格中间加线
				bookOriginPriceTv.getPaint().setFlags(
						Paint.STRIKE_THRU_TEXT_FLAG);
				// Needed because setFlags above replaced every paint flag with strike-through
				// alone, which cleared anti-aliasing.
				bookOriginPriceTv.getPaint().setAntiAlias(true);

				// A receiveDiscount of 1 means the book is already claimed. ReceiveTaskListener
				// sets it on success, so a later rebind keeps the claimed look.
				updateReceiveButton(receiveButton,
						book.getReceiveDiscount() == 1);

				// position is the slot index, and it is passed on as the index in click reports.
				bookCoverImageView.setOnClickListener(view -> onBookClicked(useQurl,activity,book,position,view));
				// 按钮设置
				receiveButton.setOnClickListener(new ReceiveButtonClickListener(this,receiveButton,book,position));
			}
		}
	}

	/**
	 * 设置领取按钮为高亮或置灰，显示文字"免费领"或"已领取"
	 */
	public final void updateReceiveButton(ReaderButton receiveBtn, boolean isGot) {
		receiveBtn
				.setDisabledColor(BaseApplication.getInstance().getResources().getColor(R.color.x));
		// Claimed books are disabled as well as relabelled, so the button cannot start a second
		// claim.
		if (isGot) {
			receiveBtn.setText("已领取");
			receiveBtn.setTextColor(BaseApplication.getInstance().getResources()
					.getColor(R.color.y));
			receiveBtn.setEnabled(false);
		} else {
			receiveBtn.setText("免费领");
			receiveBtn.setTextColor(BaseApplication.getInstance().getResources()
					.getColor(R.color.K1));
			receiveBtn.setEnabled(true);
		}
	}

	/**
	 * 领取免费书籍
	 */
	public final void receiveFreeBook(final ReaderBaseActivity activity,
			final ReaderButton receiveBtn, final DataItemElement book) {

		// When NetworkInterceptUtils.isNetReqInterceptOn() returns false, string y4 is shown as a
		// toast and no request is sent.
		if (!NetworkInterceptUtils.isNetReqInterceptOn()) {
			ToastUtil.showToast(activity, activity.getResources()
					.getString(R.string.y4));
			return;
		}

		// The request carries the book id; its reply goes to ReceiveTaskListener, which updates
		// this same button and may add the book to the shelf.
		GetLimitFreeBookTask receiveTask = new GetLimitFreeBookTask(String.valueOf(book.getId()),
				new ReceiveTaskListener(this,book,activity,receiveBtn));

		TaskScheduler.getInstance().addTask(
				receiveTask);
	}

	/**
	 * Network task whose URL is the newUser/directlyDiscount path under
	 * StringConstants.apiBaseUrl, with the book id as the bid query parameter.
	 */
	public static class GetLimitFreeBookTask extends ReaderProtocolJSONTask {

		public GetLimitFreeBookTask(String bid, NetTaskListener taskListener) {
			super(taskListener);
			mUrl = StringConstants.apiBaseUrl + "newUser/directlyDiscount?bid="+bid;
		}
	}

	/**
	 * 免费领书籍：添加至书架
	 */
	public final void addFreeBookToShelf(final ReaderBaseActivity activity,
			final DataItemElement element, final String message) {

		// 如果已经在书籍里了，就不用添加了
		final Mark mark = ServiceLocator.getService(BookHandleService.class)
				.getBookmarkHandle().findMarkByBookId(
						String.valueOf(element.getId()));
		// A book already on the shelf only shows the message. The toast is posted to the UI
		// thread, as is all UI work done from the ReceiveTaskListener callback that calls this
		// method.
		if (mark != null) {
			activity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					if (!TextUtils.isEmpty(message)) {
						ToastUtil.showToast(activity, message);
					}
				}
			});
			return;
		} else {
			if (!NetworkInterceptUtils.isNetReqInterceptOn()) {
				ToastUtil.showToast(activity, activity.getString(R.string.y4));
				return;
			}
			// Gets a controller for the book id and attaches a BookInfoQueryListener; when the
			// controller reports the loaded book info, AddBookmarkRunnable adds the bookmark and
			// shows the message.
			BookDetailController bookInfoHandler = ServiceLocator
					.getService(BookHandleService.class).getBookInfoHandler("" + element.getId());
			bookInfoHandler.setListener(new BookInfoQueryListener(this,activity,bookInfoHandler,message));
		}
	}

	/**
	 * Opens the more URL only if UrlRouter accepts it, passing the item's transfer parameters
	 * along; the click is reported either way.
	 */
	private void openMoreUrl(DataItemBean dataItem, Activity activity,
			View v) {
		if (UrlRouter.isValidUrl(dataItem.getMore().getUrl())) {
			JumpActivityParameter jump = new JumpActivityParameter();
			jump.setExtraData(dataItem.getTransferParamMap());
			UrlRouter.openUrl(activity, dataItem.getMore().getUrl(), null,
					jump);
		}
		reportMoreClick();
	}

	/**
	 * Without qurl, the book opens through a listen page URL built from its id; with qurl, it
	 * opens the book's own qurl if that is valid. The click is reported in both cases, even when
	 * nothing opened.
	 */
	private void onBookClicked(boolean useQurl, Activity activity, final DataItemElement book,
			int position, View it) {
		if (!useQurl) {
			// 原分发页
			UrlRouter.openUrl(
					activity,
					JumpParamsBuilder.buildListenPageUrl(String
							.valueOf(book.getId())));
		} else {
			// qurl
			if (UrlRouter.isValidUrl(book.getQurl())) {
				UrlRouter.openUrl(activity, book.getQurl());
			}
		}
		reportBookClick(book,position);
	}

	/**
	 * 上报书籍点击
	 */
	public final void reportBookClick(DataItemElement book, int idx) {
		// Every report in this class tags ext1 with the current tab's title, so mCurTabIndex must
		// be in range of mBookColumnsInfos when any report runs.
		HashMap<String, String> ext = new HashMap<String, String>();
		ext.put("ext1", mBookColumnsInfos.get(mCurTabIndex).getTitle());
		ItemStatReporter.sendItemStat("", this, "bid",
				String.valueOf(book.getId()), idx, ext, "",
				"LimitFreeColumn");

	}

	/**
	 * 上报领取按钮点击
	 */
	public final void reportReceiveClick(DataItemElement book, int idx) {
		// Same shape as reportBookClick, but with the event type receive.
		HashMap<String, String> ext = new HashMap<String, String>();
		ext.put("ext1", mBookColumnsInfos.get(mCurTabIndex).getTitle());
		ItemStatReporter.sendItemStat("", this, "receive",
				String.valueOf(book.getId()), idx, ext, "",
				"LimitFreeColumn");

	}

	/**
	 * 上报曝光Tab里的单本书籍
	 */
	public final void reportBookExposure(
			final DataItemColumnInfosBean.ColumnBookInfoBean columnBookInfo) {
		if (columnBookInfo == null || columnBookInfo.getElements() == null) {
			return;
		}

		if (columnBookInfo.getElements().size() == 0) {
			return;
		}

		final List<DataItemElement> bookList = columnBookInfo.getElements();
		// Reports at most six books, matching the six cover slots that bindBooks fills; i is the
		// slot position.
		int len = Math.min(bookList.size(), 6);
		for (int i = 0; i < len; i++) {
			DataItemElement book = bookList.get(i);
			HashMap<String, String> ext = new HashMap<String, String>();
			ext.put("ext1", mBookColumnsInfos.get(mCurTabIndex).getTitle());
			ItemStatReporter.sendExpose("", this,
					"bid",
					String.valueOf(book.getId()), i, ext, null,
					"LimitFreeColumn");
		}
	}
	
	/**
	 * 上报右上角按钮点击
	 */
	public void reportMoreClick() {
		if (data == null ||  mBookColumnsInfos.get(mCurTabIndex) == null)
			return;
		HashMap<String, String> ext = new HashMap<String, String>();
		ext.put("ext1", mBookColumnsInfos.get(mCurTabIndex).getTitle());
		ItemStatReporter.sendItemStat("", this,
				"more", null,
				-1, ext, null, "LimitFreeColumn");
	}

	/**
	 * 上报Tab事件
	 */
	public final void reportTabExposure(final int tabIndex,
	                               final DataItemColumnInfosBean tabTitle) {

		// Builds a tab event carrying the page key, the data's node id and the tab title, and
		// reports it.
		new StatEvent.Builder("jingxuan")
				.setColumnId("LimitFreeColumn")
				.setDataType("tab")
				.setPageKey(getPageKey())
				.setNodeId(String.valueOf(data.getNodeId()))
				.setTitle(tabTitle.getTitle())
				.build().report();
	}

	/**
	 * Reports exposure of the whole module first. Then, if the current tab index fits the data's
	 * tab list, it adopts that list, chooses the default tab once, and reports the selected tab's
	 * books and the tab itself.
	 */
	@Override
	public void exposeItem() {
		super.exposeItem();

		if (data == null) {
			return;
		}

		// 上报整个模块的曝光
		ItemStatReporter.sendExpose("", this, "column",
				null, -1, null, null, "LimitFreeColumn");

		List<DataItemColumnInfosBean> bookColumnsInfos = ((DataItemBean) data)
				.getBookColumnsInfos();
		// An out-of-range index stops here, before any per-tab report could read past the list.
		if (mCurTabIndex < 0 || bookColumnsInfos == null
				|| mCurTabIndex >= bookColumnsInfos.size()) {
			return;
		}

		mBookColumnsInfos = bookColumnsInfos;
		// mDataState moves from 1 to 2 before selectDefaultTab, which does nothing while the state
		// is 1, so the default tab is chosen only on the first exposure.
		if (mDataState == 1) {
			mDataState = 2;
			selectDefaultTab();
		}

		// 上报当前选中Tab下的书籍的曝光
		if (bookColumnsInfos.get(mCurTabIndex) != null
				&& bookColumnsInfos.get(mCurTabIndex).getBookInfos() != null
				&& bookColumnsInfos.get(mCurTabIndex).getBookInfos().size() > 0) {
			reportBookExposure((DataItemColumnInfosBean.ColumnBookInfoBean) bookColumnsInfos
					.get(mCurTabIndex).getBookInfos().get(0));
		}
		reportTabExposure(mCurTabIndex,bookColumnsInfos.get(mCurTabIndex));
	}

	@Override
	public void setData(DataItemBean dataItemBean) {
		super.setData(dataItemBean);
	}

	@Override
	public int getLayoutRes() {
		return R.layout.L;
	}
}
