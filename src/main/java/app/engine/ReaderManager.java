package app.engine;

// P3SKEL
public class ReaderManager {
    public Object instance;
    public static Object getInstance() {
        return null;
    }
}
