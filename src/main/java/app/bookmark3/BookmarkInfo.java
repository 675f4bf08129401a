/*
 * Holds a text string and a boolean flag, with getters.
 */
package app.bookmark3;

public class BookmarkInfo {
    public String text;
    public boolean flag;

    public String getText() {
        return text;
    }

    public boolean getFlag() {
        return flag;
    }
}
