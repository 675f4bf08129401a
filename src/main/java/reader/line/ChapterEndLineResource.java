package reader.line;

// P3SKEL
public class ChapterEndLineResource {
    public String string;
    public ChapterEndLineResource(String string) {
        this.string = string;
    }
}
