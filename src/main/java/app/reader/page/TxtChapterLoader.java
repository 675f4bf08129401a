package app.reader.page;

import com.qq.reader.model.book.entity.book.QRBook;
import textpage.ReaderTextPage;

/** Makes the scroll view's pages of a text book from its text pages. */
public class TxtChapterLoader {
    public final QRBook book;

    public TxtChapterLoader(QRBook book) {
        this.book = book;
    }

    /** The page of a text page: its chapter and page type. */
    public ReadPageInfo<ReaderTextPage> createPage(ReaderTextPage textPage) {
        ReadPageInfo<ReaderTextPage> pageInfo = new ReadPageInfo<>(textPage, book);
        pageInfo.setChapterId(textPage.getChapterId());
        pageInfo.setPageType(textPage.getPageType());
        return pageInfo;
    }
}
