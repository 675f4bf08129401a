package app.report;

import com.qq.reader.core.utils.PreferenceHelper;

import java.util.Calendar;

/**
 * 备份统计工具：记录书架备份的日期和连续天数
 */
public class ReportBackupStats extends PreferenceHelper {

    private static final String KEY_BACKUP_CATEGORY = "REPORT";
    private static final String KEY_BACKUP_SHELF_TIME = "BACKUP_TIME_STORE_SHELF";
    private static final String KEY_BACKUP_UNINTERRUPED_TIME = "BACKUP_STORE_UNINTERRUPED_TIME";

    /**
     * 获取上次备份时书架的日期（年中的第几天）
     */
    public static int getBackupTimeStoreShelf() {
        // 0 means nothing has been recorded, because DAY_OF_YEAR is never 0.
        return getInt(KEY_BACKUP_CATEGORY, KEY_BACKUP_SHELF_TIME, 0);
    }

    /**
     * 记录当前书架备份日期
     */
    public static void recordBackupTimeStoreShelf() {
        // Only the day of the year (1 to 366) is stored, without the year, so the same date a year
        // later reads back the same value.
        putInt(KEY_BACKUP_CATEGORY, KEY_BACKUP_SHELF_TIME, Calendar.getInstance().get(Calendar.DAY_OF_YEAR));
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
        // Reads 0 when nothing is stored, so the first call stores 1.
        putInt(KEY_BACKUP_CATEGORY, KEY_BACKUP_UNINTERRUPED_TIME, getStoreUninterruptedTime() + 1);
    }

    /**
     * 清除连续备份天数
     */
    public static void clearStoreUninterruptedTime() {
        putInt(KEY_BACKUP_CATEGORY, KEY_BACKUP_UNINTERRUPED_TIME, 0);
    }
}
