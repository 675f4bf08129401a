/*
 * Contract for one displayed ad. It has lifecycle calls (show, hide, pause, resume, refresh,
 * destroy), style, visibility and cache setters, and getters for the parts a caller wires up: the
 * container, cover views, close button, install progress bar, countdown and video holders.
 */
package ads;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import com.ixlefen.cooperate.adsdk.model.ReaderStyle;
import com.ixlefen.cooperate.adsdk.view.AppInstallProgressBar;
import java.util.List;

public interface AdView {
    void applyStyle(ReaderStyle readerStyle);
    void destroy();
    String getAdBusinessConfig();
    ViewGroup getAdContainer();
    List getAdCoverView();
    int getAdMold();
    int getAdStyleType();
    AppInstallProgressBar getAppInstallProgressBar();
    CloseViewProvider getCloseImageView();
    CountDownAction getFullCoverCountDownAction();
    RelativeLayout getNativeVideoContainer();
    int getStyleId();
    ViewGroup getVideoFreedAdPlaceHolder();
    View getVideoTipView();
    void hide();
    boolean isReady();
    boolean isShowing();
    void pause();
    void refresh();
    void resume();
    void setCacheAd(boolean cacheAd);
    void setVisible(boolean visible);
    void show();
}
