/*
 * Immutable bundle of the settings used to open a book: read type, network id, path, name,
 * charset, encoding number and a PDF flag. All are set once in the constructor, read through
 * getters, and the object can be passed on through Java serialization.
 */
package com.qq.reader.talmero.moudle.readpage;

import java.io.Serializable;

public class TabViewBookInfo implements Serializable {
    /**
     * A fixed UID keeps already serialized instances readable as long as the fields stay
     * compatible.
     */
    private static final long serialVersionUID = -5621171624812054611L;

    private int mReadType;
    private long mBookNetId;
    private String mBookPath;
    private String mBookName;
    private String mCharset;
    private int mEncoding;
    private boolean mIsPDF;

    public TabViewBookInfo(int readType, long bookNetId, String bookPath, String bookName, String charset, int encoding, boolean isPDF) {
        mReadType = readType;
        mBookNetId = bookNetId;
        mBookPath = bookPath;
        mBookName = bookName;
        mCharset = charset;
        mEncoding = encoding;
        mIsPDF = isPDF;
    }

    public String getBookName() {
        return mBookName;
    }

    public long getBookNetId() {
        return mBookNetId;
    }

    public String getBookPath() {
        return mBookPath;
    }

    public String getCharset() {
        return mCharset;
    }

    public int getEncoding() {
        return mEncoding;
    }

    public int getReadType() {
        return mReadType;
    }

    public boolean isPDF() {
        return mIsPDF;
    }
}
