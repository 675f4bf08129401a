/*
 * Holds a static shared instance, current, plus two public boolean flags per instance.
 */
package readflow;

public class ChapterPayState {
    public static readflow.ChapterPayState current;
    public boolean isPaying;
    public boolean needReload;
}
