package pagelayout;

// P3SKEL
public class ContentElement {
    public int itemCount;
    public int pageInfo;
    public int getItemCount() {
        return itemCount;
    }
    public int getPageInfo() {
        return pageInfo;
    }
}
