package reader.selection;

import bookmark.BookMarkHolder;
import bookmark.BookMarkItem;

import com.qq.reader.talmero.selection.HighlightSpec;
import com.qq.reader.talmero.selection.SelectionController2;

import java.util.List;
import com.qq.reader.talmero.selection.SelectionBounds;
import com.qq.reader.talmero.selection.SelectionModel;

/**
 * 划线选区会话接口
 */
public interface SelectionBridge {

    void setHighlights(List<BookMarkItem> marks);

    void clearSelection();

    void onSelectionStart();

    boolean isSelecting();

    /**
     * @param text 章节原文
     * @param chapterId 章节 id
     */
    List<BookMarkItem> findParagraphs(String text, long chapterId);

    void release();

    boolean handleSelectionMenu(
            int code,
            HighlightSpec highliteSpec,
            List<BookMarkItem> chapterBookMarks,
            BookMarkHolder bookMarkHelper,
            SelectionController2.Callback cb);
    boolean canSelect();
    void onBookMarksLoaded(List arg0);
    void onCancelSelect();
    void onHideMarkPop();
    void onStartSelect();
    List queryBookMarks(String arg0, long arg1);
    boolean showActionMenu(int arg0, SelectionBounds arg1, List arg2, BookMarkHolder arg3, SelectionModel.SelectionSnapshot arg4);
}
