package turnpage;

/**
 * One line step of the scroll made while a selection is dragged against an edge of the view:
 * asked before the step is made, told when it is skipped.
 */
public interface ScrollTask {
    boolean shouldScroll();

    void onSkipped();
}
