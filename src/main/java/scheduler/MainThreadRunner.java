/*
 * Holds one static post method that takes a Runnable and has an empty body.
 */
package scheduler;

public class MainThreadRunner {
    public static void post(Runnable runnable) {}
}
