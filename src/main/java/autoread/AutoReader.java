package autoread;

import android.view.View;
import com.qq.reader.module.scroll.ReaderPageScrollContentView;

public interface AutoReader {
    Object getSpeed();
    void setControlView(View view);
    void setListener(ReaderPageScrollContentView readerPageScrollContentView);
    public interface Listener {
    }
}
