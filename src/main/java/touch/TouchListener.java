package touch;

// P3SKEL
public interface TouchListener {
}
