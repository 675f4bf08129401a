package page;

public class BookResource {
    public int pageIndex;
    public int getPageIndex() {
        return pageIndex;
    }
}
