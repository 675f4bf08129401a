package floatview;

/**
 * A small view floating over the page (the floating player): shown, closed and asked whether it
 * is on screen by the manager that owns it.
 */
public interface ReaderSubMenu {

    void show();

    void close();

    boolean isVisibleNow();
}
