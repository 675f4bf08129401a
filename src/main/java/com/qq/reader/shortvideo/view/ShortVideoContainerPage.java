/*
 * Provides a full-size frame that wraps one page view built by ShortVideoPageFactory. Callers set
 * the page data, then call createPageView with a type and an ad layer, then bindPageView, which
 * hands pageInfo to the page view and binds it. Listener setup and detachment are forwarded to the
 * page view only once it exists.
 */
package com.qq.reader.shortvideo.view;

import android.content.Context;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import app.shortvideo.ShortVideoAdLayer;
import app.shortvideo.ShortVideoModel;
import app.shortvideo.ShortVideoPageFactory;

import com.qq.reader.shortvideo.adapter.ShortVideoPlayAdapter;
import com.qq.reader.vodcommon.entity.ShortVideoPageInfo;

public class ShortVideoContainerPage extends FrameLayout {

    public ShortVideoBasePageView pageView;
    public ShortVideoPageInfo pageInfo;
    public ShortVideoModel shortVideoModel;

    public ShortVideoContainerPage(@NonNull Context context) {
        super(context);
    }


    public void setPageInfo(ShortVideoPageInfo pageInfo) {
        this.pageInfo = pageInfo;
    }

    public void setShortVideoModel(ShortVideoModel shortVideoModel) {
        this.shortVideoModel = shortVideoModel;
    }

    public void createPageView(int pageViewType, ShortVideoAdLayer videoAdLayer) {
        // Type 0 creates nothing and leaves pageView as it was, so later forwarding calls act on
        // any earlier view or are skipped when it is null.
        if (pageViewType == 0) {
            return;
        }
        pageView = ShortVideoPageFactory.createPageView(getContext(), pageViewType, videoAdLayer);
        addView(pageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void bindPageView() {
        if (pageView != null) {
            // bindData reads pageInfo, so pageInfo must be copied before binding.
            pageView.setPageInfo(pageInfo);
            pageView.bindData();
        }
    }


    public void detachPageView() {
        if (pageView != null) {
            pageView.onViewDetached();
        }
    }

    public void setOnVideoClickListener(ShortVideoPlayAdapter.ShortVideoActionListener listener) {
        // A listener set before createPageView is dropped, because it is not stored here.
        if (pageView != null) {
            pageView.setOnVideoClickListener(listener);
        }
    }

    public ShortVideoBasePageView getPageView() {
        return pageView;
    }
}
