package grouped;

/**
 * The shape of one group of a grouped list: whether it has a header and a footer, and how many
 * children it holds.
 */
public class GroupItem {
    private final boolean header;
    private final boolean footer;
    private final int childCount;

    public GroupItem(boolean header, boolean footer, int childCount) {
        this.header = header;
        this.footer = footer;
        this.childCount = childCount;
    }

    public boolean hasHeader() {
        return header;
    }

    public boolean hasFooter() {
        return footer;
    }

    public int getChildCount() {
        return childCount;
    }
}
