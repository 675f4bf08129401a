/*
 * getItem ignores its int argument and returns the single stored item.
 */
package pagelayout;

public class PageInfo2 {
    public Object item;
    public Object getItem(int value) {
        return item;
    }
}
