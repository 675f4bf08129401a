/*
 * Binds an audio category into the shared category grid layout: the item fills its views in
 * shouldShow and wires a click that opens the category and reports the click with the item's
 * position.
 */
package categoryitem;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.qq.reader.bookstore.R;
import com.qq.reader.common.monitor.v1.ClickStatEvent;
import com.qq.reader.common.utils.CommonUtility;
import com.qq.reader.common.utils.ImageLoader2;
import com.qq.reader.module.bookstore.bean.AudioCategory;
import com.qq.reader.widget.recyclerview.base.BaseViewHolder;

import app.bookstore.base.BaseDataItem;

/**
 * One audio category of a category page's grid: its name, how many audiobooks it holds and the
 * cover of one of them. A click opens its audiobook list ("audioCat").
 */
public class AudioCategoryItem extends BaseDataItem<AudioCategory> {

    public AudioCategoryItem(int index) {
        setIndex(index);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.category_grid_item;
    }

    @Override
    public boolean shouldShow() throws Exception {
        // The holder may already be gone; returning false then, or when no data is set, keeps the
        // item from showing.
        BaseViewHolder holder = holderRef.get();
        if (holder == null || data == null) {
            return false;
        }
        ((TextView) holder.getView(R.id.category_name)).setText(data.getCategoryName());
        ((TextView) holder.getView(R.id.category_count)).setText("共" + data.getBookCount() + "部");
        // The cover URL is built from the category's book id and the argument 4.
        ImageLoader2.loadImage((ImageView) holder.getView(R.id.category_cover), CommonUtility.getAudioCoverUrl(data.getBid(), 4));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Routes the category's qurl when the router accepts it; otherwise opens the list
                // by action id, and "audioCat" makes it pass the extra ",-1,-1,-1,-1,-1" argument.
                BookCategoryItem.openCategory(getActivity(), data.getQurl(), String.valueOf(data.getActionId()),
                        data.getCategoryName(), "audioCat");
                // The click is reported whether or not a page opened.
                new ClickStatEvent.Builder("audioCategoryList").setDataType("categoryId")
                        .setDataId(String.valueOf(data.getActionId())).setPos(getIndex()).build().report();
            }
        });
        return true;
    }
}
