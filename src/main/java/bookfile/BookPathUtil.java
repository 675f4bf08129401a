/*
 * Builds the cache paths kept beside a book, joining the book's file name with the hex hash of its
 * full path, so that books with the same name in different folders get separate files.
 */
package bookfile;

import com.qq.reader.core.config.AppConstant;

import java.io.File;

/**
 * 书籍文件旁的阅读缓存：临时文件、排版缓存与章节索引，按书籍路径放在 ROOT_PATH/bookcache/ 下。
 */
public class BookPathUtil {
    private static String base(String bookPath) {
        String name = bookPath == null ? "" : new File(bookPath).getName();
        // A negative hash prints as eight hex digits, because toHexString treats the int as
        // unsigned.
        int hash = bookPath == null ? 0 : bookPath.hashCode();
        return AppConstant.ROOT_PATH + "bookcache/" + name + "_" + Integer.toHexString(hash);
    }

    public static String getTempFilePath(String bookPath) {
        return base(bookPath) + ".tmp";
    }

    public static String getCachePath(String bookPath) {
        return base(bookPath) + ".cache";
    }

    public static String getIndexPath(String bookPath) {
        return base(bookPath) + ".idx";
    }
}
