/*
 * Stores backup bookkeeping as ints under the REPORT preference category: the last shelf backup
 * time in minutes and a count of consecutive backup days, each 0 when unset.
 */
package app.report;

import com.qq.reader.core.utils.PreferenceHelper;

import java.util.Calendar;

/**
 * 备份统计工具：记录书架备份的时间和连续天数
 */
public class ReportBackupStats extends PreferenceHelper {

    /**
     * Category and key names under which PreferenceHelper keeps these values; changing them leaves
     * values already stored out of reach of these methods.
     */
    private static final String KEY_BACKUP_CATEGORY = "REPORT";
    private static final String KEY_BACKUP_SHELF_TIME = "BACKUP_TIME_STORE_SHELF";
    private static final String KEY_BACKUP_UNINTERRUPED_TIME = "BACKUP_STORE_UNINTERRUPED_TIME";

    /**
     * 获取上次备份书架的时间（自 1970 年起的分钟数）
     */
    public static int getBackupTimeStoreShelf() {
        // 0 means nothing has been recorded.
        return getInt(KEY_BACKUP_CATEGORY, KEY_BACKUP_SHELF_TIME, 0);
    }

    /**
     * 记录当前书架备份时间
     */
    public static void recordBackupTimeStoreShelf() {
        // Milliseconds are divided by 60000 with truncation before narrowing to int; for example
        // 1,799,999 ms gives 29 minutes.
        putInt(KEY_BACKUP_CATEGORY, KEY_BACKUP_SHELF_TIME, (int) (Calendar.getInstance().getTimeInMillis() / 60000));
    }

    /**
     * 获取连续备份天数
     */
    public static int getStoreUninterruptedTime() {
        return getInt(KEY_BACKUP_CATEGORY, KEY_BACKUP_UNINTERRUPED_TIME, 0);
    }

    /**
     * 增加连续备份天数
     */
    public static void addStoreUninterruptedTime() {
        // Reads the current count and writes it back plus one, so on an unset counter the first
        // call stores 1.
        putInt(KEY_BACKUP_CATEGORY, KEY_BACKUP_UNINTERRUPED_TIME, getStoreUninterruptedTime() + 1);
    }

    /**
     * 清除连续备份天数
     */
    public static void clearStoreUninterruptedTime() {
        putInt(KEY_BACKUP_CATEGORY, KEY_BACKUP_UNINTERRUPED_TIME, 0);
    }
}
