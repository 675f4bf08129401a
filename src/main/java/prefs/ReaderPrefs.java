package prefs;

import com.qq.reader.activity.ReaderPageActivity;

// P3SKEL
public class ReaderPrefs {
    public boolean autoPageGuideShown;
    public boolean listenGuideShown;
    public static boolean isAutoPageGuideShown(ReaderPageActivity readerPageActivity) {
        return false;
    }
    public static boolean isListenGuideShown(ReaderPageActivity readerPageActivity) {
        return false;
    }
    public static void markAutoPageGuideShown(ReaderPageActivity readerPageActivity) {}
    public static void markListenGuideShown(ReaderPageActivity readerPageActivity) {}
}
