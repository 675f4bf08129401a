package text;

// P3SKEL
public class TextWord {
    public Object data;
    public Object offset;
}
