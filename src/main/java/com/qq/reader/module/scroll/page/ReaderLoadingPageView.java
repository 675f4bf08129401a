/*
 * Shows an inflated loading layout as a scroll page, with its title tinted from the current reader
 * theme.
 */
package com.qq.reader.module.scroll.page;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qq.reader.talmero.R;
import com.qq.reader.talmero.utils.ReaderThemeUtils;

public class ReaderLoadingPageView extends ReaderBasePageView {

    public View loadingView;
    public final View titleView;

    public ReaderLoadingPageView(Context context, int viewHeight) {
        super(context,viewHeight);
        // Inflated without a parent; buildContent later attaches it to fill the page.
        loadingView = (View) LayoutInflater.from(context).inflate(R.layout.scroll_reader_load_layout, null);
        titleView = loadingView.findViewById(R.id.loading_title);
        // The tint applies only when the title view is a TextView.
        if (titleView instanceof TextView) {
            ((TextView)titleView).setTextColor(ReaderThemeUtils.getTextColor());
        }
    }

    @Override
    public void releaseContent() {
        // Releasing reapplies the theme text colour, picking up any change since the last time it
        // was set.
        if (titleView instanceof TextView) {
            ((TextView)titleView).setTextColor(ReaderThemeUtils.getTextColor());
        }
    }

    @Override
    public void buildContent() {
        addView(loadingView,new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
    }
}
