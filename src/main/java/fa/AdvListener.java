package fa;

// P3SKEL
public interface AdvListener {
}
