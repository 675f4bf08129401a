/*
 * Holds a public chapter id field, which getChapterId also returns.
 */
package pageinfo;

public class ReadPosition {
    public int chapterId;
    public int getChapterId() {
        return chapterId;
    }
}
