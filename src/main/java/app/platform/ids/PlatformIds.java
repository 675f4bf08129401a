/*
 * Hands out three fixed identifier strings, typed as Object.
 */
package app.platform.ids;

public class PlatformIds {
    public static Object getPlatformPackage() {
        return "com.heytap.appplatform";
    }

    public static Object getEponaBinderName() {
        return "com.heytap.epona.binder";
    }

    public static Object getEponaExtBinderName() {
        return "com.heytap.epona.ext_binder";
    }
}
