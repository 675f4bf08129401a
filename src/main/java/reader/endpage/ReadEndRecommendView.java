/*
 * A reader page layer for page index 118 whose layer view comes from a RecommendView. That view is
 * given a WeakHandler built with this class as its callback. Page-metric changes drive
 * recommendation loads, and a night-mode switch seen at page end triggers a refresh. Each
 * text-line match redraws the activity's page header and footer into bitmaps used as this layer's
 * header and footer backgrounds. Touches are intercepted only while the recommend view is not
 * loading.
 */
package reader.endpage;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;

import com.qq.reader.activity.ReaderPageActivity;
import com.qq.reader.common.utils.DisplayUtils;
import com.qq.reader.core.BaseApplication;
import com.qq.reader.core.utils.WeakHandler;
import com.qq.reader.module.readendpage.recommend.RecommendView;
import com.qq.reader.talmero.R;
import com.qq.reader.talmero.utils.AdSizeUtils;

import reader.layer.ReaderPageLayer;

import layout.ElementList;
import layout.TextLine;

import card.CardEventListener;

public class ReadEndRecommendView extends ReaderPageLayer
        implements Handler.Callback, CardEventListener {
    public final Context context;
    public final String bookId;
    public RecommendView recommendView;
    public boolean nightMode = true;
    /**
     * Created in the field initializer, so it already exists when the constructor body calls
     * initRecommendView and hands it to the recommend view.
     */
    public final WeakHandler handlerCallback = new WeakHandler(this);
    /**
     * Reassigned at the end of every onPageMetricsChanged call, so the next call compares against
     * the previous page index.
     */
    public int lastPosition; // 上一次的位置
    /**
     * Records the page where the interval-based load last ran, so revisiting that page does not
     * repeat it.
     */
    public int lastLoadPosition;

    public ReadEndRecommendView(Context context, String bookId) {
        this.context = context;
        this.bookId = bookId;
        // This must run first because it creates recommendView and sets layerView, which the other
        // methods use. Night mode is read afterwards, so onPageEnd refreshes only when the mode
        // actually changes.
        initRecommendView();
        nightMode = AdSizeUtils.isNightMode();
    }

    /**
     * Copies the activity's header and footer into bitmaps that are the screen width wide. The
     * header bitmap uses the header's measured height and the footer bitmap uses a dimension
     * resource. Each bitmap becomes the background of the matching view in this layer. Nothing
     * happens unless the context is a ReaderPageActivity and both views of a pair exist.
     */
    public final void refreshBackground() {
        if (context instanceof ReaderPageActivity) {
            ReaderPageActivity activity = (ReaderPageActivity) context;
            View header = layerView.findViewById(R.id.H6);
            View adHeaderV = activity.getPageHeaderView();
            if (adHeaderV != null && header != null) {
                Bitmap adBitmap =
                        Bitmap.createBitmap(
                                DisplayUtils.getScreenWidth(BaseApplication.getInstance()),
                                adHeaderV.getMeasuredHeight(),
                                Bitmap.Config.ARGB_8888);
                Canvas canvasAd = new Canvas(adBitmap);
                if (header.getLayoutParams() != null) {
                    // Gives the layer's header the same height as the bitmap drawn from the
                    // activity header.
                    header.getLayoutParams().height = adHeaderV.getMeasuredHeight();
                }
                activity.getPageHeaderView().draw(canvasAd);
                header.setBackground(new BitmapDrawable(adBitmap));
            }

            View footer = layerView.findViewById(R.id.E6);
            View adFooterV = activity.getPageFooter();
            if (adFooterV != null && footer != null) {
                Bitmap adBitmap =
                        Bitmap.createBitmap(
                                DisplayUtils.getScreenWidth(BaseApplication.getInstance()),
                                (int)
                                        BaseApplication.getInstance()
                                                .getResources()
                                                .getDimension(R.dimen.U),
                                Bitmap.Config.ARGB_8888);
                Canvas canvasAd = new Canvas(adBitmap);
                activity.getPageFooter().draw(canvasAd);
                footer.setBackground(new BitmapDrawable(adBitmap));
            }
        }
    }

    public final void initRecommendView() {
        recommendView = new RecommendView(context);
        recommendView.setBookId(bookId);
        recommendView.setCallback(handlerCallback);
        layerView = recommendView.getView();
        // Makes the recommend view fill whatever container the layer is placed in.
        layerView.setLayoutParams(
                new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void onLayerUpdate() {
        super.onLayerUpdate();

        isLayerVisible();
    }

    @Override
    public Activity getFromActivity() {
        // Non-activity contexts give null.
        return context instanceof Activity ? (Activity) context : null;
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            // Both message codes lead to the same refresh of the recommend view.
            case 10000510:
            case 10000512:
                recommendView.refresh(false);
                return true;
            // This code carries a book name in obj. A null obj is ignored, but the message still
            // counts as handled.
            case 202308101:
                if (msg.obj != null && recommendView != null) {
                    recommendView.setBookName((String) msg.obj);
                }
                return true;
            default:
                // Unrecognised codes fall back to the superclass handling.
                return super.handleMessage(msg);
        }
    }

    @Override
    public void setLayerVisibility(int position) {
        super.setLayerVisibility(position);
        // The new position is forwarded only after the parent has updated visibility.
        recommendView.onPageChanged(position);
    }

    @Override
    public void onTextLineMatched(ElementList chapter, TextLine line) {
        // Runs on every text-line match, so the copied header and footer follow the activity's
        // current state.
        if (layerView != null) {
            layerView.requestLayout();
        }
        refreshBackground();
    }

    @Override
    public void onPageMetricsChanged(int pageIndex, int size, int textSizeLevel) {
        super.onPageMetricsChanged(pageIndex, size, textSizeLevel);
        // Loading runs only if the view is attached, the text size level is above 2, and the page
        // changed to an index above 0. Example with an interval of 5 and a move to page 10: a load
        // with last argument true starts unless one is already loading. Because 10 % 5 == 0, a
        // second load with last argument false runs and lastLoadPosition becomes 10. Coming back
        // to page 10 later repeats only the first load.
        if (recommendView != null && recommendView.isAttached() && textSizeLevel > 2) {
            if (lastPosition != pageIndex && pageIndex > 0) {
                if (!recommendView.isLoading()) {
                    recommendView.loadRecommend(true, false, true);
                }
                if (lastLoadPosition != pageIndex
                        && pageIndex % recommendView.getPageInterval() == 0) {
                    lastLoadPosition = pageIndex;
                    recommendView.loadRecommend(true, false, false);
                }
            }
        }
        // This runs even when the conditions above skip loading.
        lastPosition = pageIndex;
    }

    @Override
    public void onPageEnd(TextLine line) {
        super.onPageEnd(line);
        boolean isNightMode = AdSizeUtils.isNightMode();
        // A refresh happens only when night mode differs from the last recorded value, so page
        // ends in an unchanged mode cost nothing.
        if (nightMode != isNightMode) {
            nightMode = isNightMode;
            recommendView.refresh(false);
        }
    }

    @Override
    public void doFunction(Bundle ext) {}

    @Override
    public boolean shouldInterceptTouch() {
        return isRecommendReady();
    }

    public boolean isRecommendReady() {
        // This is true once recommendView has finished loading, so touches are intercepted only
        // when recommendations are ready.
        return recommendView != null && !recommendView.isLoading();
    }

    @Override
    public void onElementListMatched(ElementList elementList) {
        super.onElementListMatched(elementList);
    }

    @Override
    public boolean isTargetPage(int pageIdx) {
        // The layer applies only to page index 118.
        return pageIdx == 118;
    }

    @Override
    public void onPageStarted(int paraIndex) {
        super.onPageStarted(paraIndex);
    }
}
