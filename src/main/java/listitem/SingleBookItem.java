package listitem;

import com.qq.reader.module.bookstore.qnative.item.BaseFeedItem;

/**
 * A book of a single-book list card: shown as a book row, its clicks and exposures reported by its
 * book id.
 */
public class SingleBookItem extends BaseFeedItem {
}
