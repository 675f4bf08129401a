/*
 * A callback with a single onTurnPage method that takes no arguments and returns nothing.
 */
package pageturn;

public interface TurnPageCallback {
    void onTurnPage();
}
