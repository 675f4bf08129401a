package transition;

public class ActivityAnimator {
}
