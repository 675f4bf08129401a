package com.qq.reader.model.book.entity.book;

import android.graphics.drawable.Drawable;

import com.qq.reader.common.utils.CommonUtility;
import com.qq.reader.core.config.AppConstant;

import java.io.Serializable;

import text.charset.CharsetDetector2;

/**
 * A book opened by the reader: a local file (txt, epub, ...), an online book read chapter by
 * chapter, or an audiobook.
 */
public abstract class QRBook implements Serializable {
    private static final long serialVersionUID = 1L;

    protected String mBookName = "";
    protected String mBookPath = "";
    protected String mAuthor = "";
    protected int mEncoding;
    protected String mEncodingStr;
    protected String mSoSoUrl;
    protected long mLength;
    protected long mBookNetId;
    protected int mReadType;
    protected String mBookLocalId;
    protected int mEncryptedFlag;
    protected String mAuthorId;
    protected String mAuthorIcon;
    protected transient Drawable mAuthorIconDrawable;

    /** Whether the reader splits the text into chapters itself. */
    public abstract boolean isAutoParserChapter();

    public String getBookName() {
        return mBookName;
    }

    public void setBookName(String bookName) {
        mBookName = bookName;
    }

    /** The name without a file extension. */
    public String getBookShortName() {
        String name = mBookName == null ? "" : mBookName;
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }

    public String getBookPath() {
        return mBookPath;
    }

    public void setBookPath(String bookPath) {
        mBookPath = bookPath;
    }

    public String getAuthor() {
        return mAuthor;
    }

    public int getEncoding() {
        return mEncoding;
    }

    public long getLength() {
        return mLength;
    }

    public void setLength(long length) {
        mLength = length;
    }

    public long getBookNetId() {
        return mBookNetId;
    }

    public void setBookNetId(long bookNetId) {
        mBookNetId = bookNetId;
    }

    /** The key the book's notes are filed under: its net id, or the hash of its path when it has none. */
    public long getBDBookId() {
        return mBookNetId != 0 ? mBookNetId : Math.abs(getBookPath().hashCode());
    }

    public int getReadType() {
        return mReadType;
    }

    public void setReadType(int readType) {
        mReadType = readType;
    }

    /** Local cache file of the cover, named after the book file. */
    public String getCoverPath() {
        return AppConstant.ROOT_PATH + "cover/" + Integer.toHexString(String.valueOf(mBookPath).hashCode()) + ".jpg";
    }

    /** Cover URL of a book from the server. */
    public String getImageURI() {
        return mBookNetId > 0 ? CommonUtility.getCoverUrl(mBookNetId, 4) : "";
    }

    /** The charset name set for this book, else the one its encoding code names (UTF-8 if none). */
    public String getEncodingStr() {
        if (mEncodingStr != null) {
            return mEncodingStr;
        }
        String name = CharsetDetector2.getCharsetName(mEncoding);
        return name == null ? "UTF-8" : name;
    }

    public void setEncodingStr(String encodingStr) {
        mEncodingStr = encodingStr;
    }

    public String getBookLocalId() {
        return mBookLocalId;
    }

    public void setBookLocalId(String bookLocalId) {
        mBookLocalId = bookLocalId;
    }

    public int getEncryptedFlag() {
        return mEncryptedFlag;
    }

    public void setEncryptedFlag(int encryptedFlag) {
        mEncryptedFlag = encryptedFlag;
    }

    public String getAuthorId() {
        return mAuthorId;
    }

    public void setAuthorId(String authorId) {
        mAuthorId = authorId;
    }

    public Drawable getAuthorIconDrawable() {
        return mAuthorIconDrawable;
    }

    public void setAuthorIconDrawable(Drawable drawable) {
        mAuthorIconDrawable = drawable;
    }

    /** The author's icon (a URL), from the online book's tail info. */
    public String getAuthorIcon() {
        return mAuthorIcon;
    }

    /** The online book's info at the end of its chapter list: the author's id and icon. */
    public void setBookTailInfo(bookinfo.BookInfo info) {
        if (info != null) {
            mAuthorIcon = info.getAuthorIcon();
            if (!android.text.TextUtils.isEmpty(info.getAuthorId())) {
                mAuthorId = info.getAuthorId();
            }
        }
    }

    /** The chapters of an online book as its chapter list came. */
    public void addChapters(java.util.List<?> chapters) {
        mChapters.clear();
        if (chapters != null) {
            mChapters.addAll(chapters);
        }
    }

    protected final java.util.List<Object> mChapters = new java.util.ArrayList<>();

    /** The chapter at index (0 = the first) of the list addChapters gave, or null outside it. */
    public com.ixlefen.readbase.model.Chapter getChapter(int index) {
        if (index < 0 || index >= mChapters.size() || !(mChapters.get(index) instanceof com.ixlefen.readbase.model.Chapter)) {
            return null;
        }
        return (com.ixlefen.readbase.model.Chapter) mChapters.get(index);
    }

    /** What readers may give the book's author from the reader page (all allowed unless told). */
    public static class AuthorInteractInfo implements Serializable {
        public boolean rewardSupported = true;
        public boolean monthTicketSupported = true;
        public boolean recommendTicketSupported = true;

        public boolean isRewardSupported() {
            return rewardSupported;
        }

        public boolean isMonthTicketSupported() {
            return monthTicketSupported;
        }

        public boolean isRecommendTicketSupported() {
            return recommendTicketSupported;
        }
    }
}
