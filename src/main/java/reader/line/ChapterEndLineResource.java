package reader.line;

import page.BookResource;

/** The line that closes a chapter's text. */
public class ChapterEndLineResource extends BookResource {
    public ChapterEndLineResource(String text) {
        super(text);
    }

    @Override
    public boolean isChapterEnd() {
        return true;
    }
}
