package reader.config;

import android.view.ViewGroup;

public class ExtraKeys {
    public static boolean debugMode;
    public static boolean debugPurchaseFlag;
    public static String debugPurchaseMonth;
    /** Debug switch of the page ad adders (app.adv.line): their lines go in whatever the ad gates say. */
    public static boolean forceShow;
    /** Width of the first page's bottom ad on large and small screens: the page's width. */
    public static int largeScreenWidth = ViewGroup.LayoutParams.MATCH_PARENT;
    public static int smallScreenWidth = ViewGroup.LayoutParams.MATCH_PARENT;
}
