package readend;

public class ReadEndHelper {
    public Object instance;
    public static Object getInstance() {
        return null;
    }
}
