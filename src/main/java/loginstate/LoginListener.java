package loginstate;

import android.app.Activity;

/**
 * The reader page's style panel (getPageSwitchDialog): tells its listener of a style change and
 * its callback when the panel changed.
 */
public class LoginListener {
    public final Activity activity;
    public Listener listener;
    public Callback callback;

    public LoginListener(Activity activity) {
        this.activity = activity;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /** The panel changed; the callback hears it when changed is true. */
    public void refresh(boolean changed) {
        if (changed && callback != null) {
            callback.onChanged();
        }
    }

    public void update() {
        if (activity != null && !activity.isFinishing()) {
            activity.getWindow().getDecorView().invalidate();
        }
    }

    public interface Listener {
        /** The reading style (background theme) changed to style. */
        void onStyleChanged(int style);
    }

    public interface Callback {
        void onChanged();
    }
}
