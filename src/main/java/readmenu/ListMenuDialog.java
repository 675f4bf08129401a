package readmenu;

public class ListMenuDialog {
}
