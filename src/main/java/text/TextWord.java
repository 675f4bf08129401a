package text;

public class TextWord {
    public Object data;
    public Object offset;
}
