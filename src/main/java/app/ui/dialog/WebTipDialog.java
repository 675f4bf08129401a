/*
 * Shows a web tip page in a dialog with a loading view, letting the back key step through web
 * history before the dialog handles it. reloadUrl stores the new URL, shows the loading view,
 * hides and clears the WebView, resets the manager's base URL, then posts the load so it runs
 * after the current UI pass. A title tap cancels the dialog.
 */
package app.ui.dialog;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.qq.reader.appcommon.R;
import com.qq.reader.view.TouchKeyListener;
import com.qq.reader.web.webview.WebView;

public class WebTipDialog extends AdBaseDialog implements TouchKeyListener {

    public String url;

    public View progressView;

    public TextView titleView;

    /**
     * Only read and written through its accessors here; nothing in these methods acts on it.
     */
    public boolean keepShowing = false;

    public String pageTitle = null;

    /**
     * The type argument is unused; the stored url is read later by loadPendingUrl, so it must be
     * set before the post.
     */
    public void reloadUrl(String url, int type){
        this.url = url;
        progressView.setVisibility(View.VISIBLE);
        webView.clearView();
        webView.setVisibility(View.GONE);
        webViewManager.resetBaseUrl();
        webView.post(this::loadPendingUrl);
        super.refresh();
    }
    public WebTipDialog(Activity context, String url, String title) {
        this.url = url;
        // Layout, listeners and setupDialog run only when the base class has not already created
        // rootView.
        if (rootView == null) {
            createDialog(context, null, R.layout.d, 0, false);
            rootView.setTouchKeyListener(this);
            rootView.setCanceledOnTouchOutside(false);

            titleView = rootView.findViewById(R.id.B);
            titleView.setOnClickListener(this::onCloseClicked);

            webView = (WebView) rootView.findViewById(R.id.D);
            progressView = rootView.findViewById(R.id.C);
            setupDialog(context);
        }
    }

    @Override
    public void onTouchEvent(MotionEvent ev) {
    }

    @Override
    public boolean onKeyEvent(int keyCode, KeyEvent event) {
        // Back is consumed only while the page has history to go back to; otherwise false lets the
        // dialog handle it. Menu is always consumed so it does nothing.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (webViewManager.canGoBack()) {
                    webViewManager.goBack();
                    return true;
                }
                break;
            case KeyEvent.KEYCODE_MENU:
                return true;
        }
        return false;
    }


    private void onCloseClicked(View view) {
        rootView.cancel();
    }

    private void loadPendingUrl(){
        webView.loadUrl(url);
    }

    public boolean isKeepShowing() {
        return keepShowing;
    }

    public void setKeepShowing(boolean keepShowing) {
        this.keepShowing = keepShowing;
    }
}
