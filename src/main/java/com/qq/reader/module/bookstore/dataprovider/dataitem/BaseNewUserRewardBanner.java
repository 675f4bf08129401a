/*
 * A bookstore list card that shows a new-user reward banner in one of two states, picked by the
 * bean's receive status. Status 0 (unclaimed) binds the first element with a tall cover and a
 * pulsing claim button; any other status binds the second element with a shorter cover. Clicks go
 * to handleRewardClick, which makes the user log in first if needed, then queues
 * NewUserRewardGiftTask with a RewardReceiveCallback. The callback reads the response code and
 * posts Runnables to the UI thread to rebind after success, show a confirm dialog, or show a
 * toast. The state these pieces share is the bean's receive status, which sets both the layout and
 * the ext1 stat value, and the confirmDialog field.
 */
package com.qq.reader.module.bookstore.dataprovider.dataitem;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.coui.appcompat.dialog.COUIAlertDialogBuilder;
import com.qq.reader.ServiceLocator;
import com.qq.reader.activity.ReaderBaseActivity;
import com.qq.reader.bookstore.R;
import com.qq.reader.common.login.LoginService;
import com.qq.reader.common.monitor.v1.StatEvent;
import com.qq.reader.common.monitor.v1.StatEvent2;
import com.qq.reader.common.utils.DisplayUtils;
import com.qq.reader.common.utils.ImageLoader2;
import com.qq.reader.common.utils.StringConstants;
import com.qq.reader.core.BaseApplication;
import com.qq.reader.core.readertask.TaskScheduler;
import com.qq.reader.core.readertask.tasks.ReaderProtocolJSONTask;
import com.qq.reader.core.readertask.tasks.NetTaskListener;
import com.qq.reader.core.readertask.tasks.ReaderProtocolTask;
import com.qq.reader.core.utils.ToastUtil;
import com.qq.reader.entity.bookstore.dataprovider.bean.DataItemBean;
import com.qq.reader.entity.bookstore.dataprovider.bean.DataItemElement;
import com.qq.reader.widget.ReaderButton;
import com.qq.reader.widget.recyclerview.base.BaseViewHolder;

import app.bookstore.base.BaseDataItem;
import app.bookstore.ItemStatReporter;
import app.login.IntTask;
import app.ad.route.UrlRouter;
import helpers.FileUtil;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;

public class BaseNewUserRewardBanner extends BaseDataItem<DataItemBean> {

    /**
     * Holds the dialog built by the latest showConfirmDialog call, so the positive-button handler
     * can dismiss it and set it back to null.
     */
    public AlertDialog confirmDialog;

    @Override
    public int getLayoutRes() {
        return R.layout.w;
    }

    /**
     * Binds the holder's views as a side effect and returns whether the card is shown.
     * RefreshRunnable calls it again after a successful claim, so it must be safe to run
     * repeatedly on the same holder.
     */
    @Override
    public boolean shouldShow() throws Exception {
        if (holderRef == null || data == null) {
            return false;
        }
        BaseViewHolder holder = (BaseViewHolder) holderRef.get();
        List<DataItemElement> tmpElements = ((DataItemBean)data).getElements();
        // Each state needs its own element: index 0 when unclaimed and index 1 when claimed. With
        // fewer than two elements the card is hidden.
        if (tmpElements == null || tmpElements.size() < 2) {
            Log.e("NewUserRewardBanner", " element size  < 2");
            return false;
        }

        DataItemElement tmpElement;

        // Only 0 means unclaimed; any other value, not just 1, selects the claimed element.
        if (data.getReceiveStatus() == 0) {
            tmpElement = tmpElements.get(0);
        } else {
            tmpElement = tmpElements.get(1);
        }

        if (tmpElement == null) {
            return false;
        }
        int dp8 = DisplayUtils.dpToPx(BaseApplication.getInstance(), 8.0F);
        ImageView frontCover = holder.getView(R.id.ta);
        ImageView backCover = holder.getView(R.id.iv_cover2);
        if (data.getReceiveStatus() == 0) {
            frontCover.setVisibility(View.VISIBLE);
            backCover.setVisibility(View.GONE);
        } else {
            frontCover.setVisibility(View.GONE);
            backCover.setVisibility(View.VISIBLE);
            // From here on frontCover points at whichever cover is visible, so the image load
            // below targets the shown view.
            frontCover = backCover;
        }
        ReaderButton imgGetAnim = holder.getView(R.id.o2);
        ViewGroup containerImg = holder.getView(R.id.U7);
        // Stops any loop started by an earlier bind before the state is chosen again.
        imgGetAnim.clearAnimation();
        Animation scaleAnimation = AnimationUtils.loadAnimation(getActivity(), com.ixlefen.cooperate.adsdk.R.anim.a);


        // The container is resized only when it sits in a FrameLayout; otherwise it keeps the size
        // from its layout.
        if (containerImg.getLayoutParams() instanceof FrameLayout.LayoutParams) {
            FrameLayout.LayoutParams frameLayoutParams = (FrameLayout.LayoutParams) containerImg.getLayoutParams();
            frameLayoutParams.width = DisplayUtils.getScreenWidth(BaseApplication.getInstance());
            // Width is the screen width less 8dp on each side, e.g. a 1080px screen at density 3
            // gives dp8 = 24 and width = 1080 - 48 = 1032.
            frameLayoutParams.width -= dp8 * 2;
            if (data.getReceiveStatus() == 0) {
                // Unclaimed cover uses a 328:355 ratio, e.g. 1032 * 355 / 328 = 1116.95, which the
                // cast truncates to 1116.
                frameLayoutParams.height = (int) ((frameLayoutParams.width * 355f) / 328);
                imgGetAnim.setVisibility(View.VISIBLE);
                scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // Restarting the animation from its own end callback makes it loop while
                        // the button stays visible.
                        if (imgGetAnim.getVisibility() == View.VISIBLE) {
                            imgGetAnim.startAnimation(animation);
                        }
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                imgGetAnim.startAnimation(scaleAnimation);
            } else {
                // Claimed cover uses a 328:197 ratio, e.g. 1032 * 197 / 328 = 619.8, truncated to
                // 619; the claim button is hidden and its loop cleared.
                frameLayoutParams.height = (int) ((frameLayoutParams.width * 197f) / 328);
                imgGetAnim.setVisibility(View.GONE);
                imgGetAnim.clearAnimation();
            }
            containerImg.setLayoutParams(frameLayoutParams);
        }

        String[] imgs = tmpElement.getImg();
        // Only the first image URL is used. If it is null or empty nothing is loaded, and the view
        // keeps whatever image it already had.
        String imgUrl = imgs != null && imgs.length > 0 ? imgs[0] : null;
        if (!TextUtils.isEmpty(imgUrl)) {
            ImageLoader2.loadImage(frontCover, imgUrl);
        }
        String qurl = tmpElement.getQurl();

        // The whole card and the claim button share one handler, using the qurl captured at this
        // bind.
        containerImg.setOnClickListener(view -> onCardClick(qurl, view));

        imgGetAnim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleRewardClick(qurl);
            }
        });
        return true;
    }

    private void onCardClick(String qurl, View view) {
        handleRewardClick(qurl);
    }

    /**
     * Ignores fast repeat clicks and hosts other than ReaderBaseActivity. If unclaimed, it claims
     * at once when logged in, or else registers a one-shot login task and starts login. If
     * claimed, it routes to qurl when routable. The click stat records the status as it was at
     * click time, before any network result.
     */
    public final void handleRewardClick(String qurl) {
        if (FileUtil.isFastRepeatClick()) return;
        if (!(getActivity() instanceof ReaderBaseActivity)) return;
        ReaderBaseActivity activity = ((ReaderBaseActivity) getActivity());
        if (data.getReceiveStatus() == 0) {
            LoginService loginService = ServiceLocator.getService(LoginService.class);
            if (loginService.isLogin()) {
                requestReward(activity, this);
            } else {
                activity.setLoginNextTask(new IntTask() {
                    @Override
                    public void doTask(final int code) {
                        // The claim starts only for result code 1. The task is cleared for every
                        // code, so it runs at most once per login.
                        if (code == 1) {
                            startRewardTask(BaseNewUserRewardBanner.this, activity, BaseNewUserRewardBanner.this);
                        }
                        activity.setLoginNextTask(null);
                    }
                });
                activity.startLogin();
            }
        } else if (UrlRouter.canRoute(qurl)) {
            UrlRouter.route(getActivity(), qurl, null);
        }
        // Reached on both branches unless an early return above fired, so every accepted click is
        // reported.
        HashMap<String, String> otherMap = new HashMap<>();
        otherMap.put("ext1", data.getReceiveStatus() == 0 ? "1" : "2");
        ItemStatReporter.sendItemStat("", this, "Card", "", -1, otherMap, "", "NewWelfare");
    }


    public static class NewUserRewardSuccessFragment extends androidx.fragment.app.DialogFragment {
        public String pdid;

        /**
         * Passes the image, deep link and page key to the dialog through arguments, so
         * onCreateView can read them.
         */
        public static void showSuccessDialog(ReaderBaseActivity activity, String img, String deeplink, String pdid) {

            FragmentManager manager = activity.getSupportFragmentManager();
            String tag = "RewardFinishDialogFragment";
            Bundle bundle = new Bundle();
            bundle.putString("KEY_IMG", img);
            bundle.putString("KEY_DEEP_LINK", deeplink);
            bundle.putString("KEY_PDID", pdid);
            NewUserRewardSuccessFragment fragment = (NewUserRewardSuccessFragment) manager.findFragmentByTag(tag);
            // If a dialog with this tag exists, it is removed and the same instance is shown again
            // with the new arguments rather than stacking a second one.
            if (fragment != null) {
                manager.beginTransaction().remove(fragment).commitAllowingStateLoss();
            } else {
                fragment = new NewUserRewardSuccessFragment();
            }
            // A fragment whose state is already saved cannot take new arguments, so the dialog is
            // skipped.
            if (fragment.isStateSaved()) {
                return;
            }
            fragment.setArguments(bundle);
            fragment.show(manager.beginTransaction(), tag);
        }

        @Nullable
        @Override
        public View onCreateView(@NonNull LayoutInflater inflater,
                                 @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.k6, container, false);

            // Any failure while reading arguments or binding views is only logged. The view is
            // still returned, just without an image or click handlers.
            try {
                Bundle arguments = getArguments();
                String imgUrl = arguments.getString("KEY_IMG");
                String deepLink = arguments.getString("KEY_DEEP_LINK");
                // Kept in a field so the click and close stats below, and the pop stat, carry the
                // same page id.
                pdid = arguments.getString("KEY_PDID");
                ImageView imgView = view.findViewById(R.id.ta);
                ImageLoader2.loadImage(imgView, imgUrl);
                imgView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (UrlRouter.canRoute(deepLink)) {
                            UrlRouter.route(getActivity(), deepLink, null);
                        }
                        // The dialog is dismissed even when the deep link cannot be routed.
                        NewUserRewardSuccessFragment.this.dismissAllowingStateLoss();
                        new StatEvent2.StatEventBuilder("jingxuan").setPdid(pdid)
                                .setControl("view").setBlock("coupon")
                                .build().report();

                    }
                });
                ImageView close = view.findViewById(R.id.la);
                close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NewUserRewardSuccessFragment.this.dismissAllowingStateLoss();
                        new StatEvent2.StatEventBuilder("jingxuan").setPdid(pdid)
                                .setControl("close").setBlock("coupon")
                                .build().report();
                    }
                });

            } catch (Exception e) {
                Log.e("NewUserRewardBanner", "" + e);
            }
            //配置过渡动画
            if (getDialog() != null) {
                // The window animation can only be set once a dialog exists for this fragment.
                getDialog().getWindow().setWindowAnimations(R.style.a);
            }
            new StatEvent.Builder("jingxuan").setPdid(pdid)
                    .setControl("pop").setBlock("coupon")
                    .build().report();
            return view;
        }

        /**
         * Commits with commitAllowingStateLoss, so showing after the activity saved its state does
         * not throw as a plain commit would. Returns the commit id.
         */
        @Override
        public int show(@NonNull FragmentTransaction transaction, @Nullable String tag) {
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            transaction.add(this, tag);
            return transaction.commitAllowingStateLoss();
        }

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
        }
    }


    /**
     * Network task for the claim request. The outcome is delivered to the NetTaskListener passed
     * in.
     */
    public static class NewUserRewardGiftTask extends ReaderProtocolJSONTask {
        public NewUserRewardGiftTask(NetTaskListener netTaskListener) {
            super(netTaskListener);
            this.mUrl = StringConstants.SERVER_URL + "newUser/receivePrize";
        }
    }

    /**
     * Handles the claim response. owner is the card whose bean is marked claimed and rebound;
     * rewardBanner supplies the page key for the success dialog. Every call shown passes the same
     * banner for both.
     */
    private static class RewardReceiveCallback implements NetTaskListener {
        private final ReaderBaseActivity activity;
        private final BaseNewUserRewardBanner owner;
        private final BaseNewUserRewardBanner rewardBanner;

        RewardReceiveCallback(BaseNewUserRewardBanner owner, ReaderBaseActivity activity,
                              BaseNewUserRewardBanner rewardBanner) {
            this.owner = owner;
            this.activity = activity;
            this.rewardBanner = rewardBanner;
        }


        @Override
        public void onConnectionError(ReaderProtocolTask task, Exception e) {
            // A connection failure is only logged; the user sees no toast.
            Log.e("NewUserRewardBanner", "doGetNewUserReward fail " + e);
        }

        /**
         * Results reach the UI only through runOnUiThread. A null or empty result, or unparsable
         * JSON, leaves both flags false, so nothing is shown.
         */
        @Override
        public void onConnectionRecieveData(ReaderProtocolTask task, String result, long s_time) {
            // Default toast text for every failure code except -3, which replaces it below.
            String errorMessage = "领取失败！";
            boolean refreshMode = false;
            boolean errMode = false;
            try {
                if (TextUtils.isEmpty(result)) return;
                JSONObject jsonObject = new JSONObject(result);
                int code = jsonObject.optInt("code");
                jsonObject.optString("message");

                // On code 0 the success dialog appears only when a data object is present. The
                // status is set to 1 either way, so the card rebinds to its claimed state.
                if (code == 0) {
                    JSONObject jsonData = jsonObject.optJSONObject("data");
                    if (jsonData != null) {
                        String deeplink = jsonData.optString("deepLink");
                        String img = jsonData.optString("img");
                        NewUserRewardSuccessFragment.showSuccessDialog(activity, img, deeplink, rewardBanner.getPageKey());
                    }
                    DataItemBean dataItemBean = (DataItemBean) owner.data;
                    dataItemBean.setReceiveStatus(1);
                    refreshMode = true;
                } else if (code == -2) {
                    // Code -2 opens the confirm dialog instead of a toast and sets neither flag.
                    activity.runOnUiThread(new ShowConfirmRunnable(this));
                } else {
                    if (code == -3) {
                        errorMessage = "您已领取！";
                    }
                    errMode = true;
                    Log.e("NewUserRewardBanner", "doGetNewUserReward fail " + code);
                }

            } catch (Exception exception) {
                exception.printStackTrace();
            }

            // At most one follow-up runs: a rebind on success, or an error toast on any failure
            // code other than -2.
            if (refreshMode) {
                activity.runOnUiThread(new RefreshRunnable(this));
            } else if (errMode) {
                activity.runOnUiThread(new ShowErrorRunnable(this, errorMessage));
            }
        }
    }


    private static class ShowErrorRunnable implements Runnable {
        private final RewardReceiveCallback callback;
        private final String message;

        ShowErrorRunnable(RewardReceiveCallback callback, String message) {
            this.callback = callback;
            this.message = message;
        }

        /**
         * If the activity is in the background, the toast is queued as a resume action so the
         * message is not lost.
         */
        @Override
        public void run() {
            // Defer the toast until the activity is resumed again
            if (ToastUtil.isInBackground(callback.activity)) {
                callback.activity.doOnResumeAction(new ResumeListener(this));
            } else {
                ToastUtil.showToast(message);
            }
        }
    }

    /**
     * Shows the stored message once the activity resumes.
     */
    private static class ResumeListener implements ReaderBaseActivity.OnResumeListener {
        private final ShowErrorRunnable runnable;

        ResumeListener(ShowErrorRunnable runnable) {
            this.runnable = runnable;
        }

        @Override
        public void onResume() {
            ToastUtil.showToast(runnable.message);
        }
    }

    private static class ShowConfirmRunnable implements Runnable {
        private final RewardReceiveCallback callback;

        ShowConfirmRunnable(RewardReceiveCallback callback) {
            this.callback = callback;
        }

        @Override
        public void run() {
            showRewardConfirm(callback.owner, callback.activity);
        }
    }

    private static class RefreshRunnable implements Runnable {
        private final RewardReceiveCallback callback;

        RefreshRunnable(RewardReceiveCallback callback) {
            this.callback = callback;
        }


        @Override
        public void run() {
            try {
                // Rebinds with the updated status, e.g. status 1 now selects element 1 and the
                // short cover. The new state is then re-exposed, so the stat carries ext1 = 2.
                callback.owner.shouldShow();
                callback.owner.exposeItem();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reports exposure only under the same two-element rule shouldShow uses, with ext1 1 for
     * unclaimed and 2 otherwise.
     */
    @Override
    public void exposeItem() {
        super.exposeItem();
        if (this.data == null) {
            return;
        }
        List<DataItemElement> tmpElements = ((DataItemBean)data).getElements();
        if (tmpElements != null && tmpElements.size() >= 2) {
            HashMap<String, String> otherMap = new HashMap<>();
            otherMap.put("ext1", data.getReceiveStatus() == 0 ? "1" : "2");
            ItemStatReporter.sendExpose("", this, "Card", "", -1, otherMap, "", "NewWelfare");
        }
    }

    /**
     * Queues the claim on the shared TaskScheduler; RewardReceiveCallback handles the outcome.
     */
    public final void requestReward(ReaderBaseActivity activity, BaseNewUserRewardBanner rewardBanner) {
        NetTaskListener taskListener = new BaseNewUserRewardBanner.RewardReceiveCallback(this, activity, rewardBanner);
        NewUserRewardGiftTask task = new BaseNewUserRewardBanner.NewUserRewardGiftTask(taskListener);
        TaskScheduler.getInstance().addTask(task);
    }

    private static void showRewardConfirm(BaseNewUserRewardBanner owner, ReaderBaseActivity activity) {
        owner.showConfirmDialog(activity);
    }

    /**
     * Builds and shows a new dialog each time, replacing confirmDialog. The positive button sends
     * a fixed message id to the activity's handler when one exists, then dismisses the dialog.
     */
    public final void showConfirmDialog(ReaderBaseActivity activity) {
        COUIAlertDialogBuilder builder = new COUIAlertDialogBuilder(activity);
        builder.setTitle(activity.getString(R.string.H4));
        builder.setMessage(activity.getString(R.string.G4));
        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });

        builder.setPositiveButton(activity.getString(R.string.F4), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (activity.getHandler() != null) {
                    activity.getHandler().sendEmptyMessage(457003523);
                }
                if (confirmDialog != null) {
                    confirmDialog.dismiss();
                    confirmDialog = null;
                }
            }
        });
        confirmDialog = builder.create();
        confirmDialog.show();
    }

    /**
     * Used from the login task so the claim can start after login, through the same requestReward
     * path a logged-in click takes.
     */
    private static void startRewardTask(BaseNewUserRewardBanner banner, ReaderBaseActivity activity, BaseNewUserRewardBanner full) {
        banner.requestReward(activity, full);
    }

}
