/*
 * Loads EPUB books through EpubModelCache and passes its parse updates on to the page listener.
 */
package app.epub;

import book.content.ReaderCallback;

import cache.EpubModelCache;
import cache.ParseCallback;

import reader.book.BookInterface;

public class EpubBookPager extends AbstractBookPager {

    @Override
    public BookInterface loadBook(String bookPath, final ReaderCallback.PageCallback pageListener) {
        return EpubModelCache.parseBook(bookPath, new ParseCallback() {
            @Override
            public void onUpdate() {
                // A null listener is allowed; updates are then dropped.
                if(pageListener != null) {
                    pageListener.onUpdate();
                }
            }
        });
    }
}
