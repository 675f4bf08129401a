/*
 * Shows text rows in a vertical layout in one of three ways: one highlighted row, a highlighted
 * row over a dimmed next row, or a window of up to multiLineMaxCount rows centred on the current
 * one. Text arrives through setText or setTextLines, which store it in texts. It is then drawn by
 * refreshDisplay, which picks a show method by displayMode; that method empties the inner
 * container and rebuilds it. setTextWithAnimation instead forces the two-row mode and swaps rows
 * with a slide or a fade. Switching to or from the multi-row mode while an anchor view is bound
 * runs one 400 ms animator set. That set scales the anchor vertically, animates this view's height
 * to the new mode's measured height, and swaps the rows at the midpoint while the container is
 * transparent. The slide swap and the mode-change animation both pin the container's height while
 * rows are rebuilt, and the animating flag stops a second mode change from starting a new
 * animation until the first ends.
 */
package com.qq.reader.audiobook.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

/**
 * 多行文本显示 View，支持不同行数的文本展示和切换。
 *
 * <p>支持三种显示模式：
 * <ul>
 *   <li>{@link DisplayMode#SINGLE_LINE} - 单行高亮当前文本</li>
 *   <li>{@link DisplayMode#DOUBLE_LINE} - 双行显示，带切换动画</li>
 *   <li>{@link DisplayMode#MULTI_LINE} - 多行显示，当前文本居中高亮</li>
 * </ul>
 *
 * <p>双行模式下支持两种切换动画：
 * <ul>
 *   <li>{@link TwoLineAnimationType#FADE} - 淡入淡出</li>
 *   <li>{@link TwoLineAnimationType#SLIDE_UP} - 向上滑动（默认）</li>
 * </ul>
 *
 * <p>与锚点视图联动的切换效果（无锚点视图时直接刷新）：
 * <ul>
 *   <li>单/双行 → 多行：高度平滑变化，内容淡出淡入，同时缩放锚点视图缩小</li>
 *   <li>多行 → 单/双行：高度平滑变化，内容淡出淡入，同时缩放锚点视图放大</li>
 * </ul>
 *
 */
public class MultiTextPlayView extends LinearLayout {

    /**
     * 显示模式枚举
     */
    public enum DisplayMode {
        /** 单行显示，高亮当前文本 */
        SINGLE_LINE,
        /** 双行显示，当前+下一句，带切换动画 */
        DOUBLE_LINE,
        /** 多行显示，当前文本居中高亮 */
        MULTI_LINE
    }

    /**
     * 双行模式切换动画类型
     */
    public enum TwoLineAnimationType {
        /** 淡入淡出 */
        FADE,
        /** 向上滑动 */
        SLIDE_UP
    }

    /**
     * Mode that refreshDisplay dispatches on; setTextWithAnimation and animateDisplayModeChange
     * also assign it directly, the latter only for the span of one rebuild before restoring it.
     */
    private DisplayMode displayMode = DisplayMode.SINGLE_LINE;
    private TwoLineAnimationType twoLineAnimationType = TwoLineAnimationType.SLIDE_UP;
    /**
     * Upper bound on rows in the multi-row window; setMultiLineMaxCount clamps it to at least 1.
     */
    private int multiLineMaxCount = 5; // 多行模式最大行数
    /**
     * Index in texts of the highlighted row; setTextLines and setDisplayMode reset it to 0.
     */
    private int currentStartIndex = 0;

    /**
     * Inner layout that holds the rows; every show method empties and refills it, and the
     * animations fade, translate and pin the height of this layout rather than of the outer view.
     */
    private LinearLayout container;
    /**
     * Rows currently placed in the container, cleared and refilled together with it.
     */
    private List<TextView> visibleViews;
    /**
     * Kept across refreshes for single-row mode; two-row mode likewise reuses twoLineViews, while
     * multi-row mode creates new TextViews on every refresh.
     */
    private TextView singleLineView; // 单行模式的复用View
    private TextView[] twoLineViews = new TextView[2]; // 双行模式的复用View

    private int highlightColor = Color.WHITE;
    private int normalColor = Color.parseColor("#8AFFFFFF");
    private float textSize = 16f;

    /**
     * Number of rows that fit in the current height, computed by updateLineCount; at least 1 once
     * the view has a height.
     */
    private int visibleLineCount = 0;
    private int fixedHeight;
    /**
     * True from the start of a mode-change animation until its end listener runs; a mode change in
     * that span redraws at once without animating.
     */
    private boolean animating = false;

    /** 锚点视图，与 MultiTextPlayView 联动的被缩放视图 */
    @Nullable
    private View anchorView;
    /** 锚点视图的原始高度 */
    private float anchorHeight = 0;
    /** 缩放比例（相对于锚点原始高度，范围 0.1~1.0）*/
    private float scaleFactor = 0.3f;

    /**
     * 文本变化监听器
     */
    public interface OnTextChangeListener {
    }


    public MultiTextPlayView(Context context) {
        super(context);
        initViews();
    }

    public MultiTextPlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public MultiTextPlayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Called by every constructor: the outer view holds only the container, and texts and
     * visibleViews are created here so the show methods never meet a null list before text is set.
     */
    private void initViews() {
        setOrientation(VERTICAL);
        setGravity(Gravity.START);
        texts = new ArrayList<>();
        visibleViews = new ArrayList<>();
        container = new LinearLayout(getContext());
        container.setOrientation(VERTICAL);
        container.setGravity(Gravity.START);
        LinearLayout.LayoutParams containerParams = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        addView(container, containerParams);
        fixedHeight = dpToPx(28);
    }

    /**
     * 获取用于测量的 TextView：优先复用容器中的第一个子 View，否则新建并加入容器
     */
    private TextView getMeasureTextView() {
        // Reuses the container's first child when it is a TextView; otherwise a new single-line,
        // end-ellipsized row at the current text size is appended to the container and stays there
        // afterwards.
        TextView textView = null;
        if (container.getChildCount() > 0) {
            View child = container.getChildAt(0);
            if (child instanceof TextView) {
                textView = (TextView) child;
            }
        }
        if (textView == null) {
            textView = new TextView(getContext());
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
            textView.setMaxLines(1);
            textView.setEllipsize(TextUtils.TruncateAt.END);
            textView.setGravity(Gravity.START);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            container.addView(textView, lp);
        }
        return textView;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Recomputes the fitting row count and redraws on each size change, including the first
        // layout.
        updateLineCount();
    }

    private void updateLineCount() {
        // Before layout the height is 0, which would give a zero count, so nothing is done.
        if (getHeight() <= 0) {
            return;
        }
        // An empty TextView measured without constraints gives the height of one row at textSize,
        // and adding the row gap in pixels gives the pitch; a 120 px height with a 40 px pitch
        // gives 3 rows, and a height under one pitch still gives 1.
        TextView temp = new TextView(getContext());
        temp.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        temp.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
        int lineHeight = temp.getMeasuredHeight() + dpToPx(lineSpacing);
        visibleLineCount = Math.max(1, getHeight() / lineHeight);

        // 双行模式有自定义文本但没有文本源时，不走通用重建
        if (displayMode == DisplayMode.DOUBLE_LINE && !TextUtils.isEmpty(customText)) {
            if (texts == null || texts.isEmpty()) return;
        }
        // Otherwise rows are rebuilt from texts, so in two-row mode with texts present this
        // replaces rows set by setTextWithAnimation.
        refreshDisplay();
    }

    private void showSingleLine() {
        // 保留容器，但清空并重用单行View，避免父容器累积
        container.removeAllViews();
        visibleViews.clear();

        // With custom text the single row shows customText in the highlight colour and texts is
        // not read.
        if (useCustomText) {
            if (singleLineView == null) {
                singleLineView = createLineView(customText, true);
            } else {
                singleLineView.setText(customText);
                singleLineView.setTextColor(highlightColor);
            }
            container.addView(singleLineView);
            visibleViews.add(singleLineView);
            return;
        }

        // No rows, or an index past the end, leaves the container empty.
        if (texts == null || texts.isEmpty() || currentStartIndex >= texts.size()) {
            return;
        }
        String currentText = texts.get(currentStartIndex);
        // The colour is set again on each reuse, since the same TextView keeps whatever colour it
        // last had.
        if (singleLineView == null) {
            singleLineView = createLineView(currentText, true);
        } else {
            singleLineView.setText(currentText);
            singleLineView.setTextColor(highlightColor);
        }
        container.addView(singleLineView);
        visibleViews.add(singleLineView);
    }

    private void showDoubleLine() {
        // 保留容器，清空后重用TextView，避免累积
        container.removeAllViews();
        visibleViews.clear();

        if (texts == null || texts.isEmpty() || currentStartIndex >= texts.size()) {
            return;
        }

        // Shows the current row and, if one exists, the next; for 5 rows at index 4,
        // availableCount is min(2, 1) = 1, so only one row is shown.
        int availableCount = Math.min(2, texts.size() - currentStartIndex);
        for (int i = 0; i < availableCount; i++) {
            int textIndex = currentStartIndex + i;
            String text = texts.get(textIndex);
            boolean isHighlight = (i == 0); // 第一个为高亮，第二个为普通颜色
            // The same two TextViews are shared with showTwoLines and the slide animation, so
            // their text, colour and transforms may have been changed there.
            if (twoLineViews[i] == null) {
                twoLineViews[i] = createLineView(text, isHighlight);
            } else {
                twoLineViews[i].setText(text);
                twoLineViews[i].setTextColor(isHighlight ? highlightColor : normalColor);
            }
            visibleViews.add(twoLineViews[i]);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            // The gap is a bottom margin on every row but the last, so no trailing space appears
            // below the final row.
            if (i < availableCount - 1) {
                lp.bottomMargin = dpToPx(lineSpacing);
            }
            container.addView(twoLineViews[i], lp);
        }
    }

    private void showMultiLine() {
        container.removeAllViews();
        visibleViews.clear();
        if (texts == null || texts.isEmpty()) {
            return;
        }
        // The window holds at most multiLineMaxCount rows, centred on the current index, then
        // shifted back so it never runs past the end: for 10 rows, a limit of 5 and index 8, start
        // = 8 - 2 = 6, and since 6 + 5 = 11 > 10 start becomes 5, showing rows 5 to 9 with row 8
        // highlighted.
        int displayCount = Math.min(multiLineMaxCount, texts.size());
        int startDisplay = Math.max(0, currentStartIndex - displayCount / 2);
        if (startDisplay + displayCount > texts.size()) {
            startDisplay = Math.max(0, texts.size() - displayCount);
        }
        for (int i = 0; i < displayCount; i++) {
            int textIndex = startDisplay + i;
            if (textIndex >= texts.size()) {
                break;
            }
            String text = texts.get(textIndex);
            boolean isHighlight = (textIndex == currentStartIndex);
            // Rows in this mode are new TextViews each refresh, styled from the current colours
            // and size.
            TextView view = createLineView(text, isHighlight);
            visibleViews.add(view);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            if (i < displayCount - 1) {
                lp.bottomMargin = dpToPx(lineSpacing);
            }
            container.addView(view, lp);
        }
    }

    /**
     * 根据当前显示模式获取对应可见文本
     */
    public List<String> getCurrentVisibleText() {
        // Builds a new list of the strings each mode would show, with the same window rules as the
        // show methods, without reading the views.
        List<String> cur = new ArrayList<>();
        // Custom text counts only in single-row mode, and an empty customText yields an empty
        // list.
        if (useCustomText && displayMode == DisplayMode.SINGLE_LINE) {
            if (!TextUtils.isEmpty(customText)) cur.add(customText);
            return cur;
        }
        if (texts == null) return cur;
        switch (displayMode) {
            case SINGLE_LINE:
                if (currentStartIndex < texts.size()) cur.add(texts.get(currentStartIndex));
                break;
            case DOUBLE_LINE: {
                // cnt is an end index, not a count: at index 3 with 4 rows it is min(5, 4) = 4,
                // giving only row 3.
                int cnt = Math.min(currentStartIndex + 2, texts.size());
                for (int i = currentStartIndex; i < cnt; i++) cur.add(texts.get(i));
                break;
            }
            case MULTI_LINE: {
                int displayCount = Math.min(multiLineMaxCount, texts.size());
                int startDisplay = Math.max(0, currentStartIndex - displayCount / 2);
                if (startDisplay + displayCount > texts.size()) startDisplay = Math.max(0, texts.size() - displayCount);
                int end = Math.min(startDisplay + displayCount, texts.size());
                for (int i = startDisplay; i < end; i++) cur.add(texts.get(i));
                break;
            }
        }
        return cur;
    }

    /**
     * Every row is one line, ellipsized at the end, sized in sp and coloured by its highlight
     * state.
     */
    private TextView createLineView(String text, boolean isHighlight) {
        TextView textView = new TextView(getContext());
        textView.setText(text);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        textView.setTextColor(isHighlight ? highlightColor : normalColor);
        textView.setGravity(Gravity.START);
        textView.setMaxLines(1);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        return textView;
    }

    private int dpToPx(float dp) {
        // The int cast truncates: 9 dp at a density of 2.75 is 24.75 px, returned as 24.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getContext().getResources().getDisplayMetrics());
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // With the reference dropped after detach, later mode changes redraw without the anchor
        // animation.
        if (anchorView != null) {
            anchorView = null;
        }
    }

    private void fixContainerHeight() {
        // Pins the container to its current pixel height so emptying and refilling it does not
        // change the layout mid-animation; before the first layout the height is 0 and the
        // container is left alone.
        int h = container.getHeight();
        if (h > 0) {
            android.view.ViewGroup.LayoutParams lp = container.getLayoutParams();
            lp.height = h;
            container.setLayoutParams(lp);
        }
    }

    // 文本样式
    private float lineSpacing = 9f;

    // 共享文本源与当前索引（两种模式共用）
    private List<String> texts;
    /**
     * Current sentence from setTextWithAnimation; it also drops repeated calls with the same
     * sentence and, with an empty texts, marks the two rows as coming from setTextWithAnimation.
     */
    private String customText = "";
    /**
     * When true, single-row mode and getCurrentVisibleText show customText instead of texts.
     */
    private boolean useCustomText = false;

    /**
     * 绑定锚点视图，使用默认缩放比例
     */
    public void setAnchorView(@Nullable View view) {
        // Uses the same 0.3 factor as the field's default.
        setAnchorView(view, 0.3f);
    }

    /**
     * 绑定锚点视图并指定缩放比例（切换展开/收起时会参考该比例调整锚点视图大小）。
     *
     * @param view        锚点视图，可传 null 表示不绑定
     * @param scaleFactor 缩放比例（相对于锚点原始高度），范围 0.1~1.0
     */
    public void setAnchorView(@Nullable View view, float scaleFactor) {
        this.anchorView = view;
        // Clamped, so 2.0 becomes 1.0 and 0.05 becomes 0.1.
        this.scaleFactor = Math.max(0.1f, Math.min(1.0f, scaleFactor));

        if (view != null) {
            // The anchor height is recorded at the anchor's next layout, only if none was recorded
            // yet, and the listener removes itself so it fires once per call.
            view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (anchorHeight == 0) {
                        anchorHeight = view.getHeight();
                    }
                    view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            });
        }
    }

    /** 获取当前绑定的锚点视图 */
    @Nullable
    public View getAnchorView() {
        return anchorView;
    }

    /**
     * 设置文本内容，按换行拆分，超过指定长度的行再按该长度切分
     * @param text      文本
     * @param maxLength 每行最多字符数
     */
    public void setText(String text, int maxLength) {
        // Splits on newlines, then cuts each line longer than maxLength into maxLength-char pieces
        // with a shorter last piece: "abcdefg" with 3 gives "abc", "def", "g"; empty lines in the
        // middle stay as empty rows, while String.split drops trailing empty strings.
        List<String> lines = new ArrayList<>();
        if (!TextUtils.isEmpty(text)) {
            for (String line : text.split("\n")) {
                if (line.length() <= maxLength) {
                    lines.add(line);
                } else {
                    int end;
                    // end carries each cut point to the next piece, and the last piece is clipped
                    // to the line length.
                    for (int start = 0; start < line.length(); start = end) {
                        end = start + maxLength;
                        lines.add(line.substring(start, Math.min(end, line.length())));
                    }
                }
            }
        }
        setTextLines(lines);
    }

    /**
     * 直接设置文本行
     * @param lines 文本行列表
     */
    public void setTextLines(List<String> lines) {
        // Copies the list so later changes to the caller's list don't reach the display; null
        // gives no rows, and the index returns to the first row.
        texts = lines != null ? new ArrayList<>(lines) : new ArrayList<>();
        currentStartIndex = 0;
        refreshDisplay();
    }

    /** 设置多行模式下展示的最多行数 */
    public void setMultiLineMaxCount(int count) {
        this.multiLineMaxCount = Math.max(1, count);
        // Only multi-row mode reads this bound, so other modes are not redrawn.
        if (displayMode == DisplayMode.MULTI_LINE) {
            refreshDisplay();
        }
    }

    /** 获取多行模式下展示的最多行数 */
    public int getMultiLineMaxCount() {
        return multiLineMaxCount;
    }

    /**
     * 设置显示模式
     */
    public void setDisplayMode(DisplayMode mode) {
        // A repeat of the same mode is ignored; the new mode is stored before any animation, so
        // animateDisplayModeChange finds displayMode equal to its newMode argument.
        if (displayMode != mode) {
            DisplayMode oldMode = displayMode;
            displayMode = mode;
            currentStartIndex = 0;

            // 若存在锚点视图，在单/双行 ↔ 多行切换时使用锚点联动动画
            if (anchorView != null
                    && (oldMode == DisplayMode.MULTI_LINE || mode == DisplayMode.MULTI_LINE)) {
                animateDisplayModeChange(oldMode, mode);
            } else {
                refreshDisplay();
            }
        }
    }

    /**
     * 获取当前显示模式
     */
    public DisplayMode getDisplayMode() {
        return displayMode;
    }

    public int getCurrentStartIndex() {
        return currentStartIndex;
    }

    /** 设置文本变化监听器（监听器不会被保存，也不会回调） */
    public void setOnTextChangeListener(OnTextChangeListener listener) {
    }

    // 类型选择
    public TwoLineAnimationType getTwoLineAnimationType() { return twoLineAnimationType; }
    /**
     * Read on the next setTextWithAnimation swap; setting it does not redraw.
     */
    public void setTwoLineAnimationType(TwoLineAnimationType type) { this.twoLineAnimationType = type; }

    /**
     * 根据当前显示模式刷新显示
     */
    private void refreshDisplay() {
        // Each branch empties and rebuilds the container, so this is also how new text, colours or
        // gap reach the screen.
        switch (displayMode) {
            case SINGLE_LINE:
                showSingleLine();
                break;
            case DOUBLE_LINE:
                showDoubleLine();
                break;
            case MULTI_LINE:
                showMultiLine();
                break;
        }
    }

    /**
     * 设置文本样式
     */
    public void setTextStyle(int highlightColor, int normalColor, float textSize, float lineSpacing) {
        this.highlightColor = highlightColor;
        this.normalColor = normalColor;
        this.textSize = textSize;
        this.lineSpacing = lineSpacing;
        // 双行模式有自定义文本但没有文本源时，按当前两行重建
        if (displayMode == DisplayMode.DOUBLE_LINE && !TextUtils.isEmpty(customText)
                && (texts == null || texts.isEmpty()) && twoLineViews[1] != null) {
            // The reused rows keep their old text size, so it is set on both here, and
            // showTwoLines then reapplies colours and the gap while keeping the second row's
            // current text.
            twoLineViews[0].setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
            twoLineViews[1].setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
            showTwoLines(customText, twoLineViews[1].getText().toString());
            return;
        }
        refreshDisplay();
    }

    /**
     * 带动画的显示模式切换。在单/双行 ↔ 多行切换时联动锚点视图缩放：
     * <ul>
     *   <li>单/双行 → 多行：锚点缩小，MTPV 高度变化，内容淡入淡出</li>
     *   <li>多行 → 单/双行：锚点放大，MTPV 高度变化，内容淡入淡出</li>
     * </ul>
     */
    private void animateDisplayModeChange(DisplayMode oldMode, DisplayMode newMode) {
        // If a switch is requested during a running transition, the content is redrawn at once
        // with no animation. The running set still finishes and shows the latest requested mode.
        if (anchorView == null || animating) {
            refreshDisplay();
             return;
         }

         // Set before any rebuild, so a nested mode change during this method or the animation
         // takes the plain refresh path.
         animating = true;
 
         // 第一阶段：记录锚点的高度
         if (anchorHeight == 0) {
             // Falls back to the anchor's current height if the layout listener has not recorded
             // one.
             anchorHeight = anchorView.getHeight();
         }

         // 判断是多行 ↔ 非多行 哪个方向
         boolean toMulti = (newMode == DisplayMode.MULTI_LINE);

         // 临时切换到新模式以便测量
         DisplayMode savedMode = displayMode;
         // Builds the new mode's rows and measures this view at its current width with unbounded
         // height, giving the height the new content needs; the old mode's rows are then rebuilt
         // so they stay visible until the midpoint swap.
         displayMode = newMode;
         refreshDisplay();
         // 测量新模式下的目标高度
         measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
         int toHeight = getMeasuredHeight();
         displayMode = oldMode;
         refreshDisplay();
         displayMode = savedMode; // 恢复，等动画结束后再切换

        List<Animator> animators = new ArrayList<>();

        // Going to multi-row, the anchor shrinks from full height to scaleFactor; going back, it
        // grows from scaleFactor to 1, scaling about the view's pivot.
        float startScale = toMulti ? 1f : scaleFactor;
        float endScale = toMulti ? scaleFactor : 1f;
        ObjectAnimator scaleAnim = ObjectAnimator.ofFloat(anchorView, "scaleY", startScale, endScale);
        scaleAnim.setDuration(400);
        scaleAnim.setInterpolator(new AccelerateDecelerateInterpolator());
        animators.add(scaleAnim);

        // Each frame writes the animated height into this view's layout params, which requests a
        // new layout; with no params the frame is skipped.
        ValueAnimator heightAnim = ValueAnimator.ofInt(getHeight(), toHeight);
        heightAnim.setDuration(400);
        heightAnim.setInterpolator(new AccelerateDecelerateInterpolator());
        heightAnim.addUpdateListener(animation -> {
            int h = (int) animation.getAnimatedValue();
            ViewGroup.LayoutParams params = MultiTextPlayView.this.getLayoutParams();
            if (params != null) {
                params.height = h;
                MultiTextPlayView.this.setLayoutParams(params);
            }
        });
        animators.add(heightAnim);

        // 淡出容器内容
        ObjectAnimator fadeOutContainer = ObjectAnimator.ofFloat(container, "alpha", 1f, 0f);
        fadeOutContainer.setDuration(200);
        fadeOutContainer.setInterpolator(new AccelerateDecelerateInterpolator());
        animators.add(fadeOutContainer);

       // 淡入新内容
        ObjectAnimator fadeInContainer = ObjectAnimator.ofFloat(container, "alpha", 0f, 1f);
        fadeInContainer.setDuration(200);
        fadeInContainer.setStartDelay(200);
        fadeInContainer.setInterpolator(new AccelerateDecelerateInterpolator());
        animators.add(fadeInContainer);


        // All four animators run together, and the set ends with the longest at 400 ms.
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // 锁定当前高度，防止 refreshDisplay 中 removeAllViews 导致布局塌陷
                fixContainerHeight();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // 按最新请求的模式正式刷新内容

                // 重置 LayoutParams 为自适应
                ViewGroup.LayoutParams finalParams = MultiTextPlayView.this.getLayoutParams();
                // Without this reset the view would stay at the last animated pixel height; the
                // rebuild then uses whatever mode is current, which may be newer than newMode.
                if (finalParams != null) {
                    finalParams.height = LayoutParams.WRAP_CONTENT;
                    MultiTextPlayView.this.setLayoutParams(finalParams);
                }

                refreshDisplay();
                // 解除容器的固定高度
                resetContainerHeight();
                // Cleared last, so another mode change can animate only after the final layout
                // state is restored.
                animating = false;
            }
        });

       // 淡出结束后切换内容
        fadeOutContainer.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // This runs at the 200 ms midpoint, while the container alpha is 0. The new mode's
                // rows are built under the new mode, then displayMode is set back to the latest
                // requested mode, which the whole set shows when it ends.
                DisplayMode latestMode = displayMode;
                displayMode = newMode;
                refreshDisplay();
                displayMode = latestMode;
            }
        });

        animatorSet.playTogether(animators);
        animatorSet.start();
     }

    /** 淡入淡出切换双行内容（FADE 类型），200ms 内完成 */
    private void animateFadeSwap(final String cur, final String next) {
        // 淡出容器 100ms
        ObjectAnimator fadeOutContainer = ObjectAnimator.ofFloat(container, "alpha", 1f, 0f);
        // Fade-out and fade-in take 100 ms each, with the rows rebuilt between them while the
        // container is transparent.
        fadeOutContainer.setDuration(100);
        fadeOutContainer.setInterpolator(new AccelerateDecelerateInterpolator());

        fadeOutContainer.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // 更新双行内容
                showTwoLines(cur, next);

                // 淡入新容器 100ms
                ObjectAnimator fadeInContainer = ObjectAnimator.ofFloat(container, "alpha", 0f, 1f);
                fadeInContainer.setDuration(100);
                fadeInContainer.setInterpolator(new AccelerateDecelerateInterpolator());
                // The fade-in is not tracked, so a swap started inside these 200 ms runs its own
                // animators on the same container alpha.
                fadeInContainer.start();
            }
        });

        fadeOutContainer.start();
    }

    /**
     * 设置自定义文本（带切换动画）
     * 当前句显示自定义文本，下一句显示传入的下一句文本
     * 
     * @param currentSentence 当前句文本
     * @param nextSentence    下一句文本
     */
    public void setTextWithAnimation(@Nullable String currentSentence, @Nullable String nextSentence) {
        // An empty current sentence is ignored and leaves the display as it is.
        if (TextUtils.isEmpty(currentSentence)) {
            return;
        }

        // 避免同一文本重复触发
        if (!TextUtils.isEmpty(customText) && customText.equals(currentSentence)) {
            return;
        }

        // Stored before any animation, so a repeat call during the swap is dropped by the check
        // above.
        customText = currentSentence;

        // 如果当前不是双行模式，切换到双行显示
        boolean needSwitchMode = displayMode != DisplayMode.DOUBLE_LINE;
        if (needSwitchMode) {
            // Set without refreshDisplay or the anchor animation; the rows are built by
            // showTwoLines below.
            displayMode = DisplayMode.DOUBLE_LINE;
        }

        // 如果容器没有子View或者刚切换到双行模式，直接显示，不需要动画
        if (container.getChildCount() == 0 || needSwitchMode) {
            // No animation when there are no rows to move or the mode was just switched, since the
            // container then holds another mode's rows.
            showTwoLines(currentSentence, nextSentence);
        } else {
            // 根据选择执行动画
            if (twoLineAnimationType == TwoLineAnimationType.SLIDE_UP) {
                animateSlideSwap(currentSentence, nextSentence);
            } else {
                animateFadeSwap(currentSentence, nextSentence);
            }
        }
    }

    private void showTwoLines(String cur, String next) {
        // Builds the two shared rows from the given strings, not from texts; translation and alpha
        // are reset on reuse because the slide animation leaves every row moved up and the first
        // row transparent.
        container.removeAllViews();
        visibleViews.clear();
        if (twoLineViews[0] == null) {
            twoLineViews[0] = createLineView(cur, true);
        } else {
            twoLineViews[0].setText(cur);
            twoLineViews[0].setTextColor(highlightColor);
            twoLineViews[0].setTranslationY(0);
            twoLineViews[0].setAlpha(1f);
        }
        visibleViews.add(twoLineViews[0]);
        LayoutParams lp0 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // The first row always carries the gap below it, even when the second row is hidden.
        lp0.bottomMargin = dpToPx(lineSpacing);
        container.addView(twoLineViews[0], lp0);

        if (twoLineViews[1] == null) {
            twoLineViews[1] = createLineView(TextUtils.isEmpty(next) ? "" : next, false);
        } else {
            twoLineViews[1].setText(TextUtils.isEmpty(next) ? "" : next);
            twoLineViews[1].setTextColor(normalColor);
            twoLineViews[1].setTranslationY(0);
            twoLineViews[1].setAlpha(1f);
        }
        visibleViews.add(twoLineViews[1]);
        LayoutParams lp1 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        container.addView(twoLineViews[1], lp1);
        // An empty next sentence leaves the second row INVISIBLE, not GONE, so it keeps its space
        // and the height stays that of two rows.
        twoLineViews[1].setVisibility(TextUtils.isEmpty(next) ? View.INVISIBLE : View.VISIBLE);
    }

    private void resetContainerHeight() {
        // Returns the container to wrap-content after fixContainerHeight pinned it.
        android.view.ViewGroup.LayoutParams lp = container.getLayoutParams();
        lp.height = LayoutParams.WRAP_CONTENT;
        container.setLayoutParams(lp);
    }

    /** 双行模式：向上滑动切换（默认） */
    private void animateSlideSwap(final String cur, final String next) {
        // Pinned first so the sliding rows do not change the container's height during the 300 ms.
        fixContainerHeight();

        // 获取行高
        int itemHeight;
        int margin;
        if (container.getChildCount() > 0) {
            // Pitch of one row is the first row's laid-out height plus the gap, or an empty
            // TextView's height at textSize when there are no rows; a 44 px row with a 24 px gap
            // moves each row up by 68 px.
            itemHeight = container.getChildAt(0).getHeight();
            margin = dpToPx(lineSpacing);
        } else {
             TextView temp = new TextView(getContext());
            temp.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
            temp.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
            itemHeight = temp.getMeasuredHeight();
            margin = dpToPx(lineSpacing);
        }
        int itemTotal = itemHeight + margin;

       // 创建动画集合
        List<Animator> animators = new ArrayList<>();

        // 动画1向上滑动
        for (int i = 0; i < container.getChildCount(); i++) {
            View child = container.getChildAt(i);
            ObjectAnimator translate = ObjectAnimator.ofFloat(child, "translationY", 0, -itemTotal);
            translate.setDuration(300);
            translate.setInterpolator(new AccelerateDecelerateInterpolator());
            animators.add(translate);

            // 淡出第一行
            if (i == 0) {
                ObjectAnimator alpha = ObjectAnimator.ofFloat(child, "alpha", 1f, 0f);
                alpha.setDuration(300);
                animators.add(alpha);
            }

            // 第二行颜色平滑过渡
            if (i == 1 && child instanceof TextView) {
                final TextView tv = (TextView) child;
                // Blends the second row from the normal to the highlight colour, so it already
                // looks like the current row when the text is swapped.
                ValueAnimator colorValue = ValueAnimator.ofArgb(normalColor, highlightColor);
                colorValue.setDuration(300);
                colorValue.addUpdateListener(animation -> {
                    tv.setTextColor((int) animation.getAnimatedValue());
                });
                animators.add(colorValue);
            }
        }

        // 启动动画
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(animators);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // 动画结束后更新为真实文本并重置变换属性
                showTwoLines(cur, next);
                // 重置容器位移
                container.setTranslationY(0);
                container.setAlpha(1f);
                // The height pin from the start of the slide is released only after the rows are
                // rebuilt.
                resetContainerHeight();
            }
        });

        animatorSet.start();
    }

}
