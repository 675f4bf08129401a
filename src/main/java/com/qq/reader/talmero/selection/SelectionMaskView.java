/*
 * View layered over a reading page that paints the current text selection and its two drag
 * handles. It keeps no selection of its own. On every draw, refreshSelection asks the
 * SelectionController2 for the state of curPageInfo and copies its rectangles, and onDraw hands
 * them to the SelectionContext drawer. Setting the controller registers this view with it, and
 * setting the page triggers a redraw.
 */
package com.qq.reader.talmero.selection;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import app.reader.page.ReadPageInfo;

public class SelectionMaskView extends View
{
    /**
     * 文字选择状态轮廓控制器
     */
    public SelectionController2 selectionController;
    /**
     * 设置当前页的数据来源
     */
    public ReadPageInfo curPageInfo;

    /**
     * 背景绘图器
     */
    @Nullable
    public SelectionContext viewDrawer;

    /**
     * 当前页面需要绘制的文字选中轮廓
     */
    public final List<SelectionRect> selectionRects = new ArrayList<>();

    public final boolean selectable = true;
    /**
     * 选择区域的起始区域
     */
    public SelectionRect startRect = null;
    /**
     * 选择区域的结束区域
     */
    public SelectionRect endRect = null;
    public boolean showStartHandle = true;
    public boolean showEndHandle = true;

    /**
     * 初始化view
     */
    public SelectionMaskView(Context context)
    {
        super(context);
        initView();
    }

    /**
     * 将数据来源更新
     */
    public final void refreshSelection()
    {
        selectionRects.clear();
        // selectionController must be set before this runs. A null state leaves the list empty but
        // keeps the earlier startRect and endRect, which are reassigned only when there are
        // rectangles, taking the first and the last.
        final SelectionController2.SelectionState state = selectionController.getSelectionState(curPageInfo);
        if (state != null)
        {
            selectionRects.addAll(state.rects);
            showStartHandle = state.showStartHandle;
            showEndHandle = state.showEndHandle;
            if (!selectionRects.isEmpty())
            {
                startRect = selectionRects.get(0);
                endRect = selectionRects.get(selectionRects.size() - 1);
            }
        }
    }

    /**
     * 清楚所有选择的内容，特指文字内容
     */
    public void clearSelection()
    {
        // The next onDraw refills the list from the controller, so the cleared look lasts only if
        // the controller's state is cleared too.
        selectionRects.clear();
        startRect = endRect = null;
        invalidate();
    }

    @Override
    public void invalidate()
    {
        super.invalidate();
    }

    public void moveToFront()
    {
        // getParent must return non-null, so the view has to be attached to a parent first.
        this.getParent().bringChildToFront(this);
        invalidate();
    }

    /**
     * 绘制选择的背景，同时绘制选择的光标
     */
    @Override
    public void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        // Without a drawer nothing is painted and the controller is not queried.
        if (viewDrawer == null)
        {
            return;
        }
        refreshSelection();
        // Besides the controller's show flags, a handle is drawn only when its rectangle has
        // non-zero height.
        if (selectionRects.size() > 0)
        {
            // 绘制选择矩形
            viewDrawer.drawSelectionRects(canvas, selectionRects);
            // 绘制左右的光标
            if (showStartHandle && startRect != null && startRect.rect.top != startRect.rect.bottom)
            {
                viewDrawer.drawStartHandle(canvas, startRect, AccountInfo.handleColor);
            }
            if (showEndHandle && endRect != null && endRect.rect.top != endRect.rect.bottom)
            {
                viewDrawer.drawEndHandle(canvas, endRect, AccountInfo.handleColor);
            }
        }
    }

    /**
     * 设置整个页面数据源的引用
     */
    public void setCurPageInfo(ReadPageInfo curPageInfo)
    {
        this.curPageInfo = curPageInfo;
        invalidate();
    }

    public ReadPageInfo getCurPageInfo()
    {
        return this.curPageInfo;
    }

    /**
     * 初始化view中的内容
     */
    public final void initView()
    {

    }

    public SelectionMaskView(Context context, @Nullable AttributeSet attrs)
    {
        super(context, attrs);
        initView();
    }

    public SelectionMaskView(Context context, @Nullable AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * 设置轮廓控制的控制器
     */
    public void setSelectionController(SelectionController2 selectionController)
    {
        this.selectionController = selectionController;
        // The controller is dereferenced here, so a null argument throws.
        selectionController.attachMaskView(this);
    }


    /**
     * 设置子view绘制对象
     */
    public void setSelectionViewDrawer(SelectionContext selectionViewDrawer)
    {
        this.viewDrawer = selectionViewDrawer;
    }
}
