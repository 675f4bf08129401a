package layout;

public class BookResource {
    public int backgroundColor;
    public float[] charPositions;
    public float height;
    public int textColor;
    public int top;
    public int type;
    public int getBackgroundColor() {
        return backgroundColor;
    }
    public float[] getCharPositions() {
        return charPositions;
    }
    public float getHeight() {
        return height;
    }
    public int getTextColor() {
        return textColor;
    }
    public int getTop() {
        return top;
    }
    public int getType() {
        return type;
    }
}
