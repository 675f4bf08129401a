package header;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.qq.reader.core.config.AppConstant;

/**
 * The top of the discovery list: the ad banner, then the entries of the activity area. With an
 * ad the list runs under the title bar, so the header keeps the status bar's height free above it.
 */
public class DiscoveryHeaderView {
    private final LinearLayout root;
    private final LinearLayout advContainer;
    private final LinearLayout activityContainer;

    public DiscoveryHeaderView(Activity activity) {
        root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setLayoutParams(new android.widget.AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        advContainer = new LinearLayout(activity);
        activityContainer = new LinearLayout(activity);
        root.addView(advContainer, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        root.addView(activityContainer, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public View getView() {
        return root;
    }

    public void setAdvView(View advView) {
        advContainer.removeAllViews();
        if (advView != null) {
            advContainer.addView(advView);
        }
    }

    public void setActivityView(View activityView) {
        activityContainer.removeAllViews();
        if (activityView != null) {
            activityContainer.addView(activityView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    public void setHasAdv(boolean hasAdv) {
        root.setPadding(0, hasAdv ? AppConstant.statusBarHeight : 0, 0, 0);
    }
}
