/*
 * Declares the operations on audio_time_report_table: single-row insert, update and delete, a
 * lookup by bid and chapter_id, and a full-table read, with AudioReportDaoImpl supplying their
 * bodies.
 */
package app.audio.report2;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import java.util.List;

@Dao
public interface AudioReportDao {
    @Insert
    void insert(AudioReportInfo audioReportInfo);

    @Update
    void update(AudioReportInfo audioReportInfo);

    @Query("SELECT * FROM audio_time_report_table WHERE bid = :bid AND chapter_id = :chapterId")
    AudioReportInfo findByBidAndChapter(long bid, int chapterId);

    @Query("SELECT * FROM audio_time_report_table")
    List<AudioReportInfo> findAll();

    @Delete
    void delete(AudioReportInfo audioReportInfo);
}
