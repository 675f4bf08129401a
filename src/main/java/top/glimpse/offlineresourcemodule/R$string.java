/*
 * Holds the integer resource id for the app_name string.
 */
package top.glimpse.offlineresourcemodule;

public final class R$string {
    public static final int app_name = 2131886237;
}
