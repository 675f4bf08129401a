package gesture;

public interface GestureListener {
}
