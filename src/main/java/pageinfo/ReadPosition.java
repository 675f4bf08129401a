package pageinfo;

// P3SKEL
public class ReadPosition {
    public int chapterId;
    public int getChapterId() {
        return chapterId;
    }
}
