/*
 * Fills the single-book form of the recommend popup. initContent inflates and installs the layout,
 * then binds the bean's first element through the parent's bindTags and bindBookInfo helpers. It
 * also wires the button to the book's detail page. Exposure and click are both reported through
 * the parent's stat methods with 3 as the form.
 */
package com.qq.reader.module.bookstore.qnative.dialog;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.qq.reader.activity.ReaderBaseActivity;
import com.qq.reader.bookstore.R;
import com.qq.reader.common.utils.ImageLoader2;
import com.qq.reader.common.utils.ScreenModeUtils;
import com.qq.reader.entity.bookstore.dataprovider.bean.DataItemBean;
import com.qq.reader.entity.bookstore.dataprovider.bean.DataItemElement;
import com.qq.reader.utils.AndroidUiUtils;

import app.ad.route.ReaderJumpUtil;

/**
 * @Action: 书籍频道弹窗单本样式 (the popup's first book, with its cover, tags, author and intro;
 * the button opens its detail page)
 */
public class ReaderBookChannelTypeSingleDialog extends RecommendBookChannelDialog {

    public ReaderBookChannelTypeSingleDialog(@NonNull ReaderBaseActivity context) {
        super(context);
    }

    /** bean must be non-null; with no book, only the title shows. */
    public void initContent(final ReaderBaseActivity activity, final DataItemBean bean, AndroidUiUtils.ResultCallback resultCallback) {
        View view = activity.getLayoutInflater().inflate(R.layout.A0, null);
        setContentView(view);
        ScreenModeUtils.applyWindowMode(activity, getWindow());
        // The draggable container's view z6 is hidden only when both the container and that view
        // exist, so either being absent is tolerated.
        if (getDragableLinearLayout() != null && getDragableLinearLayout().findViewById(R.id.z6) != null) {
            getDragableLinearLayout().findViewById(R.id.z6).setVisibility(View.GONE);
        }
        ((TextView) view.findViewById(R.id.ok)).setText(bean.getTitle());
        // A null or empty element list stops here after the title, so no exposure is reported and
        // the button gets no listener.
        if (bean.getElements() == null || bean.getElements().isEmpty()) {
            return;
        }
        final DataItemElement element = bean.getElements().get(0);
        ImageView cover = view.findViewById(R.id.ea);
        // Only the first image URL is used; a null or empty array gives "", which is passed to the
        // loader as is.
        String coverUrl = element.getImg() != null && element.getImg().length > 0 ? element.getImg()[0] : "";
        ImageLoader2.loadImage(activity, coverUrl, cover);
        ((TextView) view.findViewById(R.id.Uh)).setText(element.getTitle());
        bindTags(element, view.findViewById(R.id.tv_tag1), view.findViewById(R.id.tv_tag2), view.findViewById(R.id.tv_tag3));
        // Only the author and intro views are passed; the null category and word-count views are
        // skipped by the parent's null check.
        bindBookInfo(element, view.findViewById(R.id.Th), null, view.findViewById(R.id.aj), null);
        Button open = view.findViewById(R.id.y2);
        open.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // The detail page receives the source, the element's column id and the bean's node
                // id, all converted to strings.
                bundle.putString("JUMP_FROM", "BookHome");
                bundle.putString("column_id", String.valueOf(element.getColumnId()));
                bundle.putString("column_node_id", String.valueOf(bean.getNodeId()));
                ReaderJumpUtil.openBookDetail(activity, String.valueOf(element.getId()), false, bundle);
                // The click is reported after the jump is started, with 3 as this form's extra
                // info.
                onItemClicked(bean, element, 3);
            }
        });
        // Exposure is reported as soon as the content is bound, not when the dialog becomes
        // visible.
        onItemShown(bean, element, 3);
    }
}
