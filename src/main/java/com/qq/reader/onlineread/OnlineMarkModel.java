/*
 * Declares bookmark operations: checking a book id, deleting one or many marks with an optional
 * result Handler, and exporting marks as JSON.
 */
package com.qq.reader.onlineread;

import android.os.Handler;

import com.qq.reader.common.mark.Mark;

import java.util.List;

public interface OnlineMarkModel {

    boolean hasBookmark(long mBookId);

    void deleteMarks(List<Mark> marks, boolean isDeleteFile, Handler handler);

    void deleteMark(Mark bookMark, boolean isDeleteFile, Handler handler);

    String getBookmarksJson();
}
