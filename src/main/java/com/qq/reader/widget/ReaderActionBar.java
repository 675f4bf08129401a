package com.qq.reader.widget;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

/**
 * The title bar of a page ({@code ReaderBaseActivity.getReaderActionBar()}): title, back arrow,
 * the page's options menu mirrored onto the bar's buttons, and a drop-down title.
 */
public interface ReaderActionBar {

    void setOnMenuItemClickListener(OnMenuItemClickListener listener);

    void setBackIconRes(int resId);

    void setHomeAsUpEnabled(boolean enabled);

    void setTitle(String text);

    void setTitle(int titleResId);

    void setTitleColor(int color);

    void setTitleMaxLength(int maxLength);

    void setTitleText(String text);

    boolean isActionBarMissing();

    void setCustomView(View view);

    View getCustomView();

    ActionBarMenuItem findItem(int id);

    void inflateMenu(int menuResId, Menu menu);

    void hideBackButton();

    /** The back arrow's view, or null when the layout has none. */
    View getBackView();

    /** A word in place of the back arrow (a web page's left button), when the back view is a text. */
    default void setLeftText(String text) {
        View back = getBackView();
        if (back instanceof TextView) {
            ((TextView) back).setText(text);
        }
    }

    /** An image a web page gives for the back arrow (beside the word when the back view is a text). */
    default void setBackIcon(Drawable icon) {
        View back = getBackView();
        if (back instanceof ImageView) {
            ((ImageView) back).setImageDrawable(icon);
        } else if (back instanceof TextView) {
            ((TextView) back).setCompoundDrawablesRelativeWithIntrinsicBounds(icon, null, null, null);
        }
    }

    /** The view drawing the bar's background (faded by screens that scroll under it); none by default. */
    default View getBackgroundView() {
        return null;
    }

    /** Builds the bar's menu items again from the page's options menu. */
    void refresh();

    boolean onSpinnerItemSelected(int itemPosition, Bundle bundle);

    boolean onOptionsItemSelected(MenuItem item);

    void showRightIcon(int res);

    void hide();

    void show();

    void showSpinner(OnSpinnerListener listener, SpinnerAdapter adapter, int defaultSelected);

    void setBackgroundResource(int resId);

    void setBackgroundColor(int color);

    void setIcon(Drawable icon);

    /** Click on a bar button; returning true consumes it. */
    interface OnMenuItemClickListener {
        boolean onClick(ActionBarMenuItem item);
    }

    interface OnSpinnerListener {
        void onItemSelected(int position, long id);
    }

    interface OnNavigationListener {
        boolean onNavigationItemSelected(int position, long id);
    }

    /** One button of the bar: the view with {@code viewId} in the page, standing for menu item {@code itemId}. */
    class ActionBarMenuItem {
        private final View view;
        private final int viewId;
        private int itemId;

        public ActionBarMenuItem(Activity activity, int viewId) {
            this.viewId = viewId;
            this.view = viewId != 0 ? activity.findViewById(viewId) : null;
        }

        public int getViewId() {
            return viewId;
        }

        public int getItemId() {
            return itemId;
        }

        public void setItemId(int itemId) {
            this.itemId = itemId;
        }

        public View getActionView() {
            return view;
        }

        public void setVisible(boolean visible) {
            if (view != null) {
                view.setVisibility(visible ? View.VISIBLE : View.GONE);
            }
        }

        public void setEnabled(boolean enabled) {
            if (view != null) {
                view.setEnabled(enabled);
            }
        }

        public void setTitle(CharSequence title) {
            if (view instanceof TextView) {
                ((TextView) view).setText(title);
            }
        }

        public CharSequence getTitle() {
            return view instanceof TextView ? ((TextView) view).getText() : "";
        }

        public void setIcon(Drawable icon) {
            if (view instanceof ImageView) {
                ((ImageView) view).setImageDrawable(icon);
            } else if (view instanceof TextView) {
                ((TextView) view).setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
            }
        }

        public void setIcon(int iconResId) {
            if (view != null) {
                setIcon(view.getContext().getDrawable(iconResId));
            }
        }

        public void setOnClickListener(View.OnClickListener listener) {
            if (view != null) {
                view.setOnClickListener(listener);
            }
        }
    }
}
