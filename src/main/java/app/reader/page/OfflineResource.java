package app.reader.page;

import chapter.ChapterPage;
import com.qq.reader.model.book.entity.book.QRBook;

/**
 * Wraps the laid-out pages of an EPUB chapter as the scroll view's pages, each tagged with the
 * chapter it was built for.
 */
public class OfflineResource {
    public final QRBook book;
    public int chapterIndex;
    public String chapterName;

    public OfflineResource(QRBook book) {
        this.book = book;
    }

    public ReadPageInfo<ChapterPage> buildPage(ChapterPage chapterPage) {
        ReadPageInfo<ChapterPage> pageInfo = new ReadPageInfo<>(chapterPage, book);
        pageInfo.setChapterId(chapterIndex);
        pageInfo.setChapterName(chapterName);
        return pageInfo;
    }

    public void setChapterIndex(int chapterIndex) {
        this.chapterIndex = chapterIndex;
    }

    public void setChapterName(String chapterName) {
        this.chapterName = chapterName;
    }
}
