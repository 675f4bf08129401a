/*
 * Implements AudioReportDao on a RoomDatabase by building its statement adapters once in the
 * constructor and reusing them on every call. Each write wraps its adapter in its own transaction,
 * so an exception rolls the row change back. Reads acquire a pooled query, bind arguments by
 * position, look up every column index by name, and copy each column into an AudioReportInfo
 * through its setters. They close the cursor and release the query in a finally block. The column
 * order in the INSERT and UPDATE text must match the bind positions used in the matching bind
 * methods.
 */
package app.audio.report2;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

public final class AudioReportDaoImpl implements AudioReportDao {
    /**
     * Database shared by every adapter and query; all transactions and cursors come from it.
     */
    public final RoomDatabase __db;
    /**
     * Each adapter compiles its SQL from createQuery and reuses that compiled statement across
     * calls, binding fresh values each time.
     */
    public final EntityInsertionAdapter<AudioReportInfo> __insertionAdapterOfAudioReportInfo;
    public final EntityDeletionOrUpdateAdapter<AudioReportInfo> __deletionAdapterOfAudioReportInfo;
    public final EntityDeletionOrUpdateAdapter<AudioReportInfo> __updateAdapterOfAudioReportInfo;
    public final SharedSQLiteStatement __preparedStmtOfDeleteAll;

    public AudioReportDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        // Insert binds twelve positions in the column order of the INSERT text. OR ABORT makes a
        // constraint conflict, such as an _id that already exists, stop the statement and throw
        // rather than replace the row.
        this.__insertionAdapterOfAudioReportInfo = new EntityInsertionAdapter<AudioReportInfo>(__db) {

            @Override
            public String createQuery() {
                return "INSERT OR ABORT INTO `audio_time_report_table`(`_id`,`bid`,`chapter_id`,`time`,`is_month_vip`,`is_allow_month_pay`,`timestamp`,`channel_id`,`channel_info`,`is_audio_play_page`,`play_scene`,`voice`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, AudioReportInfo value) {
                if (value.reportId == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindLong(1, value.reportId);
                }
                stmt.bindLong(2, value.getBid());
                stmt.bindLong(3, value.getChapterId());
                stmt.bindLong(4, value.getTime());
                stmt.bindLong(5, value.getIsJalteZa());
                stmt.bindLong(6, value.getIsAllowMonthPay());
                stmt.bindLong(7, value.getTimestamp());
                // channel_id and channel_info are the only text columns, and each is checked so
                // that a null field is stored as SQL NULL.
                if (value.getChannelId() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.getChannelId());
                }
                if (value.getChannelInfo() == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.getChannelInfo());
                }
                stmt.bindLong(10, value.getIsAudioPlayPage());
                stmt.bindLong(11, value.getPlayScene());
                stmt.bindLong(12, value.getVoice());
            }
        };
        // Delete matches on _id alone; the other fields of the passed object are ignored, so only
        // reportId has to be right.
        this.__deletionAdapterOfAudioReportInfo = new EntityDeletionOrUpdateAdapter<AudioReportInfo>(__db) {

            @Override
            public String createQuery() {
                return "DELETE FROM `audio_time_report_table` WHERE `_id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, AudioReportInfo value) {
                // A null reportId binds NULL, and `_id = NULL` is never true in SQL, so an object
                // that was never read back from the table deletes nothing.
                if (value.reportId == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindLong(1, value.reportId);
                }
            }
        };
        // Update rewrites all twelve columns of the row whose _id matches, binding thirteen
        // positions: the twelve SET values followed by the key again for the WHERE clause.
        this.__updateAdapterOfAudioReportInfo = new EntityDeletionOrUpdateAdapter<AudioReportInfo>(__db) {

            @Override
            public String createQuery() {
                return "UPDATE OR ABORT `audio_time_report_table` SET `_id` = ?,`bid` = ?,`chapter_id` = ?,`time` = ?,`is_month_vip` = ?,`is_allow_month_pay` = ?,`timestamp` = ?,`channel_id` = ?,`channel_info` = ?,`is_audio_play_page` = ?,`play_scene` = ?,`voice` = ? WHERE `_id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, AudioReportInfo value) {
                if (value.reportId == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindLong(1, value.reportId);
                }
                stmt.bindLong(2, value.getBid());
                stmt.bindLong(3, value.getChapterId());
                stmt.bindLong(4, value.getTime());
                stmt.bindLong(5, value.getIsJalteZa());
                stmt.bindLong(6, value.getIsAllowMonthPay());
                stmt.bindLong(7, value.getTimestamp());
                if (value.getChannelId() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.getChannelId());
                }
                if (value.getChannelInfo() == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.getChannelInfo());
                }
                stmt.bindLong(10, value.getIsAudioPlayPage());
                stmt.bindLong(11, value.getPlayScene());
                stmt.bindLong(12, value.getVoice());
                // Position 13 repeats reportId for WHERE, so an object with reportId 7 runs SET
                // `_id` = 7, ... WHERE `_id` = 7. A null key matches no row and the update changes
                // nothing.
                if (value.reportId == null) {
                    stmt.bindNull(13);
                } else {
                    stmt.bindLong(13, value.reportId);
                }
            }
        };
        this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {

            @Override
            public String createQuery() {
                return "DELETE FROM audio_time_report_table";
            }
        };
    }

    @Override
    public void insert(final AudioReportInfo audioReportInfo) {
        // The transaction wraps one statement. If the adapter throws, setTransactionSuccessful is
        // skipped and endTransaction in finally rolls back, then the exception propagates to the
        // caller.
        __db.beginTransaction();
        try {
            __insertionAdapterOfAudioReportInfo.insert(audioReportInfo);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void update(final AudioReportInfo audioReportInfo) {
        __db.beginTransaction();
        try {
            // handle binds the object and executes the UPDATE. Its count of changed rows is
            // discarded, so a key that matches no row goes unnoticed.
            __updateAdapterOfAudioReportInfo.handle(audioReportInfo);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public AudioReportInfo findByBidAndChapter(long bid, int chapterId) {
        final String _sql = "SELECT * FROM audio_time_report_table WHERE bid = ? AND chapter_id = ?";
        // acquire takes a query with two bind slots from a shared pool. The release in finally
        // returns it, so every path must reach that block.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        // Positions are 1-based: 1 is bid and 2 is chapter_id, matching the order of the ?
        // markers.
        _statement.bindLong(_argIndex, bid);
        _argIndex = 2;
        // chapterId arrives as an int and is widened to long for binding, while the column is read
        // back with getLong.
        _statement.bindLong(_argIndex, chapterId);
        final Cursor _cursor = __db.query(_statement);
        try {
            // getColumnIndexOrThrow throws IllegalArgumentException if a column is absent, before
            // any row is read.
            final int _cursorIndexOfReportId = _cursor.getColumnIndexOrThrow("_id");
            final int _cursorIndexOfBid = _cursor.getColumnIndexOrThrow("bid");
            final int _cursorIndexOfChapterId = _cursor.getColumnIndexOrThrow("chapter_id");
            final int _cursorIndexOfTime = _cursor.getColumnIndexOrThrow("time");
            final int _cursorIndexOfIsJalteZa = _cursor.getColumnIndexOrThrow("is_month_vip");
            final int _cursorIndexOfIsAllowMonthPay = _cursor.getColumnIndexOrThrow("is_allow_month_pay");
            final int _cursorIndexOfTimestamp = _cursor.getColumnIndexOrThrow("timestamp");
            final int _cursorIndexOfChannelId = _cursor.getColumnIndexOrThrow("channel_id");
            final int _cursorIndexOfChannelInfo = _cursor.getColumnIndexOrThrow("channel_info");
            final int _cursorIndexOfIsAudioPlayPage = _cursor.getColumnIndexOrThrow("is_audio_play_page");
            final int _cursorIndexOfPlayScene = _cursor.getColumnIndexOrThrow("play_scene");
            final int _cursorIndexOfVoice = _cursor.getColumnIndexOrThrow("voice");
            final AudioReportInfo _result;
            // Only the first row is used. With no match the result is null, and if several rows
            // share the same bid and chapter_id the rest are ignored, in whatever order SQLite
            // returns them.
            if (_cursor.moveToFirst()) {
                _result = new AudioReportInfo();
                // _id is checked for NULL because reportId is a boxed Integer; the other numeric
                // fields are primitives and are read directly.
                if (_cursor.isNull(_cursorIndexOfReportId)) {
                    _result.reportId = null;
                } else {
                    _result.reportId = _cursor.getInt(_cursorIndexOfReportId);
                }
                _result.setBid(_cursor.getLong(_cursorIndexOfBid));
                _result.setChapterId(_cursor.getLong(_cursorIndexOfChapterId));
                _result.setTime(_cursor.getLong(_cursorIndexOfTime));
                _result.setIsJalteZa(_cursor.getInt(_cursorIndexOfIsJalteZa));
                _result.setIsAllowMonthPay(_cursor.getInt(_cursorIndexOfIsAllowMonthPay));
                _result.setTimestamp(_cursor.getLong(_cursorIndexOfTimestamp));
                // getString yields null for a NULL column, so missing channel data stays null on
                // the object.
                _result.setChannelId(_cursor.getString(_cursorIndexOfChannelId));
                _result.setChannelInfo(_cursor.getString(_cursorIndexOfChannelInfo));
                _result.setIsAudioPlayPage(_cursor.getInt(_cursorIndexOfIsAudioPlayPage));
                _result.setPlayScene(_cursor.getInt(_cursorIndexOfPlayScene));
                _result.setVoice(_cursor.getInt(_cursorIndexOfVoice));
            } else {
                _result = null;
            }
            return _result;
        } finally {
            // Both calls run even when a column lookup throws, so the result set is freed and the
            // pooled query returned on every path.
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<AudioReportInfo> findAll() {
        final String _sql = "SELECT * FROM audio_time_report_table";
        // No arguments, so the query is acquired with zero bind slots.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        final Cursor _cursor = __db.query(_statement);
        try {
            final int _cursorIndexOfReportId = _cursor.getColumnIndexOrThrow("_id");
            final int _cursorIndexOfBid = _cursor.getColumnIndexOrThrow("bid");
            final int _cursorIndexOfChapterId = _cursor.getColumnIndexOrThrow("chapter_id");
            final int _cursorIndexOfTime = _cursor.getColumnIndexOrThrow("time");
            final int _cursorIndexOfIsJalteZa = _cursor.getColumnIndexOrThrow("is_month_vip");
            final int _cursorIndexOfIsAllowMonthPay = _cursor.getColumnIndexOrThrow("is_allow_month_pay");
            final int _cursorIndexOfTimestamp = _cursor.getColumnIndexOrThrow("timestamp");
            final int _cursorIndexOfChannelId = _cursor.getColumnIndexOrThrow("channel_id");
            final int _cursorIndexOfChannelInfo = _cursor.getColumnIndexOrThrow("channel_info");
            final int _cursorIndexOfIsAudioPlayPage = _cursor.getColumnIndexOrThrow("is_audio_play_page");
            final int _cursorIndexOfPlayScene = _cursor.getColumnIndexOrThrow("play_scene");
            final int _cursorIndexOfVoice = _cursor.getColumnIndexOrThrow("voice");
            // The list is sized to the row count up front; an empty table yields an empty list,
            // never null.
            final List<AudioReportInfo> _result = new ArrayList<AudioReportInfo>(_cursor.getCount());
            // The cursor starts before the first row, so moveToNext visits every row once, in
            // SQLite's order, since the query has no ORDER BY.
            while (_cursor.moveToNext()) {
                final AudioReportInfo _item;
                _item = new AudioReportInfo();
                if (_cursor.isNull(_cursorIndexOfReportId)) {
                    _item.reportId = null;
                } else {
                    _item.reportId = _cursor.getInt(_cursorIndexOfReportId);
                }
                _item.setBid(_cursor.getLong(_cursorIndexOfBid));
                _item.setChapterId(_cursor.getLong(_cursorIndexOfChapterId));
                _item.setTime(_cursor.getLong(_cursorIndexOfTime));
                _item.setIsJalteZa(_cursor.getInt(_cursorIndexOfIsJalteZa));
                _item.setIsAllowMonthPay(_cursor.getInt(_cursorIndexOfIsAllowMonthPay));
                _item.setTimestamp(_cursor.getLong(_cursorIndexOfTimestamp));
                _item.setChannelId(_cursor.getString(_cursorIndexOfChannelId));
                _item.setChannelInfo(_cursor.getString(_cursorIndexOfChannelInfo));
                _item.setIsAudioPlayPage(_cursor.getInt(_cursorIndexOfIsAudioPlayPage));
                _item.setPlayScene(_cursor.getInt(_cursorIndexOfPlayScene));
                _item.setVoice(_cursor.getInt(_cursorIndexOfVoice));
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public void delete(final AudioReportInfo audioReportInfo) {
        __db.beginTransaction();
        try {
            // handle executes the DELETE for this object's _id. The number of rows removed, zero
            // or one since _id is the key, is not reported back.
            __deletionAdapterOfAudioReportInfo.handle(audioReportInfo);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }
}
