package jh;

public class BufferWindow {
    public int Y;
    public int Y() {
        return Y;
    }
}
