package readmenu;

// P3SKEL
public class ListMenuDialog {
}
