package reader.line;

public class ChapterEndLineResource {
    public String string;
    public ChapterEndLineResource(String string) {
        this.string = string;
    }
}
