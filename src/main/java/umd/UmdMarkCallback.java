/*
 * Callback pair, keyed by a path, for checking and saving Mark arrays.
 */
package umd;

import com.qq.reader.common.mark.Mark;

public interface UmdMarkCallback {
    boolean checkMarks(String path, boolean withBookmarks);
    void saveMarks(String path, Mark[] marks, boolean replace);
}
