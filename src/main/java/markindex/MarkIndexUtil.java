package markindex;

import com.qq.reader.common.mark.Mark;

/** Finds the chapter of a file offset among a book's chapter marks. */
public final class MarkIndexUtil {

    private MarkIndexUtil() {
    }

    /**
     * The index of the last chapter mark starting at or before offset (the marks are in book
     * order); 0 when the offset lies before them all, -1 without marks.
     */
    public static int findIndex(Mark[] marks, long offset) {
        if (marks == null || marks.length == 0) {
            return -1;
        }
        int index = 0;
        for (int i = 0; i < marks.length; i++) {
            if (marks[i] != null && marks[i].getStartPoint() <= offset) {
                index = i;
            } else if (marks[i] != null) {
                break;
            }
        }
        return index;
    }
}
