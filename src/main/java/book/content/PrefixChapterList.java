/*
 * Resolves every chapter against one prefix set by setBaseUrl, so getPrefix ignores the index; the
 * prefix is null until that call.
 */
package book.content;

import reader.book.BookInterface;

public class PrefixChapterList extends ChapterList {

    public String prefix;
    public PrefixChapterList(BookInterface book) {
        super(book);
    }

    @Override
    public String resolvePath(String path) {
        return prefix + path;
    }

    @Override
    public String getPrefix(int index) {
        return prefix;
    }

    @Override
    public void setBaseUrl(String url) {
        prefix = url;
    }

}
