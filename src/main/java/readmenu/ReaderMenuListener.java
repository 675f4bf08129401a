package readmenu;

public interface ReaderMenuListener {
}
