/*
 * attach installs an insets listener on the activity's decor view. On each dispatch, on API 30 and
 * up, it reports navigation bar visibility to the callback if one is set and enabled. The listener
 * reads the callback field at dispatch time, so setCallback may come before or after attach.
 * release removes the listener and drops the callback.
 */
package screen;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.WindowInsets;

/**
 * Watches whether the system navigation bar is on screen (API 30+) and tells the callback while it
 * is enabled; release stops watching.
 */
public class ScreenStateObserver {
    private View decorView;
    private Callback callback;

    public ScreenStateObserver attach(Activity activity) {
        decorView = activity.getWindow().getDecorView();
        decorView.setOnApplyWindowInsetsListener((v, insets) -> {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && callback != null && callback.isEnabled()) {
                callback.onStateChanged(insets.isVisible(WindowInsets.Type.navigationBars()));
            }
            // Passing the insets to the view's own handling keeps its normal inset processing,
            // which the listener would otherwise replace.
            return v.onApplyWindowInsets(insets);
        });
        return this;
    }

    public ScreenStateObserver setCallback(Callback callback) {
        this.callback = callback;
        return this;
    }

    public void release() {
        if (decorView != null) {
            decorView.setOnApplyWindowInsetsListener(null);
        }
        callback = null;
    }

    public interface Callback {
        void onStateChanged(boolean shown);

        boolean isEnabled();
    }
}
