/*
 * Contract between the reader's text-selection session and its host. It covers starting and
 * cancelling a selection, checking whether selection is allowed, receiving and querying a
 * chapter's bookmarks, and showing the action menu or hiding the mark popup.
 */
package reader.selection;

import bookmark.BookMarkHolder;
import bookmark.BookMarkItem;

import com.qq.reader.talmero.selection.SelectionBounds;
import com.qq.reader.talmero.selection.SelectionModel;

import java.util.List;

/**
 * 划线选区会话接口
 */
public interface SelectionBridge {

    void onBookMarksLoaded(List<BookMarkItem> marks);

    void onCancelSelect();

    void onStartSelect();

    boolean canSelect();

    /**
     * @param text 章节原文
     * @param chapterId 章节 id
     */
    List<BookMarkItem> queryBookMarks(String text, long chapterId);

    void onHideMarkPop();

    boolean showActionMenu(
            int code,
            SelectionBounds highliteSpec,
            List<BookMarkItem> chapterBookMarks,
            BookMarkHolder bookMarkHelper,
            SelectionModel.SelectionSnapshot cb);
}
