package chaptertag;

import java.util.List;

public class ChapterTagInfo {
    public boolean bookId;
    public List tags;
    public boolean getBookId() {
        return bookId;
    }
    public List getTags() {
        return tags;
    }
}
