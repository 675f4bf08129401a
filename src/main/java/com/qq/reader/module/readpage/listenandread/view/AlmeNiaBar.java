/*
 * A LinearLayout bar that inflates its own layout, looks up its child views and passes taps on the
 * listen, close and more buttons to a ListenActionListener. Each constructor runs initView, which
 * inflates, then finds views, then binds listeners. The order matters because binding needs the
 * buttons that findViews looks up. Two pieces of state drive what is shown: visibleType picks
 * whether the listen or the read button is visible, and barStyle with playing pick the title text,
 * colors, background and icons. Both setters return early when the state has not changed.
 */
package com.qq.reader.module.readpage.listenandread.view;

import listener.ListenActionListener;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qq.reader.talmero.R;

/**
 * 现在的样式：白天，黑夜；两种
 */
public class AlmeNiaBar extends LinearLayout {

    public View bgView;
    public View listenButton;
    public View readButton;
    public View closeButton;
    public View moreButton;

    public TextView titleText;
    public TextView subtitleText;
    public TextView hintText;
    public ImageView leftIcon;
    public ImageView centerIcon;
    public ImageView rightIcon;
    public ListenActionListener clickListener;
    /**
     * Starts at 0, so the first setVisibleType(1) call in findViews is not skipped.
     */
    public int visibleType;
    /**
     * Starts at 0, with playing false, so the first updateStyle(1, true) call differs from the
     * stored state and runs fully.
     */
    public int barStyle;
    public boolean playing;

    public AlmeNiaBar(Context context) {
        super(context);
        initView(context);
    }

    public AlmeNiaBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public AlmeNiaBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Views must be found before bindListeners runs, or setOnClickListener would be called on null
     * buttons.
     */
    public final void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.L, this, true);
        findViews();
        bindListeners();
    }

    public final void findViews() {
        bgView = findViewById(R.id.W1);
        listenButton = findViewById(R.id.G5);
        readButton = findViewById(R.id.V1);
        closeButton = findViewById(R.id.v5);
        moreButton = findViewById(R.id.F5);

        titleText = findViewById(R.id.Lb);
        subtitleText = findViewById(R.id.Ra);
        hintText = findViewById(R.id.Bb);

        leftIcon = findViewById(R.id.W4);
        centerIcon = findViewById(R.id.H4);
        rightIcon = findViewById(R.id.U4);

        // Sets the starting look (day style, playing title) and listen mode before any caller
        // changes them.
        updateStyle(1, true);
        setVisibleType(1);
    }

    public final void bindListeners() {
        listenButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored until setClickListener gives a listener.
                if (null != clickListener) {
                    clickListener.onListenClick();
                }
            }
        });
        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != clickListener) {
                    clickListener.onCloseClick();
                }
            }
        });
        moreButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != clickListener) {
                    clickListener.onMoreClick();
                }
            }
        });
    }

    /**
     * Changes only this bar's visibility; visibleType, barStyle and playing keep their values.
     */
    public void hide() {
        setVisibility(GONE);
    }

    /**
     * Does nothing if the bar is already in listen mode, because of the early return in
     * setVisibleType.
     */
    public void showListenMode() {
        setVisibleType(1);
    }

    /**
     * 1 听，其他 阅读
     */
    public void setVisibleType(int visibleType) {
        // Example: right after construction visibleType is 1, so setVisibleType(1) returns at
        // once, while setVisibleType(0) shows the read button and hides the listen button.
        if (this.visibleType == visibleType) return;
        this.visibleType = visibleType;
        if (visibleType == 1) {
            // Null checks allow this method to run even if the layout lacks one of the buttons.
            if (null != listenButton) listenButton.setVisibility(View.VISIBLE);
            if (null != readButton) readButton.setVisibility(View.GONE);
        } else {
            if (null != readButton) readButton.setVisibility(View.VISIBLE);
            if (null != listenButton) listenButton.setVisibility(View.GONE);
        }
    }

    public int getVisibleType() {
        return visibleType;
    }

    /**
     * @param style : 2 黑夜，其他 白天
     */
    public void setBarStyle(int style) {
        // Keeps the current playing flag and changes only the style.
        updateStyle(style, playing);
    }

    public void setPlaying(boolean playing) {
        // Keeps the current barStyle and changes only the playing flag.
        updateStyle(barStyle, playing);
    }

    public void updateStyle(int style, boolean playing) {
        // Example: with barStyle 2 and playing true, setPlaying(true) returns here, while
        // setPlaying(false) changes the title to the paused text and the left icon to x0.
        if (barStyle == style && this.playing == playing) return;
        this.barStyle = style;
        this.playing = playing;
        if (playing) { // 播放中
            titleText.setText(getResources().getString(R.string.c2));
        } else { // 暂停中
            titleText.setText(getResources().getString(R.string.d2));
        }
        // Only style 2 gets night resources; any other value, 1 included, falls to the day branch.
        if (style == 2) { // 黑夜模式
            bgView.setBackgroundResource(R.drawable.p);
            titleText.setTextColor(getResources().getColor(R.color.X));
            subtitleText.setTextColor(getResources().getColor(R.color.X));
            hintText.setTextColor(getResources().getColor(R.color.X));

            // Only the left icon depends on playing; the right icon always uses the paused
            // left-icon drawable for the same style.
            leftIcon.setImageResource(playing ? R.drawable.v0 : R.drawable.x0);
            centerIcon.setImageResource(R.drawable.z0);
            rightIcon.setImageResource(R.drawable.x0);
        } else {
            bgView.setBackgroundResource(R.drawable.q);
            titleText.setTextColor(getResources().getColor(R.color.Y));
            subtitleText.setTextColor(getResources().getColor(R.color.Y));
            hintText.setTextColor(getResources().getColor(R.color.Y));

            leftIcon.setImageResource(playing ? R.drawable.w0 : R.drawable.y0);
            centerIcon.setImageResource(R.drawable.A0);
            rightIcon.setImageResource(R.drawable.y0);
        }
    }

    /**
     * Passing null makes every button tap do nothing.
     */
    public void setClickListener(ListenActionListener clickListener) {
        this.clickListener = clickListener;
    }
}
