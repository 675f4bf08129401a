package scrollpage;

// P3SKEL
public interface ScrollPageCallback {
}
