/*
 * Drives a list footer's look from an integer status: applyStatus maps each status to three flags
 * and hands them, through the holder's setGone, to the container, content and text views whose ids
 * subclasses supply. The first holder's itemView is cached so the color setters can reach the
 * footer later; before any applyStatus call they do nothing. A text id of 0 means the subclass has
 * no text view, so text work is skipped and isAlwaysVisible reports true.
 */
package app.footer;

import android.view.View;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;

import com.qq.reader.widget.recyclerview.base.BaseViewHolder;

/**
 * 占位footer，根据status切换容器、内容和文本的显示状态
 */
public abstract class StatusFooter {

    /**
     * Starts at 1, the case where all three views receive false.
     */
    public int status = 1;
    public String text;
    public View mFooterView;

    public boolean forceShow = false;

    /**
     * Only statuses 1 to 4 are handled; status 2 passes true for the container only, 3 for the
     * content only, 4 for the text only, and any other value leaves the views as they were.
     */
    public void applyStatus(BaseViewHolder holder) {
        // Only the first holder's view is kept; later calls with a different holder do not replace
        // it.
        if(mFooterView == null) {
            mFooterView = holder.itemView;
        }
        switch (status) {
            case 1:
                applyContainerVisibility(holder, false);
                applyContentVisibility(holder, false);
                applyTextVisibility(holder, false);
                break;

            case 2:
                applyContainerVisibility(holder, true);
                applyContentVisibility(holder, false);
                applyTextVisibility(holder, false);
                break;

            case 3:
                applyContainerVisibility(holder, false);
                applyContentVisibility(holder, true);
                applyTextVisibility(holder, false);
                break;

            case 4:
                applyContainerVisibility(holder, false);
                applyContentVisibility(holder, false);
                applyTextVisibility(holder, true);
                break;
        }

    }

    public final boolean isAlwaysVisible() {
        // True when the subclass has no text view or forceShow has been set.
        return getTextId() == 0 || forceShow;
    }

    public void setBackgroundColor(int color) {
        if (mFooterView != null) {
            mFooterView.setBackgroundColor(color);
        }
    }

    public void setTextColor(int color) {
        // Skipped until applyStatus has cached a view, and when there is no text view.
        if (mFooterView != null && getTextId() != 0) {
            android.widget.TextView textView = mFooterView.findViewById(getTextId());
            if (textView != null) {
                textView.setTextColor(color);
            }
        }
    }

    public final void applyContainerVisibility(BaseViewHolder holder, boolean visible) {
        holder.setGone(getContainerId(), visible);
    }

    public final void applyContentVisibility(BaseViewHolder holder, boolean visible) {
        holder.setGone(getContentId(), visible);
    }

    public void applyTextVisibility(BaseViewHolder holder, boolean visible) {
        int textId = getTextId();
        // A text id of 0 means there is no text view, so neither its visibility nor its text is
        // touched.
        if(textId == 0) {return;}

        holder.setGone(textId, visible);
        // The text is written on every call, whichever flag was passed.
        holder.setText(textId, text);
    }

    @LayoutRes
    public abstract int getLayoutRes();

    @IdRes
    public abstract int getTextId();

    @IdRes
    public abstract int getContainerId();

    @IdRes
    public abstract int getContentId();

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    //是否总是显示
    public final void setForceShow(boolean forceShow) {
        this.forceShow = forceShow;
    }
}
