package activitydelegate;

// P3SKEL
public interface ReaderActivityDelegate {
}
