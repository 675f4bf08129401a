/*
 * Builds the bookmark list for a category by combining marks kept in the bookmark handle with book
 * files found on disk. getBookmarksByCategory loads every stored mark and passes that list to
 * mergeLocalBooks. For each scanned file whose absolute path matches no existing mark's book path,
 * mergeLocalBooks creates a mark, saves it and appends it to the list. The combined list is then
 * filtered by category ID.
 */
package app.bookmark3;

import com.qq.reader.BookHandleService;
import com.qq.reader.TalmeRoService;
import com.qq.reader.ServiceLocator;
import com.qq.reader.bookhandle.db.handle.BookmarkHandle;
import com.qq.reader.common.mark.Mark;
import com.qq.reader.utils.LocalBookScanner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class BookmarkHelper {

    /**
     * Changes the list it is given in place and returns that same list, so localBooks must be
     * non-null. Each file is checked against every mark by exact path equality.
     */
    public List<Mark> mergeLocalBooks(List<Mark> localBooks) {
        File[] bookFiles = LocalBookScanner.listBookFiles();
        if (bookFiles != null && bookFiles.length > 0) {
            List<Mark> scanedMarks = new ArrayList<>();
            for (File bookfile : bookFiles) {
                boolean hasMark = false;
                for (Mark mark : localBooks) {
                    if (bookfile != null && bookfile.getAbsolutePath().equals(mark.getBookPath())) {
                        hasMark = true;
                        break;
                    }
                }
                if (!hasMark && bookfile != null) {
                    String filePath = bookfile.getAbsolutePath();
                    // The name is the text after the last slash: "/sdcard/books/a.txt" gives
                    // "a.txt". With no slash, lastIndexOf returns -1 and the whole path is used.
                    String bookName = filePath.substring(filePath.lastIndexOf("/") + 1, filePath.length());
                    Mark mark = ServiceLocator.getService(TalmeRoService.class).getLocalBookHelper().createLocalMark(bookName, filePath);
                    scanedMarks.add(mark);
                    // Each new mark is saved at once but added to the list only after the loop, so
                    // every file is compared only against the marks passed in.
                    ServiceLocator.getService(BookHandleService.class).getBookmarkHandle().addMark(mark, true);
                }
            }
            localBooks.addAll(scanedMarks);
        }
        return localBooks;
    }

    public Mark[] getBookmarksByCategory(int catId) {
        BookmarkHandle bh = ServiceLocator.getService(BookHandleService.class).getBookmarkHandle();
        if (bh == null) {
            // Callers must handle null here, and also when there are no marks at all, because
            // gmraMarks then stays null; a category with no matches yields an empty array instead.
            return null;
        }
        List<Mark> marks = bh.getAllMarks();
        // add local book files that have no mark yet
        mergeLocalBooks(marks);
        Mark[] mks1 = new Mark[marks.size()];
        marks.toArray(mks1);
        Mark[] gmraMarks = null;
        int len = mks1.length;
        if (len > 0) {
            // The all-categories ID returns the full array unfiltered.
            if (catId == Mark.CATEGORY_ALL_VALUE_ID) {
                gmraMarks = mks1;
            } else {
                ArrayList<Mark> mks = new ArrayList<>();
                for (int i = 0; i < len; i++) {
                    Mark mk = mks1[i];
                    if (mk.getCategoryID() == catId) {
                        mks.add(mk);
                    }
                }
                gmraMarks = new Mark[mks.size()];
                mks.toArray(gmraMarks);
            }
        }
        return gmraMarks;
    }
}
