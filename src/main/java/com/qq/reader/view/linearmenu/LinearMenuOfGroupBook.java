/*
 * Menu for a shelf group, with a header above the rows that shows the group name, its child count
 * and up to four cover thumbnails. The constructor adds the header before initListView sets the
 * adapter, then uses the list as content; on large screens it swaps the tinted panel for a
 * drawable over a transparent list. bindMark fills the header from a ShelfMark, and
 * setOnCoverClickListener routes taps on the header and its cover area to one listener.
 */
package com.qq.reader.view.linearmenu;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.qq.reader.bookshelf.export.R;
import com.qq.reader.common.mark.Mark;
import com.qq.reader.common.utils.CommonUtility;
import com.qq.reader.common.utils.ImageLoader2;
import com.qq.reader.common.utils.ScreenModeUtils;
import com.qq.reader.model.ShelfMark;

import java.util.List;

public class LinearMenuOfGroupBook extends LinearBaseMenu {
    public View headerView;
    public View headerCover;
    public ImageView coverImage;

    public LinearMenuOfGroupBook(Activity context) {
        super(context);

        // getLayoutResId runs during construction, so an override runs before subclass fields are
        // set and must not depend on them.
        headerView = LayoutInflater.from(this.context).inflate(getLayoutResId(), null);
        headerCover = headerView.findViewById(R.id.u);
        listView.addHeaderView(headerView);
        initListView();


        coverImage = headerView.findViewById(R.id.b);

        setContentView(listView);


        int backColor = context.getResources().getColor(R.color.d);
        setPanelBackgroundTintColor(backColor);
        if (ScreenModeUtils.isLargeScreen(context)) {
            setPanelBackground(ResourcesCompat.getDrawable(context.getResources(), R.drawable.a, context.getTheme()));
            // A transparent list lets the panel drawable set just above show through.
            listView.setBackgroundColor(0);
        }
        setPanelDragViewDrawableTintColor(context.getResources().getColor(R.color.e));
    }

    public void bindMark(ShelfMark mark) {
        // A null mark leaves the header as inflated.
        if (mark == null) {
            return;
        }
        TextView name = headerView.findViewById(R.id.e);
        TextView coverNum = headerView.findViewById(R.id.f);
        name.setText(mark.groupName);
        List<Mark> children = mark.groupChild;
        if (children != null) {
            // The count text updates only when the group has a child list; otherwise the earlier
            // text stays.
            coverNum.setText(CommonUtility.formatString(R.string.m, children.size()));
        }
        children = mark.groupChild;

        headerView.findViewById(R.id.iv_cover_book1);
        // Slots are filled in order from the first four children: for a group of 2, covers 1 and 2
        // show while covers 3 and 4 are hidden, and children past the fourth are never shown.
        for (int i = 0; i < 4; i++) {
            // cover views are looked up by their resource name
            final int resId = CommonUtility.getIdByName("iv_cover_book" + (i + 1), R.id.class);
            ImageView cover = headerView.findViewById(resId);
            // If the layout lacks a slot id, that slot is skipped.
            if (cover != null) {
                if (children != null && i < children.size()) {
                    Mark m = children.get(i);
                    // Type 1 entries use a fixed drawable instead of a loaded image; type 4
                    // entries with book ids above 100000000 get a URL built from the id, and the
                    // rest use their stored image path.
                    if (m.getType() == 1) {
                        cover.setImageResource(R.drawable.d);
                    } else {
                        String coverUrl;
                        if (m.getType() == 4 && m.getBookId() > 100000000L) {
                            coverUrl = CommonUtility.getCoverUrl(m.getBookId(), 7);
                        } else {
                            coverUrl = m.getImagePath();
                        }
                        ImageLoader2.loadImage(getContext(), coverUrl, cover);
                    }
                    cover.setVisibility(View.VISIBLE);
                } else {
                    cover.setVisibility(View.GONE);
                }
            }


        }
    }

    public void setOnCoverClickListener(View.OnClickListener listener) {
        headerView.setOnClickListener(listener);
        headerCover.setOnClickListener(listener);
    }

    public int getLayoutResId() {
        return R.layout.p;
    }

    /**
     * Returning false leaves only the first row with a divider in getView.
     */
    @Override
    public boolean shouldDismissOnClick() {
        return false;
    }


}
