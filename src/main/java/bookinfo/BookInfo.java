package bookinfo;

import com.qq.reader.common.mark.OnlineChapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import app.bookmark2.MarkFactory;

/**
 * An online book as its intro (the book-info answer) describes it: title, author, size, the way it
 * is sold and its version. payType: 1 free, 2 sold as a whole, 3 sold by chapter. freeBookType 1
 * is a free book whose type-11 chapters are unlocked one by one. The chapter list itself comes
 * from the TOC; the book info keeps a reference to it.
 */
public class BookInfo {

    private String bookId = "";
    private String title = "";
    private String author = "";
    private String categoryName = "";
    private String typeTag = "";
    private String downloadUrl = "";
    private String limitFreeEndTime = "";
    private String secretKey = "";
    private String textBookId = "";
    private String coverUrl = "";
    private String discountReason = "";
    private CpInfo cpInfo;
    private int buyType;
    private int discountLimit;
    private int resType;
    private int type;
    private int totalChapterCount;
    private int finished;
    private int discount = 100;
    private int drmFlag;
    private int freeFlag;
    private int freeType;
    private int freeBookType = -2;
    private int payType;
    private int price;
    private int batchPrice;
    private int sourceType;
    private long bookVersion = -1;
    private List<OnlineChapter> chapters = new ArrayList<>();
    private int shelfState;
    private int channelId;
    private int maxFreeChapters;
    private boolean calteVo;
    private int autoRefreshFlag;
    private String advUnlockId = "";
    private String authorIcon = "";
    private String authorId = "";

    /**
     * Reads the intro's fields: {"id", "title", "author", "categoryName", "typeTag",
     * "downloadInfo", "discountEndtime", "secretKey", "textBookId", "resType", "totalChapters",
     * "finished", "discount", "drm", "freeFlag", "freeType", "freeBookType", "payType", "price",
     * "batchPrice", "sourceType", "version"}.
     */
    public static BookInfo fromIntro(JSONObject json) {
        BookInfo info = new BookInfo();
        info.bookId = json.optString("id", "");
        info.title = json.optString("title", "");
        info.author = json.optString("author", "");
        info.categoryName = json.optString("categoryName", "");
        info.typeTag = json.optString("typeTag", "");
        info.downloadUrl = json.optString("downloadInfo", "");
        info.limitFreeEndTime = json.optString("discountEndtime", "");
        info.secretKey = json.optString("secretKey", "");
        info.textBookId = json.optString("textBookId", "");
        info.resType = json.optInt("resType", 1);
        info.type = MarkFactory.getType(info.downloadUrl, info.resType);
        info.totalChapterCount = json.optInt("totalChapters");
        info.finished = json.optInt("finished");
        info.discount = json.optInt("discount", 100);
        info.drmFlag = json.optInt("drm");
        info.freeFlag = json.optInt("freeFlag");
        info.freeType = json.optInt("freeType");
        info.freeBookType = json.optInt("freeBookType", -2);
        info.payType = json.optInt("payType");
        info.price = json.optInt("price");
        info.batchPrice = json.optInt("batchPrice");
        info.sourceType = json.optInt("sourceType");
        info.bookVersion = json.optLong("version", -1);
        info.coverUrl = json.optString("cover", "");
        info.discountReason = json.optString("discountReason", "");
        info.cpInfo = CpInfo.fromJson(json.optJSONObject("cpInfo"));
        info.buyType = json.optInt("buyType");
        info.discountLimit = json.optInt("discountLimit");
        info.shelfState = json.optInt("shelfState");
        info.channelId = json.optInt("channelId");
        info.maxFreeChapters = json.optInt("maxFreeChapters");
        info.calteVo = json.optBoolean("isCalteVo");
        info.autoRefreshFlag = json.optInt("autoRefresh");
        info.advUnlockId = json.optString("advUnlockId", "");
        info.authorIcon = json.optString("authorIcon", "");
        info.authorId = json.optString("authorId", "");
        return info;
    }

    public void setChapters(List<OnlineChapter> chapters) {
        this.chapters = chapters;
    }

    /** 1: the book is on sale (on the shelf of the store); otherwise taken off. */
    public int getShelfState() {
        return shelfState;
    }

    public int getChannelId() {
        return channelId;
    }

    public int getMaxFreeChapters() {
        return maxFreeChapters;
    }

    public boolean isCalteVo() {
        return calteVo;
    }

    public int getAutoRefreshFlag() {
        return autoRefreshFlag;
    }

    public String getAdvUnlockId() {
        return advUnlockId;
    }

    public String getAuthorIcon() {
        return authorIcon;
    }

    public String getAuthorId() {
        return authorId;
    }

    /** Each chapter's UUID to its index in the chapter list. */
    public android.util.LongSparseArray<Integer> getUuidIndexMap() {
        android.util.LongSparseArray<Integer> map = new android.util.LongSparseArray<>();
        for (int i = 0; i < chapters.size(); i++) {
            map.put(chapters.get(i).getUUID(), i);
        }
        return map;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public String getDiscountReason() {
        return discountReason;
    }

    public CpInfo getCpInfo() {
        return cpInfo;
    }

    public int getBuyType() {
        return buyType;
    }

    public int getDiscountLimit() {
        return discountLimit;
    }

    public String getBookId() {
        return bookId;
    }

    public String getBookName() {
        return title;
    }

    public String getTitle() {
        return title;
    }

    public String getAuthor() {
        return author;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public String getTypeTag() {
        return typeTag;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getLimitFreeEndTime() {
        return limitFreeEndTime;
    }

    public String getSecretKey() {
        return secretKey;
    }

    /**
     * The id of the text book an audiobook reads, "" when there is none.
     */
    public String getTextBookId() {
        return textBookId;
    }

    /**
     * The mark type: 2 an online book read chapter by chapter, 3 a whole-file book, 4 audio.
     */
    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getTotalChapterCount() {
        return totalChapterCount;
    }

    public int getFinished() {
        return finished;
    }

    public int getFinishedState() {
        return finished;
    }

    public int getDiscount() {
        return discount;
    }

    public int getDrmFlag() {
        return drmFlag;
    }

    public int getFreeFlag() {
        return freeFlag;
    }

    public int getFreeType() {
        return freeType;
    }

    public int getFreeBookType() {
        return freeBookType;
    }

    public int getPayType() {
        return payType;
    }

    public int getPrice() {
        return price;
    }

    public int getBatchPrice() {
        return batchPrice;
    }

    /**
     * 2 when the book comes from the partner audio library.
     */
    public int getSourceType() {
        return sourceType;
    }

    public long getBookVersion() {
        return bookVersion;
    }

    public void setBookVersion(long bookVersion) {
        this.bookVersion = bookVersion;
    }

    /**
     * The chapter at index in the chapter list, or null when there is none.
     */
    public OnlineChapter getChapter(int index) {
        return index >= 0 && index < chapters.size() ? chapters.get(index) : null;
    }
}
