/*
 * Maps a type code to a chapter list: 2 gives a PrefixChapterList, 1 a UrlChapterList wired to the
 * given builder, and any other code gives null.
 */
package book.content;

import book.url.ChapterUrlBuilder;
import reader.book.BookInterface;

public class ChapterListFactory {
    public static ChapterList create(BookInterface book, int type, ChapterUrlBuilder urlBuilder) {
        ChapterList list = null;
        if (type == 2) {
            list = new PrefixChapterList(book);
        } else if (type == 1){
            UrlChapterList urlList = new UrlChapterList(book);
            list = urlList;
            urlList.setUrlBuilder(urlBuilder);
        }
        return list;
    }

}
