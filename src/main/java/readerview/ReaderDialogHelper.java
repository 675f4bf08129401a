package readerview;

// P3SKEL
public class ReaderDialogHelper {
}
