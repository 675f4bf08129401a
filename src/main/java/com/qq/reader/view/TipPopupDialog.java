package com.qq.reader.view;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.qq.reader.baseui.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A guide tip window: the tip layout with an optional title and message, placed by gravity, top
 * margin and horizontal offset. It is also a {@link PopupController} for the items it points at.
 */
public class TipPopupDialog extends Dialog implements PopupController {
    private final View contentView;
    private final TextView titleView;
    private final TextView messageView;
    private final boolean fullScreen;
    private final List<ItemBounds> itemBounds = new ArrayList<>();
    private String title;
    private String message;
    private int gravity = Gravity.CENTER;
    private int marginTop;
    private int offset;
    private int width = ViewGroup.LayoutParams.WRAP_CONTENT;
    private int height = ViewGroup.LayoutParams.WRAP_CONTENT;
    /** Dimming of the page behind, 0 (none) to 255; negative keeps the theme's. */
    private int alpha = -1;

    /**
     * @param layoutResId the tip's layout
     * @param fullScreen  true: the window fills the screen
     * @param themeResId  the window's style; 0 for the app's dialog style
     */
    public TipPopupDialog(Activity activity, int layoutResId, boolean fullScreen, int themeResId) {
        super(activity, themeResId != 0 ? themeResId : R.style.ReaderBaseDialog);
        this.fullScreen = fullScreen;
        contentView = LayoutInflater.from(activity).inflate(layoutResId, null);
        titleView = contentView.findViewById(R.id.tip_title);
        messageView = contentView.findViewById(R.id.tip_message);
        setContentView(contentView);
    }

    public void addItemBounds(ItemBounds bounds) {
        itemBounds.add(bounds);
    }

    @Override
    public ItemBounds getItemBounds(int position) {
        for (ItemBounds bounds : itemBounds) {
            if (bounds.index == position) {
                return bounds;
            }
        }
        return null;
    }

    @Override
    public void dismiss(int position) {
        if (isShowing()) {
            dismiss();
        }
    }

    /** Closes the tip if it is showing; safe to call at any time. */
    public void close() {
        if (isShowing()) {
            dismiss();
        }
    }

    /** When set, a tap outside the tip closes it. */
    public void setAutoDismiss(boolean autoDismiss) {
        setCanceledOnTouchOutside(autoDismiss);
    }

    public void setOnClickListener(View.OnClickListener listener) {
        contentView.setOnClickListener(listener);
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    public void setMarginTop(int marginTop) {
        this.marginTop = marginTop;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /** Applies the texts and the window placement set so far. */
    public void refresh() {
        if (titleView != null) {
            titleView.setText(title);
            titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        }
        if (messageView != null) {
            messageView.setText(message);
            messageView.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
        }
        Window window = getWindow();
        if (window == null) {
            return;
        }
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = gravity;
        params.x = offset;
        params.y = marginTop;
        params.width = fullScreen ? ViewGroup.LayoutParams.MATCH_PARENT : width;
        params.height = fullScreen ? ViewGroup.LayoutParams.MATCH_PARENT : height;
        if (alpha >= 0) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            params.dimAmount = Math.min(alpha, 255) / 255f;
        }
        window.setAttributes(params);
    }

    @Override
    public void show() {
        refresh();
        super.show();
    }
}
