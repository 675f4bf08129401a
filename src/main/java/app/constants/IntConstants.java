/*
 * Holds two compile-time int constants that javac inlines into each caller, so changing a value
 * requires recompiling those callers.
 */
package app.constants;

public class IntConstants {

    public static final int first = 1;
    public static final int second = 2;

}
