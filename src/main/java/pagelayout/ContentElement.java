/*
 * Holds an item count and a PageInfo2, each exposed through a plain getter.
 */
package pagelayout;

public class ContentElement {
    public int itemCount;
    public pagelayout.PageInfo2 pageInfo;
    public int getItemCount() {
        return itemCount;
    }
    public PageInfo2 getPageInfo() {
        return pageInfo;
    }
}
