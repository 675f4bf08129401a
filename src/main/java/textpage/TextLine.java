package textpage;

public class TextLine {
    public Object data;
    public Object getData() {
        return data;
    }
}
