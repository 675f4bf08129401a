package paging;

// P3SKEL
public class OnlinePagePaintContext {
    public Object resetLayout;
    public Object resetLayout() {
        return resetLayout;
    }
}
