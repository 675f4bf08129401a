package pageview;

import android.content.Context;
import android.view.ViewGroup;

public class PageViewManager {
    public Context context;
    public String detailJson;
    public int itemCount;
    public PageViewManager(Context context) {
        this.context = context;
    }
    public void attach(ViewGroup viewGroup) {}
    public void bindData() {}
    public String getDetailJson() {
        return detailJson;
    }
    public int getItemCount() {
        return itemCount;
    }
    public void refresh() {}
    public void release() {}
}
