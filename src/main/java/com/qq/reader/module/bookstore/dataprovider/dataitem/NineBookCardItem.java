/*
 * Shows a card of nine books: element 0 goes through bindItemView, and elements 1 to 8 fill the
 * cl_book1 to cl_book8 groups through bindRankItem. shouldShow requires at least nine elements,
 * rearranges slots 4 and 5 for the screen orientation, binds the header with a statistics key
 * chosen by category, and then binds the books. setData shuffles the elements of single-type data
 * before anything is bound, and exposeItem reports card and per-book exposures with category-based
 * keys.
 */
package com.qq.reader.module.bookstore.dataprovider.dataitem;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.bookstore.BookmarkPopupHelper;
import app.bookstore.BookstoreCardHelper;
import app.bookstore.ItemStatReporter;
import app.channel.ChannelDataItemBuilder;

import com.qq.reader.bookstore.R;
import com.qq.reader.common.utils.CommonUtility;
import com.qq.reader.common.utils.ScreenModeUtils;
import com.qq.reader.entity.bookstore.dataprovider.bean.DataItemBean;
import com.qq.reader.entity.bookstore.dataprovider.bean.DataItemElement;
import com.qq.reader.module.bookstore.utils.BookStoreTracker;
import com.qq.reader.widget.recyclerview.base.BaseViewHolder;

import widget.ViewFinder;

import java.util.List;

public class NineBookCardItem extends BaseBookItem {

    public boolean enableCover = true;

    public NineBookCardItem(boolean enableCover) {
        super(enableCover);
    }

    public NineBookCardItem() {super();}

    /**
     * Nine elements per page, matching the nine slots bound in onElementsLoaded.
     */
    @Override
    public int getPageSize() {
        return 9;
    }

    /**
     * Needs at least nine elements, which shouldShow checks first. The loop index i is both the
     * element index and the cl_book suffix.
     */
    @Override
    public void onElementsLoaded(List<DataItemElement> list, Activity activity,
                                  BaseViewHolder viewHolder) {

        bindItemView(activity, viewHolder, list.get(0));

        View bookCl = viewHolder.getView(R.id.zg);
        for (int i = 1; i < 9; i++) {
            bindRankItem(activity, (ViewGroup) ViewFinder.find(bookCl,
                            CommonUtility.getResIdByName("cl_book" + i, R.id.class)), list.get(i),
                    i);
        }


    }

    /**
     * The shuffle happens when the data is set, so the order stays the same for every later bind
     * of that data.
     */
    @Override
    public void setData(DataItemBean data) {
        super.setData(data);
        if (data != null && BookmarkPopupHelper.isSingleType(data.getBookSort())) {
            BookmarkPopupHelper.shuffleElements(data.getElements());
        }
    }

    /**
     * Only in the top-rank style: replaces the title with a fixed string and shows the icon. On
     * Android Q and later, force-dark is turned off for the icon.
     */
    public final void bindHeaderView(BaseViewHolder viewHolder) {
        if (topRankStyle) {
            View titleView = viewHolder.getView(R.id.Ik);
            if (titleView instanceof TextView) {
                ((TextView) titleView).setText(CommonUtility.getStringById(R.string.b4));
            }
            View icon = viewHolder.getView(R.id.Hk);
            if (icon instanceof ImageView) {
                icon.setVisibility(View.VISIBLE);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    ((ImageView) icon).setForceDarkAllowed(false);
                }
                ((ImageView) icon).setBackgroundResource(R.drawable.s1);
            }
        }
    }

    /**
     * Switches slots 4 and 5 between two arrangements by editing their ConstraintLayout
     * constraints, where -1 clears a constraint. In portrait, book 4 ends at its parent's end and
     * book 5 starts a new row below it at the parent's start with a 20 dp gap. In landscape, book
     * 4 ends where book 5 starts, and book 5 sits beside it at the parent's top with no margin.
     */
    public final void adjustBookLayout() {
        View root = holderRef.get().itemView;
        final ViewGroup bookGroup4 = (ViewGroup) ViewFinder.find(root, CommonUtility.getResIdByName("cl_book4", R.id.class));
        final ViewGroup bookGroup5 = (ViewGroup) ViewFinder.find(root, CommonUtility.getResIdByName("cl_book5", R.id.class));
        boolean portrait = !ScreenModeUtils.isLandscape(root.getContext());
        if (bookGroup4.getLayoutParams() instanceof ConstraintLayout.LayoutParams) {
            ConstraintLayout.LayoutParams params = ((ConstraintLayout.LayoutParams) bookGroup4.getLayoutParams());
            if (portrait) {
                params.endToEnd = ((View)bookGroup4.getParent()).getId();
                params.endToStart = -1;
            } else {
                params.endToEnd = -1;
                params.endToStart = bookGroup5.getId();
            }
        }
        if (bookGroup5.getLayoutParams() instanceof ConstraintLayout.LayoutParams) {
            ConstraintLayout.LayoutParams params = ((ConstraintLayout.LayoutParams) bookGroup5.getLayoutParams());
            if (portrait) {
                params.topToTop = -1;
                params.topToBottom = bookGroup4.getId();
                params.startToStart = ((View)bookGroup5.getParent()).getId();
                params.startToEnd = -1;
                params.topMargin = CommonUtility.dp2px(20);
            } else {
                params.topToTop = ((View)bookGroup5.getParent()).getId();
                params.topToBottom = -1;
                params.startToEnd = bookGroup4.getId();
                params.startToStart = -1;
                params.topMargin = 0;
            }
        }
    }

    /**
     * Returns false without binding when the holder, the data or nine elements are missing, or
     * when there is no activity.
     */
    @Override
    public boolean shouldShow() throws Exception {

        if (holderRef == null || data == null
                || ((DataItemBean) data).getElements() == null || ((DataItemBean) data).getElements().size() < 9) {
            return false;
        }

        final Activity activity = this.getActivity();

        if (activity == null) {
            return false;
        }

        BaseViewHolder viewHolder = holderRef.get();
        String dtStatId;
        List<DataItemElement> list = ((DataItemBean) data).getElements();

        adjustBookLayout();

        View headerView = viewHolder.getView(R.id.I);
        // Category one uses header key J_042, category three uses J_065, and any other category an
        // empty key.
        if (ChannelDataItemBuilder.isCategoryOne(data)) {
            dtStatId = "J_042";
        } else if (ChannelDataItemBuilder.isCategoryThree(data)) {
            dtStatId = "J_065";
        } else {
            dtStatId = "";
        }

        BookstoreCardHelper.bindCardHeader(dtStatId, this, activity, headerView, getPageListener());
        bindHeaderView(viewHolder);

        onElementsLoaded(list, activity, viewHolder);

        BookStoreTracker.attach(viewHolder.itemView, this);

        return true;
    }

    /**
     * Reports the more-entry exposure (J_041 only for category one), the card exposure, and up to
     * nine book exposures with their positions. Keys are J_038 and J_039 for category one, J_062
     * and J_063 for category three, and empty otherwise.
     */
    @Override
    public void exposeItem() {
        super.exposeItem();
        if(data==null){
            return;
        }
        List<DataItemElement> list = ((DataItemBean) data).getElements();
        if(list==null){
            return;
        }
        ItemStatReporter.reportMoreKeyed(ChannelDataItemBuilder.isCategoryOne(data) ?
                "J_041" : "", this);

        String key;
        String subKey;
        if(ChannelDataItemBuilder.isCategoryOne(this.data)){
            key = "J_038";
            subKey = "J_039";
        }else if(ChannelDataItemBuilder.isCategoryThree(this.data)){
            key = "J_062";
            subKey = "J_063";
        }else{
            key = "";
            subKey = "";
        }
        ItemStatReporter.reportExposeKeyed(key,this);
        for(int position=0;position < 9 && position<list.size();position++){
            DataItemElement el = list.get(position);
            ItemStatReporter.sendExpose(subKey,this,
                    "bid", String.valueOf(el.getId()),position, null, null, "column");
        }
    }

    @Override
    public int getLayoutRes() {
        // Channel type three gets its own layout; all others share the default one.
        if (ChannelDataItemBuilder.isChannelTypeThree(getData())) {
            return R.layout.Z0;
        }
        return R.layout.Y0;
    }

    /**
     * Only large screens redo the slot arrangement on a configuration change; other screens keep
     * the layout set in shouldShow.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (holderRef != null && holderRef.get() != null) {
            if (ScreenModeUtils.isLargeScreen()) {
                adjustBookLayout();
            }
        }
    }
}
