/*
 * Creates Mark objects from each source of books: download tasks, local files, chapter files,
 * id-only and cloud records, server JSON and database rows. Every builder chains Mark's setters,
 * so each call returns a fresh Mark carrying only the fields that source supplies. The JSON
 * parsers read with optXxx, so absent keys become empty strings or zero instead of throwing, and
 * getType picks the mark type from the resource type and the download info string. The database
 * parser depends on a fixed column order in the query that produced the cursor.
 */
package com.qq.reader.common.mark;

import android.database.Cursor;
import android.text.TextUtils;

import com.qq.reader.common.download.DownloadBookTask;
import com.qq.reader.common.utils.CommonUtility;
import com.qq.reader.model.book.entity.book.QREPubBook;
import com.qq.reader.talmero.R;
import com.tencent.mars.xlog.Log;

import org.json.JSONObject;

public class MarkBuilder {
    /**
     * Turns a decimal id string into a long; null or empty gives 0, and text that is not a valid
     * long, such as "12a", throws NumberFormatException from Long.valueOf.
     */
    public static long getLongIdFromString(String id) {
        long ret = 0;
        if (!TextUtils.isEmpty(id)) {
            ret = Long.valueOf(id);
        }
        return ret;
    }

    /**
     * Only the id is set; every other field keeps what the Mark constructor gives it.
     */
    public static Mark buildMark(Long bookId) {
        return new Mark().setBookId(bookId);
    }

    /**
     * Copies the task's path, name, id, author, discount data and download info, and always sets
     * finished to 1.
     */
    public static Mark buildDownloadMark(DownloadBookTask task) {
        return new Mark().setType(3).setBookPath(task.getFilePath())
                .setBookName(task.getName())
                .setOperateTime(System.currentTimeMillis())
                .setBookId(task.getId())
                .setAuthor(task.getAuthor())
                .setDiscount(task.getmDiscount())
                .setLimitFreeEndTime(task.getmDiscountEndtime())
                .setDownloadInfo(task.getmDownloadInfo())
                .setFinished(1);
    }

    /**
     * Mirrors LocalBookMarkFactory.buildLocalMark step for step; it differs in the log tag and in
     * checking only for null before the epub test, which an empty name fails anyway.
     */
    public static Mark buildLocalMark(String name, String path) {
        Mark mark = new Mark().setBookName(name)
                .setBookPath(path)
                .setType(1)
                .setOperateTime(System.currentTimeMillis())
                .setAuthor(CommonUtility.getStringById(R.string.r));
        // For epub files, take name and author from the book's metadata
        if (name != null && name.toLowerCase().endsWith(".epub")) {
            try {
                QREPubBook book = QREPubBook.createBookForFile(path, 0L);
                if (book != null) {
                    book.readMetaInfo();
                    String bookName = book.getBookName();
                    // A blank title from the metadata leaves the caller's name in place.
                    if (bookName != null && bookName.trim().length() > 0) {
                        mark.setBookName(bookName);
                    }
                    mark.setAuthor(book.getAuthor()).setEncoding(101);
                    book.createBookCover();
                }
            } catch (Error e) {
                Log.printErrStackTrace("SearchLocalBookActivity", e, null, null);
            }
        }
        return mark;
    }

    /**
     * A type 11 mark carries just the name, path and file size; no operate time is set.
     */
    public static Mark buildChapterMark(String bookname, String file_path, long file_size) {
        return new Mark().setType(11)
                .setBookName(bookname)
                .setBookPath(file_path)
                .setFileLength(file_size);
    }

    /**
     * This and buildCloudMark both give type 4 with the current time; they differ only in whether
     * a name or a cloud sync time is attached.
     */
    public static Mark buildTingMark(long bookId, String bookName) {
        return new Mark().setType(4)
                .setOperateTime(System.currentTimeMillis())
                .setBookId(bookId)
                .setBookName(bookName);
    }

    public static Mark buildCloudMark(long bookId, long cloudSynTime) {
        return new Mark().setType(4)
                .setOperateTime(System.currentTimeMillis())
                .setBookId(bookId)
                .setCloudSynTime(cloudSynTime);
    }

    /**
     * Reads a bundled book entry from JSON. A missing bookid yields id 0, missing numbers become 0
     * and missing strings become empty. The type comes from getType with resource type 1, the
     * channel is fixed at "1353" and the current chapter starts at 1.
     */
    public static Mark parseJsonBuildIn(JSONObject jobj) {
        Mark mark = new Mark();

        long bookId = getLongIdFromString(jobj.optString("bookid"));
        String bookName = jobj.optString("bookname");
        String author = jobj.optString("author");

        String downloadInfo = jobj.optString("downloadinfo");
        int drmflag = jobj.optInt("drm");
        int finished = jobj.optInt("finished");

        int totalChapterCount = jobj.optInt("chaptercount");
        String lastUpdateChapter = jobj.optString("lastChapterName");

        mark.setBookId(bookId)
                .setBookName(bookName)
                .setAuthor(author)
                .setDownloadInfo(downloadInfo)
                .setType(getType(downloadInfo))
                .setDrmflag(drmflag)
                .setFinished(finished)
                .setTotalChapterCount(totalChapterCount)
                .setNetChannel("1353")
                .setCurChapterId(1);
        // The latest chapter name is kept only for unfinished books, where finished is 0.
        if (finished == 0) {
            mark.setLastUpdateChapter(lastUpdateChapter);
        }

        mark.setOperateTime(System.currentTimeMillis());
        return mark;
    }

    public static int getType(String downloadInfo) {
        return getType(downloadInfo, 1);
    }

    /**
     * Resource types 2 and 3 map straight to 4 and 5 without reading the download info. Any other
     * resType falls through to the format check: resType 1 with info that BookFormatChecker
     * matches returns 3, otherwise 2.
     */
    public static int getType(String downloadInfo, int resType) {
        if (resType == 2)
            return 4;
        else if (resType == 3) {
            return 5;
        }
        // A new checker is made on each call, so no parse state carries over between calls.
        BookFormatChecker downloadInfoObj = new BookFormatChecker();
        downloadInfoObj.parse(downloadInfo);
        if (downloadInfoObj.isMatched()) {
            return 3;
        }
        return 2;
    }

    /**
     * Reads a server book-info JSON object into a Mark, accepting alternate key names for the id,
     * the download info and the chapter count.
     */
    public static Mark parseBookInfo(JSONObject jobj) {
        Mark mark = new Mark();
        long bookId = getLongIdFromString(jobj.optString("id"));
        // When "id" is missing or 0, "bookid" is tried; if both are absent the id stays 0.
        if (bookId == 0) {
            bookId = getLongIdFromString(jobj.optString("bookid"));
        }
        String name = jobj.optString("title");
        String downloadInfo = jobj.optString("downloadInfo");
        // optString returns an empty string for an absent "downloadInfo", which triggers the
        // lower-case key instead.
        if ("".equalsIgnoreCase(downloadInfo)) {
            downloadInfo = jobj.optString("downloadinfo");
        }
        int drm = jobj.optInt("drm");
        int finished = jobj.optInt("finished");
        int totalQty = jobj.optInt("totalChapters");
        int total = jobj.optInt("version");
        // Falls back to "version" when "totalChapters" is 0: totalChapters 0 with version 120
        // gives 120, and both 0 stays 0.
        if (totalQty == 0) {
            if (total != 0) {
                totalQty = total;
            } else {
                totalQty = 0;
            }
        }
        String author = jobj.optString("author");
        String description = jobj.optString("intro");
        int resType = jobj.optInt("resType");
        long lastupdateTime = jobj.optLong("updateDate");
        String lastupdateChapter = jobj.optString("lastChapterName");
        String limitFreeEndtime = jobj.optString("discountEndtime");
        int discount = jobj.optInt("discount");
        long vipFreeEndTime = jobj.optLong("vipFreeEndTime");
        long cloudSynTime = jobj.optLong("cloudSynTime");
        int chapterId = jobj.optInt("chapterid");
        int offset = jobj.optInt("offset");

        mark.setOperateTime(System.currentTimeMillis())
                .setBookId(bookId)
                .setBookName(name)
                .setDownloadInfo(downloadInfo)
                .setDrmflag(drm)
                .setFinished(finished)
                .setTotalChapterCount(totalQty)
                .setAuthor(author)
                .setDescriptionStr(description)
                .setType(getType(downloadInfo, resType))
                .setLimitFreeEndTime(limitFreeEndtime)
                .setDiscount(discount)
                .setVipFreeEndTime(vipFreeEndTime)
                .setCloudSynTime(cloudSynTime)
                .setCurChapterId(chapterId)
                .setStartPoint(offset);
        // Update time and last chapter name are stored only for unfinished books.
        if (finished == 0) {
            mark.setLastUpdateTime(lastupdateTime).setLastUpdateChapter(lastupdateChapter);
        }
        // A zero or missing adid leaves the Mark's ad id untouched.
        long adId = getLongIdFromString(jobj.optString("adid"));
        if (adId != 0) {
            mark.setAdid(adId);
        }
        return mark;
    }

    /**
     * Maps the cursor's current row to a Mark. Columns 0 to 27 are read by position, so the
     * query's projection must list them in exactly this order. Integer columns 7, 12, 15, 19, 25
     * and 26 hold 0 or non-zero and become booleans.
     */
    public static Mark parseDataBaseMark(Cursor cursor) {
        int type = cursor.getInt(0);
        long bookId = cursor.getLong(1);
        String bookPath = cursor.getString(2);
        String author = cursor.getString(3);
        String bookName = cursor.getString(4);
        int encodeing = cursor.getInt(5);
        long mStartPoint = cursor.getLong(6);
        boolean place = cursor.getInt(7) != 0;
        long operateTime = cursor.getLong(8);
        String percentStr = cursor.getString(9);
        int sortIndex = cursor.getInt(10);
        int categoryID = cursor.getInt(11);
        boolean privateProperty = cursor.getInt(12) != 0;
        String description = cursor.getString(13);
        long fileLength = cursor.getLong(14);
        boolean hasNewContent = cursor.getInt(15) != 0;
        int totalChapterCount = cursor.getInt(16);
        long lastUpdateTime = cursor.getLong(17);
        String lastUpdateChapter = cursor.getString(18);
        boolean finished = cursor.getInt(19) != 0;
        String netChannel = cursor.getString(20);
        String mDownloadInfo = cursor.getString(21);
        int curChapterId = cursor.getInt(22);
        String chapterName = cursor.getString(23);
        int drmflag = cursor.getInt(24);
        boolean isAutoPay = cursor.getInt(25) != 0;
        boolean isAutoCoupon = cursor.getInt(26) != 0;
        long cloudSynTime = cursor.getLong(27);
        // These three discount columns are found by name, so they may sit anywhere in the
        // projection.
        String DBLimitFreeEndTime = cursor.getString(cursor.getColumnIndex("LimitFreeEndTime"));
        int DBdiscount = cursor.getInt(cursor.getColumnIndex("discount"));
        long DBvipFreeEndTime = cursor.getLong(cursor.getColumnIndex("vipFreeEndTime"));
        return new Mark().setType(type)
                .setBookId(bookId)
                .setBookPath(bookPath)
                .setBookName(bookName)
                .setAuthor(author)
                .setEncoding(encodeing)
                .setStartPoint(mStartPoint)
                .setRead(place)
                .setOperateTime(operateTime)
                .setPercentStr(percentStr)
                .setSortIndex(sortIndex)
                .setCategoryID(categoryID)
                .setPrivateProperty(privateProperty)
                .setDescriptionStr(description)
                .setFileLength(fileLength)
                .setHasNewContent(hasNewContent)
                .setTotalChapterCount(totalChapterCount)
                .setLastUpdateTime(lastUpdateTime)
                .setLastUpdateChapter(lastUpdateChapter)
                .setFinished(finished)
                .setNetChannel(netChannel)
                .setDownloadInfo(mDownloadInfo)
                .setCurChapterId(curChapterId)
                .setChapterName(chapterName)
                .setDrmflag(drmflag)
                .setAutoPay(isAutoPay)
                .setAutoCoupon(isAutoCoupon).setCloudSynTime(cloudSynTime)
                .setLimitFreeEndTime(DBLimitFreeEndTime)
                .setDiscount(DBdiscount)
                .setVipFreeEndTime(DBvipFreeEndTime);
    }

    /**
     * Builds a minimal mark from a type, id string, size and name. Long.valueOf has no empty check
     * here, unlike getLongIdFromString, so a null, empty or non-numeric id string throws
     * NumberFormatException.
     */
    public static Mark parseDataBaseMark(int type, String bookIdStr, long bookFileSize, String bookName) {
        long bookId = Long.valueOf(bookIdStr);
        return new Mark().setType(type)
                .setBookId(bookId)
                .setFileLength(bookFileSize)
                .setBookName(bookName);

    }
}
