/*
 * Plain holder of two public flags, hasNext and hasPrevious, both false until set.
 */
package chapternav;

public class ChapterNavState {
    public boolean hasNext;
    public boolean hasPrevious;
}
