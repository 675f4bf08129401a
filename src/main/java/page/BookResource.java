package page;

// P3SKEL
public class BookResource {
    public int pageIndex;
    public int getPageIndex() {
        return pageIndex;
    }
}
