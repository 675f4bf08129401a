/*
 * Holds two public mutable flags, enabled and dirty, both false by default.
 */
package state;

public class ToggleState {
    public boolean enabled;
    public boolean dirty;
}
