package jh;

// P3SKEL
public class BufferWindow {
    public int Y;
    public int Y() {
        return Y;
    }
}
