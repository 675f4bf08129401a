package autoread;

/**
 * Turns the auto-read speed into whole-pixel steps per frame, carrying the fractions over so a
 * speed below one pixel a frame still moves the list.
 */
public class AutoScrollStepper {
    public final float factor;
    public float remainder;

    public AutoScrollStepper(float factor) {
        this.factor = factor;
    }

    public int nextStep(float speed) {
        remainder += speed * factor;
        int step = (int) remainder;
        remainder -= step;
        return step;
    }

    public void reset() {
        remainder = 0;
    }
}
