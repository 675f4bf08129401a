/*
 * Holds one process-wide static boolean, enabled, which is false until assigned.
 */
package readonline;

public class AutoPayConfig {
    public static boolean enabled;
}
