package channel;

public class StringConverter {
    /** The stored channel of the book id, or "" when none. */
    public static String convert(String bookId) {
        return codec.StringConverter.convert(bookId);
    }
    /** The channel each book came from (by book id), as its detail page or its download recorded it. */
    public static final java.util.Map<String, String> bookChannels = java.util.Collections.synchronizedMap(new java.util.HashMap<String, String>());

    public static void putChannel(ChannelEvent event) {
        bookChannels.put(event.getBookId(), event.getTitle());
    }

    public static String getChannel(String bookId) {
        return bookChannels.get(bookId);
    }
    public static String getValue(String bookId) {
        return codec.StringConverter.convert(bookId);
    }

    public static void setValue(ChannelEvent event) {
        com.qq.reader.bookhandle.db.handle.ChannelHandler.getInstance().saveChannel(event);
    }

    public static String toNetChannel(String bookId) {
        return codec.StringConverter.convert(bookId);
    }
}
