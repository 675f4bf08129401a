/*
 * Dialog shown after chapters are unlocked by a video, offering another rewarded video that
 * unlocks more. The static entry point checks the ad business rule for id 85, replaces any dialog
 * already under the tag, and shows it with the unlock count in its arguments. onCreateView reads
 * that count into successUnlockCount, fills the texts, reports an exposure and bumps a per-day
 * counter of how often the dialog was requested. The action button requests a rewarded ad through
 * AdManager; when it pays out inside ReaderPageActivity, that activity is asked to unlock chapters
 * after those already unlocked, and the dialog closes once the unlock succeeds or fails.
 */
package com.qq.reader.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.qq.reader.activity.ReaderPageActivity;
import com.qq.reader.adv.AdLogicCallback;
import com.qq.reader.adv.AdvLogicManager;
import com.qq.reader.common.monitor.v1.ExposureStatEvent;
import com.qq.reader.common.monitor.v1.StatEvent2;
import com.qq.reader.common.utils.CommonUtility;
import com.qq.reader.common.utils.DateUtils2;
import com.qq.reader.core.utils.NetworkInterceptUtils;
import com.qq.reader.core.utils.ToastUtil;
import com.qq.reader.talmero.R;
import com.qq.reader.widget.ReaderButton;
import com.ixlefen.adsdk.businessconfig.bean.AdBusinessRule;
import com.ixlefen.adsdk.constant.AdLogicSetting;
import com.ixlefen.cooperate.adsdk.manager.AdManager;
import com.ixlefen.cooperate.adsdk.model.AdRequestParam;

import java.lang.ref.WeakReference;

import ads.RewardAdListener;
import helpers.FileUtil;

/**
 * 用途描述: 看视频解锁后再看激励视频
 */
public class RewardExtraVideoFragment extends DialogFragment {
    private static final String TAG = "RewardExtraVideo";
    public ImageView rewardImage;
    public TextView titleText;
    public TextView descText;
    public ReaderButton actionButton;
    public CoverImageView closeView;

    /**
     * Chapters unlocked by the previous video; filled from the arguments in onCreateView and used
     * both in the title and as the offset for the next unlock.
     */
    public int successUnlockCount = 0;

    public static void showExtraVideoReward(FragmentActivity activity, int successUnlockCount) {
        AdvLogicManager manager = AdvLogicManager.getInstance();
        Object businessRule = manager.getAdvObject(85L);
        // Nothing is shown when there is no rule of the expected type, or when its chapter count
        // is zero or less.
        if (!(businessRule instanceof AdBusinessRule)) {
            return;
        }
        int chapterCount = ((AdBusinessRule) businessRule).getChapterCount();
        if (chapterCount <= 0) {
            return;
        }
        FragmentManager fm = activity.getSupportFragmentManager();

        Bundle bundle = new Bundle();
        bundle.putInt("successTitleUnlockCount", successUnlockCount);
        // An existing instance is removed and then re-added below with fresh arguments, so only
        // one fragment exists under this tag.
        RewardExtraVideoFragment dialog = (RewardExtraVideoFragment) fm.findFragmentByTag(TAG);
        if (dialog != null) {
            //防止弹窗已经创建了，但由于bundle需要跟着弹窗变化
            fm.beginTransaction()
                    .remove(dialog)
                    .commitAllowingStateLoss();
        } else {
            dialog = new RewardExtraVideoFragment();
        }
        // setArguments is not allowed once the fragment's state has been saved, so the call stops
        // here instead of throwing.
        if (dialog.isStateSaved()) {
            return;
        }
        dialog.setArguments(bundle);
        // Goes through the overridden show, which commits allowing state loss.
        dialog.show(fm.beginTransaction(), TAG);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.d);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.V0, container, false);
        try {
            Bundle ag = getArguments();
            if (ag != null) {
                // Defaults to 0 when the key is absent, so the title then reports 0 chapters.
                successUnlockCount = ag.getInt("successTitleUnlockCount", 0);
            }
        } catch (Exception e) {
            Log.e(TAG, "" + e);
        }

        rewardImage = rootView.findViewById(R.id.M4);
        titleText = rootView.findViewById(R.id.za);
        titleText.setText(String.format("恭喜，已成功解锁 %s 章", successUnlockCount));
        descText = rootView.findViewById(R.id.ra);
        // Chapters the extra video unlocks; used in the description and both stat events, and the
        // same setting is read again in onPlayToReward as the unlock size.
        int unlockCount = AdLogicSetting.getExtraVideoChapterUnlockCount();
        descText.setText(String.format("再看一个激励视频 可立即解锁 %s 章", unlockCount));
        actionButton = rootView.findViewById(R.id.q0);
        closeView = rootView.findViewById(R.id.J4);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
            }
        });
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //show video
                loadRewardAd();
                // Reported right after the request is started, whether or not an ad is then shown.
                StatEvent2.StatEventBuilder builder = new StatEvent2.StatEventBuilder("reading");
                builder.setPageName("pop")
                        .setColumn("AdditionalRewards")
                        .setExtraInfo(String.valueOf(unlockCount))
                        .build().report();
            }
        });
        //圆角等边框效果
        if (getDialog() != null) {
            getDialog().getWindow().setWindowAnimations(R.style.b);
            // A ColorDrawable of colour 0 is fully transparent, leaving the layout's own
            // background as the visible frame.
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
        }
        new ExposureStatEvent.Builder("reading")
                .setPageName("pop").setColumn("AdditionalRewards")
                .setItemId(AdvLogicManager.getInstance().getTargetUrl())
                .setExtraInfo(String.valueOf(unlockCount)).build().report();
        // Per-day request counter: if the stored time is today the count grows by one (2 becomes
        // 3), otherwise it restarts at 1. The timestamp is then refreshed, so the next comparison
        // is against this view creation.
        long lastRequestTime = AdLogicSetting.getExtraVideoDialogRequestTime();
        if (lastRequestTime > 0 && DateUtils2.isSameDayAsNow(lastRequestTime)) {
            int count = AdLogicSetting.getExtraVideoDialogRequestCount();
            count++;
            AdLogicSetting.setExtraVideoDialogRequestCount(count);
        } else {
            AdLogicSetting.setExtraVideoDialogRequestCount(1);
        }
        AdLogicSetting.setExtraVideoDialogRequestTime(System.currentTimeMillis());
        return rootView;
    }

    @Override
    public int show(@NonNull FragmentTransaction transaction, @Nullable String tag) {
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                .add(this, tag);
        // commitAllowingStateLoss avoids the exception a plain commit throws after the activity
        // has saved its state; the transaction can then be lost if the activity is restored.
        return transaction.commitAllowingStateLoss();
    }

    public final void loadRewardAd() {
        final Activity activity = getActivity();
        // Without a live activity there is nothing to host the ad, so the dialog only closes.
        if (activity == null || activity.isDestroyed()) {
            dismissAllowingStateLoss();
            return;
        }

        // Same ad id 85 as the rule lookup in showExtraVideoReward, together with the current
        // target URL.
        AdRequestParam requestParam = new AdRequestParam(85L,
                2, null, AdvLogicManager.getInstance().getTargetUrl());

        // The WeakReference does not keep the activity reachable while the request is pending.
        AdManager.getInstance().requestRewardAd(new WeakReference<>(activity),
                requestParam, new RewardAdListener() {
            @Override
            public void onFail(String msg) {
                // A failure toast appears only when network request interception is enabled;
                // otherwise the failure is silent and the dialog stays open.
                if (NetworkInterceptUtils.isNetReqInterceptEnabled()) {
                    ToastUtil.showToastInContext(activity,
                            FileUtil.getString6(R.string.F3));
                }
            }

            @Override
            public void onPlayToReward() {
                //play ad callback.
                if (activity instanceof ReaderPageActivity) {
                    ReaderPageActivity readerActivity = (ReaderPageActivity) activity;
                    // Without a page controller or mark there is no current chapter to count from,
                    // so the unlock is abandoned and the dialog closed.
                    if (readerActivity.pageController == null
                            || readerActivity.pageController.getMark() == null) {
                        Log.e(TAG, "onPlayToReward error, tag is null ");
                        dismissAllowingStateLoss();
                        return;
                    }
                    int chapterId = readerActivity.pageController.getMark().getCurChapterId();
                    AdvLogicManager.AdvParams advParams = new AdvLogicManager.AdvParams();
                    // The log below names showCount as the start chapter: the current chapter id
                    // plus the chapters already unlocked, so reading chapter 10 after 3 unlocked
                    // gives 13. height carries how many chapters to unlock.
                    advParams.setShowCount(chapterId + successUnlockCount);
                    advParams.setAdvId(85L);
                    advParams.setHeight(AdLogicSetting.getExtraVideoChapterUnlockCount());
                    advParams.setType(4);
                    advParams.setWidth(0);
                    advParams.setLoaded(true);
                    advParams.setSortOrder(5);
                    // The tip message is formatted with the unlock count read back from height.
                    String tipMsg = String.format(CommonUtility.getStringById(R.string.d), advParams.getHeight());
                    Log.d(TAG, "unlock begin chapterId is " + advParams.getShowCount());
                    // Both the success and error callbacks close the dialog, so it never stays
                    // open after an unlock attempt.
                    readerActivity.goUnLockChapter(advParams, tipMsg, new AdLogicCallback<String>() {
                        @Override
                        public void onAdLogicSuccess(String data) {
                            dismissAllowingStateLoss();
                        }

                        @Override
                        public void onAdLogicError(int code, Exception e) {
                            dismissAllowingStateLoss();
                        }
                    });
                }
            }

            // Only onFail and onPlayToReward act; playback completion, show and close events are
            // ignored.
            @Override
            public void onPlayComplete() {
            }

            @Override
            public void onShow() {
            }

            @Override
            public void onClose(boolean rewarded) {

            }
        });
    }
}
