package com.qq.reader.bookhandle.db.handle;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.qq.reader.common.mark.Mark;
import com.qq.reader.common.mark.MetroItem;
import com.qq.reader.common.mark.UserMark;
import com.qq.reader.core.BaseApplication;
import com.qq.reader.core.config.AppConstant;
import com.tencent.mars.xlog.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;

/**
 * The book store of the shelf, in SQLite (ROOT_PATH/bkd/default.m):
 * <ul>
 * <li>bookmark: one row per book (its {@link Mark}, keyed by {@link Mark#getId()}: the book id,
 * or the file path of a local book). A book taken off the shelf keeps its row, flagged deleted,
 * so its reading position survives; lookups with {@code includeRemoved} still find it.</li>
 * <li>usermark: the bookmarks the user sets inside a book ({@link UserMark}).</li>
 * <li>chaptermark: the chapter list parsed from a local file, by file path.</li>
 * <li>markgroup: the shelf groups; a book's group is its category id.</li>
 * <li>lastmark: the position a book was last left at, kept apart from the shelf
 * ({@link LocalSaveLastBookmarkHandle}).</li>
 * </ul>
 * Each row keeps every field of its mark in a column of the same name (see {@link #COLUMNS}).
 * Where a call takes a trailing {@code updateTime}, true stamps the mark with the current time
 * first, so the book moves to the top of the recent list.
 */
public class BookmarkHandle {

    private static final String TAG = "BookmarkHandle";

    private static final String T_BOOK = "bookmark";
    private static final String T_USER = "usermark";
    private static final String T_CHAPTER = "chaptermark";
    private static final String T_GROUP = "markgroup";
    private static final String T_LAST = "lastmark";

    /** One field of a stored mark: its column, its SQL type, how it is put and read back. */
    private static final class Col {
        final String name;
        final String type;
        final BiConsumer<ContentValues, Mark> put;
        final BiConsumer<Cursor, Mark> read;

        Col(String name, String type, BiConsumer<ContentValues, Mark> put, BiConsumer<Cursor, Mark> read) {
            this.name = name;
            this.type = type;
            this.put = put;
            this.read = read;
        }

        static Col i(String name, Function<Mark, Integer> get, BiConsumer<Mark, Integer> set) {
            return new Col(name, "INTEGER", (v, m) -> v.put(name, get.apply(m)),
                    (c, m) -> set.accept(m, c.getInt(c.getColumnIndexOrThrow(name))));
        }

        static Col l(String name, Function<Mark, Long> get, BiConsumer<Mark, Long> set) {
            return new Col(name, "INTEGER", (v, m) -> v.put(name, get.apply(m)),
                    (c, m) -> set.accept(m, c.getLong(c.getColumnIndexOrThrow(name))));
        }

        static Col b(String name, Function<Mark, Boolean> get, BiConsumer<Mark, Boolean> set) {
            return new Col(name, "INTEGER", (v, m) -> v.put(name, get.apply(m) ? 1 : 0),
                    (c, m) -> set.accept(m, c.getInt(c.getColumnIndexOrThrow(name)) != 0));
        }

        static Col s(String name, Function<Mark, String> get, BiConsumer<Mark, String> set) {
            return new Col(name, "TEXT", (v, m) -> v.put(name, get.apply(m)),
                    (c, m) -> set.accept(m, c.getString(c.getColumnIndexOrThrow(name))));
        }
    }

    /** The fields of a mark, as every table stores them. */
    private static final Col[] COLUMNS = {
            Col.i("type", Mark::getType, Mark::setType),
            Col.l("book_id", Mark::getBookId, Mark::setBookId),
            Col.s("path", Mark::getBookPath, Mark::setBookPath),
            Col.s("name", Mark::getBookName, Mark::setBookName),
            Col.s("author", Mark::getAuthor, Mark::setAuthor),
            Col.i("encoding", Mark::getEncoding, Mark::setEncoding),
            Col.l("start_point", Mark::getStartPoint, Mark::setStartPoint),
            Col.b("read", Mark::isRead, Mark::setRead),
            Col.l("operate_time", Mark::getOperateTime, Mark::setOperateTime),
            Col.s("percent", Mark::getPercentStr, Mark::setPercentStr),
            Col.i("sort_index", Mark::getSortIndex, Mark::setSortIndex),
            Col.i("category", Mark::getCategoryID, Mark::setCategoryID),
            Col.b("private_property", Mark::isPrivateProperty, Mark::setPrivateProperty),
            Col.s("description", Mark::getDescriptionStr, Mark::setDescriptionStr),
            Col.l("file_length", Mark::getFileLength, Mark::setFileLength),
            Col.b("has_new_content", Mark::hasNewContent, Mark::setHasNewContent),
            Col.i("total_chapter_count", Mark::getTotalChapterCount, Mark::setTotalChapterCount),
            Col.l("last_update_time", Mark::getLastUpdateTime, Mark::setLastUpdateTime),
            Col.s("last_update_chapter", Mark::getLastUpdateChapter, Mark::setLastUpdateChapter),
            Col.b("finished", Mark::isFinished, Mark::setFinished),
            Col.s("net_channel", Mark::getNetChannelId, Mark::setNetChannel),
            Col.s("download_info", Mark::getDownloadInfo, Mark::setDownloadInfo),
            Col.i("cur_chapter_id", Mark::getCurChapterId, Mark::setCurChapterId),
            Col.i("fetch_chapter_id", Mark::getFetchChapterId, Mark::setFetchChapterId),
            Col.s("chapter_name", Mark::getChapterName, Mark::setChapterName),
            Col.s("last_read_chapter_name", Mark::getLastReadChapterName, Mark::setLastReadChapterName),
            Col.i("drmflag", Mark::getDrmflag, Mark::setDrmflag),
            Col.b("auto_pay", Mark::isAutoPay, Mark::setAutoPay),
            Col.b("auto_coupon", Mark::isAutoCoupon, Mark::setAutoCoupon),
            Col.l("cloud_syn_time", Mark::getCloudSynTime, Mark::setCloudSynTime),
            Col.s("limit_free_end_time", Mark::getLimitFreeEndTime, Mark::setLimitFreeEndTime),
            Col.i("discount", Mark::getDiscount, Mark::setDiscount),
            Col.l("vip_free_end_time", Mark::getVipFreeEndTime, Mark::setVipFreeEndTime),
            Col.l("adid", Mark::getAdid, Mark::setAdid),
            Col.i("unpublish", Mark::getUnpublish, Mark::setUnpublish),
            Col.i("is_xmly", Mark::getIsXmly, Mark::setIsXmly),
            Col.s("cpad_id", Mark::getCpadId, Mark::setCpadId),
            Col.i("auto_buy_tip_switch", Mark::getAutoBuyTipSwitch, Mark::setAutoBuyTipSwitch),
            Col.i("is_init_build", Mark::getIsInitBuild, Mark::setIsInitBuild),
            Col.s("book_cover", Mark::getBookCover, Mark::setBookCover),
            Col.s("cover_path", Mark::getCoverPath, Mark::setCoverPath),
            Col.s("download_url", Mark::getDownloadUrl, Mark::setDownloadUrl),
            Col.l("coupon_id", Mark::getCouponId, Mark::setCouponId),
            Col.s("coupon_name", Mark::getCouponName, Mark::setCouponName),
            Col.i("coupon_type", Mark::getCouponType, Mark::setCouponType),
            Col.i("coupon_day", Mark::getCouponDay, Mark::setCouponDay),
            Col.l("last_coupon_id", Mark::getLastCouponId, Mark::setLastCouponId),
            Col.b("ts_help_pay", Mark::isTsHelpPay, Mark::setTsHelpPay),
            Col.b("read_next", Mark::isReadNext, Mark::setReadNext),
            Col.b("need_reset_point", Mark::isNeedResetPoint, Mark::setNeedResetPoint),
            Col.b("book_payed", Mark::isBookPayed, Mark::setBookPayed),
    };

    private static String createTable(String table, String keyColumns, String primaryKey) {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(table).append(" (").append(keyColumns);
        for (Col col : COLUMNS) {
            sql.append(", ").append(col.name).append(' ').append(col.type);
        }
        return sql.append(primaryKey == null ? "" : ", PRIMARY KEY (" + primaryKey + ")").append(')').toString();
    }

    private static final String[] CREATE = {
            createTable(T_BOOK, "id TEXT PRIMARY KEY, deleted INTEGER DEFAULT 0, synced INTEGER DEFAULT 0", null),
            createTable(T_USER, "book_key TEXT, book_offset INTEGER, cloud_id INTEGER", "book_key, cur_chapter_id, start_point"),
            createTable(T_CHAPTER, "chapter_path TEXT, idx INTEGER", "chapter_path, idx"),
            createTable(T_LAST, "id TEXT PRIMARY KEY, open_mode INTEGER, last_offset INTEGER, page_offset INTEGER", null),
            "CREATE TABLE IF NOT EXISTS markgroup (id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT NOT NULL,"
                    + " sort_index INTEGER DEFAULT 0)"
    };

    private static volatile BookmarkHandle sInstance;

    private SQLiteDatabase mDb;

    /** Marks read from old database files, written by {@link #flush()}. */
    private final List<Mark> mPending = new ArrayList<>();

    public static BookmarkHandle getInstance() {
        if (sInstance == null) {
            synchronized (BookmarkHandle.class) {
                if (sInstance == null) {
                    sInstance = new BookmarkHandle();
                }
            }
        }
        return sInstance;
    }

    // ---------------------------------------------------------------- database

    /** The database file; under the app's files folder while the storage root is not set yet. */
    public static File getDbFile() {
        String root = AppConstant.ROOT_PATH;
        if (TextUtils.isEmpty(root)) {
            root = BaseApplication.getInstance().getFilesDir() + "/";
        }
        return new File(root + "bkd/default.m");
    }

    private synchronized SQLiteDatabase db() {
        if (mDb == null || !mDb.isOpen()) {
            File file = getDbFile();
            file.getParentFile().mkdirs();
            mDb = SQLiteDatabase.openOrCreateDatabase(file, null);
            for (String sql : CREATE) {
                mDb.execSQL(sql);
            }
        }
        return mDb;
    }

    public synchronized void reopenDatabase() {
        if (mDb != null) {
            mDb.close();
            mDb = null;
        }
        db();
    }

    /** Drops the database file; the next access starts an empty one. */
    public synchronized void resetDatabase() {
        if (mDb != null) {
            mDb.close();
            mDb = null;
        }
        SQLiteDatabase.deleteDatabase(getDbFile());
    }

    /** Checks the database file; a damaged one is dropped and started afresh. */
    public synchronized void verifyBookmarks() {
        boolean ok;
        try (Cursor c = db().rawQuery("PRAGMA integrity_check", null)) {
            ok = c.moveToFirst() && "ok".equalsIgnoreCase(c.getString(0));
        } catch (Exception e) {
            ok = false;
        }
        if (!ok) {
            Log.e(TAG, "damaged database, starting afresh");
            resetDatabase();
        }
    }

    /**
     * Takes over the books, bookmarks and groups of older database files (same tables) that are
     * not stored here yet. False when a file could not be read.
     */
    public synchronized boolean mergeFromDbFiles(String... paths) {
        boolean ok = true;
        for (String path : paths) {
            if (path == null || !new File(path).exists()) {
                continue;
            }
            SQLiteDatabase old = null;
            SQLiteDatabase db = db();
            db.beginTransaction();
            try {
                old = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READONLY);
                Map<Integer, Integer> groups = new HashMap<>();
                try (Cursor c = old.query(T_GROUP, new String[]{"name", "sort_index", "id"}, null, null, null, null, "id")) {
                    while (c.moveToNext()) {
                        int id = findGroupId(c.getString(0));
                        if (id < 0) {
                            ContentValues v = new ContentValues();
                            v.put("name", c.getString(0));
                            v.put("sort_index", c.getInt(1));
                            id = (int) db.insert(T_GROUP, null, v);
                        }
                        if (id >= 0) {
                            groups.put(c.getInt(2), id);
                        }
                    }
                }
                for (String table : new String[]{T_BOOK, T_USER, T_CHAPTER}) {
                    copyRows(old, db, table, T_BOOK.equals(table) ? groups : null);
                }
                db.setTransactionSuccessful();
            } catch (Exception e) {
                Log.e(TAG, "merge " + path + " failed: " + e);
                ok = false;
            } finally {
                db.endTransaction();
                if (old != null) {
                    old.close();
                }
            }
        }
        return ok;
    }

    private static void copyRows(SQLiteDatabase from, SQLiteDatabase to, String table, Map<Integer, Integer> groups) {
        try (Cursor c = from.query(table, null, null, null, null, null, null)) {
            while (c.moveToNext()) {
                ContentValues v = new ContentValues();
                for (int i = 0; i < c.getColumnCount(); i++) {
                    switch (c.getType(i)) {
                        case Cursor.FIELD_TYPE_INTEGER:
                            v.put(c.getColumnName(i), c.getLong(i));
                            break;
                        case Cursor.FIELD_TYPE_NULL:
                            v.putNull(c.getColumnName(i));
                            break;
                        default:
                            v.put(c.getColumnName(i), c.getString(i));
                    }
                }
                Integer category = groups == null ? null : groups.get(v.getAsInteger("category"));
                if (category != null) {
                    v.put("category", category);
                }
                to.insertWithOnConflict(table, null, v, SQLiteDatabase.CONFLICT_IGNORE);
            }
        }
    }

    /** The books of an older database file, or an empty list when it is missing or unreadable. */
    public List<Mark> loadBookmarkDb(String path) {
        List<Mark> marks = new ArrayList<>();
        if (path == null || !new File(path).exists()) {
            return marks;
        }
        try (SQLiteDatabase old = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READONLY);
             Cursor c = old.query(T_BOOK, null, "deleted = 0", null, null, null, null)) {
            while (c.moveToNext()) {
                marks.add(read(c, new Mark()));
            }
        } catch (Exception e) {
            Log.e(TAG, "load " + path + " failed: " + e);
        }
        return marks;
    }

    /** Queues books (from {@link #loadBookmarkDb}) that are not stored yet; {@link #flush()} writes them. */
    public synchronized void updateBookmarks(Context context, List<Mark> marks) {
        if (marks != null) {
            mPending.addAll(marks);
        }
    }

    public synchronized void flush() {
        SQLiteDatabase db = db();
        db.beginTransaction();
        try {
            for (Mark mark : mPending) {
                if (query(mark.getId(), true) == null) {
                    write(mark, false);
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            mPending.clear();
        }
    }

    // ---------------------------------------------------------------- books: lookups

    /** The stored book, or null; {@code includeRemoved} also finds books taken off the shelf. */
    public synchronized Mark queryMark(String id, boolean includeRemoved) {
        return query(id, includeRemoved);
    }

    public Mark queryMark(String id) {
        return queryMark(id, false);
    }

    public Mark queryBookMark(String id) {
        return queryMark(id, false);
    }

    public Mark queryBookmark(String id) {
        return queryMark(id, false);
    }

    public Mark queryBook(String id) {
        return queryMark(id, false);
    }

    public Mark getMark(String id) {
        return queryMark(id, false);
    }

    public Mark getMark(String id, boolean includeRemoved) {
        return queryMark(id, includeRemoved);
    }

    public Mark findMark(String id) {
        return queryMark(id, false);
    }

    public Mark findMark(String id, boolean includeRemoved) {
        return queryMark(id, includeRemoved);
    }

    public Mark findMarkById(String id) {
        return queryMark(id, false);
    }

    public Mark getMarkById(String id) {
        return queryMark(id, false);
    }

    public Mark getMarkById(String id, boolean includeRemoved) {
        return queryMark(id, includeRemoved);
    }

    public Mark getMarkByBookId(String bookId) {
        return queryMark(bookId, false);
    }

    public Mark getMarkByBookId(String bookId, boolean includeRemoved) {
        return queryMark(bookId, includeRemoved);
    }

    public Mark findMarkByBookId(String bookId) {
        return queryMark(bookId, false);
    }

    public Mark findMarkByBookId(String bookId, boolean includeRemoved) {
        return queryMark(bookId, includeRemoved);
    }

    public Mark getBookmarkByBookId(String bookId) {
        return queryMark(bookId, false);
    }

    public Mark findBookmark(String id) {
        return queryMark(id, false);
    }

    public Mark getBookmark(String id, boolean includeRemoved) {
        return queryMark(id, includeRemoved);
    }

    public Mark getShelfMark(String id) {
        return queryMark(id, false);
    }

    public Mark getLocalMark(String id) {
        return queryMark(id, false);
    }

    /** The book with its last reading position, whether or not it is still on the shelf. */
    public Mark getReadingMark(String id) {
        return queryMark(id, true);
    }

    public Mark findReadingMark(String id, boolean includeRemoved) {
        return queryMark(id, includeRemoved);
    }

    public Mark getAutoBookMark(String id, boolean includeRemoved) {
        return queryMark(id, includeRemoved);
    }

    /** The book stored for a file path (a local book, or the file of a downloaded one). */
    public synchronized Mark getMarkByPath(String path, boolean includeRemoved) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        List<Mark> marks = list((includeRemoved ? "" : "deleted = 0 AND ") + "path = ?", new String[]{path}, null, null);
        return marks.isEmpty() ? null : marks.get(0);
    }

    public Mark getBookByPath(String path) {
        return getMarkByPath(path, false);
    }

    // ---------------------------------------------------------------- books: lists

    /** The books on the shelf, most recently read first. */
    public synchronized ArrayList<Mark> getAllMarks() {
        return list("deleted = 0", null, "operate_time DESC", null);
    }

    public ArrayList<Mark> getAllBookmarks() {
        return getAllMarks();
    }

    public ArrayList<Mark> getBookmarks() {
        return getAllMarks();
    }

    /** The ten books read last. */
    public synchronized ArrayList<Mark> getRecentBookmarks() {
        return list("deleted = 0", null, "operate_time DESC", "10");
    }

    public synchronized ArrayList<Mark> getMarksByCategory(int category) {
        return list("deleted = 0 AND category = ?", new String[]{String.valueOf(category)}, "operate_time DESC", null);
    }

    public synchronized ArrayList<Mark> getReadMarks() {
        return list("deleted = 0 AND read = 1", null, "operate_time DESC", null);
    }

    public synchronized ArrayList<Mark> getUnreadMarks() {
        return list("deleted = 0 AND read = 0", null, "operate_time DESC", null);
    }

    public synchronized int getMarkCount() {
        return (int) android.database.DatabaseUtils.queryNumEntries(db(), T_BOOK, "deleted = 0");
    }

    // ---------------------------------------------------------------- books: writes

    /** Puts the book on the shelf (back on it, if it was taken off). */
    public synchronized boolean addMark(Mark mark, boolean updateTime) {
        if (mark == null) {
            return false;
        }
        stamp(mark, updateTime);
        return write(mark, false);
    }

    public boolean addMark(Mark mark) {
        return addMark(mark, false);
    }

    public boolean addBookmark(Mark mark) {
        return addMark(mark, false);
    }

    public boolean addBookmark(Mark mark, boolean updateTime) {
        return addMark(mark, updateTime);
    }

    public boolean addToShelf(Mark mark) {
        return addMark(mark, false);
    }

    /** Stores the book; one taken off the shelf stays off it. */
    public synchronized boolean saveMark(Mark mark, boolean updateTime) {
        if (mark == null) {
            return false;
        }
        stamp(mark, updateTime);
        return write(mark, isRemoved(mark.getId()));
    }

    public boolean saveMark(Mark mark) {
        return saveMark(mark, false);
    }

    public boolean saveBookmark(Mark mark, boolean updateTime) {
        return saveMark(mark, updateTime);
    }

    /** Writes an already stored book; false when it is not stored. */
    public synchronized boolean updateMark(Mark mark, boolean updateTime) {
        if (mark == null || query(mark.getId(), true) == null) {
            return false;
        }
        stamp(mark, updateTime);
        return write(mark, isRemoved(mark.getId()));
    }

    public boolean updateMark(Mark mark) {
        return updateMark(mark, false);
    }

    public boolean renameMark(Mark mark) {
        return updateMark(mark, false);
    }

    /** Stores the book a desktop shortcut was requested for, so the shortcut can open it. */
    public synchronized void onShortcutRequested(Mark mark) {
        if (mark != null && query(mark.getId(), true) == null) {
            write(mark, true);
        }
    }

    /** Tells the shelf that this book changed, so it reloads the book. */
    public void notifyBookmarkChanged(Mark mark) {
        if (mark == null || mark.getBookId() <= 0) {
            return;
        }
        android.content.Intent intent = new android.content.Intent(app.config5.AppEnvironment.ACTION_BOOK_UPDATED);
        intent.putExtra(app.config5.AppEnvironment.EXTRA_BOOK_ID, mark.getBookId());
        BaseApplication.getInstance().sendBroadcast(intent, com.qq.reader.common.utils.CommonConstant.BROADCAST_PERMISSION);
    }

    public synchronized void moveToCategory(String id, int category) {
        Mark mark = query(id, true);
        if (mark != null) {
            mark.setCategoryID(category);
            write(mark, isRemoved(id));
        }
    }

    public void updateMarkGroup(String id, int category) {
        moveToCategory(id, category);
    }

    /** 1 pins the book to the top of the shelf, 0 unpins it. */
    public synchronized void updateSortIndex(String id, int sortIndex) {
        Mark mark = query(id, true);
        if (mark != null) {
            mark.setSortIndex(sortIndex);
            write(mark, isRemoved(id));
        }
    }

    public synchronized void updateVipFreeEndTime(long bookId, long endTime) {
        Mark mark = query(String.valueOf(bookId), true);
        if (mark != null) {
            mark.setVipFreeEndTime(endTime);
            write(mark, isRemoved(mark.getId()));
        }
    }

    /** Records the file an online book was downloaded to. */
    public synchronized void updateBookPath(long bookId, String path) {
        Mark mark = query(String.valueOf(bookId), true);
        if (mark != null) {
            mark.setBookPath(path);
            write(mark, isRemoved(mark.getId()));
        }
    }

    public synchronized void updateFilePath(Mark mark, String path) {
        if (mark != null) {
            mark.setBookPath(path);
            write(mark, isRemoved(mark.getId()));
        }
    }

    /** Stores the downloaded file's path in the mark and returns it. */
    public Mark bindDownloadPath(Mark mark, String path) {
        updateFilePath(mark, path);
        return mark;
    }

    /** Takes the book stored under this id (path or book id) off the shelf, or puts it back. */
    public synchronized void setDeleted(String id, boolean deleted) {
        ContentValues v = new ContentValues();
        v.put("deleted", deleted ? 1 : 0);
        db().update(T_BOOK, v, "id = ?", new String[]{id});
    }

    /** Whether the book's reading position has been synced to the cloud. */
    public synchronized void setMarkSynced(String id, boolean synced) {
        ContentValues v = new ContentValues();
        v.put("synced", synced ? 1 : 0);
        db().update(T_BOOK, v, "id = ?", new String[]{id});
    }

    /** Takes the book off the shelf, keeping its reading position. */
    public synchronized boolean deleteMarkById(String id) {
        ContentValues v = new ContentValues();
        v.put("deleted", 1);
        return db().update(T_BOOK, v, "id = ? AND deleted = 0", new String[]{id}) > 0;
    }

    /** Takes the books off the shelf; false when one of them was not on it. */
    public synchronized boolean deleteBookmarks(List<Mark> marks) {
        boolean all = true;
        for (Mark mark : marks) {
            all &= deleteMarkById(mark.getId());
        }
        return all;
    }

    public boolean removeMarks(List<Mark> marks) {
        return deleteBookmarks(marks);
    }

    /** Forgets the books for good: their rows, bookmarks and chapter lists. */
    public synchronized void clearMarkRecords(List<Mark> marks) {
        for (Mark mark : marks) {
            String id = mark.getId();
            db().delete(T_BOOK, "id = ?", new String[]{id});
            db().delete(T_USER, "book_key = ?", new String[]{id});
            if (!TextUtils.isEmpty(mark.getBookPath())) {
                db().delete(T_CHAPTER, "chapter_path = ?", new String[]{mark.getBookPath()});
            }
        }
    }

    public void removeBookmarkFiles(List<Mark> marks) {
        clearMarkRecords(marks);
    }

    // ---------------------------------------------------------------- bookmarks inside a book

    /** Adds (or replaces) the bookmark at this position of the book. */
    public synchronized boolean addUserMark(UserMark mark) {
        ContentValues v = values(mark);
        v.put("book_key", mark.getId());
        v.put("book_offset", mark.getBookOffset());
        v.put("cloud_id", mark.cloudId);
        return db().insertWithOnConflict(T_USER, null, v, SQLiteDatabase.CONFLICT_REPLACE) != -1;
    }

    public boolean insertBookmark(UserMark mark) {
        return addUserMark(mark);
    }

    /** Whether a bookmark is set at this position of the book. */
    public synchronized boolean hasUserMark(UserMark mark) {
        return android.database.DatabaseUtils.queryNumEntries(db(), T_USER,
                "book_key = ? AND cur_chapter_id = ? AND start_point = ?", userKey(mark)) > 0;
    }

    public boolean hasBookmark(UserMark mark) {
        return hasUserMark(mark);
    }

    public synchronized boolean deleteUserMark(Mark mark) {
        return db().delete(T_USER, "book_key = ? AND cur_chapter_id = ? AND start_point = ?", userKey(mark)) > 0;
    }

    public boolean deleteBookmark(Mark mark) {
        return deleteUserMark(mark);
    }

    /** The bookmarks of the book (by book id, or by path for a local book), newest first. */
    public synchronized List<Mark> getBookmarksByBook(long bookId, String path) {
        String where = bookId > 0 ? "book_id = ?" : "path = ?";
        String arg = bookId > 0 ? String.valueOf(bookId) : path;
        List<Mark> marks = new ArrayList<>();
        try (Cursor c = db().query(T_USER, null, where, new String[]{arg}, null, null, "operate_time DESC")) {
            while (c.moveToNext()) {
                UserMark mark = read(c, new UserMark(0, "", "", 0, 0, 0, 0, 0, "", ""));
                mark.setBookOffset(c.getLong(c.getColumnIndexOrThrow("book_offset")));
                mark.setCloudId(c.getLong(c.getColumnIndexOrThrow("cloud_id")));
                marks.add(mark);
            }
        }
        return marks;
    }

    /** Deletes the bookmarks of a book. */
    public synchronized void deleteMarkOfBook(long bookId, String id) {
        db().delete(T_USER, "book_key = ? OR (book_id > 0 AND book_id = ?)", new String[]{id, String.valueOf(bookId)});
    }

    /** Deletes the bookmarks set in the file at path; {@code withChapters} also its chapter list. */
    public synchronized void deleteBookmarksByPath(String path, boolean withChapters) {
        db().delete(T_USER, "path = ?", new String[]{path});
        if (withChapters) {
            db().delete(T_CHAPTER, "chapter_path = ?", new String[]{path});
        }
    }

    public void deleteBookmarks(String path, boolean withChapters) {
        deleteBookmarksByPath(path, withChapters);
    }

    // ---------------------------------------------------------------- chapter lists of local files

    /** The chapter list stored for the file, in order, or null when none is stored. */
    public synchronized Mark[] getChapterMarks(String path) {
        List<Mark> marks = new ArrayList<>();
        try (Cursor c = db().query(T_CHAPTER, null, "chapter_path = ?", new String[]{path}, null, null, "idx")) {
            while (c.moveToNext()) {
                marks.add(read(c, new Mark()));
            }
        }
        return marks.isEmpty() ? null : marks.toArray(new Mark[0]);
    }

    /** Stores the chapter list of the file; {@code replace} drops the one stored before. */
    public synchronized void saveMarks(String path, Mark[] marks, boolean replace) {
        SQLiteDatabase db = db();
        db.beginTransaction();
        try {
            int next = 0;
            if (replace) {
                db.delete(T_CHAPTER, "chapter_path = ?", new String[]{path});
            } else {
                next = (int) android.database.DatabaseUtils.queryNumEntries(db, T_CHAPTER, "chapter_path = ?", new String[]{path});
            }
            for (Mark mark : marks) {
                ContentValues v = values(mark);
                v.put("chapter_path", path);
                v.put("idx", next++);
                db.insertWithOnConflict(T_CHAPTER, null, v, SQLiteDatabase.CONFLICT_REPLACE);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /** Whether a chapter list is stored for the file; {@code withBookmarks} also counts bookmarks. */
    public synchronized boolean checkMarks(String path, boolean withBookmarks) {
        String[] args = {path};
        return android.database.DatabaseUtils.queryNumEntries(db(), T_CHAPTER, "chapter_path = ?", args) > 0
                || (withBookmarks && android.database.DatabaseUtils.queryNumEntries(db(), T_USER, "path = ?", args) > 0);
    }

    /** Deletes the chapter list of the file; {@code withBookmarks} also the bookmarks set in it. */
    public synchronized void clearChapterMarks(String path, boolean withBookmarks) {
        db().delete(T_CHAPTER, "chapter_path = ?", new String[]{path});
        if (withBookmarks) {
            db().delete(T_USER, "path = ?", new String[]{path});
        }
    }

    public void deleteMarks(String path, boolean withBookmarks) {
        clearChapterMarks(path, withBookmarks);
    }

    // ---------------------------------------------------------------- last positions

    synchronized void saveLastMark(Mark mark, int openMode, int lastOffset, long pageOffset) {
        ContentValues v = values(mark);
        v.put("id", mark.getId());
        v.put("open_mode", openMode);
        v.put("last_offset", lastOffset);
        v.put("page_offset", pageOffset);
        db().insertWithOnConflict(T_LAST, null, v, SQLiteDatabase.CONFLICT_REPLACE);
    }

    synchronized Mark getLastMark(String id) {
        try (Cursor c = db().query(T_LAST, null, "id = ?", new String[]{id}, null, null, null)) {
            return c.moveToFirst() ? read(c, new Mark()) : null;
        }
    }

    // ---------------------------------------------------------------- shelf groups

    /** The groups, pinned ones first, then in the order they were made. */
    public synchronized ArrayList<MetroItem> getAllMarkGroups() {
        ArrayList<MetroItem> groups = new ArrayList<>();
        try (Cursor c = db().query(T_GROUP, new String[]{"id", "name", "sort_index"}, null, null, null, null,
                "sort_index DESC, id")) {
            while (c.moveToNext()) {
                MetroItem item = new MetroItem();
                item.setId(c.getInt(0));
                item.setName(c.getString(1));
                item.setSortIndex(c.getInt(2));
                groups.add(item);
            }
        }
        return groups;
    }

    /** The first group, or null when there is none. */
    public MetroItem getFirstGroupItem() {
        ArrayList<MetroItem> groups = getAllMarkGroups();
        return groups.isEmpty() ? null : groups.get(0);
    }

    public MetroItem getDefaultCategory() {
        return getFirstGroupItem();
    }

    public synchronized boolean addMarkGroup(String name) {
        ContentValues v = new ContentValues();
        v.put("name", name);
        return db().insert(T_GROUP, null, v) != -1;
    }

    public synchronized boolean renameMarkGroup(String oldName, String newName) {
        ContentValues v = new ContentValues();
        v.put("name", newName);
        return db().update(T_GROUP, v, "name = ?", new String[]{oldName}) > 0;
    }

    public synchronized boolean deleteMarkGroup(int id) {
        return db().delete(T_GROUP, "id = ?", new String[]{String.valueOf(id)}) > 0;
    }

    /** 1 pins the group to the top of the shelf, 0 unpins it. */
    public synchronized void updateGroupSortIndex(int id, int sortIndex) {
        ContentValues v = new ContentValues();
        v.put("sort_index", sortIndex);
        db().update(T_GROUP, v, "id = ?", new String[]{String.valueOf(id)});
    }

    public synchronized int getMarkCountOfGroup(int id) {
        return (int) android.database.DatabaseUtils.queryNumEntries(db(), T_BOOK, "deleted = 0 AND category = ?",
                new String[]{String.valueOf(id)});
    }

    private int findGroupId(String name) {
        try (Cursor c = db().query(T_GROUP, new String[]{"id"}, "name = ?", new String[]{name}, null, null, null)) {
            return c.moveToFirst() ? c.getInt(0) : -1;
        }
    }

    // ---------------------------------------------------------------- rows

    private Mark query(String id, boolean includeRemoved) {
        if (TextUtils.isEmpty(id)) {
            return null;
        }
        List<Mark> marks = list((includeRemoved ? "" : "deleted = 0 AND ") + "id = ?", new String[]{id}, null, null);
        return marks.isEmpty() ? null : marks.get(0);
    }

    private boolean isRemoved(String id) {
        try (Cursor c = db().query(T_BOOK, new String[]{"deleted"}, "id = ?", new String[]{id}, null, null, null)) {
            return c.moveToFirst() && c.getInt(0) != 0;
        }
    }

    private ArrayList<Mark> list(String where, String[] args, String orderBy, String limit) {
        ArrayList<Mark> marks = new ArrayList<>();
        try (Cursor c = db().query(T_BOOK, null, where, args, null, null, orderBy, limit)) {
            while (c.moveToNext()) {
                marks.add(read(c, new Mark()));
            }
        }
        return marks;
    }

    private boolean write(Mark mark, boolean removed) {
        ContentValues v = values(mark);
        v.put("id", mark.getId());
        v.put("deleted", removed ? 1 : 0);
        try (Cursor c = db().query(T_BOOK, new String[]{"synced"}, "id = ? AND start_point = ? AND cur_chapter_id = ?",
                new String[]{mark.getId(), String.valueOf(mark.getStartPoint()), String.valueOf(mark.getCurChapterId())},
                null, null, null)) {
            if (c.moveToFirst()) {
                v.put("synced", c.getInt(0));
            }
        }
        return db().insertWithOnConflict(T_BOOK, null, v, SQLiteDatabase.CONFLICT_REPLACE) != -1;
    }

    private static void stamp(Mark mark, boolean updateTime) {
        if (updateTime) {
            mark.setOperateTime(System.currentTimeMillis());
        }
    }

    private static String[] userKey(Mark mark) {
        return new String[]{mark.getId(), String.valueOf(mark.getCurChapterId()), String.valueOf(mark.getStartPoint())};
    }

    private static ContentValues values(Mark mark) {
        ContentValues v = new ContentValues();
        for (Col col : COLUMNS) {
            col.put.accept(v, mark);
        }
        return v;
    }

    private static <M extends Mark> M read(Cursor c, M mark) {
        for (Col col : COLUMNS) {
            col.read.accept(c, mark);
        }
        return mark;
    }
}
