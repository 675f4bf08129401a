package com.qq.reader.bookhandle.module.bookchapter.online;

import android.text.TextUtils;

import com.qq.reader.common.mark.Mark;
import com.qq.reader.common.mark.OnlineChapter;
import com.qq.reader.core.utils.FileUtils;
import com.tencent.mars.xlog.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import app.tabindex.TabIndexCache;
import batchbuy.AdvListener;
import bookinfo.BookInfo;
import chaptermodel.ChapterItem;
import discount.BatchBuyDiscountInfo;
import http.StreamUtils;

/**
 * What the app knows about an online book for reading, buying and downloading its chapters: the
 * book's intro (saved beside its TOC as "&lt;bookId&gt;.intro"), its chapter list (the TOC file)
 * and the batch-buy discount. Lists are read from disk lazily; OnlineChapterHandle refreshes
 * them from the server. It is what a chapter-list load hands the reader page (message 21000).
 */
public class ChapterBatchBuyInfo extends OnlineChapterOperation {

    /**
     * Chapters per segment of the batch buy and download list.
     */
    public static final int GROUP_SIZE = 50;

    private final Mark mark;
    private BookInfo bookInfo;
    private String introJson;
    private ChapterDirectory directory;
    private long tocModified;
    private BatchBuyDiscountInfo discountInfo;
    private List<Object> chapterExtras = new ArrayList<>();
    private int unitPrice = 100;
    private int payMode;

    public ChapterBatchBuyInfo(Mark mark) {
        this.mark = mark;
    }

    public Mark getMark() {
        return mark;
    }

    public String getBookId() {
        return mark == null ? "" : String.valueOf(mark.getBookId());
    }

    private File introFile() {
        return new File(new File(mark.getTocFilePath()).getParentFile(), mark.getBookId() + ".intro");
    }

    private static String read(File file) {
        if (!file.exists()) {
            return null;
        }
        try (InputStream in = new FileInputStream(file)) {
            return StreamUtils.readString(in);
        } catch (Exception e) {
            return null;
        }
    }

    private static void write(File file, String text) {
        FileUtils.ensureDir(file.getParentFile());
        app.util2.FileUtils.writeText(file.getAbsolutePath(), text);
    }

    /**
     * Reads the saved intro and chapter list.
     */
    public void init() {
        ensureBookInfo();
        loadCachedChapterList();
    }

    /**
     * Reads the saved intro unless one is loaded already.
     */
    public synchronized void ensureBookInfo() {
        if (bookInfo != null || mark == null) {
            return;
        }
        String saved = read(introFile());
        if (saved != null) {
            try {
                introJson = saved;
                bookInfo = BookInfo.fromIntro(new JSONObject(saved));
            } catch (Exception e) {
                Log.e("ChapterBatchBuyInfo", "bad saved intro " + e);
            }
        }
        if (directory != null && bookInfo != null) {
            bookInfo.setChapters(directory.getChapters());
        }
    }

    /**
     * Never null: an empty book info until an intro was loaded.
     */
    public synchronized BookInfo getBookInfo() {
        ensureBookInfo();
        if (bookInfo == null) {
            bookInfo = new BookInfo();
        }
        return bookInfo;
    }

    /**
     * Takes a new intro answer. Returns -1 when it is not a good answer, 1 when it has the version
     * already known, 0 when it is new.
     */
    public synchronized int parseBookIntro(String text) {
        try {
            JSONObject json = new JSONObject(text);
            if (json.has("body") && !json.has("id")) {
                json = json.getJSONObject("body");
            }
            if (json.optInt("code", 0) != 0 || json.optLong("id", 0) <= 0) {
                return -1;
            }
            ensureBookInfo();
            long known = bookInfo == null ? -1 : bookInfo.getBookVersion();
            bookInfo = BookInfo.fromIntro(json);
            if (directory != null) {
                bookInfo.setChapters(directory.getChapters());
            }
            introJson = json.toString();
            return known != -1 && known == bookInfo.getBookVersion() ? 1 : 0;
        } catch (Exception e) {
            Log.e("ChapterBatchBuyInfo", "bad intro " + e);
            return -1;
        }
    }

    public synchronized void saveBookIntro(String text) {
        introJson = text;
        write(introFile(), text);
    }

    /**
     * Saves the intro taken last.
     */
    public synchronized void save() {
        if (introJson != null) {
            write(introFile(), introJson);
        }
    }

    /**
     * -1 when no intro is saved or known.
     */
    public long getBookVersion() {
        ensureBookInfo();
        return bookInfo == null ? -1 : bookInfo.getBookVersion();
    }

    public int getFreeBookType() {
        return bookInfo == null ? -2 : bookInfo.getFreeBookType();
    }

    public void setBookType(int type) {
        getBookInfo().setType(type);
    }

    /**
     * 1 free, 2 sold as a whole, 3 sold by chapter; 0 before the intro is known.
     */
    public int getDownloadType() {
        return getBookInfo().getPayType();
    }

    public int getPayType() {
        return getBookInfo().getPayType();
    }

    public boolean isFreeBook() {
        return getBookInfo().getPayType() == 1;
    }

    public boolean isBuyAllMode() {
        return getBookInfo().getPayType() == 2;
    }

    /**
     * Limited free: the book's discount is 0 until its end time.
     */
    public boolean isLimitedFree() {
        return getBookInfo().getDiscount() == 0 && !TextUtils.isEmpty(getBookInfo().getLimitFreeEndTime());
    }

    public int getDiscount() {
        return getBookInfo().getDiscount();
    }

    /**
     * The whole book's limited price, its intro's discount limit; 0 where the book has none. The
     * player's whole-book dialog takes it as its limited price (BuyBookDialog's limitPrice).
     */
    public int getChapterNum() {
        return getBookInfo().getDiscountLimit();
    }

    public String getSecretKey() {
        return getBookInfo().getSecretKey();
    }

    // ----- chapter list -----

    /**
     * Reads the TOC file unless the list of the file as it is now is loaded already (the
     * handle's ChapterDownloader writes a new file after a newer intro).
     */
    public synchronized void loadCachedChapterList() {
        if (directory == null || mark != null && new File(mark.getTocFilePath()).lastModified() != tocModified) {
            reloadChapterList();
        }
    }

    /**
     * Reads the TOC file again; an absent or bad file gives an empty list.
     */
    public synchronized void reloadChapterList() {
        ChapterDirectory loaded = ChapterDirectory.empty();
        if (mark != null) {
            tocModified = new File(mark.getTocFilePath()).lastModified();
            String text = read(new File(mark.getTocFilePath()));
            if (text != null) {
                try {
                    loaded = ChapterDirectory.parse(text, getBookId(), mark.getBookName());
                } catch (Exception e) {
                    Log.e("ChapterBatchBuyInfo", "bad toc " + e);
                }
            }
        }
        directory = loaded;
        if (bookInfo != null) {
            bookInfo.setChapters(directory.getChapters());
        }
    }

    public synchronized ChapterDirectory getChapterDirectory() {
        loadCachedChapterList();
        return directory;
    }

    public List<OnlineChapter> getChapterList() {
        return getChapterDirectory().getChapters();
    }

    public List<OnlineChapter> getChapters() {
        return getChapterList();
    }

    public long getChapterDirTimeStamp() {
        return getChapterDirectory().getChapterListTimeStamp();
    }

    /**
     * Where an update of the list starts: the timestamp of the list held now (0 for none).
     */
    public long getChapterStart() {
        return getChapterDirTimeStamp();
    }

    public int getLastChapterId() {
        List<OnlineChapter> chapters = getChapterList();
        return chapters.isEmpty() ? 0 : chapters.get(chapters.size() - 1).getChapterId();
    }

    // ----- batch buy -----

    /**
     * Takes the batch-buy answer's body: {"unitPrice", "payMode", "chapterExtras", "discount"}.
     */
    public synchronized void parseBatchDiscount(String body) {
        try {
            JSONObject json = new JSONObject(body);
            unitPrice = json.optInt("unitPrice", 100);
            payMode = json.optInt("payMode");
            List<Object> extras = new ArrayList<>();
            JSONArray array = json.optJSONArray("chapterExtras");
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    extras.add(array.opt(i));
                }
            }
            chapterExtras = extras;
            JSONObject discount = json.optJSONObject("discount");
            discountInfo = discount == null ? null : BatchBuyDiscountInfo.parse(discount);
        } catch (Exception e) {
            Log.e("ChapterBatchBuyInfo", "bad batch discount " + e);
        }
    }

    public BatchBuyDiscountInfo getDiscountInfo() {
        return discountInfo;
    }

    public BatchBuyDiscountInfo getBatchBuyInfo() {
        return discountInfo;
    }

    public BatchBuyDiscountInfo getBatchBuyDiscountInfo() {
        return discountInfo;
    }

    /**
     * The line that advertises the batch-buy discount, "" without one.
     */
    public String getDiscountMsg() {
        return discountInfo == null ? "" : discountInfo.commonDesc;
    }

    public List<Object> getChapterExtras() {
        return chapterExtras;
    }

    /**
     * Percent of a chapter's price this reader pays when buying in a batch; 100 is full price.
     */
    public int getUnitPrice() {
        return unitPrice;
    }

    public int getPayMode() {
        return payMode;
    }

    /**
     * 1 for a free book whose chapters are unlocked (by ad) one by one, else 0.
     */
    public int getBuyMode() {
        return getFreeBookType() == 1 ? 1 : 0;
    }

    public int getGroupSize() {
        return GROUP_SIZE;
    }

    /**
     * The chapter list cut into segments of GROUP_SIZE, each chapter marked bought when the buy
     * record (kept in TabIndexCache by OnlineChapterHandle) lists it.
     */
    public List<AdvListener> getGroups() {
        List<OnlineChapter> chapters = getChapterList();
        List<Integer> bought = mark == null ? null : TabIndexCache.getInstance().getFirstList(mark.getId());
        if (bought == null) {
            bought = Collections.emptyList();
        }
        List<AdvListener> groups = new ArrayList<>();
        AdvListener group = null;
        for (int i = 0; i < chapters.size(); i++) {
            if (i % GROUP_SIZE == 0) {
                int first = chapters.get(i).getChapterId();
                int last = chapters.get(Math.min(i + GROUP_SIZE, chapters.size()) - 1).getChapterId();
                group = new AdvListener("第" + first + "-" + last + "章");
                groups.add(group);
            }
            ChapterItem item = new ChapterItem(chapters.get(i));
            item.setBought(bought.contains(chapters.get(i).getChapterId()));
            group.addChapter(item);
        }
        return groups;
    }

    /**
     * True when every chapter that is not free is listed as bought.
     */
    public boolean isAllBought() {
        for (AdvListener group : getGroups()) {
            for (int i = 0; i < group.getChapterCount(); i++) {
                ChapterItem item = group.getChapter(i);
                if (!item.isFree() && !item.isBought()) {
                    return false;
                }
            }
        }
        return true;
    }
}
