package classify;

import com.qq.reader.activity.ReaderPageActivity;

// P3SKEL
public interface ClassifyStatistics {
    public ReaderPageActivity readerPageActivity;
    public ClassifyStatistics(ReaderPageActivity readerPageActivity) {
        this.readerPageActivity = readerPageActivity;
    }
    Object setText(String string0);
    void show();
    public interface ResultCallback {
    }
}
