/*
 * Builds a full-screen guide overlay: a dim layer with see-through holes over anchor views, a
 * caption view placed beside each hole and joined to it by a short line, and a button near the
 * bottom. Subclasses supply the groups through createGuideGroups. showGuide adds the overlay
 * layer, the hidden captions and the button once. It then waits for the first global layout, when
 * layoutHighlights finds each anchor on screen, asks GuideHighlightView for a hole and a line, and
 * moves each caption into place by translation. The highlight view, group list and button stay
 * null until showGuide runs, so the setters check them before pushing changes.
 */
package com.qq.reader.widget.guide;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

/**
 * 引导页抽象基类，实现公共布局和功能逻辑
 * <p>
 * 公共部分包括：
 * 1. 引导页核心蒙层高亮区域和引导内容组组成
 * 2. 引导内容组内的锚点view、内容view、高亮区域参数、实线区域参数、方向参数和gap间距等
 * 3. 高亮区域的绘制
 * 4. 实线区域的绘制
 * 5. 内容view的实现相对锚点view的位置
 */
public abstract class BaseGuideView extends FrameLayout {

    /**
     * Null until showGuide creates it. It is added as the first child and spans the whole view, so
     * every later child draws above it, and taps that no child above it handles fall through to
     * it.
     */
    @Nullable
    protected GuideHighlightView highlightView;
    /**
     * 引导内容组列表
     */
    private List<GuideGroup> guideGroups;
    /**
     * Read only when createConfirmButton builds the button; after that, setConfirmText writes
     * straight to the button.
     */
    private String confirmText = "知道了";
    /**
     * In the shown code this style reaches only the button border; each connecting line uses its
     * own group's LineStyle.
     */
    private LineStyle buttonLineStyle = LineStyle.DASHED; // 按钮和横线样式
    /**
     * Pushed to the highlight view when showGuide creates it and again by setOverlayColor; while
     * null, the highlight view keeps its own default colour.
     */
    @Nullable
    private Integer overlayColor; // 蒙层颜色，未设置时使用默认颜色
    /**
     * Makes showGuide run once per instance, so showing the same view again does not stack a
     * second overlay, caption set or button.
     */
    private boolean initialized = false;
    /**
     * Null until showGuide builds it, which is why setButtonLineStyle and setConfirmText check it
     * before touching it.
     */
    private TextView confirmButton; //底部的确认按钮
    /**
     * When null, taps on the overlay layer do nothing.
     */
    @Nullable
    private OnBlankAreaClickListener blankAreaClickListener;
    /**
     * When null, the button falls back to onConfirmClicked; when set, onConfirmClicked is not
     * called at all.
     */
    @Nullable
    private OnConfirmClickListener confirmClickListener;

    /**
     * Nothing is built here; all children appear only when showGuide runs.
     */
    public BaseGuideView(@NonNull Context context) {
        super(context);
    }


    /**
     * 创建引导内容组列表 不同样式的实现类需要实现不同的引导内容
     *
     * @param context 上下文
     * @return 引导内容组列表
     */
    @NonNull
    protected abstract List<GuideGroup> createGuideGroups(@NonNull Context context);

    /**
     * 显示引导
     */
    public void showGuide() {
        // 先创建内容组（不添加到view树）
        // 创建高亮蒙层 最顶部高亮mask层
        if (initialized) {
            return;
        }
        // Set before any work, so a second call returns early even if group creation below throws.
        initialized =true;
        highlightView = new GuideHighlightView(getContext());
        if (overlayColor != null) {
            highlightView.setOverlayColor(overlayColor);
        }
        // Added first so it sits under the captions and the button in both drawing and touch
        // order.
        addView(highlightView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        try {
            // If createGuideGroups throws, the exception is only printed and guideGroups stays
            // null, so the view shows the dim layer and button with no holes, and isGroupsEmpty
            // returns true.
            guideGroups = createGuideGroups(getContext());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 添加所有内容view，初始为不可见
        if (guideGroups != null) {
            for (GuideGroup group : guideGroups) {
                View contentView = group.getContentView();
                if (contentView != null) {
                    LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                    // 先设置为不可见，等待布局回调中再显示
                    // 这样可以避免显示在错误位置的问题
                    contentView.setVisibility(View.INVISIBLE);
                    // No gravity is set, so the caption starts at the top-left corner and
                    // layoutGroupContent later moves it purely by translation from there.
                    addView(contentView, params);
                }
            }
        }


        // 添加底部确认按钮（默认在 FrameLayout 底部居中）
        confirmButton = createConfirmButton();
        // Fixed 96 by 40 dp, centred horizontally 53 dp above the bottom edge.
        LayoutParams buttonParams = new LayoutParams(dpToPx(96), dpToPx(40));
        buttonParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        buttonParams.bottomMargin = dpToPx(53);
        addView(confirmButton, buttonParams);

        // 设置点击事件，如果点击空白区域，发出回调给所属page处理
        highlightView.setOnClickListener(v -> {
            // Read at tap time, so a listener set after showGuide still takes effect; taps inside
            // the holes also land here, because the holes are only drawn, not cut out of the view.
            if (blankAreaClickListener != null) {
                blankAreaClickListener.onBlankAreaClick();
            }
        });


        // The layout listener is registered only when groups exist; with none, no holes or lines
        // are ever computed.
        if (guideGroups != null && !guideGroups.isEmpty()) {
            // 监听整个 BaseGuideView 的布局完成，重新计算所有高亮区域和线条
            getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Removed first so the recalculation runs once, on the first layout pass, when
                    // anchors have real screen positions and captions have measured sizes; later
                    // layout changes do not move the holes.
                    getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    // 重新计算所有高亮区域和线条
                    layoutHighlights();
                }
            });
        }
    }

    /**
     * 计算和布局一组引导内容（包括 DashLine 和 contentView）
     *
     * @param group       引导组
     * @param contentView 内容视图
     * @param centerX     锚点中心 X
     * @param centerY     锚点中心 Y
     * @param width       锚点宽度
     * @param height      锚点高度
     * @param screenLoc   highlightView 在屏幕上的位置
     */
    private void layoutGroupContent(GuideGroup group, View contentView, float centerX, float centerY, float width, float height, int[] screenLoc) {
        // Gap is given in dp; for example, 61 dp at density 2 gives 122 px between the hole's edge
        // and the caption.
        int gap = dpToPx(group.getGap());

        int contentWidth = contentView.getMeasuredWidth();
        int contentHeight = contentView.getMeasuredHeight();

        // Bounding box of the hole for a rounded rectangle; for example, centre (200, 400) with
        // size 80 by 40 gives left 160, top 380, right 240, bottom 420.
        float contentLeft = centerX - width / 2f;
        float contentTop = centerY - height / 2f;
        float contentRight = centerX + width / 2f;
        float contentBottom = centerY + height / 2f;

        if (group.getShape() == HighlightShape.CIRCLE) {
            // A circle uses the larger side as its diameter, matching how GuideHighlightView draws
            // it; 80 by 40 gives radius 40, so the box becomes 160 to 240 across and 360 to 440
            // down.
            float radius = Math.max(width, height) / 2f;
            contentTop = centerY - radius;
            contentBottom = centerY + radius;
            contentLeft = centerX - radius;
            contentRight = centerX + radius;
        }

        // Both line ends start at the centre; each direction then moves only one axis, so the line
        // is always vertical or horizontal.
        float lineStartX = centerX;
        float lineStartY = centerY;
        float lineEndX = centerX;
        float lineEndY = centerY;
        float contentX;
        float contentY;

        // 根据方向计算线段和 contentView 的位置
        switch (group.getDirection()) {
            // Worked example with the circle above, a 122 px gap and a 120 by 100 caption: the
            // line runs from y 360 up to 238, and the caption lands at x 140, y 138, so its bottom
            // edge meets the line end.
            case TOP:
                // 计算 line 坐标
                lineStartY = contentTop;
                lineEndY = contentTop - gap;

                // contentView 放置在 line 的最顶部
                contentX = centerX - contentWidth / 2f;
                contentY = lineEndY - contentHeight;
                break;
            // The line runs down from the bottom edge, and the caption's top edge sits at the
            // line's end.
            case BOTTOM:
                // 计算 line 坐标
                lineStartY = contentBottom;
                lineEndY = contentBottom + gap;

                // contentView 放置在 line 的最底部
                contentX = centerX - contentWidth / 2f;
                contentY = lineEndY;
                break;
            // The caption's right edge meets the line end, and it is centred vertically on the
            // anchor.
            case LEFT:
                // 计算 line 坐标
                lineStartX = contentLeft;
                lineEndX = contentLeft - gap;

                // contentView 放置在 line 的最左部
                contentX = lineEndX - contentWidth;
                contentY = centerY - contentHeight / 2f;
                break;
            // Covers RIGHT: the caption's left edge meets the line end, and it is centred
            // vertically on the anchor.
            default:
                // 计算 line 坐标
                lineStartX = contentRight;
                lineEndX = contentRight + gap;

                // contentView 放置在 line 的最右部
                contentX = lineEndX;
                contentY = centerY - contentHeight / 2f;
                break;
        }

        GuideGroup.ContentAlign contentAlign = group.getContentAlign();


        // 居中
        if (contentAlign == GuideGroup.ContentAlign.SCREEN_CENTER_H
                || contentAlign == GuideGroup.ContentAlign.SCREEN_CENTER) {
            // Screen centring replaces the computed X and ignores the X offset; for example, a
            // width of 1080 and a caption 600 wide gives 240. Y keeps its direction-based value
            // unless the vertical branch below also applies.
            contentX = (getWidth() - contentWidth) / 2f;
        } else {
            // Offsets are added as raw pixels with no dp conversion.
            contentX += group.getContentOffsetX();
        }

        if (contentAlign == GuideGroup.ContentAlign.SCREEN_CENTER_V
                || contentAlign == GuideGroup.ContentAlign.SCREEN_CENTER) {
            contentY = (getHeight() - contentHeight) / 2f;

        } else {
            contentY += group.getContentOffsetY();
        }

        // Translation is measured from the top-left corner where the caption was added, so these
        // values are positions within this view.
        contentView.setTranslationX(contentX);
        contentView.setTranslationY(contentY);
        // Shown only now, so the caption never flashes at the top-left before it is placed.
        contentView.setVisibility(View.VISIBLE);

        // The line ends where the caption was placed before any alignment or offset, so a
        // screen-centred or offset caption can sit apart from its line.
        highlightView.addDashLine(lineStartX, lineStartY, lineEndX, lineEndY, group.getLineStyle());
    }

    /**
     * 刷新确认按钮样式
     */
    private void refreshConfirmButton() {
        // Rebuilding the whole background is needed because the stroke style is fixed when the
        // drawable is created.
        if (confirmButton != null) {
            TextView button = confirmButton;
            applyButtonStyle(button);
        }
    }

    /**
     * 应用按钮样式
     *
     * @param button 按钮视图
     */
    private void applyButtonStyle(@NonNull TextView button) {
        // 创建按钮背景样式
        GradientDrawable buttonBg = new GradientDrawable();
        buttonBg.setShape(GradientDrawable.RECTANGLE);
        // A 20 dp radius on a 40 dp tall button makes both ends fully round.
        buttonBg.setCornerRadius(dpToPx(20));
        buttonBg.setColor(Color.TRANSPARENT);

        // Any style other than SOLID, including DASHED, gets a 3 dp on, 3 dp off dashed border.
        if (buttonLineStyle == LineStyle.SOLID) {
            // 实线边框
            buttonBg.setStroke(dpToPx(1), Color.WHITE);
        } else {
            // 虚线边框
            buttonBg.setStroke(dpToPx(1), Color.WHITE, dpToPx(3), dpToPx(3));
        }

        button.setBackground(buttonBg);
    }


    /**
     * 设置按钮和横线的样式（虚线或实线）
     *
     * @param buttonLineStyle 样式（DASHED 虚线 或 SOLID 实线）
     */
    public void setButtonLineStyle(@NonNull LineStyle buttonLineStyle) {
        this.buttonLineStyle = buttonLineStyle;
        // 如果确认按钮已经创建，立即刷新样式
        if (confirmButton != null) {
            // Before showGuide the button does not exist yet, and the stored style is applied when
            // createConfirmButton builds it.
            refreshConfirmButton();
        }
    }

    /**
     * 设置确认按钮文字
     *
     * @param text 按钮文字
     */
    public void setConfirmText(@NonNull String text) {
        this.confirmText = text;
        // Before showGuide the button is null, so the check fails and only confirmText is stored
        // for createConfirmButton to use.
        if (confirmButton instanceof TextView) {
            ((TextView) confirmButton).setText(text);
        }
    }

    /**
     * 设置蒙层颜色
     *
     * @param color 颜色值
     */
    public void setOverlayColor(int color) {
        this.overlayColor = color;
        // Before showGuide the colour is only stored, and showGuide applies it when it creates the
        // highlight view.
        if (highlightView != null) {
            highlightView.setOverlayColor(color);
        }
    }

    // ============================ 公共工具方法 ============================

    public int dpToPx(float dp) {
        float density = getContext().getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel; for example, 61 dp at density 2.75 gives 167.75 + 0.5 =
        // 168.25, which truncates to 168.
        return (int) (dp * density + 0.5f);
    }

    /**
     * 检查引导内容组是否为空（子类需要访问）
     */
    protected boolean isGroupsEmpty() {
        // The list is filled only inside showGuide, so this returns true before showGuide and
        // whenever group creation threw or returned an empty list.
        return guideGroups == null || guideGroups.isEmpty();
    }

    /**
     * 创建确认按钮
     */
    private TextView createConfirmButton() {
        TextView button = new TextView(this.getContext());
        button.setText(confirmText);
        // Text size is in scaled pixels, so it follows the system font-size setting.
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        button.setTextColor(Color.WHITE);
        button.setGravity(Gravity.CENTER);
        applyButtonStyle(button);
        button.setOnClickListener(v -> {
            // A set listener replaces the default hook rather than running alongside it.
            if (confirmClickListener != null) {
                confirmClickListener.onConfirmClick();
            } else {
                // 默认行为（子类可以重写）
                onConfirmClicked();
            }
        });
        return button;
    }

    // 重新计算并布局所有高亮区域
    private void layoutHighlights() {
        // Each of these can hold if showGuide has not run or produced no groups; returning quietly
        // leaves the overlay plain.
        if (highlightView == null || guideGroups == null || guideGroups.isEmpty()) {
            return;
        }

        // Cleared first so a second run does not stack duplicate holes and lines over the old
        // ones.
        highlightView.clearHighlights();

        // 获取 highlightView 在屏幕上的位置，用于坐标转换
        // 这样可以确保 highlightView 坐标系中锚点和内容的位置是准确的
        int[] screenLoc = new int[2];
        highlightView.getLocationOnScreen(screenLoc);

        for (GuideGroup group : guideGroups) {
            View anchorView = group.getAnchorView();

            if (anchorView == null) {
                continue;
            }

            // 重新计算锚点位置
            int[] location = new int[2];
            // Screen positions are used because the anchor may sit in a different window, such as
            // the activity beneath a dialog, where its local coordinates mean nothing here.
            anchorView.getLocationOnScreen(location);

            // 将锚点的绝对坐标转换为 highlightView 坐标系中的坐标
            // 这样可以确保坐标系的一致性
            float centerX = location[0] - screenLoc[0] + anchorView.getWidth() / 2f;
            float centerY = location[1] - screenLoc[1] + anchorView.getHeight() / 2f;

            // A positive configured size is used as raw pixels; zero or less falls back to the
            // anchor's own width, and the same applies to height below.
            float width = group.getHighlightWidth() > 0 ? group.getHighlightWidth() : anchorView.getWidth();
            float height = group.getHighlightHeight() > 0 ? group.getHighlightHeight() : anchorView.getHeight();

            // 添加高亮区域
            highlightView.addHighlightArea(centerX, centerY, width, height, group.getShape(), group.getCornerRadius());

            // 处理内容布局
            View contentView = group.getContentView();
            // A caption not yet measured is skipped and stays INVISIBLE, since placing it needs
            // its size; its hole is still drawn.
            if (contentView != null && contentView.getMeasuredWidth() > 0 && contentView.getMeasuredHeight() > 0) {
                layoutGroupContent(group, contentView, centerX, centerY, width, height, screenLoc);
            }
        }

    }

    /**
     * 空白区域点击事件监听接口
     */
    public interface OnBlankAreaClickListener {
        /**
         * 空白区域被点击时调用
         */
        void onBlankAreaClick();
    }

    /**
     * 确认按钮点击事件监听接口
     */
    public interface OnConfirmClickListener {
        /**
         * 确认按钮被点击时调用
         */
        void onConfirmClick();
    }

    /**
     * 确认按钮点击后的处理（默认行为，子类可重写）
     */
    protected void onConfirmClicked() {
        // 默认行为：什么都不做，由 Dialog 或外部处理关闭逻辑
    }

    /**
     * 获取蒙层高亮视图（子类需要访问）
     */
    @Nullable
    protected GuideHighlightView getHighlightView() {
        return highlightView;
    }

    /**
     * 获取确认按钮（子类需要访问）
     */
    @Nullable
    protected TextView getConfirmButton() {
        return confirmButton;
    }

    /**
     * 设置空白区域点击事件监听器
     * 当用户点击引导区域的空白区域时触发
     */
    public void setOnBlankAreaClickListener(@Nullable OnBlankAreaClickListener listener) {
        // GuideFlowDialog sets this to advance to the next step.
        this.blankAreaClickListener = listener;
    }

    /**
     * 设置确认按钮点击监听器（用户点击底部确认按钮时触发）
     */
    public void setOnConfirmClickListener(@Nullable OnConfirmClickListener listener) {
        this.confirmClickListener = listener;
    }




    // ============================ 枚举定义 ============================

    /**
     * 中心点的方向
     */
    public enum Direction {
        TOP,    // 上方
        BOTTOM, // 下方
        LEFT,   // 左方
        RIGHT,  // 右方
    }
}
