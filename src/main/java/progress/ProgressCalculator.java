/*
 * Common contract for chapter, page and time progress: a total count and a span percentage.
 */
package progress;

import position.TextPosition;

import com.qq.reader.talmero.fileparse.BookFileSource;

public interface ProgressCalculator {
    int getTotal();
    int calculate(TextPosition start, TextPosition end, BookFileSource eventContext);
}
