package xs;

public class TextElementArea {
    public int bottom;
    public boolean element;
    public int left;
    public int right;
    public int startPosition;
    public float top;
    public int getBottom() {
        return bottom;
    }
    public boolean getElement() {
        return element;
    }
    public int getLeft() {
        return left;
    }
    public int getRight() {
        return right;
    }
    public int getStartPosition() {
        return startPosition;
    }
    public float getTop() {
        return top;
    }
}
