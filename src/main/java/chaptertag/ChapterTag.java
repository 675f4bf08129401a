package chaptertag;

// P3SKEL
public class ChapterTag {
    public Object type;
    public Object selected;
    public Object getType() {
        return type;
    }
    public Object setSelected(boolean value) {
        return selected;
    }
}
