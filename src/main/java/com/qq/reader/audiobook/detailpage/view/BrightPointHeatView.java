package com.qq.reader.audiobook.detailpage.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qq.reader.audiobook.R;
import com.qq.reader.module.bookstore.qnative.card.impl.bean.DetailBrightPointBean;

/**
 * Heat badge for the bright-point section. Its background reflects whether it can be clicked.
 */
public class BrightPointHeatView extends RelativeLayout {

    /**
     * selectedIndex points into this array, so it must stay between 0 and 2.
     */
    public int[]  bgDrawableIds = new int[] {
            R.drawable.bg_bright_point_1,
            R.drawable.bg_bright_point_2,
            R.drawable.bg_bright_point_3};
    public int selectedIndex = 0;

    public BrightPointHeatView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.component_audio_detail_heat, this, true);
    }

    public BrightPointHeatView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.component_audio_detail_heat, this, true);
    }

    /** A heat entry of the book's bright points: its name and description. */
    public BrightPointHeatView(Context context, DetailBrightPointBean.HeatListBean bean) {
        this(context, bean, 0);
    }

    /**
     * As above; a null entry is an empty slot of the row (emptySize: the row's size, which the
     * caller lays the view out by).
     */
    public BrightPointHeatView(Context context, DetailBrightPointBean.HeatListBean bean, int emptySize) {
        this(context);
        if (bean != null) {
            ((TextView) findViewById(R.id.bright_point_heat_name)).setText(bean.getName());
            ((TextView) findViewById(R.id.bright_point_heat_desc)).setText(bean.getDesc());
        }
    }

    /**
     * Only swaps the background drawable. Touch handling is left unchanged.
     */
    public void setClickAble(boolean canClick) {
        if (!canClick) {
            this.setBackgroundResource(R.drawable.bg_bright_point_heat_forbidden);
        } else {
            this.setBackgroundResource(R.drawable.bg_bright_point_heat_enable);
        }
    }

}
