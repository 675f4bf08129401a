/*
 * Stand-in for the HeyTap NearX title behavior (com.heytap.nearx.title), which no registry
 * serves: the app bar behavior of a screen with a large title over a list.
 */
package com.heytap.nearx.title;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;

public class BaseTitleBehavior extends AppBarLayout.Behavior {

    private AppBarLayout appBarLayout;
    private boolean editMode;

    public BaseTitleBehavior() {
    }

    public BaseTitleBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Binds the behavior to the app bar and the list scrolling under it. */
    public void initBehavior(AppBarLayout appBarLayout, RecyclerView recyclerView) {
        this.appBarLayout = appBarLayout;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    /** The height of the expanded title: the list's top inset. */
    public int getInitY() {
        return appBarLayout == null ? 0 : appBarLayout.getMeasuredHeight();
    }

    /** Whether the title is the large primary one, which edit mode fades. */
    public boolean getHasPrimaryTitle() {
        return editMode;
    }

    /** Lays the title out again for a screen status and window width. */
    public void updateTitle(int screenStatus, int width) {
        if (appBarLayout != null) {
            appBarLayout.requestLayout();
        }
    }
}
