/*
 * Base class for overlay layers shown over reader pages. Subclasses override isTargetPage,
 * handleMessage, shouldInterceptTouch and the on… hooks, while this class keeps the layer's
 * visibility in step with page content and page-turn animation. When page content changes,
 * onPageContentChanged looks for the first line whose resource type the layer targets, records
 * whether it matched, and updates visibility unless an animation is running. onReset hides the
 * layer and marks it animating. onAnimationEnd2 recomputes visibility, clears the flag and fires
 * any pending invalidate. Visibility applies to container when one is set, otherwise to layerView.
 */
package reader.layer;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;

import page.BookResource;
import layout.ElementList;
import layout.TextLine;

import com.qq.reader.module.readpage.AnimationListenerGroup;
import com.qq.reader.module.readpage.PageThemeSetter;
import com.qq.reader.module.readpage.ReaderPageHelper;
import com.qq.reader.module.readpage.ReaderPageSwitcher;
import com.qq.reader.module.readpage.voteview.VoteViewGroup;
import com.qq.reader.view.ReaderViewGroup;
import com.tencent.mars.xlog.Log;

import textpage.ReaderTextPage;

import tts.TtsListener;
import android.os.Bundle;

public class ReaderPageLayer implements AnimationListenerGroup.AnimationListener,VoteViewGroup.VoteViewListener,TtsListener, PageThemeSetter {
    /**
     * True when the last content scan found a targeted line. It is one of the three conditions
     * updateVisibility needs to show the layer.
     */
    public boolean contentMatched = false;
    /**
     * Pinned and locked each force the layer hidden, whatever contentMatched says.
     */
    public boolean pinned = false;
    public boolean locked = false;
    public Activity activity;

    public ViewGroup container;//挂载父类

    public View layerView;//承载layer自身的View
    
    public LayerAnimationListener animationListener;
    
    /**
     * Set from onReset until onAnimationEnd2; volatile, so reads on other threads see the latest
     * value. While it is set, content changes leave visibility alone and drawIfVisible paints the
     * view into the page canvas.
     */
    public volatile boolean animating = false;
    /**
     * When true, onAnimationEnd2 fires viewDidInvalidate even if the layer is hidden; this class
     * only ever clears it.
     */
    public volatile boolean pendingInvalidate = false;

    /**
     * Last text-page metrics seen, where -1 means none yet, so the first page with positive size
     * and index always differs from them.
     */
    public int lastPageStyle = -1;
    public int lastPageIndex = -1;
    public int lastPageSize = -1;
    public int pageStyle = -1;
    public Handler handler;

    public interface LayerAnimationListener{
        void onAnimationStart();
        void onAnimationEnd();
    }

    public interface LayerInvalidateListener{
        void onLayerInvalidated(ReaderPageLayer layer);
    }

    public LayerInvalidateListener layerListener;
    
    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public void setAnimationListener(LayerAnimationListener listener){
        this.animationListener = listener;
    }

    public void clearAnimationListener() {
        this.animationListener = null;
    }

    public void setInvalidateListener(LayerInvalidateListener listener){
        this.layerListener = listener;
    }
    
    public void setActivity(Activity activity){
        this.activity = activity;
    }

    /**
     * With no layerView, nothing is attached; subclasses must create the view first.
     */
    public void attachToGroup(ViewGroup group) {
        if(this.layerView != null){
            group.addView(this.layerView);
        }
    }
    
    /**
     * Pinning hides the layer at once, but unpinning does not show it again. It reappears at the
     * next updateVisibility, unlike unlocking, which rechecks immediately.
     */
    public void setPinned(boolean isPinned) {
        this.pinned = isPinned;
        if (pinned) {
            setLayerVisibility(View.INVISIBLE);
        }
    }
    
    /**
     * 设置图层锁定状态
     * @param isLocked 是否锁定
     */
    public void setLocked(boolean isLocked) {
        this.locked = isLocked;
        if (isLocked) {
            setLayerVisibility(View.INVISIBLE);
        } else {
            // 解锁时需要重新检查是否应该显示
            updateVisibility();
        }
    }
    
    @Override
    public void viewDidInvalidate(View view){
        if(layerListener != null){
            layerListener.onLayerInvalidated(this);
            Log.d("ReaderPageLayer",  "viewDidInvalidate "
                        + this.getClass().getSimpleName() + ",animationStatus "
                        + animating + ",layerViewVisibility "
                        + layerView.getVisibility());
        }
    }

    public void hideLayer(){
        setLayerVisibility(View.INVISIBLE);
    }
    
    /**
     * With a container, only the container is toggled and layerView keeps its own visibility.
     * Without one, layerView must be non-null.
     */
    public void setLayerVisibility(int visibity){
        if (this.container != null){
            this.container.setVisibility(visibity);
        } else {
            this.layerView.setVisibility(visibity);
        }
    }
    
    /**
     * The base layer targets no page, so by default it never matches content, never draws and
     * never intercepts touch.
     */
    public boolean isTargetPage(int pageIndex){
        return false;
    }

    @Override
    public void setBackgroundDrawable(Drawable bg) {
    }
    
    public boolean handleMessage(Message msg){
        return false;
    }
    
    public boolean shouldInterceptTouch(){
        return false;
    }
    
    /**
     * Draws only while animating on a targeted page type, and returns whether it drew.
     */
    public boolean drawIfVisible(Canvas canvas, BookResource pageData) {
        if (layerView == null) {
            return false;
        }
        // This local shadows the field and combines the animating flag with the page check.
        boolean animating = isTargetPage(pageData.getType())
                && this.animating;
        if(animating){
            drawLayerView(canvas);
            return true;
        }
        return false;
    }
    
    public void drawLayerView(Canvas canvas) {
        Log.d("ReaderPageLayer",  "drawLayerViewInCanvas "
                    + this.getClass().getSimpleName() + ",animationStatus "
                    + animating + ",layerViewVisibility "
                    + layerView.getVisibility());
        layerView.draw(canvas);
    }
    
    /**
     * Reads the same view that setLayerVisibility writes, so the two stay consistent.
     */
    public boolean isLayerVisible(){
        if (this.container != null){
            return this.container.getVisibility() == View.VISIBLE;
        }
        return this.layerView.getVisibility() == View.VISIBLE;
    }
    
    @Override
    public void onPageContentChanged(ElementList elementList) {
        // Reset first, so a page without targeted lines leaves the layer unmatched.
        contentMatched = false;
        if(elementList instanceof ReaderTextPage){
            ReaderTextPage textPage = (ReaderTextPage) elementList;
            pageStyle = textPage.getPageStyle();
            // The metrics hook runs only for pages with positive size and index, and only when
            // something changed. Example: last (style 1, index 3, size 10) and new (1, 4, 10)
            // calls onPageMetricsChanged(1, 4, 10). A new index of 0 skips the call, but the last
            // values below still become 0.
            if(textPage.getPageSize() > 0 &&  textPage.getPageIndex() > 0
                    && (textPage.getPageStyle() != lastPageStyle
                    || textPage.getPageIndex() != lastPageIndex
                    || textPage.getPageSize() != lastPageSize)){
                onPageMetricsChanged(textPage.getPageStyle(),textPage.getPageIndex(),textPage.getPageSize());
            }
            lastPageStyle = textPage.getPageStyle();
            lastPageIndex = textPage.getPageIndex();
            lastPageSize = textPage.getPageSize();
            Log.d("ReaderPageLayer",  "textPageType = " + textPage.getPageType() + " textPage.getLineCount() = " + elementList.getLineCount());
        }
        TextLine line = null;
        if(elementList != null) {
            // The scan stops at the first targeted line and hands it to onTextLineMatched. If no
            // line matches, line ends as the last line, or stays null when there are no lines.
            for (int i = 0; i < elementList.getLineCount(); ++i) {
                line = elementList.getLine(i);
                if(isTargetPage(line.getResource().getType())) {
                    contentMatched = true;
                    onTextLineMatched(elementList , line);
                    break;
                }else{
                    contentMatched = false;
                }
            }
            // During an animation, visibility waits for onAnimationEnd2 to apply it.
            if(!animating) {
                updateVisibility();
            }
        }
        // Runs even when elementList is null, and then receives a null line.
        onPageEnd(line);
    }

    public void onTextLineMatched(ElementList elementList, TextLine line) {
    }

    public void onPageEnd(TextLine line){
    }

    /**
     * Receives the new page's style, index and size in that order.
     */
    public void onPageMetricsChanged(int pageStyle,int lastPageIndex,int pageSize){

    }
    
    @Override
    public void onPagePrepare(ElementList elementList) {
    }
    
    @Override
    public void onPageRelease(ElementList elementList) {
    }
    
    @Override
    public void onReset() {
       // The layer stays hidden for the whole animation and comes back only through
       // onAnimationEnd2.
       setLayerVisibility(View.INVISIBLE);
        animating = true;
        if(animationListener != null){
            animationListener.onAnimationStart();
        }
    }
    
    public void onRecycle() {
    }
    
    @Override
    public void setFontColor(int color) {
    }

    @Override
    public void setTextColor(int color) {
    }

    @Override
    public void setTitleColor(int color) {
    }

    @Override
    public void setTextSize(int size) {
    }

    @Override
    public void setBrightness(int value) {
    }
    
    @Override
    public void setBackgroundColor(int color) {
    }
    
    @Override
    public void setPageStyle(int pageStyle) {
    }

    @Override
    public void onScroll(int direction, int orientation, float offset){
        // Scroll events are forwarded to ReaderPageHelper together with this layer.
        ReaderPageHelper.dispatchScroll(this, direction, orientation, offset);
    }
    
    
    @Override
    public void onAnimationEnd2() {
        // Visibility is recomputed first, so the isLayerVisible test below sees the state after
        // the animation.
        updateVisibility();
        animating = false;
        if(pendingInvalidate || isLayerVisible()){
            viewDidInvalidate(layerView);
            // Cleared only after the invalidate has been sent.
            pendingInvalidate = false;
        }
        if(animationListener != null){
            animationListener.onAnimationEnd();
        }
    }
    
    public void updateVisibility() {
        // The layer is shown only when content matched and it is neither pinned nor locked.
        if (contentMatched && !pinned && !locked) {
            setLayerVisibility(View.VISIBLE);
        } else {
            setLayerVisibility(View.INVISIBLE);
        }
    }
    
    public void setSwitcherListener(ReaderPageSwitcher readerPageSwitherWrapper) {
        // Only a layer view that is a ReaderViewGroup receives the switcher; any other view
        // ignores it.
        if(layerView != null && layerView instanceof ReaderViewGroup){
            ((ReaderViewGroup)layerView).setSwitherListener(readerPageSwitherWrapper);
        }
    }
    
    public Activity getActivity() {
        return activity;
    }
    /**
     * Empty hooks for subclasses; getFromActivity returns null unless it is overridden.
     */
    public Activity getFromActivity() { return null; }
    public void onChapterPageChanged(int chapterIndex, int pageIndex, int pageSize) {}
    public void onElementListMatched(ElementList elementList) {}
    public void onLayerUpdate() {}
    public void onPageChanged() {}
    public void onPageCreated(textpage.ElementList elementList) {}
    public void onPageEnd(textpage.TextLine textLine) {}
    public void onPageStarted(int arg0) {}
    public void onRestoreState(Bundle savedInstanceState) {}
    public void onTextLineMatched(reader.page.ElementList elementList, reader.page.TextLine textLine) {}
    public void onTextLineMatched(textpage.ElementList elementList, textpage.TextLine textLine) {}
    public void setContentColor(int contentColor) {}
}
