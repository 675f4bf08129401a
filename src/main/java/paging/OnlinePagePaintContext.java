package paging;

// P3SKEL
public class OnlinePagePaintContext {
    public void resetLayout() {}
}
