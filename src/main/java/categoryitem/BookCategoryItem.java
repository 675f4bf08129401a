package categoryitem;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.qq.reader.bookstore.R;
import com.qq.reader.common.monitor.v1.ClickStatEvent;
import com.qq.reader.common.utils.CommonUtility;
import com.qq.reader.common.utils.ImageLoader2;
import com.qq.reader.module.bookstore.bean.BookCategory;
import com.qq.reader.widget.recyclerview.base.BaseViewHolder;

import app.ad.route.ReaderJumpUtil;
import app.ad.route.UrlRouter;
import app.bookstore.base.BaseDataItem;

/**
 * One book category of a category page's grid (of the boy, girl or publish list named by type):
 * its name, how many books it holds and the cover of its book. A click opens its book list: the
 * category's own link, or else its list by action id.
 */
public class BookCategoryItem extends BaseDataItem<BookCategory> {

    public final String type;
    public final boolean isFromFreeBookStore;

    public BookCategoryItem(String type, boolean isFromFreeBookStore, int index) {
        this.type = type;
        this.isFromFreeBookStore = isFromFreeBookStore;
        setIndex(index);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.category_grid_item;
    }

    @Override
    public boolean shouldShow() throws Exception {
        BaseViewHolder holder = holderRef.get();
        if (holder == null || data == null) {
            return false;
        }
        ((TextView) holder.getView(R.id.category_name)).setText(data.getCategoryName());
        ((TextView) holder.getView(R.id.category_count)).setText("共" + data.getBookCount() + "册");
        ImageLoader2.loadImage((ImageView) holder.getView(R.id.category_cover), CommonUtility.getCoverUrl(data.getBid()));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openCategory(getActivity(), data.getQurl(), String.valueOf(data.getActionId()), data.getCategoryName(), null);
                new ClickStatEvent.Builder(isFromFreeBookStore ? "free_" + type : type).setDataType("categoryId")
                        .setDataId(String.valueOf(data.getActionId())).setPos(getIndex()).build().report();
            }
        });
        return true;
    }

    /** The category's link when the router knows it; otherwise the category's list by its id. */
    static void openCategory(Activity activity, String qurl, String actionId, String title, String action) {
        if (activity == null) {
            return;
        }
        if (UrlRouter.canRoute(qurl)) {
            UrlRouter.route(activity, qurl);
        } else {
            ReaderJumpUtil.openCategory(activity, action, action == null ? null : ",-1,-1,-1,-1,-1", actionId, title, null);
        }
    }
}
