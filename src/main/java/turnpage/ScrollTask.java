package turnpage;

// P3SKEL
public class ScrollTask {
    public void onSkipped() {}
    public boolean shouldScroll() { return false; }
}
