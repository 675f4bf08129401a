package app.reader.page;

import paging.ReaderTextPage;

// P3SKEL
public class TxtChapterLoader {
    public app.reader.page.ReadPageInfo createPage;
    public ReadPageInfo createPage(ReaderTextPage readerTextPage) {
        return createPage;
    }
}
