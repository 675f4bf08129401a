/*
 * Mediator that links a COUITabLayout to a ViewPager and can swap tab views for custom layouts,
 * including one tab whose icon switches between downloaded selected and unselected images.
 * attach() reads the pager's adapter and can register an observer that reruns
 * populateTabsFromPagerAdapter() whenever the adapter's data changes; the setTabCustomView
 * overloads choose the mode and repopulate at once if already attached. The static selectTab and
 * setScrollPosition helpers call the tab layout's selectTab and four-argument setScrollPosition by
 * reflection, and the nested page-change callback uses them to follow pager scrolling. Tabs
 * themselves are not created here: only tabs already in the layout are changed.
 */
package com.heytap.nearx.tablayout;

import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.coui.appcompat.tablayout.COUITabLayout;
import com.qq.reader.baseui.R;
import com.qq.reader.common.utils.ImageLoader2;
import com.qq.reader.core.utils.DarkModeUtils;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;

import com.google.android.material.tabs.TabLayout;

import com.bumptech.glide.request.target.SimpleTarget;

import com.bumptech.glide.request.transition.Transition;

public final class NearTabLayoutMediator {
    /**
     * Layout applied to every tab in the all-tabs mode; starts as the library's custom tab layout
     * and is replaced by setTabCustomView(int).
     */
    private int mLayoutResId;
    /**
     * When true, attach() registers a PagerDataSetObserver so a data change in the adapter
     * repopulates the tabs.
     */
    private final boolean mAutoRefresh;
    @NonNull
    private final COUITabLayout mTabLayout;
    @NonNull
    private final ViewPager mViewPager;
    /**
     * Read from the pager in attach() and left in place by detach(), so a later attach() reads it
     * again.
     */
    private PagerAdapter mAdapter;
    private DataSetObserver mPagerAdapterObserver;
    private TabLayoutOnPageChangeCallback mOnPageChangeCallback;
    private TabLayout.OnTabSelectedListener mOnTabSelectedListener;
    /**
     * Guards attach() against running twice; it is set only once an adapter was found and is
     * cleared by detach().
     */
    private boolean mAttached;
    private final OnConfigureTabCallback mOnConfigureTabCallback;
    /**
     * The single custom tab description; populateTabsFromPagerAdapter() does nothing while it is
     * null, in every mode.
     */
    private CustomMediatorItem mediatorItem = null;
    /**
     * One of the three mode constants below; the constructor starts it at NO_CUSTOM_TAB_VIEW.
     */
    private int mCustomTabViewType;


    /**
     * Custom tab view modes: none, only the tab matching the custom item, or every tab.
     */
    private static final int NO_CUSTOM_TAB_VIEW = 0;
    private static final int PART_CUSTOM_TAB_VIEW = 1;
    private static final int ALL_CUSTOM_TAB_VIEW = 2;


    /**
     * Readable signatures used only in the exception messages of the reflective helpers.
     */
    private static final String SELECT_TAB_NAME = "TabLayout.selectTab(TabLayout.Tab, boolean)";
    private static final String SET_SCROLL_POSITION_NAME = "TabLayout.setScrollPosition(int, float, boolean, boolean)";
    /**
     * Filled by the static initializer; getDeclaredMethod finds only methods declared on
     * COUITabLayout itself, not inherited ones, and if either lookup fails class initialization
     * throws IllegalStateException.
     */
    private static Method sSelectTab;
    private static Method sSetScrollPosition;

    static {
        try {
            sSetScrollPosition = COUITabLayout.class
                    .getDeclaredMethod("setScrollPosition", int.class, float.class, boolean.class, boolean.class);
            sSetScrollPosition.setAccessible(true);
            sSelectTab = COUITabLayout.class.getDeclaredMethod("selectTab", TabLayout.Tab.class, boolean.class);
            sSelectTab.setAccessible(true);
        } catch (NoSuchMethodException e) {
            throw new IllegalStateException("Can't reflect into method " + SET_SCROLL_POSITION_NAME);
        }
    }

    /**
     * Same as the four-argument constructor with autoRefresh set to true.
     */
    public NearTabLayoutMediator(@NonNull COUITabLayout tabLayout, @NonNull ViewPager viewPager,
                                 @NonNull OnConfigureTabCallback onConfigureTabCallback) {
        this(tabLayout, viewPager, true, onConfigureTabCallback);
    }

    public NearTabLayoutMediator(@NonNull COUITabLayout tabLayout, @NonNull ViewPager viewPager,
                                 boolean autoRefresh, OnConfigureTabCallback onConfigureTabCallback) {

        mTabLayout = tabLayout;
        mViewPager = viewPager;
        mLayoutResId = R.layout.qb_near_custom_tab_view;
        mAutoRefresh = autoRefresh;
        mOnConfigureTabCallback = onConfigureTabCallback;
        mCustomTabViewType = NO_CUSTOM_TAB_VIEW;
    }


    /**
     * Calls the reflected selectTab on the given layout; every failure, a missing method included,
     * ends as an IllegalStateException thrown from the catch block.
     */
    public static void selectTab(COUITabLayout tabLayout, TabLayout.Tab tab, boolean updateIndicator) {
        try {
            if (sSelectTab != null) {
                sSelectTab.invoke(tabLayout, tab, updateIndicator);
            } else {
                throwMethodNotFound(SELECT_TAB_NAME);
            }
        } catch (Exception e) {
            throwInvokeFailed(SELECT_TAB_NAME);
        }
    }

    /**
     * Calls the reflected setScrollPosition so the caller can update the selected text and the
     * indicator separately; as with selectTab, any failure becomes an IllegalStateException.
     */
    public static void setScrollPosition(COUITabLayout tabLayout, int position, float positionOffset,
                                         boolean updateSelectedText, boolean updateIndicatorPosition) {
        try {
            if (sSetScrollPosition != null) {
                sSetScrollPosition.invoke(tabLayout, position, positionOffset,
                        updateSelectedText, updateIndicatorPosition);
            } else {
                throwMethodNotFound(SET_SCROLL_POSITION_NAME);
            }
        } catch (Exception e) {
            throwInvokeFailed(SET_SCROLL_POSITION_NAME);
        }
    }

    /**
     * Must be called after the pager has an adapter: without one it returns without marking itself
     * attached, so it can be retried later.
     */
    public void attach() {
        if (mAttached) {
            return;
        }
        mAdapter = mViewPager.getAdapter();
        if (null == mAdapter) {
            // If we don't have an adapter set, skip
            return;
        }
        mAttached = true;

        if (mAutoRefresh) {
            // Add an observer so the tabs are repopulated when the adapter changes
            mPagerAdapterObserver = new PagerDataSetObserver();
            mAdapter.registerDataSetObserver(mPagerAdapterObserver);
        }

        // Now update the scroll position to match the ViewPager's current item
        populateTabsFromPagerAdapter();
        // Uses the public three-argument setScrollPosition to move the indicator to the pager's
        // current page with no offset.
        mTabLayout.setScrollPosition(mViewPager.getCurrentItem(), 0f, true);
    }

    /**
     * Removes whichever observer and listeners are set and clears them, so attach() can later run
     * again from a clean state.
     */
    public void detach() {
        if (mAdapter != null && mPagerAdapterObserver != null) {
            mAdapter.unregisterDataSetObserver(mPagerAdapterObserver);
        }
        if (mTabLayout != null && mOnTabSelectedListener != null) {
            mTabLayout.removeOnTabSelectedListener(mOnTabSelectedListener);
        }
        if (mViewPager != null && mOnPageChangeCallback != null) {
            mViewPager.removeOnPageChangeListener(mOnPageChangeCallback);
        }
        mPagerAdapterObserver = null;
        mOnTabSelectedListener = null;
        mOnPageChangeCallback = null;
        mAttached = false;

    }

    /**
     * Walks indices 0 to count minus 1 and restyles the layout's existing tab at each index by
     * mode, then calls the configure callback. A set hit index ends the walk early: with five tabs
     * and hitItem 2, tabs 0 to 2 are handled, the method returns at index 2, and tabs 3 and 4 and
     * the selection sync at the end are skipped.
     */
    public void populateTabsFromPagerAdapter() {
        if (mAdapter == null || mediatorItem == null) {
            return;
        }
        if (mViewPager.getContext() == null) {
            return;
        }
        final int adapterCount = mAdapter.getCount();
        for (int i = 0; i < adapterCount; i++) {
            TabLayout.Tab tab = mTabLayout.getTabAt(i);
            // The adapter can report more pages than the layout has tabs; indices with no tab are
            // skipped.
            if (tab == null) {
                continue;
            }
            if (mAdapter == null || mViewPager.getContext() == null) {
                continue;
            }
            try {
                // All-tabs mode: every tab gets the same layout, with no tag or title check.
                if (mCustomTabViewType == ALL_CUSTOM_TAB_VIEW) {
                    tab.setCustomView(mLayoutResId);
                } else if (mCustomTabViewType == PART_CUSTOM_TAB_VIEW) {
                    // Part mode: a tab matches when its text equals the item's title and its tag
                    // is not already the item's id. The tag check means a tab converted by an
                    // earlier pass is not redone on the next data change. A tag that is not an
                    // Integer throws ClassCastException, which the catch below logs.
                    if (tab.getText() != null && mediatorItem.getTitle().contentEquals(tab.getText()) && (tab.getTag() == null
                            || ((Integer) tab.getTag()).intValue() != mediatorItem.getId())) {
                        // The item's id is stored as the tab tag to mark the tab as converted; the
                        // matched index is kept as hitItem.
                        tab.setTag(mediatorItem.getId());
                        tab.setCustomView(mediatorItem.getResId());
                        mediatorItem.setHitItem(i);
                        // defaultSrcId starts at -1, so a default icon is set only when the caller
                        // gave a positive resource id.
                        if (mediatorItem.getDefaultSrcId() > 0) {
                            ImageView targetView = tab.getCustomView().findViewById(R.id.item_icon_ic);
                            if (targetView != null) {
                                targetView.setImageResource(mediatorItem.getDefaultSrcId());
                            }
                        }
                        // Without a highlight image the tab is neither configured nor checked as the hit item
                        if (TextUtils.isEmpty(mediatorItem.getHighLightSrc())) {
                            // This continue also skips the configure callback and the hit-item
                            // return below. For example, if the match was at index 2, the loop
                            // goes on through the later tabs, and since hitItem never equals them
                            // it completes and runs the selection sync.
                            continue;
                        }
                        // Loads the highlight image, choosing the night-mode URL when the pager's
                        // context is in night mode; the normal image is loaded only after this one
                        // arrives.
                        ImageLoader2.loadBitmap(mViewPager.getContext(), DarkModeUtils.isNightMode(
                                mViewPager.getContext()) ? mediatorItem.getHighLightNightModeSrc() : mediatorItem.getHighLightSrc(), new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(@NonNull final Bitmap highLightBitmap, @Nullable Transition<? super Bitmap> transition) {
                                if (highLightBitmap == null) {
                                    return;
                                }
                                // The selected state maps to the highlight image; the unselected
                                // state is added in the nested callback once the normal image is
                                // ready.
                                final StateListDrawable stateListDrawable = new StateListDrawable();
                                BitmapDrawable highLightDrawable = new BitmapDrawable(highLightBitmap);
                                stateListDrawable.addState(new int[]{android.R.attr.state_selected},
                                        highLightDrawable);
                                // Nested so the icon is replaced only when both images have
                                // loaded; if either bitmap is null nothing changes and the default
                                // icon, if any, stays.
                                ImageLoader2.loadBitmap(mViewPager.getContext(), DarkModeUtils.isNightMode(
                                        mViewPager.getContext()) ? mediatorItem.getNormalNightModeSrc() : mediatorItem.getNormalSrc(), new SimpleTarget<Bitmap>() {
                                    @Override
                                    public void onResourceReady(@NonNull Bitmap normalBitmap, @Nullable Transition<? super Bitmap> transition) {
                                        if (normalBitmap == null) {
                                            return;
                                        }
                                        BitmapDrawable normalDrawable = new BitmapDrawable(normalBitmap);
                                        stateListDrawable.addState(new int[]{-android.R.attr.state_selected},
                                                normalDrawable);
                                        // The tab may have lost its custom view by the time the
                                        // images arrive, so the view is looked up again here
                                        // rather than captured earlier.
                                        if (tab.getCustomView() != null) {
                                            try {
                                                ImageView targetView1 = tab.getCustomView().findViewById(R.id.item_icon_ic);
                                                if (targetView1 != null) {
                                                    targetView1.setImageDrawable(stateListDrawable);
                                                }
                                                // Setting the same custom view again and
                                                // invalidating the layout makes the tab show the new
                                                // drawable.
                                                tab.setCustomView(tab.getCustomView());
                                                mTabLayout.invalidate();
                                            } catch (Exception e) {
                                                Log.d("TabMediator", "设置图片tab失败");
                                            }
                                        }
                                    }
                                });

                            }
                        });
                    }
                }
                // Runs for every tab reached in this pass, whatever the mode, unless the part-mode
                // branch above used continue.
                if (mOnConfigureTabCallback != null)
                    mOnConfigureTabCallback.onConfigureTab(tab, i);
            } catch (Exception e) {
                Log.d("TabMediator", "转换tab图片失败");
            }
            // hitItem stays set across passes, so in later passes, in either mode, the walk stops
            // at that index even if no tab matched this time.
            if (mediatorItem.getHitItem() == i) {
                return;
            }
        }
        // Make sure we reflect the currently set ViewPager item
        if (adapterCount > 0) {
            // Selects the tab for the pager's current page when the selection differs and that tab
            // exists, so tabs and pager agree after repopulating.
            final int curItem = mViewPager.getCurrentItem();
            if (curItem != mTabLayout.getSelectedTabPosition() && mTabLayout.getTabAt(curItem) != null) {
                mTabLayout.getTabAt(curItem).select();
            }
        }
    }

    private static void throwInvokeFailed(String methodName) {
        throw new IllegalStateException("Couldn't invoke method " + methodName);
    }

    private static void throwMethodNotFound(String methodName) {
        throw new IllegalStateException("Method " + methodName + " not found");
    }

    /**
     * A callback interface that must be implemented to set the text and styling of newly created
     * tabs.
     */
    public interface OnConfigureTabCallback {
        /**
         * Called to configure the tab for the page at the specified position. Any form
         * of styling can be applied.
         *
         * @param tab      The Tab which is configured to represent the page at the specified
         *                 position.
         * @param position The position of the page represented by the tab.
         */
        void onConfigureTab(@NonNull TabLayout.Tab tab, int position);
    }

    /**
     * A {@link ViewPager.OnPageChangeListener} class which contains the necessary calls back to the
     * provided {@link COUITabLayout} so that the tab position is kept in sync.
     *
     * <p>This class stores the provided COUITabLayout weakly, meaning that you can use {@link
     * ViewPager().addOnPageChangeListener(OnPageChangeListener)} without removing the listener and
     * not cause a leak.
     */
    public static class TabLayoutOnPageChangeCallback implements ViewPager.OnPageChangeListener {
        /**
         * Held weakly so the listener does not keep the tab layout alive.
         */
        private final WeakReference<COUITabLayout> mTabLayoutRef;
        /**
         * The scroll state before the latest change; together with the current state it tells a
         * drag from a programmatic page change.
         */
        private int mPreviousScrollState;
        private int mScrollState;

        public TabLayoutOnPageChangeCallback(COUITabLayout tabLayout) {
            mTabLayoutRef = new WeakReference<>(tabLayout);
            reset();
        }

        @Override
        public void onPageScrollStateChanged(final int state) {
            // Keeps the last two states: a drag goes IDLE, DRAGGING, SETTLING, while a
            // setCurrentItem call goes IDLE, SETTLING.
            mPreviousScrollState = mScrollState;
            mScrollState = state;
        }

        @Override
        public void onPageScrolled(final int position, final float positionOffset,
                                   final int positionOffsetPixels) {
            COUITabLayout tabLayout = mTabLayoutRef.get();
            if (tabLayout != null) {
                // Only update the text selection if we're not settling, or we are settling after
                // being dragged
                boolean updateText =
                        mScrollState != ViewPager.SCROLL_STATE_SETTLING
                                || mPreviousScrollState == ViewPager.SCROLL_STATE_DRAGGING;
                // Update the indicator if we're not settling after being idle. This is caused
                // from a setCurrentItem() call and will be handled by an animation from
                // onPageSelected() instead.
                boolean updateIndicator =
                        !(mScrollState == ViewPager.SCROLL_STATE_SETTLING
                                && mPreviousScrollState == ViewPager.SCROLL_STATE_IDLE);
                // During a drag that settles (previous DRAGGING, current SETTLING) both flags are
                // true. After setCurrentItem (previous IDLE, current SETTLING) both are false, and
                // onPageSelected moves the indicator instead.
                setScrollPosition(tabLayout, position, positionOffset, updateText, updateIndicator);
            }
        }

        @Override
        public void onPageSelected(final int position) {
            COUITabLayout tabLayout = mTabLayoutRef.get();
            // The tab count check keeps getTabAt from returning null when the pager has more pages
            // than the layout has tabs.
            if (tabLayout != null && tabLayout.getSelectedTabPosition() != position
                    && position < tabLayout.getTabCount()) {
                // Select the tab, only updating the indicator if we're not being dragged/settled
                // (since onPageScrolled will handle that).
                boolean updateIndicator =
                        mScrollState == ViewPager.SCROLL_STATE_IDLE
                                || (mScrollState == ViewPager.SCROLL_STATE_SETTLING
                                && mPreviousScrollState == ViewPager.SCROLL_STATE_IDLE);
                // In the setCurrentItem case (IDLE then SETTLING) updateIndicator is true here,
                // but after a drag it is false because onPageScrolled already moves the indicator.
                selectTab(tabLayout, tabLayout.getTabAt(position), updateIndicator);

            }
        }

        /**
         * Puts both states back to idle, as the constructor does.
         */
        public void reset() {
            mPreviousScrollState = mScrollState = ViewPager.SCROLL_STATE_IDLE;
        }
    }

    /**
     * A {@link COUITabLayout.c} class which contains the necessary calls back to the provided
     * {@link ViewPager} so that the tab position is kept in sync.
     */
    public class ViewPagerOnTabSelectedListener implements TabLayout.OnTabSelectedListener {
        private final ViewPager mViewPager;

        public ViewPagerOnTabSelectedListener(ViewPager viewPager) {
            mViewPager = viewPager;
        }

        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            // Moves the pager to the tab's position with smooth scrolling; unselect and reselect
            // events are ignored.
            mViewPager.setCurrentItem(tab.getPosition(), true);
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {
        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {
        }
    }

    public class PagerDataSetObserver extends DataSetObserver {
        @Override
        public void onChanged() {
            // Every data change in the adapter reruns the tab pass, which is how mAutoRefresh
            // keeps tabs in line with the adapter.
            populateTabsFromPagerAdapter();
        }

        @Override
        public void onInvalidated() {
            super.onInvalidated();
        }
    }

    /**
     * 设置自定义Tab布局
     *
     * @param layoutResId 布局Res id
     */
    public void setTabCustomView(@LayoutRes int layoutResId) {
        // Changes the mode even when not yet attached; the new layout then takes effect on the
        // next pass. The pass still needs a custom item to be set.
        mCustomTabViewType = ALL_CUSTOM_TAB_VIEW;
        mLayoutResId = layoutResId;
        if (mAttached) {
            populateTabsFromPagerAdapter();
            mTabLayout.setScrollPosition(mViewPager.getCurrentItem(), 0f, true);
        }
    }

    public void setTabCustomView(CustomMediatorItem customMediatorItem) {
        // A null item still switches to part mode but keeps any item set before.
        mCustomTabViewType = PART_CUSTOM_TAB_VIEW;
        if (customMediatorItem != null) {
            mediatorItem = customMediatorItem;
        }
        if (mAttached) {
            populateTabsFromPagerAdapter();
            mTabLayout.setScrollPosition(mViewPager.getCurrentItem(), 0f, true);
        }
    }

    /**
     * Describes the one custom tab for part mode: the title that picks the tab, the layout and
     * default icon to use, image URLs for day and night in selected and unselected states, and the
     * id written into the tab tag.
     */
    public static class CustomMediatorItem {
        public static final int CUSTOM_TYPE_SPECIAL = 1;
        private int id;
        private int resId = R.layout.qb_near_custom_tab_view;
        private String title;
        private String highLightSrc;
        private String normalSrc;
        private String highLightNightModeSrc;
        private String normalNightModeSrc;
        /**
         * Index of the tab that matched, or -1 until a match; populateTabsFromPagerAdapter()
         * writes it and uses it to end the tab pass early.
         */
        private int hitItem = -1;
        private int type;
        /**
         * Only values above zero are applied, so -1 means no default icon.
         */
        private int defaultSrcId = -1;

        public int getDefaultSrcId() {
            return defaultSrcId;
        }

        public void setDefaultSrcId(int defaultSrcId) {
            this.defaultSrcId = defaultSrcId;
        }

        public String getHighLightNightModeSrc() {
            return highLightNightModeSrc;
        }

        public void setHighLightNightModeSrc(String highLightNightModeSrc) {
            this.highLightNightModeSrc = highLightNightModeSrc;
        }

        public String getNormalNightModeSrc() {
            return normalNightModeSrc;
        }

        public void setNormalNightModeSrc(String normalNightModeSrc) {
            this.normalNightModeSrc = normalNightModeSrc;
        }

        public int getHitItem() {
            return hitItem;
        }

        public String getHighLightSrc() {
            return highLightSrc;
        }

        public String getNormalSrc() {
            return normalSrc;
        }

        public void setHitItem(int hitItem) {
            this.hitItem = hitItem;
        }

        public void setHighLightSrc(String highLightSrc) {
            this.highLightSrc = highLightSrc;
        }

        public void setNormalSrc(String normalSrc) {
            this.normalSrc = normalSrc;
        }

        public int getResId() {
            return resId;
        }

        public void setResId(int resId) {
            this.resId = resId;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }
    }

    /**
     * True once a non-null item was given to setTabCustomView; no call here clears it.
     */
    public boolean hasCustomItem() {
        return mediatorItem != null;
    }


    private boolean mDynamicImg;

    public void setDynamicImg(boolean mDynamicImg) {
        this.mDynamicImg = mDynamicImg;
    }
}
