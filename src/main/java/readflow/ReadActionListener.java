package readflow;

// P3SKEL
public interface ReadActionListener {
}
