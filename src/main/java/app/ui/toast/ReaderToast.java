/*
 * Shows a short on-screen message with a custom inflated view instead of the platform's default
 * toast layout. The static factories turn any given context into the application context and build
 * the instance. Building the instance inflates a layout chosen by `style`, then positions and
 * styles it and attaches it to a new `Toast`. The factories then set the text and duration on that
 * `Toast`. Callers finish with `show()`, which logs any failure instead of throwing it.
 */
package app.ui.toast;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.qq.reader.baseui.R;
import com.qq.reader.common.utils.CommonUtility;
import com.qq.reader.common.utils.NavBarUtil;
import com.qq.reader.common.utils.NightModeUtils;
import com.qq.reader.core.BaseApplication;
import com.qq.reader.core.utils.SysDeviceUtils;
import com.qq.reader.core.utils.ActivityUtils2;
import com.tencent.mars.xlog.Log;

public class ReaderToast {
    /**
     * Resources 对象
     */
    public Resources resources;
    /**
     * LayoutInflater 对象
     */
    public LayoutInflater inflater;
    /**
     * toast 对象
     */
    public Toast toast;
    /**
     * toast 根view
     */
    public View view;

    /**
     * ImageView 对象
     */
    public ImageView iconView;
    /**
     * 记录icon
     */
    public Drawable icon = null;
    /**
     * TextView 对象
     */
    public TextView messageView;
    /**
     * 记录message
     */
    public CharSequence message = null;
    /**
     * 记录显示时间
     */
    public int duration = 0;
    /**
     * 上下文信息
     */
    public Context appContext;

    /**
     * 样式：2代表使用默认样式
     */
    public int style = 2;

    /**
     * The Toast always uses the application context from BaseApplication, while resources and
     * inflater come from the argument; initView runs last because it needs the inflater and reads
     * the default style 2.
     */
    public ReaderToast(Context context) {
        appContext = BaseApplication.Companion.getInstance().getApplicationContext();
        resources = context.getResources();
        inflater = LayoutInflater.from(context);
        initView();
    }

    /**
     * A null context falls back to the application context, and any other context is reduced to
     * its application context, so the toast holds no Activity reference. The text is set after
     * construction because messageView only exists once initView has run.
     */
    public static ReaderToast makeTextRes(Context activity, int resId, int duration) {
        Context context = activity;
        if (context == null)
            context = BaseApplication.Companion.getInstance().getApplicationContext();
        else
            context = context.getApplicationContext();
        ReaderToast result = new ReaderToast(context);
        result.setTextRes(resId);
        result.setDuration(duration);
        return result;
    }

    public static ReaderToast makeCharText(Context activity,
                                           CharSequence text, int duration) {
        Context context = activity;
        if (context == null) {
            context = BaseApplication.Companion.getInstance().getApplicationContext();
        } else {
            context = context.getApplicationContext();
        }
        ReaderToast result = new ReaderToast(context);
        result.setMessage(text);
        result.setDuration(duration);
        return result;
    }

    /**
     * Uses the same context handling as the other factories but sets no message, so the caller
     * must follow with setMessage or setTextRes.
     */
    public static ReaderToast makeStyled(Context context, int duration, int style) {
        Context appContext = context;
        if (appContext == null) {
            appContext = BaseApplication.Companion.getInstance().getApplicationContext();
        } else {
            appContext = appContext.getApplicationContext();
        }
        ReaderToast t = new ReaderToast(appContext, style);
        t.setDuration(duration);
        return t;
    }

    public ReaderToast(Context context, int style) {
        // Style must be assigned before initView, since getLayoutId, applyGravity and
        // applyBackground all branch on it.
        this.style = style;
        appContext = BaseApplication.Companion.getInstance().getApplicationContext();
        resources = context.getResources();
        inflater = LayoutInflater.from(context);
        initView();
    }

    public final void initView() {
        // The Toast is created first because applyGravity, called a few lines below, calls
        // setGravity on it.
        toast = new Toast(appContext);
        view = inflater.inflate(getLayoutId(), null, false);
        applyGravity();

        // Both branches look up the same image view; when no icon is stored, the view is hidden so
        // it takes no space.
        if (icon != null) {
            iconView = view.findViewById(R.id.K0);
            iconView.setImageDrawable(icon);
        } else {
            iconView = view.findViewById(R.id.K0);
            iconView.setVisibility(View.GONE);
        }

        messageView = view.findViewById(R.id.L0);
        applyBackground();
        try {
            // Build.VERSION.SDK is a string, so a value that cannot be parsed throws
            // NumberFormatException, which is caught below, and the padding is left as inflated.
            String sdkVersion = Build.VERSION.SDK;
            //魅族 5.0 及以上机型需要额外的内边距
            if (sdkVersion != null && Integer.valueOf(sdkVersion) >= 21) {
                String model = Build.MANUFACTURER;
                // The manufacturer name is lower-cased so the match ignores case; the padding
                // order is left 16, top 14, right 16, bottom 5 dp.
                if (model.toLowerCase().contains("meizu")) {
                    messageView.setPadding(SysDeviceUtils.dipToPx(16.0F),
                            SysDeviceUtils.dipToPx(14.0F),
                            SysDeviceUtils.dipToPx(16.0F),
                            SysDeviceUtils.dipToPx(5.0F));
                }
            }
        } catch (NumberFormatException e) {
            Log.printErrStackTrace("ReaderToast", e, null, null);
            e.printStackTrace();
        }

        try {
            // If setView throws BadTokenException, it is only logged, and the toast is left
            // without this custom view.
            toast.setView(view);
        } catch (WindowManager.BadTokenException e) {
            Log.printErrStackTrace("ReaderToast", e, null, null);
        }
    }

    /**
     * 根据样式返回布局id
     */
    public final int getLayoutId() {
        // Only the value 2 selects R.layout.J; every other style value selects R.layout.I.
        if (style == 2) {
            return R.layout.J;
        } else {
            return R.layout.I;
        }
    }

    /**
     * 应用背景
     */
    public final void applyBackground() {
        // The default style keeps the layout's own background; other styles get a rounded
        // rectangle of 10 dp radius, darker in day mode and lighter in night mode.
        if (style == 2) {
            return;
        }
        GradientDrawable bgDrawable = new GradientDrawable();
        bgDrawable.setCornerRadius(CommonUtility.dip2px(10f));
        bgDrawable.setColor(Color.parseColor(
                NightModeUtils.isNightMode(appContext) ? "#333333" : "#191919"));
        view.setBackgroundDrawable(bgDrawable);
    }

    /**
     * 应用布局对齐
     */
    public final void applyGravity() {
        if (style == 2) {
            int height = NavBarUtil.getNavigationBarHeight(appContext);
            // The offset shrinks by the navigation bar height. For example, with dip2px(55) = 165
            // px and a 126 px bar, the toast sits 39 px above the bottom. Non-default styles keep
            // the Toast's default position.
            toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, CommonUtility.dip2px(55) - height);
        }
    }

    /**
     * 显示时间
     *
     * @param duration
     */
    public void setDuration(int duration) {
        // The value is kept in the field and also passed to the Toast, which takes the platform's
        // short or long constants.
        this.duration = duration;
        toast.setDuration(duration);
    }

    /**
     * 设置toast出现的位置
     *
     * @param gravity
     * @param xOffset
     * @param yOffset
     */
    public void setGravity(int gravity, int xOffset, int yOffset) {

        if (toast != null) {
            toast.setGravity(gravity, xOffset, yOffset);
        }
    }

    /**
     * 设置资源文字
     *
     * @param resId
     */
    public void setTextRes(int resId) {
        // The string is resolved with the resources of the context passed to the constructor.
        setMessage(resources.getString(resId));
    }

    /**
     * 直接设置text
     *
     * @param message
     */
    public void setMessage(CharSequence message) {
        this.message = message;
        // A null message is stored, but the text view keeps whatever it showed before.
        if (message != null) {
            messageView.setText(message);
        }
    }

    public void show() {
        try {
            // Only an Activity context is checked for finishing, and in that case the toast is
            // cancelled instead of shown; any exception raised here is logged and not rethrown.
            if (toast != null && appContext != null && appContext instanceof Activity) {
                if (!ActivityUtils2.isActivityFinishing((Activity) appContext)) {
                    toast.show();
                } else {
                    toast.cancel();
                }
            } else {
                if (toast != null) {
                    toast.show();
                }
            }
        } catch (Exception e) {
            Log.printErrStackTrace("ReaderToast", e, null, null);
        }
    }

    public void cancel() {
        toast.cancel();
    }

}
