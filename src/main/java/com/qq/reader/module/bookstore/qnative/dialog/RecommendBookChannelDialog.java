package com.qq.reader.module.bookstore.qnative.dialog;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.coui.appcompat.panel.COUIBottomSheetDialog;
import com.qq.reader.activity.ReaderBaseActivity;
import com.qq.reader.bookstore.R;
import com.qq.reader.common.monitor.v1.ClickStatEvent;
import com.qq.reader.common.monitor.v1.StatEvent;
import com.qq.reader.entity.bookstore.dataprovider.bean.DataItemBean;
import com.qq.reader.entity.bookstore.dataprovider.bean.DataItemElement;

/**
 * The recommend-book popup as a bottom sheet: its books show their tags, author and intro, and
 * their exposure and clicks are reported under the popup's module with the popup's form
 * (1 fragment, 2 list, 3 single).
 */
public class RecommendBookChannelDialog extends COUIBottomSheetDialog {

    public RecommendBookChannelDialog(@NonNull ReaderBaseActivity context) {
        super(context, R.style.b);
    }

    /** The book's comma-separated tags, one a view; a view without a tag is hidden. */
    public void bindTags(DataItemElement element, TextView tag1, TextView tag2, TextView tag3) {
        String[] tags = TextUtils.isEmpty(element.getTags()) ? new String[0] : element.getTags().split(",");
        TextView[] views = {tag1, tag2, tag3};
        for (int i = 0; i < views.length; i++) {
            if (views[i] == null) {
                continue;
            }
            if (i < tags.length && !TextUtils.isEmpty(tags[i])) {
                views[i].setText(tags[i]);
                views[i].setVisibility(View.VISIBLE);
            } else {
                views[i].setVisibility(View.GONE);
            }
        }
    }

    /** Author, category, intro and word count, each into its view when the caller has one. */
    public void bindBookInfo(DataItemElement element, TextView author, TextView category, TextView intro, TextView wordCount) {
        setText(author, element.getAuthor());
        setText(category, element.getCategoryName());
        setText(intro, element.getIntro());
        setText(wordCount, element.getWordCount());
    }

    private static void setText(TextView view, String text) {
        if (view != null) {
            view.setText(text == null ? "" : text);
        }
    }

    public void onItemShown(DataItemBean bean, DataItemElement element, int channelType) {
        new StatEvent.StatEventBuilder("BookHome").setModuleId("BooksRecommend").setViewType("book")
                .setItemId(String.valueOf(bean.getNodeId())).setDataId(String.valueOf(element.getId()))
                .setExtraInfo(String.valueOf(channelType)).build().report();
    }

    public void onItemClicked(DataItemBean bean, DataItemElement element, int channelType) {
        new ClickStatEvent.Builder("BookHome").setModuleId("BooksRecommend").setViewType("book")
                .setItemId(String.valueOf(bean.getNodeId())).setDataId(String.valueOf(element.getId()))
                .setExtraInfo(String.valueOf(channelType)).build().report();
    }
}
