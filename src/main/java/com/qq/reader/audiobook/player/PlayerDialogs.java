/*
 * Static factories for the player's dialogs. They cover sleep-timer and playback-speed dialogs
 * that wrap views from PlayerManager and PlaybackSpeedHelper, a scrolling text dialog, an exit
 * confirmation, and a "more" panel with a single on/off switch. createMoreDialog picks the panel
 * style by channel: a bottom sheet, or an alert dialog holding a CooperateSwitchCompat. In both
 * styles a switch change locks the switch, tells the ToggleListener at once, and dismisses the
 * panel 500 ms later through the caller's Handler. Cancel buttons report a fixed stats value.
 */
package com.qq.reader.audiobook.player;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.qq.reader.audiobook.R;
import com.qq.reader.audiobook.player.core.PlaybackSpeedHelper;
import com.qq.reader.audiobook.player.core.PlayerManager;
import com.qq.reader.common.utils.ChannelChecker;
import com.qq.reader.common.utils.DisplayUtils;
import com.qq.reader.core.utils.SysDeviceUtils;
import com.qq.reader.view.AlertDialogWrapper;
import com.qq.reader.view.DialogWrapper;
import com.qq.reader.widget.CooperateSwitchCompat;
import com.tencent.mars.xlog.Log;

import app.audiobook2.AudioBookStats;

/**
 * 播放器弹窗工具类
 */
public class PlayerDialogs {

    /**
     * 外部存储可用且空间足够时返回 true，检查出错时也返回 true
     */
    public static boolean isBackgroundPlayAllowed() {
        try {
            // Short-circuits, so hasEnoughSpaceFor runs only when external storage is mounted.
            return SysDeviceUtils.isExternalStorageMounted() && SysDeviceUtils.hasEnoughSpaceFor(0);
        } catch (Exception ignored) {
            return true;
        }
    }

    // ------------------------------------------------------------------ //
    //  创建各类弹窗（静态工厂）
    // ------------------------------------------------------------------ //

    public static DialogWrapper createClockDialog(Context context, long bookId,
                                                  PlayerManager.TimerListener listener) {
        Log.d("Player", "createClockDialog");
        AlertDialogWrapper.Builder builder = new AlertDialogWrapper.Builder(context)
                .setIconId(3)
                .setLayoutWidth(80)
                .setNegativeButtonText(context.getString(R.string.dialog_cancel), (dialog, which) -> {
                    AudioBookStats.reportSleepTimerValue(7);
                });

        // The title, the clock view and cancel-on-outside-touch are applied after creation. The
        // dialog is returned unshown, so the caller must show it.
        DialogWrapper dialog = builder.create2();
        View clockView = PlayerManager.getInstance().createClockView(context, bookId, listener, null);
        dialog.setTitle(context.getResources().getString(R.string.sleep_timer_title));
        dialog.setView(clockView);
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    public static DialogWrapper createPlaySpeedDialog(Context context,
                                                      PlaybackSpeedHelper.SpeedSelectListener selectListener) {
        Log.d("Player", "createPlaySpeedDialog");
        AlertDialogWrapper.Builder builder = new AlertDialogWrapper.Builder(context)
                .setIconId(3)
                .setLayoutWidth(80)
                .setNegativeButtonText(context.getString(R.string.dialog_cancel), (dialog, which) -> {
                    AudioBookStats.reportSpeedValue(6);
                });

        DialogWrapper dialog = builder.create2();
        // Speed options are built by the PlaybackSpeedHelper singleton, and a selection goes
        // straight to selectListener. Like the clock dialog, this one is returned unshown.
        ViewGroup speedView = PlaybackSpeedHelper.INSTANCE.buildSpeedView(context, selectListener, null);
        dialog.setTitle(context.getResources().getString(R.string.play_speed_title));
        dialog.setView(speedView);
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    /**
     * 根据渠道创建对应的"更多"弹窗
     */
    public static void createMoreDialog(Context context,
                                        Handler handler,
                                        boolean currentChecked,
                                        ToggleListener listener) {
        Log.d("Player", "createMoreDialog");
        // The checks run in order, so a bottom-sheet channel wins even if a later check would also
        // match. A channel that matches none of the checks gets no dialog, and the listener is
        // never called.
        if (ChannelChecker.isBottomSheetChannel()) {
            showSwitchSheet(context, handler, currentChecked, listener);
        } else if (ChannelChecker.isPartnerChannel() || ChannelChecker.isAffiliateChannel() || ChannelChecker.isVendorChannel()) {
            showCooperateSwitchDialog(context, handler, currentChecked, listener);
        }
    }

    /**
     * 创建文本展示弹窗
     */
    public static void showTextDialog(Context context, String description) {
        // The scroll view is fixed at 330dp high, so a long description scrolls inside it and a
        // short one leaves empty space below.
        ScrollView scrollView = new ScrollView(context);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                DisplayUtils.dpToPx(context, 330f));
        scrollView.setLayoutParams(lp);

        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        TextView textView = new TextView(context);
        textView.setTextColor(0xe6000000);
        textView.setTextSize(14f);
        textView.setText(description);

        LinearLayout.LayoutParams textLp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        textLp.topMargin = DisplayUtils.dpToPx(context, 8f);
        textLp.bottomMargin = DisplayUtils.dpToPx(context, 8f);
        textLp.leftMargin = DisplayUtils.dpToPx(context, 24f);
        textLp.rightMargin = DisplayUtils.dpToPx(context, 24f);

        textView.setLayoutParams(textLp);
        linearLayout.addView(textView);
        scrollView.addView(linearLayout);

        // The cancel button has an empty handler. Unlike the clock and speed factories, this
        // method shows the dialog itself.
        DialogWrapper dialog = new AlertDialogWrapper.Builder(context)
                .setIconId(3)
                .setLayoutWidth(80)
                .setNegativeButtonText(context.getString(R.string.dialog_cancel), (dialog1, which) -> {

                })
                .create2();
        dialog.setTitle(R.string.text_dialog_title);

        dialog.setView(scrollView);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }


    public interface ToggleListener {
        void onToggle(boolean on);
    }

    /**
     * Shown at once. The close icon is optional in the layout and gets a click listener only when
     * it is present.
     */
    public static void showSwitchSheet(Context context, Handler handler, boolean checked, ToggleListener listener) {
        View view = LayoutInflater.from(context).inflate(R.layout.capb_more_dialog_content, null);
        BottomSheetDialog dialog = new BottomSheetDialog(context, R.style.audio_bottom_sheet_dialog);
        dialog.setContentView(view);

        Switch switchButton = view.findViewById(R.id.more_switch);
        switchButton.setChecked(checked);
        // The lambda captures switchButton and dialog, so the handler can lock this switch and
        // dismiss this sheet.
        switchButton.setOnCheckedChangeListener((buttonView, isChecked) ->
                onSwitchChanged(switchButton, handler, dialog, listener, buttonView, isChecked));
        ImageView close = view.findViewById(R.id.more_dialog_cancel);
        if (close != null) {
            close.setOnClickListener(v -> onSheetCloseClick(dialog, v));
        }
        dialog.show();
    }

    public static void showCooperateSwitchDialog(Context context,
                                                 Handler handler,
                                                 boolean checked,
                                                 ToggleListener listener) {
        View view = LayoutInflater.from(context).inflate(R.layout.capb_more_dialog_content, null);
        // The same layout as showSwitchSheet, but here findViewById casts more_switch to
        // CooperateSwitchCompat.
        CooperateSwitchCompat switchCompat = view.findViewById(R.id.more_switch);
        switchCompat.setChecked(checked);

        AlertDialogWrapper.Builder builder = new AlertDialogWrapper.Builder(context)
                .setIconId(3)
                .setLayoutWidth(80)
                .setNegativeButtonText(context.getString(R.string.dialog_cancel), (dialog, which) -> {
                    AudioBookStats.reportMorePanelValue(3);
                });

        DialogWrapper dialog = builder.create2();
        dialog.setTitle(R.string.more_dialog_title);

        // Made clickable and enabled before the listener is attached. The change handler turns
        // clickability off, so each dialog accepts a single toggle.
        switchCompat.setClickable(true);
        switchCompat.setEnabled(true);
        switchCompat.setOnCheckedChangeListener((buttonView, isChecked) ->
                onCooperateSwitchChanged(switchCompat, handler, dialog, listener, buttonView, isChecked));

        dialog.setView(view);
        dialog.show();

        // Reported after showing: 1 when the panel opens with the switch on, 2 when it is off.
        AudioBookStats.reportMorePanelClick(checked ? 1 : 2);
    }

    private static void onSwitchChanged(Switch switchButton,
                                        Handler handler,
                                        BottomSheetDialog dialog,
                                        ToggleListener listener,
                                        CompoundButton buttonView,
                                        boolean isChecked) {
        switchButton.setChecked(isChecked);
        // Clickability is turned off so the switch cannot be toggled again during the 500 ms
        // before dismissal. The listener hears the new value right away, not after the dismiss.
        switchButton.setClickable(false);
        // Runs on the given Handler's thread, so handler must be non-null and still processing
        // messages for the sheet to close.
        handler.postDelayed(dialog::dismiss, 500);
        if (listener != null) {
            listener.onToggle(isChecked);
        }
    }

    private static void onCooperateSwitchChanged(CooperateSwitchCompat switchCompat,
                                                 Handler handler,
                                                 DialogWrapper dialog,
                                                 ToggleListener listener,
                                                 CompoundButton buttonView,
                                                 boolean isChecked) {
        // Stats get 1 for on and 2 for off, before the switch and the listener are updated.
        AudioBookStats.reportMorePanelValue(isChecked ? 1 : 2);
        switchCompat.setChecked(isChecked);
        switchCompat.setClickable(false);
        // The delayed dismiss goes through dismissDialog, which skips a null dialog.
        handler.postDelayed(() -> dismissDialog(dialog), 500);
        if (listener != null) {
            listener.onToggle(isChecked);
        }
    }

    private static void onSheetCloseClick(BottomSheetDialog dialog, View v) {
        dialog.dismiss();
    }

    private static void dismissDialog(DialogWrapper dialog) {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
    /**
     * Built with setCancelableFlag(false). Its only button, set through the negative slot,
     * finishes the given activity.
     */
    public static void showExitDialog(Activity activity) {
        new AlertDialogWrapper.Builder(activity)
                .setTitle2(R.string.exit_dialog_title)
                .setMessageRes(R.string.exit_dialog_message)
                .setCancelableFlag(false)
                .setNegativeButtonRes(R.string.exit_dialog_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        activity.finish();
                    }
                })
                .create2().show();
    }
}
