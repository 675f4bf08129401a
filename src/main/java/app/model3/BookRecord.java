/*
 * Mutable record for one book entry, grouping its source, its place in a parent batch, its page
 * state and its metadata. The full constructor turns null strings into "", while the setters store
 * values as given. buildInfoQuery and buildPageQuery fill the record's own TextPosition objects
 * from the type and local fields and return those same instances. Repeated calls therefore
 * overwrite the previous result.
 */
package app.model3;

import position.TextPosition;

public class BookRecord {

    // ============ Source ============
    public String sourceUrl;
    public long position;
    public boolean local = false;


    // ============ Navigation ============
    public BookRecordBatch parent;
    public long offset;
    public long size;
    // ============ Page state ============
    public long fileLength = 0;
    public int pageIndex = 0;
    public long timestamp = 0L;
    /**
     * Starts at 1 for every new record; no shown method changes it.
     */
    public int state = 1;
    // ============ Metadata ============
    public String title = null;
    public String subtitle;
    public String description;
    public String bookId = null;

    public int count = 0;
    public int type;
    public String chapterId = null;
    public long lastTime;

    /**
     * Owned by this record and reused by the build methods, so holding a returned query and
     * calling the builder again sees the new values.
     */
    public TextPosition infoQuery = new TextPosition();
    public TextPosition bookQuery = new TextPosition();



    /**
     * Null title, chapterId, bookId, subtitle and description become "", so their getters return
     * non-null until a setter stores null.
     */
    public BookRecord(long pos, long ofst, String t, String chId, String bid,
                      String sub, String desc, long sz, int pI, long fLen,
                      int cnt, long ts, long lt, int tp) {
        position = pos;
        offset = ofst;
        title = t == null ? "" : t;
        chapterId = chId == null ? "" : chId;
        bookId = bid == null ? "" : bid;
        subtitle = sub == null ? "" : sub;
        description = desc != null ? desc : "";
        size = sz;
        pageIndex = pI;
        fileLength = fLen;
        count = cnt;
        timestamp = ts;
        lastTime = lt;
        type = tp;
    }

    /**
     * Arguments are stored positionally: chapterOffset becomes pageIndex, type becomes count, sz
     * becomes timestamp and bookOffset becomes type. Size is set to 0 and position to -1 whatever
     * the arguments are.
     */
    public BookRecord(long chId, long bid, long lastTime,
                      int chapterOffset, long fileLength,
                      int type, long sz, int bookOffset) {
        position = -1;
        title = "";
        // The ids are kept as decimal strings, which the build methods parse back with
        // Long.valueOf.
        chapterId = String.valueOf(chId);
        bookId = String.valueOf(bid);
        pageIndex = chapterOffset;
        this.fileLength = fileLength;
        count = type;
        timestamp = sz;
        this.lastTime = lastTime;
        subtitle = "";
        description = "";
        size = 0L;
        this.type = bookOffset;
    }

    public void setDescription(String d) {
        description = d;
    }
    public TextPosition buildInfoQuery() {
        // Type 1 and local with count above 0 uses the chapter form; for example count 3 and
        // timestamp 500 calls setChapterOffset(3, 500). Otherwise types 1 and 2 parse bookId,
        // which throws NumberFormatException for "" or non-digits. Any other type leaves infoQuery
        // unchanged.
        if (type == 1) {
            if (count > 0 && local) {
                infoQuery.setChapterOffset(count, timestamp);
            }
            else {
                infoQuery.setOffset(Long.valueOf(bookId));
            }
        }
        else {
            if (type == 2) {
                infoQuery.setOffset(Long.valueOf(bookId));
            }
        }
        return infoQuery;
    }

    public TextPosition buildPageQuery() {
        if (type == 1) {
            // Same choice as buildInfoQuery but driven by pageIndex, fileLength and chapterId; a
            // local type 1 record with pageIndex 0 falls back to parsing chapterId.
            if (pageIndex > 0L && local) {
                bookQuery.setChapterOffset(pageIndex, fileLength);
            }
            else {
                bookQuery.setOffset(Long.valueOf(chapterId));
            }
        }
        else {
            if (type == 2) {
                bookQuery.setOffset(Long.valueOf(chapterId));
            }
        }
        return bookQuery;
    }

    public void setParent(BookRecordBatch parent) {
        this.parent = parent;
    }

    public void setPageIndex(int pI) {
        pageIndex = pI;
    }

    public void setFileLength(long lng) {
        fileLength = lng;
    }

    public void setChapterId(String cid) {
        chapterId = cid;
    }

    public void setPosition(long pos) {
        this.position = pos;
    }

    public String getSourceUrl() {
        return sourceUrl;
    }

    public long getLastTime() {
        return lastTime;
    }

    public BookRecord() {
    }

    public String getTitle() {
        return title;
    }

    public long getOffset() {
        return offset;
    }

    public long getSize() {
        return size;
    }

    public long getCount() {
        return count;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public int getType() {
        return type;
    }

    public String getBookId() {
        return bookId;
    }

    public long getPosition() {
        return position;
    }

    public String getDescription() {
        // setDescription can store null, so this getter restores the "" default on read.
        if (description == null) return "";
        return description;
    }

    public BookRecordBatch getParent() {
        return parent;
    }

    public long getPageIndex() {
        return pageIndex;
    }

    public long getFileLength() {
        return fileLength;
    }

    public String getChapterId() {
        return chapterId;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSourceUrl(String url) {
        sourceUrl = url;
    }

    public void setTitle(String t) {
        title = t;
    }

    public void setOffset(long o) {
        offset = o;
    }

    public void setSize(long s) {
        size = s;
    }

    public void setCount(int c) {
        count = c;
    }

    public void setTimestamp(long ts) {
        timestamp = ts;
    }

    public void setBookId(String bid) {
        bookId = bid;
    }

    public void setLocal(boolean f) {
        local = f;
    }

    /** The book's author, for a note record (the note store keeps it with the note). */
    public String author;

    public void setAuthor(String author) {
        this.author = author;
    }
}
