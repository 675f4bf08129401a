package autoread;

// P3SKEL
public class AutoScrollStepper {
    public float value0;
    public AutoScrollStepper(float value0) {
        this.value0 = value0;
    }
    public void reset() {}
}
