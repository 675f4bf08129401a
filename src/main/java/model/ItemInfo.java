/*
 * Mutable holder of five strings describing one item. The constructor sets all the public fields
 * together, and only type has a getter.
 */
package model;

public class ItemInfo {

    public String type;
    public String label;
    public String extra;
    public String url;
    public String icon;

    public ItemInfo(String type, String label, String extra, String url, String icon) {
        this.type = type;
        this.label = label;
        this.extra = extra;
        this.url = url;
        this.icon = icon;
    }

    public String getType() {
        return type;
    }
}
