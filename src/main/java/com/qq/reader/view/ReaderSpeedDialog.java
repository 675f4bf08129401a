/*
 * Panel that controls auto-scroll reading. A four-section seek bar sets the scroll speed level,
 * one button switches between two scroll modes and another turns auto-scroll off. The host
 * supplies three things: a SpeedDialogListener that the dialog reads the current level from and
 * reports changes to, a Handler that receives message 1244 on a 30-minute delay after a user
 * cancel or a mode switch, and a book id used in each statistics event. updateState refreshes the
 * bar, buttons and colors and then shows the window through showAdjusted.
 */
package com.qq.reader.view;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;

import com.coui.appcompat.seekbar.COUISeekBar;
import com.qq.reader.common.monitor.v1.StatEvent2;
import com.qq.reader.common.utils.CommonUtility;
import com.qq.reader.talmero.R;
import com.qq.reader.talmero.utils.ReaderThemeUtils;
import com.qq.reader.widget.ReaderButton;
import com.tencent.mars.xlog.Log;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

/**
 * 控制滚屏速度的弹窗
 */
public class ReaderSpeedDialog extends ExtendedDialog {

    public ReaderSpeedSectionBar speedBar;
    /**
     * Held weakly so the dialog does not keep the host's handler alive. Each use checks that the
     * handler still exists.
     */
    public WeakReference<Handler> handlerRef;

    public ReaderButton switchModeButton;
    public ReaderButton closeAutoButton;

    public Context context;

    /**
     * dismissAndDisableAuto sets this false, and the cancel listener sets it back to true at its
     * end. While it is false, a cancel does not reschedule message 1244.
     */
    public boolean autoResumeEnabled = true;

    // 滚屏速度监听接口
    public SpeedDialogListener speedListener;
    /**
     * The switch button toggles only between 1 and 2. With 0, a click changes nothing but still
     * reports the event.
     */
    public int speedMode = 0;
    public long bookId = 0;

    public ReaderSpeedDialog(Activity activity, boolean disableChangeMode) {
        super();
        context = activity;
        // The layout is built only when the base constructor left rootView empty, so the listeners
        // below are attached once.
        if (rootView == null) {
            initDialog(activity, null, R.layout.g, true, false, true);
            rootView.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {
                    // A cancel while auto-resume is allowed replaces any pending 1244 message with
                    // one due in 30 * 60 * 1000 = 1,800,000 ms, which is 30 minutes.
                    if (autoResumeEnabled && handlerRef != null) {
                        Handler handler = handlerRef.get();
                        if (handler != null) {
                            handler.removeMessages(1244);
                            handler.sendEmptyMessageDelayed(1244, 30 * 60 * 1000);
                            Log.e("AUTO" ,"send msg");
                        }
                    }
                    dismissAndDisableAuto();
                    if (speedListener != null) {
                        speedListener.onDismissRequested();
                    }
                    // Restored last so the next cancel starts from the default again, whatever
                    // dismissAndDisableAuto set during this callback.
                    autoResumeEnabled = true;
                }
            });
            switchModeButton = rootView.findViewById(R.id.y);
            // Here a disabled mode change only disables the button; updateState hides the button
            // instead.
            switchModeButton.setEnabled(!disableChangeMode);
            closeAutoButton = rootView.findViewById(R.id.z);

            initSpeedBar();
            switchModeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Without a listener nothing happens, not even the statistics event. Each
                    // branch flips the mode, closes the dialog, re-arms the delayed 1244 message
                    // and tells the listener the new mode.
                    if (speedListener != null) {
                        if (speedMode == 2) {
                            speedMode = 1;
                            switchModeButton.setText(R.string.f5);
                            dismissAndDisableAuto();
                            if (handlerRef != null) {
                                Handler handler = handlerRef.get();
                                if (handler != null) {
                                    handler.removeMessages(1244);
                                    handler.sendEmptyMessageDelayed(1244, 30 * 60 * 1000);
                                    Log.e("AUTO" ,"send msg");
                                }
                            }
                            speedListener.onModeChanged(speedMode);
                        } else if (speedMode == 1) {
                            speedMode = 2;
                            switchModeButton.setText(R.string.g5);
                            dismissAndDisableAuto();
                            if (handlerRef != null) {
                                Handler handler = handlerRef.get();
                                if (handler != null) {
                                    handler.removeMessages(1244);
                                    handler.sendEmptyMessageDelayed(1244, 30 * 60 * 1000);
                                    Log.e("AUTO" ,"send msg");
                                }
                            }
                            speedListener.onModeChanged(speedMode);
                        }

                        new StatEvent2.StatEventBuilder("reading")
                                .setPage("ReadPop").setAction("SwitchMode")
                                .setBookId(String.valueOf(bookId)).build().report();
                    }
                }
            });

            closeAutoButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Closing auto-scroll dismisses the panel and calls the listener's
                    // onAutoChanged with true, then reports CloseAuto.
                    dismissAndDisableAuto();
                    if (speedListener != null) {
                        speedListener.onAutoChanged(true);
                    }
                    new StatEvent2.StatEventBuilder("reading")
                            .setPage("ReadPop").setAction("CloseAuto")
                            .setBookId(String.valueOf(bookId)).build().report();
                }
            });
        }
    }

    @Override
    public void onDismissed() {
        super.onDismissed();
        // Clears the bar's state each time the dialog is dismissed.
        if (speedBar != null) {
            speedBar.reset();
        }
    }

    /**
     * 关闭弹窗，并禁用自动滚屏
     */
    public final boolean dismissAndDisableAuto() {
        // Cancelling only while the dialog is showing avoids a second cancel. The flag is cleared
        // either way, and the method always returns true.
        if (rootView.isShowing()) {
            rootView.cancel();
        }
        autoResumeEnabled = false;
        return true;
    }

    /**
     * showAdjusted runs last, after the mode, visibility, bar progress and button text are set, so
     * the dialog appears with its current state.
     */
    public void updateState(float speed, int mode, boolean disableChangeMode) {
        speedMode = mode;
        if (switchModeButton != null) {
            switchModeButton.setVisibility(disableChangeMode?View.GONE:View.VISIBLE);
        }
        updateSpeedProgress(speed);
        refreshModeButtons();
        showAdjusted();
    }

    /**
     * 刷新自动、手动状态
     */
    public final void refreshModeButtons() {
        // Modes 1 and 2 each set their own label; any other mode leaves the text as it is.
        closeAutoButton.setClickable(true);
        switch (speedMode) {
            case 1:
                switchModeButton.setText(R.string.g5);
                break;
            case 2:
                switchModeButton.setText(R.string.f5);
                break;
            default:
        }
    }

    public final void initSpeedBar() {
        speedBar = rootView.findViewById(R.id.o9);
        if (speedBar == null) {
            return;
        }
        // Progress runs from 0 to 100, and the sections sit at 0, 1/3, 2/3 and the end, which is
        // about 0, 33, 67 and 100.
        speedBar.setMax(100);

        List<Float> sections = new ArrayList<>();
        sections.add(0f);
        sections.add(0.3333f);
        sections.add(0.6667f);
        sections.add(3 / 3f);
        speedBar.addSections(sections);

        // Only the release reports a level; touch-down and moves do nothing.
        speedBar.setOnSeekBarChangeListener(new COUISeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStartTrackingTouch(COUISeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(COUISeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStopTrackingTouch(COUISeekBar seekBar) {
                if (speedListener != null) {
                    // Maps progress to a level from 0 to 12: progress 50 gives round(6.0) = 6, and
                    // progress 33 gives round(3.96) = 4.
                    int level = Math.round(12 * 1.0f * seekBar.getProgress() / seekBar.getMax());
                    speedListener.setSpeedLevel(level);

                    reportSpeedChange(level);
                }
            }
        });
    }

    public final void updateSpeedProgress(float value) {
        setSpeedProgress(value);
        applyThemeColors();
    }

    public final void setSpeedProgress(float speedProgress) {
        if (speedBar != null) {
            // The bar position comes from the listener's current level, or 0 without a listener,
            // and reverses the release mapping. Level 6 gives (int) 50.0 = 50, and level 4 gives
            // (int) 33.33 = 33, which maps back to 4.
            float speedLevel = speedListener != null ? speedListener.getSpeedLevel() : 0f;

            int p = (int) (100 * speedLevel / 12);
            speedBar.setProgress(p);
        }
    }

    public final void applyThemeColors() {
        int bgColor = ReaderThemeUtils.getPanelBgColor(context);
        View dialogView = findView(R.id.A);
        // Nothing is recolored when the panel root view is not found.
        if (dialogView == null) {
            return;
        }
        dialogView.setBackgroundColor(bgColor);

        View headerIcon = dialogView.findViewById(R.id.x);
        TextView nickNameTv = dialogView.findViewById(R.id.zb);
        TextView titleTv = dialogView.findViewById(R.id.yb);
        TextView speedTv = dialogView.findViewById(R.id.ic);
        TextView speed0Tv = dialogView.findViewById(R.id.hc);
        TextView speed1Tv = dialogView.findViewById(R.id.fc);
        TextView speed2Tv = dialogView.findViewById(R.id.gc);

        headerIcon.setBackgroundColor(ReaderThemeUtils.getHeaderBgColor());

        int defaultColor = ReaderThemeUtils.getTextColor();
        int subColor = ReaderThemeUtils.getSecondaryTextColor();

        nickNameTv.setTextColor(defaultColor);
        titleTv.setTextColor(defaultColor);

        speedTv.setTextColor(subColor);
        speed0Tv.setTextColor(subColor);
        speed1Tv.setTextColor(subColor);
        speed2Tv.setTextColor(subColor);

        // The night theme picks the dark color list and drawable tint for both buttons; otherwise
        // the light ones are used.
        boolean isDarkTheme = ReaderThemeUtils.isNightTheme();
        ColorStateList colorStateList = AppCompatResources.getColorStateList(context, isDarkTheme ? R.color.t1 : R.color.s1);
        int drawableColor = CommonUtility.getColor(isDarkTheme ? R.color.G : R.color.F);

        switchModeButton.setTextColor(colorStateList);
        switchModeButton.setDrawableColor(drawableColor);

        closeAutoButton.setTextColor(colorStateList);
        closeAutoButton.setDrawableColor(drawableColor);

        if (speedBar != null) {
            speedBar.setSeekBarBackgroundColor(ReaderThemeUtils.getSeekBarBgColor());
        }
    }

    /**
     * 滚屏速度上报
     */
    public final void reportSpeedChange(int level) {
        // Turns the level into a speed multiplier: level 0 gives 0.5, level 4 gives 1.0 and level
        // 12 gives 2.0. Level 6 gives 1.25, which rounds half up to one decimal as 1.3, so the
        // reported value is "1.3X".
        float v = (level + 4.0f) / 8;
        String value = "" + (BigDecimal.valueOf(v).setScale(1, RoundingMode.HALF_UP).floatValue()) + "X";
        new StatEvent2.StatEventBuilder("reading")
                .setPage("ReadPop")
                .setAction("speed")
                .setValue(value)
                .setBookId(String.valueOf(bookId)).build().report();
    }

    public void setSpeedListener(SpeedDialogListener listener) {
        speedListener = listener;
    }

    /**
     * Host callbacks. getSpeedLevel and setSpeedLevel use the 0 to 12 level scale, and
     * onAutoChanged receives true when the close button is pressed.
     */
    public interface SpeedDialogListener {

        void onDismissRequested();

        void onModeChanged(int newMode);

        void onAutoChanged(boolean needDialogShow);

        float getSpeedLevel();

        void setSpeedLevel(int level);
    }

    public void setBookId(long id) {
        bookId = id;
    }

    public void setHandler(Handler handler) {
        handlerRef = new WeakReference<Handler>(handler);
    }
}
