package listitem;

import com.qq.reader.module.bookstore.qnative.item.BaseFeedItem;

/**
 * An audio book of an audio book list card: shown as a book row; the card's action id (null when
 * the card has none) goes with it.
 */
public class AudioBookListItem extends BaseFeedItem {

    public final String mActionId;

    public AudioBookListItem(String actionId) {
        mActionId = actionId;
    }
}
