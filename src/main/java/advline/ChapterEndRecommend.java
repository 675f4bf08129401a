package advline;

import page.BookResource;

/**
 * The book recommendation line put after a chapter's last text line
 * (OlChapterEndRecommendLineAdder): a line of type 118, the type the page's recommendation layer
 * (ReadEndRecommendView) shows its books at.
 */
public class ChapterEndRecommend extends BookResource {
    public ChapterEndRecommend(String text) {
        super(text);
        setType(118);
    }
}
