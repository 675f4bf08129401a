/*
 * Hosts a two-tab container page for limited-free books, with one tab for books free now and one
 * for books free next, each backed by NativeFragmentForLimitFree. The tabs differ only in title
 * and the "limitFreeType" value in their argument map. onCreate adds a small label to the action
 * bar and resolves the title, which getTitleText and onResume then hand to the action bar. Tab
 * exposure is reported once during setup when the first tab is selected, then again on every page
 * selection through a ViewPager listener.
 */
package com.qq.reader.module.bookstore.qnative.activity;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.qq.reader.activity.BaseWebTabActivity;
import com.qq.reader.bookstore.R;
import com.qq.reader.common.monitor.v1.StatEventBuilder;
import com.qq.reader.common.utils.CommonUtility;
import com.qq.reader.common.utils.FontUtils;
import com.qq.reader.module.bookstore.qnative.fragment.NativeFragmentForLimitFree;
import com.qq.reader.module.bookstore.qweb.TabInfo;

import java.util.HashMap;

/**
 * 限时免费-容器页
 */
@Route(path = "/bookStoreV2/limitTwoLevel")
public class NativeLimitFreeTwoLevelActivity extends BaseWebTabActivity {

    /**
     * Action bar title, resolved in onCreate; it stays null if the activity has no intent.
     */
    public String title;

    /**
     * Always returns null; the page content comes from the native tab list built in initContent.
     */
    public String getWebUrl() {
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addBadgeView();
        // Without an intent the method returns before title is assigned, so getTitleText and
        // onResume see null.
        if (getIntent() == null) {
            return;
        }
        // Any non-null extra wins, even an empty string; the string resource is used only when the
        // extra is absent.
        if (getIntent().getStringExtra("LOCAL_STORE_IN_TITLE") != null) {
            title = getIntent().getStringExtra("LOCAL_STORE_IN_TITLE");
        } else {
            title = CommonUtility.getStringById(R.string.limitFreeDefaultTitle);
        }
    }

    @Override
    public String getTitleText() {
        return title;
    }

    @Override
    public void onResume() {
        super.onResume();
        getReaderActionBar().setTitle(title);
        getReaderActionBar().refresh();
    }

    /**
     * Creates a text label and attaches it only when the action bar container is a RelativeLayout;
     * otherwise the new TextView is simply dropped. The label is pinned to the container's top end
     * corner, 5dp down and 43dp in from the end, with 4dp by 1dp padding around 10dp white text.
     */
    public final void addBadgeView() {
        View rootView = findViewById(R.id.actionBarContainer);
        TextView badgeView = new TextView(this);
        // On Android 10 and later this keeps the system's forced dark mode from recoloring the
        // label's white text and tinted background.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            badgeView.setForceDarkAllowed(false);
        }
        if (!(rootView instanceof RelativeLayout)) {
            return;
        }
        RelativeLayout rlView = (RelativeLayout) rootView;
        // addView gives the label default parent params; the params set at the end replace them
        // with the corner placement.
        rlView.addView(badgeView);

        badgeView.setBackground(getResources().getDrawable(R.drawable.labelBackground));
        ColorStateList colorStateList = ColorStateList.valueOf(CommonUtility.getColorById(R.color.labelTint));
        badgeView.setBackgroundTintList(colorStateList);
        badgeView.setText(CommonUtility.getStringById(R.string.limitFreeBadgeText));
        badgeView.setTypeface(FontUtils.sansSerifTypeface);
        badgeView.setTextColor(Color.WHITE);
        badgeView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10f);
        badgeView.setPadding(CommonUtility.dip2px(4.0f), CommonUtility.dip2px(1.0f), CommonUtility.dip2px(4.0f), CommonUtility.dip2px(1.0f));
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, CommonUtility.dip2px(5.0f), CommonUtility.dip2px(43.0f), 0);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        params.addRule(RelativeLayout.ALIGN_PARENT_END);
        badgeView.setLayoutParams(params);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
        super.onPointerCaptureChanged(hasCapture);
    }

    /**
     * Position 0 reports the "current" tab name; every other position reports the "upcoming" tab
     * name.
     */
    public final void reportTabExposure(int position) {
        new StatEventBuilder.Builder("jingxuan")
                .setPageName("wholePage")
                .setModuleName("LimitFreePages")
                .setItemName(position == 0 ? CommonUtility.getStringById(R.string.limitFreeTabCurrent) : CommonUtility.getStringById(R.string.limitFreeTabUpcoming))
                .build().report();
    }

    @Override
    public void initContent(Bundle savedInstanceState) {
        // Builds exactly two tabs: index 0 is tagged TYPE_IN_FREE and index 1 is tagged
        // TYPE_NEXT_FREE.
        for (int i = 0; i < 2; i++) {
            HashMap<String, Object> data = new HashMap<>();
            data.put("URL_DATA_EXT", "mPushMsg");
            // This local title shadows the activity's title field and only names the tab.
            String title;
            String hasNew;
            if(i == 0){
                title = CommonUtility.getStringById(R.string.limitFreeTabCurrent);
                hasNew = "TYPE_IN_FREE";
            }else{
                title = CommonUtility.getStringById(R.string.limitFreeTabUpcoming);
                hasNew = "TYPE_NEXT_FREE";
            }
            // mSelectChannelPos is forwarded to both tabs only when it is positive; a missing or
            // zero extra adds nothing.
            if (getIntent().getIntExtra("mSelectChannelPos", 0) > 0) {
                data.put("mSelectChannelPos", getIntent().getIntExtra("mSelectChannelPos", 0));
            }
            data.put("limitFreeType", hasNew);
            TabInfo item = new TabInfo(NativeFragmentForLimitFree.class, title, title, data);
            tabInfos.add(i, item);
        }
        // Only the starting exposure of tab 0 is reported here; the listener below reports later
        // selections.
        if (selectedTab == 0) {
            reportTabExposure(selectedTab);
        }
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                reportTabExposure(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

}
