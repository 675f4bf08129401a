/*
 * Holds a display name and a selection flag for list entries; subclasses such as AudioItem add
 * their own payload.
 */
package app.audio.model;

public class ItemBase {
    public String name;
    public boolean selected;

    public String getName() {
        return name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSelected(boolean isSelected) {
        this.selected = isSelected;
    }
}
