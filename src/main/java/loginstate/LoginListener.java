package loginstate;

// P3SKEL
public interface LoginListener {
    public interface Callback {
    }
    public interface Listener {
    }
}
