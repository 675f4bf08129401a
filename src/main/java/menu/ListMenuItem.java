package menu;

import com.coui.appcompat.poplist.PopupListItem;

/**
 * One entry of a {@link ListMenuDialog}: a pop-up list item with the id the caller acts on (a
 * sort mode, a menu command); entries made without an id have -1.
 */
public class ListMenuItem extends PopupListItem {

    private final int itemId;

    public ListMenuItem(int itemId, String title, boolean enable) {
        super(title, enable);
        this.itemId = itemId;
    }

    public ListMenuItem(String title, boolean enable) {
        this(-1, title, enable);
    }

    public int getItemId() {
        return itemId;
    }
}
