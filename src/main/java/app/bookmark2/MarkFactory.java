/*
 * Builds Mark objects from several sources: plain arguments, a download task, a bare string,
 * server JSON, a database cursor, and another mark's state. markFromJson merges server fields with
 * the mark already stored under the same book id, which it fetches through the service locator.
 * parseDownloadMark accepts alternate key spellings, normalizes a discount end time and chooses a
 * type through getType. Type codes are plain integers. getType and markFromJson both translate
 * server resource types into them. parseBookId turns id strings into longs, with 0 standing for an
 * absent id.
 */
package app.bookmark2;

import android.database.Cursor;
import android.text.TextUtils;

import app.playback.BookFileUtils;
import com.qq.reader.BookHandleService;
import com.qq.reader.ServiceLocator;
import com.qq.reader.common.download.DownloadBookTask;
import com.qq.reader.common.mark.BookFormatChecker;
import com.qq.reader.common.mark.Mark;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class MarkFactory {
   /**
    * Sets type 11 and only the name, path and length; no book id or operate time is set.
    */
   public static Mark createFileMark(String bookName,String bookPath,long fileLength){
       return new Mark().setType(11)
               .setBookName(bookName)
               .setBookPath(bookPath)
               .setFileLength(fileLength);

   }

    /**
     * Uses type 4 and the current clock as operate time; the given cloud sync time is stored
     * unchanged.
     */
    public static Mark createCloudSyncMark(long bookId, long cloudSynTime) {
        return new Mark()
                .setType(4)
                .setOperateTime(System.currentTimeMillis())
                .setBookId(bookId)
                .setCloudSynTime(cloudSynTime);
    }

    /**
     * Gives type 3 when BookFileUtils classifies the task's file path as kind 1, and type 2
     * otherwise. The mark is always set finished (1) and stamped with the current time.
     */
    public static Mark createDownloadMark(DownloadBookTask mDownloadTask) {
        int type;
        if (BookFileUtils.checkFileType(mDownloadTask.getFilePath()) == 1) {
            type = 3;
        } else {
            type = 2;
        }

        return new Mark()
                .setType(type)
                .setBookPath(mDownloadTask.getFilePath())
                .setBookName(mDownloadTask.getName())
                .setOperateTime(System.currentTimeMillis())
                .setBookId(mDownloadTask.getId())
                .setAuthor(mDownloadTask.getAuthor())
                .setDiscount(mDownloadTask.getmDiscount())
                .setLimitFreeEndTime(mDownloadTask.getmDiscountEndtime())
                .setDownloadInfo(mDownloadTask.getmDownloadInfo())
                .setFinished(1);
    }

    /**
     * Only the book id is set; every other field keeps Mark's defaults.
     */
    public static Mark createBookIdMark(Long bookId) {
        return new Mark().setBookId(bookId);
    }

    /**
     * A string that parses to a nonzero long becomes a book-id mark. Anything else becomes a file
     * path with type 1: "0", non-numeric text, or null, since Long.parseLong(null) also throws
     * NumberFormatException. For example "12345" yields book id 12345, while "/sdcard/a.txt" fails
     * to parse and yields a path mark.
     */
    public static Mark createMarkFromString(String markString) {
        long bookId = 0;
        try {
            bookId = Long.parseLong(markString);
        } catch (NumberFormatException e) {
            // Parse failures are only logged; bookId stays 0, which sends the string to the path
            // branch below.
            e.printStackTrace();
        }

        if (bookId == 0) {
            return new Mark()
                    .setBookPath(markString)
                    .setType(1);
        } else {
            return createBookIdMark(bookId);
        }
    }


    /**
     * Same as createCloudSyncMark except that it stores a book name instead of a cloud sync time.
     */
    public static Mark createBookMark(long bookId, String bookName){
      return new Mark()
              .setType(4)
              .setOperateTime(System.currentTimeMillis())
              .setBookId(bookId)
              .setBookName(bookName);
    }

    /**
     * Null or empty strings give 0, the value callers treat as no id. Other non-numeric text makes
     * Long.valueOf throw NumberFormatException, which is not caught here. For example "" gives 0
     * and "42" gives 42.
     */
    public static long parseBookId(String oldbid) {
        long bid = 0;
        if (!TextUtils.isEmpty(oldbid)) {
            bid = Long.valueOf(oldbid);
        }
        return bid;
    }

    /**
     * Resource type 1 is neither 2 nor 3, so the download info decides the result: 3 if the format
     * checker matches it, else 2.
     */
    public static int getType(String downloadInfo) {
        return getType(downloadInfo, 1);
    }

    /**
     * Builds a mark from a server bookshelf entry and overlays state stored locally for the same
     * book id. When local is true, the stored reading position and read flag replace the JSON
     * ones. When false, the JSON reading progress is kept and isInitBuild is set to 0.
     */
    public static Mark markFromJson(JSONObject jsonObject, boolean local) {

        int finish = jsonObject.optInt("finish");
        // Only the value 1 counts as read; a missing key reads as 0.
        boolean isRead = jsonObject.optInt("isread") == 1 ? true : false;
        String bookCover = jsonObject.optString("bookCover");
        String author = jsonObject.optString("author");
        int totalChapterCount = jsonObject.optInt("allChapter");
        int type = jsonObject.optInt("type");
        String lastUpdateChapter = jsonObject.optString("lastChapterUpdateName");
        long lastUpdateTime = jsonObject.optLong("lastChapterUpdateTime");
        String bookName = jsonObject.optString("bookName");
        // A missing cbid gives 0, while non-numeric text throws from parseBookId.
        long bookId = parseBookId(jsonObject.optString("cbid"));
        JSONObject readingProcessObject = jsonObject.optJSONObject("readingProcess");
        Mark mark = new Mark()
                .setBookId(bookId).setBookName(bookName).setFinished(finish).setAuthor(author);
        mark.setBookCover(bookCover);

        // Percent, category and sort index come only from this stored mark, because the JSON
        // carries none of them.
        Mark curMarkFromDb = ServiceLocator.getService(BookHandleService.class).getBookmarkHandle().getMarkById(String.valueOf(bookId));

        if (curMarkFromDb != null) {
            mark.setPercentStr(curMarkFromDb.getPercentStr());
            mark.setCategoryID(curMarkFromDb.getCategoryID());
            mark.setSortIndex(curMarkFromDb.getSortIndex());
            // A stored operate time of 0 is replaced with the current time, as is a missing stored
            // mark.
            if (curMarkFromDb.getOperateTime() != 0) {
                mark.setOperateTime(curMarkFromDb.getOperateTime());
            } else {
                mark.setOperateTime(System.currentTimeMillis());
            }
        } else {
            mark.setOperateTime(System.currentTimeMillis());
        }

        // Without a readingProcess object, the chapter id, offset and chapter name keep their
        // defaults.
        if (readingProcessObject != null) {
            String chapterName = readingProcessObject.optString("chapterName");
            int wordOffset = readingProcessObject.optInt("wordOffset");

            mark
                    .setCurChapterId(readingProcessObject.optInt("seq"))
                    .setStartPoint(wordOffset)
                    .setChapterName(chapterName);
        }
        mark.setRead(isRead);

        // This runs after the JSON progress is applied, so in local mode the database values
        // overwrite it. If no stored mark exists, the JSON progress remains.
        if (local) {
            if (curMarkFromDb != null) {
                mark.setCurChapterId(curMarkFromDb.getCurChapterId())
                        .setStartPoint(curMarkFromDb.getStartPoint())
                        .setChapterName(curMarkFromDb.getChapterName());
                mark.setRead(curMarkFromDb.isRead());
            }
        } else
            mark.setIsInitBuild(0);

        // Other server types leave the mark's type untouched
        if (type == 1) {
            // Server type 1 becomes local type 2, and server type 2 becomes local type 3.
            mark.setType(2);
        } else if (type == 2) {
            mark.setType(3);
        }

        mark.setTotalChapterCount(totalChapterCount);
        // Update time and latest chapter are recorded only for books the server reports as
        // unfinished (finish 0).
        if (finish == 0) {
            mark.setLastUpdateTime(lastUpdateTime).setLastUpdateChapter(lastUpdateChapter);
        }

        return mark;
    }

    /**
     * Matches zero or more ASCII digits over the whole string. An empty string returns true, and a
     * leading minus sign or a decimal point returns false.
     */
    public static boolean isNumeric(String str) {
        Pattern pattern = Pattern.compile("[0-9]*");
        return pattern.matcher(str).matches();
    }

    /**
     * Returns a clone of mark with own's user-side state copied onto it. That state covers
     * position, read and new-content flags, sort, category, type, finished flag, path, auto-pay
     * and last coupon. Fields not listed here, such as name or download info, come from mark.
     */
    public static Mark copyMarkState(Mark own, Mark mark) {
        Mark newMark =mark.clone();
        newMark.setOperateTime(own.getOperateTime());
        newMark.setSortIndex(own.getSortIndex());
        newMark.setCategoryID(own.getCategoryID());
        newMark.setLimitFreeEndTime(own.getLimitFreeEndTime());
        newMark.setRead(own.isRead());
        newMark.setStartPoint(own.getStartPoint());
        newMark.setCurChapterId(own.getCurChapterId());
        newMark.setType(own.getType());
        newMark.setHasNewContent(own.hasNewContent());
        newMark.setFinished(own.isFinished());
        newMark.setLastReadChapterName(own.getLastReadChapterName());
        newMark.setChapterName(own.getChapterName());
        newMark.setPercentStr(own.getPercentStr());
        newMark.setBookPath(own.getBookPath());
        newMark.setAutoPay(own.getAutoPay());
        newMark.setLastCouponId(own.getLastCouponId());
        return newMark;


    }

    /**
     * Builds a mark from a download or detail JSON entry. Key spellings vary, so id falls back to
     * bookid, and downloadInfo to downloadinfo, when the first key is missing or empty.
     */
    public static Mark parseDownloadMark(JSONObject jsonObject) {
        long bookId = parseBookId(jsonObject.optString("id"));
        // 0 means id was missing or empty; a non-numeric id throws before the fallback is tried.
        if (bookId == 0) {
            bookId = parseBookId(jsonObject.optString("bookid"));
        }

        String downloadInfo = jsonObject.optString("downloadInfo");
        if ("".equalsIgnoreCase(downloadInfo)) {
            downloadInfo = jsonObject.optString("downloadinfo");
        }

        int total_chapters = jsonObject.optInt("totalChapters");
        int book_version = jsonObject.optInt("version");
        // A nonzero totalChapters overrides version as the chapter count. For example,
        // totalChapters 120 with version 3 gives 120, while totalChapters 0 keeps the version
        // value.
        if (total_chapters != 0) {
            book_version = total_chapters;
        } else if (book_version == 0) {
            book_version = 0;
        }

        String author = jsonObject.optString("author");
        String intro = jsonObject.optString("intro");
        int resType = jsonObject.optInt("resType");
        long updateDate = jsonObject.optLong("updateDate");
        String lastChapterName = jsonObject.optString("lastChapterName");
        String discountEndTime = jsonObject.optString("discountEndtime");
        try {
            // End times of four characters or fewer become empty. All-digit strings are read as
            // epoch milliseconds and formatted as yyyy-MM-dd HH:mm:ss in the default time zone and
            // locale. Any other text is kept as it is. A digit string too large for a long throws
            // and is cleared in the catch below.
            if (TextUtils.isEmpty(discountEndTime) || discountEndTime.length() <= 4) {
                discountEndTime = "";
            } else if (MarkFactory.isNumeric(discountEndTime)) {
                discountEndTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                        .format(new Date(Long.parseLong(discountEndTime)));
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
            discountEndTime = "";
        }
        int discount = jsonObject.optInt("discount");
        int unPubish = jsonObject.optInt("unpublish");
        // checkLevel 8 forces the unpublished flag to 1, whatever the unpublish field says.
        if (jsonObject.optInt("checkLevel") == 8) {
            unPubish = 1;
        }
        long vipFreeEndTime = jsonObject.optLong("vipFreeEndTime");
        int isXmlyFlag = jsonObject.optInt("isXmly", 0);
        String cpadId = jsonObject.optString("cpadId", "");
        long cloudsynTime = jsonObject.optLong("cloudSynTime");
        int chapterId = jsonObject.optInt("chapterid");
        int startPoint = jsonObject.optInt("offset");
        String bookName = jsonObject.optString("title");
        int drmflag = jsonObject.optInt("drm");
        int markFinished = jsonObject.optInt("finished");
        String bookCoverUrl = jsonObject.optString("coverHttps");

        // The type comes from getType with the JSON resType: 2 gives 4, 3 gives 5, and any other
        // value lets the download info decide between 3 and 2.
        Mark mark = new Mark().setOperateTime(System.currentTimeMillis())
                .setBookId(bookId)
                .setBookName(bookName)
                .setDownloadInfo(downloadInfo)
                .setDrmflag(drmflag)
                .setFinished(markFinished)
                .setTotalChapterCount(book_version)
                .setAuthor(author)
                .setDescriptionStr(intro)
                .setType(getType(downloadInfo, resType))
                .setLimitFreeEndTime(discountEndTime)
                .setDiscount(discount)
                .setUnpublish(unPubish)
                .setVipFreeEndTime(vipFreeEndTime)
                .setCloudSynTime(cloudsynTime)
                .setCurChapterId(chapterId)
                .setStartPoint(startPoint)
                .setIsXmly(isXmlyFlag)
                .setCpadId(cpadId);
        // The same HTTPS cover URL is stored both as the cover path and as the book cover.
        mark.setCoverPath(bookCoverUrl);
        mark.setBookCover(bookCoverUrl);
        // As in markFromJson, update info is kept only for books marked unfinished.
        if (markFinished == 0) {
            mark.setLastUpdateTime(updateDate).setLastUpdateChapter(lastChapterName);
        }
        // adid goes through the book-id parser, so a missing adid gives 0 and leaves the mark's
        // default.
        long adid = parseBookId(jsonObject.optString("adid"));
        if (adid != 0) {
            mark.setAdid(adid);
        }
        return mark;
    }

    /**
     * Long.valueOf throws NumberFormatException when bookId is null or not numeric.
     */
    public static Mark createMark(int type, String bookId, long fileLength, String bookName) {
        return new Mark().setType(type)
                .setBookId(Long.valueOf(bookId))
                .setFileLength(fileLength)
                .setBookName(bookName);
    }

    /**
     * The first 28 values are read by position, so the query must select them in exactly this
     * order, from type through cloud sync time. The remaining fields are looked up by column name
     * and can sit anywhere. The cursor must already be positioned on a row.
     */
    public static Mark markFromCursor(Cursor cursor) {
        int pos = 0;
        int nType = cursor.getInt(pos++);
        long bookId = cursor.getLong(pos++);
        String bookPath = cursor.getString(pos++);
        String author = cursor.getString(pos++);
        String bookName = cursor.getString(pos++);
        int encode = cursor.getInt(pos++);
        long offset = cursor.getLong(pos++);
        // Flags are stored as integers, and any nonzero value reads as true.
        boolean bRead = cursor.getInt(pos++) != 0;
        long operateTime = cursor.getLong(pos++);
        String percentStr = cursor.getString(pos++);
        int sortIndex = cursor.getInt(pos++);
        int categoryID = cursor.getInt(pos++);
        boolean privateProperty = cursor.getInt(pos++) != 0;
        String descriptionStr = cursor.getString(pos++);
        long fileLength = cursor.getLong(pos++);
        boolean hasNewContent = cursor.getInt(pos++) != 0;
        int totalChapterCount = cursor.getInt(pos++);
        long lastUpdateTime = cursor.getLong(pos++);
        String lastUpdateChapter = cursor.getString(pos++);
        boolean finished = cursor.getInt(pos++) != 0;
        String netChannel = cursor.getString(pos++);
        String downloadInfo = cursor.getString(pos++);
        int curChapterId = cursor.getInt(pos++);
        String chapterName = cursor.getString(pos++);
        int drmflag = cursor.getInt(pos++);
        boolean isAutoPay = cursor.getInt(pos++) != 0;
        boolean isAutoCoupon = cursor.getInt(pos++) != 0;
        long cloudsynTime = cursor.getLong(pos++);
        String limitFreeEndTime = cursor.getString(cursor.getColumnIndex("LimitFreeEndTime"));
        int discount = cursor.getInt(cursor.getColumnIndex("discount"));
        long vipFreeEndTime = cursor.getLong(cursor.getColumnIndex("vipFreeEndTime"));
        int unPublish = cursor.getInt(cursor.getColumnIndex("unpublish"));
        int isXmlyFlag = cursor.getInt(cursor.getColumnIndex("is_xmly"));
        String cpadId = cursor.getString(cursor.getColumnIndex("cpadid"));
        long lastCouponId = cursor.getLong(cursor.getColumnIndex("last_coupon_id"));
        int autoBuyTipSwitch = cursor.getInt(cursor.getColumnIndex("auto_buy_tip_switch"));
        int isInitBuild = cursor.getInt(cursor.getColumnIndex("is_init_build"));
        String bookCoverUrl = cursor.getString(cursor.getColumnIndex("book_cover_url"));

        Mark mark = new Mark().setType(nType).setBookId(bookId).setBookPath(bookPath)
                .setBookName(bookName).setAuthor(author).setEncoding(encode)
                .setStartPoint(offset).setRead(bRead).setOperateTime(operateTime)
                .setPercentStr(percentStr).setSortIndex(sortIndex)
                .setCategoryID(categoryID).setPrivateProperty(privateProperty)
                .setDescriptionStr(descriptionStr).setFileLength(fileLength)
                .setHasNewContent(hasNewContent)
                .setTotalChapterCount(totalChapterCount)
                .setLastUpdateTime(lastUpdateTime)
                .setLastUpdateChapter(lastUpdateChapter)
                .setFinished(finished).setNetChannel(netChannel)
                .setDownloadInfo(downloadInfo)
                .setCurChapterId(curChapterId).setChapterName(chapterName)
                .setDrmflag(drmflag).setAutoPay(isAutoPay).setAutoCoupon(isAutoCoupon)
                .setCloudSynTime(cloudsynTime)
                .setLimitFreeEndTime(limitFreeEndTime)
                .setDiscount(discount)
                .setVipFreeEndTime(vipFreeEndTime)
                .setUnpublish(unPublish)
                .setIsXmly(isXmlyFlag).setCpadId(cpadId).setAutoBuyTipSwitch(autoBuyTipSwitch).setIsInitBuild(isInitBuild);
        mark.setBookCover(bookCoverUrl);
        mark.setLastCouponId(lastCouponId);
        return mark;
    }

    // Resource types 2 and 3 map directly; otherwise the download info decides
    public static int getType(String downloadInfo, int resType) {
        if (resType == 2) {
            resType = 4;
        } else if (resType == 3) {
            resType = 5;
        } else {
            // Any other resType, including 0 or 1, is discarded: a checker match gives 3,
            // otherwise 2. The method therefore only returns values from 2 to 5.
            BookFormatChecker checker = new BookFormatChecker();
            checker.parse(downloadInfo);
            if (checker.isMatched())
                resType = 3;
            else
                resType = 2;

        }
        return resType;
    }
}
