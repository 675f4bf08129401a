package books;

import com.qq.reader.common.utils.CommonUtility;

public class BookUtils {

    public static boolean isValidBookId(long bookId) {
        return bookId > 0;
    }

    /**
     * The book's cover in the size the player page shows.
     */
    public static String getCoverUrl(long bookId) {
        return CommonUtility.getAudioCoverUrl(bookId, 4);
    }
}
