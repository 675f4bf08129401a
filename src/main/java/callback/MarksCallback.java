package callback;

import com.qq.reader.common.mark.Mark;

/**
 * Receives the chapter marks of a book; null when there is no book.
 */
public interface MarksCallback {

    void onMarksLoaded(Mark[] marks);
}
