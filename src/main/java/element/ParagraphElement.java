package element;

public class ParagraphElement {
    public Object SPACE;
}
