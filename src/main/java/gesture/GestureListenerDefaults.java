/*
 * Holds a default down-event handler for the scroll content view; its body is empty, so the event
 * is ignored.
 */
package gesture;

import android.view.MotionEvent;
import com.qq.reader.module.scroll.ReaderPageScrollContentView;

public class GestureListenerDefaults {
    public static void onDown(ReaderPageScrollContentView readerPageScrollContentView, MotionEvent motionEvent) {}
}
