/*
 * Draws a one-line page footer: chapter info at the left margin and, right-aligned, the reading
 * progress, the clock time and, once known, the battery percent. Each setter stores its value and
 * calls invalidate, so the next onDraw picks it up, and the time is read fresh on every draw. The
 * page switcher's onProgress goes through setPercent. The type and listen-mode fields are only
 * stored; drawing does not depend on them.
 */
package com.qq.reader.module.readpage;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.qq.reader.talmero.R;
import com.qq.reader.talmero.view.PageHeader;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import listen.ListenActionListener;

/**
 * 页脚：左边是章节信息，右边是阅读进度和时间。听书模式下换成听书样式。
 */
public class PageFooter extends View implements ReaderPageSwitcher.PageSwitchListener {

    public Context context;
    public ReaderPageSwitcher pageSwitcher;
    public PageHeader pageHeader;
    public Handler handler;
    public final Paint paint;
    public String footInfo = "";
    /**
     * Progress as a fraction, 0.5 meaning half; null until set, and while null getPercentText
     * returns an empty string.
     */
    public Double percent;
    /**
     * 0 本地书按进度显示，1 在线书按章节显示
     */
    public int type;
    public boolean shown = true;
    public boolean almeNiaMode;
    public boolean almeNiaPlaying;
    /**
     * 1 或 2，听书时页脚的两种样式
     */
    public int almeNiaStyle = 1;
    public int almeNiaVisibleType;
    /**
     * Added to the text's y in onDraw, so a positive offset moves the footer text down.
     */
    public float scrollOffset;
    public int leftMargin;
    public int baseline;
    /**
     * 电量百分比，收到电量广播前为 -1（不显示）
     */
    public int batteryPercent = -1;
    /**
     * 听书时页脚听书条的按钮（播放/暂停、返回朗读页、从本页读）
     */
    public ListenActionListener almeNiaBarClickListener;

    public PageFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(context.getResources().getDimensionPixelOffset(R.dimen.r0));
        leftMargin = context.getResources().getDimensionPixelOffset(R.dimen.o);
        baseline = context.getResources().getDimensionPixelOffset(R.dimen.h);
    }

    /**
     * Replaces the constructor's context and stores the switcher, header and handler; none of them
     * is read within this class.
     */
    public void bind(Context context, ReaderPageSwitcher pageSwitcher, PageHeader pageHeader, Handler handler) {
        this.context = context;
        this.pageSwitcher = pageSwitcher;
        this.pageHeader = pageHeader;
        this.handler = handler;
    }

    public void setmFootInfo(String footInfo) {
        this.footInfo = footInfo == null ? "" : footInfo;
        invalidate();
    }

    public void setPercent(Double percent) {
        this.percent = percent;
        invalidate();
    }

    /** The switcher reports the reading progress: the footer shows it. */
    @Override
    public void onProgress(double percent, boolean isChapterLastPage, int chapterId) {
        setPercent(percent);
    }

    public void setType(int type) {
        this.type = type;
        invalidate();
    }

    public void setAlmeNiaStyle(int style) {
        this.almeNiaStyle = style;
        invalidate();
    }

    /**
     * Despite sharing the name, this overload sets the playing flag and leaves the style
     * unchanged.
     */
    public void setAlmeNiaStyle(boolean playing) {
        this.almeNiaPlaying = playing;
        invalidate();
    }

    public int getAlmeNiaVisibleType() {
        return almeNiaVisibleType;
    }

    public void setAlmeNiaVisibleType(int visibleType) {
        // Unlike the other setters this does not invalidate, since drawing does not read the
        // value.
        this.almeNiaVisibleType = visibleType;
    }

    public void setAlmeNiaBarClickListener(ListenActionListener listener) {
        this.almeNiaBarClickListener = listener;
    }

    public void enterAlmeNiaMode() {
        almeNiaMode = true;
        invalidate();
    }

    public void exitAlmeNiaMode() {
        almeNiaMode = false;
        // Leaving listen mode also clears playing, so a later enterAlmeNiaMode starts not playing.
        almeNiaPlaying = false;
        invalidate();
    }

    public void show() {
        shown = true;
        invalidate();
    }

    public void hide() {
        shown = false;
        invalidate();
    }

    public void setVisible(boolean visible) {
        if (visible) {
            show();
        } else {
            hide();
        }
    }

    public void refresh() {
        invalidate();
    }

    /**
     * 电量广播的 level / scale，换成百分比显示在时间后面。
     */
    public void setBattery(int level, int scale) {
        // Integer percent: level 57 of scale 100 gives 57, level 3 of scale 4 gives 75; a scale of
        // 0 or less yields 0 rather than dividing by zero.
        batteryPercent = scale > 0 ? level * 100 / scale : 0;
        invalidate();
    }

    /**
     * 时间在每次重绘时取，后台没有要停的刷新。
     */
    public void onPause() {
    }

    /**
     * 滚动阅读时页脚随内容偏移。
     */
    public void updateScrollOffset(float offset) {
        scrollOffset = offset;
        invalidate();
    }

    /**
     * 进度按一位小数的百分比显示，没有进度时不显示。
     */
    public String getPercentText() {
        if (percent == null) {
            return "";
        }
        // Locale.US keeps a dot as the decimal mark; 0.4567 becomes 45.7%.
        return String.format(Locale.US, "%.1f%%", percent * 100);
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (!shown) {
            return;
        }
        super.onDraw(canvas);
        // ascent is negative, so subtracting it puts the text's top at baseline; scrollOffset then
        // shifts both texts alike.
        int y = (int) (baseline - paint.ascent() + scrollOffset);
        canvas.drawText(footInfo, leftMargin, y, paint);
        // With no progress the string starts with two spaces; the battery part appears only after
        // setBattery has run.
        String right = getPercentText() + "  " + new SimpleDateFormat("HH:mm", Locale.US).format(new Date())
                + (batteryPercent >= 0 ? "  " + batteryPercent + "%" : "");
        float w = paint.measureText(right);
        canvas.drawText(right, getWidth() - leftMargin - w, y, paint);
    }
}
