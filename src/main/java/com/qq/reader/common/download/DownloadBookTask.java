/*
 * Describes one whole-book download on top of the base task: book details fixed at construction
 * (author, cover URL, chapter count, format, origin, channel id) plus extras set later (channel
 * name, version, discount, discount end time, download info, icon-only flag). getFilePath derives
 * the destination from the app root folder, the task name and the format, so tasks with the same
 * name and format map to one file. toString reports id, name, format, version, state, URL and
 * channel name.
 */
package com.qq.reader.common.download;

import com.qq.reader.core.config.AppConstant;

/**
 * The download of a whole book file (epub, qteb, or a trial part), saved as
 * "download/<name>.<format>" under the app's root folder.
 */
public class DownloadBookTask extends DownloadTask {

    private final String author;
    private final String imageUrl;
    private final int chapterCount;
    private final String bookFormat;
    /**
     * Where the download was started from; 1 is a download the caller reports itself, without the
     * download notices.
     */
    private final int fromType;
    private final int netChannelId;
    /**
     * Filled only by setNetChannel after construction and read back only by toString.
     */
    private String netChannel;
    /**
     * 0 until setNewVersion stores a value; getVersion and toString read it.
     */
    private int version;
    /**
     * Stored and returned unchanged; nothing here checks its range.
     */
    private int mDiscount;
    private String mDiscountEndtime;
    private String mDownloadInfo;
    private boolean isOnlyDownLoadIcon;

    public DownloadBookTask(long bookId, String name, String author, String url, String imageUrl,
                            int chapterCount, String bookFormat, int fromType, int netChannelId) {
        super(bookId, name, url);
        this.author = author;
        this.imageUrl = imageUrl;
        this.chapterCount = chapterCount;
        this.bookFormat = bookFormat;
        this.fromType = fromType;
        this.netChannelId = netChannelId;
    }

    /**
     * Static factory that passes every argument straight to the constructor.
     */
    public static DownloadBookTask genDownloadTask(long bookId, String name, String author, String url, String imageUrl,
                                                   int chapterCount, String bookFormat, int fromType, int netChannelId) {
        return new DownloadBookTask(bookId, name, author, url, imageUrl, chapterCount, bookFormat, fromType, netChannelId);
    }

    public String getFilePath() {
        // Example: name "abc" and format "epub" give ROOT_PATH + "download/abc.epub"; a null
        // format gives "abc.null", as string concatenation prints null.
        return AppConstant.ROOT_PATH + "download/" + name + "." + bookFormat;
    }

    public String getAuthor() {
        return author;
    }

    public String getBookFormat() {
        return bookFormat;
    }

    public int getFromType() {
        return fromType;
    }

    public int getNetChannelId() {
        return netChannelId;
    }

    public void setNetChannel(String netChannel) {
        this.netChannel = netChannel;
    }

    public int getVersion() {
        return version;
    }

    /**
     * Stores the value getVersion returns; the setter and getter names differ.
     */
    public void setNewVersion(int version) {
        this.version = version;
    }

    public int getmDiscount() {
        return mDiscount;
    }

    public void setmDiscount(int discount) {
        mDiscount = discount;
    }

    public String getmDiscountEndtime() {
        return mDiscountEndtime;
    }

    public void setmDiscountEndtime(String discountEndtime) {
        mDiscountEndtime = discountEndtime;
    }

    public String getmDownloadInfo() {
        return mDownloadInfo;
    }

    public void setmDownloadInfo(String downloadInfo) {
        mDownloadInfo = downloadInfo;
    }

    /**
     * False when the reader waits for this download, so it is shown in full rather than as an
     * icon only.
     */
    public void setIsOnlyDownLoadIcon(boolean onlyIcon) {
        isOnlyDownLoadIcon = onlyIcon;
    }

    @Override
    public String toString() {
        return "DownloadBookTask{id=" + id + ", name=" + name + ", format=" + bookFormat + ", version=" + version
                + ", state=" + state + ", url=" + url + ", netChannel=" + netChannel + "}";
    }
}
