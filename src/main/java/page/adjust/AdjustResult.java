/*
 * Records what a processor added to a page: the line index where the insertion happened and the
 * inserted lines. PageAdjuster keeps only results whose item list is non-empty.
 */
package page.adjust;

import page.BookResource;

import java.util.ArrayList;
import java.util.List;

public class AdjustResult {
    /**
     * Stays 0 when unset, the same value a head insertion reports, so it only means something when
     * items is non-empty.
     */
    public int index;
    public List<BookResource> items = new ArrayList<>();

    public void addItem(BookResource item) {
        this.items.add(item);
    }

    public void addItems(List<BookResource> items) {
        this.items.addAll(items);
    }

    public int getIndex() {
        return index;
    }

    public List<BookResource> getItems() {
        return items;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
