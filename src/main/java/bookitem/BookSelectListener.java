/*
 * A listener told when a book's selection changes, with the book and its new selected state.
 */
package bookitem;

import book.BookInfo;

public interface BookSelectListener {
    void onSelectionChanged(BookInfo info, boolean selected);
}
