package floatview;

public interface ReaderSubMenu {
}
