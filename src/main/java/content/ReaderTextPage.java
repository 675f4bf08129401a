package content;

public class ReaderTextPage {
    public int append;
    public Object clear;
    public Object prepend;
    public Object removeFirst;
    public Object removeLast;
    public int append(ChapterContent chapterContent) {
        return append;
    }
    public Object clear() {
        return clear;
    }
    public Object prepend(content.ChapterContent chapterContent) {
        return prepend;
    }
    public Object removeFirst() {
        return removeFirst;
    }
    public Object removeLast() {
        return removeLast;
    }
}
