package app.engine;

public class ReaderManager {
    public Object instance;
    public static Object getInstance() {
        return null;
    }
}
