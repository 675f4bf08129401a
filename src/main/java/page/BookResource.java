package page;

/**
 * One laid-out line of a chapter's text, or a special line the page adjusters put between text
 * lines (an ad, a chapter end, a title): its text, where it sits in the book (range: first and
 * last byte offset; offsets: the byte offset of each character), where it is drawn on its page
 * (top, height, one x/y pair per character) and its colours.
 */
public class BookResource {
    private String text = "";
    private String lineKey;
    private int type;
    private long[] range = new long[2];
    private long[] offsets = new long[0];
    private float[] charPositions = new float[0];
    private float top;
    private float height;
    private int chapterIndex;
    private int pageIndex;
    private int textColor;
    private int backgroundColor;
    private boolean splittable = true;
    private boolean wrapped;
    private boolean wrapEnd;
    private boolean separator;
    private Object data;
    private float width;
    private int gravity;
    private float spacing;
    private BookResource anchor;
    private float[] textOffsets = new float[2];
    private boolean paragraphEnd;
    private long baseOffset;
    private int paragraphIndex;

    public BookResource() {
    }

    public BookResource(String text) {
        this.text = text == null ? "" : text;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getLineKey() {
        return lineKey;
    }

    public void setLineKey(String lineKey) {
        this.lineKey = lineKey;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long[] getRange() {
        return range;
    }

    public void setRange(long[] range) {
        this.range = range;
    }

    public long[] getOffsets() {
        return offsets;
    }

    public void setOffsets(long[] offsets) {
        this.offsets = offsets;
    }

    public float[] getCharPositions() {
        return charPositions;
    }

    public void setCharPositions(float[] charPositions) {
        this.charPositions = charPositions;
    }

    public float getTop() {
        return top;
    }

    public void setTop(float top) {
        this.top = top;
    }

    public float getHeight() {
        return height;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    public void setLineHeight(float height) {
        this.height = height;
    }

    public float getLineHeight() {
        return height;
    }

    /** Room kept below the line before the next one. */
    public float getSpacing() {
        return spacing;
    }

    /** The width a special line (an ad, a tip, a recommendation) takes on the page. */
    public void setWidth(float width) {
        this.width = width;
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    /** The text line a special line hangs after. */
    public void setAnchor(BookResource anchor) {
        this.anchor = anchor;
    }

    /** Whether this is the line that closes a chapter's text (ChapterEndLineResource). */
    public boolean isChapterEnd() {
        return false;
    }

    public int getChapterIndex() {
        return chapterIndex;
    }

    public void setChapterIndex(int chapterIndex) {
        this.chapterIndex = chapterIndex;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    /** Whether the line's text may be cut between pages (special lines may not). */
    public boolean isSplittable() {
        return splittable;
    }

    public void setSplittable(boolean splittable) {
        this.splittable = splittable;
    }

    /** Whether the line continues a paragraph wrapped from the line before. */
    public boolean isWrapped() {
        return wrapped;
    }

    public void setWrapped(boolean wrapped) {
        this.wrapped = wrapped;
    }

    public boolean isWrapEnd() {
        return wrapEnd;
    }

    public void setWrapEnd(boolean wrapEnd) {
        this.wrapEnd = wrapEnd;
    }

    public boolean isSeparator() {
        return separator;
    }

    public void setSeparator(boolean separator) {
        this.separator = separator;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    /** Whether this is a line of the text (special lines carry their type, 100 and up). */
    public boolean isTextLine() {
        return type == 0;
    }

    /** Where the line's characters start and end in the text of the layout it was cut from. */
    public float[] getTextOffsets() {
        return textOffsets;
    }

    public void setTextOffsets(float[] textOffsets) {
        this.textOffsets = textOffsets;
    }

    /** Whether the line is the last of its paragraph. */
    public boolean endsParagraph() {
        return paragraphEnd;
    }

    public void setParagraphEnd(boolean paragraphEnd) {
        this.paragraphEnd = paragraphEnd;
    }

    /** Where the layout the line was cut from starts in its chapter (or book). */
    public long getBaseOffset() {
        return baseOffset;
    }

    public void setBaseOffset(long baseOffset) {
        this.baseOffset = baseOffset;
    }

    /** The paragraph of the layout's text the line belongs to. */
    public int getParagraphIndex() {
        return paragraphIndex;
    }

    public void setParagraphIndex(int paragraphIndex) {
        this.paragraphIndex = paragraphIndex;
    }
}
