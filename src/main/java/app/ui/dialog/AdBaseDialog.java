package app.ui.dialog;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.qq.reader.activity.ReaderBaseActivity;
import com.qq.reader.view.BaseDialog;
import com.qq.reader.web.webview.WebView;

import webview.WebViewManager;

/**
 * A web page in a dialog: the subclass builds the window from its layout
 * ({@link #createDialog}), finds its {@link #webView} there and calls {@link #setupDialog}, which
 * puts the page's {@link WebViewManager} on it. When the page (or the user) closes the dialog,
 * the close listener hears what it said and whether the caller should refresh.
 */
public class AdBaseDialog extends BaseDialog {

    /** Told when the dialog's page closes it: what the page passed, and whether to refresh. */
    public interface OnDialogCloseListener {
        void notifyResult(String type, boolean status);
    }

    public WebView webView;
    public WebViewManager webViewManager;
    public OnDialogCloseListener resultListener;
    private final FooterView footerView = new FooterView();

    /**
     * The dialog window of the layout. Theme mode 1 (the Honor/Huawei look) sits at the bottom at
     * full width; otherwise it is centred.
     */
    public void createDialog(Activity activity, View contentView, int layoutResId, int themeMode, boolean dimBehind) {
        initDialog(activity, contentView, layoutResId, themeMode == 1 ? Gravity.BOTTOM : Gravity.CENTER,
                false, false, dimBehind);
        if (themeMode == 1 && rootView.getWindow() != null) {
            rootView.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }

    /** Puts the page's manager on the dialog's web view; its page events come back here. */
    public void setupDialog(Activity activity) {
        if (webView == null || !(activity instanceof ReaderBaseActivity)) {
            return;
        }
        webViewManager = new WebViewManager((ReaderBaseActivity) activity, webView, null);
        webViewManager.initClients(new WebDialogCallback(this, webViewManager, webView), null, null);
    }

    public void setOnDialogCloseListener(OnDialogCloseListener listener) {
        resultListener = listener;
    }

    /** Shows the dialog with what its page holds now. */
    public void refresh() {
        show();
    }

    public boolean isDialogShowing() {
        return isShowing();
    }

    /** Closes the dialog for good: the page goes with it. */
    @Override
    public void closeDialog() {
        super.closeDialog();
        if (webViewManager != null) {
            webViewManager.destroy();
        }
    }

    /** The page's host came back: the web view runs again. */
    public void handleStart() {
        if (webView != null) {
            webView.onResume();
        }
    }

    /** The page's host went away: the web view pauses. */
    public void handleStop() {
        if (webView != null) {
            webView.onPause();
        }
    }

    /** The dialog's views below the page (buttons, tips). */
    public FooterView getFooterView() {
        return footerView;
    }

    public class FooterView {
        public void hideView(int viewId) {
            View view = findView(viewId);
            if (view != null) {
                view.setVisibility(View.GONE);
            }
        }
    }
}
