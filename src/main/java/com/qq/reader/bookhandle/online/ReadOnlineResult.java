package com.qq.reader.bookhandle.online;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import app.lannebex.PayPageAdv;

/**
 * The answer to one online chapter request (OnlineWorker): the server's code and message, the
 * chapter and book it was about, the price and balance when the chapter must be paid for, the
 * coupon chosen for it, and the chapter files it delivered. ResponseParser fills it from the
 * server's answer; OnlineWorker sets the client-side error code and message when the request
 * itself failed. Field names follow the server's JSON keys, so Gson can read it too.
 */
public class ReadOnlineResult {

    /**
     * The server's logic code: 0 delivered, -1 login needed, -3 not on sale, -5 or any code with
     * needPay must be paid for, -11 no more chapters, -31 unlock by watching an ad.
     */
    private int code;
    /**
     * Set by the client when the request failed (connection, empty list, coupon refusal); 0 when
     * the server answered.
     */
    private int errorCode;
    private String msg = "";
    private long bookId;
    public int chapterId;
    public int chapterIndex;
    private String chapterName = "";
    private String bookTitle = "";
    private String title = "";
    private String authorName = "";
    private int authorState;
    private String coverUrl = "";
    private int coverCount;
    private int chapterCount;
    private int chapterBase;
    private int freeCount;
    private int remainCount;
    private int wordCount;
    private boolean free;
    private boolean bought;
    private boolean locked;
    private boolean downloaded;
    private boolean trial;
    private boolean autoBuy;
    private boolean flag;
    private int isVip;
    private boolean needPay;
    private boolean needUnlock;
    /**
     * Percent of the source price that is asked; 100 is no discount.
     */
    private int discount = 100;
    private int sourcePrice;
    private int payPrice;
    private int totalPrice;
    private int reducePrice;
    private int batchPrice;
    private int orderPrice;
    private String priceText = "";
    private int unpaidChapterCount;
    private int vipFreeType;
    private boolean melsaZa;
    public int balance;
    private int balanceFree;
    public long freeEndTime;
    private long vipFreeEnd;
    private long serverTime;
    private String couponInfo = "";
    public int propCount;
    public long couponId;
    public String couponName = "";
    public int couponType;
    public int couponDay;
    private long couponBeginTime;
    private boolean showCouponTip;
    private transient PayPageAdv lanneBex;
    private transient List<Integer> chapterIds = new ArrayList<>();
    private transient List<ReadOnlineFile> fileList = new ArrayList<>();

    /**
     * The code callers act on: the client's error code when the request failed, else the server's.
     */
    public int getResultCode() {
        return errorCode != 0 ? errorCode : code;
    }

    public int getCode() {
        return code;
    }

    /**
     * -1 when the server refused the chapter with a logic code (the code itself is the sub code),
     * otherwise the client's error code.
     */
    public int getErrorCode() {
        if (errorCode == 0 && code != 0) {
            return -1;
        }
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getSubCode() {
        return errorCode != 0 ? errorCode : code;
    }

    public int getServerCode() {
        return code;
    }

    public boolean needLogin() {
        return getSubCode() == -1;
    }

    /**
     * The chapter is locked for this account and may be opened by paying or by an unlock ad.
     */
    public boolean needsUnlock() {
        return needUnlock || code == -31;
    }

    public String getMessage() {
        return msg;
    }

    public void setMessage(String message) {
        this.msg = message == null ? "" : message;
    }

    public String getErrorMessage() {
        return msg;
    }

    public void setErrorMessage(String message) {
        setMessage(message);
    }

    public void setErrorMsg(String message) {
        setMessage(message);
    }

    public long getBookId() {
        return bookId;
    }

    public String getChapterName() {
        return chapterName;
    }

    public String getBookTitle() {
        return bookTitle;
    }

    /**
     * The title shown on the pay page.
     */
    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title == null ? "" : title;
    }

    public String getAuthorName() {
        return authorName;
    }

    public int getAuthorState() {
        return authorState;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public int getCoverCount() {
        return coverCount;
    }

    public int getChapterCount() {
        return chapterCount;
    }

    /**
     * Chapters free for everyone at the start of the book.
     */
    public int getChapterBase() {
        return chapterBase;
    }

    public int getFreeCount() {
        return freeCount;
    }

    public void setFreeCount(int freeCount) {
        this.freeCount = freeCount;
    }

    public int getRemainCount() {
        return remainCount;
    }

    public int getWordCount() {
        return wordCount;
    }

    public boolean isFree() {
        return free;
    }

    public boolean isBought() {
        return bought;
    }

    public boolean isLocked() {
        return locked;
    }

    public boolean isDownloaded() {
        return downloaded;
    }

    public boolean isTrial() {
        return trial;
    }

    public boolean isAutoBuy() {
        return autoBuy;
    }

    public boolean hasFlag() {
        return flag;
    }

    /**
     * 1 when the reader is a VIP member.
     */
    public int getVipState() {
        return isVip;
    }

    public boolean isNeedPay() {
        return needPay;
    }

    /**
     * Pay info is present once the server named a price for the chapter.
     */
    public boolean hasPayInfo() {
        return needPay && payPrice > 0;
    }

    public int getDiscount() {
        return discount;
    }

    public boolean isDiscount() {
        return discount < 100;
    }

    public int getSourcePrice() {
        return sourcePrice;
    }

    public int getPayPrice() {
        return payPrice;
    }

    public int getTotalPrice() {
        return totalPrice;
    }

    public int getReducePrice() {
        return reducePrice;
    }

    public int getBatchPrice() {
        return batchPrice;
    }

    public int getOrderPrice() {
        return orderPrice;
    }

    public String getPriceText() {
        return priceText;
    }

    public int getUnpaidChapterCount() {
        return unpaidChapterCount;
    }

    public int getVipFreeType() {
        return vipFreeType;
    }

    /**
     * The chapter is free for monthly VIP members.
     */
    public boolean isMelsaZa() {
        return melsaZa;
    }

    public int getBalance() {
        return balance;
    }

    public int getBalanceFree() {
        return balanceFree;
    }

    public long getVipFreeEnd() {
        return vipFreeEnd;
    }

    public void setVipFreeEnd(long vipFreeEnd) {
        this.vipFreeEnd = vipFreeEnd;
    }

    public long getServerTime() {
        return serverTime;
    }

    public void setServerTime(long serverTime) {
        this.serverTime = serverTime;
    }

    public String getCouponInfo() {
        return couponInfo;
    }

    public long getLastCouponId() {
        return couponBeginTime;
    }

    public void setCouponBeginTime(long couponBeginTime) {
        this.couponBeginTime = couponBeginTime;
    }

    public void setShowCouponTip(boolean showCouponTip) {
        this.showCouponTip = showCouponTip;
    }

    /**
     * A new coupon took over: auto pay stops so the reader sees the coupon tip first.
     */
    public boolean shouldStopAutoPay() {
        return showCouponTip;
    }

    public void setLanneBex(PayPageAdv lanneBex) {
        this.lanneBex = lanneBex;
    }

    public void setChapterIds(List<Integer> chapterIds) {
        this.chapterIds = chapterIds == null ? new ArrayList<Integer>() : new ArrayList<>(chapterIds);
    }

    public List<ReadOnlineFile> getFileList() {
        return fileList;
    }

    /**
     * Takes the server's answer (everything but the chapter texts) into this result.
     */
    public void readFrom(JSONObject json) {
        code = json.optInt("code", -1);
        msg = json.optString("msg", "");
        bookId = json.optLong("bookId");
        chapterId = json.optInt("chapterId");
        chapterIndex = json.optInt("chapterIndex", chapterId);
        chapterName = json.optString("chapterName", "");
        bookTitle = json.optString("bookTitle", "");
        title = json.optString("title", "");
        authorName = json.optString("authorName", "");
        authorState = json.optInt("authorState");
        coverUrl = json.optString("coverUrl", "");
        coverCount = json.optInt("coverCount");
        chapterCount = json.optInt("chapterCount");
        chapterBase = json.optInt("chapterBase");
        freeCount = json.optInt("freeCount");
        remainCount = json.optInt("remainCount");
        wordCount = json.optInt("wordCount");
        free = json.optBoolean("free");
        bought = json.optBoolean("bought");
        locked = json.optBoolean("locked");
        downloaded = json.optBoolean("downloaded");
        trial = json.optBoolean("trial");
        autoBuy = json.optBoolean("autoBuy");
        flag = json.optBoolean("flag");
        isVip = json.optInt("isVip");
        needPay = json.optBoolean("needPay");
        needUnlock = json.optBoolean("needUnlock");
        discount = json.optInt("discount", 100);
        sourcePrice = json.optInt("sourcePrice");
        payPrice = json.optInt("payPrice");
        totalPrice = json.optInt("totalPrice");
        reducePrice = json.optInt("reducePrice");
        batchPrice = json.optInt("batchPrice");
        orderPrice = json.optInt("orderPrice");
        priceText = json.optString("priceText", "");
        unpaidChapterCount = json.optInt("unpaidChapterCount");
        vipFreeType = json.optInt("vipFreeType");
        melsaZa = json.optBoolean("melsaZa");
        balance = json.optInt("balance");
        balanceFree = json.optInt("balanceFree");
        freeEndTime = json.optLong("freeEndTime");
        couponInfo = json.optString("couponInfo", "");
    }
}
