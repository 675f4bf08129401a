package config;

/**
 * The root of the short-video API (ends with "/"), set by BookAppConfig from the app's API root.
 */
public class AccountInfo {
    public static String baseUrl;
}
