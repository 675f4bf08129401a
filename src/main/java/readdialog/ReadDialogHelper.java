package readdialog;

// P3SKEL
public class ReadDialogHelper {
}
