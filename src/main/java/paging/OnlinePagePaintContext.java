package paging;

public class OnlinePagePaintContext {
    public void resetLayout() {}
}
