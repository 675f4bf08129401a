package v2;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.qq.reader.view.TouchKeyListener;

/**
 * A dialog window that can also serve as a tip bubble: {@link #setTipText} gives it a text,
 * {@link #showAt} shows it just below an anchor view without dimming the page. A
 * {@link TouchKeyListener} sees the touches and keys the dialog gets.
 */
public class BaseDialog extends Dialog {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private View contentView;
    private TextView tipView;
    private TouchKeyListener touchKeyListener;

    public BaseDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    /** A dialog over the page that owns this window. */
    public BaseDialog(Window window) {
        this(window.getContext());
    }

    @Override
    public void setContentView(View view) {
        contentView = view;
        super.setContentView(view);
    }

    public View getContentView() {
        return contentView;
    }

    /** Runs the task on the main thread, after what is queued there now. */
    public void post(Runnable task) {
        handler.post(task);
    }

    public void setTipText(String text) {
        if (tipView == null) {
            Context context = getContext();
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,
                    context.getResources().getDisplayMetrics());
            tipView = new TextView(context);
            tipView.setTextColor(Color.WHITE);
            tipView.setPadding(padding, padding / 2, padding, padding / 2);
            GradientDrawable bubble = new GradientDrawable();
            bubble.setColor(0xE6333333);
            bubble.setCornerRadius(padding);
            tipView.setBackground(bubble);
            setContentView(tipView);
        }
        tipView.setText(text);
    }

    /** Whether a touch outside closes the dialog. */
    public void setTouchDismiss(boolean dismiss) {
        setCanceledOnTouchOutside(dismiss);
    }

    /** Shows the dialog just below the anchor, lined up with its left edge. */
    public void showAt(View anchor) {
        Window window = getWindow();
        if (window != null && anchor != null) {
            int[] location = new int[2];
            anchor.getLocationOnScreen(location);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            WindowManager.LayoutParams params = window.getAttributes();
            params.gravity = Gravity.TOP | Gravity.START;
            params.x = location[0];
            params.y = location[1] + anchor.getHeight();
            params.width = WindowManager.LayoutParams.WRAP_CONTENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);
        }
        show();
    }

    public void setTouchKeyListener(TouchKeyListener listener) {
        touchKeyListener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (touchKeyListener != null) {
            touchKeyListener.onTouchEvent(event);
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (touchKeyListener != null && event.getAction() == KeyEvent.ACTION_UP
                && touchKeyListener.onKeyEvent(event.getKeyCode(), event)) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }
}
