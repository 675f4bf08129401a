/*
 * Draws the dim overlay for a guide step: it fills its bounds with one colour, erases a circle or
 * rounded rectangle for each recorded highlight area, and then strokes each recorded line in
 * white, dashed or solid. Areas and lines live in two lists in this view's own coordinates. The
 * add methods append and invalidate, clearHighlights empties both lists, and every onDraw redraws
 * everything from the lists. The view draws on a software layer so the erasing paint cuts real
 * transparent holes.
 */
package com.qq.reader.widget.guide;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 统一的高亮和线条绘制视图
 * 支持多个高亮区域和多条线
 */
public class GuideHighlightView extends View {

    /**
     * 存储多个高亮区域
     */
    private final List<HighlightArea> highlightAreas = new ArrayList<>();

    /**
     * 存储多条线
     */
    private final List<LineSegment> dashLines = new ArrayList<>();

    /**
     * 蒙层颜色，默认 0xB2000000
     */
    private int overlayColor = 0xB2000000;

    /**
     * 画笔
     */
    private final Paint overlayPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * The CLEAR transfer mode set in initPaints makes anything drawn with this paint erase pixels
     * rather than add colour.
     */
    private final Paint clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dashPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * The solid and dashed paints share colour and width; the only difference is the dash effect.
     */
    private final Paint solidPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * 临时对象
     */
    private final RectF tempRect = new RectF();

    /**
     * 高亮区域信息
     */
    private static class HighlightArea {
        /**
         * Stored in this view's coordinates; BaseGuideView converts anchor screen positions before
         * calling addHighlightArea.
         */
        final float centerX;
        final float centerY;
        final float width;
        final float height; // 圆形 且 高度未与宽度相等时, 使用最大值的一半作为半径  例：宽和高为(100, 200),则以100作为半径
        /**
         * Chosen per area, so one overlay can mix circles and rounded rectangles.
         */
        final HighlightShape shape;
        final float cornerRadius;

        HighlightArea(float centerX, float centerY, float width, float height, HighlightShape shape, float cornerRadius) {
            this.centerX = centerX;
            this.centerY = centerY;
            this.width = width;
            this.height = height;
            this.shape = shape;
            this.cornerRadius = cornerRadius;
        }
    }

    /**
     * 线段信息
     */
    private static class LineSegment {
        final float startX;
        final float startY;
        final float endX;
        final float endY;
        final LineStyle style;

        LineSegment(float startX, float startY, float endX, float endY, LineStyle style) {
            this.startX = startX;
            this.startY = startY;
            this.endX = endX;
            this.endY = endY;
            this.style = style;
        }
    }

    public GuideHighlightView(Context context) {
        super(context);
        initPaints();
    }

    public GuideHighlightView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public GuideHighlightView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    /**
     * 添加高亮区域
     *
     * @param centerX       中心 X 坐标
     * @param centerY       中心 Y 坐标
     * @param width         宽度
     * @param height        高度
     * @param shape         形状（圆形或圆角矩形）
     * @param cornerRadius  圆角半径（仅对圆角矩形有效）
     */
    public void addHighlightArea(float centerX, float centerY, float width, float height,
                                 HighlightShape shape, float cornerRadius) {
        // No de-duplication: each call adds another area, so callers that recompute positions must
        // clear first, as BaseGuideView does.
        highlightAreas.add(new HighlightArea(centerX, centerY, width, height, shape, cornerRadius));
        invalidate();
    }

    /**
     * 添加线段
     *
     * @param startX 起点 X
     * @param startY 起点 Y
     * @param endX   终点 X
     * @param endY   终点 Y
     * @param style  线段样式（虚线或实线）
     */
    public void addDashLine(float startX, float startY, float endX, float endY, LineStyle style) {
        // Despite the name, the line's style decides whether it is drawn dashed or solid.
        dashLines.add(new LineSegment(startX, startY, endX, endY, style));
        invalidate();
    }

    /**
     * 清空所有高亮区域和线段
     */
    public void clearHighlights() {
        // A single invalidate redraws the bare overlay until new areas and lines are added.
        highlightAreas.clear();
        dashLines.clear();
        invalidate();
    }

    /**
     * 初始化画笔
     */
    private void initPaints() {
        // A software layer gives the view its own bitmap, so the CLEAR paint erases the overlay
        // pixels to transparent instead of painting them black.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        // 蒙层画笔
        overlayPaint.setStyle(Paint.Style.FILL);
        overlayPaint.setColor(overlayColor);

        // 清除画笔（用于抠出透明洞）
        clearPaint.setStyle(Paint.Style.FILL);
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

        // 虚线画笔
        dashPaint.setStyle(Paint.Style.STROKE);
        dashPaint.setColor(Color.WHITE);
        dashPaint.setStrokeWidth(dpToPx(1));
        // Dash pattern of 3 dp drawn, then 3 dp skipped, starting at phase 0.
        dashPaint.setPathEffect(new DashPathEffect(new float[]{dpToPx(3), dpToPx(3)}, 0));

        // 实线画笔
        solidPaint.setStyle(Paint.Style.STROKE);
        solidPaint.setColor(Color.WHITE);
        solidPaint.setStrokeWidth(dpToPx(1));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Layers stack in order: overlay first, holes erased from it, then lines on top, so a line
        // starting at a hole's edge stays visible.
        super.onDraw(canvas);

        // 画蒙层
        canvas.drawRect(0, 0, getWidth(), getHeight(), overlayPaint);

        // 画所有高亮区域（透明洞）
        for (HighlightArea area : highlightAreas) {
            // Areas with zero or negative size are skipped, so nothing is erased for them.
            if (area.width <= 0 || area.height <= 0) {
                continue;
            }

            float left = area.centerX - area.width / 2f;
            float top = area.centerY - area.height / 2f;
            float right = area.centerX + area.width / 2f;
            float bottom = area.centerY + area.height / 2f;

            if (area.shape == HighlightShape.CIRCLE) {
                // A circle uses half the larger side; for example, 80 by 40 gives radius 40, wider
                // than the rectangle case would span vertically.
                float radius = Math.max(area.width, area.height) / 2f;
                canvas.drawCircle(area.centerX, area.centerY, radius, clearPaint);
            } else {
                tempRect.set(left, top, right, bottom);
                // The same radius is used for both axes, and the temporary rect avoids allocating
                // a new one on each draw.
                canvas.drawRoundRect(tempRect, area.cornerRadius, area.cornerRadius, clearPaint);
            }
        }

        // 画所有线段
        for (LineSegment line : dashLines) {
            Path linePath = new Path();
            linePath.moveTo(line.startX, line.startY);
            linePath.lineTo(line.endX, line.endY);
            // Any style other than SOLID, including DASHED, is drawn with the dashed paint.
            canvas.drawPath(linePath, line.style == LineStyle.SOLID ? solidPaint : dashPaint);
        }
    }

    /**
     * 单个高亮区域和线段的便捷方法，会先清空已有的同类元素
     */
    public void setDashLine(float startX, float startY, float endX, float endY) {
        // Replaces only the lines and always uses the dashed style; areas are left untouched.
        dashLines.clear();
        addDashLine(startX, startY, endX, endY, LineStyle.DASHED);
    }

    public void setHighlightArea(float centerX, float centerY, float width, float height,
                                  HighlightShape shape, float cornerRadius) {
        // Replaces only the areas; lines are left untouched.
        highlightAreas.clear();
        addHighlightArea(centerX, centerY, width, height, shape, cornerRadius);
    }

    public void setOverlayColor(int color) {
        this.overlayColor = color;
        // The paint must be updated as well, since onDraw reads only the paint and not the field.
        overlayPaint.setColor(overlayColor);
        invalidate();
    }

    private float dpToPx(float dp) {
        float density = getContext().getResources().getDisplayMetrics().density;
        // Not rounded, unlike BaseGuideView.dpToPx; for example, 3 dp at density 2.75 stays 8.25.
        return dp * density;
    }
}
