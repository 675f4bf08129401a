/*
 * Finds the mark whose range from its start point up to the next mark's start contains offset,
 * assuming ascending start points. Offset 0 or a null array gives 0, no match gives the last
 * index, and an empty array gives -1.
 */
package app.reader;

import com.qq.reader.common.mark.Mark;

public class MarkIndexFinder {
    public static int findMarkIndex(Mark[] marks, long offset) {
        if (offset == 0 || marks == null) {
            return 0;
        }

        for (int i = 0; i < marks.length - 1 ; i++) {
            if (marks[i].getStartPoint() <= offset &&
                    offset < marks[i + 1].getStartPoint()) {
                return i;
            }
        }

        return marks.length - 1;
    }
}
