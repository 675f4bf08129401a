package shelf;

public class ReadingStateHolder {
    public Object instance;
    public static Object getInstance() {
        return null;
    }
}
