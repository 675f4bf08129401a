/*
 * Offers one static setTransition call that takes two int values.
 */
package transition;

public class BookOpenTransition {
    public static void setTransition(int value0, int value1) {}
}
