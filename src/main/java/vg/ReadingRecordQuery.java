package vg;

import com.qq.reader.bookhandle.db.handle.NoteDbHandle;

import java.util.List;

import app.model3.BookRecord;

public class ReadingRecordQuery {
    public static ReadingRecordQuery instance;

    /**
     * Lazily creates one shared instance; the method itself is synchronized.
     */
    public static synchronized ReadingRecordQuery getInstance() {
        if (instance == null) {
            synchronized (ReadingRecordQuery.class) {
                if (instance == null) {
                    instance = new ReadingRecordQuery();
                }
            }
        }
        return instance;
    }

    public List<BookRecord> queryRecords(String uin, String bookPath, long bookId, int readType) {
        // A non-zero book id selects the lookup by id; 0 falls back to the lookup by the hash of
        // bookPath.
        return bookId != 0 ? queryByBookId(uin, bookId, readType) : queryByHash(bookPath, readType);
    }

    public final List<BookRecord> queryByHash(String bookPath, int readType) {
        // bookPath must be non-null; the lookup uses the absolute value of its hashCode.
        return NoteDbHandle.getInstance().queryByHash(Math.abs(bookPath.hashCode()), readType);
    }

    public final List<BookRecord> queryByBookId(String uin, long bookId, int readType) {
        return NoteDbHandle.getInstance().queryByBookId(uin, bookId, readType);
    }
}
