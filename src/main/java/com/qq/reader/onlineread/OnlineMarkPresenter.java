/*
 * Forwards bookmark calls from a view to an OnlineMarkModel, which defaults to OnlineBookModel. It
 * passes along the view's Handler so that deletions can report back.
 */
package com.qq.reader.onlineread;

import com.qq.reader.common.mark.Mark;

import java.util.List;

public class OnlineMarkPresenter {

    /**
     * Both fields are public, so callers can replace the view or the model after construction. A
     * null view makes deletions run without a Handler.
     */
    public MarkView view;

    public OnlineMarkModel model = new OnlineBookModel();

    public OnlineMarkPresenter(MarkView markView) {
        view = markView;
    }

    public void deleteMark(Mark bookMark, boolean isDeleteFile) {
        if (view != null) {
            model.deleteMark(bookMark, isDeleteFile, view.getHandler());
        } else {
            model.deleteMark(bookMark, isDeleteFile, null);
        }
    }

    public void deleteMarks(List<Mark> marks, boolean isDeleteFile) {
        if (view != null) {
            model.deleteMarks(marks, isDeleteFile, view.getHandler());
        } else {
            model.deleteMarks(marks, isDeleteFile, null);
        }
    }

    public boolean hasBookmark(long mBookId) {
        return model.hasBookmark(mBookId);
    }

    public String getBookmarksJson() {
        return model.getBookmarksJson();
    }
}
