package screen;

import com.qq.reader.activity.ReaderPageActivity;

// P3SKEL
public interface ScreenStateObserver {
    Object attach(ReaderPageActivity readerPageActivity);
    Object release();
    public interface Callback {
    }
}
