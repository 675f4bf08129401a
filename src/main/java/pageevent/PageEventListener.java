package pageevent;

// P3SKEL
public interface PageEventListener {
}
