package popup;

public class ListMenuItem {
    public int value0;
    public String string;
    public boolean value2;
    public ListMenuItem(int value0, String string, boolean value2) {
        this.value0 = value0;
        this.string = string;
        this.value2 = value2;
    }
}
