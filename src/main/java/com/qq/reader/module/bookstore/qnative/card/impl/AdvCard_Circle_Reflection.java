/*
 * Renders one ad card in one of three forms, chosen in attachView. Text entries parsed from
 * "adtext" show a single clickable title. On normal screens the image ads go into an
 * auto-scrolling HeadViewPager with indicator dots, or into a single image when there is only one
 * ad. On wide screens they go into a row of fixed-width images. The pager path runs
 * initPagerBanner, then loadImageAd, then loadSingleImg or loadMultiImg; loadMultiImg goes on to
 * initViewpager (filling BannerAdapter) and initViewPagerIndicator. Every ad click passes through
 * doOnAdvViewClicked, and an optional nested card is inflated into the R.id.H2 container after the
 * ads.
 */
package com.qq.reader.module.bookstore.qnative.card.impl;

import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.qq.reader.bookstore.R;
import com.qq.reader.common.utils.CommonUtility;
import com.qq.reader.common.utils.ImageLoader2;
import com.qq.reader.common.utils.ScreenModeUtils;
import com.qq.reader.common.utils.ViewUtils;
import com.qq.reader.core.BaseApplication;
import com.qq.reader.core.utils.WeakHandler;
import com.qq.reader.module.bookstore.qnative.card.BaseAdvCard;
import com.qq.reader.module.bookstore.qnative.card.BaseCard;
import com.qq.reader.module.bookstore.qnative.item.AdvItem;
import com.qq.reader.module.bookstore.qnative.item.BaseItem;
import com.qq.reader.view.HeadViewPager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import app.ad.route.UrlRouter;

public class AdvCard_Circle_Reflection extends BaseAdvCard {

    private HeadViewPager mViewPager;

    private ImageView mAdvImageLayout;
    private LinearLayout mIndicatorLayout;

    private BannerAdapter mAdapter;
    private boolean isDisplaySingleImage = false;
    private boolean isAdText;// 是否是文字广告
    /**
     * Read only by initPagerBanner: true drops the 12dp top padding of the R.id.L7 layout, false
     * applies it.
     */
    private boolean secondTab = false;

    /**
     * Optional card set through setCard; attachView inflates its own layout and places its root
     * view in getCardContainer().
     */
    private BaseCard bookCard = null;

    public AdvCard_Circle_Reflection(String statId) {
        super(statId);
    }

    /**
     * A URL that UrlRouter recognises is opened from the listener's activity; anything else falls
     * back to the item's own action. The J_121 click stat is sent in both cases, and a null item
     * does nothing.
     */
    private void doOnAdvViewClicked(AdvItem advItem) {
        if (advItem != null) {
            String url = advItem.getUrl();
            if (UrlRouter.isUrl(url)) {
                UrlRouter.openUrl(getEvnetListener().getFromActivity(), url);
            } else {
                advItem.performAction(getEvnetListener());
            }
            statClick("J_121", "aid", advItem.getAid());
        }
    }

    /**
     * Hides both image containers (R.id.Wf for the wide-screen row, R.id.Pd for the pager) so that
     * only the text layout is visible in text mode.
     */
    private void hideImageAdvView() {
        ViewUtils.findViewCached(getRootView(), R.id.Wf).setVisibility(View.GONE);
        ViewUtils.findViewCached(getRootView(), R.id.Pd).setVisibility(View.GONE);
    }

    /**
     * Auto-scroll is stopped before the adapter is rebound so the pager does not advance while its
     * pages are swapped. startMoving at the end restarts it, but only when there are two or more
     * items.
     */
    private void initPagerBanner() {
        mViewPager = (HeadViewPager) ViewUtils.findViewCached(getRootView(), R.id.s);
        mAdvImageLayout = (ImageView) ViewUtils.findViewCached(getRootView(), R.id.g9);
        mIndicatorLayout = (LinearLayout) ViewUtils.findViewCached(getRootView(),
                R.id.r);
        if (mViewPager != null) {
            mViewPager.stopAutoScroll();
        }
        loadImageAd();

        FrameLayout tabLayout = (FrameLayout) ViewUtils.findViewCached(getRootView(),
                R.id.L7);
        if (tabLayout != null) {
            if (secondTab) {
                tabLayout.setPadding(0, 0, 0, 0);
            } else {
                tabLayout.setPadding(0, CommonUtility.dip2px(12.0F), 0, 0);
            }
        }
        startMoving();
    }

    /**
     * Rebuilds the row from scratch on each attach. The first child gets no side padding, the last
     * gets 8dp on the left and none on the right, and middle ones get 8dp on the left and keep the
     * layout's right padding. With three ads that gives (0,0), (8dp, layout right) and (8dp, 0).
     */
    private void initScrollableBanner() {
        ViewGroup adParent = (ViewGroup) ViewUtils.findViewCached(getRootView(),
                R.id.Xf);
        adParent.removeAllViews();
        for (int i = 0; i < getItemList().size(); i++) {
            final AdvItem advItem = (AdvItem) getItemList().get(i);
            // Inflated with a null root, so the child has no layout params until addView assigns
            // default ones; that is why the 350dp width is set only after addView.
            View child = LayoutInflater.from(adParent.getContext()).inflate(
                    R.layout.k3, null);
            child.setOnClickListener((v) -> {
                doOnAdvViewClicked(advItem);
            });

            int w = CommonUtility.dip2px(8.0F);
            if (i == 0) {
                child.setPadding(0, child.getPaddingTop(), 0,
                        child.getPaddingBottom());
            } else if (i == getItemList().size() - 1) {
                child.setPadding(w, child.getPaddingTop(), 0,
                        child.getPaddingBottom());
            } else {
                child.setPadding(w, child.getPaddingTop(),
                        child.getPaddingRight(), child.getPaddingBottom());
            }

            ImageView advImageView = (ImageView) ViewUtils.findViewCached(child, R.id.g9);
            String imageUrl = advItem.getImageUrl();
            if (TextUtils.isEmpty(imageUrl)) {
                advImageView.setBackgroundResource(R.drawable.l);
            } else {
                ImageLoader2.loadImage(advImageView, imageUrl);
            }
            adParent.addView(child);
            if (child.getLayoutParams() != null) {
                child.getLayoutParams().width = CommonUtility.dip2px(350.0F);
            }
            // In this mode every ad counts as exposed as soon as it is added, because all of them
            // are laid out at once.
            statExposure("J_120", "aid", advItem.getAid());
        }
    }

    /**
     * Makes the dot count match the adapter count, removing surplus dots from the front or
     * appending new ones. For example, 2 existing dots and 5 pages add 3 dots, each with a left
     * margin taken from R.dimen.a. It then selects the dot of the current page and installs the
     * listener that keeps dots, exposure stats and auto-scroll in step with paging.
     */
    private void initViewPagerIndicator() {
        // 如果IndicatorLayout里的指示灯数量不足，补充
        int count = mIndicatorLayout.getChildCount();
        BannerAdapter adapter = (BannerAdapter) mViewPager.getAdapter();
        int contain = 0;
        if (adapter != null) {
            contain = adapter.getCount();
        }
        if (count > contain) {
            for (int i = 0; i < count - contain; i++) {
                mIndicatorLayout.removeViewAt(0);
            }
        } else {
            for (int i = 0; i < contain - count; i++) {
                int indicatorWidth = BaseApplication.Companion.getInstanceOrNull().getResources().getDimensionPixelSize(R.dimen.a);
                ImageView indicator = new ImageView(BaseApplication.Companion.getInstanceOrNull());
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                params.leftMargin = indicatorWidth;
                indicator.setLayoutParams(params);
                indicator.setScaleType(ImageView.ScaleType.FIT_XY);
                indicator.setBackgroundResource(R.drawable.e);
                mIndicatorLayout.addView(indicator);
            }
        }
        count = mIndicatorLayout.getChildCount();
        for (int i = 0; i < count; i++) {
            mIndicatorLayout.getChildAt(i).setSelected(false);
        }

        final int currentItem = mViewPager.getCurrentItem();
        mIndicatorLayout.getChildAt(currentItem)
                .setSelected(true);

        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Maps the reported position into the item range; with 5 items, position 7 becomes
                // 2.
                position = position % (adapter.getCount());

                if (null == getItemList() || getItemList().size() <= position) {
                    return;
                }
                AdvItem advItem = (AdvItem) getItemList().get(position);

                // Exposure counts only while the pager's window is visible, so pages that flip
                // while the card is hidden are not reported.
                if (mViewPager.getWindowVisibility() == View.VISIBLE) {
                    if (advItem instanceof AdvItem) {
                        statExposure("J_120", "aid", advItem.getAid());
                    }
                }

                if (mIndicatorLayout != null) {
                    for (int i = 0; i < mIndicatorLayout.getChildCount(); i++) {
                        mIndicatorLayout.getChildAt(i).setSelected(
                                false);
                    }
                    View childView = null;
                    if (mIndicatorLayout.getChildCount() > position) {
                        childView = mIndicatorLayout.getChildAt(position);
                    }
                    if (childView != null) {
                        childView.setSelected(true);
                    }
                }

                // Auto-scroll is restarted after every page selection.
                HeadViewPager viewPager = mViewPager;
                if (viewPager != null) {
                    viewPager.startAutoScroll();
                }
            }
        });
    }

    /**
     * Reuses the adapter already on the pager if there is one. setItems reinflates one view per
     * item, bindItemViews loads their images and click listeners, and notifyDataSetChanged makes
     * getItemPosition return POSITION_NONE for the old pages so they are destroyed and rebuilt.
     */
    private void initViewpager() {
        mAdapter = (BannerAdapter) mViewPager.getAdapter();
        if (mAdapter == null) {
            mAdapter = new BannerAdapter();
        }
        mAdapter.setItems(getItemList());
        mViewPager.setAdapter(mAdapter);
        mAdapter.bindItemViews();
        mAdapter.notifyDataSetChanged();
        if (getItemList().size() > 1) {
            mViewPager.startAutoScroll();
        }
        // The first ad is reported here directly, since it appears without any page change.
        BaseItem adv = (BaseItem) getItemList().get(0);
        if (adv instanceof AdvItem) {
            statExposure("J_120", "aid", ((AdvItem) adv).getAid());
        }
    }

    /**
     * With one ad, that ad is shown as a single image; with several, the pager is used. The
     * exception is when Build.VERSION.SDK parses below 11: then only the first ad is shown. An
     * empty list changes nothing.
     */
    private void loadImageAd() {
        if (getItemList().size() > 0) {
            if (getItemList().size() == 1) {
                loadSingleImg((AdvItem) getItemList().get(0));
            } else {
                String sdk = Build.VERSION.SDK;
                if (sdk != null && Integer.valueOf(sdk) < 11) {
                    loadSingleImg((AdvItem) getItemList().get(0));
                } else {
                    loadMultiImg(true);
                }
            }
        }
    }

    /**
     * Fixes the pager height at 122dp and hides the single-image view before binding. isAdvImage
     * decides whether the indicator dots are shown; the only caller passes true.
     */
    private void loadMultiImg(boolean isAdvImage) {
        if (mViewPager == null) {
            return;
        }
        mViewPager.getLayoutParams().height = CommonUtility.dip2px(122.0F);
        mViewPager.setVisibility(View.VISIBLE);
        mAdvImageLayout.setVisibility(View.GONE);
        initViewpager();

        if (isAdvImage) {
            mIndicatorLayout.setVisibility(View.VISIBLE);
            initViewPagerIndicator();
        } else {
            mIndicatorLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Returns before touching any visibility when the item has no image URL, so whatever state the
     * views were in stays as it was.
     */
    private void loadSingleImg(final AdvItem item) {
        if (mViewPager == null || mAdvImageLayout == null) {
            return;
        }
        String imgUrl = null;
        if (item != null) {
            imgUrl = item.getImageUrl();
        }
        if (TextUtils.isEmpty(imgUrl)) {
            return;
        }
        mAdvImageLayout.setVisibility(View.VISIBLE);
        mViewPager.setVisibility(View.GONE);
        mIndicatorLayout.setVisibility(View.GONE);
        ImageLoader2.loadImage(mAdvImageLayout, imgUrl);

        mAdvImageLayout.setOnClickListener(v -> {
            doOnAdvViewClicked(item);
        });

        // The item id, turned into a string, becomes the card's column id, but only in the
        // single-image path.
        String aid = item.getId() + "";
        setColumnId(aid);

        statExposure("J_120", "aid", item.getAid());
    }

    /**
     * Shows the R.id.mc layout with the item's title in R.id.nc; the whole layout, not just the
     * title, takes the click.
     */
    private void loadTextOrLinkAd(View cardView, final AdvItem item) {
        getAdvTextLayout().setVisibility(View.VISIBLE);
        TextView title = (TextView) ViewUtils.findViewCached(cardView, R.id.nc);
        title.setText(item.getTitle());
        getAdvTextLayout().setOnClickListener((v) -> {
            doOnAdvViewClicked(item);
        });
    }

    /**
     * Stops any auto-scroll first, then picks text mode, the pager (normal width) or the
     * scrollable row (wide screen). The column exposure stat is sent once per attach, and only
     * when there are items.
     */
    @Override
    public void attachView() {
        stopMoving();
        if (getItemList().size() > 0) {
            if (isAdText) {
                hideImageAdvView();
                // Text mode uses item 0 of the whole list, which is a super-parsed item if
                // super.parseData added any before the "adtext" entries.
                loadTextOrLinkAd(this.getRootView(), (AdvItem) getItemList().get(0));
            } else {
                if (!ScreenModeUtils.isWideScreen(getRootView().getContext())) {
                    ViewUtils.findViewCached(getRootView(), R.id.Pd).setVisibility(
                            View.VISIBLE);
                    ViewUtils.findViewCached(getRootView(), R.id.Wf).setVisibility(
                            View.GONE);
                    initPagerBanner();
                } else {
                    ViewUtils.findViewCached(getRootView(), R.id.Wf).setVisibility(
                            View.VISIBLE);
                    ViewUtils.findViewCached(getRootView(), R.id.Pd).setVisibility(
                            View.GONE);
                    initScrollableBanner();
                }
            }
            statColoumExposure();
        }
        if (this.bookCard != null) {
            // The container is emptied and the nested card is inflated afresh on every attach. Its
            // root view is added only if the nested card's own attachView left the container
            // empty.
            this.getCardContainer().removeAllViews();
            View bookView = LayoutInflater.from(getEvnetListener().getFromActivity()).inflate(bookCard.getResLayoutId(), null);
            bookCard.attachView(bookView);
            if (getCardContainer().getChildCount() < 1)
                this.getCardContainer().addView(bookCard.getRootView());
        }
    }

    @Override
    public boolean parseData(JSONObject jsonInstance) throws Exception {
        // Clearing the list and isAdText first keeps a repeated parse from piling up items or
        // keeping text mode from earlier data.
        getItemList().clear();
        isAdText = false;
        boolean result = super.parseData(jsonInstance);
        JSONArray adtext = jsonInstance.optJSONArray("adtext");
        // Any element in "adtext" switches the card to text mode and is appended after the items
        // super.parseData added; an empty array leaves isAdText false.
        if (null != adtext) {
            for (int i = 0; i < adtext.length(); i++) {
                isAdText = true;
                JSONObject item = adtext.getJSONObject(i);
                BaseItem baseItem = new AdvItem();
                baseItem.parseData(item);
                addItem(baseItem);
            }
        }
        return result;
    }

    @Override
    public int getResLayoutId() {
        return R.layout.p4;
    }

    /**
     * true starts auto-scroll and false stops it, both through the two-or-more-items guard below.
     */
    public void refreshMoving(boolean fromUser) {
        if (fromUser) {
            startMoving();
        } else {
            stopMoving();
        }
    }

    /**
     * A single page never auto-scrolls, and nothing happens before initPagerBanner has found the
     * pager.
     */
    public void startMoving() {
        if (mViewPager != null && getItemList().size() > 1) {
            mViewPager.startAutoScroll();
        }
    }

    public void stopMoving() {
        if (mViewPager != null && getItemList().size() > 1) {
            mViewPager.stopAutoScroll();
        }
    }

    private View getAdvTextLayout() {
        return ViewUtils.findViewCached(getRootView(), R.id.mc);
    }

    /**
     * Holds one inflated view per ad, matched by index, and reuses these views for every
     * instantiateItem call instead of inflating per page.
     */
    public class BannerAdapter extends PagerAdapter {

        /**
         * Counts pages marked POSITION_NONE by getItemPosition. destroyItem removes a view only
         * while this is positive, so during ordinary paging the views stay attached and only a
         * data change detaches them.
         */
        public int pendingRemoveCount = 0;
        public List<View> itemViews = new ArrayList<View>();
        public List<BaseItem> adItems = new ArrayList<BaseItem>();

        /**
         * Appends without clearing, which is why setItems clears itemViews first. A null inflate
         * result is skipped, leaving itemViews shorter than adItems.
         */
        public final void fillItemViews() {
            for (BaseItem item : adItems) {
                View child = LayoutInflater.from(getEvnetListener().getFromActivity()).inflate(R.layout.k3, null);
                if (child != null) {
                    itemViews.add(child);
                }
            }
        }

        /**
         * Returns null for an index past the inflated views.
         */
        public View getItemView(int index) {
            if (itemViews != null && itemViews.size() > index) {
                return itemViews.get(index);
            }
            return null;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            if (pendingRemoveCount > 0) {
                pendingRemoveCount--;
                container.removeView((View) object);
            }
        }

        @Override
        public int getItemPosition(Object object) {
            pendingRemoveCount++;
            return POSITION_NONE;
        }

        /**
         * Stops at the end of itemViews, so an item without a view gets no binding. The inflated
         * root is used directly if it is itself an ImageView; otherwise R.id.g9 is looked up
         * inside it.
         */
        public void bindItemViews() {
            int adSize = adItems.size();
            for (int i = 0; i < adSize; i++) {
                if (i >= itemViews.size()) {
                    break;
                }
                final AdvItem item = (AdvItem) adItems.get(i);
                if (item == null) {
                    continue;
                }

                View child = getItemView(i);
                if (child == null) {
                    continue;
                }

                ImageView advImageView = null;
                if (child instanceof ImageView) {
                    advImageView = (ImageView) child;
                } else {
                    advImageView = (ImageView) ViewUtils.findViewCached(child, R.id.g9);
                }
                String imageUrl = item.getImageUrl();
                if (TextUtils.isEmpty(imageUrl)) {
                    advImageView.setBackgroundResource(R.drawable.l);
                } else {
                    ImageLoader2.loadImage(advImageView, imageUrl);
                }

                getItemView(i).setOnClickListener(v -> {
                    onItemClicked(item, v);
                });
            }
        }

        public void setItems(List<BaseItem> adItems) {
            this.itemViews.clear();
            this.adItems.clear();
            this.adItems.addAll(adItems);
            fillItemViews();
        }

        @Override
        public int getCount() {
            return adItems.size();
        }

        /**
         * A View can have only one parent and addView throws if it already has one, so a reused
         * view is first detached from wherever it was. Returns null when there is no view for the
         * position.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = getItemView(position);
            if (view != null) {
                if (view.getParent() == null) {
                    container.addView(view);
                } else {
                    ((ViewGroup) view.getParent()).removeView(view);
                    container.addView(view);
                }
            }
            return view;
        }

        private void onItemClicked(AdvItem item, View v) {
            doOnAdvViewClicked(item);
        }

    }

    WeakHandler handler = new WeakHandler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            return true;
        }

    });

    public BaseCard getCard() {
        return bookCard;
    }

    public void setCard(BaseCard card) {
        this.bookCard = card;
    }


    /**
     * Container for the nested card: the R.id.H2 view, cast to LinearLayout.
     */
    public LinearLayout getCardContainer() {
        return (LinearLayout) ViewUtils.findViewCached(getRootView(), R.id.H2);
    }
}
