package listen;

/**
 * The buttons of the listen bar in the reading page's footer while a book is read aloud: play or
 * pause, back to the page being read, and read from the page shown.
 */
public interface ListenActionListener {

    void onPlayClick();

    void onReturnClick();

    void onFromHereClick();
}
