/*
 * Callback contract whose single method receives an int.
 */
package app.login;

public interface IntTask {
    void doTask(int i);
}
