package readend;

// P3SKEL
public class ReadEndHelper {
    public Object instance;
    public static Object getInstance() {
        return null;
    }
}
