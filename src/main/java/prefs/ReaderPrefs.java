package prefs;

import com.qq.reader.activity.ReaderPageActivity;

// P3SKEL
public class ReaderPrefs {
    public int autoPageGuideShown;
    public boolean listenGuideShown;
    public Object markAutoPageGuideShown;
    public int markListenGuideShown;
    public int isAutoPageGuideShown(ReaderPageActivity readerPageActivity) {
        return autoPageGuideShown;
    }
    public boolean isListenGuideShown(ReaderPageActivity readerPageActivity) {
        return listenGuideShown;
    }
    public Object markAutoPageGuideShown(ReaderPageActivity readerPageActivity) {
        return markAutoPageGuideShown;
    }
    public int markListenGuideShown(ReaderPageActivity readerPageActivity) {
        return markListenGuideShown;
    }
}
