/*
 * Reads and writes the day of the year on which the reader page was recorded, under the "REPORT"
 * group; 0 means nothing recorded yet.
 */
package app.config7;

import com.qq.reader.core.utils.PreferenceHelper;

import java.util.Calendar;

/**
 * 统计上报 SharedPreferences。
 */
public class ReportPrefs extends PreferenceHelper {

    public static int getReaderPageDayOfYear() {
        return getInt("REPORT", "REPORT_READER_PAGE_DAY_OF_YEAR", 0);
    }

    public static void recordReaderPageDay() {
        putInt("REPORT", "REPORT_READER_PAGE_DAY_OF_YEAR", Calendar.getInstance().get(Calendar.DAY_OF_YEAR));
    }
}
