/*
 * Tag with a public int type and selected flag; setSelected writes the flag and getType reads the
 * type.
 */
package chaptertag;

public class ChapterTag {
    public int type;
    public boolean selected;
    public int getType() {
        return type;
    }
    public void setSelected(boolean value) {
        this.selected = value;
    }
}
