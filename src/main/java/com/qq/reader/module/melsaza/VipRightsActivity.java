/*
 * Builds a two-tab rights screen in which both tabs load VIP_RIGHTS_URL with their own index and a
 * viptype. The viptype is 2 for VIP users and 0 otherwise, and the second tab uses
 * HeyTapVipRightsFragment and also receives that vipTag. Intent extras choose the starting tab and
 * each tab's index. The pager is wired to the tab strip only after both tabs are in the list.
 */
package com.qq.reader.module.melsaza;

import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.qq.reader.activity.ReaderBaseActivity;
import com.qq.reader.activity.WebBrowserFragment;
import com.qq.reader.appdummy.R;
import com.qq.reader.common.login.LoginService;
import com.qq.reader.common.utils.ReaderUrls;
import com.qq.reader.common.web.js.v1.JsAdEvent;
import com.qq.reader.common.widget.PagerSwitchContainer;
import com.qq.reader.module.bookstore.qnative.adapter.SlidViewPagerAdapter;
import com.qq.reader.module.bookstore.qweb.TabInfo;
import com.qq.reader.module.bookstore.qweb.WebAdViewPager;
import com.qq.reader.ServiceLocator;

import java.util.ArrayList;
import java.util.HashMap;

import app.config6.AppPaths;

/**
 * 书城特权入口页：包含两个特权 Tab
 *
 */
@Route(path = "/appDummy/viprights")
public class VipRightsActivity extends ReaderBaseActivity implements JsAdEvent.TouchState {
    public WebAdViewPager viewPager;
    public PagerSwitchContainer switchContainer;
    public SlidViewPagerAdapter pagerAdapter;
    public ArrayList<TabInfo> tabList = new ArrayList<>();


    public final void initViewPager() {
        viewPager = (WebAdViewPager) findViewById(R.id.b);
        switchContainer = (PagerSwitchContainer) findViewById(R.id.a);
        pagerAdapter = new SlidViewPagerAdapter(getSupportFragmentManager(), tabList, viewPager, this);


        Bundle bundle = getIntent().getExtras();

        String tabString = bundle.getString("tabIndex");
        String vipBookString = bundle.getString("bookIndex");
        String secondTabString = bundle.getString("heytapIndex");
        // A missing or empty extra defaults to "0", so with no extras both tabs load index 0 and
        // the first tab opens.
        if (TextUtils.isEmpty(tabString)) {
            tabString = "0";
        }

        if (TextUtils.isEmpty(vipBookString)) {
            vipBookString = "0";
        }

        if (TextUtils.isEmpty(secondTabString)) {
            secondTabString = "0";
        }
        int vipTag = 0;
        HashMap<String, Object> paramsVipBook = new HashMap<>();

        // VIP state is read once, when the tabs are built. For example, a VIP user with bookIndex
        // "3" gets "?index=3&viptype=2" appended on the first tab.
        if (ServiceLocator.getService(LoginService.class).getLoginUser().isVip()) {
            vipTag = 2;
        }
        paramsVipBook.put(AppPaths.bookUrlKey, ReaderUrls.VIP_RIGHTS_URL + "?index=" + vipBookString  +  "&viptype=" + vipTag);
        TabInfo tb = new TabInfo(WebBrowserFragment.class, "", "书城特权", paramsVipBook);
        tabList.add(tb);


        HashMap<String, Object> paramsSecondTab = new HashMap<>();
        paramsSecondTab.put(AppPaths.bookUrlKey, ReaderUrls.VIP_RIGHTS_URL + "?index=" + secondTabString + "&viptype=" + vipTag);
        // vipTag is also passed as an int, which the fragment reads to choose its button label.
        paramsSecondTab.put("vipTag", vipTag);

        tb = new TabInfo(HeyTapVipRightsFragment.class, "", "乐享特权", paramsSecondTab);
        tabList.add(tb);

        // The list is complete before the strip and the adapter see it, and setCurrentItem runs
        // only after the adapter is set.
        switchContainer.setTabList(tabList);
        viewPager.setAdapter(pagerAdapter);
        switchContainer.setViewPager(viewPager);
        int tabInt = Integer.parseInt(tabString);
        viewPager.setCurrentItem(tabInt);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.b);
        initViewPager();
    }

    @Override
    public void onResume() {
        super.onResume();
        getReaderActionBar().setTitle("乐享书城会员特权");
    }

    @Override
    public void setTouched(boolean isTouched) {

    }
}
