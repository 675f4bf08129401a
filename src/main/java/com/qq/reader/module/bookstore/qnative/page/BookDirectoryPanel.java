/*
 * Runs a book catalog drawer inside a reader activity. `attach` keeps a weak reference to the
 * activity and the arguments, inflates the drawer from a view stub if it is still in the layout,
 * and then calls `setupDrawer`. `setupDrawer` finds the panel views, fills the header from the
 * `Mark` in the arguments, adds the catalog fragment and registers the drawer listener.
 * `openDirectory` shows and opens the drawer and reloads the fragment. Once the drawer finishes
 * closing, the listener sets the whole layout to GONE. After `release` the view fields are null,
 * so open, close and back-press handling all return early.
 */
package com.qq.reader.module.bookstore.qnative.page;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.qq.reader.TalmeRoService;
import com.qq.reader.ServiceLocator;
import com.qq.reader.activity.ReaderBaseActivity;
import com.qq.reader.bookstore.R;
import com.qq.reader.common.mark.Mark;
import com.qq.reader.common.monitor.v1.StatEventBuilder;
import com.qq.reader.common.utils.CommonUtility;
import com.qq.reader.common.utils.ImageLoader2;
import com.qq.reader.core.config.AppConstant;
import com.qq.reader.fragment.BaseFragment;
import com.qq.reader.view.ReaderDrawerLayout;
import com.tencent.mars.xlog.Log;

import java.lang.ref.WeakReference;

public class BookDirectoryPanel {
    public WeakReference<ReaderBaseActivity> activityRef;
    public ReaderDrawerLayout drawerLayout;
    public View panelView;
    public View contentView;
    public Bundle args;
    public BaseFragment bookDirFragment;
    public long bookId;

    /**
     * Reacts to drawer events. On open it adds the fullscreen flag and reports a stat event. On
     * close, or when the drawer settles while not open, it hides the layout so the closed drawer
     * no longer stays visible over the activity.
     */
    public final DrawerLayout.DrawerListener drawerListener = new DrawerLayout.DrawerListener() {
        @Override
        public void onDrawerSlide(@NonNull View drawerView, float slideOffset) {
        }

        @Override
        public void onDrawerOpened(@NonNull View drawerView) {
            if (drawerLayout != null) {
                // Hide status bar
                drawerLayout.setSystemUiVisibility(
                        drawerLayout.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_FULLSCREEN);
            }

            // Reports `bookId` as set by `fillBookInfo`; if no `Mark` was found, the reported id
            // is 0.
            reportCatalogEvent();
        }

        @Override
        public void onDrawerClosed(@NonNull View drawerView) {
            if (drawerLayout != null) {
                // `openDirectory` sets the layout back to VISIBLE, so hiding it here is undone on
                // the next open.
                drawerLayout.setVisibility(View.GONE);
            }
        }

        @Override
        public void onDrawerStateChanged(int newState) {
            // Once the layout is already hidden, later state changes need no further work.
            if (drawerLayout == null || drawerLayout.getVisibility() == View.GONE) {
                return;
            }

            // The state change to IDLE happens when the drawer is closed or opened.
            // If it's open, we don't do anything as the opening process is already
            // handled in onDrawerOpened.
            if (newState == DrawerLayout.STATE_IDLE) {
                // If the drawer is now fully visible and not sliding, but it's also not
                // considered "open", it means the user has finished closing it.
                if (drawerLayout.getVisibility() == View.VISIBLE &&
                        !drawerLayout.isDrawerOpen(Gravity.START)) {

                    // Backs up `onDrawerClosed`: whenever the drawer reaches the idle state while
                    // not open, the layout is hidden.
                    drawerLayout.setVisibility(View.GONE);
                }
            }
        }
    };

    /**
     * Must run before any other method, because it is the only path here that sets `activityRef`
     * and `args`.
     */
    public void attach(@NonNull ReaderBaseActivity activity, Bundle args) {
        this.activityRef = new WeakReference<>(activity);
        this.args = args;

        // Inflate the ViewStub here
        ViewStub stub = activity.findViewById(R.id.um);
        if (stub != null) {
            try {
                // An inflated `ViewStub` is removed from its parent, so a second `attach` skips
                // inflation and `setupDrawer` looks the drawer up by id instead.
                if (stub.getParent() != null) {
                    drawerLayout = (ReaderDrawerLayout) stub.inflate();
                }
            } catch (Exception e) {
                // A failure is only logged; `drawerLayout` stays null and `setupDrawer` tries its
                // own lookup.
                Log.d("ReaderBookDir", "view stub infalte err");
            }
        }
        setupDrawer(activity);
    }


    /**
     * Needs `drawerLayout` to be non-null. The fragment is created once and then reused. It is
     * added to its container only while it is not yet added, so running setup again does not stack
     * copies.
     */
    public final void initFragment(@NonNull ReaderBaseActivity activity) {
        View dirClose = drawerLayout.findViewById(R.id.E6);
        dirClose.setOnClickListener(v -> closeDirectory());

        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        if (bookDirFragment == null) {
            TalmeRoService engineService = ServiceLocator.getService(TalmeRoService.class);
            // If the service returns null, no fragment is added and `refreshFragment` does
            // nothing.
            bookDirFragment = engineService.getOnlineChapterFragment(args);
        }
        if (bookDirFragment != null && !bookDirFragment.isAdded()) {
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.add(R.id.C6, bookDirFragment, "tag_book_dir");
            // Allowing state loss stops the commit from throwing when it happens after the
            // activity has saved its state.
            fragmentTransaction.commitAllowingStateLoss();
        }
    }

    public final void setupDrawer(@NonNull ReaderBaseActivity activity) {
        if (drawerLayout == null) {
            drawerLayout = activity.findViewById(R.id.P5);
        }
        if (drawerLayout == null) {
            // With no drawer found, nothing else is set up, and every later open or close call
            // returns early.
            return;
        }
        panelView = drawerLayout.findViewById(R.id.Gb);
        contentView = panelView.findViewById(R.id.Qe);

        // Narrow screens leave a margin beside the panel. For example, if `dip2px(360)` gives 720
        // and `dip2px(48)` gives 96, a 720-pixel-wide screen gets a 624-pixel panel.
        if (AppConstant.screenWidth <= CommonUtility.dip2px(360)) {
            panelView.getLayoutParams().width = AppConstant.screenWidth - CommonUtility.dip2px(48);
        }

        // Runs after `panelView` and `contentView` are set, because `fillBookInfo` dereferences
        // both.
        fillBookInfo();
        initFragment(activity);

        // Removing the listener before adding it keeps a single registration when setup runs more
        // than once.
        drawerLayout.removeDrawerListener(drawerListener);
        drawerLayout.addDrawerListener(drawerListener);

        View dirClose = drawerLayout.findViewById(R.id.E6);
        dirClose.setOnClickListener(v -> closeDirectory());
    }

    /**
     * If the arguments or the `Mark` are missing, the header stays empty and `bookId` keeps its
     * previous value.
     */
    public final void fillBookInfo() {
        if (args == null) {
            return;
        }

        Mark mark = args.getParcelable("resultOnlinetag");
        if (mark == null) {
            return;
        }
        this.bookId = mark.getBookId();
        // Update UI with book info
        ImageView bookCover = contentView.findViewById(R.id.B6);
        ImageLoader2.loadImage(panelView.getContext(), mark.getImageURI(), bookCover);

        TextView bookName = contentView.findViewById(R.id.D6);
        bookName.setText(mark.getBookName());

        TextView bookAuthor = contentView.findViewById(R.id.A6);
        // Books of type 1 show a fixed text in place of the author.
        bookAuthor.setText(mark.getType() == 1 ? "佚名" : mark.getAuthor());
    }

    /**
     * The view fields are cleared before the activity check, so the panel is disabled even when
     * the activity is already gone. The fragment is removed only while the activity is still
     * reachable.
     */
    public void release() {
        args = null;
        panelView = null;
        drawerLayout = null;
        contentView = null;
        if (activityRef == null || activityRef.get() == null) {
            return;
        }

        FragmentManager fm = activityRef.get().getSupportFragmentManager();
        if (bookDirFragment != null) {
            fm.beginTransaction().remove(bookDirFragment).commitAllowingStateLoss();
            bookDirFragment = null;
        }
        activityRef.clear();
    }

    /**
     * 书籍目录打开状态
     */
    public boolean opened = false;

    /**
     * `openDrawer` runs before the layout is made visible, and the fragment reloads its data on
     * every open.
     */
    public void openDirectory() {
        if (drawerLayout == null) {
            return;
        }
        if (!opened) {
            opened = true;
        }
        drawerLayout.openDrawer(Gravity.START);
        drawerLayout.setVisibility(View.VISIBLE);

        refreshFragment();
    }

    /**
     * 处理返回键事件，返回true表示已经消费了事件，false表示事件未被消费
     */
    public boolean handleBackPress() {
        // The back key is consumed only when the drawer is open; a drawer that is visible but
        // closed lets it pass.
        if (isDirectoryOpen()) {
            closeDirectory();
            return true;
        }
        return false;
    }


    public final void reportCatalogEvent() {
        new StatEventBuilder("DetailPage")
                .setColumn("catalog")
                .setDataType("wholePage")
                .setDataId(String.valueOf(bookId)).build().report();
    }

    /**
     * Reloads only a fragment that is attached, so calling this before `initFragment` has added
     * one does nothing.
     */
    public final void refreshFragment() {
        if (bookDirFragment != null && bookDirFragment.isAdded()) {
            TalmeRoService engineService = ServiceLocator.getService(TalmeRoService.class);
            engineService.reRetchDataAndShow(bookDirFragment);
        }
    }

    public boolean isDirectoryOpen() {
        return drawerLayout != null && drawerLayout.isDrawerOpen(Gravity.START);
    }

    /**
     * An open drawer is animated shut, and the listener then hides the layout. A layout that is
     * visible while the drawer is already closed is hidden right away.
     */
    public void closeDirectory() {
        if (drawerLayout == null) {
            return;
        }
        if (drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawer(Gravity.START);
        } else if (drawerLayout.getVisibility() == View.VISIBLE) {
            drawerLayout.setVisibility(View.GONE);
        }
    }
}
