/*
 * Wraps the COUI tab layout for the app's tab bars, and most of its setters have empty bodies that
 * change nothing. The working parts are few. Each added tab has its background stripped, and
 * noUpdateIndicator decides whether selectTab updates the indicator. Tabs can switch between
 * scrolling and fixed mode, and badges can be shown or removed. A list of page listeners follows
 * whichever pager setViewPager bound last.
 */
package com.qq.reader.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

import com.coui.appcompat.tablayout.COUITabLayout;
import com.qq.reader.common.utils.ScreenModeUtils;
import com.qq.reader.module.bookstore.qweb.TabInfo;

import java.util.ArrayList;


public class ReaderTabLayout extends COUITabLayout {

  public boolean needChangeHeight = false;

  /**
   * When true, the one-argument selectTab passes false, so selection happens without the indicator
   * update.
   */
  public boolean noUpdateIndicator = false;

  /** Tabs scroll (many tabs) or share the width (a few); applyTabMode puts it in force. */
  public boolean scrollable = false;

  /**
   * Pager from the last setViewPager call; it is null until then.
   */
  private ViewPager pager;

  /**
   * Every listener ever added is kept here, so setViewPager can move the whole set from the old
   * pager to the new one.
   */
  private final ArrayList<ViewPager.OnPageChangeListener> pageListeners = new ArrayList<>();

  public ReaderTabLayout(Context context) {
    super(context);

  }

  public ReaderTabLayout(final Context context, final AttributeSet attrs) {
    super(context, attrs);

  }

  public ReaderTabLayout(final Context context, final AttributeSet attrs, final int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  public void updateTabStyle() {

  }

  public void setCompatible(final boolean mCompatible) {
  }

  public boolean isCompatibleMode() {
    return false;
  }

  public void setShouldExpand(final boolean mShouldExpand) {

  }

  public void setTabBackground(final int mTabBackground) {

  }

  public void setIndicatorColor(final int mIndicatorColor) {

  }

  public void setIndicatorHeight(final int mIndicatorHeight) {

  }

  public void setIndicatorColorResource(final int resId) {

  }

  public void setIndicatorBottomPadding(final int mIndicatorBottomPadding) {

  }

  public void setDividerColor(final int dividerColor) {

  }

  public void setTextSize(final int mTitleTextSize) {
  }

  @Override
  public void addTab(@NonNull final Tab tabHolder, final int index, final boolean selected) {
    if (tabHolder.view != null) {
      // The background is cleared before the parent adds the tab.
      tabHolder.view.setBackground(null);
    }
    super.addTab(tabHolder, index, selected);
  }

  public void setBoldTitle(final boolean bold) {

  }

  public void setTextColor(final int color) {
  }

  public void setLineRightAndLeftPadding(final int padding, final int leftPadding) {
  }

  public void setUpdateTabTextListener(final TabTextUpdateListener updateTabTextListener) {
  }

  /**
   * Read by selectTab on each call, so a change applies from the next call on.
   */
  public void setNoUpdateIndicator(final boolean noUpdateIndicator) {
    this.noUpdateIndicator = noUpdateIndicator;
  }

  @Override
  public void selectTab(final Tab tabHolder) {
    selectTab(tabHolder, !noUpdateIndicator);
  }

  public void applyTabMode() {
    // Nothing changes on screen until this runs. For example, scrollable = true gives
    // MODE_SCROLLABLE, and false gives MODE_FIXED.
    setTabMode(scrollable ? MODE_SCROLLABLE : MODE_FIXED);
  }

  public void refreshTabs() {
  }

  public void setViewPager(final ViewGroup viewPager) {
    // The argument must be a ViewPager or null. Any other ViewGroup throws ClassCastException
    // here, before pager or the listeners change.
    setupWithViewPager((ViewPager) viewPager);
    final ViewPager oldPager = pager;
    pager = (ViewPager) viewPager;
    // Each stored listener is detached from the previous pager and re-attached to the new one.
    // Removing before adding prevents a duplicate when the same pager is set again.
    for (ViewPager.OnPageChangeListener listener : pageListeners) {
      if (oldPager != null) oldPager.removeOnPageChangeListener(listener);
      if (pager != null) {
        pager.removeOnPageChangeListener(listener);
        pager.addOnPageChangeListener(listener);
      }
    }
  }

  public void setTypeface(final Typeface typeface, final int style) {

  }

  public void setNeedChangeHeight(final boolean needChangeHeight) {

  }

  @Override
  public void onConfigurationChanged(final Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    // Restyling is requested only when ScreenModeUtils reports a screen-mode change.
    if (ScreenModeUtils.isScreenModeChanged()) updateTabStyle();
  }

  public void setTabBadge(final int tabIndex, final boolean show) {
    // Badge state 1 shows the badge and 0 hides it. When getTabAt returns null for the index, nothing
    // changes.
    final Tab tabHolder = getTabAt(tabIndex);
    if (tabHolder != null) {
      if (show) {
        tabHolder.getOrCreateBadge();
      } else {
        tabHolder.removeBadge();
      }
    }
  }

  public void setTabs(final ArrayList<TabInfo> tabInfos, final int currentItem) {

  }

  public void setCurrentItem(final int currentItem) {
  }

  public int getCurrentPagerViewItem() {
    // Always returns -1, whatever pager is bound.
    return -1;
  }

  /** The listener gets the page changes of the pager this layout is bound to (now or later). */
  public void addPageListener(final ViewPager.OnPageChangeListener onPageChangeListener) {
    pageListeners.add(onPageChangeListener);
    // When a pager is already bound, the listener goes on now. Otherwise the next setViewPager
    // attaches it from the list.
    if (pager != null) pager.addOnPageChangeListener(onPageChangeListener);
  }

  public interface TabTextUpdateListener{}
}
