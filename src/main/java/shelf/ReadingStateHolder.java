package shelf;

// P3SKEL
public class ReadingStateHolder {
    public Object instance;
    public Object getInstance() {
        return instance;
    }
}
