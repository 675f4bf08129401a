/*
 * Provides one shared, text-less BaseHolder. The private constructor leaves the nested holder's
 * eager instance as the only one, and both getInstance methods return it.
 */
package reader.util;

public class EmptyHolder extends BaseHolder {
    public static final byte[] EMPTY = new byte[0];

    private EmptyHolder() {
    }

    public String getText() {
        return "";
    }

    public static class SingletonHolder {
        public static final EmptyHolder INSTANCE = new EmptyHolder();

        public static EmptyHolder getInstance() {
            return INSTANCE;
        }
    }

    public static EmptyHolder getInstance() {
        return SingletonHolder.getInstance();
    }
}
