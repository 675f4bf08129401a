/*
 * Describes what the audio player is playing: book id or file path, book and chapter names,
 * chapter number, cover link, first and last chapter flags, and the source chapter object. It is
 * filled by a constructor or by one copyFrom overload per chapter source, changed through setters,
 * and passed between components as a Parcelable. The copyFrom overloads replace only the book and
 * chapter fields and relatedChapter, so the cover link and first/last flags keep their earlier
 * values. writeToParcel and readFromParcel must keep the same field order.
 */
package com.qq.reader.entity.audio.player.core;

import android.os.Parcel;
import android.os.Parcelable;

import com.qq.reader.common.mark.Mark;
import com.qq.reader.common.mark.OnlineChapter;
import com.tencent.mars.xlog.Log;
import com.ixlefen.readbase.model.Chapter;

import format.epub.common.chapter.EPubChapter;

public class PlayInfo implements Parcelable {
    /**
     * 书籍Id、书籍路径等唯一Id
     */
    private String bookIdOrPath;
    /**
     * 书籍名字
     */
    private String bookName;
    //章节编号
    private int chapterId;
    //章节名
    private String chapterName;
    //封面链接
    private String coverUrl;
    //是否 最后一章
    private boolean isLastChapter;
    //是否 第一章
    private boolean isFirstChapter;
    /**
     * Public and assigned directly. Any serializable chapter or null survives a parcel round trip.
     */
    public Chapter relatedChapter;

    public PlayInfo() {
    }

    /**
     * Used by CREATOR to rebuild an instance from a parcel written by writeToParcel.
     */
    public PlayInfo(final Parcel in) {
        readFromParcel(in);
    }

    /**
     * isFirstChapter comes before isLastChapter in the parameters; coverUrl and relatedChapter
     * stay null.
     */
    public PlayInfo(final String bookIdOrPath, final String bookName, final int chapterId, final String chapterName,
                    final boolean isFirstChapter, final boolean isLastChapter) {
        this.bookIdOrPath = bookIdOrPath;
        this.bookName = bookName;
        this.chapterId = chapterId;
        this.chapterName = chapterName;
        this.isLastChapter = isLastChapter;
        this.isFirstChapter = isFirstChapter;
    }

    public void clear() {
        // Resets the id to "0" rather than null, so getOnlineBookId returns 0 without a parse
        // failure after a clear.
        bookIdOrPath = "0";
        bookName = "";
        chapterId = 0;
        chapterName = "";
        coverUrl = "";
        isLastChapter = false;
        isFirstChapter = false;
        relatedChapter = null;
    }

    public void copyFrom(final SongInfo song) {
        // A null song leaves every field unchanged.
        if (song == null) {
            return;
        }

        bookIdOrPath = String.valueOf(song.getBookId());
        bookName = song.getBookName();
        // The long id is narrowed to int, keeping only its low 32 bits; for example 4294967297
        // becomes 1.
        chapterId = (int) song.getId();
        chapterName = song.getSongName();
        relatedChapter = song.relatedChapter;
    }

    public void copyFrom(final OnlineChapter onlineChapter) {

        if (onlineChapter == null) {
            return;
        }
        bookIdOrPath = String.valueOf(onlineChapter.getBookId());
        bookName = onlineChapter.getBookName();
        chapterId = onlineChapter.getChapterId();
        chapterName = onlineChapter.getChapterName();
        this.relatedChapter = onlineChapter;
    }

    public void copyFrom(final LocalChapter localChapter) {
        if (localChapter == null) {
            return;
        }
        bookIdOrPath = localChapter.getBookIdOrPath();
        bookName = localChapter.getBookName();
        chapterId = localChapter.getChapterId();
        chapterName = localChapter.getChapterName();
        this.relatedChapter = localChapter;
    }

    /**
     * Unlike the other overloads there is no null check, so both mark and chapter must be non-null
     * or a NullPointerException is thrown.
     */
    public void copyFrom(final Mark mark, final EPubChapter chapter) {
        bookIdOrPath = mark.getId();
        bookName = mark.getBookName();
        chapterId = chapter.getChapterId();
        chapterName = chapter.getChapterName();
        relatedChapter = chapter;
    }

    /**
     * Parses the id as a decimal long; for a path such as "/books/a.epub", or a null id,
     * Long.parseLong throws NumberFormatException, the stack trace is printed and 0 is returned.
     */
    public long getOnlineBookId() {
        long bid = 0l;
        try {
            bid = Long.parseLong(getBookIdOrPath());
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return bid;
    }

    public String getBookIdOrPath() {
        return bookIdOrPath;
    }

    public String getBookName() {
        return bookName;
    }

    public int getChapterId() {
        return chapterId;
    }

    public String getChapterName() {
        return chapterName;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public boolean isFirstChapter() {
        return isFirstChapter;
    }

    public boolean isLastChapter() {
        return isLastChapter;
    }

    public void setBookIdOrPath(final String bookIdOrPath) {
        this.bookIdOrPath = bookIdOrPath;
    }

    public void setBookName(final String bookName) {
        this.bookName = bookName;
    }

    public void setChapterId(final int chapterId) {
        // Logs with the current bookIdOrPath, so set the book id first if the log line should
        // match the new chapter.
        Log.d("AudioBookPlayLog_cid", "bookId: " + bookIdOrPath + "" +
                             " PlayInfo setChapterId " + chapterId);
        this.chapterId = chapterId;
    }

    public void setChapterName(final String chapterName) {
        this.chapterName = chapterName;
    }

    public void setCoverUrl(final String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public void setFirstChapter(final boolean firstChapter) {
        isFirstChapter = firstChapter;
    }


    public void setLastChapter(final boolean lastChapter) {
        isLastChapter = lastChapter;
    }

    /**
     * Accepts only an OnlineChapter.
     */
    public void setRelatedChapter(final OnlineChapter chapter) {

        this.relatedChapter = chapter;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written.
        return 0;
    }

    /**
     * Must read in exactly the order writeToParcel writes; any mismatch shifts every later field.
     */
    public void readFromParcel(final Parcel in) {
        bookIdOrPath = in.readString();
        bookName = in.readString();
        chapterId = in.readInt();
        chapterName = in.readString();
        // Booleans travel as ints, 1 for true and 0 for false, so any other value reads as false.
        isLastChapter = in.readInt() == 1;
        isFirstChapter = in.readInt() == 1;
        // Any chapter type that was written is restored as it was.
        relatedChapter = (Chapter) in.readSerializable();
        // coverUrl is read last because it is written last, after the serialized chapter.
        coverUrl = in.readString();
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeString(bookIdOrPath);
        dest.writeString(bookName);
        dest.writeInt(chapterId);
        dest.writeString(chapterName);
        dest.writeInt(isLastChapter ? 1 : 0);
        dest.writeInt(isFirstChapter ? 1 : 0);
        dest.writeSerializable(relatedChapter);
        dest.writeString(coverUrl);
    }

    /**
     * Android finds this static field by name to create instances from a parcel; each one goes
     * through the Parcel constructor.
     */
    public static final Creator<PlayInfo> CREATOR = new Creator<PlayInfo>() {
        @Override
        public PlayInfo createFromParcel(final Parcel in) {
            return new PlayInfo(in);
        }

        @Override
        public PlayInfo[] newArray(final int size) {
            return new PlayInfo[size];
        }
    };

}
