/*
 * Declares one method, switchEvn, which takes a single string.
 */
package vh;

public interface EnvironmentSwitcher {
    void switchEvn(String str);
}
