package readflow;

// P3SKEL
public class ChapterPayState {
    public static readflow.ChapterPayState current;
    public boolean isPaying;
    public boolean needReload;
}
