package router;

public class PageRouter {
    public Object instance;
    public static Object getInstance() {
        return null;
    }
}
