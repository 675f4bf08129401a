package cardstate;

/**
 * The countdown cards' shared count, set back to 0 each time one of them is shown.
 */
public class CardState {
    public static int count = 0;
}
