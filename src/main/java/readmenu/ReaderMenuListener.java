package readmenu;

// P3SKEL
public interface ReaderMenuListener {
}
