/*
 * Static helper that adapters call with a view and its loading flag.
 */
package app.bookdetail;

public final class ReadOnlineUtils {

    public static void setViewLoading(OnlineReadView view, boolean loading) {
    }

}
