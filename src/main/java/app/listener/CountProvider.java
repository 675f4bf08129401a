/*
 * Declares one callback that reports a count to whoever asks.
 */
package app.listener;

public interface CountProvider {
    int getCount();
}
