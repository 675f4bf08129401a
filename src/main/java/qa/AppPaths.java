package qa;

/**
 * Prefix of the per-user setting keys. Empty until a user-specific prefix is set, so keys then
 * fall in the shared space.
 */
public class AppPaths {
    public static String userKeyPrefix = "";
}
