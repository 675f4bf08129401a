/*
 * Hosts a web page inside an ad-style dialog, wiring a close control and a title view from the
 * inflated layout before setupDialog runs. A channel check switches the theme and hides the close
 * control. Closing reports an empty result with a false flag through resultListener.
 */
package app.ui.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.qq.reader.appcommon.R;
import com.qq.reader.common.utils.ChannelChecker;
import com.qq.reader.web.webview.WebView;

public class ImageWebDialog extends AdBaseDialog{

    public ImageView closeButton;
    public TextView titleView;
    public Activity activity;
    /**
     * Theme index handed to createDialog; stays 0 unless the channel check sets it to 1.
     */
    public int themeMode = 0;

    public ImageWebDialog(Activity context) {
        activity = context;
        if (ChannelChecker.isHonorOrHuawei()) {
            themeMode = 1;
        }
        // Views are looked up only when the base class has not already built rootView.
        if (rootView == null) {
            createDialog(context, null, R.layout.n, themeMode, true);
            rootView.setCanceledOnTouchOutside(false);

            webView = (WebView) rootView.findViewById(R.id.c);
            closeButton = rootView.findViewById(R.id.A);
            if (ChannelChecker.isHonorOrHuawei()) {
                closeButton.setVisibility(View.GONE);
            }
            closeButton.setOnClickListener(this::onCloseClicked);
            titleView = rootView.findViewById(R.id.E);
        }
        setupDialog(activity);
    }

    @Override
    public void refresh() {
        // Refreshing a finishing or absent activity is skipped so no views are touched on a dying
        // window.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        getFooterView().hideView(R.id.d0);
        super.refresh();
    }

    private void onCloseClicked(View view) {
        resultListener.notifyResult("", false);
    }

    public void loadUrl(String url) {
        webViewManager.loadUrl(url);
    }
}
