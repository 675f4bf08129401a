/*
 * Holds one guide step's settings: the anchor to highlight, the caption view, the hole's shape and
 * size, the side the caption goes on, the line style and how the caption is aligned. The Builder
 * starts from defaults and returns itself from each setter for chaining; build copies every value
 * into final fields, and BaseGuideView reads them through the getters while laying out each hole
 * and caption. Units differ: the gap is in dp and is converted by BaseGuideView, while the
 * highlight size, caption offsets and corner radius are used as pixels.
 */
package com.qq.reader.widget.guide;

import android.view.View;

import androidx.annotation.NonNull;

/**
 * 引导组类，封装锚点控件、内容控件等所有参数
 * 所有配置项均为不可变对象，通过 Builder 构建
 */
public class GuideGroup {
    /**
     * 建立引导的锚点控件，必填
     */
    @NonNull
    private final View anchorView;
    /**
     * 引导组的主要内容控件，默认展示在锚点控件上方，可通过 {@link GuideGroup.Builder#setDirection} 控制显示在锚点控件的左、右、上、下的空间
     */
    @NonNull
    private final View contentView;
    /**
     * 锚点高亮区域形状：HighlightShape.CIRCLE 圆形 或 HighlightShape.ROUNDED_RECTANGLE 圆角矩形
     */
    @NonNull
    private final HighlightShape shape;
    /**
     * 锚点和内容之间的线，默认为虚线样式
     */
    @NonNull
    private final LineStyle lineStyle;
    /**
     * 内容控件的对齐方式
     */
    @NonNull
    private final ContentAlign contentAlign;

    /**
     * 内容控件与锚点控件的间距，默认61dp
     */
    private final int gap;
    /**
     * 锚点高亮区域宽度，不大于0时使用锚点控件的宽度
     */
    private final int highlightWidth;
    /**
     * 锚点高亮区域高度，不大于0时使用锚点控件的高度
     */
    private final int highlightHeight;
    /**
     * 内容控件的偏移量，默认为0，用于精细调整内容控件的位置
     */
    private final int contentOffsetX;
    /**
     * 内容控件的偏移量，默认为0，用于精细调整内容控件的位置
     */
    private final int contentOffsetY;
    /**
     * 锚点圆角矩形的圆角半径，默认24
     */
    private final float cornerRadius;
    /**
     * 内容控件的方向，对应上下左右
     */
    @NonNull
    private final BaseGuideView.Direction direction;

    /**
     * Private, so every instance comes through Builder.build and is a snapshot; later changes to
     * the builder do not reach it.
     */
    private GuideGroup(@NonNull GuideGroup.Builder builder) {
        this.anchorView = builder.anchorView;
        this.contentView = builder.contentView;
        this.shape = builder.shape;
        // The builder stores the highlight size in its offsetX and offsetY fields, which
        // setHighlightOffset fills with its width and height arguments.
        this.highlightWidth = builder.offsetX;
        this.highlightHeight = builder.offsetY;
        // Passed as-is to drawRoundRect as pixels; used only when the shape is ROUNDED_RECTANGLE.
        this.cornerRadius = builder.cornerRadius;
        this.direction = builder.direction;
        this.gap = builder.gap;
        this.lineStyle = builder.lineStyle;
        this.contentAlign = builder.contentAlign;
        this.contentOffsetX = builder.contentOffsetX;
        this.contentOffsetY = builder.contentOffsetY;
    }

    /**
     * 内容控件的对齐方式
     */
    public enum ContentAlign {
        /**
         * Keeps the position computed from the direction and gap, with both content offsets added.
         */
        ALIGN_HIGHLIGHT, // 与锚点高亮区域对齐
        /**
         * Replaces only the caption's X with the screen centre and ignores contentOffsetX; Y still
         * comes from the direction plus contentOffsetY.
         */
        SCREEN_CENTER_H, // 与屏幕水平居中
        /**
         * Replaces only Y and ignores contentOffsetY; X still comes from the direction plus
         * contentOffsetX.
         */
        SCREEN_CENTER_V, // 与屏幕垂直居中
        /**
         * Both axes centred on the view, so neither the direction nor the offsets move the
         * caption, though the line is still drawn from the hole.
         */
        SCREEN_CENTER, // 水平和垂直居中
    }

    /**
     * GuideGroup 的构建器
     */
    public static class Builder {
        @NonNull
        private final View anchorView;
        @NonNull
        private final View contentView;
        /**
         * Defaults: a circle hole, caption above, a 61 dp dashed line and direction-based
         * alignment.
         */
        @NonNull
        private HighlightShape shape = HighlightShape.CIRCLE;
        /**
         * These hold the highlight width and height in pixels, not offsets; zero or less means the
         * anchor's own size is used.
         */
        private int offsetX = 0;
        private int offsetY = 0;
        private float cornerRadius = 24f;
        @NonNull
        private BaseGuideView.Direction direction = BaseGuideView.Direction.TOP;
        /**
         * Gap in dp; BaseGuideView converts it with density rounding.
         */
        private int gap = 61;
        @NonNull
        private LineStyle lineStyle = LineStyle.DASHED;
        @NonNull
        private ContentAlign contentAlign = ContentAlign.ALIGN_HIGHLIGHT;
        /**
         * Added as raw pixels to each axis that is not screen-centred.
         */
        private int contentOffsetX = 0;
        private int contentOffsetY = 0;



        /**
         * Both views are required; the anchor supplies the hole's position, and the caption is
         * added to the guide view when it is shown.
         */
        public Builder(@NonNull View anchorView, @NonNull View contentView) {
            this.anchorView = anchorView;
            this.contentView = contentView;
        }

        /**
         * 修改内容控件的方向，使其展示在锚点控件的左、右、上、下空间
         * @see BaseGuideView.Direction
         */
        @NonNull
        public Builder setDirection(@NonNull BaseGuideView.Direction direction) {
            this.direction = direction;
            return this;
        }

        /**
         * 锚点高亮形状，圆形或圆角矩形
         * @see HighlightShape
         */
        @NonNull
        public Builder setShape(@NonNull HighlightShape shape) {
            this.shape = shape;
            return this;
        }

        /**
         * 内容控件对齐方式，支持与锚点高亮区域、屏幕中心对齐
         * @see ContentAlign
         */
        @NonNull
        public Builder setContentAlign(@NonNull ContentAlign contentAlign, int contentOffsetX, int contentOffsetY) {
            // All three values are set together, so changing the alignment also resets both
            // offsets.
            this.contentAlign = contentAlign;
            this.contentOffsetX = contentOffsetX;
            this.contentOffsetY = contentOffsetY;
            return this;
        }

        /**
         * 内容控件和锚点控件间距，默认61dp
         */
        @NonNull
        public Builder setGap(int gap) {
            // A gap of 0 gives a zero-length line, with the caption touching the edge of the hole.
            this.gap = gap;
            return this;
        }

        /**
         * 修改锚点高亮区域的宽高，不大于0时使用锚点控件的宽高
         */
        @NonNull
        public Builder setHighlightOffset(int width, int height) {
            // Example: 200 by 0 makes the hole 200 px wide while keeping the anchor's own height.
            this.offsetX = width;
            this.offsetY = height;
            return this;
        }

        /**
         * 构建 GuideGroup 实例
         *
         * @return GuideGroup 实例
         */
        @NonNull
        public GuideGroup build() {
            return new GuideGroup(this);
        }
    }

    // ============================ 不可变 getter 方法 ============================

    @NonNull
    public View getAnchorView() {
        return anchorView;
    }

    @NonNull
    public View getContentView() {
        return contentView;
    }

    @NonNull
    public HighlightShape getShape() {
        return shape;
    }

    /**
     * Zero or less tells BaseGuideView to use the anchor's measured width instead.
     */
    public int getHighlightWidth() {
        return highlightWidth;
    }
    public int getHighlightHeight() {
        return highlightHeight;
    }

    public float getCornerRadius() {
        return cornerRadius;
    }

    @NonNull
    public BaseGuideView.Direction getDirection() {
        return direction;
    }

    /**
     * Returned in dp, unconverted.
     */
    public int getGap() {
        return gap;
    }

    @NonNull
    public LineStyle getLineStyle() {
        return lineStyle;
    }

    @NonNull
    public ContentAlign getContentAlign() {
        return contentAlign;
    }

    public int getContentOffsetX() {
        return contentOffsetX;
    }

    public int getContentOffsetY() {
        return contentOffsetY;
    }
}
