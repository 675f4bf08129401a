package web.dialog;

import app.ui.dialog.StringCallback;

/**
 * What a web page's handlers ask of the page's holder: load it again, show its title, and go
 * back to the page shown before an error page. The title arrives as the holder's string result.
 */
public interface PageReloader extends StringCallback {
    void reload();

    void setTitle(String title);

    void restoreLastUrl();

    @Override
    default void onResult(String result) {
        setTitle(result);
    }
}
