package turnpage;

public class ScrollTask {
    public void onSkipped() {}
    public boolean shouldScroll() { return false; }
}
