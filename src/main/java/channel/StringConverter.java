package channel;

public class StringConverter {
    public Object convert;
    public Object channel;
    public Object value;
    public Object toNetChannel;
    public static Object convert(String string0) {
        return null;
    }
    /** The channel each book came from (by book id), as its detail page or its download recorded it. */
    public static final java.util.Map<String, String> bookChannels = java.util.Collections.synchronizedMap(new java.util.HashMap<String, String>());

    public static void putChannel(ChannelEvent event) {
        bookChannels.put(event.getBookId(), event.getTitle());
    }

    public static String getChannel(String bookId) {
        return bookChannels.get(bookId);
    }
    public static Object getValue(String string0) {
        return null;
    }
    public static Object toNetChannel(String string0) {
        return null;
    }
}
