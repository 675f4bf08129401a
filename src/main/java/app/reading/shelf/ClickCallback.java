/*
 * Declares one no-argument click hook for shelf code.
 */
package app.reading.shelf;

public interface ClickCallback {
    void onClick();
}
