/*
 * Builds every ad's view from plain widgets and drives its callbacks from attach events, clicks
 * and main-thread timers, with no SDK rendering, tracking or server reporting; a listener left
 * null silences later callbacks.
 */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the Pangle (CSJ) ad SDK (com.bytedance.sdk.openadsdk, not served by any public
 * registry): the placeholder ads. Each one is built from the request (its code id and index) and
 * draws as a plain grey block with its title. Showing it on screen reports the show, tapping it
 * the click; a splash ends after {@link #SPLASH_MILLIS} or on skip; a reward video "plays" in a
 * plain dialog for {@link #VIDEO_MILLIS}, then reports completion and the reward, and reports the
 * close when its close button is pressed.
 */
final class PlaceholderAds {
    static final long SPLASH_MILLIS = 5000L;
    static final long VIDEO_MILLIS = 15000L;
    static final int PLACEHOLDER_BG = 0xFFE0E0E0;
    static final int PLACEHOLDER_TEXT = 0xFF333333;

    private PlaceholderAds() {
    }

    static Handler mainHandler() {
        return new Handler(Looper.getMainLooper());
    }

    static TextView label(Context context, String text, int minHeightPx) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextColor(PLACEHOLDER_TEXT);
        view.setBackgroundColor(PLACEHOLDER_BG);
        view.setGravity(Gravity.CENTER);
        view.setMinHeight(minHeightPx);
        return view;
    }

    /**
     * Calls back once, the first time the view is attached to a window.
     */
    static void onFirstAttach(View view, final Runnable action) {
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            private boolean done;

            @Override
            public void onViewAttachedToWindow(View v) {
                if (!done) {
                    done = true;
                    action.run();
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }

    abstract static class Bidding implements TTClientBidding {
        double price;

        @Override
        public Map<String, Object> getMediaExtraInfo() {
            // Reports the price last given to setPrice, cut to an int (12.9 gives 12); it is 0
            // until setPrice is called.
            Map<String, Object> map = new HashMap<>();
            map.put("price", (int) price);
            return map;
        }

        @Override
        public void setPrice(double price) {
            this.price = price;
        }

        /**
         * Win and loss are dropped here, while the SDK takes them as the bidding outcome.
         */
        @Override
        public void win(double price) {
        }

        @Override
        public void loss(double price, String lossReason, String winBidder) {
        }
    }

    static class FeedAd extends Bidding implements TTFeedAd {
        final AdSlot slot;
        final int index;
        VideoAdListener videoAdListener;
        boolean destroyed;

        FeedAd(AdSlot slot, int index) {
            this.slot = slot;
            this.index = index;
        }

        @Override
        public String getTitle() {
            return "广告 " + slot.getCodeId() + "-" + (index + 1);
        }

        @Override
        public String getDescription() {
            return "占位广告";
        }

        @Override
        public String getButtonText() {
            return "查看详情";
        }

        @Override
        public TTImage getIcon() {
            return new TTImage(0, 0, null);
        }

        @Override
        public List<TTImage> getImageList() {
            return Collections.emptyList();
        }

        @Override
        public Bitmap getAdLogo() {
            return null;
        }

        @Override
        public int getImageMode() {
            return TTAdConstant.IMAGE_MODE_LARGE_IMG;
        }

        @Override
        public int getInteractionType() {
            return TTAdConstant.INTERACTION_TYPE_LANDING_PAGE;
        }

        @Override
        public ComplianceInfo getComplianceInfo() {
            return null;
        }

        @Override
        public void registerViewForInteraction(ViewGroup container, List<View> clickViews, List<View> creativeViews,
                                               View dislikeView, final AdInteractionListener listener) {
            if (container == null || listener == null) {
                return;
            }
            final List<View> all = new ArrayList<>();
            if (clickViews != null) {
                all.addAll(clickViews);
            }
            // Only clickViews get listeners; creativeViews and dislikeView are ignored here,
            // unlike the SDK, which also makes creative views clickable.
            for (View view : all) {
                view.setOnClickListener(v -> listener.onAdClicked(v, FeedAd.this));
            }
            // Show is reported once the container is in a window, with no check of how much of it
            // is visible.
            if (container.isAttachedToWindow()) {
                listener.onAdShow(this);
            } else {
                onFirstAttach(container, () -> listener.onAdShow(FeedAd.this));
            }
        }

        @Override
        public View getAdView() {
            return null;
        }

        @Override
        public void setVideoAdListener(VideoAdListener listener) {
            this.videoAdListener = listener;
        }

        @Override
        public void destroy() {
            destroyed = true;
            videoAdListener = null;
        }
    }

    static class ExpressAd extends Bidding implements TTNativeExpressAd {
        final Context context;
        final AdSlot slot;
        final int index;
        ExpressAdInteractionListener listener;
        View view;
        Dialog dialog;

        ExpressAd(Context context, AdSlot slot, int index) {
            this.context = context;
            this.slot = slot;
            this.index = index;
        }

        @Override
        public void render() {
            build(context);
            // The listener is taken at call time, so one set after render() gets no render
            // callback.
            final ExpressAdInteractionListener l = listener;
            mainHandler().post(() -> {
                if (l != null && view != null) {
                    l.onRenderSuccess(view, view.getMinimumWidth(), view.getMinimumHeight());
                }
            });
        }

        View build(Context context) {
            // The view is built once and kept until destroy(); the first context used decides its
            // resources.
            if (view == null) {
                float density = context.getResources().getDisplayMetrics().density;
                view = label(context, "广告 " + slot.getCodeId() + "-" + (index + 1), (int) (90 * density));
                view.setOnClickListener(v -> {
                    if (listener != null) {
                        listener.onAdClicked(v, getInteractionType());
                    }
                });
                onFirstAttach(view, () -> {
                    if (listener != null) {
                        listener.onAdShow(view, getInteractionType());
                    }
                });
            }
            return view;
        }

        @Override
        public View getExpressAdView() {
            return build(context);
        }

        @Override
        public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
            this.listener = listener;
        }

        /**
         * Placeholder ads offer no dislike menu of their own, so the app's callback and dialog are
         * never shown by the stand-in.
         */
        @Override
        public void setDislikeCallback(Activity activity, TTAdDislike.DislikeInteractionCallback callback) {
        }

        @Override
        public void setDislikeDialog(TTDislikeDialogAbstract dialog) {
        }

        @Override
        public DislikeInfo getDislikeInfo() {
            List<FilterWord> words = new ArrayList<>();
            words.add(new FilterWord("1", "不感兴趣"));
            return new DislikeInfo(words);
        }

        @Override
        public void setSlideIntervalTime(int intervalTime) {
        }

        @Override
        public void showInteractionExpressAd(Activity activity) {
            View content = build(activity);
            LinearLayout root = new LinearLayout(activity);
            root.setOrientation(LinearLayout.VERTICAL);
            root.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            Button close = new Button(activity);
            close.setText("关闭");
            root.addView(close);
            dialog = new Dialog(activity);
            dialog.setContentView(root);
            close.setOnClickListener(v -> dialog.dismiss());
            dialog.setOnDismissListener(d -> {
                if (listener instanceof AdInteractionListener) {
                    ((AdInteractionListener) listener).onAdDismiss();
                }
            });
            dialog.show();
        }

        @Override
        public int getInteractionType() {
            return TTAdConstant.INTERACTION_TYPE_LANDING_PAGE;
        }

        @Override
        public int getImageMode() {
            return TTAdConstant.IMAGE_MODE_LARGE_IMG;
        }

        @Override
        public void destroy() {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            listener = null;
            view = null;
        }
    }

    static class SplashAd extends Bidding implements TTSplashAd {
        final AdSlot slot;
        final View view;
        AdInteractionListener listener;
        boolean finished;

        SplashAd(Context context, AdSlot slot) {
            this.slot = slot;
            FrameLayout root = new FrameLayout(context);
            root.setBackgroundColor(PLACEHOLDER_BG);
            TextView title = label(context, "开屏广告 " + slot.getCodeId(), 0);
            root.addView(title, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            Button skip = new Button(context);
            skip.setText("跳过");
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END);
            root.addView(skip, lp);
            title.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onAdClicked(v, getInteractionType());
                }
            });
            skip.setOnClickListener(v -> finish(true));
            onFirstAttach(root, () -> {
                if (listener != null) {
                    listener.onAdShow(root, getInteractionType());
                }
                // The 5-second timer starts at the first attach; finish() acts once, and does
                // nothing while no listener is set.
                mainHandler().postDelayed(() -> finish(false), SPLASH_MILLIS);
            });
            this.view = root;
        }

        void finish(boolean skipped) {
            if (finished || listener == null) {
                return;
            }
            finished = true;
            if (skipped) {
                listener.onAdSkip();
            } else {
                listener.onAdTimeOver();
            }
        }

        @Override
        public View getSplashView() {
            return view;
        }

        @Override
        public void setSplashInteractionListener(AdInteractionListener listener) {
            this.listener = listener;
        }

        @Override
        public int getInteractionType() {
            return TTAdConstant.INTERACTION_TYPE_LANDING_PAGE;
        }
    }

    static class RewardVideoAd extends Bidding implements TTRewardVideoAd {
        final AdSlot slot;
        RewardAdInteractionListener listener;
        boolean completed;

        RewardVideoAd(AdSlot slot) {
            this.slot = slot;
        }

        @Override
        public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
            this.listener = listener;
        }

        /**
         * Plays in a full-screen Dialog on the given activity instead of an SDK activity; it is
         * not cancelable, so only the close button ends it.
         */
        @Override
        public void showRewardVideoAd(Activity activity) {
            LinearLayout root = new LinearLayout(activity);
            root.setOrientation(LinearLayout.VERTICAL);
            root.setBackgroundColor(Color.BLACK);
            TextView title = label(activity, "激励视频 " + slot.getCodeId(), 0);
            root.addView(title, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
            title.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onAdVideoBarClick();
                }
            });
            Button close = new Button(activity);
            close.setText("关闭");
            root.addView(close);
            final Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
            dialog.setContentView(root);
            dialog.setCancelable(false);
            close.setOnClickListener(v -> dialog.dismiss());
            dialog.setOnDismissListener(d -> {
                if (listener == null) {
                    return;
                }
                if (!completed) {
                    listener.onSkippedVideo();
                }
                listener.onAdClose();
            });
            dialog.show();
            if (listener != null) {
                listener.onAdShow();
            }
            // Closing at 10 s reports onSkippedVideo then onAdClose; when the 15 s timer fires it
            // finds the dialog gone and grants no reward.
            mainHandler().postDelayed(() -> {
                if (!dialog.isShowing() || listener == null) {
                    return;
                }
                completed = true;
                listener.onVideoComplete();
                listener.onRewardVerify(true, 1, "reward", 0, "");
                listener.onRewardArrived(true, 0, new Bundle());
            }, VIDEO_MILLIS);
        }

        @Override
        public int getInteractionType() {
            return TTAdConstant.INTERACTION_TYPE_LANDING_PAGE;
        }
    }
}
