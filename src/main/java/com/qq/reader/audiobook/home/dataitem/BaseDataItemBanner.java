/*
 * Builds a home-page banner card. setData converts the bean's element list into banner beans. Once
 * a view holder exists, shouldShow finds the pager, single-image and indicator views and calls
 * showBanner. One element, or a platform SDK string below 11, shows a static image; otherwise
 * showPagerView resets the adapter, binds page images, starts auto-scroll and builds indicator
 * dots. Clicks on either view go through openElement, which routes or launches the element's qurl
 * and then reports a click. The activity and view fields are shared state filled in shouldShow, so
 * showBanner and the click paths depend on it having run first.
 */
package com.qq.reader.audiobook.home.dataitem;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.bookstore.base.BaseDataItem;
import com.qq.reader.audiobook.R;
import com.qq.reader.audiobook.home.bean.DataItemBean;
import com.qq.reader.audiobook.home.bean.DataItemElement;
import com.qq.reader.audiobook.player.JumpParamsBuilder;
import com.qq.reader.view.HeadViewPager;
import com.qq.reader.common.utils.ImageLoader2;
import com.qq.reader.core.BaseApplication;
import com.qq.reader.widget.recyclerview.base.BaseViewHolder;
import com.tencent.mars.xlog.Log;

import java.util.ArrayList;
import java.util.List;

import app.ad.route.UrlRouter;

import stat.AudioStatReporter;

import widget.ViewFinder;

public class BaseDataItemBanner extends BaseDataItem<DataItemBean> {

    public final static String TAG = "DataItemBigBanner";

    public Activity activity;

    /**
     * Read once in the constructor from a dimension resource; showPagerView writes it into the
     * pager's layout height.
     */
    public int pagerHeight;

    public HeadViewPager viewPager;

    public ImageView singleImage;

    public LinearLayout indicatorLayout;

    /**
     * Converted copy of the data's elements, set in setData. It is an empty list rather than null
     * when the data has no elements, which makes shouldShow return false.
     */
    public List<BannerDataItemElementBean> elementBeans;

    /**
     * Adapter attached by refreshPager; openElement uses its count to fold the current pager item
     * into an element index.
     */
    public BannerPagerAdapter adapter;

    public BaseDataItemBanner() {
        super();
        // Subclasses can override getPagerHeight to change the height, but the value is taken only
        // here, at construction.
        pagerHeight = getPagerHeight();
    }

    public int getPagerHeight() {
        return BaseApplication.getInstance().getResources()
                .getDimensionPixelOffset(R.dimen.f);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.n;
    }

    @Override
    public void setData(DataItemBean data) {
        super.setData(data);
        // super.setData assigns this.data, so the conversion must come after it.
        elementBeans = convertAdvList(this.data.getElementList());
    }

    @Override
    public boolean shouldShow() throws Exception {
        // The card shows only when a holder, data and at least one converted element exist; the
        // views are looked up again on each call because the holder may have been rebound.
        if (holderRef != null && data != null) {
            BaseViewHolder viewHolder = (BaseViewHolder) holderRef.get();
            if (elementBeans != null && elementBeans.size() > 0) {
                activity = getActivity();
                viewPager = (HeadViewPager) viewHolder.getView(R.id.e);
                singleImage = (ImageView) viewHolder.getView(R.id.I0);
                indicatorLayout = (LinearLayout) viewHolder.getView(R.id.d);
                if (viewPager != null) {
                    // Halts any running auto-scroll before showBanner reconfigures the views;
                    // refreshPager starts it again when there is more than one element.
                    viewPager.stopAutoScroll();
                }
                showBanner();
                return true;
            }
        }
        return false;
    }

    /**
     * A null or empty input yields an empty list, never null.
     */
    private List<BannerDataItemElementBean> convertAdvList(List<DataItemElement> itemElements) {
        List<BannerDataItemElementBean> list = new ArrayList<>();
        if (itemElements != null && itemElements.size() > 0) {
            for (DataItemElement element : itemElements) {
                list.add(BannerDataItemElementBean.convertBannerDataItemElement(element));
            }
        }
        return list;
    }

    /**
     * 展首页banner
     */
    public final void showBanner() {
        // Build.VERSION.SDK is a string and is parsed here. With one element, or SDK "10", a
        // single image is shown; three elements on a newer platform give a pager with indicators.
        if (elementBeans.size() > 0) {
            if (elementBeans.size() == 1) {
                showSingleImage(elementBeans.get(0));
            } else if (Build.VERSION.SDK != null
                    && Integer.valueOf(Build.VERSION.SDK).intValue() < 11) {
                // 兼容Android3.0以下版本，展示单图
                showSingleImage(elementBeans.get(0));
            } else {
                showPagerView(true);
            }
        }
    }

    /**
     * Element subtype that can carry an externally supplied ad view; convertBannerDataItemElement
     * leaves that view null.
     */
    public static class BannerDataItemElementBean extends DataItemElement {

        private View externalAdView;

        public View getExternalAdView() {
            return externalAdView;
        }

        public void setExternalAdView(View externalAdView) {
            this.externalAdView = externalAdView;
        }

        /**
         * Only qurl, icon, title and bid are copied; every other field of the new bean keeps its
         * default.
         */
        public static BannerDataItemElementBean convertBannerDataItemElement(DataItemElement itemElement) {
            BannerDataItemElementBean element = new BannerDataItemElementBean();
            element.setQurl(itemElement.getQurl());
            element.setIcon(itemElement.getIcon());
            element.setTitle(itemElement.getTitle());
            element.setBid(itemElement.getBid());
            return element;
        }
    }

    /**
     * 单图点击事件
     *
     * @param itemElement 当前的itemElement
     */
    private void onIconClick(DataItemElement itemElement, View icon) {
        openElement(itemElement);
    }

    public final void showSingleImage(final DataItemElement element) {
        // Needs the views found in shouldShow. With an empty icon the method returns before any
        // visibility change, so the views stay as they were.
        if (viewPager == null || singleImage == null) {
            return;
        }
        String icon = element.getIcon();
        if (TextUtils.isEmpty(icon)) {
            // 防止URL为空，加载不到图片导致“加载失败”
            return;
        }
        singleImage.setVisibility(View.VISIBLE);
        viewPager.setVisibility(View.GONE);
        indicatorLayout.setVisibility(View.GONE);
        ImageLoader2.loadImage(singleImage, icon);
        // The click goes through openElement, the same path used by the pager pages.
        singleImage.setOnClickListener(v -> onIconClick(element, v));
    }


    // /////////////////////////////ViewPager start////////////////////////////////////
    public class BannerPagerAdapter extends PagerAdapter {

        /**
         * Counts pages marked POSITION_NONE by getItemPosition. destroyItem removes a view from
         * the container only while this count is positive; otherwise the page stays attached for
         * reuse.
         */
        public int pendingRefresh = 0;

        public ArrayList<View> pageViews;

        /**
         * The adapter's own list, separate from the outer field of the same name; setElements
         * replaces its contents.
         */
        public List<BannerDataItemElementBean> elementBeans;

        @Override
        public int getCount() {
            return elementBeans.size();
        }

        @Override
        public int getItemPosition(Object object) {
            // Returning POSITION_NONE makes the pager recreate every page on notifyDataSetChanged.
            // Each such call raises the counter to pair with the matching destroyItem.
            pendingRefresh++;
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }


        public BannerPagerAdapter() {
            pageViews = new ArrayList<>();
            elementBeans = new ArrayList<>();
        }

        /**
         * Clears both lists, copies the elements, then inflates one page per element. Inflation
         * needs the outer activity, so shouldShow must have set it.
         */
        public void setElements(List<BannerDataItemElementBean> elements) {
            pageViews.clear();
            this.elementBeans.clear();
            this.elementBeans.addAll(elements);
            createPageViews();
        }

        /**
         * 创建View
         */
        public final void createPageViews() {
            if (activity == null || activity.isFinishing()) {
                return;
            }
            for (BannerDataItemElementBean element : elementBeans) {
                // Inflated with no parent; instantiateItem attaches it to the pager.
                View view = activity.getLayoutInflater().inflate(R.layout.K, null);
                if (view != null) {
                    pageViews.add(view);
                }
            }
        }

        public View getPageView(int position) {
            // Positions past the inflated pages give null.
            if (pageViews != null && pageViews.size() > position) {
                return pageViews.get(position);
            }
            return null;
        }

        public void loadPageImages() {
            for (int i = 0, len = elementBeans.size(); i < len; i++) {
                // Only positions that have an inflated page are bound to an image and a click
                // listener.
                if (i < pageViews.size()) {
                    final DataItemElement element = elementBeans.get(i);
                    // 数据为空，打印数据日志
                    if (element == null) {
                        Log.d(TAG, "loadImage: itemElement为空, itemElement = " + element);
                        continue;
                    }
                    View view = getPageView(i);
                    if (view == null) {
                        continue;
                    }
                    ImageView imageView = null;
                    if (view instanceof ImageView) {
                        imageView = (ImageView) view;
                    } else {
                        // A page may be the ImageView itself or a layout containing one with that
                        // id.
                        imageView = (ImageView) ViewFinder.find(view, R.id.I0);
                    }

                    String url = element.getIcon();
                    if (TextUtils.isEmpty(url)) {
                        // An empty URL shows a placeholder background instead of starting a load.
                        imageView.setBackgroundResource(R.drawable.k);
                    } else {
                        ImageLoader2.loadImage(imageView, url);
                    }
                    // 注册图片点击事件
                    getPageView(i).setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View pagerView) {
                            // Goes through the static helper to openElement, which also reports
                            // the click.
                            onElementClick(BaseDataItemBanner.this, element);
                        }
                    });
                }
            }
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Example: after notifyDataSetChanged with three attached pages, getItemPosition
            // raises the counter to 3 and the three destroyItem calls each remove one view. A
            // destroy during ordinary paging, with the counter at 0, leaves the view in place.
            if (pendingRefresh > 0) {
                pendingRefresh--;
                container.removeView((View) object);
            }

        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = getPageView(position);
            if (view != null) {
                // Page views outlive adapter resets and may still belong to an old container.
                // Android throws when adding a view that already has a parent, so it is detached
                // first.
                if (view.getParent() == null) {
                    container.addView(view);
                } else {
                    ((ViewGroup) view.getParent()).removeView(view);
                    container.addView(view);
                }
                return view;
            }
            return view;
        }
    }

    /**
     * 初始化图标指示器
     */
    public final void initIndicators() {
        // Resizes the dot row to the adapter count instead of rebuilding it. With 5 dots and 3
        // pages the first two are removed; with 2 dots and 4 pages two are added.
        int oldSize = indicatorLayout.getChildCount();
        int size = 0;
        final BannerPagerAdapter adapter = (BannerPagerAdapter) viewPager
                .getAdapter();
        if (adapter != null) {
            size = adapter.getCount();
        }
        if (oldSize > size) {
            for (int i = 0; i < oldSize - size; i++) {
                indicatorLayout.removeViewAt(0);
            }
        } else {
            int moreSize = size - oldSize;
            for (int i = 0; i < moreSize; i++) {
                int margin = BaseApplication.getInstance().getResources()
                        .getDimensionPixelSize(R.dimen.a);
                // 动态创建indicator
                ImageView indicator = new ImageView(BaseApplication.getInstance());
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.leftMargin = margin;
                indicator.setLayoutParams(layoutParams);
                indicator.setScaleType(ImageView.ScaleType.FIT_XY);
                // setSelected below toggles this background's state to mark the current page.
                indicator.setBackgroundResource(R.drawable.a);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    // 关闭强制深色模式
                    indicator.setForceDarkAllowed(false);
                }
                indicatorLayout.addView(indicator);
            }
        }

        int count = indicatorLayout.getChildCount();
        for (int j = 0; j < count; j++) {
            indicatorLayout.getChildAt(j).setSelected(false);
        }
        int current = viewPager.getCurrentItem();
        // Marks the dot for the pager's current item.
        indicatorLayout.getChildAt(current).setSelected(true);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            public void onPageScrollStateChanged(int stat) {

            }

            public void onPageSelected(int position) {
                // Folds the pager position into the element range; for example, position 7 with 3
                // pages becomes 1.
                position = position % adapter.getCount();
                if (elementBeans == null || elementBeans.size() <= position) {
                    return;
                }
                final DataItemElement element = elementBeans.get(position);
                // Exposure is reported only while the card is marked visible to the user and the
                // pager's window is visible.
                if (BaseDataItemBanner.this.visibleToUser) {
                    // 展示量统计
                    if (viewPager.getWindowVisibility() == View.VISIBLE) {
                        AudioStatReporter.reportExposure("J_004", BaseDataItemBanner.this, "aid", element.getBid(), position);
                    }
                }
                if (indicatorLayout != null) {
                    for (int i = 0; i < indicatorLayout.getChildCount(); i++) {
                        indicatorLayout.getChildAt(i).setSelected(false);
                    }
                    View indicator = null;
                    // Guards the lookup, since the dot count can differ from the element count.
                    if (indicatorLayout.getChildCount() > position) {
                        indicator = indicatorLayout.getChildAt(position);
                    }
                    if (indicator != null) {
                        indicator.setSelected(true);
                    }
                }
                HeadViewPager v = viewPager;
                if (v != null) {
                    // Auto-scroll is restarted after each page selection.
                    v.startAutoScroll();
                }
            }
        });
    }

    /**
     * 重设ViewPager的adapter
     */
    public final void refreshPager() {
        // Reuses the adapter already on the pager. Order matters: setElements inflates pages,
        // setAdapter attaches the adapter, loadPageImages binds images and clicks, and
        // notifyDataSetChanged forces recreation through POSITION_NONE.
        adapter = (BannerPagerAdapter) viewPager.getAdapter();
        if (adapter == null) {
            adapter = new BannerPagerAdapter();
        }
        adapter.setElements(elementBeans);
        viewPager.setAdapter(adapter);
        adapter.loadPageImages();
        adapter.notifyDataSetChanged();
        // Auto-scroll runs only when there is more than one element.
        if (elementBeans.size() > 1) {
            viewPager.startAutoScroll();
        }
    }

    /**
     * With showIcon false the dots are hidden and not rebuilt; showBanner always passes true.
     */
    public final void showPagerView(boolean showIcon) {
        if (viewPager == null)
            return;
        // The height is applied before the adapter refresh lays out the pages.
        viewPager.getLayoutParams().height = pagerHeight;
        viewPager.setVisibility(View.VISIBLE);
        singleImage.setVisibility(View.GONE);
        refreshPager();
        if (showIcon) {
            indicatorLayout.setVisibility(View.VISIBLE);
            initIndicators();
        } else {
            indicatorLayout.setVisibility(View.GONE);
        }
    }


    public final void openElement(DataItemElement element) {
        if (element == null) {
            return;
        }
        String url = element.getQurl();
        // Needs the activity set by shouldShow; an element without a qurl does nothing and reports
        // nothing.
        if (TextUtils.isEmpty(url) || activity == null) {
            return;
        }

        // Routable URLs go through UrlRouter with parameters built from the element. Any other URL
        // is opened with an ACTION_VIEW intent, and failures such as having no handling activity
        // are logged.
        if (UrlRouter.isRoutable(url)) {
            UrlRouter.route(activity, url, JumpParamsBuilder.buildElementParams(element));
        } else {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                activity.startActivity(intent);
            } catch (Exception e) {
                Log.e(TAG, "doOnAdvViewClicked: Scheme 跳转异常, url: " + url);
            }
        }
        // The click is reported after the navigation attempt, whatever its outcome. Example: item
        // 4 with 3 pages reports position 1; a single-element banner always reports 0.
        if (viewPager != null) {
            int position = viewPager.getCurrentItem();
            if (adapter != null) {
                position = position % adapter.getCount();
            }
            if (elementBeans.size() <= 1) {
                position = 0;
            }
            AudioStatReporter.reportClick("J_005", this, "aid", element.getBid(), position);
        }

    }

    /**
     * Static bridge used by the page click listeners to reach openElement on a given banner.
     */
    public static void onElementClick(BaseDataItemBanner banner, DataItemElement element) {
        banner.openElement(element);
    }
}
