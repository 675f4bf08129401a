package pageevent;

// P3SKEL
public interface PageEventDispatcher {
    public interface Listener {
    }
}
