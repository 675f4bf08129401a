/*
 * A callback with one method for each of two buttons.
 */
package callback;

public interface TwoButtonCallback {
    void onNegative();
    void onPositive();
}
