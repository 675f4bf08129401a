package autoread;

import android.content.Context;
import android.view.View;

import com.qq.reader.module.readpage.OfflineResource;
import com.qq.reader.module.readpage.ReaderPageSwitcher;

/**
 * Auto reading in scroll mode: the speed the list moves at (pixels per frame), the control bar
 * shown while it runs, and the listener (the scroll view) that starts, pauses and stops it.
 */
public class AutoReader extends OfflineResource {
    /** One pixel a frame: about a screen of text every half minute. */
    public static final float DEFAULT_SPEED = 1.0F;

    public final Context context;
    public final ReaderPageSwitcher pageSwitcher;
    public View controlView;
    public Listener listener;
    public float speed = DEFAULT_SPEED;

    public AutoReader(Context context, View controlView, ReaderPageSwitcher pageSwitcher) {
        this.context = context;
        this.controlView = controlView;
        this.pageSwitcher = pageSwitcher;
    }

    public float getSpeed() {
        return speed;
    }

    public void setControlView(View view) {
        this.controlView = view;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /** The scroll view's auto-scroll steps. */
    public interface Listener {
        void startAutoScroll();

        void stopAutoScroll();

        void resumeAutoScroll();

        void pauseAutoScrollByUser();

        boolean isAutoReadPaused();
    }
}
