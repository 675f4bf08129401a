package chapternav;

// P3SKEL
public class ChapterNavState {
    public boolean hasNext;
    public int hasPrevious;
}
