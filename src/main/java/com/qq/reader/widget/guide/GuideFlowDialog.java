/*
 * Runs a list of BaseGuideView steps one at a time in a full-screen translucent dialog. The
 * Builder collects steps in order, and build rejects an empty list. onCreate builds a container,
 * sets each step's button text, sends both the button and overlay taps of every step to
 * showNextGuide, and then shows step 0. Each step replaces the previous one in the container, and
 * steps whose group list is empty are skipped right away. Moving past the last step dismisses the
 * dialog and then calls the finish listener.
 */
package com.qq.reader.widget.guide;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.qq.reader.baseui.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 引导流程Dialog
 * 支持定义和管理多步引导流程，每一步可设置独立配置
 * 自动处理空白区域点击和确认按钮点击事件，支持链式配置（builder）
 */
public class GuideFlowDialog extends Dialog {
    /**
     * 引导页面视图列表
     */
    @NonNull
    private final List<BaseGuideView> guideViews;

    /**
     * 完成引导的回调
     */
    @Nullable
    private final OnFinishListener finishListener;

    /**
     * 最后一步和非最后一步的确认按钮文案
     */
    @NonNull
    private final String finishText;
    @NonNull
    private final String nextText;

    /**
     * 是否可以点击外部区域关闭弹窗
     */
    private final boolean canceledOnTouchOutside;

    /**
     * 当前引导步骤索引
     */
    private int currentIndex = 0;

    /**
     * 根容器，用于添加当前引导视图
     */
    private FrameLayout container;

    /**
     * Reached only through Builder.build; the dialog keeps the builder's own list object rather
     * than a copy.
     */
    GuideFlowDialog(@NonNull Builder builder) {
        // The translucent no-title theme lets the app show through wherever a guide view leaves
        // transparent pixels.
        super(builder.context, android.R.style.Theme_Translucent_NoTitleBar);
        this.guideViews = builder.guideViews;
        this.finishText = builder.finishText;
        this.nextText = builder.nextText ;
        this.canceledOnTouchOutside = builder.canceledOnTouchOutside;
        this.finishListener = builder.finishListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 去掉标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // 创建容器和内容视图
        container = new FrameLayout(getContext());
        ViewGroup.LayoutParams containerParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        container.setLayoutParams(containerParams);
        // The container must exist before showGuide, which uses it without a null check; onCreate
        // is what makes it.
        setContentView(container);
        // 设置窗口属性（全屏）
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // The dialog's own dimming is cleared because each guide view paints its own overlay
            // with holes in it.
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        setCanceledOnTouchOutside(canceledOnTouchOutside);

        // 绑定 Dialog 的事件监听器到所有引导视图
        bindListeners();
        currentIndex = 0;
        // Listeners are bound before the first step is shown, so step 0's taps already advance the
        // flow.
        showGuide(currentIndex);


    }

    /**
     * 绑定 Dialog 的事件监听器到所有引导视图
     */
    private void bindListeners() {
        for (int i = 0; i < guideViews.size(); i++) {
            BaseGuideView view = guideViews.get(i);
            // A single-step flow marks its only step as the last, so it gets finishText.
            boolean lastStep = (i == guideViews.size() - 1);

            // 最后一步与其他步骤使用不同的按钮文案
            if (lastStep) {
                view.setConfirmText(finishText);
            } else {
                view.setConfirmText(nextText);
            }

            // 绑定空白区域点击事件
            // 绑定确认按钮点击事件
            view.setOnBlankAreaClickListener(this::showNextGuide);
            // A tap on the overlay and a tap on the button both advance the flow, so either one
            // moves past a step.
            view.setOnConfirmClickListener(this::showNextGuide);
        }
    }

    /**
     * 显示指定索引的引导视图，自动处理空视图跳转
     *
     * @param index 引导索引
     */
    private void showGuide(int index) {
        // Out-of-range indexes are ignored; showNextGuide handles the end of the list itself.
        if (index < 0 || index >= guideViews.size()) {
            return;
        }

        // Clears the previous step, so only one guide view is ever attached.
        container.removeAllViews();
        BaseGuideView guideView = guideViews.get(index);

        // 移除之前的 parent
        if (guideView.getParent() != null) {
            ((ViewGroup) guideView.getParent()).removeView(guideView);
        }

        // 添加到容器并显示
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // A view can belong to only one parent, so any earlier parent is removed first, or addView
        // would throw.
        container.addView(guideView, layoutParams);
        // Only the first call for a view builds its contents; a view shown again keeps what it
        // built before.
        guideView.showGuide();

        // 如果需要显示的视图内容组为空，自动跳过
        if (guideView.isGroupsEmpty()) {
            // Checked after showGuide because the group list is created there. Several empty steps
            // in a row nest one call per step, and if the last steps are empty the dialog
            // dismisses itself from here.
            showNextGuide();
        }
    }

    /**
     * 显示下一个引导
     */
    private void showNextGuide() {
        // Shared index: starting at 0, each tap adds one, and reaching the step count ends the
        // flow.
        currentIndex++;
        if (currentIndex >= guideViews.size()) {
            // Dismissed before the callback runs, so the finish listener sees the dialog already
            // closing.
            dismiss();
            if (finishListener != null) {
                finishListener.onFinish();
            }
        } else {
            showGuide(currentIndex);
        }
    }

    /**
     * 完成监听器接口
     */
    public interface OnFinishListener {
        /**
         * 引导流程完成时回调
         */
        void onFinish();
    }

    /**
     * GuideFlowDialog 构建器，支持链式配置
     */
    public static class Builder {
        @NonNull
        private final Context context;
        @NonNull
        private final List<BaseGuideView> guideViews = new ArrayList<>();
        @Nullable
        private OnFinishListener finishListener;
        @NonNull
        private String finishText;
        @NonNull
        private String nextText;
        private boolean canceledOnTouchOutside = false;


        public Builder(@NonNull Context context) {
            this.context = context;
            // Default button texts come from string resources when the builder is created.
            this.finishText = context.getString(R.string.w);
            this.nextText = context.getString(R.string.v);
        }





        /**
         * 添加引导视图到引导流程中，按添加的顺序依次显示
         *
         * @param guideView 引导视图
         * @return 构建器实例，支持链式调用
         */
        @NonNull
        public Builder addGuideView(@NonNull BaseGuideView guideView) {
            // Order of calls is the order the steps are shown; adding the same view twice makes it
            // a step twice.
            this.guideViews.add(guideView);
            return this;
        }

        /**
         * 设置完成监听器
         *
         * @param finishListener 完成监听器
         * @return 构建器实例，支持链式调用
         */
        @NonNull
        public Builder setFinishListener(@Nullable OnFinishListener finishListener) {
            this.finishListener = finishListener;
            return this;
        }

        /**
         * 构建 GuideFlowDialog 实例
         *
         * @return GuideFlowDialog 实例
         * @throws IllegalArgumentException 如果未添加任何引导视图
         */
        @NonNull
        public GuideFlowDialog build() {
            // An empty flow would dismiss at once, so it is rejected here with an
            // IllegalArgumentException.
            if (guideViews.isEmpty()) {
                throw new IllegalArgumentException("至少需要添加一个BaseGuideView");
            }
            return new GuideFlowDialog(this);
        }
    }
}
