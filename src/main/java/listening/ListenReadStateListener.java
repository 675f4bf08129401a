package listening;

// P3SKEL
public interface ListenReadStateListener {
}
