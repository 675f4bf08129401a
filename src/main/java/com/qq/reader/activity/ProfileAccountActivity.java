/*
 * Account screen, reached by route, built on the web tab activity. initContent adds one tab that
 * shows "account.html" in a WebBrowserFragment and sets the title bar height. onCreate styles the
 * tab strip and then hides it, and onResume refreshes the action bar.
 */
package com.qq.reader.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.qq.reader.module.bookstore.qweb.TabInfo;
import com.qq.reader.profilemodule.R;

import java.util.HashMap;

@Route(path = "/profilemodule/account")
public class ProfileAccountActivity extends BaseWebTabActivity {

    @Override
    public void initContent(Bundle savedInstanceState) {
        HashMap<String, Object> bundle = new HashMap<>();
        // The "book_url" entry tells the tab's fragment which page to load.
        bundle.put("book_url", "account.html"); // 增加参数
        TabInfo preferenceInfo = new TabInfo(WebBrowserFragment.class, "", "", bundle);
        tabInfos.add(preferenceInfo);
        // The height is set only when the bar already has layout params; otherwise it keeps its
        // default size.
        if(super.tabTitleBar.getLayoutParams() != null){
            ViewGroup.LayoutParams params = super.tabTitleBar.getLayoutParams();
            params.height = getResources().getDimensionPixelOffset(R.dimen.profile_account_header_height);
            super.tabTitleBar.setLayoutParams(params);
        }

        tabLayout.setIndicatorBottomPadding(0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tabLayout.setIndicatorColorResource(R.color.tab_indicator_color);
        tabLayout.setIndicatorHeight(getResources().getDimensionPixelOffset(R.dimen.tab_indicator_height));
        // With a single tab the strip is hidden, but the indicator styling above still applies if
        // it is shown again.
        tabLayout.setVisibility(View.GONE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The refresh runs on every resume, including the first one after onCreate.
        getReaderActionBar().refresh();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_profile_account;
    }

    @Override
    public String getTitleText() {
        return getString(R.string.profile_account_title);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
