/*
 * Shows a category page's recommended entries as one block across the full grid width. Each time
 * it is bound it rebuilds one entry view per recommendation inside a vertical container, and each
 * entry routes its own link and reports its own click under pageName.
 */
package categoryitem;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qq.reader.bookstore.R;
import com.qq.reader.common.monitor.v1.ClickStatEvent;
import com.qq.reader.common.utils.ImageLoader2;
import com.qq.reader.module.bookstore.bean.BaseRecmdResponseBean;
import com.qq.reader.widget.recyclerview.base.BaseViewHolder;

import app.ad.route.UrlRouter;
import app.bookstore.base.BaseDataItem;

/**
 * The "recmd" block of a category page, across the whole grid: the page's recommended entries
 * (image and title); a click opens the entry's link. Clicks are reported under the page's name.
 */
public class FullSpanItem extends BaseDataItem<BaseRecmdResponseBean> {

    /**
     * Used as the event name of every click report from this block.
     */
    public final String pageName;

    public FullSpanItem(String pageName) {
        this.pageName = pageName;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.category_recmd_item;
    }

    @Override
    public boolean isFullSpan() {
        // Makes the item take a whole row of the grid instead of one cell.
        return true;
    }

    @Override
    public boolean shouldShow() throws Exception {
        BaseViewHolder holder = holderRef.get();
        // Hidden when there is no holder, no data, or an empty recommendation list.
        if (holder == null || data == null || data.getRecmd() == null || data.getRecmd().isEmpty()) {
            return false;
        }
        LinearLayout container = holder.getView(R.id.category_recmd_list);
        // Clearing first matters because the same holder can be bound again; without it the
        // entries would pile up on each rebind.
        container.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(container.getContext());
        for (final BaseRecmdResponseBean.Recmd recmd : data.getRecmd()) {
            // Inflated with attachToRoot false so that addView below is the only step that adds
            // it.
            View entry = inflater.inflate(R.layout.category_recmd_entry, container, false);
            ((TextView) entry.findViewById(R.id.category_name)).setText(recmd.title);
            ImageLoader2.loadImage((ImageView) entry.findViewById(R.id.category_cover), recmd.image);
            entry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The activity is checked at click time, so a click after the page has gone,
                    // or on a link the router cannot handle, opens nothing.
                    if (getActivity() != null && UrlRouter.canRoute(recmd.qurl)) {
                        UrlRouter.route(getActivity(), recmd.qurl);
                    }
                    // Reported even when nothing opened, with the entry's id as the data id.
                    new ClickStatEvent.Builder(pageName).setDataType("recmd").setDataId(String.valueOf(recmd.id)).build().report();
                }
            });
            container.addView(entry);
        }
        return true;
    }
}
