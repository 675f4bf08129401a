/*
 * Shows an exclusive-recommendation list with a header of book text and a tinted backdrop tiled
 * from the listed books' covers. Two handler messages drive it in order. 10005001 inserts the
 * header into the fragment's list and hooks list scrolling to the titler, once only. 10005002
 * fills the header text and starts the cover loads. Each successful load hands its bitmap to one
 * shared CoverBitmapLoader, which collects drawables and, when the last expected cover arrives,
 * builds the composite and applies it on the UI thread.
 */
package com.qq.reader.module.bookstore.qnative.activity;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.qq.reader.bookstore.R;
import com.qq.reader.common.monitor.v1.StatEvent;
import com.qq.reader.common.utils.BitmapUtils;
import com.qq.reader.common.utils.CommonUtility;
import com.qq.reader.common.utils.DeviceUtils;
import com.qq.reader.common.utils.ImageLoader2;
import com.qq.reader.core.BaseApplication;
import com.qq.reader.core.config.AppConstant;
import com.qq.reader.core.utils.ImageEffects;
import com.qq.reader.module.bookstore.qnative.card.BaseListCard;
import com.qq.reader.module.bookstore.qnative.fragment.NativePageFragmentforOther;
import com.qq.reader.module.bookstore.qnative.item.BaseFeedItem;
import com.qq.reader.module.bookstore.qnative.model.TitlerControlModel;
import com.qq.reader.module.bookstore.qnative.page.impl.ExclusiveRecommendPage;
import com.qq.reader.view.pullupdownlist.XListView;
import com.qq.reader.widget.StateChangeTitler;

import bookstore.adapter.ListCardItemAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.bumptech.glide.request.target.Target;

import appconfig.AppFlags;

/**
 * 独家推荐
 */
@Route(path = "/bookStoreV2/exclusiverecommedn")
public class NativeBookStoreExclusiveRecommendActivity extends NativeBookStoreTwoLevelActivity {

    public View headerView;
    public ImageView coverImage;
    public TextView titleView;
    public TextView subtitleView;
    public TextView descView;
    public TextView extraView;
    public StateChangeTitler titler;
    public XListView listView;

    /**
     * Number of covers expected in the current round; loadCovers sets it before any load starts,
     * and the callback reads it to tell when every cover has arrived.
     */
    public int coverCount;
    /**
     * Synchronized because image callbacks may add to it from other threads; it is cleared at the
     * start of each load round.
     */
    public final List<Drawable> drawables = Collections.synchronizedList(new ArrayList<Drawable>());

    /**
     * 顶部背景Bitmap
     */
    public Bitmap backgroundBitmap = null;
    /**
     * Stops a repeated 10005001 message from inflating and adding the header a second time.
     */
    public boolean initialized = false;

    @Override
    public int getLayoutId() {
        return R.layout.bookstore_activity_exclusiverecommend;
    }

    /**
     * 初始化头
     */
    public final void initHeader() {
        headerView = LayoutInflater.from(this).inflate(R.layout.bookstore_exclusiverecommend_header, null);
        // The current fragment must be a NativePageFragmentforOther whose list already exists.
        listView = ((NativePageFragmentforOther) getCurrentFragment()).getListView();
        listView.addHeaderView(headerView);
        // On Honor and Huawei devices, pull-to-refresh is turned off for this list.
        if (DeviceUtils.isHonorOrHuawei()) {
            ((NativePageFragmentforOther) getCurrentFragment()).getRefreshView().setPullToRefreshEnabled(false);
        }
    }

    /**
     * 标题栏显示处理
     */
    public final void setupTitler() {
        if (!DeviceUtils.isHonorOrHuawei()) {
            getReaderActionBar().setBackgroundResource(R.drawable.boo_filter_top_bg_selector);
        }
        TitlerControlModel model = new TitlerControlModel(TitlerControlModel.POSITION_Y_MODE, 0, 0);
        titler = ((StateChangeTitler) findViewById(R.id.titler2));
        titler.setConTrollerModel(model);
        titler.setStateChangeListener(new StateChangeTitler.StateChangeListener() {
            @Override
            public void onChangeToDefault() {
                titler.setDefaultStyle();
            }

            @Override
            public void onChangeToScrolled() {
                titler.setScrolledStyle();
            }
        });
        // The titler covers the status bar plus the bar itself; for example, a 24 px status bar
        // and a 48 px titler dimension give 72 px.
        int titlerHeight = AppConstant.statusBarHeight + (int) getResources().getDimension(com.qq.reader.baseui.R.dimen.bookstore_titler_height);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, titlerHeight);
        titler.setLayoutParams(layoutParams);
    }

    /**
     * 封面背景处理
     */
    public final void updateCoverBackground() {
        // Runs only once a blurred bitmap exists, and within this class that bitmap is made only
        // in the Oppo and Vivo branch of the cover callback.
        if (backgroundBitmap != null) {
            ExclusiveRecommendPage page = (ExclusiveRecommendPage) ((NativePageFragmentforOther) getCurrentFragment()).holdPage;
            ListCardItemAdapter adapter = null;
            if (page != null) {
                // The first card's adapter is taken as the one that draws the top background, so
                // the card list must not be empty here.
                adapter = (ListCardItemAdapter) ((BaseListCard) page.getCardList().get(0)).mAdapter;
            }
            if (adapter != null) {
                page.setHeaderBackground(new BitmapDrawable(backgroundBitmap));
                adapter.setTopBackground(new BitmapDrawable(backgroundBitmap));
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * 曝光打点
     */
    public final void reportExposure() {
        new StatEvent.StatEventBuilder("exclusiveromd")
            .asExposure()
            .report();
    }

    /**
     * 头信息展示
     */
    public final void bindHeaderViews() {
        // Does nothing until the page is an ExclusiveRecommendPage and initHeader has run; the
        // view lookups happen once and are then cached.
        if (currentPage instanceof ExclusiveRecommendPage && listView != null && headerView != null) {
            if (coverImage == null) {
                coverImage = (ImageView) headerView.findViewById(R.id.iv_book_cover);
                titleView = (TextView) headerView.findViewById(R.id.tv_book_title);
                subtitleView = (TextView) headerView.findViewById(R.id.tv_book_time);
                descView = (TextView) headerView.findViewById(R.id.tv_book_desc);
                extraView = (TextView) headerView.findViewById(R.id.tv_book_desc2);
            }
            // The description width leaves the left margin and the header gap on both sides; for
            // example, a 1080 screen with a 40 margin and a 20 gap gives 1080 - 2*60 = 960.
            int width = (int) (AppConstant.screenWidth - 2 * (getResources().getDimension(R.dimen.bookstore_margin_left) + getResources().getDimension(R.dimen.bookstore_exclsiverecommend_header_gap)));
            descView.setMaxWidth(width);
            titleView.setText(((ExclusiveRecommendPage) currentPage).getBookTitle());
            subtitleView.setText(((ExclusiveRecommendPage) currentPage).getBookTime());
            descView.setText(((ExclusiveRecommendPage) currentPage).getBookDesc());
            extraView.setText(((ExclusiveRecommendPage) currentPage).getBookDesc2());
        }
    }

    /**
     * 获取封面资源
     */
    public final void loadCovers() {
        // Counts only the data rows, leaving out header and footer rows.
        int n = listView.getCount() - listView.getHeaderViewsCount() - listView.getFooterViewsCount();
        drawables.clear();
        BitmapReadyCallback callback = createBitmapCallback();
        // Caps the round at AppFlags.instance.maxCoverCount; with 12 rows and a cap of 8,
        // coverCount is 8.
        coverCount = Math.min(n, AppFlags.instance.maxCoverCount);
        // Adapter positions include the headers, so the loop starts after them; with one header it
        // reads positions 1 through 8.
        for (int i = listView.getHeaderViewsCount(); i < coverCount + listView.getHeaderViewsCount(); i++) {
            String url = CommonUtility.getCoverUrl(((BaseFeedItem) listView.getAdapter().getItem(i)).getBookId());
            ImageLoader2.load(this, url, new RequestListener<Bitmap>() {
                @Override
                public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target
                        , DataSource dataSource, boolean isFirstResource) {
                    callback.onResourceReady(resource);
                    return false;
                }

                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                    // A failed load adds nothing, so if any cover fails the list never reaches
                    // coverCount and no composite is built in that round.
                    return false;
                }
            });
        }
    }

    /**
     * 集中处理各种消息
     * @param msg 消息体
     * @return 是否处理
     */
    @Override
    public boolean handleMessageImp(Message msg) {
        switch (msg.what) {
            case 10005001:
                if (!initialized) {
                    initHeader();
                    setScrollListener();
                    initialized = true;
                }
                return true;
            case 10005002:
                // bindHeaderViews looks up coverImage, which applyCoverBackground later writes to
                // once the covers are combined.
                bindHeaderViews();
                loadCovers();
                return true;
            default:
                return super.handleMessageImp(msg);
        }
    }

    @Override
    public int getImmerseMode() {
        return 0;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupTitler();
        reportExposure();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The title is set again on every resume.
        getReaderActionBar().setTitle(getResources().getString(R.string.exclusive_recommend_title));
    }

    public final BitmapReadyCallback createBitmapCallback() {
        // A new loader is made for each round, and all loads in that round share it, so its
        // synchronized method handles their additions one at a time.
        return new CoverBitmapLoader();
    }

    public interface BitmapReadyCallback {
        void onResourceReady(Bitmap bitmap);
    }

    public class CoverBitmapLoader implements BitmapReadyCallback {

        @Override
        public synchronized void onResourceReady(Bitmap resource) {
            // Before the last expected cover, each bitmap is only collected; calls that arrive
            // after the list is full match neither branch and are ignored.
            if (drawables.size() < coverCount - 1) {
                drawables.add(new BitmapDrawable(getResources(), resource));
            } else if (drawables.size() == coverCount - 1) {
                drawables.add(new BitmapDrawable(getResources(), resource));
                int width = AppConstant.screenWidth;
                int height = getResources().getDimensionPixelOffset(R.dimen.bookstore_recommend_top_cover_height);
                int itemWidth = CommonUtility.dip2px(68.0F);
                int itemHeight = CommonUtility.dip2px(91.0F);
                // Covers are tiled at 68x91 dp across the full screen width and the top cover
                // height; a null result abandons this round.
                Bitmap drawableBitmap = BitmapUtils.tileDrawables(drawables, itemWidth, itemHeight, width, height);
                if (drawableBitmap == null) {
                    return;
                }
                Bitmap newBitmap = BitmapUtils.tintBitmap(drawableBitmap, CommonUtility.getColor(R.color.skin_1));
                if (DeviceUtils.isOppo() || DeviceUtils.isVivo()) {
                    // The blur radius is the ratio of two dimensions times 100, using integer
                    // division; for example, 30 px and 200 px give 3000 / 200 = 15.
                    int radio = (int) BaseApplication.getInstance().getResources().getDimension(R.dimen.bookstore_height_1) * 100
                            / (int) BaseApplication.getInstance().getResources().getDimension(R.dimen.bookstore_header_height);
                    backgroundBitmap = ImageEffects.applyBlur(newBitmap, radio);
                }
                // Views may only be changed on the UI thread, and this callback may run on another
                // thread.
                runOnUiThread(() -> applyCoverBackground(newBitmap));
            }
        }

        private void applyCoverBackground(Bitmap bitmap) {
            // The header cover gets the tinted, unblurred bitmap; updateCoverBackground then
            // passes the blurred one, if it exists, to the page and the list.
            coverImage.setBackgroundDrawable(new BitmapDrawable(bitmap));
            updateCoverBackground();
        }
    }

    public final void setScrollListener() {
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Every scroll is passed on so the titler can choose its style from the list
                // position.
                titler.onListScroll(absListView, firstVisibleItem, visibleItemCount, totalItemCount);
            }
        });
    }
}
