/*
 * Static file helpers: deleting a file only when it exists, formatting a byte count as a
 * two-decimal string in the largest fitting unit from B to TB, and turning a finished/total pair
 * into a percentage with two decimals.
 */
package app.util3;

import java.io.File;
import java.text.DecimalFormat;
import java.text.NumberFormat;

public class FileUtil {

    /**
     * 文件存在时删除文件
     *
     * @param file 文件
     * @return 是否删除成功
     */
    public static boolean deleteFile(File file) {
        if (file != null && file.exists()) {
            return file.delete();
        }
        // false covers a null file and a missing file, the same as a failed delete.
        return false;
    }

    /**
     * 将long型的字节大小格式化为便于阅读的字符串
     *
     * @param size 原字节大小
     */
    public static String formatSize(long size) {
        NumberFormat format = new DecimalFormat("0.00");
        double kiloByte = size / 1024.0;
        // Each unit is kept while the value is at most 1 of the next unit, so exactly 1024 bytes
        // prints "1024.00 B" and 1536 prints "1.50 KB".
        if (kiloByte <= 1) {
            return format.format((double) size).concat(" B");
        }

        double megaByte = kiloByte / 1024;
        if (megaByte <= 1) {
            return format.format(kiloByte).concat(" KB");
        }

        double gigaByte = megaByte / 1024;
        if (gigaByte <= 1) {
            return format.format(megaByte).concat(" MB");
        }
        double teraBytes = gigaByte / 1024;
        if (teraBytes <= 1) {
            return format.format(gigaByte).concat(" GB");
        }
        return format.format(teraBytes).concat(" TB");
    }

    /**
     * 计算工作进度百分比
     *
     * @param finished 工作完成数
     * @param total    工作总数
     * @return 百分比数
     */
    public static float percentOf(int finished, int total) {
        if (finished > total) {
            return 0f;
        }
        // Truncates rather than rounds: 1 of 3 gives 1e4 / 3 = 3333.33, cast to 3333, then divided
        // by 100 gives 33.33. Counts above total return 0.
        return (int) (1e4 * finished / total) * 1f / 1e2f;
    }
}
