package codec;

import com.qq.reader.bookhandle.db.handle.ChannelHandler;

import channel.ChannelEvent;

/**
 * The channel a book was found through, as its online requests carry it.
 */
public class StringConverter {
    /** The stored channel of the book id, or "" when none. */
    public static String convert(String bookId) {
        ChannelEvent event = ChannelHandler.getInstance().findChannel(bookId);
        return event == null || event.getTitle() == null ? "" : event.getTitle();
    }
}
