package app.reader;

import android.text.TextUtils;

import com.qq.reader.common.mark.Mark;

import app.playback.BookFileUtils;

public class MarkUtils {
    /**
     * Creates and initializes a new Mark instance with common properties.
     *
     * @param bookName The name of the book
     * @param bookPath The file path of the book
     * @param fileLen  The file length
     * @return A configured Mark instance
     */
    public static Mark createMark(String bookName, String bookPath, long fileLen) {
        // Relies on each Mark setter returning the mark for chaining. Type 11 matches the marks
        // built in MarkConverter.
        return new Mark()
                .setType(11)
                .setBookName(bookName)
                .setBookPath(bookPath)
                .setFileLength(fileLen);
    }

    /**
     * Resolves the character encoding of the given Mark.
     * If the encoding is not set (-1), it attempts to detect it from the book file.
     *
     * @param mark The Mark instance
     * @return The resolved encoding ID
     */
    public static int getEncodingOf(Mark mark) {
        // -1 means unset. A detected encoding is stored back into the mark, so the file is read
        // only once. With an empty path, -1 is returned and nothing is stored.
        int encoding = mark.getEncoding();
        if (encoding == -1) {
            String path = mark.getBookPath();
            if (!TextUtils.isEmpty(path)) {
                encoding = BookFileUtils.detectEncoding(path);
                mark.setEncoding(encoding);
            }
        }
        return encoding;
    }

    /**
     * Checks if the book associated with the mark is an audio book.
     *
     * @param mark The Mark instance
     * @return true if it is an audio book
     */
    public static boolean isAudioMark(Mark mark) {
        if (mark == null) return false;
        if (mark.getType() == 3) {
            return true;
        }
        // Type 3 returns early. Otherwise this may trigger file-based encoding detection and
        // change the mark.
        return getEncodingOf(mark) == 101;
    }

    /**
     * Checks if the mark is a comment mark.
     *
     * @param mark The Mark instance
     * @return true if it is a comment mark
     */
    public static boolean isCommentMark(Mark mark) {
        if (mark == null) return false;
        return mark.getType() == 4;
    }

    public static boolean isHighlightMark(Mark mark) {
        if (mark == null) return false;
        return mark.getType() == 1;
    }

    public static boolean isUnderlineMark(Mark mark) {
        if (mark == null) return false;
        return mark.getType() == 2;
    }

    /**
     * Checks if the mark represents a plain text/other book (not UTF16 or Audio).
     *
     * @param mark The Mark instance
     * @return true if it is a plain mark
     */
    public static boolean isPlainMark(Mark mark) {
        if (mark == null) return false;
        // May call getEncodingOf twice; the second call reuses the stored value unless the path is
        // empty.
        return !isUtf16Mark(mark) && !isAudioMark(mark);
    }

    /**
     * Checks if the book encoding implies a UTF-16 text file.
     *
     * @param mark The Mark instance
     * @return true if the encoding is UTF-16
     */
    public static boolean isUtf16Mark(Mark mark) {
        if (mark == null) return false;
        return getEncodingOf(mark) == 100;
    }
    /** A text book can be read aloud: not an audio book, and not a UTF-16 file (the special books). */
    public static boolean canListen(Mark mark) {
        if (mark == null) return false;
        return !isAudioMark(mark) && !isUtf16Mark(mark);
    }

    /** A book of the device (its mark is the highlight one): no cover, share or free-time limit online. */
    public static boolean isDefaultMark(Mark mark) {
        return isHighlightMark(mark);
    }
}
