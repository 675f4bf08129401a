/*
 * Switches a COUI toolbar between a normal layout and a special layout, with the details chosen by
 * modeType (1 to 4). enterSpecialMode and resetState set the inSpecialMode flag and start a fade
 * of the toolbar to transparent and back. The layout change in applyModeState runs only when the
 * fade-out ends, so it happens while the toolbar is invisible. The ModeCallback supplies title
 * handling and is told about each switch. updateMode compares the theme mode cached by
 * readCurrentMode with the current one from ThemeModeHelper and acts only when they differ.
 */
package com.qq.reader.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.core.view.animation.PathInterpolatorCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.coui.appcompat.tablayout.COUITabLayout;
import com.coui.appcompat.toolbar.COUIToolbar;
import com.qq.reader.widget.BpBottomNavigationView;

import theme.ThemeModeHelper;

public class ToolbarModeSwitcher {

    /**
     * Cubic Bézier easing curves, each given as the control points x1, y1, x2, y2 of a curve
     * running from (0,0) to (1,1).
     */
    public static final Interpolator INTERPOLATOR_EASE_IN_OUT = PathInterpolatorCompat.create(0.33f, 0.f, 0.67f, 1.f);
    public static final Interpolator INTERPOLATOR_EASE_IN = PathInterpolatorCompat.create(0.33f, 0.f, 0.83f, 0.83f);
    public static final Interpolator INTERPOLATOR_EASE_OUT = PathInterpolatorCompat.create(0.17f, 0.17f, 0.67f, 1.f);

    public Context context;
    public RecyclerView.Adapter adapter;
    public LinearLayoutManager layoutManager;
    public RecyclerView recyclerView;
    public COUITabLayout tabLayout;
    public TextView titleView;
    public String titleText;
    public BpBottomNavigationView bottomNavigation;
    public COUIToolbar toolbar;
    public ActionBar actionBar;
    public int modeType = 0;
    public ModeCallback callback;

    /**
     * Alpha that both fades reach at their midpoint; 0 makes the view fully transparent before it
     * fades back to 1.
     */
    public final float startAlpha = 0;
    /**
     * Theme mode last cached by readCurrentMode. It stays 0 until that runs, so the first
     * updateMode call re-reads it whenever the current theme mode is not 0.
     */
    public int currentMode;
    public boolean inSpecialMode = false;
    /**
     * When true, applyModeState leaves the toolbar menu as it is in both modes instead of clearing
     * it.
     */
    public boolean keepMenuItems = false;

    /**
     * titleView and titleText are kept only for modeType 1, 3 and 4, and those types need a
     * non-null titleView; other types leave titleView null. For modeType 4 the toolbar's title
     * replaces the text read from titleView, so that title must be non-null too.
     */
    public ToolbarModeSwitcher(Context context, RecyclerView recyclerView, LinearLayoutManager manager, RecyclerView.Adapter subAdapter, COUIToolbar toolbar, ActionBar actionBar, BpBottomNavigationView bottomNavigation, int modeType, TextView titleView, COUITabLayout tabLayout) {
        this.context = context;
        this.recyclerView = recyclerView;
        this.layoutManager = manager;
        this.adapter = subAdapter;
        this.toolbar = toolbar;
        this.actionBar = actionBar;
        this.bottomNavigation = bottomNavigation;
        this.modeType = modeType;
        this.tabLayout = tabLayout;
        if (this.modeType == 1 || this.modeType == 3 || this.modeType == 4) {
            this.titleView = titleView;
            this.titleText = this.titleView.getText().toString();
        }

        if (this.modeType == 4) {
            this.titleText = toolbar.getTitle().toString();
        }

    }

    /**
     * Leaves special mode. onReset is called as soon as the fade starts, about 160 ms before
     * applyModeState restores the normal layout.
     */
    public void resetState() {
        inSpecialMode = false;
        animateToolbarFade();
        if (callback != null) {
            callback.onReset();
        }
    }

    /**
     * Does nothing while the theme mode equals the cached one. Otherwise it refreshes the cache
     * first, so a second call with the same mode does nothing.
     */
    public void updateMode() {
        int currentUIMode = ThemeModeHelper.getThemeMode(context);
        if (currentMode != currentUIMode) {
            readCurrentMode();
            applyMode(ThemeModeHelper.isDarkMode(currentUIMode));
        }
    }

    /**
     * Blinks titleView: alpha goes from 1 to startAlpha and back, 160 ms each with linear timing.
     * titleView must be non-null, which the constructor ensures only for modeType 1, 3 and 4.
     */
    public void animateTitleAlpha(boolean enterSpecialModl) {
        ObjectAnimator animator1 = ObjectAnimator.ofFloat(titleView, "alpha", 1f, startAlpha);
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(titleView, "alpha", startAlpha, 1f);
        AnimatorSet animatorSet = new AnimatorSet().setDuration(160L);
        animatorSet.setInterpolator(new LinearInterpolator());
        animatorSet.play(animator1).before(animator2);
        animatorSet.start();
    }

    /**
     * Works like resetState but sets the flag. onEnterSpecialMode fires before the layout actually
     * changes, because that change waits for the fade-out to end.
     */
    public void enterSpecialMode() {
        this.inSpecialMode = true;
        animateToolbarFade();
        if (callback != null) {
            callback.onEnterSpecialMode();
        }
    }

    /**
     * The set's 160 ms duration applies to each of the two animators, so a full fade takes 320 ms.
     * Playing them in sequence keeps the toolbar fully hidden only at the moment the listener
     * swaps the state.
     */
    public final void animateToolbarFade() {
        Animator animator1 = ObjectAnimator.ofFloat(toolbar, "alpha", 1f, startAlpha);
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(toolbar, "alpha", startAlpha, 1f);
        AnimatorSet animatorSet = new AnimatorSet().setDuration(160L);
        animatorSet.setInterpolator(new LinearInterpolator());
        animatorSet.play(animator1).before(animator2);
        // Swap the toolbar state while it is fully faded out.
        animator1.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                applyModeState();
            }
        });
        animatorSet.start();
    }

    /**
     * Rebuilds the toolbar for the current flag and modeType. In special mode the up arrow is
     * hidden first and the menu cleared unless keepMenuItems is set. For modeType 1, 2 and 4 a
     * non-null callback is required, since prepareSpecialTitle is called without a check.
     */
    public void applyModeState() {
        if (inSpecialMode) {
            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(false);
            }
            if (!keepMenuItems) {
                toolbar.getMenu().clear();
            }
            // For these types the title moves to the left, and when an action bar exists the title
            // is restored and the up arrow shown again. For example, modeType 2 with an action bar
            // ends with the arrow visible, while modeType 3 ends with it hidden and a centred
            // title.
            if (modeType == 1 || modeType == 2 || modeType == 4) {
                toolbar.setIsTitleCenterStyle(false);
                callback.prepareSpecialTitle();
                if (actionBar != null) {
                    callback.restoreTitle();
                    actionBar.setDisplayHomeAsUpEnabled(true);
                }
            } else {
                toolbar.setIsTitleCenterStyle(true);
            }
            onModeChanged();
        } else {
            // Normal mode is set per modeType. A value outside 1 to 4, such as the default 0,
            // leaves the toolbar unchanged. Case 1 needs a non-null callback when an action bar
            // exists.
            switch (modeType) {
                case 1:
                    if (actionBar != null) {
                        actionBar.setDisplayHomeAsUpEnabled(false);
                    }
                    if (!keepMenuItems) {
                        toolbar.getMenu().clear();
                    }
                    if (actionBar != null) {
                        callback.restoreTitle();
                        actionBar.setDisplayHomeAsUpEnabled(true);
                    }
                    break;
                case 2:
                    if (actionBar != null) {
                        actionBar.setDisplayHomeAsUpEnabled(true);
                    }
                    if (!keepMenuItems) {
                        toolbar.getMenu().clear();
                    }
                    toolbar.setIsTitleCenterStyle(false);
                    break;
                case 3:
                    if (actionBar != null) {
                        actionBar.setDisplayHomeAsUpEnabled(false);
                    }
                    if (!keepMenuItems) {
                        toolbar.getMenu().clear();
                    }
                    break;
                case 4:
                    if (actionBar != null) {
                        actionBar.setDisplayHomeAsUpEnabled(true);
                    }
                    if (!keepMenuItems) {
                        toolbar.getMenu().clear();
                    }

                    toolbar.setIsTitleCenterStyle(false);
                    // Opaque black title text, with the toolbar set to full opacity.
                    toolbar.setTitleTextColor(Color.argb(255, 0, 0, 0));
                    toolbar.setAlpha(1);
                    break;
            }
        }
    }

    public interface ModeCallback {
        void onReset();

        void prepareSpecialTitle();

        void restoreTitle();

        void onEnterSpecialMode();
    }

    /**
     * Stores the theme mode so updateMode can detect the next change, and returns it.
     */
    public final int readCurrentMode() {
        this.currentMode = ThemeModeHelper.getThemeMode(context);
        return currentMode;
    }


    public final void applyMode(boolean isDarkMode) {
    }

    public final void onModeChanged() {
    }

    public void setCallback(ModeCallback callback) {
        this.callback = callback;
    }

    public void setTitleText(String titleText) {
        this.titleText = titleText;
    }


    public void setKeepMenuItems(boolean keepMenuItems) {
        this.keepMenuItems = keepMenuItems;
    }

}
