/*
 * Supplies ViewPager pages and tab headers from a list of tab descriptions. getItem reuses a tab's
 * stored fragment or instantiates the tab's class by reflection, then hands it the tab's
 * arguments, title, lazy-load flag and whether it is the pager's current page. getItemPosition
 * always answers POSITION_NONE, so any data-set change rebuilds every page. release clears the
 * stored fragments, so later getItem calls build fresh instances.
 */
package com.qq.reader.module.bookstore.qnative.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.qq.reader.appcommon.R;
import com.qq.reader.fragment.BaseFragment;
import com.qq.reader.module.bookstore.qweb.TabInfo;
import com.qq.reader.view.SlipedFragmentStatePagerAdapter;
import com.tencent.mars.xlog.Log;

import java.util.List;

public class SlidViewPagerAdapter extends SlipedFragmentStatePagerAdapter {
  public final Context context;
  public List<TabInfo> tabs;
  public ViewPager viewPager;
  public boolean lazyLoad = true;

  public SlidViewPagerAdapter(FragmentManager fm, List<TabInfo> p, ViewPager viewPager,
      Context context) {
    super(fm);
    this.context = context;
    this.tabs = p;
    this.viewPager = viewPager;
  }

  public final BaseFragment createFragment(int index) {
    TabInfo tabInfo = null;
    // A null list or an index at or past its size gives null. A negative index throws from the
    // lookup.
    if (tabs != null && index < tabs.size()) {
      tabInfo = tabs.get(index);
    }
    if (tabInfo == null) {
      return null;
    }
    Class<?> cls = tabInfo.cls;
    BaseFragment fragment = tabInfo.mFragment;
    if (fragment == null) {
      try {
        // Needs an accessible no-argument constructor on the tab's class. The created fragment is
        // not saved into the tab.
        fragment = (BaseFragment) cls.newInstance();
      } catch (InstantiationException e) {
        Log.printErrStackTrace("SlidViewPagerAdapter", e, null, null);
        e.printStackTrace();
      } catch (IllegalAccessException e2) {
        Log.printErrStackTrace("SlidViewPagerAdapter", e2, null, null);
        e2.printStackTrace();
      }
    }
    fragment.setHashArguments(tabInfo.args);
    fragment.setTabTitle(tabInfo.title);
    fragment.setLazyLoad(lazyLoad);
    if (viewPager != null) {
      Log.d("devStat",
          this.getClass().getSimpleName() + " " + (viewPager.getCurrentItem() == index));
      // The current-page flag is only ever set to true and is never cleared here.
      if (viewPager.getCurrentItem() == index) {
        fragment.setIsCurrentPage(true);
      }
    }
    return fragment;
  }

  @Override
  @Nullable
  public CharSequence getPageTitle(int position) {
    // Unlike createFragment, this has no null or bounds check, so tabs must be set and the
    // position must be in range.
    TabInfo tabInfo = tabs.get(position);
    return tabInfo.title;
  }

  @Override
  public BaseFragment getItem(int index) {
    return createFragment(index);
  }

  @Override
  public int getCount() {
    if (null == tabs) {
      return 0;
    } else {
      return tabs.size();
    }
  }

  /**
   * 强制FragmentStatePagerAdapter在viewpager变化的时候刷新所有item
   */
  @Override
  public int getItemPosition(Object object) {
    return POSITION_NONE;
  }


  public View getTabView(int i) {
    // With no context this returns null. Otherwise a fresh header is inflated with no parent and
    // the tab's title is put in it. Subclasses may replace this with a different layout.
    if (context == null) {
      return null;
    }
    TabInfo tab = tabs.get(i);
    View tabView = LayoutInflater.from(this.context).inflate(R.layout.o, null);
    TextView tv = tabView.findViewById(R.id.e0);
    tv.setText(tab.title);
    return tabView;
  }

  public View createTabView(int position) {
    // Goes through getTabView, so a subclass's override of it also decides what this returns.
    return this.getTabView(position);
  }

  /**
   * Lets go of the tabs' fragments once the pager is gone.
   */
  public void release() {
    // Only each tab's stored fragment reference is cleared. The list itself is kept, so getCount
    // and titles are unchanged while later pages are built from the tab classes again.
    if (tabs != null) {
      for (TabInfo tab : tabs) {
        tab.mFragment = null;
      }
    }
  }
}
