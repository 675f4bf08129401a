/*
 * Migrates a user's stored EPUB bookmarks and notes to the position encoding read through
 * BookmarkCodec, gated by two flag files under AppConstant.ROOT_PATH. markUpgradeNeeded creates
 * epubUpgradeFlag. When that flag exists and epubUserUpgradeFlag does not, checkUserUpgrade
 * creates the latter and runs progressBookBeforeOpen once over all stored bookmarks. Once a book's
 * EpubReaderModel exists, convertAutoBookmark, convertBookmarks and convertNotes act only while
 * epubUserUpgradeFlag is present. Each one splits an old 64-bit position into paragraph, character
 * and byte fields, maps the paragraph number to a chapter and paragraph with
 * computeParagraphPosition, and re-encodes the result with BookmarkCodec.encodePosition.
 */
package epub.reader;

import android.util.Log;

import com.qq.reader.BookHandleService;
import com.qq.reader.ServiceLocator;
import com.qq.reader.bookhandle.db.handle.NoteDbHandle;
import com.qq.reader.common.login.LoginService;
import com.qq.reader.common.mark.Mark;
import com.qq.reader.common.mark.UserMark;
import com.qq.reader.core.config.AppConstant;
import com.qq.reader.model.book.entity.book.QRBook;
import app.model3.BookRecord;
import format.epub.common.text.model.ElementParagraph;
import format.epub.common.text.model.TextModel;
import format.epub.common.text.model.TextParagraph;
import bookmark.BookmarkCodec;
import textelement.FixedParagraphElement;
import textelement.ParagraphElement;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * epub书籍升级后，对用户的数据进行修改
 *
 */

public class EpubBookDataUpgrade {

    private static final String TAG = "EpubBookDataUpgrade";

    /**
     * 升级标志存在且用户升级标志不存在时，创建用户升级标志并处理书籍数据
     */
    public static void checkUserUpgrade() {
        Log.i(TAG, "checkUserIsNeedUpgrade");
        File flagFile = new File(AppConstant.ROOT_PATH + "/epubUpgradeFlag");
        if (!flagFile.exists()) {
            return;
        }
        File doneFlag = new File(AppConstant.ROOT_PATH + "/epubUserUpgradeFlag");
        if (doneFlag.exists()) {
            return;
        }
        try {
            // The user flag is created before progressBookBeforeOpen runs, so the migration is
            // tried only once. If it throws, the exception is printed, the flag stays, and later
            // calls stop at the check above.
            doneFlag.createNewFile();
            Log.i(TAG, "创建文件 epubUserUpgradeFlag ");
            progressBookBeforeOpen();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 创建升级标志文件
     */
    public static void markUpgradeNeeded() {
        // createNewFile just returns false when the file already exists. This method never deletes
        // epubUserUpgradeFlag, so after checkUserUpgrade has run once, calling this again does not
        // start a new migration.
        Log.i(TAG, "checkIsNeedUpgrade");
        File doneFlag = new File(AppConstant.ROOT_PATH + "/epubUpgradeFlag");
        try {
            doneFlag.createNewFile();
            Log.i(TAG, "创建文件 epubUpgradeFlag ");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    /**
     * 判断是否需要转换
     *
     * @param mark
     * @return
     */
    public static boolean isConvertibleBookmark(Mark mark) {
        // A start point of 0 is never converted. The percent text, e.g. "59.33%", loses its % and
        // parses to 59.33; a null or unparsable string leaves progress at 0, which refuses flag 1
        // and 2 marks. Flag 0 always converts, flag 1 needs progress above 20 and flag 2 above 25.
        // For example, a flag 1 mark at "22.5%" converts and one at "18%" does not. Any other flag
        // is refused.
        if (mark.getStartPoint() == 0) {
            return false;
        }
        /**
         * percentstr 形如 59.33% 的字符串
         */
        String percentstr = mark.getPercentStr();
        double progress = 0;
        try {
            percentstr = percentstr.replace("%", "");
            progress = Double.parseDouble(percentstr);
        } catch (Exception e) {
            e.printStackTrace();
        }
        int flag = BookmarkCodec.getPositionFlag(mark.getStartPoint());
        switch (flag) {
            case 0:
                return true;
            case 1:
                return progress > 20;
            case 2:
                return progress > 25;
            default:
                return false;
        }

    }

    /**
     * 书籍解析前，将所有epub相关的书取出
     */
    public static void progressBookBeforeOpen() {
        // Only bookmarks with encoding 101 are handled. For each one, the bookmarks stored under
        // its path are deleted, each bookmark still returned for its id and path is deleted and
        // re-inserted, and the book's type-2 note records are reset.
        Log.i(TAG, "progressBookBeforeOpen");
        for (Mark mark : ServiceLocator.getService(BookHandleService.class).getBookmarkHandle()
            .getAllBookmarks()) {
            //仅处理epub文件的数据，否则放过去
            if (mark.getEncoding() == 101) {
                //1. 删除当前自动书签
                removeBookmarksForBook(mark.getBookPath());
                //2. 转换添加书签
                List<Mark> list = ServiceLocator.getService(BookHandleService.class).getBookmarkHandle()
                    .getBookmarksByBook(mark.getBookId(), mark.getBookPath());
                if (list != null) {
                    for (Mark mark1 : list) {
                        ServiceLocator.getService(BookHandleService.class).getBookmarkHandle()
                            .deleteBookmark((UserMark) mark1);
                        ServiceLocator.getService(BookHandleService.class).getBookmarkHandle()
                            .insertBookmark((UserMark) mark1);
                    }
                }
                //3. 重置笔记的位置
                int hash = Math.abs(mark.getBookPath().hashCode());
                // Notes are looked up by book id when it is non-zero, otherwise by the absolute
                // hash of the path. A logged-out user is queried with a null uin. When the id is
                // 0, the hash also becomes the offset stored in each record.
                String unLoginUin = null;
                long bookid = mark.getBookId();
                if (ServiceLocator.getService(LoginService.class).isLogin()) {
                    unLoginUin = ServiceLocator.getService(LoginService.class).getLoginUIN();
                }
                byte noteType = 2;
                List<BookRecord> listRecord = bookid != 0 ? NoteDbHandle.getInstance()
                    .queryByBookId(unLoginUin, bookid, noteType) : NoteDbHandle.getInstance().queryByHash(hash,
                    noteType);
                if (bookid == 0) {
                    bookid = hash;
                }
                for (BookRecord record : listRecord) {
                    // chapterId and bookId hold a note's start and end positions as text (see
                    // convertNotes). Setting both to "0" makes convertNotes skip these records,
                    // because it only converts a positive start or end.
                    record.setChapterId("0");
                    record.setBookId("0");
                    //将offset设置为bookid
                    record.setOffset(bookid);
                    NoteDbHandle.getInstance().saveRecord(bookid, record.getPageIndex(), record.getFileLength(),
                        record.getCount(),
                        record.getTimestamp(), record.getChapterId(), record.getBookId(), record.getPosition());
                }
            }
        }
    }

    /**
     * @param offset
     * @param reader
     * @return 返回的是一个长度为2的 [2]， 第一位存放章节索引， 第二位存放章节内的段落索引
     */
    public synchronized static int[] computeParagraphPosition(long offset, EpubReaderModel reader) {
        //c 章节索引，p 段落索引
        int c = 0;
        // offset is an old global paragraph number. Chapters are fetched from index 0 upward while
        // the count drops once per paragraph; the paragraph whose decrement takes it below zero is
        // the answer. For example, with 2-paragraph chapters and offset 3, the count goes 2, 1 in
        // chapter 0, then 0, -1 in chapter 1, giving {1, 1}. A null chapter model before a match
        // returns null. The lock on the class serialises concurrent calls.
        int p = 0;
        int of = (int) offset;
        int changeFixedParagraphFlag = 0;
        boolean isFindPoint = false;
        /**
         * 最多循环1W次
         */
        int count = 0;
        do {
            TextModel textModel = reader.getModelAt(c);
            if (textModel == null) {
                Log.i(TAG, "convertOldAutoBookMark ZLTextModel is null");
                return null;
            }
            int size = textModel.getParagraphNumber();
            for (int paragraphIndex = 0; paragraphIndex < size; paragraphIndex++) {
                TextParagraph en = textModel.getParagraph(paragraphIndex);
                if (en instanceof ElementParagraph) {
                    int eleIndex = 0;
                    for (ParagraphElement cen : ((ElementParagraph) en).getElements()) {
                        //段落中第一个固定段落元素记录了需要跳过的段落数
                        if (cen instanceof FixedParagraphElement) {
                            // Only the first FixedParagraphElement of a paragraph is read, because
                            // of the break below. A non-zero offset is taken off the count, so
                            // that paragraph uses 1 + offset units: with offset 2 and a count of
                            // 3, the count falls to 1, then 0, and the search goes on.
                            int fixedParagraphOffset = ((FixedParagraphElement) cen).fixedInfo.getFixedParagraphOffset();
                            if (fixedParagraphOffset != 0) {
                                Log.i("fixedParagraphFlag", "convertOldAutoBookMark fixedParagraphFlag" + fixedParagraphOffset + " eleIndex=" + eleIndex);
                                //如果有固定段落，offset需要减小
                                of = of - fixedParagraphOffset;
                                changeFixedParagraphFlag = changeFixedParagraphFlag + fixedParagraphOffset;
                            }
                            break;
                        }
                        eleIndex++;
                    }
                }
                if (--of < 0) {
                    p = paragraphIndex;
                    isFindPoint = true;
                    break;
                }
            }
            if (isFindPoint) {
                break;
            }
            // count caps the walk at 10001 chapters. If the cap is reached without a match, the
            // result is {c, 0}, with c one past the last chapter tried.
            count++;
            c++;
        } while (count <= 10000);
        Log.i(TAG, "convertOldAutoBookMark change success  old=" + offset + " new c:" + c + " p:" + p + " fixP:" + changeFixedParagraphFlag + " brPsize:" + 0);
        return new int[]{c, p};
    }

    /**
     * 给定一个自动书签的offset，根据不同的类型转存
     *
     * @param mark
     */
    public static boolean convertAutoBookmark(EpubReaderModel reader, Mark mark) {
        // Updates only the in-memory mark and leaves storing it to the caller. It returns false
        // when the user flag is missing, isConvertibleBookmark refuses the mark, or no position is
        // found. The byte field of the new value is encoded as 0, whereas convertBookmarks and
        // convertNotes carry the old low 8 bits over.
        Log.i(TAG, "convertOldAutoBookMark");

        File doneFlag = new File(AppConstant.ROOT_PATH + "/epubUserUpgradeFlag");
        if (!doneFlag.exists()) {
            Log.i(TAG, "convertOldAutoBookMark userUpgradeFlag not exist");
            return false;
        }

        long offset = mark.getStartPoint();
        if (!isConvertibleBookmark(mark)) {
            return false;
        }
        long charOffset = getCharOffset(offset);
        long paragraphIndex = getParagraphIndex(offset);
        int resultParagraphIndex[] = computeParagraphPosition(paragraphIndex, reader);
        if (resultParagraphIndex == null) {
            return false;
        }
        long newOffset = BookmarkCodec.encodePosition(resultParagraphIndex[0], resultParagraphIndex[1],
            (int) charOffset, 0);
        mark.setStartPoint(newOffset);
        return true;
    }

    /**
     * 对书签的进行修改
     *
     * @return
     */
    public static boolean convertBookmarks(EpubReaderModel reader) {
        // Returns false when the user flag is missing, the bookmark list for the book's net id and
        // path is null, or the book path is not in the bookmark table.
        Log.i(TAG, "convertOldMark");
        File doneFlag = new File(AppConstant.ROOT_PATH + "/epubUserUpgradeFlag");
        if (!doneFlag.exists()) {
            return false;
        }

        //获取书签
        List<Mark> list = ServiceLocator.getService(BookHandleService.class).getBookmarkHandle()
            .getBookmarksByBook(reader.getModel().getBookNetId(), reader.getModel().getBookPath());
        if (list == null) {
            return false;
        }
        //查询数据库是否有此书
        if (ServiceLocator.getService(BookHandleService.class).getBookmarkHandle()
            .getBookByPath(reader.getModel().getBookPath()) == null) {
            return false;
        }
        //处理书签
        boolean hasChange = false;
        // Marks whose position flag is above 0 are dropped from the list and left in the database
        // untouched. Every other mark is deleted first and re-added by the insert loop below, so a
        // mark with no resolvable position is re-inserted with its old start point. hasChange is
        // true only if some start point was rewritten.
        Iterator<Mark> iterator = list.iterator();
        while (iterator.hasNext()) {
            UserMark bookmark = (UserMark) iterator.next();

            //转换过的新存的不能动
            long offset = bookmark.getStartPoint();
            int flag = BookmarkCodec.getPositionFlag(offset);
            //标志位大于0的是已转换过的书签
            if (flag > 0) {
                iterator.remove();
                continue;
            }

            //走到这个地方的是没有转换过的书签或者没有添加位域的旧版本
            ServiceLocator.getService(BookHandleService.class).getBookmarkHandle().deleteBookmark(bookmark);
            long charOffset = getCharOffset(offset);
            long paragraphIndex = getParagraphIndex(offset);
            int resultParagraphIndex[] = computeParagraphPosition(paragraphIndex, reader);
            long beforePCharOffset = getOffsetInParagraph(offset);
            if (resultParagraphIndex == null) {
                continue;
            }
            // Example: old offset (5L << 32) | (300 << 8) | 7 splits into paragraph 5, character
            // 300 and byte 7. Paragraph 5 maps to {chapter, paragraph}, which is re-encoded
            // together with 300 and 7.
            long newOffset = BookmarkCodec.encodePosition(resultParagraphIndex[0], resultParagraphIndex[1],
                (int) charOffset, (int) beforePCharOffset);
            bookmark.setStartPoint(newOffset);
            hasChange = true;


        }
        //添加书签
        for (Mark addMark : list) {
            ServiceLocator.getService(BookHandleService.class).getBookmarkHandle().insertBookmark((UserMark) addMark);
        }
        return hasChange;

    }

    //删除书签
    public static void removeBookmarksForBook(String bookPath) {
        ServiceLocator.getService(BookHandleService.class).getBookmarkHandle()
            .deleteBookmarksByPath(bookPath, false);
    }

    /**
     * Rewrites the start and end of the book's type-2 note records and saves them. It returns
     * false without the user flag or when the book path is not in the bookmark table. A logged-out
     * user is queried with an empty uin, whereas progressBookBeforeOpen uses null.
     */
    public static boolean convertNotes(EpubReaderModel reader) {
        //用户升级标志不存在时不转换
        Log.i("EpubBookDataUpgrade", "convertOldNote check");
        File doneFlag = new File(AppConstant.ROOT_PATH + "/epubUserUpgradeFlag");
        if (!doneFlag.exists()) {
            return false;
        }
        Log.i("EpubBookDataUpgrade", "convertOldNote start");
        QRBook book = reader.getModel();
        int hash = Math.abs(book.getBookPath().hashCode());
        String unLoginUin = "";
        //查询数据库是否有此书
        if (ServiceLocator.getService(BookHandleService.class).getBookmarkHandle()
            .getBookByPath(book.getBookPath()) == null) {
            return false;
        }

        if (ServiceLocator.getService(LoginService.class).isLogin()) {
            unLoginUin = ServiceLocator.getService(LoginService.class).getLoginUIN();
        }
        //处理笔记
        boolean hasChange = false;
        for (BookRecord record : NoteDbHandle.getInstance().getRecords(unLoginUin,
            reader.getModel().getBookPath(), reader.getModel().getBookNetId(), 2)) {
            // The start text lives in chapterId and the end text in bookId. A record is skipped
            // when both values are zero or below, when either fails to parse, or when either
            // already has a position flag above 0.
            String startpoint = record.getChapterId();
            String endpoint = record.getBookId();
            //只处理不为0的笔记
            long stoffset;
            long edoffset;
            try {
                stoffset = Long.parseLong(startpoint);
                edoffset = Long.parseLong(endpoint);
                if (stoffset > 0 || edoffset > 0) {
                } else {
                    continue;
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
                continue;
            }
            //转换过的不处理
            if (BookmarkCodec.getPositionFlag(stoffset) > 0 || BookmarkCodec.getPositionFlag(edoffset) > 0) {
                continue;
            }
            long oldParagraphIndex_start = getParagraphIndex(stoffset);//章节+段落索引
            long startcharindex = getCharOffset(stoffset);//字符索引
            long before_p_startcharindex = getOffsetInParagraph(stoffset); //字节索引
            long oldParagraphIndex_end = getParagraphIndex(edoffset);//章节+段落索引
            long endcharindex = getCharOffset(edoffset);//字符索引
            long before_p_endcharindex = getOffsetInParagraph(edoffset); //字节索引
            int[] newStart = computeParagraphPosition(oldParagraphIndex_start, reader);
            int[] newEnd = computeParagraphPosition(oldParagraphIndex_end, reader);
            // Each end is converted on its own, so a side with no resolved position keeps its old
            // text. The record is saved with the net id as its offset, or with the path hash when
            // that id is 0, even if neither side changed.
            if (newStart != null) {
                long offset = BookmarkCodec.encodePosition(newStart[0], newStart[1],
                    (int) startcharindex, (int) before_p_startcharindex);
                hasChange = true;
                record.setChapterId(offset + "");
            }
            if (newEnd != null) {
                long offset = BookmarkCodec.encodePosition(newEnd[0], newEnd[1],
                    (int) endcharindex, (int) before_p_endcharindex);
                hasChange = true;
                record.setBookId(offset + "");
            }
            long bookid2 = book.getBookNetId() != 0 ? book.getBookNetId() : hash;
            record.setOffset(bookid2);
            NoteDbHandle.getInstance().saveRecord(bookid2, record.getPageIndex(), record.getFileLength(),
                record.getCount(),
                record.getTimestamp(), record.getChapterId(), record.getBookId(), record.getPosition());
            Log.i("transoldnote", "startoffset" + record.getFileLength() + " endoffset" + record
                .getTimestamp());
            Log.i("transoldnote", "startpoint" + startpoint + " newstartpoint" + record.getChapterId()
                + "oldParagraphIndex_start:"
                + oldParagraphIndex_start + " newStart:" + Arrays
                .toString(newStart));
            Log.i("transoldnote", "endtpoint" + endpoint + " newendpoint" + record.getBookId()
                + "oldParagraphIndex_end:"
                + oldParagraphIndex_end + " newend:" + Arrays
                .toString(newEnd));
        }
        return hasChange;

    }


    //高32位存放段落索引
    public static long getParagraphIndex(long offset) {
        // This is an arithmetic shift, so a negative offset gives a negative index. Example: (5L
        // << 32) | 0x12C07 gives 5.
        return (offset >> 32);
    }

    //中间24位存放字符偏移
    public static long getCharOffset(long offset) {
        // For 0x12C07 this keeps bits 8 to 31, giving 0x12C, which is 300.
        return ((offset >> 8) & 0xffffff);
    }

    //低8位存放字节偏移
    public static long getOffsetInParagraph(long offset) {
        // For 0x12C07 this gives 7.
        return (offset & 0xff);
    }
}
