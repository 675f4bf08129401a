/*
 * Shows one tab of the limited-free page as a vertical list. onCreateView builds a RecyclerView in
 * code, attaches a BookAdapter and fills it once from getElements. getElements flattens the book
 * groups of the column found in the fragment's hash arguments. Each row binds a cover, title,
 * author and intro, and a tap opens the book's detail page.
 */
package com.qq.reader.module.bookstore.qnative.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.qq.reader.bookstore.R;
import com.qq.reader.common.utils.ImageLoader2;
import com.qq.reader.entity.bookstore.dataprovider.bean.DataItemColumnInfosBean;
import com.qq.reader.entity.bookstore.dataprovider.bean.DataItemElement;
import com.qq.reader.fragment.BaseFragment;
import com.qq.reader.widget.recyclerview.base.BaseQuickAdapter;
import com.qq.reader.widget.recyclerview.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.ad.route.ReaderJumpUtil;

/**
 * One tab of the limited-free page: the books of its column ("data", a DataItemColumnInfosBean)
 * with cover, title, author and intro; a row opens the book's page.
 */
public class NativeFragmentForLimitFreeChannel extends BaseFragment {
    /**
     * Created anew in each onCreateView and null before the first one.
     */
    public RecyclerView recyclerView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // No layout is inflated: the RecyclerView is the whole view, and container is not used.
        recyclerView = new RecyclerView(inflater.getContext());
        recyclerView.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        BookAdapter adapter = new BookAdapter();
        adapter.bindToRecyclerView(recyclerView);
        // The data is read only at view creation, so later changes to the arguments show only when
        // the view is recreated.
        adapter.setNewData(getElements());
        return recyclerView;
    }

    /** The books of every book group of the tab's column, in order. */
    public final List<DataItemElement> getElements() {
        List<DataItemElement> elements = new ArrayList<>();
        HashMap<String, Object> args = getHashArguments();
        // Missing arguments, a missing "data" key or a value of another type all yield an empty
        // list.
        Object data = args == null ? null : args.get("data");
        if (data instanceof DataItemColumnInfosBean && ((DataItemColumnInfosBean) data).getBookInfos() != null) {
            for (DataItemColumnInfosBean.ColumnBookInfoBean info : ((DataItemColumnInfosBean) data).getBookInfos()) {
                // Null groups and groups without elements are skipped; groups of 2 books, null and
                // 3 books give 5 rows in group order.
                if (info != null && info.getElements() != null) {
                    // Elements are added as they are, so a book listed in two groups appears
                    // twice.
                    elements.addAll(info.getElements());
                }
            }
        }
        return elements;
    }

    public class BookAdapter extends BaseQuickAdapter<DataItemElement, BaseViewHolder> {

        public BookAdapter() {
            // Rows use the same layout A0 that the single-book dialog inflates, so the view ids
            // below belong to that layout.
            super(R.layout.A0);
        }

        @Override
        public void convert(BaseViewHolder holder, int position) {
            final DataItemElement element = getItem(position);
            // For a null item the row is left as it was last bound.
            if (element == null) {
                return;
            }
            // Same cover rule as the dialog: the first image URL, or "" when there is none.
            String cover = element.getImg() != null && element.getImg().length > 0 ? element.getImg()[0] : "";
            ImageLoader2.loadImage((ImageView) holder.getView(R.id.ea), cover);
            ((TextView) holder.getView(R.id.Uh)).setText(element.getTitle());
            ((TextView) holder.getView(R.id.Th)).setText(element.getAuthor());
            ((TextView) holder.getView(R.id.aj)).setText(element.getIntro());
            // The layout's button is hidden, and the whole row takes the tap instead.
            holder.getView(R.id.y2).setVisibility(View.GONE);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The activity is checked at tap time, since the fragment may be detached by
                    // then; the detail page gets no extra bundle.
                    if (getActivity() != null) {
                        ReaderJumpUtil.openBookDetail(getActivity(), String.valueOf(element.getId()), false, null);
                    }
                }
            });
        }
    }
}
