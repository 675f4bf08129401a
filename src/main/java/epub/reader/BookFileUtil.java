package epub.reader;

import com.qq.reader.common.mark.Mark;
import com.qq.reader.plugin.tts.TextComposer;
import com.qq.reader.core.config.AppConstant;

import java.io.File;

import bookcore.EpubBookCore;
import progress.TimePercentCalculator;
import reader.online.AbstractBookInput;

/**
 * The book core of EPUB books, and the EPUB files the reader keeps: an EPUB is unpacked into a
 * folder of its own under the EPUB cache, named by the book id. Pages are kept by the EPUB page
 * engine, which lays the book out a chapter at a time like a text book's buffer.
 */
public class BookFileUtil extends EpubBookCore {

    public BookFileUtil() {
        engine = new EpubPageEngine(this);
        player = new TimePercentCalculator(engine);
        buffComposer = new TextComposer(engine, player);
    }

    /** The chapters of the EPUB as the page engine reads them. */
    @Override
    public AbstractBookInput getInput() {
        return currentBook == null ? null : ((EpubPageEngine) engine).getInput();
    }

    public static File getEpubCacheDir() {
        return new File(AppConstant.ROOT_PATH, "epub");
    }

    /** Removes the unpacked files of one book. */
    public static void deleteBookCache(String bookId) {
        delete(new File(getEpubCacheDir(), String.valueOf(bookId)));
    }

    /** Removes the unpacked files of every EPUB book. */
    public static void cleanEpubFiles() {
        delete(getEpubCacheDir());
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }

    @Override
    public Mark getMark(int start) {
        Mark mark = super.getMark(start);
        mark.setEncoding(101);
        return mark;
    }
}
