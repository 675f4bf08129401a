/*
 * Shows four or five icon-and-title entries in the slots lantern_1 to lantern_5. Tapping an entry
 * opens its URL with element parameters and reports a click. exposeItem reports each displayed
 * element with the same 0-based positions used for clicks.
 */
package app.audiobook;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.ad.route.UrlRouter;
import app.bookstore.base.BaseDataItem;
import stat.AudioStatReporter;

import com.qq.reader.audiobook.R;
import com.qq.reader.audiobook.home.bean.DataItemBean;
import com.qq.reader.audiobook.home.bean.DataItemElement;
import com.qq.reader.audiobook.player.JumpParamsBuilder;
import com.qq.reader.common.utils.CommonUtility;
import com.qq.reader.common.utils.ImageLoader2;
import com.qq.reader.widget.recyclerview.base.BaseViewHolder;

import java.util.List;

/**
 * 灯笼多图
 */
public class LanternGridItem extends BaseDataItem<DataItemBean> {
    @Override
    public int getLayoutRes() {
        return R.layout.item_lantern_grid;
    }


    /**
     * The J_007 click is reported with the element's bid even when the URL is invalid or there is
     * no activity.
     */
    private void onElementClick(DataItemElement element, Activity activity, int position, View view) {
        if (UrlRouter.isValidUrl(element.getQurl())
                && activity != null) {

            UrlRouter.openUrlWithParams(activity, element.getQurl(), JumpParamsBuilder.buildElementParams(element));
        }
        AudioStatReporter.reportItemClick("J_007", this, "tab", element.getBid(), position);
    }


    @Override
    public boolean shouldShow() throws Exception {
        if (this.holderRef == null || this.data == null) {
            return false;
        }

        BaseViewHolder viewHolder = holderRef.get();

        final List<DataItemElement> elementList = data.getElementList();
        // With fewer than four elements the whole grid is not shown.
        if (elementList == null || elementList.size() < 4) {
            return false;
        }
        final Activity activity = getActivity();

        // Exactly four elements hides the fifth slot and binds four. Five or more shows five and
        // ignores the rest, so seven elements bind only the first five.
        int displayCount = 5;
        if (elementList.size() < 5) {
            displayCount = elementList.size();
            viewHolder.getView(R.id.lantern_5).setVisibility(View.GONE);
        } else {
            viewHolder.getView(R.id.lantern_5).setVisibility(View.VISIBLE);
        }


        for (int i = 0; i < displayCount; i++) {
            final DataItemElement element = elementList.get(i);
            // the slot views are resolved by their id names lantern_1..lantern_5
            String tag = "lantern_" + (i + 1);
            int id = CommonUtility.getResIdByName(tag, R.id.class);
            View layout = viewHolder.getView(id);
            TextView txtTitle = viewHolder.getView(R.id.tv_lantern_title, id);
            txtTitle.setText(element.getTitle());

            ImageView imgIcon = viewHolder.getView(R.id.iv_lantern_icon, id);
            // The icon is loaded without an empty-URL check, unlike the covers in the other items.
            ImageLoader2.loadImage(imgIcon,element.getIcon());
            final int position = i;
            layout.setOnClickListener((View.OnClickListener) view -> this.onElementClick(element, activity, position, view));
        }


        return true;
    }


    @Override
    public void exposeItem() {
        super.exposeItem();
        // Exposure does not enforce the four-element minimum, so a list of three still reports
        // three exposures.
        if (data == null) {
            return;
        }

        List<DataItemElement> elementList = data.getElementList();
        if (elementList == null) {
            return;
        }

        // Exposure is reported for the displayed elements only, at most the first five, with
        // positions numbered from 0 like clicks.
        for (int i = 0; i < Math.min(elementList.size(), 5); i++) {
            DataItemElement element = elementList.get(i);
            AudioStatReporter.reportItemExposure("J_006", this, "tab", element.getBid(), i);
        }
    }
}
