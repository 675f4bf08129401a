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

    public List<BookRecord> queryRecords(String str, String str2, long j, int i) {
        // A non-zero book id selects the lookup by id; 0 falls back to the lookup by the hash of
        // str2.
        return j != 0 ? queryByBookId(str, j, i) : queryByHash(str2, i);
    }

    public final List<BookRecord> queryByHash(String str, int i) {
        // str must be non-null; the lookup uses the absolute value of its hashCode.
        return NoteDbHandle.getInstance().queryByHash(Math.abs(str.hashCode()), i);
    }

    public final List<BookRecord> queryByBookId(String str, long j, int i) {
        return NoteDbHandle.getInstance().queryByBookId(str, j, i);
    }
}
