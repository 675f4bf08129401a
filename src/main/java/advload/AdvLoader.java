package advload;

// P3SKEL
public interface AdvLoader {
    public interface Callback {
    }
}
