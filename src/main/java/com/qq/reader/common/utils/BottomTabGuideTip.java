package com.qq.reader.common.utils;

import android.app.Activity;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.qq.reader.utils.AndroidUiUtils;

import org.json.JSONObject;

/**
 * A guide bubble over the main page's bottom tab bar (e.g. "your last book is here" after the
 * continue-reading guide). One tip at a time lives in {@link #holder}; none until a page sets one.
 */
public class BottomTabGuideTip {

    /** The current tip, shared by the main page and the tab manager. */
    public static final Holder holder = new Holder();

    public static final class Holder {
        private BottomTabGuideTip tip;

        public BottomTabGuideTip getTip() {
            return tip;
        }

        public void setTip(BottomTabGuideTip tip) {
            this.tip = tip;
        }
    }

    /** The guide text from the tab config ("bottomTabGuide"), or empty when the config has none. */
    private String guideText = "";
    private PopupWindow popup;

    /** The tab config arrived: keeps its guide text for the next bubble. */
    public void onConfigReceived(JSONObject data) {
        if (data != null) {
            guideText = data.optString("bottomTabGuide", "");
        }
    }

    /** Any tab change closes the bubble. */
    public void onTabSelected(String tabId) {
        dismiss();
    }

    /**
     * A callback for the continue-reading guide: once that guide has been shown, the bubble
     * appears above the tab bar (when there is a guide text); a failed guide shows nothing.
     */
    public AndroidUiUtils.ResultCallback createGuideTipCallback(final View tabBar, final Activity activity) {
        return new AndroidUiUtils.ResultCallback() {
            @Override
            public void onSuccess() {
                show(tabBar, activity);
            }

            @Override
            public void onFailed() {
            }
        };
    }

    private void show(View tabBar, Activity activity) {
        if (tabBar == null || activity == null || activity.isFinishing() || guideText.isEmpty()) {
            return;
        }
        dismiss();
        TextView text = new TextView(activity);
        text.setText(guideText);
        popup = new PopupWindow(text, -2, -2, false);
        popup.setOutsideTouchable(true);
        popup.showAsDropDown(tabBar, 0, -tabBar.getHeight() * 2);
    }

    public void dismiss() {
        if (popup != null && popup.isShowing()) {
            popup.dismiss();
        }
        popup = null;
    }
}
