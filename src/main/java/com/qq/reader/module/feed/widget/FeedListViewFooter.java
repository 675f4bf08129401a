/*
 * Footer for a list that inflates feed_list_footer and shows different parts of it depending on an
 * integer state. initView fills the inherited contentView, progressBar and hintView fields plus
 * loadingView, and setState then toggles those views, so setState relies on initView having run
 * first. The last state passed in is kept in the inherited state field.
 */
package com.qq.reader.module.feed.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.qq.reader.bookstore.R;
import com.qq.reader.view.pullupdownlist.XListViewFooter;

public class FeedListViewFooter extends XListViewFooter {

    /**
     * Visible only for state 5; every other state hides it.
     */
    public View loadingView;
    
    public FeedListViewFooter(Context context) {
        super(context);
    }

    /**
     * 加载更多布局。
     */
    @Override
    public void initView(Context context) {

        this.context = context;
        // Inflated with a null parent and then added to this footer as its only child here.
        View resource = LayoutInflater.from(context).inflate(
                R.layout.feed_list_footer, null);

        contentView = resource.findViewById(R.id.feed_footer_content);
        progressBar = resource.findViewById(R.id.feed_footer_progressbar);
        hintView = (TextView) resource
                .findViewById(R.id.feed_footer_hint);
        
        loadingView = resource.findViewById(R.id.feed_footer_loading);

        this.addView(resource);
    }
    
    /**
     * 设置状态。
     * 
     * @param state 状态。
     */
    @Override
    public void setState(int state) {
        // Values other than 3, 4 and 5, including 0, fall to the default branch.
        switch (state) {
            case 5:
                contentView.setVisibility(View.GONE);
                loadingView.setVisibility(View.VISIBLE);
                break;
            case 3:
                loadingView.setVisibility(View.GONE);
                // State 3 hides both loadingView and contentView, leaving the footer with nothing
                // visible.
                contentView.setVisibility(View.GONE);
                break;
            case 4:
                loadingView.setVisibility(View.GONE);
                contentView.setVisibility(View.VISIBLE);
                // Only state 4 hides the progress bar; the default branch shows it again.
                progressBar.setVisibility(View.GONE);
                hintView
                        .setText(R.string.footer_data_empty);
                hintView.setVisibility(View.VISIBLE);
                break;
            default:
                loadingView.setVisibility(View.GONE);
                contentView.setVisibility(View.VISIBLE);
                hintView.setVisibility(View.VISIBLE);
                hintView
                        .setText(R.string.footer_load_more);
                progressBar.setVisibility(View.VISIBLE);
                break;
        }
        // Stored after the views change, so the field matches what the footer shows.
        this.state = state;
    }

}
