/*
 * Builds each chapter's location from its chapter id and stored offset through a
 * ChapterUrlBuilder, followed by a suffix parsed in setBaseUrl. rebuildIndex, the offsets and
 * setBaseUrl must all cover a position before it is resolved.
 */
package book.content;

import book.url.ChapterUrlBuilder;
import reader.book.BookInterface;

public class UrlChapterList extends ChapterList {
    public ChapterUrlBuilder urlBuilder;
    public String baseDir;
    public String basePath;
    public String suffix;

    @Override
    public String resolvePath(String path) {
        // An unknown path gives index -1, and offsets.get(-1) then throws.
        int index = this.paths.indexOf(path);
        return this.getPrefix(index) + path;
    }

    @Override
    public String getPrefix(int index) {
        int id = this.pageToChapterId.get(index);
        long offset = this.offsets.get(index);
        return this.urlBuilder.buildUrl(id, offset) + this.suffix;
    }

    public void setUrlBuilder(ChapterUrlBuilder urlBuilder) {
        this.urlBuilder = urlBuilder;
    }

    @Override
    public void setBaseUrl(String url) {
        // Example: "dir/book:part/x" gives basePath "dir/book:", baseDir "dir/" and suffix
        // ":part/", the text from the colon up to the last slash. A URL without ':' changes
        // nothing.
        int index = url.lastIndexOf(':');
        if (index != -1) {
            this.basePath = url.substring(0, index + 1);
            this.baseDir = this.basePath.substring(0, this.basePath.lastIndexOf('/') + 1);
            url = url.substring(index);
            this.suffix = url.substring(0, url.lastIndexOf('/') + 1);
        }
    }

    public UrlChapterList(BookInterface book) {
        super(book);
    }

}
