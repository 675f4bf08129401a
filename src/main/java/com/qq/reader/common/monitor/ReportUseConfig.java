/*
 * Reads and writes reporting flags and times in preferences. The upload time lives in the
 * "LogConfig" file, while the report-use day and flags live in the "REPORT" file.
 */
package com.qq.reader.common.monitor;

import com.qq.reader.core.utils.PreferenceHelper;

import java.util.Calendar;

public class ReportUseConfig extends PreferenceHelper {
    
    public static String getConfigFileName() {
        return "LogConfig";
    }
    
    public static void recordUploadTime() {
        long now = System.currentTimeMillis();
        PreferenceHelper.putLong(getConfigFileName(), "UPLOAD_TIME", now);
    }
    
    /**
     * Stores a time 240 minutes ahead: 14,400 seconds times 1000 gives 14,400,000 ms added to now.
     * This is computed in int before widening and stays well below the int limit.
     */
    public static void setNextUploadTime() {
        long now = System.currentTimeMillis() + Defaultlog_purge_duration_seconds * 1000;
        PreferenceHelper.putLong(getConfigFileName(), "UPLOAD_TIME", now);
    }
    
    /**
     * Returns Long.MIN_VALUE when nothing was stored, so an unset time is lower than any real
     * timestamp.
     */
    public static long getUploadTime() {
        return PreferenceHelper.getLong(getConfigFileName(), "UPLOAD_TIME", Long.MIN_VALUE);
    }
    
    public static int getReportUseDayOfYear() {
        return PreferenceHelper.getInt("REPORT", "REPORT_USE_DAY_OF_YEAR", 0);
    }
    
    public static boolean isReportUseSuccess() {
        return PreferenceHelper.getBoolean("REPORT", "REPORT_USE_SUCCESS", false);
    }
    
    public static boolean isReportUseUsed() {
        return PreferenceHelper.getBoolean("REPORT", "REPORT_USE_USED", false);
    }
    
    public static void setReportUseSuccess(boolean isReportUseSuccess) {
        PreferenceHelper.putBoolean("REPORT", "REPORT_USE_SUCCESS", isReportUseSuccess);
    }
    
    /**
     * Stores the day of year (1 to 366) in the default time zone. The year is not kept, so the
     * same day a year later reads as equal, and 0 means the day was never marked.
     */
    public static void markReportUseDay() {
        Calendar calendar = Calendar.getInstance();
        int day = calendar.get(Calendar.DAY_OF_YEAR);
        PreferenceHelper.putInt("REPORT", "REPORT_USE_DAY_OF_YEAR", day);
    }
    
    public static void setReportUseUsed(boolean isReportUseUsed) {
        PreferenceHelper.putBoolean("REPORT", "REPORT_USE_USED", isReportUseUsed);
    }
    
    private static int Defaultlog_purge_duration_seconds = 240 * 60;// 240分钟
}
