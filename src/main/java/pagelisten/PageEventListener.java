package pagelisten;

// P3SKEL
public interface PageEventListener {
}
