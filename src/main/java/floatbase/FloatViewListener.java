package floatbase;

/**
 * Taps on the floating player: on its body, on its close button and on its play button.
 */
public interface FloatViewListener {

    void onFloatClick();

    /** A click on its content: a user's tap, or its page releasing it as the page ends. */
    void onContentClicked();

    void onFloatClose();

    void onPlayToggle();
}
