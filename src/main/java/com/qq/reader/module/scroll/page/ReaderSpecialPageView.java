/*
 * Base for special pages: it holds an inflated container that subclasses fill, and buildContent
 * attaches that container so it fills the page.
 */
package com.qq.reader.module.scroll.page;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.qq.reader.talmero.R;

public class ReaderSpecialPageView extends ReaderBasePageView{
    public ViewGroup contentContainer;

    public ReaderSpecialPageView(Context context, int viewHeight){
        super(context,viewHeight);

        // Inflated with no parent, so subclasses can add children to it before or after
        // buildContent attaches it.
        contentContainer = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.scroll_reader_page_panel_layer, null);
    }

    @Override
    public void buildContent(){
        addView(contentContainer,new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void releaseContent(){

    }
}
