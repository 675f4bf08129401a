/*
 * Manages the reader's side drawer, which shows book info and switchable chapter, bookmark and
 * note lists. attach() must run first: it keeps the activity weakly, marks the argument bundle as
 * coming from the reader, inflates the drawer from a ViewStub and wires its views, tabs and drawer
 * listener. open() and hideDrawer() drive drawer and mask visibility, and the drawer listener
 * hides them again once closing finishes and posts handler messages on open and close. Tab
 * fragments are created lazily from the bundle and swapped by hide/show in one container, while
 * nightMode remembers the last applied theme so a configuration change restyles only on a real
 * switch.
 */
package com.qq.reader.module.readpage;

import extras.ExtraKeys;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.ad.route.ReaderJumpUtil;
import app.config7.ReaderConfig;
import app.settings.SettingsStore;

import com.coui.appcompat.tablayout.COUITabLayout;
import com.google.android.material.tabs.TabLayout;
import com.qq.reader.activity.ReaderBaseActivity;
import com.qq.reader.common.mark.Mark;
import com.qq.reader.common.utils.ChannelChecker;
import com.qq.reader.common.utils.CommonConfig;
import com.qq.reader.common.utils.CommonUtility;
import com.qq.reader.common.utils.ImmersiveUtil;
import com.qq.reader.common.utils.ImageLoader2;
import com.qq.reader.core.config.AppConstant;
import com.qq.reader.core.utils.SysDeviceUtils;
import com.qq.reader.fragment.BaseFragment;
import com.qq.reader.module.bookstore.qweb.fragment.ReaderPagerBookmarkFragment;
import com.qq.reader.module.bookstore.qweb.fragment.ReaderPagerChapterFragment;
import com.qq.reader.module.bookstore.qweb.fragment.ReaderPagerNoteFragment;
import com.qq.reader.talmero.R;
import com.qq.reader.talmero.utils.ReaderThemeUtils;
import com.qq.reader.view.ReaderDrawerLayout;
import com.qq.reader.widget.ReaderTabLayout;
import com.tencent.mars.xlog.Log;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class BookDirectoryController {

    /**
     * Null when the ViewStub was missing, already inflated or threw; most methods then return
     * without doing anything.
     */
    public ReaderDrawerLayout drawerLayout;
    /**
     * Held weakly so the controller does not keep the activity alive; most uses check get() for
     * null first.
     */
    public WeakReference<ReaderBaseActivity> activityRef;

    /**
     * Tags in tab-position order, so tabTags.get(i) names the fragment for tab i; initTabs
     * rebuilds it.
     */
    public final List<String> tabTags = new ArrayList<>();
    /**
     * Arguments for the tab fragments and the source of the Mark shown in the header; after attach
     * or update it carries KEY_FROM_READER set to true.
     */
    public Bundle bundle;

    /**
     * False until the first open(). It gates onConfigurationChanged and decides whether open()
     * reports the first-open statistic or refreshes the fragments.
     */
    public boolean dataLoaded = false;

    /**
     * Set by open() and reset in onDrawerClosed; isOpened() returns this flag rather than the
     * drawer's actual state.
     */
    public boolean openedFromMenu;

    /**
     * Taken from the header Mark in bindBookInfo; stays 0 when the bundle has no Mark, and is
     * passed with every statistics report.
     */
    public long bookId;

    public BaseFragment chapterFragment;
    public BaseFragment bookmarkFragment;
    public BaseFragment noteFragment;
    /**
     * The fragment now shown in the container, which selectTab hides before showing the next one.
     */
    public BaseFragment currentFragment;

    public View contentView;
    public View maskView;
    public View footerView;
    public View headerView;
    public ReaderTabLayout tabLayout;
    public View closeButton;

    /**
     * Theme flag recorded at the last open(), compared with ReaderThemeUtils.isNightTheme() to
     * detect a theme switch.
     */
    public boolean nightMode;

    /**
     * initDrawerViews removes this listener before adding it, so re-initialising never registers
     * it twice.
     */
    public final DrawerLayout.DrawerListener drawerListener = new DrawerLayout.DrawerListener() {

        @Override
        public void onDrawerSlide(@NonNull View drawerView, float slideOffset) {

        }

        @Override
        public void onDrawerOpened(@NonNull View drawerView) {
            // Reports on every completed open, in addition to the report open() makes the first
            // time.
            ReadPageStat.reportCatalogWholePage(bookId, isChapterReady());
            if (activityRef != null && activityRef.get() != null && activityRef.get().getHandler() != null) { // 打开目录发通知
                activityRef.get().getHandler().sendEmptyMessage(2022091901);
            }
        }

        @Override
        public void onDrawerClosed(@NonNull View drawerView) {
            // Once the close animation ends, both the mask and the drawer container are set to
            // GONE so neither stays over the page.
            if (drawerLayout != null) {
                maskView.setVisibility(View.GONE);
                drawerLayout.setVisibility(View.GONE);
            }
            openedFromMenu = false;
            if (activityRef != null && activityRef.get() != null && activityRef.get().getHandler() != null) {
                activityRef.get().getHandler().sendEmptyMessage(2022091902);
            }
        }

        @Override
        public void onDrawerStateChanged(int newState) {
            // State changes are ignored while the drawer is already hidden.
            if (drawerLayout == null || drawerLayout.getVisibility() == View.GONE) {
                return;
            }
            // When dragging settles with the drawer visible but not open at START, it is hidden
            // the same way as in onDrawerClosed.
            if (newState == DrawerLayout.STATE_IDLE && drawerLayout.getVisibility() == View.VISIBLE && !drawerLayout.isDrawerOpen(GravityCompat.START)) {
                maskView.setVisibility(View.GONE);
                drawerLayout.setVisibility(View.GONE);
            }
        }

    };

    public void attach(ReaderBaseActivity activity, Bundle data) {
        activityRef = new WeakReference<>(activity);
        bundle = data;
        // Writes into the caller's bundle object itself, so the caller also sees KEY_FROM_READER.
        bundle.putBoolean(ExtraKeys.KEY_FROM_READER, true);

        ViewStub viewStub = activity.findViewById(R.id.Vc);
        if (viewStub != null) {
            try {
                // A ViewStub has no parent once inflated, so inflation happens only on the first
                // attach with this layout.
                if (viewStub.getParent() != null) {
                    drawerLayout = (ReaderDrawerLayout)viewStub.inflate();
                }
            } catch (Exception e) {
                // On failure drawerLayout stays null and initDrawerViews below only looks up the
                // mask view.
                Log.d("ReaderBookDir", "view stub infalte err");
            }
        }

        initDrawerViews(activity);
    }

    public void onConfigurationChanged(Configuration newConfig) {
        if (!dataLoaded || drawerLayout == null) {
            return;
        }
        // Nothing is redone unless the theme flipped since the last open. For example, opening in
        // day, switching to night, then a configuration change restyles once and stores true.
        if (nightMode == ReaderThemeUtils.isNightTheme()) {
            return;
        }
        nightMode = ReaderThemeUtils.isNightTheme();
        applyTheme();
        refreshFragments();
    }

    public void release() {
        // Views are dropped first so later calls such as open() or applyTheme() return early.
        bundle = null;

        currentFragment = null;

        contentView = null;
        drawerLayout = null;
        headerView = null;
        tabLayout = null;

        // Fragments are removed only while the activity is reachable; commitAllowingStateLoss lets
        // the removal go through even after the activity saved its state.
        if (activityRef != null && activityRef.get() != null) {
            FragmentManager manager = activityRef.get().getSupportFragmentManager();
            if (chapterFragment != null) {
                manager.beginTransaction().remove(chapterFragment).commitAllowingStateLoss();
                chapterFragment = null;
            }
            if (bookmarkFragment != null) {
                manager.beginTransaction().remove(bookmarkFragment).commitAllowingStateLoss();
                bookmarkFragment = null;
            }
            if (noteFragment != null) {
                manager.beginTransaction().remove(noteFragment).commitAllowingStateLoss();
                noteFragment = null;
            }
            activityRef.clear();
        }
    }

    public void open(boolean usedMenu) {
        if (drawerLayout == null) {
            return;
        }
        if (!dataLoaded) {
            dataLoaded = true;
            ReadPageStat.reportCatalogWholePage(bookId, isChapterReady());
            if (activityRef != null && activityRef.get() != null && activityRef.get().getHandler() != null) {
                // The first open also posts the open message 100 ms later, besides the one
                // onDrawerOpened sends.
                activityRef.get().getHandler().sendEmptyMessageDelayed(2022091901, 100L);
            }
        } else {
            // Later opens reload the already added fragments so they reflect the bundle's current
            // position and data.
            refreshFragments();
        }
        openedFromMenu = usedMenu;
        maskView.setVisibility(View.VISIBLE);
        drawerLayout.openDrawer(GravityCompat.START);
        drawerLayout.setVisibility(View.VISIBLE);

        // The theme is applied first and then recorded, so onConfigurationChanged compares against
        // the style actually on screen.
        applyTheme();
        nightMode = ReaderThemeUtils.isNightTheme();
    }

    /**
     * Only the bundle reference changes; fragments already created are not rebuilt, but
     * refreshFragments reads its position values from the new bundle.
     */
    public void update(Bundle data) {
        if (data == null) {
            return;
        }
        bundle = data;
        bundle.putBoolean(ExtraKeys.KEY_FROM_READER, true);
    }

    public void hideDrawer() {
        if (drawerLayout == null) {
            return;
        }
        // An open drawer is animated closed and the listener hides it afterwards; a visible drawer
        // that is not open is hidden at once.
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            if (drawerLayout.getVisibility() == View.VISIBLE) {
                maskView.setVisibility(View.GONE);
                drawerLayout.setVisibility(View.GONE);
            }
        }
    }

    public boolean isOpened() {
        return openedFromMenu;
    }

    public boolean isDrawerOpen2() {
        return drawerLayout != null && drawerLayout.isDrawerOpen(GravityCompat.START);
    }

    /**
     * Returns true only when the drawer was open and a close was started.
     */
    public boolean closeIfOpen() {
        if (isDrawerOpen2()) {
            hideDrawer();
            return true;
        }
        return false;
    }

    public final void initDrawerViews(ReaderBaseActivity activity) {
        // The mask is first looked up in the activity so it exists even without a drawer, then
        // replaced by the drawer's own mask view once the drawer is inflated.
        if (maskView == null) {
            maskView = activity.findViewById(R.id.f7);
        }
        if (drawerLayout == null) {
            return;
        }
        maskView = drawerLayout.findViewById(R.id.f7);
        contentView = drawerLayout.findViewById(R.id.M0);
        headerView = contentView.findViewById(R.id.g7);
        footerView = contentView.findViewById(R.id.Oc);
        // Screens up to 360dp wide give the content the screen width minus 48dp. For example, at 3
        // px per dp a 1080 px screen gets 1080 - 144 = 936 px.
        if (AppConstant.screenWidth <= CommonUtility.dip2px(360f)) {
            contentView.getLayoutParams().width = AppConstant.screenWidth - CommonUtility.dip2px(48f);
        }
        bindBookInfo();
        initTabs();
        drawerLayout.removeDrawerListener(drawerListener);
        drawerLayout.addDrawerListener(drawerListener);
    }

    public final void bindBookInfo() {
        // Without a Mark in the bundle the header stays unbound, bookId stays 0 and the close
        // button gets no click handler.
        if (bundle == null || !bundle.containsKey(ExtraKeys.KEY_MARK)) {
            return;
        }

        Mark mark = bundle.getParcelable(ExtraKeys.KEY_MARK);
        if (mark == null) {
            return;
        }
        bookId = mark.getBookId();
        ((TextView)headerView.findViewById(R.id.v2)).setText(mark.getBookName());
        ((TextView)headerView.findViewById(R.id.s2)).setText(mark.getType() == 1 ? "佚名" : mark.getAuthor());
        closeButton = drawerLayout.findViewById(R.id.x2);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideDrawer();
            }
        });

        ImageView cover = headerView.findViewById(R.id.t2);

        // Type 1 books get a fixed cover and the short name, and this early return leaves the
        // header without a click handler.
        if (mark.getType() == 1) {
            headerView.findViewById(R.id.u3).setVisibility(View.GONE);
            cover.setImageResource((R.drawable.z));
            ((TextView)headerView.findViewById(R.id.Cb)).setText(mark.getBookShortName());
            return;
        }

        // Restricted channels load the cover from the Mark's cover path instead of its image URI
        // and also hide one header view.
        String coverUrl = ChannelChecker.isRestrictedChannel() ? mark.getCoverPath() : mark.getImageURI();
        ImageLoader2.loadImage(contentView.getContext(), coverUrl, cover);
        if (ChannelChecker.isRestrictedChannel()) {
            headerView.findViewById(R.id.u3).setVisibility(View.GONE);
        }
        headerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (activityRef == null || activityRef.get() == null || mark == null) {
                    return;
                }
                // Opening book details is skipped when SettingsStore.getTeenagerMode() returns 1
                // or on a restricted channel, so the click then does nothing.
                boolean isStopSomeFunIn613 = SettingsStore.getTeenagerMode() == 1;
                if (isStopSomeFunIn613) {
                    return;
                }
                if (ChannelChecker.isRestrictedChannel()) {
                    return;
                }
                ReaderJumpUtil.openBookDetail(activityRef.get(), String.valueOf(mark.getBookId()), "", null, null, false);
                ReadPageStat.reportCatalogFromBookInfo(bookId, isChapterReady());
            }
        });
    }

    public final boolean isChapterReady() {
        // False until the chapter fragment exists; the cast relies on getFragmentByTag creating
        // this field as a ReaderPagerChapterFragment.
        if (chapterFragment == null) {
            return false;
        }
        return ((ReaderPagerChapterFragment)chapterFragment).isChapterListReady();
    }

    public final void initTabs() {
        tabLayout = contentView.findViewById(R.id.w2);
        tabLayout.removeAllTabs();
        tabTags.clear();
        // The chapter tab is always first, at index 0.
        tabTags.add("tag_dir_chapter");
        TabLayout.Tab tab = tabLayout.newTab();
        tab.setText(CommonUtility.getStringById(R.string.h1));
        tab.setTag("tag_dir_chapter");
        tabLayout.addTab(tab);

        boolean isStopSomeFunIn613 = SettingsStore.getTeenagerMode() == 1;
        // Bookmark and note tabs, at indices 1 and 2, exist only when
        // SettingsStore.getTeenagerMode() is not 1.
        if (!isStopSomeFunIn613) {
            tabTags.add("tag_dir_bookmark");
            tabTags.add("tag_dir_note");
            tab = tabLayout.newTab();
            tab.setText(CommonUtility.getStringById(R.string.N));
            tab.setTag("tag_dir_bookmark");
            tabLayout.addTab(tab);
            tab = tabLayout.newTab();
            tab.setText(CommonUtility.getStringById(R.string.y0));
            tab.setTag("tag_dir_note");
            tabLayout.addTab(tab);
        }

        // Shows the chapter fragment directly; this runs before the listener below is attached.
        selectTab(0);
        // Clears listeners left by an earlier initTabs so a selection is not handled twice.
        tabLayout.clearOnTabSelectedListeners();

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (tab == null) {
                    return;
                }
                tab.select();
                // The tab position indexes tabTags, which was filled in the same order as the
                // tabs.
                selectTab(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    public final void selectTab(int index) {
        // The activity is taken from the tab layout's context, which must be a ReaderBaseActivity;
        // on the early returns below the transaction is simply never committed.
        FragmentTransaction transaction = ((ReaderBaseActivity)tabLayout.getContext()).getSupportFragmentManager().beginTransaction();
        // index must be non-negative. An index past the last tag, such as 1 when only the chapter
        // tab exists, is ignored.
        if (tabTags == null || index >= tabTags.size()) {
            return;
        }
        String tag = tabTags.get(index);
        BaseFragment fg = getFragmentByTag(tag);
        if (fg == null) {
            return;
        }

        if (currentFragment != null) {
            transaction.hide(currentFragment);
        }
        // Each fragment is added once under its tag and afterwards only shown or hidden, so it
        // stays alive between tab switches.
        if (fg.isAdded()) {
            transaction.show(fg);
        } else {
            transaction.add(R.id.u2, fg, tag);
        }
        transaction.commitAllowingStateLoss();
        currentFragment = fg;
    }

    public final BaseFragment getFragmentByTag(String tag) {
        // Creates each fragment from the bundle current at first use and caches it in its field;
        // unknown tags yield null, which selectTab ignores.
        switch (tag) {
            case "tag_dir_chapter":
                if (chapterFragment == null) {
                    chapterFragment = ReaderPagerChapterFragment.newInstance(bundle);
                }
                return chapterFragment;
            case "tag_dir_bookmark":
                if (bookmarkFragment == null) {
                    bookmarkFragment = ReaderPagerBookmarkFragment.newInstance(bundle);
                }
                return bookmarkFragment;
            case "tag_dir_note":
                if (noteFragment == null) {
                    noteFragment = ReaderPagerNoteFragment.newInstance(bundle);
                }
                return noteFragment;
            default:
                return null;
        }
    }

    public final void refreshFragments() {
        // Only added fragments are refreshed. The chapter list is reloaded, then positioned using
        // the bundle's resultMarkP value (default -1) and the chapter id of its resultOnlinetag
        // Mark (-1 when absent).
        if (chapterFragment != null && chapterFragment.isAdded()) {
            long scrollPos = bundle.getLong("resultMarkP", -1L);
            Mark recent = bundle.getParcelable("resultOnlinetag");
            int chapterId = recent != null ? recent.getCurChapterId() : -1;
            ((ReaderPagerChapterFragment) chapterFragment).reloadChapters();
            ((ReaderPagerChapterFragment) chapterFragment).locateChapter(chapterId, scrollPos);
        }
        if (bookmarkFragment != null && bookmarkFragment.isAdded()) {
            ((ReaderPagerBookmarkFragment)bookmarkFragment).refreshBookmarks();
        }
        if (noteFragment != null && noteFragment.isAdded()) {
            ((ReaderPagerNoteFragment)noteFragment).refreshNotes();
        }
    }

    public final void applyTheme() {
        if (contentView == null) {
            return;
        }
        updateFooterHeight();

        View header = contentView.findViewById(R.id.M0);
        View container = contentView.findViewById(R.id.u2);
        View tabContainer = (ReaderTabLayout)contentView.findViewById(R.id.w2);
        TextView nameText = contentView.findViewById(R.id.v2);
        TextView shortNameText = contentView.findViewById(R.id.Cb);
        TextView authorText = contentView.findViewById(R.id.s2);
        ImageView coverImage = contentView.findViewById(R.id.O4);
        int bgColor = ReaderThemeUtils.getBackgroundColor(contentView.getContext());
        int divideColor = ReaderThemeUtils.getDividerColor();

        // Night and day use separate text colors and cover drawables, and setTabTextColors takes
        // the normal color first, then the selected one.
        if (ReaderThemeUtils.isNightTheme()) {
            nameText.setTextColor(CommonUtility.getColorById(R.color.D0));
            shortNameText.setTextColor(CommonUtility.getColorById(R.color.D0));
            authorText.setTextColor(CommonUtility.getColorById(R.color.F0));
            coverImage.setImageResource(R.drawable.r0);
            tabLayout.setTabTextColors(CommonUtility.getColorById(R.color.F0), CommonUtility.getColorById(R.color.D0));
        } else {
            nameText.setTextColor(CommonUtility.getColorById(R.color.C0));
            shortNameText.setTextColor(CommonUtility.getColorById(R.color.C0));
            authorText.setTextColor(CommonUtility.getColorById(R.color.E0));
            coverImage.setImageResource(R.drawable.q0);
            tabLayout.setTabTextColors(CommonUtility.getColorById(R.color.E0), CommonUtility.getColorById(R.color.C0));
        }

        // The header and tab strip take the theme background, while the fragment container takes
        // the divider color.
        header.setBackgroundColor(bgColor);
        tabContainer.setBackgroundColor(bgColor);
        container.setBackgroundColor(divideColor);
        contentView.invalidate();
    }

    public final void updateFooterHeight() {
        if (drawerLayout == null) {
            return;
        }
        // Height is 0 only in full-screen reading on a device without a notch; full screen with a
        // notch, or no full screen, gets the status bar height.
        int height = CommonConfig.getReadFullScreen() && (!CommonConfig.getReadFullScreen() || !ImmersiveUtil.hasNotch(activityRef.get())) ? 0 : SysDeviceUtils.getStatusBarHeight(activityRef.get());
        if (footerView != null && footerView.getLayoutParams() != null) {
            footerView.getLayoutParams().height = height;
        }
    }

}
