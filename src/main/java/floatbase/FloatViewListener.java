package floatbase;

/**
 * Taps on the floating player: on its body, on its close button and on its play button.
 */
public interface FloatViewListener {

    void onFloatClick();

    void onFloatClose();

    void onPlayToggle();
}
