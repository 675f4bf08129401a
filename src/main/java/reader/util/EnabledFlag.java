/*
 * Holds one process-wide mutable flag, false until some code sets it.
 */
package reader.util;

public class EnabledFlag {

    public static boolean enabled;
}
