package account;

/**
 * Prefix of the per-account setting keys. Empty until an account-specific prefix is set, so keys
 * then fall in the shared space.
 */
public class KeyPrefix {
    public static String keyPrefix = "";
}
