/*
 * Supplies the pages of a WebAdViewPager from a list of tab descriptions. For each page it reuses
 * the tab's stored fragment or instantiates the tab's class by reflection, then hands it the tab's
 * arguments, title, lazy-load flag and whether it is the pager's current page. Because
 * getItemPosition always answers POSITION_NONE, every data-set change makes the pager rebuild all
 * pages through getItem.
 */
package com.qq.reader.module.bookstore.qnative.adapter;

import android.content.Context;

import androidx.fragment.app.FragmentManager;

import com.qq.reader.fragment.BaseFragment;
import com.qq.reader.module.bookstore.qweb.TabInfo;
import com.qq.reader.module.bookstore.qweb.WebAdViewPager;
import com.qq.reader.view.SlipedFragmentStatePagerAdapter;
import com.tencent.mars.xlog.Log;

import java.util.List;

public class ReaderSlidePagerAdapter extends SlipedFragmentStatePagerAdapter {
  public final Context context;
  public List<TabInfo> tabs;
  public final WebAdViewPager viewPager;
  public boolean lazyLoad = true;

  public ReaderSlidePagerAdapter(FragmentManager fm, List<TabInfo> p, WebAdViewPager adViewPager,
      Context context) {
    super(fm);
    this.context = context;
    this.tabs = p;
    this.viewPager = adViewPager;
  }

  public final BaseFragment createFragment(int index) {
    TabInfo tabInfo = null;
    // A null list or an index at or past its size gives null instead of throwing. A negative index
    // is not guarded and throws from the lookup.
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
        // Needs an accessible no-argument constructor on the tab's class. The new fragment is not
        // stored back into the tab, so each call makes another instance.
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
      // The current-page flag is only ever set to true here. A fragment that is not on the current
      // page is left as it was.
      if (viewPager.getCurrentItem() == index) {
        fragment.setIsCurrentPage(true);
      }
    }
    return fragment;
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

}
