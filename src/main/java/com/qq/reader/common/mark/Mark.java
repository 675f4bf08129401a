/*
 * A book record for the shelf, history and reader, with chained setters, moved between components
 * as a Parcelable and copied with clone. The parcel constructor and writeToParcel walk the same
 * fields in the same order, booleans as ints 1 or 0, while the transient download task stays out
 * of the parcel. Derived getters build the storage key, file paths and cover locations from mType,
 * mBookId and mBookPath. Price checks combine mDiscount with mLimitFreeEndTime, and the
 * lower-cased search name is cached on first use.
 */
package com.qq.reader.common.mark;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.qq.reader.common.utils.CommonUtility;
import com.qq.reader.core.config.AppConstant;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * A book on the shelf, in the history or open in the reader, with its reading position.
 * Type 1 is a local file, 2 an online book read chapter by chapter, 3 a downloaded whole-book
 * file, 4 an audiobook, 5 a comic and 11 a chapter file. Setters chain.
 */
public class Mark implements Cloneable, Parcelable {


    /** Shelf groups that are not user groups: all books, online books, books without a group. */
    public static final int CATEGORY_ALL_VALUE_ID = -1;
    public static final int CATEGORY_ONLINE_VALUE_ID = -2;
    public static final int CATEGORY_UNKNOWN_VALUE_ID = -3;

    /**
     * Kind code from the class comment; getBookShortName, getFileDir, getImageURI,
     * epubNeedDownload and getResourceType each branch on it.
     */
    protected int mType;
    protected int mChapterMarkLevel;
    /**
     * A positive id marks a server book; 0 or less means a local file identified by mBookPath, as
     * getId and isOnlineBook decide.
     */
    protected long mBookId;
    protected String mBookPath = "";
    protected String mBookName = "";
    protected String mAuthor = "";
    /**
     * -1 until set; isHardCoverBook treats 101 as a whole-file book.
     */
    protected int mEncoding = -1;
    protected long mStartPoint;
    protected boolean mRead;
    protected long mOperateTime;
    protected String mPercentStr = "";
    protected int mSortIndex;
    protected int mCategoryID;
    protected boolean mPrivateProperty;
    protected String mDescriptionStr = "";
    protected long mFileLength;
    protected boolean mHasNewContent;
    protected int mTotalChapterCount;
    protected long mLastUpdateTime;
    protected String mLastUpdateChapter = "";
    protected boolean mFinished;
    protected String mNetChannel = "";
    /**
     * Raw downloadinfo JSON text; BookFormatChecker.parse reads its type, format and version, and
     * an empty value leaves a checker at its defaults.
     */
    protected String mDownloadInfo = "";
    protected int mCurChapterId;
    protected int mFetchChapterId;
    protected String mChapterName = "";
    protected String mLastReadChapterName = "";
    protected int mDrmflag;
    protected boolean mAutoPay;
    protected boolean mAutoCoupon;
    protected long mCloudSynTime;
    /**
     * Empty means no limited-free period; isFree and isLimitFree branch on that.
     */
    protected String mLimitFreeEndTime = "";
    /**
     * Starts at 100; only 0 counts as free in isFree and isLimitFree.
     */
    protected int mDiscount = 100;
    protected long mVipFreeEndTime;
    protected long mAdid;
    protected int mUnpublish;
    protected int mIsXmly;
    protected String mCpadId = "";
    protected int mAutoBuyTipSwitch;
    protected int mIsInitBuild;
    protected String mBookCover = "";
    protected String mCoverPath = "";
    protected String mDownloadUrl = "";
    protected String mSoSoUrl = "";
    protected long mCouponId;
    protected String mCouponName = "";
    protected int mCouponType;
    protected int mCouponDay;
    protected long mLastCouponId;
    protected boolean mTsHelpPay;
    protected boolean mReadNext;
    protected boolean mNeedResetPoint;
    protected boolean mBookPayed;
    /**
     * Starts null, unlike the other strings, and that null is what getPinyinBookName tests before
     * filling it.
     */
    protected String mPinyinBookName;

    public Mark() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; reading one out of place shifts
     * every later field. Strings written as null come back null, replacing the empty defaults.
     */
    protected Mark(Parcel in) {
        mType = in.readInt();
        mBookId = in.readLong();
        mBookPath = in.readString();
        mBookName = in.readString();
        mAuthor = in.readString();
        mEncoding = in.readInt();
        mStartPoint = in.readLong();
        // Booleans travel as ints, so any nonzero value reads as true.
        mRead = in.readInt() != 0;
        mOperateTime = in.readLong();
        mPercentStr = in.readString();
        mSortIndex = in.readInt();
        mCategoryID = in.readInt();
        mPrivateProperty = in.readInt() != 0;
        mDescriptionStr = in.readString();
        mFileLength = in.readLong();
        mHasNewContent = in.readInt() != 0;
        mTotalChapterCount = in.readInt();
        mLastUpdateTime = in.readLong();
        mLastUpdateChapter = in.readString();
        mFinished = in.readInt() != 0;
        mNetChannel = in.readString();
        mDownloadInfo = in.readString();
        mCurChapterId = in.readInt();
        mFetchChapterId = in.readInt();
        mChapterName = in.readString();
        mLastReadChapterName = in.readString();
        mDrmflag = in.readInt();
        mAutoPay = in.readInt() != 0;
        mAutoCoupon = in.readInt() != 0;
        mCloudSynTime = in.readLong();
        mLimitFreeEndTime = in.readString();
        mDiscount = in.readInt();
        mVipFreeEndTime = in.readLong();
        mAdid = in.readLong();
        mUnpublish = in.readInt();
        mIsXmly = in.readInt();
        mCpadId = in.readString();
        mAutoBuyTipSwitch = in.readInt();
        mIsInitBuild = in.readInt();
        mBookCover = in.readString();
        mCoverPath = in.readString();
        mDownloadUrl = in.readString();
        mSoSoUrl = in.readString();
        mCouponId = in.readLong();
        mCouponName = in.readString();
        mCouponType = in.readInt();
        mCouponDay = in.readInt();
        mLastCouponId = in.readLong();
        mTsHelpPay = in.readInt() != 0;
        mReadNext = in.readInt() != 0;
        mNeedResetPoint = in.readInt() != 0;
        mBookPayed = in.readInt() != 0;
        mPinyinBookName = in.readString();
        // Read last to match the write order, although it is declared second; a new field must go
        // at the same position in both methods.
        mChapterMarkLevel = in.readInt();
    }

    /** Marks travel in intents and bundles as parcels of their fields. */
    public static final Creator<Mark> CREATOR = new Creator<Mark>() {
        @Override
        public Mark createFromParcel(Parcel in) {
            return new Mark(in);
        }

        @Override
        public Mark[] newArray(int size) {
            return new Mark[size];
        }
    };

    @Override
    public int describeContents() {
        // 0: the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order here is the wire format Mark(Parcel) reads back; keep the two lists in step.
        dest.writeInt(mType);
        dest.writeLong(mBookId);
        dest.writeString(mBookPath);
        dest.writeString(mBookName);
        dest.writeString(mAuthor);
        dest.writeInt(mEncoding);
        dest.writeLong(mStartPoint);
        // Booleans as 1 or 0, read back as nonzero tests.
        dest.writeInt(mRead ? 1 : 0);
        dest.writeLong(mOperateTime);
        dest.writeString(mPercentStr);
        dest.writeInt(mSortIndex);
        dest.writeInt(mCategoryID);
        dest.writeInt(mPrivateProperty ? 1 : 0);
        dest.writeString(mDescriptionStr);
        dest.writeLong(mFileLength);
        dest.writeInt(mHasNewContent ? 1 : 0);
        dest.writeInt(mTotalChapterCount);
        dest.writeLong(mLastUpdateTime);
        dest.writeString(mLastUpdateChapter);
        dest.writeInt(mFinished ? 1 : 0);
        dest.writeString(mNetChannel);
        dest.writeString(mDownloadInfo);
        dest.writeInt(mCurChapterId);
        dest.writeInt(mFetchChapterId);
        dest.writeString(mChapterName);
        dest.writeString(mLastReadChapterName);
        dest.writeInt(mDrmflag);
        dest.writeInt(mAutoPay ? 1 : 0);
        dest.writeInt(mAutoCoupon ? 1 : 0);
        dest.writeLong(mCloudSynTime);
        dest.writeString(mLimitFreeEndTime);
        dest.writeInt(mDiscount);
        dest.writeLong(mVipFreeEndTime);
        dest.writeLong(mAdid);
        dest.writeInt(mUnpublish);
        dest.writeInt(mIsXmly);
        dest.writeString(mCpadId);
        dest.writeInt(mAutoBuyTipSwitch);
        dest.writeInt(mIsInitBuild);
        dest.writeString(mBookCover);
        dest.writeString(mCoverPath);
        dest.writeString(mDownloadUrl);
        dest.writeString(mSoSoUrl);
        dest.writeLong(mCouponId);
        dest.writeString(mCouponName);
        dest.writeInt(mCouponType);
        dest.writeInt(mCouponDay);
        dest.writeLong(mLastCouponId);
        dest.writeInt(mTsHelpPay ? 1 : 0);
        dest.writeInt(mReadNext ? 1 : 0);
        dest.writeInt(mNeedResetPoint ? 1 : 0);
        dest.writeInt(mBookPayed ? 1 : 0);
        dest.writeString(mPinyinBookName);
        dest.writeInt(mChapterMarkLevel);
    }

    /**
     * The key the mark is stored under: the book id for books from the server, the file path for
     * local files.
     */
    public String getId() {
        // A positive id wins. Example: id 123 gives "123"; id 0 with path "/sd/a.txt" gives that
        // path; id 0 with a null path gives "".
        if (mBookId > 0) {
            return String.valueOf(mBookId);
        }
        return mBookPath == null ? "" : mBookPath;
    }

    public boolean isOnlineBook() {
        // Decided by the id alone, not by mType.
        return mBookId > 0;
    }

    /** The name without the file extension of a local book. */
    public String getBookShortName() {
        // A null name becomes "", so the result is never null.
        String name = mBookName == null ? "" : mBookName;
        // Only local files (1) and chapter files (11) lose an extension.
        if (mType == 1 || mType == 11) {
            int dot = name.lastIndexOf('.');
            // dot > 0 keeps a name such as ".txt" whole; "a.b.txt" becomes "a.b" because the last
            // dot is used.
            if (dot > 0) {
                return name.substring(0, dot);
            }
        }
        return name;
    }

    // ----- files -----

    /** Folder of an online book's chapter files; a local book's own path. */
    public String getFileDir() {
        // Types 2, 4 and 5 share the per-id folder, e.g. ROOT_PATH + "bk/123/"; every other type
        // returns mBookPath unchanged, which may be a file path and may be empty.
        if (mType == 2 || mType == 4 || mType == 5) {
            return AppConstant.ROOT_PATH + "bk/" + mBookId + "/";
        }
        return mBookPath;
    }

    /** File name of a chapter of an online book, relative to getFileDir(). */
    public String getReadFileName(int chapterId) {
        // Example: book 123, chapter 7 gives "123_7", with no folder; the String overload builds
        // the same shape.
        return mBookId + "_" + chapterId;
    }

    public String getReadFileName(String chapterId) {
        return mBookId + "_" + chapterId;
    }

    /** Where a delivered chapter file of an online book is kept: "<n>.qct", as QctFileNamer reads it. */
    public String getZipFileName(int chapterId) {
        // Example: type 2, book 123, chapter 7 gives ROOT_PATH + "bk/123/7.qct"; the book id is in
        // the folder, not the file name.
        return getFileDir() + chapterId + ".qct";
    }

    public String getTocFilePath() {
        // For types 2, 4 and 5 this is e.g. ROOT_PATH + "bk/123/123.toc"; for other types the id
        // is appended straight to mBookPath with no separator.
        return getFileDir() + mBookId + ".toc";
    }

    /** Local cache file of the cover. */
    public String getImagePath() {
        if (mBookId > 0) {
            // Server books are cached by id, e.g. ROOT_PATH + "cover/123.jpg".
            return AppConstant.ROOT_PATH + "cover/" + mBookId + ".jpg";
        }
        // Local books are cached under the hex hashCode of their path; two paths with equal hash
        // codes share one cover file.
        return AppConstant.ROOT_PATH + "cover/" + Integer.toHexString(getId().hashCode()) + ".jpg";
    }

    /** Cover URL: the one the server gave, else the one derived from the book id. */
    public String getImageURI() {
        // A cover URL from the server wins over any derived one, even for local books.
        if (!TextUtils.isEmpty(mBookCover)) {
            return mBookCover;
        }
        // Local books without a given cover have no URL.
        if (mBookId <= 0) {
            return "";
        }
        // Audiobooks take the audio cover helper; both helpers get the same second argument 4.
        if (mType == 4) {
            return CommonUtility.getAudioCoverUrl(mBookId, 4);
        }
        return CommonUtility.getCoverUrl(mBookId, 4);
    }

    /** Epub books are read from the downloaded whole file; true while that file is missing. */
    public boolean epubNeedDownload() {
        // Only downloaded whole-book files (type 3) with a path can need a download.
        if (mType != 3 || TextUtils.isEmpty(mBookPath)) {
            return false;
        }
        // Checks the file system on each call, so the answer can change while the mark stays the
        // same.
        return !new java.io.File(mBookPath).exists();
    }

    /** An online book delivered as one (epub) file rather than chapter by chapter. */
    public boolean isHardCoverBook() {
        // Either test suffices; the suffix check ignores case, so "A.EPUB" counts, and a null path
        // leaves only the encoding test.
        return mEncoding == 101 || (mBookPath != null && mBookPath.toLowerCase(Locale.ROOT).endsWith(".epub"));
    }

    // ----- prices -----

    public boolean isFree() {
        // Needs discount 0 and no end time; with an end time isLimitFree decides instead, so the
        // two are never both true.
        return mDiscount == 0 && TextUtils.isEmpty(mLimitFreeEndTime);
    }

    /** Free (discount 0) until the limited-free end time, given as "yyyy-MM-dd HH:mm:ss". */
    public boolean isLimitFree() {
        // A discount above 0 or a missing end time rules out a limited-free period before any
        // parsing.
        if (mDiscount != 0 || TextUtils.isEmpty(mLimitFreeEndTime)) {
            return false;
        }
        try {
            // Parsed in the device's default time zone. Example: "2030-01-01 00:00:00" gives true
            // until that moment, then false.
            long end = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(mLimitFreeEndTime).getTime();
            return end > System.currentTimeMillis();
        } catch (Exception e) {
            return false;
        }
    }

    // ----- search -----

    /** Keeps the lower-case name for matching a typed query. */
    public void generatePinyin() {
        // Lower-cases getBookShortName() with Locale.ROOT so results do not vary with the device
        // language. Example: type 1 named "Novel.TXT" gives "novel".
        mPinyinBookName = getBookShortName().toLowerCase(Locale.ROOT);
    }

    public String getPinyinBookName() {
        // Computed only while null: a later setBookName or setType leaves the cached value stale
        // until generatePinyin runs again.
        if (mPinyinBookName == null) {
            generatePinyin();
        }
        return mPinyinBookName;
    }

    @Override
    public Mark clone() {
        try {
            // Copies every field as is; the copy shares the same download task object, transient
            // or not.
            return (Mark) super.clone();
        } catch (CloneNotSupportedException e) {
            // Unreachable, as Mark implements Cloneable.
            throw new AssertionError(e);
        }
    }

    // ----- accessors -----

    /** An EPUB chapter mark's level in the table of contents (MarkConverter sets it). */
    public Mark setChapterMarkLevel(int level) { mChapterMarkLevel = level; return this; }
    /**
     * Changing the type changes the file paths, covers and resource type derived from it; the
     * cached search name is not refreshed.
     */
    public Mark setType(int type) { mType = type; return this; }
    public int getType() { return mType; }
    public Mark setBookId(long bookId) { mBookId = bookId; return this; }
    public long getBookId() { return mBookId; }
    /**
     * A null path is allowed: getId returns "" for it, and isHardCoverBook and epubNeedDownload
     * skip it.
     */
    public Mark setBookPath(String path) { mBookPath = path; return this; }
    public String getBookPath() { return mBookPath; }
    /**
     * A null name is tolerated by getBookShortName, which treats it as empty.
     */
    public Mark setBookName(String name) { mBookName = name; return this; }
    public String getBookName() { return mBookName; }
    public Mark setAuthor(String author) { mAuthor = author; return this; }
    public String getAuthor() { return mAuthor; }
    public Mark setEncoding(int encoding) { mEncoding = encoding; return this; }
    public int getEncoding() { return mEncoding; }
    public Mark setStartPoint(long p) { mStartPoint = p; return this; }
    public long getStartPoint() { return mStartPoint; }
    public Mark setRead(boolean read) { mRead = read; return this; }
    public boolean isRead() { return mRead; }
    public Mark setOperateTime(long t) { mOperateTime = t; return this; }
    public long getOperateTime() { return mOperateTime; }
    public Mark setPercentStr(String s) { mPercentStr = s; return this; }
    public String getPercentStr() { return mPercentStr; }
    public Mark setSortIndex(int i) { mSortIndex = i; return this; }
    public int getSortIndex() { return mSortIndex; }
    public Mark setCategoryID(int id) { mCategoryID = id; return this; }
    public int getCategoryID() { return mCategoryID; }
    public Mark setPrivateProperty(boolean p) { mPrivateProperty = p; return this; }
    public boolean isPrivateProperty() { return mPrivateProperty; }
    public Mark setDescriptionStr(String s) { mDescriptionStr = s; return this; }
    public String getDescriptionStr() { return mDescriptionStr; }
    public Mark setFileLength(long l) { mFileLength = l; return this; }
    public long getFileLength() { return mFileLength; }
    public Mark setHasNewContent(boolean b) { mHasNewContent = b; return this; }
    public boolean hasNewContent() { return mHasNewContent; }
    public Mark setTotalChapterCount(int c) { mTotalChapterCount = c; return this; }
    public int getTotalChapterCount() { return mTotalChapterCount; }
    public Mark setLastUpdateTime(long t) { mLastUpdateTime = t; return this; }
    public long getLastUpdateTime() { return mLastUpdateTime; }
    public Mark setLastUpdateChapter(String s) { mLastUpdateChapter = s; return this; }
    public String getLastUpdateChapter() { return mLastUpdateChapter; }
    public Mark setFinished(boolean b) { mFinished = b; return this; }
    /**
     * Any nonzero int counts as finished, matching the parcel's boolean encoding.
     */
    public Mark setFinished(int i) { mFinished = i != 0; return this; }
    public boolean isFinished() { return mFinished; }
    public Mark setNetChannel(String s) { mNetChannel = s; return this; }
    /**
     * Returns the string stored by setNetChannel.
     */
    public String getNetChannelId() { return mNetChannel; }
    public Mark setDownloadInfo(String s) { mDownloadInfo = s; return this; }
    public String getDownloadInfo() { return mDownloadInfo; }
    public Mark setCurChapterId(int id) { mCurChapterId = id; return this; }
    public int getCurChapterId() { return mCurChapterId; }
    public Mark setFetchChapterId(int id) { mFetchChapterId = id; return this; }
    public int getFetchChapterId() { return mFetchChapterId; }
    public Mark setChapterName(String s) { mChapterName = s; return this; }
    public String getChapterName() { return mChapterName; }
    public Mark setLastReadChapterName(String s) { mLastReadChapterName = s; return this; }
    public String getLastReadChapterName() { return mLastReadChapterName; }
    public Mark setDrmflag(int f) { mDrmflag = f; return this; }
    public int getDrmflag() { return mDrmflag; }
    public Mark setAutoPay(boolean b) { mAutoPay = b; return this; }
    /**
     * Same flag as isAutoPay.
     */
    public boolean getAutoPay() { return mAutoPay; }
    public boolean isAutoPay() { return mAutoPay; }
    public Mark setAutoCoupon(boolean b) { mAutoCoupon = b; return this; }
    public boolean isAutoCoupon() { return mAutoCoupon; }
    public Mark setCloudSynTime(long t) { mCloudSynTime = t; return this; }
    public long getCloudSynTime() { return mCloudSynTime; }
    /**
     * Setting any non-empty text moves a discount-0 book from the isFree case to the isLimitFree
     * check.
     */
    public Mark setLimitFreeEndTime(String s) { mLimitFreeEndTime = s; return this; }
    public String getLimitFreeEndTime() { return mLimitFreeEndTime; }
    public Mark setDiscount(int d) { mDiscount = d; return this; }
    public int getDiscount() { return mDiscount; }
    public Mark setVipFreeEndTime(long t) { mVipFreeEndTime = t; return this; }
    public long getVipFreeEndTime() { return mVipFreeEndTime; }
    public Mark setAdid(long id) { mAdid = id; return this; }
    public long getAdid() { return mAdid; }
    public Mark setUnpublish(int u) { mUnpublish = u; return this; }
    public int getUnpublish() { return mUnpublish; }
    public Mark setIsXmly(int x) { mIsXmly = x; return this; }
    public int getIsXmly() { return mIsXmly; }
    public Mark setCpadId(String id) { mCpadId = id; return this; }
    public String getCpadId() { return mCpadId; }
    public Mark setAutoBuyTipSwitch(int s) { mAutoBuyTipSwitch = s; return this; }
    public int getAutoBuyTipSwitch() { return mAutoBuyTipSwitch; }
    public Mark setIsInitBuild(int b) { mIsInitBuild = b; return this; }
    public int getIsInitBuild() { return mIsInitBuild; }
    public Mark setBookCover(String url) { mBookCover = url; return this; }
    public String getBookCover() { return mBookCover; }
    public Mark setCoverPath(String path) { mCoverPath = path; return this; }
    public String getCoverPath() { return mCoverPath; }
    public Mark setDownloadUrl(String url) { mDownloadUrl = url; return this; }
    public String getDownloadUrl() { return mDownloadUrl; }
    /**
     * No setter exists in this class; the value comes only from the parcel constructor or stays
     * empty.
     */
    public String getSoSoUrl() { return mSoSoUrl; }
    public Mark setCouponId(long id) { mCouponId = id; return this; }
    public long getCouponId() { return mCouponId; }
    public Mark setCouponName(String name) { mCouponName = name; return this; }
    public String getCouponName() { return mCouponName; }
    public Mark setCouponType(int t) { mCouponType = t; return this; }
    public int getCouponType() { return mCouponType; }
    public Mark setCouponDay(int d) { mCouponDay = d; return this; }
    public int getCouponDay() { return mCouponDay; }
    public Mark setLastCouponId(long id) { mLastCouponId = id; return this; }
    public long getLastCouponId() { return mLastCouponId; }
    public Mark setTsHelpPay(boolean b) { mTsHelpPay = b; return this; }
    public boolean isTsHelpPay() { return mTsHelpPay; }
    public Mark setReadNext(boolean b) { mReadNext = b; return this; }
    public boolean isReadNext() { return mReadNext; }
    public Mark setNeedResetPoint(boolean b) { mNeedResetPoint = b; return this; }
    public boolean isNeedResetPoint() { return mNeedResetPoint; }
    public Mark setBookPayed(boolean b) { mBookPayed = b; return this; }
    public boolean isBookPayed() { return mBookPayed; }
    /** Resource type of the server: 2 an audiobook, 3 a comic, 1 a book. */
    /** The download of an epub still coming, kept while the shelf shows it; not parcelled. */
    private transient com.qq.reader.common.download.DownloadBookTask mDownloadTask;

    /**
     * Not parcelled: a Mark rebuilt from a parcel has no task until this is called again.
     */
    public Mark setDownloadTask(com.qq.reader.common.download.DownloadBookTask task) { mDownloadTask = task; return this; }

    public com.qq.reader.common.download.DownloadBookTask getDownloadTask() { return mDownloadTask; }

    public int getResourceType() {
        // Maps mType to a resource code: 4 gives 2, 5 gives 3, every other type, including 0,
        // gives 1.
        return mType == 4 ? 2 : mType == 5 ? 3 : 1;
    }
}
