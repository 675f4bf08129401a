/*
 * Shows a bottom-sheet guide about unlocking chapters by opening an app in a small window, and on
 * dismissal can hand off to the unlock flow. showGuide packs the unlock task, its business rule,
 * the ad bean and four flags into the fragment arguments. onCreateDialog reads them back, builds
 * the sheet and reports an exposure. The know button reports a click and dismisses the guide.
 * onDismiss clears the static marker and, when the guide was opened with openAppStart, calls
 * performUnlock on the host's unlock manager. The static currentFragment is the guard against
 * stacking guides: showGuide sets it and onDismiss clears it.
 */
package com.qq.reader.module.readpage.view;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.qq.reader.activity.ReaderPageActivity;
import com.qq.reader.adv.AdvLogicManager;
import com.qq.reader.common.monitor.v1.ExposureStatEvent;
import com.qq.reader.common.monitor.v1.StatEvent2;
import com.qq.reader.common.utils.CommonConfig;
import com.qq.reader.module.readpage.AppDownloadAdUnlockManager;
import com.qq.reader.talmero.R;
import com.qq.reader.view.ReaderBottomSheetDialog;
import com.qq.reader.widget.ReadPageBottomSheetSuitDialog;
import com.qq.reader.widget.ReaderButton;
import com.qq.reader.widget.ReaderCheckBox;
import com.tencent.mars.xlog.Log;
import com.ixlefen.adsdk.businessconfig.bean.AdBusinessRule;
import com.ixlefen.adsdk.constant.AdLogicSetting;
import com.ixlefen.cooperate.adsdk.model.AppDownloadAdBean;

/**
 * 小窗打开应用解锁章节的引导弹窗
 */
public class OpenAppZoomWindowGuideFragment extends DialogFragment {

    /**
     * Non-null from a successful showGuide until onDismiss, and read by isGuideShowing; being
     * static, it is shared by every activity in the process.
     */
    public static DialogFragment currentFragment;

    /**
     * Filled from the fragment arguments in onCreateDialog rather than through a constructor, so
     * they are rebuilt when the fragment is restored from saved state.
     */
    public AppDownloadAdUnlockManager.AppUnlockTask appUnlockTask;
    public AdBusinessRule adBusinessRule;
    public AppDownloadAdBean adBean;
    public boolean openAppStart = false;
    public boolean reportExposureEvent = false;
    public boolean reportClickEvent = false;
    public boolean autoOpenHint = false;

    public ReaderBottomSheetDialog bottomSheetDialog;

    /**
     * Assigned in onCreateDialog and null before the dialog is built.
     */
    public TextView titleView;
    public ReaderCheckBox checkBox;
    public ReaderButton knowButton;

    /**
     * @param hint 为 true 时提示稍后小窗自动打开应用
     */
    public static void showGuide(FragmentActivity activity, AppDownloadAdUnlockManager.AppUnlockTask appUnlockTask, AppDownloadAdBean adBean, boolean openAppStart, boolean reportExposureEvent, boolean reportClickEvent, boolean hint) {
        // Returns without showing when any input is missing or a guide is already marked as
        // showing, so this method keeps at most one guide up at a time.
        if ( activity == null || appUnlockTask == null || appUnlockTask.getAdBusinessRule() == null || isGuideShowing() ) {
            return;
        }
        AdBusinessRule guideConfig = appUnlockTask.getAdBusinessRule();
        FragmentManager manager =  activity.getSupportFragmentManager();
        Bundle bundle = new Bundle();
        bundle.putSerializable("app_task", appUnlockTask);
        bundle.putSerializable("key_ad_config", guideConfig);
        bundle.putSerializable("start_auto_open_app", adBean);
        bundle.putBoolean("open_app_start", openAppStart);
        bundle.putBoolean("reportOpenAppClickEvent", reportClickEvent);
        bundle.putBoolean("reportOpenAppExposureEvent", reportExposureEvent);
        bundle.putBoolean("is_auto_open_hint", hint);

        // This branch is reached only while currentFragment is null. An attached fragment under
        // the tag is removed, and the same instance is re-added with fresh arguments instead of
        // creating a second one.
        OpenAppZoomWindowGuideFragment fragment = (OpenAppZoomWindowGuideFragment) manager.findFragmentByTag("OpenAppZoomWindowGuideFragment");
        DialogFragment show;
        if (fragment != null) {
            manager.beginTransaction().remove(fragment).commitAllowingStateLoss();
            show = fragment;
        } else {
            show = new OpenAppZoomWindowGuideFragment();
        }
        // Setting arguments or showing after state is saved is rejected by the fragment manager,
        // so the call is dropped silently in that case.
        if (show.isStateSaved()) {
            return;
        }
        show.setArguments(bundle);
        show.show(manager.beginTransaction(), "OpenAppZoomWindowGuideFragment");

        // Set only after the show is committed; the early returns above leave the marker
        // untouched.
        currentFragment = show;
    }

    @Override
    public @NonNull Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // A failure while reading the arguments is only logged, leaving any fields not yet read at
        // their defaults.
        try {
            Bundle bundle = getArguments();
            if (bundle != null) {
                appUnlockTask = (AppDownloadAdUnlockManager.AppUnlockTask) bundle.getSerializable("app_task");
                adBusinessRule = (AdBusinessRule) bundle.getSerializable("key_ad_config");
                adBean = (AppDownloadAdBean) bundle.getSerializable("start_auto_open_app");
                openAppStart = bundle.getBoolean("open_app_start");
                reportExposureEvent = bundle.getBoolean("reportOpenAppExposureEvent");
                reportClickEvent = bundle.getBoolean("reportOpenAppClickEvent");
                autoOpenHint = bundle.getBoolean("is_auto_open_hint");
            }
        } catch (Exception e) {
            Log.d("OpenAppZoomWindowGuideFragment", "" + e);
        }
        View view = LayoutInflater.from(getContext()).inflate(R.layout.open_app_zoom_window_guide, null);
        checkBox = view.findViewById(R.id.btn_check);
        knowButton = view.findViewById(R.id.i_know_button);
        ViewGroup contentLayout = view.findViewById(R.id.root);
        titleView = view.findViewById(R.id.guide_title);
        // The colour follows the global night-mode flag when the dialog is built and does not
        // change while it stays open.
        if (CommonConfig.isNightMode) {
            titleView.setTextColor(getContext().getResources().getColor(R.color.guide_title_color_night));
        } else {
            titleView.setTextColor(getContext().getResources().getColor(R.color.guide_title_color));
        }
        String title;
        // The auto-open hint overrides the task-mode text. Otherwise getTaskMode() of 0 selects
        // the single-app title, and any other value selects the sequential title.
        if (autoOpenHint) {
            title = "稍后小窗自动打开应用解锁章节";
        } else {
            title = appUnlockTask.getTaskMode() == 0 ? "小窗打开应用解锁章节" : "小窗依次打开应用解锁章节";
        }
        titleView.setText(title);
        knowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ticking the box turns the zoom-window hint setting off before the click is
                // reported; an unticked box leaves the setting as it was.
                if (checkBox.isChecked()) {
                    AdLogicSetting.setAppZoomWindowHintShow(false);
                }
                // Status is "1" when the box was ticked and "0" otherwise, so the report records
                // the choice made on this click.
                new StatEvent2.StatEventBuilder("ad")
                        .setDataType("Know")
                        .setColId("OpenTip")
                        .setStatus(checkBox.isChecked() ? "1" : "0")
                        .setDataId(AdvLogicManager.getInstance().getTargetUrl())
                        .build().report();
                // Dismissing leads to onDismiss, which may start the unlock.
                dismiss();
            }
        });
        bottomSheetDialog = new ReadPageBottomSheetSuitDialog(getContext(), R.style.bottom_sheet_dialog_style);
        bottomSheetDialog.setContentView(view);
        // Android Q 起关闭强制深色模式
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // Skipped when the sheet has no draggable layout.
            if (bottomSheetDialog.getDragableLinearLayout() != null) {
                bottomSheetDialog.getDragableLinearLayout().setForceDarkAllowed(false);
            }
        }
        // Reported every time the dialog is created, including when it is re-created after the
        // fragment is restored.
        new ExposureStatEvent.StatEventBuilder("ad")
                .setDataType("pop")
                .setColId("OpenTip")
                .setDataId(AdvLogicManager.getInstance().getTargetUrl())
                .build().report();

        return bottomSheetDialog;
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // Cleared first, so isGuideShowing is already false while performUnlock runs.
        currentFragment = null;
        // 关闭时，若由打开应用启动，则执行解锁
        if (openAppStart && getActivity() instanceof ReaderPageActivity && !getActivity().isChangingConfigurations()) {
            AppDownloadAdUnlockManager appDownloadAdUnlockManager = ((ReaderPageActivity) getActivity()).getAppDownloadAdUnlockManager();
            if (appDownloadAdUnlockManager != null) {
                appDownloadAdUnlockManager.performUnlock(adBean, true, reportExposureEvent, reportClickEvent, null);
            }
        }
    }

    @Override
    public int show(@NonNull FragmentTransaction transaction, @Nullable String tag) {
        // Commits with commitAllowingStateLoss, so a commit after state is saved does not throw;
        // showGuide separately returns early when isStateSaved is true.
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        transaction.add(this, tag);
        return transaction.commitAllowingStateLoss();
    }

    /**
     * Returns null until the fragment's dialog has been created.
     */
    public static ReaderCheckBox getCheckBox(OpenAppZoomWindowGuideFragment fragment) {
        return fragment.checkBox;
    }

    /**
     * Reads only the static marker, not whether a dialog is actually visible.
     */
    public static boolean isGuideShowing() {
        return currentFragment != null;
    }

}
