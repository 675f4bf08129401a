package gesture;

// P3SKEL
public interface GestureListener {
}
