package ck;

public class TouchEvent {
    public Object point;
    public Object getPoint() {
        return point;
    }
}
