/*
 * Builds a single guide step that highlights a circle around an anchor view and shows a gradient
 * text bubble with an overlapping icon above it. createGuideGroups asks createGuideGroup for the
 * one group, and createGuideGroup builds the content with createContentView. The group is built
 * from the anchorView field as it is when that call runs, so setAnchorView has to come first.
 */
package com.qq.reader.widget.guide;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.qq.reader.common.utils.DisplayUtils;
import com.qq.reader.talmero.R;

import java.util.ArrayList;
import java.util.List;

public class ListenBookGuideView extends BaseGuideView {

    /**
     * The highlight target. A later change does not affect groups that are already built.
     */
    public View anchorView;

    @NonNull
    @Override
    public List<GuideGroup> createGuideGroups(@NonNull Context context) {
        // The list always holds exactly one group, so the guide has a single step.
        List<GuideGroup> groups = new ArrayList<>();
        groups.add(createGuideGroup(context));
        return groups;
    }

    public void setAnchorView(@NonNull View anchorView) {
        this.anchorView = anchorView;
    }

    public ListenBookGuideView(@NonNull Context context) {
        super(context);
    }

    public final View createContentView(Context context) {
        // Every size is converted from dp to pixels with the given context, except the icon's top
        // margin, which stays at zero.
        final int bubbleWidth = DisplayUtils.dpToPx(context, 232.0F);
        final int bubbleHeight = DisplayUtils.dpToPx(context, 80.0F);
        final int paddingHorizontal = DisplayUtils.dpToPx(context, 36.0F);
        final int paddingVertical = DisplayUtils.dpToPx(context, 12.0F);
        final int bubbleRadius = DisplayUtils.dpToPx(context, 12.0F);
        final int iconSize = DisplayUtils.dpToPx(context, 66.0F);
        final int iconMarginLeft = DisplayUtils.dpToPx(context, 7.0F);
        final int iconTopMargin = 0;
        // Push the bubble down so the icon overlaps its top edge
        final int bubbleTopMargin = Math.max(
                iconTopMargin,
                iconSize - (bubbleHeight - DisplayUtils.dpToPx(context, 40.0F))
        );

        // With these sizes, bubbleTopMargin is max(0, 66 - (80 - 40)) = 26dp. The frame is then
        // 232dp wide and 80 + 26 = 106dp tall, and the 66dp icon covers the bubble's top 40dp.
        FrameLayout frame = new FrameLayout(context);
        frame.setLayoutParams(new FrameLayout.LayoutParams(
                bubbleWidth, bubbleHeight + bubbleTopMargin));

        LinearLayout bubble = new LinearLayout(context);
        bubble.setOrientation(LinearLayout.VERTICAL);
        bubble.setGravity(Gravity.CENTER);
        // The 36dp side padding leaves 232 - 72 = 160dp of width for the text.
        bubble.setPadding(paddingHorizontal,
                paddingVertical,
                paddingHorizontal,
                paddingVertical);
        // The gradient runs left to right between the two colors, and the corners use the 12dp
        // radius set next.
        GradientDrawable bbg = new GradientDrawable(
                GradientDrawable.Orientation.LEFT_RIGHT,
                new int[]{Color.parseColor("#8B7CFF"), Color.parseColor("#224DCC")}
        );
        bbg.setCornerRadius(bubbleRadius);
        bubble.setBackground(bbg);
        FrameLayout.LayoutParams bubbleLp = new FrameLayout.LayoutParams(
                bubbleWidth, bubbleHeight);
        bubbleLp.topMargin = bubbleTopMargin;
        frame.addView(bubble, bubbleLp);

        // This heading line is larger (20sp) and aligned to the end, away from the icon that sits
        // over the bubble's start corner.
        TextView t1 = new TextView(context);
        t1.setText(R.string.N1);
        t1.setTextColor(Color.WHITE);
        t1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        t1.setGravity(Gravity.END);
        bubble.addView(t1, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView t2 = new TextView(context);
        t2.setText(R.string.M1);
        t2.setTextColor(Color.WHITE);
        t2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        t2.setGravity(Gravity.CENTER_HORIZONTAL);
        bubble.addView(t2, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        // It is added after the bubble, so the FrameLayout draws it on top where the two overlap.
        ImageView icon = new ImageView(context);
        icon.setImageResource(R.drawable.c1);
        FrameLayout.LayoutParams iconLp = new FrameLayout.LayoutParams(iconSize, iconSize);
        iconLp.gravity = Gravity.TOP | Gravity.START;
        iconLp.leftMargin = iconMarginLeft;
        iconLp.topMargin = iconTopMargin;
        frame.addView(icon, iconLp);

        return frame;
    }

    public final GuideGroup createGuideGroup(Context context) {
        View contentView = createContentView(context);

        // The same 64dp value is used for both highlight offsets.
        int size = DisplayUtils.dpToPx(context, 64.0F);

        // The content is placed above the anchor and centered horizontally on the screen with no
        // extra offset. The gap of 61 is passed as given, with no dp conversion.
        return new GuideGroup.Builder(anchorView, contentView)
                .setShape(HighlightShape.CIRCLE)
                .setHighlightOffset(size, size)
                .setDirection(BaseGuideView.Direction.TOP)
                .setContentAlign(GuideGroup.ContentAlign.SCREEN_CENTER_H, 0, 0)
                .setGap(61)
                .build();
    }


}
