/*
 * Shows a tabbed page reached by router path, set up from an "info" bundle in the launching
 * intent. onCreate reads the title, starting tab index and tab list before calling the base
 * activity's onCreate, then sets the action bar title and selects the starting page.
 */
package com.qq.reader.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.qq.reader.profilemodule.R;
import com.qq.reader.widget.ReaderActionBar;

import java.util.ArrayList;

@Route(path = "/profilemodule/level")
public class ProfileLevelActivity extends BaseWebTabActivity {
    public String title;
    public int selectedIndex = 0;

    @Override
    public void initContent(Bundle savedInstanceState) {
        tabLayout.setIndicatorBottomPadding(0);
        tabLayout.setTextSize(16);
        tabDivider.setVisibility(View.VISIBLE);
        tabLayout.setTabs(tabInfos, 2);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) tabLayout.getLayoutParams();
        tabLayout.setLayoutParams(params);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_multiple_tab_with_page_info;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Bundle jumpExtraBundle = null;
        try {
            // Any failure here leaves the bundle null, so title stays null, selectedIndex stays 0
            // and tabInfos keeps its inherited value.
            jumpExtraBundle = getIntent().getBundleExtra("info");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (jumpExtraBundle != null) {
            title = jumpExtraBundle.getString("title");
            // Bundle.getInt yields 0 when "select" is absent, so the first tab is chosen.
            selectedIndex = jumpExtraBundle.getInt("select");
            tabInfos = (ArrayList) jumpExtraBundle.getSerializable("tablist");
        }
        // The values above are read first so they are set before base-class creation runs.
        super.onCreate(savedInstanceState);
        updateActionBarTitle();

        viewPager.setCurrentItem(selectedIndex);

    }

    public final void updateActionBarTitle() {
        ReaderActionBar readerActionBar = getReaderActionBar();
        // A null or empty title leaves the action bar title unchanged.
        if (readerActionBar != null && !TextUtils.isEmpty(title)) {
            readerActionBar.setTitle(title);
        }
    }

    @Override
    public String getTitleText() {
        return title;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onContentChanged() {

    }
}
