package page;

public class TextLine {
    public Object resource;
    public Object getResource() {
        return resource;
    }
}
