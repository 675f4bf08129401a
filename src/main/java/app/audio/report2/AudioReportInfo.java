/*
 * Holds one row of audio_time_report_table, with each field stored under the column named in its
 * ColumnInfo; reportId maps to _id and isJalteZa to is_month_vip. AudioReportDaoImpl builds rows
 * read from the table with the no-argument constructor and fills them through the setters. It
 * binds inserts and updates from the getters. The value constructor leaves reportId null so an
 * insert gets a fresh key, and stamps timestamp with the current clock. The channel fields stay
 * null until fillChannelFromStatistics copies them in.
 */
package app.audio.report2;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import com.qq.reader.common.monitor.StatisticsManager;

import java.util.Map;

@Entity(tableName = "audio_time_report_table")
public class AudioReportInfo {
    /**
     * Boxed so that null can mean not yet stored. The DAO binds null so SQLite assigns the key,
     * and it only sets a key on objects built from rows it reads.
     */
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "_id")
    public Integer reportId; //主键id

    @NonNull
    @ColumnInfo(name = "bid")
    public long bid; // 书籍ID字段

    @NonNull
    @ColumnInfo(name = "chapter_id")
    public long chapterId; // 章节ID

    @NonNull
    @ColumnInfo(name = "time")
    public long time;

    @ColumnInfo(name = "is_month_vip")
    public int isJalteZa;

    @ColumnInfo(name = "is_allow_month_pay")
    public int isAllowMonthPay;

    /**
     * Milliseconds since the Unix epoch when set by the value constructor, separate from time,
     * which the caller supplies.
     */
    @ColumnInfo(name = "timestamp")
    public long timestamp;

    @ColumnInfo(name = "channel_id")
    public String channelId;

    @ColumnInfo(name = "channel_info")
    public String channelInfo;

    @ColumnInfo(name = "is_audio_play_page")
    public int isAudioPlayPage;

    @ColumnInfo(name = "play_scene")
    public int playScene;

    @ColumnInfo(name = "voice")
    public int voice;

    // 构造函数
    public AudioReportInfo() {
    }

    /**
     * Copies the entries keyed channel_id and channel_info from the map that StatisticsManager
     * returns. A null or empty map, or a missing key, leaves the matching field as it was, and a
     * key present with a null value sets the field to null. The fields are read when the row is
     * bound, so this must run before the insert executes for the values to be stored.
     */
    public void fillChannelFromStatistics() {
        Map<String, String> channelMap = StatisticsManager.getInstance().getChannelMap();
        if(channelMap != null && !channelMap.isEmpty()){
            for(String key : channelMap.keySet()){
                if("channel_id".equals(key)){
                    channelId = channelMap.get(key);
                }else if("channel_info".equals(key)){
                    channelInfo = channelMap.get(key);
                }
            }
        }
    }

    /**
     * reportId, channelId and channelInfo stay null. timestamp is taken from
     * System.currentTimeMillis at construction, not at insert.
     */
    public AudioReportInfo(long bid, long chapterId, long time, int isJalteZa, int isAllowMonthPay
            , int isAudioPlayPage, int playScene, int voice) {
        this.bid = bid;
        this.chapterId = chapterId;
        this.time = time;
        this.isJalteZa = isJalteZa;
        this.isAllowMonthPay = isAllowMonthPay;
        this.timestamp = System.currentTimeMillis();
        this.isAudioPlayPage = isAudioPlayPage;
        this.playScene = playScene;
        this.voice = voice;
    }

    // getter 和 setter 方法
    public long getBid() {
        return bid;
    }

    public void setBid(long bid) {
        this.bid = bid;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getChannelInfo() {
        return channelInfo;
    }

    public void setChannelInfo(String channelInfo) {
        this.channelInfo = channelInfo;
    }

    public long getChapterId() {
        return chapterId;
    }

    public void setChapterId(long chapterId) {
        this.chapterId = chapterId;
    }

    public int getIsAllowMonthPay() {
        return isAllowMonthPay;
    }

    public void setIsAllowMonthPay(int isAllowMonthPay) {
        this.isAllowMonthPay = isAllowMonthPay;
    }

    public int getIsAudioPlayPage() {
        return isAudioPlayPage;
    }

    public void setIsAudioPlayPage(int isAudioPlayPage) {
        this.isAudioPlayPage = isAudioPlayPage;
    }

    public int getIsJalteZa() {
        return isJalteZa;
    }

    public void setIsJalteZa(int isJalteZa) {
        this.isJalteZa = isJalteZa;
    }

    public int getPlayScene() {
        return playScene;
    }

    public void setPlayScene(int playScene) {
        this.playScene = playScene;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getVoice() {
        return voice;
    }

    public void setVoice(int voice) {
        this.voice = voice;
    }

    /**
     * Labels reportId as mId and timestamp as reportTimestamp, so the log text does not match the
     * field names.
     */
    @Override
    public String toString() {
        return "AudioReportInfo{" +
                "mId=" + reportId +
                ", bid=" + bid +
                ", chapterId=" + chapterId +
                ", time=" + time +
                ", isJalteZa=" + isJalteZa +
                ", isAllowMonthPay=" + isAllowMonthPay +
                ", reportTimestamp=" + timestamp +
                ", channelId='" + channelId + '\'' +
                ", channelInfo='" + channelInfo + '\'' +
                ", isAudioPlayPage=" + isAudioPlayPage +
                ", playScene=" + playScene +
                ", voice=" + voice +
                '}';
    }
}
