package chaptertag;

// P3SKEL
public class ChapterTagInfo {
    public int bookId;
    public int tags;
    public int getBookId() {
        return bookId;
    }
    public int getTags() {
        return tags;
    }
}
