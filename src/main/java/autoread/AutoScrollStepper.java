package autoread;

public class AutoScrollStepper {
    public float value0;
    public int nextStep;
    public AutoScrollStepper(float value0) {
        this.value0 = value0;
    }
    public int nextStep(Object object0) {
        return nextStep;
    }
    public void reset() {}
}
