package ck;

// P3SKEL
public class TouchEvent {
    public Object point;
    public Object getPoint() {
        return point;
    }
}
