package element;

// P3SKEL
public class ParagraphElement {
    public Object SPACE;
}
