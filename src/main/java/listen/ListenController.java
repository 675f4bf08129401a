/*
 * A class whose only method, refreshPanel, takes no arguments and returns nothing.
 */
package listen;

public class ListenController {
    public void refreshPanel() {}
}
