package com.qq.reader.audiobook.detailpage.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.qq.reader.audiobook.R;

/**
 * Both constructors inflate the same layout, so creating the view in code or from XML gives the
 * same content.
 */
public class BrightPointRankView extends RelativeLayout {

    public BrightPointRankView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.component_audio_detail_rank_layout, this, true);
    }

    public BrightPointRankView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.component_audio_detail_rank_layout, this, true);
    }
}
