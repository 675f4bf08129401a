package gesture;

public interface PageGestureListener {
}
