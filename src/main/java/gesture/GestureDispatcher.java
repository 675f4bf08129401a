package gesture;

import android.view.MotionEvent;
import com.qq.reader.module.scroll.ReaderPageScrollContentView;
import com.qq.reader.talmero.selection.SelectionController;

public class GestureDispatcher {
    public boolean dispatchTouchEvent;
    public ReaderPageScrollContentView pageListener;
    public void addListener(ReaderPageScrollContentView readerPageScrollContentView) {}
    public void addListener(SelectionController selectionController) {}
    public void addListener(GestureListener gestureListener) {}
    public boolean dispatchTouchEvent(MotionEvent motionEvent) {
        return dispatchTouchEvent;
    }
    public void setPageListener(ReaderPageScrollContentView readerPageScrollContentView) {
        this.pageListener = readerPageScrollContentView;
    }
}
