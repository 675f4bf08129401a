package bookstate;

import com.qq.reader.common.mark.Mark;

/** The state of a book as its reading mark holds it. */
public class BookStateUtil {
    /** The book is finished (no more chapters will come). */
    public static boolean isFinished(Mark mark) {
        return mark != null && mark.isFinished();
    }
}
