package page;

// P3SKEL
public class TextLine {
    public Object resource;
    public Object getResource() {
        return resource;
    }
}
