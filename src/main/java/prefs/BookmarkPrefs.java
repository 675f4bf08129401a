/*
 * Keeps bookmark-side values. setLastReportDate stores its argument in the static field, while
 * both getters read no field and return null.
 */
package prefs;

import java.util.List;

public class BookmarkPrefs {
    public static String lastReportDate;
    public List unlockHistory;
    public static String getLastReportDate() {
        return null;
    }
    public static List getUnlockHistory() {
        return null;
    }
    public static void saveUnlockHistory(List list) {}
    public static void setLastReportDate(String string0) {
        lastReportDate = string0;
    }
}
