/*
 * Shows a book's contents tabs for the book passed in the launching intent's "resultBook" extra.
 * The chapters tab is always present; bookmarks and notes are added only outside teenager mode.
 * onCreate reads the extras before the base setup and finishes the screen if there is no book. The
 * same extras bundle is passed to every tab fragment. Selecting the bookmark or note page sends a
 * stat event tagged with the book's net id. On resume the action bar is refreshed and landscape
 * gets its own window style.
 */
package com.qq.reader.activity;

import app.settings.SettingsStore;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.facade.annotation.Route;
import app.config7.ReaderConfig;
import com.qq.reader.common.monitor.RdmServiceHelper;
import com.qq.reader.common.utils.ChannelChecker;
import com.qq.reader.common.utils.CommonConfig;
import com.qq.reader.common.utils.CommonUtility;
import com.qq.reader.common.utils.NightModeUtils;
import com.qq.reader.module.bookstore.qweb.TabInfo;
import com.qq.reader.module.bookstore.qweb.fragment.ReaderPagerBookmarkFragment;
import com.qq.reader.module.bookstore.qweb.fragment.ReaderPagerChapterFragment;
import com.qq.reader.module.bookstore.qweb.fragment.ReaderPagerNoteFragment;
import com.qq.reader.talmero.R;
import com.qq.reader.talmero.moudle.readpage.TabViewBookInfo;

import java.util.HashMap;

@Route(path = "/readerengine/contentnots")
public class NewChapterViewActivity extends AbsReadBaseTabActivity implements ViewPager.OnPageChangeListener {
    /**
     * The intent's full extras bundle, passed unchanged to each tab fragment.
     */
    public Bundle bookExtras;
    /**
     * Stays null when the extra is missing, in which case onCreate finishes the activity.
     */
    public TabViewBookInfo bookInfo;

    @Override
    public String getTitleText() {
        // With no book the title is an empty string.
        TabViewBookInfo tabViewBookInfo = this.bookInfo;
        if (tabViewBookInfo != null) {
            return tabViewBookInfo.getBookName();
        }
        return "";
    }

    @Override
    public int getImmerseMode() {
        if (ChannelChecker.isHonorOrHuawei()) {
            return 0;
        }
        return super.getImmerseMode();
    }

    @Override
    public void setupTabs(Bundle bundle) {
        // The chapters tab always sits at index 0. Bookmarks and notes fill indexes 1 and 2 only
        // when teenager mode is not 1, so teenager mode shows a single tab.
        this.mTabInfos.add(0, new TabInfo(ReaderPagerChapterFragment.newInstance(this.bookExtras), null, CommonUtility.getString(R.string.tab_chapter), null));
        boolean teenagerMode = SettingsStore.getTeenagerMode() == 1;
        if (!teenagerMode) {
            this.mTabInfos.add(1, new TabInfo(ReaderPagerBookmarkFragment.newInstance(this.bookExtras), null, CommonUtility.getString(R.string.tab_bookmark), null));
            this.mTabInfos.add(2, new TabInfo(ReaderPagerNoteFragment.newInstance(this.bookExtras), null, CommonUtility.getString(R.string.tab_note), null));
        }
        // The dark colors apply only on Honor or Huawei, with app night mode on and system night
        // mode off. When the system itself is in night mode, the normal theme is used.
        if (ChannelChecker.isHonorOrHuawei() && !NightModeUtils.isSystemNightMode() && CommonConfig.isNightMode) {
            View tabLayout = this.mTabLayout;
            Resources resources = getResources();
            int backgroundColor = R.color.night_background;
            tabLayout.setBackgroundColor(resources.getColor(backgroundColor));
            getReaderActionBar().setBackgroundResource(backgroundColor);
            getReaderActionBar().setBackIconRes(R.drawable.ic_back_night);
            getReaderActionBar().setTitleColor(getResources().getColor(R.color.night_text));
            this.mTabLayout.setTextColor(getResources().getColor(R.color.night_text));
            this.mTabLayout.setDividerColor(getResources().getColor(R.color.night_divider));
            // A value of 0 clears every system-UI flag set through this call, such as light
            // status-bar icons.
            getWindow().getDecorView().setSystemUiVisibility(0);
            getWindow().setNavigationBarColor(ReaderConfig.accentColor);
            ((ImageView) findViewById(R.id.top_divider)).setBackgroundColor(getResources().getColor(backgroundColor));
        }
        this.mTabLayout.setTabs(this.mTabInfos, 2);
        // On Oppo this activity listens to the ViewPager directly. On other channels it registers
        // through the tab layout instead, and both routes lead to onPageSelected.
        if (ChannelChecker.isOppo()) {
            mViewPager.addOnPageChangeListener(this);
        } else {
            this.mTabLayout.addPageListener(this);
        }
    }

    public final void applyLandscapeWindowStyle() {
        // Orientation 2 is Configuration.ORIENTATION_LANDSCAPE, so portrait keeps the default
        // background.
        if (getResources().getConfiguration().orientation == 2) {
            getWindow().getDecorView().setBackgroundColor(getResources().getColor(R.color.landscape_background));
            // The cutout mode is set only on API 28 and above, where display-cutout modes exist.
            if (Build.VERSION.SDK_INT >= 28) {
                compat.WindowCompat2.setCutoutMode(getWindow().getAttributes(), 1);
            }
        }
    }

    public void reportEvent(String str) {
        // Nothing is sent for an empty event id or a missing book. For example, position 0 maps to
        // "", so the chapters tab reports nothing.
        if (!TextUtils.isEmpty(str) && this.bookInfo != null) {
            HashMap<String, String> hashMap = new HashMap<>();
            // The book's net id is sent as a string under the key "bid".
            hashMap.put("bid", String.valueOf(this.bookInfo.getBookNetId()));
            RdmServiceHelper.stat(str, hashMap);
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        Intent intent = getIntent();
        this.bookExtras = intent.getExtras();
        Bundle extras = this.bookExtras;
        if (extras != null) {
            this.bookInfo = (TabViewBookInfo) extras.getSerializable("resultBook");
        }
        // The extras are read before super.onCreate, so bookExtras and bookInfo are already set if
        // the base setup calls setupTabs or getTitleText.
        super.onCreate(bundle);
        if (this.bookInfo == null) {
            // finish runs after the base onCreate, so the base setup has completed even for a
            // screen that closes straight away.
            finish();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        String eventId;
        // Position 1 (bookmarks) gives event_XB020, position 2 (notes) gives event_XB021, and any
        // other position gives an empty id, which reportEvent ignores.
        if (position == 1) {
            eventId = "event_XB020";
        } else if (position != 2) {
            eventId = "";
        } else {
            eventId = "event_XB021";
        }
        reportEvent(eventId);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The action bar is refreshed first, then the landscape style is applied again, since
        // orientation may have changed while the screen was paused.
        getReaderActionBar().refresh();
        applyLandscapeWindowStyle();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_new_chapter_view;
    }
}
