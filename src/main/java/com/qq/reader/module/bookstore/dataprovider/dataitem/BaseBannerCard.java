/*
 * Shows a card's banner elements either as a paged, auto-scrolling strip in portrait or as a row
 * of fixed-width views in landscape. setData copies the bean's elements into bannerItems, which
 * every later step reads. shouldShow and onConfigurationChanged pick the layout by orientation and
 * then call setupViewPagerBanner or setupListBanner. The pager path runs setupBanners, then either
 * setupSingleImage or setupViewPager, which calls setupAdapter, updateIndicator and
 * addPageChangeListener; an observer on the activity lifecycle pauses and resumes auto-scroll.
 * Clicks from every mode go through handleClick, and per-element exposures go through
 * reportExposure, which reports only while visibleToUser is set.
 */
package com.qq.reader.module.bookstore.dataprovider.dataitem;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.bookstore.base.BaseDataItem;
import app.ad.route.UrlRouter;
import app.bookstore.ItemStatReporter;

import com.qq.reader.bookstore.R;
import com.qq.reader.common.monitor.v1.StatEvent2;
import com.qq.reader.common.utils.CommonUtility;
import com.qq.reader.common.utils.ImageLoader2;
import com.qq.reader.common.utils.ScreenModeUtils;
import com.qq.reader.common.utils.ViewUtils;
import com.qq.reader.core.BaseApplication;
import com.qq.reader.entity.bookstore.dataprovider.bean.DataItemBean;
import com.qq.reader.entity.bookstore.dataprovider.bean.DataItemElement;
import com.qq.reader.view.HeadViewPager;
import com.qq.reader.widget.ReaderPageIndicator;
import com.qq.reader.widget.recyclerview.base.BaseViewHolder;
import com.tencent.mars.xlog.Log;

import java.util.ArrayList;
import java.util.List;

public class BaseBannerCard extends BaseDataItem<DataItemBean> {

	/**
	 * Banner element copy with one extra slot, externalAdView, that the source element type does
	 * not have.
	 */
	public static class BannerDataItemElementBean extends DataItemElement{
		private View externalAdView;

		/**
		 * Copies only qurl, img, title and id, so every banner path here sees just those four
		 * fields; the source element must not be null.
		 */
		public static BannerDataItemElementBean convertBannerDataItemElement(DataItemElement dataItemElement) {
			BannerDataItemElementBean bean = new BannerDataItemElementBean();
			bean.setQurl(dataItemElement.getQurl());
			bean.setImg(dataItemElement.getImg());
			bean.setTitle(dataItemElement.getTitle());
			bean.setId(dataItemElement.getId());

			return bean;
		}

		public View getExternalAdView() {
			return externalAdView;
		}

		public void setExternalAdView(View externalAdView) {
			this.externalAdView = externalAdView;
		}
	}

	public HeadViewPager viewPager;
	public ImageView singleImage;
	public LinearLayout indicatorContainer;
	/**
	 * A value of 2 selects the style-2 layouts and height, and any other value selects the style-1
	 * ones; the padding code tests for 1 explicitly, so a value such as 3 gets style-1 layouts but
	 * the style-2 bottom padding.
	 */
	public int style = 1;
	/**
	 * When true, the banner frame gets zero padding whatever the style.
	 */
	public boolean noPadding;
	public ReaderPageIndicator pageIndicator;
	/**
	 * Stays null until setData runs; resumeAutoScroll, pauseAutoScroll and setupBanners call
	 * size() on it without a null check, so they must not run before setData.
	 */
	public List<BannerDataItemElementBean> bannerItems;
	public BannerPagerAdapter adapter;
	/**
	 * Held so that each rebind can remove the previous observer, which keeps at most one
	 * registered on the activity.
	 */
	public androidx.lifecycle.DefaultLifecycleObserver lifecycleObserver;
	/**
	 * Kept so addPageChangeListener can remove the old listener first; otherwise every rebind
	 * would add another one and double the exposure reports.
	 */
	private ViewPager.OnPageChangeListener pageChangeListener;

	@Override
	public void setData(DataItemBean dataMap) {
		super.setData(dataMap);

		// A fresh list is always assigned, so a null or empty element list leaves bannerItems
		// empty rather than null, and shouldShow then returns false.
		List<BannerDataItemElementBean> bannerDataItemElementsList = new ArrayList<>();
		// Reads the inherited data field rather than dataMap, so it sees whatever super.setData
		// stored there.
		List<DataItemElement> originalDataItemElements = data.getElements();
		if (originalDataItemElements != null && originalDataItemElements.size() > 0) {
			for (DataItemElement itemElement : originalDataItemElements) {
				bannerDataItemElementsList.add(
						BannerDataItemElementBean.convertBannerDataItemElement(itemElement)
				);
			}
		}
		bannerItems = bannerDataItemElementsList;
	}

	public BaseBannerCard(boolean noPadding) {
		this.noPadding = noPadding;
	}

	/**
	 * Returns false unless there is a holder, data, at least one banner item and a live activity;
	 * otherwise it returns whatever the chosen setup method returns.
	 */
	@Override
	public boolean shouldShow() throws Exception {

		if (holderRef != null && data != null) {
			BaseViewHolder holder = (BaseViewHolder) holderRef.get();
			if (bannerItems == null || bannerItems.size() <= 0) {
				return false;
			}
			Activity activity = getActivity();
			if (activity == null)
				return false;

			// Fetched only here, so setupListBanner and updateIndicator see the indicator only
			// after shouldShow has run.
			pageIndicator = (ReaderPageIndicator) holder.getView(R.id.page_indicator);

			if (!ScreenModeUtils.isLandscape(activity)) {
				//如果竖屏
				holder.getView(R.id.listview_style).setVisibility(View.GONE);
				holder.getView(R.id.viewpager_style).setVisibility(View.VISIBLE);
				return setupViewPagerBanner();
			} else {
				//如果是横屏
				holder.getView(R.id.listview_style).setVisibility(View.VISIBLE);
				holder.getView(R.id.viewpager_style).setVisibility(View.GONE);
				return setupListBanner();
			}
		} else {
			return false;
		}
	}

	public void setStyle(int style) {
		this.style = style;
	}

	/**
	 * First reports the card itself, with an empty id and position -1. In portrait it then reports
	 * element 0, because onPageSelected reports only on later page changes.
	 */
	@Override
	public void exposeItem() {
		super.exposeItem();
		ItemStatReporter.sendExpose("", this, "column", null, -1, null, null, "banner");
		// 横屏的曝光在setupListBanner中上报，竖屏在这里上报第一项
		if (!ScreenModeUtils.isLandscape(getActivity())) {
			if(data != null && data.getElements() != null && data.getElements().size() > 0) {
				reportExposure(data.getElements().get(0), 0);
			}
		}
	}

	/**
	 * Style 2 uses the style_3 height dimension and every other style uses banner_height, read as
	 * a pixel offset from application resources.
	 */
	public int getItemHeight() {
		int dimenId;
		if (style == 2) {
			dimenId = R.dimen.style_3_itembanner_height;
		} else {
			dimenId = R.dimen.banner_height;
		}
		return BaseApplication.Companion.getInstance().getResources().getDimensionPixelOffset(dimenId);
	}

	public int getItemLayout() {
		return style == 2 ? R.layout.style2_listview_banner_item : R.layout.style1_listview_banner_item;
	}

	/**
	 * Auto-scroll is stopped before rebinding so the old pages do not scroll while the adapter is
	 * reloaded. Each call replaces the previous lifecycle observer with a new one.
	 */
	public final boolean setupViewPagerBanner() {
		if (holderRef != null && data != null) {
			BaseViewHolder holder = (BaseViewHolder) holderRef.get();
			if (bannerItems == null || bannerItems.size() <= 0) {
				return false;
			}
			Activity activity = getActivity();
			if (activity == null)
				return false;
			// Views are looked up again on each call because the holder may have been rebound to
			// different views.
			viewPager = (HeadViewPager) holder.getView(R.id.pager_yuanchuang_banner);
			singleImage = (ImageView) holder.getView(R.id.yuanchuang_page_image);
			indicatorContainer = (LinearLayout) holder.getView(R.id.pager_banner_indicator_container);

			if (viewPager != null) {
				viewPager.stopAutoScroll();
			}
			setupBanners(activity);
			FrameLayout banner = (FrameLayout) holder.getView(R.id.fl_banner);
			// noPadding wins; otherwise style 1 gets 12dp of top padding and every other style
			// gets 16dp of bottom padding.
			if (banner != null) {
				if (noPadding) {
					banner.setPadding(0, 0, 0, 0);
				} else {
					if (style == 1) {
						banner.setPadding(0, CommonUtility.dpToPx(12.0f), 0, 0);
					} else {
						banner.setPadding(0, 0, 0, CommonUtility.dpToPx(16.0f));
					}
				}
			}

			if (lifecycleObserver != null) {
				removeLifecycleObserver(activity, lifecycleObserver);
			}
			// Pause stops scrolling and resume restarts it, still gated on visibleToUser; on
			// destroy the observer stops scrolling and unregisters itself, so the activity does
			// not keep the card.
			lifecycleObserver = new androidx.lifecycle.DefaultLifecycleObserver() {
				@Override
				public void onDestroy(@NonNull LifecycleOwner owner) {
					BaseBannerCard.this.pauseAutoScroll();
					BaseBannerCard.this.removeLifecycleObserver(activity, this);
				}

				@Override
				public void onCreate(@NonNull LifecycleOwner owner) {

				}

				@Override
				public void onPause(@NonNull LifecycleOwner owner) {
					BaseBannerCard.this.pauseAutoScroll();
				}

				@Override
				public void onResume(@NonNull LifecycleOwner owner) {
					BaseBannerCard.this.resumeAutoScroll();
				}

				@Override
				public void onStart(@NonNull LifecycleOwner owner) {

				}

				@Override
				public void onStop(@NonNull LifecycleOwner owner) {

				}
			};
			// If the activity is not a LifecycleOwner, nothing is registered and scrolling depends
			// only on onVisibilityChanged; the method still returns true.
			if (activity instanceof LifecycleOwner) {
				((LifecycleOwner) activity).getLifecycle().addObserver(lifecycleObserver);
			}
			return true;
		}

		return false;
	}

	/**
	 * Rebuilds the whole landscape row on each call and returns false only when the holder, data,
	 * items or activity is missing.
	 */
	public final boolean setupListBanner() {
		if (holderRef == null || data == null) {
			return false;
		}
		if (pageIndicator != null) {
			pageIndicator.setVisibility(View.VISIBLE);
		}
		BaseViewHolder holder = holderRef.get();
		if (bannerItems == null || bannerItems.size() <= 0) {
			return false;
		}
		Activity activity = getActivity();
		if (activity == null)
			return false;
		ViewGroup listView = (ViewGroup) holder.getView(R.id.listview_content);

		// Clears earlier children so that repeated calls, for example on rotation, do not
		// duplicate the items.
		listView.removeAllViews();
		for (int i = 0; i < bannerItems.size(); i++) {
			BannerDataItemElementBean dataItemElement = bannerItems.get(i);
			View view = activity.getLayoutInflater().inflate(getItemLayout(), null);
			final int finalI = i;
			view.setOnClickListener(view1 -> onItemClick(activity, dataItemElement, finalI, view1));
			// The first item gets no left padding and each later item gets 8dp, which spaces the
			// row; the right padding is always 0.
			if (i == 0) {
				view.setPadding(0, view.getPaddingTop(), 0, view.getPaddingBottom());
			} else if (i == bannerItems.size() - 1) {
				view.setPadding(CommonUtility.dpToPx(8.0f), view.getPaddingTop(), 0, view.getPaddingBottom());
			} else {
				view.setPadding(CommonUtility.dpToPx(8.0f), view.getPaddingTop(), 0, view.getPaddingBottom());
			}
			ImageView imageView = (ImageView) ViewUtils.findViewCached(view, R.id.yuanchuang_page_image);

			// If the element has no image array, nothing is loaded; if its first URL is empty, the
			// placeholder is shown instead.
			String[] imgs = dataItemElement.getImg();
			if (imgs != null && imgs.length > 0) {
				String img = imgs[0];
				if (TextUtils.isEmpty(img)) {
					imageView.setBackgroundResource(R.drawable.bookstore_banner_placeholder);
				} else {
					ImageLoader2.loadImage(imageView, img);
				}
			}

			listView.addView(view);
			boolean depth2Visible = view.getLayoutParams() != null;
			if (depth2Visible) {
				view.getLayoutParams().width = CommonUtility.dpToPx(350.0f);
			}
			// Each item is reported at its index on every rebuild, so rotating back to landscape
			// reports them all again.
			reportExposure(dataItemElement, i);
		}
		return true;
	}

	/**
	 * Pages are views inflated ahead of time, one per item and kept in a list parallel to items;
	 * instantiateItem only attaches them. The invalidations counter makes destroyItem remove a
	 * page only after getItemPosition has been asked. For example, notifyDataSetChanged with three
	 * live pages raises it to 3, and the three destroyItem calls that follow bring it back to 0.
	 * Other destroy calls leave the view in the container.
	 */
	public class BannerPagerAdapter extends PagerAdapter {
		public List<View> views;
		public List<BannerDataItemElementBean> items;
		public Activity activity;
		public int invalidations;


		public BannerPagerAdapter(Activity activity) {
			this.views = new ArrayList();
			this.invalidations = 0;
			this.items = new ArrayList<>();
			this.activity = activity;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// The page key is the view itself, as returned by instantiateItem.
			return view == object;
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE, forces the ViewPager to recreate every page
			invalidations++;
			return -2;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			if (this.invalidations > 0) {
				invalidations--;
				container.removeView((View) object);
			}
		}

		/**
		 * Counts items, not views, so if inflation was skipped because the activity was finishing,
		 * getViewAt returns null for those positions.
		 */
		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			// A reused view may still be attached to a previous parent; it is detached first
			// because adding a view that already has a parent throws IllegalStateException.
			View convertview = getViewAt(position);
			if (convertview != null) {
				if (convertview.getParent() == null) {
					container.addView(convertview);
				} else {
					((ViewGroup) convertview.getParent()).removeView(convertview);
					container.addView(convertview);
				}
			}

			return convertview;
		}

		/**
		 * Does nothing when the activity is null or finishing, which leaves views empty; it
		 * appends, so views must be cleared first, as setItems does.
		 */
		public final void inflateViews() {
			if (activity == null || activity.isFinishing()) {
				return;
			}

			for (BannerDataItemElementBean ignored : items) {
				@SuppressLint("InflateParams") View view = activity.getLayoutInflater().inflate(getItemLayout(), null);
				if (view != null) {
					views.add(view);
				}
			}
		}

		/**
		 * Returns null for an index past the end; a negative index is not guarded.
		 */
		public View getViewAt(int i) {
			if (views == null || views.size() <= i)
				return null;
			else
				return views.get(i);
		}

		/**
		 * Binds images and click listeners to the inflated views and stops at the shorter of the
		 * two lists. An element whose image array is null or empty gets no click listener.
		 */
		public void loadImages() {
			int length = items.size();
			for (int i = 0; i < length; i++) {
				if (i >= views.size()) {
					break;
				}
				final DataItemElement itemElement = items.get(i);
				if (itemElement == null) {
					Log.d("BookStoreCardBanner", "loadImage: itemElement为空, itemElement = " + itemElement);
					continue;
				}
				View view = getViewAt(i);
				if (view != null) {
					ImageView imageView;
					if (view instanceof ImageView) {
						imageView = (ImageView) view;
					} else {
						imageView = (ImageView) ViewUtils.findViewCached(view, R.id.yuanchuang_page_image);
					}
					String[] imgs = itemElement.getImg();
					if (imgs != null && imgs.length > 0) {
						String img = imgs[0];
						if (TextUtils.isEmpty(img)) {
							imageView.setBackgroundResource(R.drawable.bookstore_banner_placeholder);
						} else {
							ImageLoader2.loadImage(imageView, img);
						}
						final int p = i;
						getViewAt(i).setOnClickListener(view1 -> onElementClick(itemElement, p, view1));
					}
				}

			}
		}


		/**
		 * this.items is the adapter's own list, so clearing it before addAll is harmless even when
		 * the argument is bannerItems; loadImages must follow to bind the new views.
		 */
		public void setItems(List<BannerDataItemElementBean> items) {
			views.clear();
			this.items.clear();
			this.items.addAll(items);
			inflateViews();
		}

		private void onElementClick(DataItemElement itemElement, int p, View view1) {
			handleClick(activity, itemElement, p);
		}
	}


	private void onItemClick(Activity activity, BannerDataItemElementBean dataItemElement, int position, View view) {
		handleClick(activity, dataItemElement, position);
	}

	/**
	 * A click on the single image always reports position 1, although its exposure in
	 * setupSingleImage uses position 0.
	 */
	private void onImageClick(Activity activity, DataItemElement dataItemElement, View view) {
		handleClick(activity, dataItemElement, 1);
	}

	/**
	 * Does nothing, and reports nothing, when the element is null, its qurl is empty or the
	 * activity is null.
	 */
	public final void handleClick(Activity activity, DataItemElement dataItemElement, int position) {
		if (dataItemElement == null) {
			return;
		}
		String url = dataItemElement.getQurl();
		if (TextUtils.isEmpty(url) || activity == null) {
			return;
		}
		if (UrlRouter.canRoute(url)) {
			UrlRouter.open(activity, url);

			new StatEvent2.StatEventBuilder("jingxuan")
					.setDataType("aid")
					.setColumnId(String.valueOf(data.getNodeId()))
					.setCardType("banner")
					.setEvent("adSpace_jingxuan_success")
					.putExtra("pos", String.valueOf(position))
					.setUrl(url)
					.build()
					.report();
		}

		ItemStatReporter.sendItemStat(null, this, "aid", String.valueOf(dataItemElement.getId()), position, null, null, "banner");

		// viewPager stays set once setupViewPagerBanner has run, so after a rotation landscape
		// clicks also send this second event, which has the same fields but no URL.
		if (viewPager != null) {


			int currentItem = viewPager.getCurrentItem();
			int pos = currentItem;
			if (adapter != null) {
				pos = currentItem % adapter.getCount();
			}
			int count = bannerItems.size();


			new StatEvent2.StatEventBuilder("jingxuan")
					.setDataType("aid")
					.setColumnId(String.valueOf(data.getNodeId()))
					.setCardType("banner")
					.setEvent("adSpace_jingxuan_success")
					.putExtra("pos", String.valueOf(position))
					.build()
					.report();
		}
	}

	/**
	 * One item gives a single image. More items give the pager, unless the SDK string parses below
	 * 11. An empty list changes nothing on screen.
	 */
	public final void setupBanners(Activity activity) {

		int itemSize = bannerItems.size();
		if (itemSize > 0) {
			if (itemSize == 1) {
				setupSingleImage(activity, bannerItems.get(0));
			} else {
				String sdk = Build.VERSION.SDK;
				if (sdk != null && Integer.valueOf(sdk) < 11) {
					setupSingleImage(activity, bannerItems.get(0));
				} else {
					setupViewPager(activity, true);
				}
			}
		}
	}


	/**
	 * Needs both views. Without an image URL it returns early and leaves the old visibility;
	 * otherwise it shows the image, hides the pager and dot container, and reports exposure at
	 * position 0 without checking visibleToUser.
	 */
	public final void setupSingleImage(Activity activity, DataItemElement itemData) {
		if (viewPager == null || singleImage == null) {
			return;
		}

		String url = null;
		if (itemData != null) {
			String[] imgs = itemData.getImg();
			if (imgs != null && imgs.length > 0) {
				url = imgs[0];
			}
		}
		if (TextUtils.isEmpty(url)) {
			return;
		}
		singleImage.setVisibility(View.VISIBLE);
		viewPager.setVisibility(View.GONE);
		indicatorContainer.setVisibility(View.GONE);
		ImageLoader2.loadImage(singleImage, url);
		singleImage.setOnClickListener(view -> onImageClick(activity, itemData, view));

		ItemStatReporter.sendExpose("J_032", this, "aid", String.valueOf(itemData == null ? "" : itemData.getId()), 0, null, "", "banner");
	}

	public void onVisibilityChanged(boolean isVisibility) {
		if (isVisibility) {
			resumeAutoScroll();
		} else {
			pauseAutoScroll();
		}

	}

	/**
	 * Starts scrolling only when the card is visible and there are at least two items; a single
	 * item never scrolls.
	 */
	public void resumeAutoScroll() {
		if (visibleToUser) {
			if (viewPager != null && bannerItems.size() > 1) {
				viewPager.startAutoScroll();
			}
		}
	}

	/**
	 * Unlike resume, this does not check visibility, so a pause request always takes effect.
	 */
	public void pauseAutoScroll() {
		if (viewPager != null && bannerItems.size() > 1) {
			viewPager.stopAutoScroll();
		}
	}

	/**
	 * Removes the observer but leaves the field set; the next setupViewPagerBanner tries to remove
	 * it again before adding a new one.
	 */
	public void unregisterLifecycle() {
		Activity activity = getActivity();
		if (activity != null && lifecycleObserver != null) {
			removeLifecycleObserver(activity, lifecycleObserver);
		}
	}

	/**
	 * A no-op when the context is not a LifecycleOwner, matching the registration check in
	 * setupViewPagerBanner.
	 */
	public final void removeLifecycleObserver(Context context, LifecycleObserver observer) {
		if (context instanceof LifecycleOwner) {
			((LifecycleOwner) context).getLifecycle().removeObserver(observer);
		}
	}

	/**
	 * Sets the pager height from the style, hides the single image and rebinds the adapter.
	 * indicatorContainer is always hidden here because the dots come from pageIndicator. With
	 * false, the dots are hidden and no listener is added; setupBanners passes true.
	 */
	public final void setupViewPager(Activity activity, boolean isAutoScrolling) {
		if (viewPager == null) {
			return;
		}
		ViewGroup.LayoutParams layoutParams = viewPager.getLayoutParams();
		layoutParams.height = getItemHeight();
		viewPager.setVisibility(View.VISIBLE);
		singleImage.setVisibility(View.GONE);

		setupAdapter(activity);

		indicatorContainer.setVisibility(View.GONE);
		if (isAutoScrolling) {
			updateIndicator();
			addPageChangeListener(adapter);
		} else {
			if (pageIndicator != null) {
				pageIndicator.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * viewPager must be non-null; any earlier listener is removed so that only one is ever
	 * attached.
	 */
	public final void addPageChangeListener(final BannerPagerAdapter p) {
		if (pageChangeListener != null) {
			viewPager.removeOnPageChangeListener(pageChangeListener);
		}
		pageChangeListener = new androidx.viewpager.widget.ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int positon, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				// Maps the pager position onto an item index; for example, with 3 items, position
				// 4 maps to item 1.
				int pos = position % p.getCount();
				if (bannerItems == null || bannerItems.size() <= pos) {
					return;
				}

				DataItemElement dataItemElement = bannerItems.get(pos);

				// Reports only when the card is marked visible and the pager's window is shown, so
				// pages turned off-screen are not counted.
				if (visibleToUser && viewPager.getWindowVisibility() == View.VISIBLE) {
					reportExposure(dataItemElement, pos);
				}


				// Clears every dot and then selects the one at pos if it exists, so exactly one
				// dot is lit while the counts match.
				if (indicatorContainer != null) {
					for (int i = 0; i < indicatorContainer.getChildCount(); ++i) {
						indicatorContainer.getChildAt(i).setSelected(false);
					}
					View indicator = null;
					if (indicatorContainer.getChildCount() > pos) {
						indicator = indicatorContainer.getChildAt(pos);
					}
					if (indicator != null) {
						indicator.setSelected(true);
					}
				}
				// Called on every selection, without the visibleToUser check that resumeAutoScroll
				// applies.
				if (viewPager != null) {
					viewPager.startAutoScroll();
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}

		};
		viewPager.addOnPageChangeListener(pageChangeListener);
	}

	/**
	 * The element must be non-null; nothing is sent while visibleToUser is false.
	 */
	public final void reportExposure(DataItemElement dataItemElement, int position) {
		if (visibleToUser) {
			ItemStatReporter.sendExpose("J_032", this, "aid", String.valueOf(dataItemElement.getId()), position, null, null, "banner");
		}
	}

	/**
	 * 更新导航光点
	 */
	public final void updateIndicator() {
		// The dot count comes from bannerItems and the pager is bound to the indicator; without a
		// pager the indicator is hidden.
		if (pageIndicator == null)
			return;
		if (viewPager == null) {
			pageIndicator.setVisibility(View.GONE);
			return;
		}
		pageIndicator.setVisibility(View.VISIBLE);
		pageIndicator.setDotsCount(bannerItems.size());
		pageIndicator.setUpViewPager(viewPager);
	}

	/**
	 * Reuses the pager's existing adapter, cast on the assumption that any adapter there is a
	 * BannerPagerAdapter, so it keeps the activity it was built with. The order matters: setItems
	 * rebuilds the views, loadImages binds them, and notifyDataSetChanged makes getItemPosition
	 * drop the old pages so the new views are attached.
	 */
	public final void setupAdapter(Activity activity) {
		adapter = (BannerPagerAdapter) viewPager.getAdapter();
		if (adapter == null) {
			adapter = new BannerPagerAdapter(activity);
		}
		adapter.setItems(bannerItems);
		viewPager.setAdapter(adapter);
		adapter.loadImages();
		adapter.notifyDataSetChanged();
		if (bannerItems.size() > 1) {
			if (visibleToUser) {
				viewPager.startAutoScroll();
			}
		}
	}

	/**
	 * Style 2 gets its own nested layout and every other value gets the style-1 layout.
	 */
	@Override
	public int getLayoutRes() {
		return style == 2 ? R.layout.style_2_banner_nested_card : R.layout.style_1_banner_nested_card;
	}


	/**
	 * Repeats the orientation switch from shouldShow and ignores the setup result; pageIndicator
	 * keeps the instance found in shouldShow.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		if (holderRef != null && data != null) {
			BaseViewHolder holder = (BaseViewHolder) holderRef.get();
			if (bannerItems == null || bannerItems.size() <= 0) {
				return;
			}
			Activity activity = getActivity();
			if (activity == null)
				return;
			// When rotation is not supported, the layout chosen earlier is left as it is.
			if (!ScreenModeUtils.isRotationSupported())
				return;

			if ((!ScreenModeUtils.isLandscape(activity)))//竖屏显示时
			{
				//如果竖屏
				holder.getView(R.id.listview_style).setVisibility(View.GONE);
				holder.getView(R.id.viewpager_style).setVisibility(View.VISIBLE);
				setupViewPagerBanner();
			} else {
				//如果是横屏
				holder.getView(R.id.listview_style).setVisibility(View.VISIBLE);
				holder.getView(R.id.viewpager_style).setVisibility(View.GONE);
				setupListBanner();
			}
		}
	}
}
