/*
 * Builds a bottom sheet dialog for a clicked ad, wiring its close button and an optional close
 * view bound to the ad's layout and request. The constructor inflates the layout and calls
 * initViews, which binds the close view, applies night-mode text colours and reports the pop; show
 * then displays the sheet. bindCloseView asynchronously loads the rule for position 73 to decide
 * whether the close view offers a timed close button. closeDialog reports the result, notifies the
 * listener and dismisses.
 */
package audio.ad;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import ad.strategy.AdRuleLoader;
import app.audiobook2.AudioBookStats;
import com.qq.reader.activity.ReaderBaseActivity;
import com.qq.reader.audiobook.R;
import com.qq.reader.audiobook.player.ad.AudioRewardAdCloseView;
import com.qq.reader.common.utils.CommonConfig;
import com.qq.reader.view.ReaderBottomSheetDialog;
import com.ixlefen.adsdk.businessconfig.bean.AdBusinessRule;
import com.ixlefen.cooperate.adsdk.model.AdRequestParam;
import com.ixlefen.cooperate.adsdk.view.AdLayout;
import adrulelistener.AdRuleCallback;

/**
 * Bottom sheet dialog hosting an {@link AudioRewardAdCloseView} for the given ad position.
 */
public class AudioRewardAdDialog implements View.OnClickListener {
    public AdActionListener listener;
    public final AudioExternalAdManager manager;
    public final AdRequestParam requestParam;
    public final AdLayout adLayout;

    public ReaderBaseActivity activity;

    public View dialogView;
    public ReaderBottomSheetDialog dialog;

    public AudioRewardAdDialog(ReaderBaseActivity activity,
                               AdActionListener listener,
                               AudioExternalAdManager manager,
                               AdLayout adLayout,
                               AdRequestParam requestParam) {
        this.listener = listener;
        this.manager = manager;
        this.requestParam = requestParam;
        this.adLayout = adLayout;
        this.activity = activity;

        // dialog is always null at this point in the constructor, so the view is built once per
        // instance.
        if (dialog == null) {
            dialog = new ReaderBottomSheetDialog(this.activity);
            dialogView = LayoutInflater.from(this.activity).inflate(R.layout.dialog_audio_reward_ad, null);
            dialog.setContentView(dialogView);
            // Back press and outside touches dismiss the sheet directly, without going through
            // closeDialog, its report or its listener call.
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);
            initViews();
        }
    }

    public final void bindCloseView(AudioRewardAdCloseView closeView) {
        closeView.setICloseAdAction(listener);
        closeView.bindAdParams(this.dialog, this.adLayout, this.requestParam);
        final String bookId = manager.getBookId();
        // The close view keeps its current visibility until this callback runs; a success then
        // makes it visible even when the rule has no disable time.
        AdRuleLoader.loadRuleAsync(73L, new AdRuleCallback() {
            @Override
            public void onSuccess(AdBusinessRule rule) {
                closeView.setVisibility(View.VISIBLE);
                if (rule != null && rule.getDisableAdTime() > 0L) {
                    closeView.setAdvId(73L);
                    // The rule's disable time is multiplied by 1000, e.g. 30 becomes 30000.
                    closeView.setDisableAdTime(rule.getDisableAdTime() * 1000L);
                    closeView.setBookId(bookId);
                    closeView.setPrivilegeTitle(rule.getText());
                    closeView.showCloseButton();
                }
            }
        });
    }

    public final void initViews() {
        if (dialogView == null) return;

        // The close button goes through closeDialog, so it reports and notifies the listener
        // before dismissing.
        dialogView.findViewById(R.id.btn_close).setOnClickListener(v -> {
            AudioRewardAdDialog.this.closeDialog();
        });

        final View tempView = dialogView.findViewById(R.id.reward_ad_close_view);
        // Binding only happens when the view with that id is an AudioRewardAdCloseView.
        if (tempView instanceof AudioRewardAdCloseView) {
            AudioRewardAdCloseView closeView = (AudioRewardAdCloseView) tempView;
            bindCloseView(closeView);
        }

        long adPosition = requestParam.getAdPosition();

        LinearLayout imageAndText = dialogView.findViewById(R.id.layout_image_text);
        // Night mode makes the title opaque white and the subtitle white at about 60% alpha.
        if (CommonConfig.isNightMode) {
            ((TextView)dialogView.findViewById(R.id.tv_title)).setTextColor(0xffffffff);
            ((TextView)dialogView.findViewById(R.id.tv_subtitle)).setTextColor(0x99ffffff);
        }
        // Reported once per dialog, during construction, not when show is called.
        AudioBookStats.reportEncourageDataPop(adPosition);
    }

    public void show() {
        if (dialog != null) {
            dialog.show();
        }
    }

    public final void closeDialog() {
        // Reports result 2 for the ad position before notifying the listener and dismissing.
        AudioBookStats.reportEncouragePopupWithResult(requestParam.getAdPosition(), 2);
        if (listener != null) {
            listener.onAdClosed();
        }

        dialog.dismiss();
    }

    @Override
    public void onClick(View view) {
    }

}
