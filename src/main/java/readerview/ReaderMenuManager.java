/*
 * Declares an empty interface holding one nested interface, MenuListener, which is also empty.
 */
package readerview;

public interface ReaderMenuManager {
    public interface MenuListener {
    }
}
