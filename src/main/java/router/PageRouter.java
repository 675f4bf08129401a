package router;

// P3SKEL
public class PageRouter {
    public Object instance;
    public Object getInstance() {
        return instance;
    }
}
