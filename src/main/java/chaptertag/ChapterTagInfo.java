package chaptertag;

import java.util.ArrayList;
import java.util.List;

/** The chapter tags loaded for one book. */
public class ChapterTagInfo {
    public long bookId;
    public List<ChapterTag> tags = new ArrayList<>();

    public long getBookId() {
        return bookId;
    }

    public List<ChapterTag> getTags() {
        return tags;
    }
}
