package chapternav;

// P3SKEL
public class ChapterNavState {
    public boolean hasNext;
    public boolean hasPrevious;
}
