package position;

/**
 * A place in a book's text. A local book's place is an offset into its file (type 1, the bit
 * reader.bookmark.BitFlags tests); an online book's place is a chapter index with an offset into
 * that chapter's text (type 2). Places order by chapter, then by offset.
 */
public class TextPosition implements Comparable<TextPosition> {

    public static final int TYPE_ABSOLUTE = 1;
    public static final int TYPE_CHAPTER = 2;

    private int type = TYPE_ABSOLUTE;
    private long offset;
    private int chapterIndex;
    private long chapterOffset;
    private String description;
    private boolean forceJump;
    private boolean online;
    private boolean fromAlmeNia;
    private String lineKey;
    private long seekOffset;
    private int fromChapter;
    private long baseOffset;
    private int paragraphIndex;

    public TextPosition() {
    }

    public TextPosition(TextPosition other) {
        set(other);
    }

    public void set(TextPosition other) {
        if (other == null) {
            return;
        }
        type = other.type;
        offset = other.offset;
        chapterIndex = other.chapterIndex;
        chapterOffset = other.chapterOffset;
        description = other.description;
        forceJump = other.forceJump;
        online = other.online;
        fromAlmeNia = other.fromAlmeNia;
        lineKey = other.lineKey;
        seekOffset = other.seekOffset;
    }

    public int getType() {
        return type;
    }

    /** An offset into the book's file; the position becomes type 1. */
    public void setOffset(long offset) {
        this.type = TYPE_ABSOLUTE;
        this.offset = offset;
    }

    public long getOffset() {
        return offset;
    }

    /** The paragraph of an EPUB place (its offset packed by bookmark.BookmarkCodec). */
    public int getIndex() {
        return bookmark.BookmarkCodec.getParagraphIndex(offset);
    }

    /** A chapter and an offset into its text; the position becomes type 2. */
    public void setChapterOffset(int chapterIndex, long chapterOffset) {
        this.type = TYPE_CHAPTER;
        this.chapterIndex = chapterIndex;
        this.chapterOffset = chapterOffset;
    }

    public int getChapterIndex() {
        return chapterIndex;
    }

    public long getChapterOffset() {
        return chapterOffset;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean isForceJump() {
        return forceJump;
    }

    public void setForceJump(boolean forceJump) {
        this.forceJump = forceJump;
    }

    public boolean isOnline() {
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    public boolean isFromAlmeNia() {
        return fromAlmeNia;
    }

    public void setFromAlmeNia(boolean fromAlmeNia) {
        this.fromAlmeNia = fromAlmeNia;
    }

    public String getLineKey() {
        return lineKey;
    }

    public void setLineKey(String lineKey) {
        this.lineKey = lineKey;
    }

    /** The offset an input was last asked to seek to for this position. */
    public long getSeekOffset() {
        return seekOffset;
    }

    public void setSeekOffset(long seekOffset) {
        this.seekOffset = seekOffset;
    }

    /** The chapter whose loading asked for this place (a neighbour load). */
    public void setFromChapter(int fromChapter) {
        this.fromChapter = fromChapter;
    }

    /** Where the text the place was counted in starts in its chapter. */
    public void setBaseOffset(long baseOffset) {
        this.baseOffset = baseOffset;
    }

    /** The paragraph the place lies in. */
    public void setParagraphIndex(int paragraphIndex) {
        this.paragraphIndex = paragraphIndex;
    }

    @Override
    public int compareTo(TextPosition other) {
        if (type == TYPE_CHAPTER && other.type == TYPE_CHAPTER) {
            if (chapterIndex != other.chapterIndex) {
                return chapterIndex < other.chapterIndex ? -1 : 1;
            }
            return Long.compare(chapterOffset, other.chapterOffset);
        }
        return Long.compare(offset, other.offset);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof TextPosition)) {
            return false;
        }
        TextPosition p = (TextPosition) o;
        return type == p.type && compareTo(p) == 0;
    }

    @Override
    public int hashCode() {
        return type == TYPE_CHAPTER ? chapterIndex * 31 + Long.hashCode(chapterOffset) : Long.hashCode(offset);
    }

    @Override
    public String toString() {
        return type == TYPE_CHAPTER ? "TextPosition{chapter " + chapterIndex + " @" + chapterOffset + "}"
                : "TextPosition{@" + offset + "}";
    }
}
