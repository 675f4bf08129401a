/*
 * Answers whether the reader's first-run guides were shown and whether the user agreement was
 * accepted. Every query returns false and the mark and set methods store nothing, so each guide
 * counts as not yet shown.
 */
package prefs;

import android.content.Context;
import com.qq.reader.activity.ReaderPageActivity;

public class ReaderPrefs {
    /**
     * These instance fields sit apart from the static methods, which neither read nor write them.
     */
    public boolean autoPageGuideShown;
    public boolean listenGuideShown;
    public boolean menuGuideShown;
    public boolean uaAgreed;
    public static boolean isAutoPageGuideShown(ReaderPageActivity readerPageActivity) {
        return false;
    }
    public static boolean isListenGuideShown(ReaderPageActivity readerPageActivity) {
        return false;
    }
    public static boolean isMenuGuideShown(Context context) {
        return false;
    }
    public static boolean isUaAgreed(Context context) {
        return false;
    }
    public static void markAutoPageGuideShown(ReaderPageActivity readerPageActivity) {}
    public static void markListenGuideShown(ReaderPageActivity readerPageActivity) {}
    public static void setMenuGuideShown(Context context, boolean value1) {}
}
