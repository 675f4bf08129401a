/*
 * Holds one selectable filter entry: an integer code, the text shown for it, and a mutable
 * selected flag.
 */
package search.filter;

public class FilterOption {
    public int    value;
    public String label;
    public boolean selected;

    public FilterOption(int value, String label, boolean selected) {
        this.value = value;
        this.label = label;
        this.selected = selected;
    }

    public String getLabel() {
        return this.label;
    }
}
