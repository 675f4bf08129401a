package audiohelper;

public class CardFlipAnimator {
}
