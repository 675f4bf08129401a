package speak;

public class TtsSpeakParams {
    public int length;
    public boolean valid;
    public void setLength(int value) {
        this.length = value;
    }
    public void setValid(boolean value) {
        this.valid = value;
    }
}
