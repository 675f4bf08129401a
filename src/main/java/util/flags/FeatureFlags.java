/*
 * Feature switch whose isEnabled check returns true on every call.
 */
package util.flags;

public class FeatureFlags {

    public static boolean isEnabled() {
        return true;
    }
}
