package readflow;

// P3SKEL
public class ChapterPayState {
    public Object current;
    public boolean isPaying;
    public int needReload;
}
