/*
 * Declares what the reading page view exposes to the rest of the reader: size and redraw calls,
 * backgrounds and header/footer bitmaps, remark items, unlock and purchase state, auto-reading,
 * touch and tap handling, page turning, the animation provider and lifecycle callbacks. It holds
 * no state of its own. Getter and setter pairs such as unlock way, unlock chapter id, coupon type
 * and run-in-background leave storage to the implementation.
 */
package com.qq.reader.module.readpage;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;

import app.almenia.AlmeNiaController;
import app.model3.BookRecord;

import com.qq.reader.module.readpage.view.model.UnlockModel;
import com.qq.reader.view.animation.AnimationProvider;
import com.qq.reader.widget.CooperateLoadingView;

import java.util.List;

public interface ReadPageView {

    public void pauseReading();

    public int getWidth();

    public int getHeight();

    public void invalidate();

    public void postInvalidate();

    public void setSize(int width, int height);

    /**
     * The view is handed a ReaderPageController here, so view and controller can reach each other.
     */
    public void setPayHeadInfo(ReaderPageController controller);

    public void setAlmeNiaModeController(AlmeNiaController controller);

    public void setProgressBarPage(CooperateLoadingView progressBar);

    public void setProgressBarButton(CooperateLoadingView progressBar);

    public void setHeaderViewBg(Bitmap bitmap);

    public void setFooterViewBg(Bitmap bitmap);

    public void setBackgroundResource(int res);

    public void setBackgroundColor(int color);

    public void setBackgroundDrawable(Drawable drawable);

    public void setBackgroundBitmap(Bitmap bitmap);

    /**
     * Remark items are BookRecord objects; add, remove and update each take one, and
     * getRemarksList returns a list of the same type.
     */
    public void updateRemarkItem(BookRecord remark);

    public int getUnlockWay();

    public void setUnlockWay(int unlockWay);

    public int getUnlockMarkChapterId();

    public void setUnlockMarkChapterId(int chapterId);

    public void showLoading();

    public void hideDialog();

    public OfflineResource getmAutoReader();

    public com.qq.reader.view.animation.AutoScrollReader getmAutoScrollReader();

    public void setLoginSuccessFrom();

    public PagePaintContext getPagePaint();

    public void refreshPage();

    public ReaderPageStatus getTtsModeController();

    public void showMenu();

    public boolean handleTap(int screenX, int screenY);

    public boolean handleTouch(MotionEvent event);

    public void onBuyRequired();

    public boolean onTouchMove(View v, float screenX, float screenY);

    public void flipPage();

    public void turnPageBack();

    public void onPageLoaded();

    public boolean getRunInBackground();

    public void setRunInBackground(boolean toBackground);

    public void addRemarkItem(BookRecord remark);

    public void removeRemarkItem(BookRecord remark);

    public List<BookRecord> getRemarksList();

    /**
     * Two unlock entries: the dialog form also takes a view and an int payCB value, while the
     * model form takes only the UnlockModel.
     */
    public void showUnlockDialog(UnlockModel unlock, View view, int payCB);

    public void showUnlockModel(UnlockModel unlock);

    public void setAutoBuySwitch();

    public int getBuyCouponType();

    public void setBuyCouponType(int couponType);

    public void updateBuyButton();

    public void setBuyButtonY(int y);

    public void onPayFinish();

    public AnimationProvider getAnimationProvider();

    /**
     * AnimationListenerGroup implements this provider's AnimationCallback, so one group can fan
     * its events out to several listeners.
     */
    public void setAnimationProvider(AnimationProvider animationProvider);

    public void setMenuVisible(boolean visible);

    public void computeScroll();

    public void refreshLayout();

    public void prepareLayout();

    public PageContent getmPageCache();

    public void hideBuyView();

    public void resumeReading();

    public void onChapterChanged();

    public boolean isLoading();

    public boolean isDrawing();

    public int getBackgroundColor();

    public void onPageReady();

    public void onLoginSuccess();

    public void clearSelection();

    public void onStop();

    public void resetPage();

    /**
     * release and destroy are declared separately from onStop, onPause and onResume, and which of
     * them frees what is left to the implementation.
     */
    public void release();

    public boolean isNightMode();

    public boolean isUnlocked();

    public boolean isBuyShowing();

    public boolean isAutoReading();

    public void onAnimationEnd();

    public void onResume();

    public void onPause();

    public void showToast(String msg);

    public void onAutoReadStart();

    public void onScrollStart();

    public void destroy();

    public SelectionController getSelectionController();

}
