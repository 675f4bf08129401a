package gesture;

// P3SKEL
public class TouchEvent {
}
