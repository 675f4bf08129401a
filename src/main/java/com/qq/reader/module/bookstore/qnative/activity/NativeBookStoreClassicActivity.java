/*
 * Hosts a two-tab pager, classic books and a hall of fame, and reports statistics as the user
 * moves between tabs. onCreate stores the intent extras before the base creation, then calls
 * setupViewPager. That method picks the starting tab, reports its view and wires a page listener
 * that reports view, exposure and click events for each newly selected page. initContent builds
 * the two TabInfo entries in the order the reporting methods expect: index 0 classic, index 1 hall
 * of fame. onResume sets or hides the action bar according to the channel.
 */
package com.qq.reader.module.bookstore.qnative.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.qq.reader.activity.BaseWebTabActivity;
import com.qq.reader.bookstore.R;
import com.qq.reader.common.monitor.v1.ClassifyStatistics;
import com.qq.reader.common.monitor.v1.StatEvent2;
import com.qq.reader.common.utils.ChannelChecker;
import com.qq.reader.common.utils.CommonUtility;
import com.qq.reader.module.bookstore.qnative.fragment.HallOfFameFragment;
import com.qq.reader.module.bookstore.qnative.fragment.NativePageFragmentForClassicLeftTab;
import com.qq.reader.module.bookstore.qweb.TabInfo;
import com.qq.reader.module.bookstore.qweb.WebAdViewPager;

import card.CardEventListener;

import java.util.HashMap;

@Route(path = "/bookStoreV2/classic")
public class NativeBookStoreClassicActivity extends BaseWebTabActivity implements CardEventListener {
    /**
     * Its length, 2, sets the pager's offscreen page limit.
     */
    public String[] tabKeys = {"classic", "halloffame"};
    /**
     * Returned by the intercept listener; it starts true and every assignment in this class sets
     * it to true.
     */
    public boolean swipeEnabled = true;
    public String[] tabTitles = {"经典书", "名人堂"};
    public Bundle extras = null;

    @Override
    public Activity getFromActivity() {
        return this;
    }

    @Override
    public void doFunction(Bundle bundle) {

    }

    @Override
    public String getTitleText() {
        return null;
    }

    /**
     * Casts viewPager to WebAdViewPager without a check, so the layout's pager must be of that
     * type.
     */
    public void setupViewPager() {
        viewPager.setOffscreenPageLimit(this.tabKeys.length);
        ((WebAdViewPager) viewPager).setup();
        ((WebAdViewPager) viewPager).setShouldIntercept(new WebAdViewPager.InterceptListener() {
            @Override
            public boolean shouldIntercept() {
                return swipeEnabled;
            }

            @Override
            public void onInterceptChanged() {
                swipeEnabled = true;
            }
        });

        swipeEnabled = true;
        int defaultCategoryIndex = 0;
        // The starting tab comes from the jump_parameter_authors_index extra. For example, 1 opens
        // the hall of fame and reports an author view, while a missing key starts on tab 0 with a
        // classicbook view.
        if (extras != null && extras.containsKey("jump_parameter_authors_index")) {
            defaultCategoryIndex = extras.getInt("jump_parameter_authors_index");
            viewPager.setCurrentItem(defaultCategoryIndex);
            reportView(defaultCategoryIndex);
        } else {
            viewPager.setCurrentItem(0);
            reportView(0);
        }
        tabLayout.refreshTabs();
        // Each page selection reports a view, an exposure and a tab click for that index, in that
        // order.
        ViewPager.OnPageChangeListener listener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int i) {
                reportView(i);
                reportExposure(i);
                reportClick(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        };
        // In no-action-bar channels the listener is attached to the pager directly; in all others
        // it is registered through the tab strip.
        if (ChannelChecker.isNoActionBarChannel()) {
            viewPager.addOnPageChangeListener(listener);
        } else {
            tabLayout.addPageListener(listener);
        }

        if (ChannelChecker.isCustomTabBarChannel() && findViewById(R.id.tab_layout_root) != null) {
            findViewById(R.id.tab_layout_root).setBackgroundResource(R.drawable.tab_bar_background);
        }
        tabLayout.setIndicatorColorResource(R.color.tab_indicator_color);
        tabLayout.setIndicatorHeight(getResources().getDimensionPixelOffset(R.dimen.tab_indicator_height));
        tabLayout.setIndicatorBottomPadding(0);
        pagerBar.setVisibility(View.VISIBLE);
        tabLayout.setTabs(tabInfos, 2);
        // The bar's icon is hidden; the lookup expects the pager bar to contain tab_bar_icon.
        final ImageView img = pagerBar.findViewById(R.id.tab_bar_icon);
        img.setVisibility(View.GONE);
    }

    /**
     * Index 0 maps to classicbook and 1 to author; any other index reports nothing. Unlike
     * reportView, the exposure event carries an item id.
     */
    public final void reportExposure(int i) {
        if (i == 0) {
            new ClassifyStatistics.ClassifyStatisticsBuilder("classicbook").setItemId("1000001").build().report();
        } else if (i == 1) {
            new ClassifyStatistics.ClassifyStatisticsBuilder("author").setItemId("1000001").build().report();
        }
    }

    public final void reportView(int i) {
        if (i == 0) {
            new ClassifyStatistics.ClassifyStatisticsBuilder("classicbook").build().report();
        } else if (i == 1) {
            new ClassifyStatistics.ClassifyStatisticsBuilder("author").build().report();
        }
    }

    /**
     * Sends a tab click event with the page index as its position, under the same index-to-name
     * mapping.
     */
    public final void reportClick(int i) {
        if (i == 0) {
            new StatEvent2.StatEventBuilder("classicbook").setType("tab").setPosition(i).build().report();
        } else if (i == 1) {
            new StatEvent2.StatEventBuilder("author").setType("tab").setPosition(i).build().report();
        }
    }

    @Override
    public void initContent(Bundle savedInstanceState) {
        // Without extras the first tab's argument map stays empty.
        HashMap<String, Object> bundle = new HashMap<>();
        if (extras != null) {
            bundle.put("KEY_JUMP_PAGENAME", extras.getString("KEY_JUMP_PAGENAME"));
            bundle.put("sex", extras.getString("sex"));
        }
        // Inserted at positions 0 and 1, so the tab order matches tabTitles and the indices the
        // report methods use.
        tabInfos.add(0, new TabInfo(NativePageFragmentForClassicLeftTab.class, "", tabTitles[0], bundle));

        HashMap<String, Object> b2 = new HashMap<>();
        b2.put("KEY_JUMP_PAGENAME", "HallOfFamePage");
        tabInfos.add(1, new TabInfo(HallOfFameFragment.class, "", tabTitles[1], b2));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate, so extras is already set for any override the base
        // creation calls, such as initContent.
        extras = getIntent().getExtras();
        super.onCreate(savedInstanceState);
        setupViewPager();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Checked on every resume: custom tab bar and title bar channels get the classic page
        // title, no-action-bar channels hide the bar, and other channels are left unchanged.
        if (ChannelChecker.isCustomTabBarChannel() || ChannelChecker.isTitleBarChannel()) {
            getReaderActionBar().setTitle(CommonUtility.getStringById(R.string.classic_page_title));
        } else if (ChannelChecker.isNoActionBarChannel()) {
            getReaderActionBar().hide();
        }
    }
}
