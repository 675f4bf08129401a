/*
 * Shows the module title as a single tappable text entry that opens the module's qurl. Clicks and
 * exposures are both reported with key "jump" and an empty value.
 */
package app.audiobook;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import app.ad.route.UrlRouter;
import app.bookstore.base.BaseDataItem;
import stat.AudioStatReporter;

import com.qq.reader.audiobook.R;
import com.qq.reader.audiobook.home.bean.DataItemBean;
import com.qq.reader.widget.recyclerview.base.BaseViewHolder;

public class SingleEntryItem extends BaseDataItem<DataItemBean> {
    @Override
    public int getLayoutRes() {
        return R.layout.item_single_entry;
    }


    private void onEntryClick( Activity activity,View view) {
        String url = data.getQurl();
        if (UrlRouter.isValidUrl(url) && activity != null) {
            UrlRouter.openUrl(activity, url);
        }
        // The J_024 click is reported even when the URL is invalid or the activity is null.
        AudioStatReporter.reportClick("J_024", this, "jump", "");
    }

    @Override
    public boolean shouldShow() throws Exception {
        // Without a bound holder or data nothing is shown, and shouldShow returns false.
        if (holderRef == null || data == null) {
            return false;
        }
        final Activity activity = getActivity();
        BaseViewHolder viewHolder = holderRef.get();
        TextView textView = viewHolder.getView(R.id.tv_entry);
        textView.setText(data.getTitle());
        textView.setOnClickListener((View.OnClickListener) clicked -> this.onEntryClick(activity, clicked));
        return true;
    }

    @Override
    public void exposeItem() {
        // Base exposure handling runs first. The J_023 report is skipped only when data is null.
        super.exposeItem();
        if (data == null) {
            return;
        }

        AudioStatReporter.reportExposure("J_023", this, "jump", "");
    }
}
