/*
 * A base popup task whose execute does nothing and whose id is 0.
 */
package popup;

public class PopupTask {
    public void execute() {}
    public int getTaskId() { return 0; }
}
