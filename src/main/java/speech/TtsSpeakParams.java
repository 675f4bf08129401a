package speech;

import java.util.ArrayList;
import java.util.List;

/**
 * One piece of text to read aloud: a sentence found in a chunk, or a buffer packing several such
 * sentences (its children), or a special flag (type 1 to 6) that is spoken as SPECIAL_STRING[type]
 * instead of text. Start and end are the text's positions in the book; endPosInParent is where the
 * sentence ends inside the buffer that carries it.
 */
public class TtsSpeakParams {
    /** Spoken for the special types, indexed by type. */
    public static final String[] SPECIAL_STRING = {"", "本书已读完", "本章需要购买后才能收听", "正在加载下一章",
            "网络不给力，请稍后再试", "本章没有可朗读的内容", "朗读出错了", ""};

    private int type;
    private String text = "";
    private long start;
    private long end;
    private long bookId;
    private int chapterId;
    private int chunkIndex;
    private Object chunkTag;
    private int buffLength;
    private TtsSpeakParams parentHolder;
    private final List<TtsSpeakParams> children = new ArrayList<>();
    private int nextChild;
    private int endPosInParent;
    private boolean crossPage;
    private int crossPoint;
    private boolean pageEnd;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Types 1 to 6 are flags, not text; 7 marks a chunk as parsed.
     */
    public boolean isSpecialFlag() {
        return type > 0;
    }

    public String getText() {
        return text;
    }

    public String getContent() {
        return text;
    }

    public void setContent(String text, long start, long end) {
        this.text = text != null ? text : "";
        this.start = start;
        this.end = end;
    }

    public void setText(String text, long start, long end) {
        setContent(text, start, end);
    }

    public long getStart() {
        return start;
    }

    public long getEnd() {
        return end;
    }

    public long getBookId() {
        return bookId;
    }

    public void setBookId(long bookId) {
        this.bookId = bookId;
    }

    public int getChapterId() {
        return chapterId;
    }

    public void setChapterId(int chapterId) {
        this.chapterId = chapterId;
    }

    public int getChunkIndex() {
        return chunkIndex;
    }

    public void setChunkIndex(int chunkIndex) {
        this.chunkIndex = chunkIndex;
    }

    public Object getChunkTag() {
        return chunkTag;
    }

    public void setChunkTag(Object chunkTag) {
        this.chunkTag = chunkTag;
    }

    public int getBuffLength() {
        return buffLength;
    }

    public void setBuffLength(int buffLength) {
        this.buffLength = buffLength;
    }

    public TtsSpeakParams getParentHolder() {
        return parentHolder;
    }

    public void setParentHolder(TtsSpeakParams parentHolder) {
        this.parentHolder = parentHolder;
    }

    public void addChild(TtsSpeakParams child) {
        children.add(child);
        child.setEndPosInParent(child.getBuffLength());
    }

    /**
     * The sentences packed into this buffer, in reading order.
     */
    public List<TtsSpeakParams> getSplits() {
        return new ArrayList<>(children);
    }

    /**
     * The next packed sentence not handed out yet, or null after the last.
     */
    public TtsSpeakParams nextSentence() {
        if (nextChild < children.size()) {
            return children.get(nextChild++);
        }
        return null;
    }

    public int getEndPosInParent() {
        return endPosInParent;
    }

    public void setEndPosInParent(int endPosInParent) {
        this.endPosInParent = endPosInParent;
    }

    public boolean isCrossPage() {
        return crossPage;
    }

    public void setCrossPage(boolean crossPage) {
        this.crossPage = crossPage;
    }

    /**
     * Percent of the sentence read before the page turns.
     */
    public int getCrossPoint() {
        return crossPoint;
    }

    public void setCrossPoint(int crossPoint) {
        this.crossPoint = crossPoint;
    }

    /**
     * The reading engine's cross-point check (BaseTtsController2.fillSpeakParams): the percent of
     * the sentence on the page shown, under the engine's name.
     */
    public void setLength(int length) {
        setCrossPoint(length);
    }

    /** Whether the sentence runs over the page end, under the engine's name. */
    public void setValid(boolean valid) {
        setCrossPage(valid);
    }

    public boolean isPageEnd() {
        return pageEnd;
    }

    public void setPageEnd(boolean pageEnd) {
        this.pageEnd = pageEnd;
    }

    @Override
    public String toString() {
        return "TtsSpeakParams{type=" + type + ", start=" + start + ", end=" + end + ", text=" + text + "}";
    }
}
