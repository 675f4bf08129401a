package app.router;

/**
 * How the page name of a web qurl opens its http url: 21 in the app's browser (a new task), 22 in
 * the phone's browser, 0 for a name that is not a web page.
 */
public class UrlTypeUtil {
    public static final int TYPE_IN_APP = 21;
    public static final int TYPE_BROWSER = 22;

    public static int resolveType(String pageName) {
        if (pageName == null) {
            return 0;
        }
        switch (pageName) {
            case "webpage":
                return TYPE_IN_APP;
            case "browser":
                return TYPE_BROWSER;
            default:
                return 0;
        }
    }
}
