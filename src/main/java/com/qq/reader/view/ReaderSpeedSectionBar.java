/*
 * Draws extra circular marks on the seek bar track at the fractions held in sectionValues, and
 * snaps every progress value to the nearest mark. The marks are drawn before the base class paints
 * its own marks and progress, and drawSectionDots draws them again in the active or inactive
 * color. Both passes draw into an offscreen layer with SRC transfer mode, so the circles replace
 * the pixels under them instead of blending with them. addSections must be called before marks
 * appear or snapping takes effect; with an empty list, progress passes to the base class
 * unchanged.
 */
package com.qq.reader.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.qq.reader.common.utils.CommonUtility;

import java.util.ArrayList;
import java.util.List;

/**
 * 带分段标记的速度调节SeekBar
 *
 */

public class ReaderSpeedSectionBar extends ReaderPhysicSeekBar {

    /**
     * SRC模式直接覆盖图层上已有的像素
     */
    public final PorterDuffXfermode srcXfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC);
    //龙头对应的进度比例（0~1）
    public List<Float> sectionValues = new ArrayList<>();
    /**
     * Set to the x of each down event and reset to -1 on up; nothing in this class reads it.
     */
    public float lastTouchX;

    public ReaderSpeedSectionBar(Context context) {
        super(context);
    }

    public ReaderSpeedSectionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ReaderSpeedSectionBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 自定义速度模式标记
     *
     * @param section 龙头对应进度比例（0~1）
     */
    public void addSections(List<Float> section) {
        // Appends rather than replaces, so adding the same list twice duplicates every mark;
        // duplicates redraw the same circle and do not change which mark snapping picks.
        sectionValues.addAll(section);
    }

    @Override
    public void drawMarksAndProgress(Canvas canvas, float left) {
        // Marks go first so the base class's marks and progress paint over them.
        drawSectionMarks(canvas, left);
        super.drawMarksAndProgress(canvas, left);
    }

    @Override
    public void drawSectionDots(Canvas canvas) {
        super.drawSectionDots(canvas);
        int cy = getSeekBarCenterY();
        // A null bounds makes the layer cover the whole canvas; the xfermode set below only acts
        // inside this layer, which restoreToCount composites back.
        int saved = canvas.saveLayer(null, null, Canvas.ALL_SAVE_FLAG);
        super.drawSectionDots(canvas);
        paint.setXfermode(srcXfermode);
        float startX = getStart() + sidePadding;
        float dragW = getWidth() - getEnd() - sidePadding - startX;
        // Follows isSectionActive here, whereas drawSectionMarks always uses the inactive color.
        paint.setColor(isSectionActive() ? seekbarActiveColor : seekbarInactiveColor);
        if (sectionValues.size() > 0) {
            for (int i = 0; i < sectionValues.size(); i++) {
                // Example: startX 20, dragW 200, value 0.5, scale 1 gives x = 20 + 200 * 0.5 = 120.
                canvas.drawCircle(startX + dragW * sectionValues.get(i) * scale,
                        cy, CommonUtility.dp2px(4.0F), paint);
            }
        }
        // paint is shared with the base class drawing, so the xfermode must be cleared before any
        // other drawing uses it.
        paint.setXfermode(null);
        canvas.restoreToCount(saved);
    }

    @Override
    public void onTouchDown(MotionEvent e) {
        super.onTouchDown(e);
        lastTouchX = e.getX();
    }

    @Override
    public void onTouchUp(MotionEvent e) {
        super.onTouchUp(e);
        lastTouchX = -1;
    }

    /**
     * 根据传入的sectionValue画出图形
     */
    public final void drawSectionMarks(Canvas canvas, float left) {
        // Right end of the draggable track: view width minus the end inset and side padding.
        float r = getWidth() - getEnd() - sidePadding;
        int cy = getSeekBarCenterY();
        paint.setColor(seekbarInactiveColor);
        int saved = canvas.saveLayer(null, null, Canvas.ALL_SAVE_FLAG);
        paint.setXfermode(srcXfermode);
        float startX = getStart() + sidePadding;
        float dragW = r - startX;
        if (sectionValues.size() > 0) {
            for (int i = 0; i < sectionValues.size(); i++) {
                // Every mark is a filled circle with a radius of 4dp converted to pixels, centred
                // on the track's vertical middle.
                canvas.drawCircle(startX + dragW * sectionValues.get(i) * scale,
                        cy, CommonUtility.dp2px(4.0F), paint);
            }
        }
        paint.setXfermode(null);
        canvas.restoreToCount(saved);
    }

    @Override
    public void setProgress(float progress) {
        // Every progress goes through snapToSection, so with no sections the base class receives
        // the progress unchanged.
        super.setProgress(snapToSection(progress));
    }

    //根据传入的percent找到合适的位置显示
    public final float snapToSection(float percent) {
        // percent is handled as a pixel position: left is the track start, and dragMaxW is the
        // seek bar width plus one full thumb width.
        float startX = thumbOffset - thumbWidth / 2.0F;
        float left = getStart() + startX;
        float dragMaxW = getSeekBarWidth() + thumbWidth / 2.0F * 2.0F;
        // Example: left 10, dragMaxW 210 and percent 115 give realpercent (115 - 10) / 210 = 0.5.
        float realpercent = (percent - left) / dragMaxW;
        if (sectionValues == null || sectionValues.size() == 0) {
            return percent;
        } else {
            // A mark is chosen only when its distance is below 1. If none qualifies, closestValue
            // stays 0 and is replaced by left whenever left is positive.
            float minLength = 1.0f;
            float closestValue = 0.0f;
            for (int i = 0; i < sectionValues.size(); i++) {
                float differ = Math.abs(realpercent - sectionValues.get(i));
                // Strict less-than keeps the first of two equally close marks.
                if (differ < minLength) {
                    minLength = differ;
                    // Example: marks 0.25 and 0.5, left 10, dragMaxW 210 and realpercent 0.4. Mark
                    // 0.5 wins with a distance of 0.1 against 0.15, giving 0.5 * 210 + 10 = 115.
                    closestValue = sectionValues.get(i) * dragMaxW + left;
                }
            }
            if (closestValue < left) {
                return left;
            }
            return closestValue;
        }
    }
}
