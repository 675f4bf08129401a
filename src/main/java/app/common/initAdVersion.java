package app.common;

/**
 * Whether the two ad versions are switched on, copied from EnvironmentFlags.enabled once when
 * that class loads.
 */
public class initAdVersion {
    public static boolean primaryEnabled;
    public static boolean secondaryEnabled;
}
