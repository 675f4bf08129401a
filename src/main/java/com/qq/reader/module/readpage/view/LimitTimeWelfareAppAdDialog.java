/*
 * Shows a full-screen, time-limited dialog over the reading page that offers a short list of apps
 * to download, each earning ad-free reading time. On a first show, the list comes from the
 * fragment arguments. Otherwise three placeholder rows and a loading state appear while the
 * activity's download manager fetches the list through a callback. After the list is in place, the
 * countdown starts and the download button is shown or hidden. The dialog registers itself in a
 * static field from onCreate until onDismiss, so outside callers and async callbacks can tell
 * whether it is still open. Download clicks pass through a login check and then a compliance
 * dialog before installing.
 */
package com.qq.reader.module.readpage.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.qq.reader.activity.ReaderPageActivity;
import com.qq.reader.adv.AdvLogicManager;
import com.qq.reader.common.login.LoginService;
import com.qq.reader.common.monitor.v1.StatEvent2;
import com.qq.reader.common.monitor.v1.StatEventBuilder;
import com.qq.reader.common.utils.CommonConfig;
import com.qq.reader.common.utils.DisplayUtils;
import com.qq.reader.common.utils.ImageLoader2;
import com.qq.reader.module.readpage.LimitTimeAppDownloadAdManager;
import com.qq.reader.talmero.R;
import com.qq.reader.ServiceLocator;
import com.qq.reader.utils.AndroidUiUtils;
import com.qq.reader.view.CountDownView;
import com.qq.reader.view.CoverImageView;
import com.qq.reader.widget.ReaderButton;
import com.tencent.mars.xlog.Log;
import com.ixlefen.adsdk.constant.AdLogicSetting;
import com.ixlefen.cooperate.adsdk.model.AppDownloadAdBean;
import com.ixlefen.cooperate.adsdk.model.AppDownloadStatus;
import com.ixlefen.cooperate.adsdk.model.JsDownloadApp;
import com.ixlefen.cooperate.adsdk.view.AppInstallProgressBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.account.AccountManager;
import ad.helper.AdReportHelper;
import ad.helper.ComplianceTextBuilder;
import ad.helper.DownloadDialogUtils;
import ads.AdStrategyHolder;
import ads.AdTask;
import app.login.IntTask;

/**
 * 限时福利APP下载弹窗
 */
public class LimitTimeWelfareAppAdDialog extends BaseReadPageDialogFragment {
    private static final String TAG = "LimitTimeWelfareAppAdDialog";
    
    // UI组件
    private ViewGroup animContainer;
    private RelativeLayout rootLayout;
    private LinearLayout contentLayout;
    private CountDownView countDownView;
    private View progressView;
    private TextView titleText;
    private TextView subtitleText;
    private LinearLayout bottomLayout;
    private RecyclerView appListView;
    private ViewGroup safeAppContainer;
    private ViewGroup tipContainer;
    private TextView bonusText;
    private View progressTipView;
    private ReaderButton downloadButton;
    private ImageView closeButton;
    
    // 数据和适配器
    private AppListAdapter appAdapter;
    /**
     * Holds the list most recently passed to updateAppList, which may be null; the adapter shares
     * the same list instance.
     */
    private List<AppDownloadAdBean> appAdList;
    private LimitTimeAppDownloadAdManager downloadAdManager;
    
    // 配置和状态
    private int openType;
    /**
     * Chooses the data path in onCreateView: true uses the serialized list from the arguments,
     * false shows placeholders and requests fresh data.
     */
    private boolean isFirstShow;
    /**
     * Read once in initViews. It enables both the per-row shake on installed apps and the pulse on
     * the download button.
     */
    private boolean buttonAnimationEnabled = false;
    /**
     * Filled from getTargetUrl and sent as the book id in every stat report and in the download
     * dialog.
     */
    private String bookId;
    /**
     * Stays null unless the host activity is a ReaderPageActivity, and then logged-out download
     * clicks do nothing.
     */
    private AdTask loginChecker;

    // 静态变量
    private static Point clickPosition;
    /**
     * Static, so only one dialog is tracked at a time: a later instance's onCreate overwrites an
     * earlier one, and any onDismiss sets it back to null.
     */
    public static LimitTimeWelfareAppAdDialog currentInstance;

    /**
     * 设置点击位置（用于动画效果）
     */
    public static void setClickPosition(Point point) {
        // Kept statically so it can be set before the dialog exists. Null or (0, 0) makes
        // dismissWithAnimation close the dialog without the shrink animation.
        clickPosition = point;
    }

    /**
     * 弹窗是否仍在显示
     */
    public static boolean isShowDialog() {
        // The async list callback uses this to drop results that arrive after onDismiss has
        // cleared currentInstance.
        return currentInstance != null;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here rather than in onCreateView, so isShowDialog turns true as soon as the
        // fragment is created.
        currentInstance = this;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Applies the style's enter and exit window animations. dismissWithAnimation clears them
        // before running its own shrink animation so the two don't both play.
        dialog.getWindow().setWindowAnimations(R.style.WelfareDialogAnimation);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
        @Nullable Bundle savedInstanceState) {
        // Runs before the content is inflated, because requestWindowFeature must be called before
        // the dialog's content is set.
        setupWindow();
        
        // 获取布局
        LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        View rootView = layoutInflater.inflate(R.layout.activity_limit_time_app_download, null, false);
        
        // 初始化UI组件
        initViews(rootView);
        
        // 获取数据
        Bundle arguments = getArguments();
        // Must run before the request below, since downloadAdManager stays null when the activity
        // is not a ReaderPageActivity or is finishing, and then no list is ever requested.
        obtainDownloadManager();
        
        if (arguments != null) {
            try {
                // Any exception from reading the arguments, such as a failed cast, is only
                // printed. isFirstShow then keeps its current value and the list may stay unset.
                openType = arguments.getInt("open_walfare_app_type");
                isFirstShow = arguments.getBoolean("key_first_show");
                List<AppDownloadAdBean> appList;
                if (isFirstShow) {
                    appList = (List<AppDownloadAdBean>) arguments.getSerializable("app_list");
                } else {
                    // 第二次打开弹窗，显示默认数据
                    appList = createPlaceholderList();
                }
                // Placeholders have an empty package name, so each row binds to its empty
                // container until real data arrives.
                updateAppList(appList);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // 第二次打开弹窗需要显示loading并重新获取数据
        if (isFirstShow) {
            // setLoadingState(false) forces the safe-app container visible. Calling updateAppList
            // after it recomputes that container from the list, hiding it again when no app is
            // safe.
            setLoadingState(false);
            updateAppList(appAdList);
            updateButtonVisibility();
            // Posted to the view's queue so the countdown starts after the view is attached rather
            // than during view creation.
            countDownView.post(new Runnable() {
                @Override
                public void run() {
                    startCountDown();
                }
            });
        } else {
            // Loading state hides the download button and bonus text and shows the progress view
            // and tip. Only a successful callback reverses this; on failure the loading state
            // remains.
            setLoadingState(true);
            if (downloadAdManager != null) {
                downloadAdManager.requestAppListWithCallback(new LimitTimeAppDownloadAdManager.AppListCallback() {
                    @Override
                    public void onSuccess(List<AppDownloadAdBean> appDownloadAdBeans) {
                        // Guards against a response that arrives after dismissal, when the views
                        // belong to a closed dialog.
                        if (!isShowDialog()) {
                            Log.d(TAG, "isShowDialog  false");
                            return;
                        }
                        setLoadingState(false);
                        updateAppList(appDownloadAdBeans);
                        updateButtonVisibility();
                        startCountDown();
                    }

                    @Override
                    public void onFail(String code) {
                        Log.e(TAG, "" + code);
                    }
                });
            }
        }

        // Sizes are set after the branches above. In the non-first path the countdown only starts
        // from the async callback, which is normally later.
        countDownView.setIconSize(DisplayUtils.dpToPx(getContext(), 11.0F));
        countDownView.setTimeTextSize(TypedValue.COMPLEX_UNIT_DIP, 12.0F);
        
        // 设置点击监听器
        setupClickListeners();
        
        // 初始化登录检查器
        initLoginTask();
        
        // 应用主题
        applyTheme();

        // Reports the dialog impression with the current chapter number as extra info, once per
        // view creation.
        new StatEventBuilder.Builder("reading").setBookId(bookId).setDataType("pop")
                .setExtraInfo("" + AdvLogicManager.getInstance().getCurChapterNum())
                .setEventId("APPbonus").build().report();

        return rootView;
    }

    @Override
    public void refreshView() {
        // Guarded because applyTheme reads resources through getContext, which is null once the
        // fragment is detached.
        if (isAdded()) {
            applyTheme();
            if (appAdapter != null) {
                appAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        Log.d(TAG, "onDismiss");
        if (downloadAdManager != null) {
            // Tells the manager the dialog closed with its open type. This runs on every dismissal
            // path: close button, animation end or cancel, and countdown-driven dismissal.
            downloadAdManager.handleDialogClick(openType);
        }
        currentInstance = null;
    }
    
    /**
     * 初始化UI组件
     */
    private void initViews(View rootView) {
        animContainer = rootView.findViewById(R.id.ll_anim_container);
        rootLayout = rootView.findViewById(R.id.rl_root_layout);
        contentLayout = rootView.findViewById(R.id.ll_content_layout);
        countDownView = rootView.findViewById(R.id.count_down_view);
        progressView = rootView.findViewById(R.id.pb_progress);
        titleText = rootView.findViewById(R.id.tv_title);
        subtitleText = rootView.findViewById(R.id.tv_subtitle);
        bottomLayout = rootView.findViewById(R.id.ll_bottom_layout);
        appListView = rootView.findViewById(R.id.rv_app_list);
        safeAppContainer = rootView.findViewById(R.id.rl_safe_app_container);
        tipContainer = rootView.findViewById(R.id.rl_tip_container);
        // 设置RecyclerView
        appListView.setLayoutManager(new LinearLayoutManager(getContext()) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        appAdapter = new AppListAdapter(getContext());
        appListView.setAdapter(appAdapter);
        
        // 初始化其他组件
        bonusText = rootView.findViewById(R.id.tv_bonus);
        progressTipView = rootView.findViewById(R.id.tv_progress_tip);
        downloadButton = rootView.findViewById(R.id.rbtn_download);
        closeButton = rootView.findViewById(R.id.iv_close);
        
        // 获取配置和URL
        buttonAnimationEnabled = AdvLogicManager.getInstance().isAdvShown(78L);
        bookId = AdvLogicManager.getInstance().getTargetUrl();
        
   }
    
    /**
     * 设置窗口
     */
    private void setupWindow() {
        // Removes the title bar, clears decor padding, and stretches the window to match the
        // parent in both directions. The mask colour becomes the window background, so the dim
        // covers the whole screen.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getDialog().getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        window.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.welfare_dialog_mask)));
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(layoutParams);
    }
    
    /**
     * 初始化登录任务
     */
    private void initLoginTask() {
        // Without a ReaderPageActivity there is no way to start a login, so no checker is built.
        if (!(getActivity() instanceof ReaderPageActivity)) {
            return;
        }
        
        // Reports success at once when already logged in. Otherwise it installs a next-task on the
        // activity and starts login, and the login result is routed back to the callback.
        loginChecker = new AdTask() {
            @Override
            public void execute(TaskCallback callback) {
                LoginService login = ServiceLocator.getService(LoginService.class);
                if (login.isLogin()) {
                    dispatch(callback, true);
                    return;
                }
                // The activity calls this task with an integer result after login finishes, and
                // onLoginResult turns it into a callback call.
                IntTask loginTask = result -> onLoginResult(callback, result);
                if (getActivity() instanceof ReaderPageActivity) {
                    ReaderPageActivity activity = (ReaderPageActivity) getActivity();
                    activity.setLoginNextTask(loginTask);
                    activity.startLogin();
                }
            }

            // A null callback is ignored. true calls onSuccess and false calls onStart, so a
            // failed login reaches the caller as onStart.
            public final void dispatch(TaskCallback callback, boolean isLogin) {
                if (callback == null) {
                    return;
                }
                if (isLogin) {
                    callback.onSuccess();
                } else {
                    callback.onStart();
                }
            }

            private void onLoginResult(TaskCallback callback, int result) {
                // Only a result of exactly 1 counts as logged in. Any other value, for example 0
                // or -1, is dispatched as onStart.
                boolean isLogin = (result == 1);
                dispatch(callback, isLogin);
            }
        };
    }
    
    /**
     * 设置点击监听器
     */
    private void setupClickListeners() {
        downloadButton.setOnClickListener(v -> {
            new StatEvent2.StatEventBuilder("ad").setBookId(bookId).setDataType("download")
                    .setEventId("Quicklyinstall").build().report();

            // Login state is checked here through AccountManager, while the checker itself asks
            // LoginService. When the checker reports success, the compliance dialog is shown.
            if (!AccountManager.Companion.isLoggedIn()) {
                if (loginChecker != null) {
                    // onStart is empty, so a failed or cancelled login leaves the dialog unchanged
                    // and the user can tap again.
                    loginChecker.execute(new AdTask.TaskCallback() {
                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onSuccess() {
                            showAgreementAndInstall();
                        }
                    });
                }
            } else {
                showAgreementAndInstall();
            }
        });
        
        // Reports the close with the chapter number and then dismisses, shrinking toward the click
        // position when one is set.
        closeButton.setOnClickListener(v -> {
            new StatEvent2.StatEventBuilder("reading").setBookId(bookId).setDataType("bid")
                    .setExtraInfo(AdvLogicManager.getInstance().getCurChapterNum() + "")
                    .setEventId("closeAD").build().report();
            dismissWithAnimation();
        });
    }
    
    /**
     * 应用主题
     */
    private void applyTheme() {
        // Only backgrounds that are GradientDrawables are recoloured; setGradientColor leaves any
        // other background untouched. The bonus line is rebuilt so its non-highlighted parts take
        // the theme title colour.
        if (CommonConfig.isNightMode) {
            setGradientColor(contentLayout, R.color.welfare_content_bg_night);
            setGradientColor(bottomLayout, R.color.welfare_bottom_bg_night);

            titleText.setTextColor(getContext().getResources().getColor(R.color.welfare_title_night));
            subtitleText.setTextColor(getContext().getResources().getColor(R.color.welfare_subtitle_night));
            bonusText.setText(buildTitleSpan(getContext().getResources().getColor(R.color.welfare_title_night)));

        } else {

            setGradientColor(contentLayout, R.color.welfare_content_bg);
            setGradientColor(bottomLayout, R.color.welfare_bottom_bg);

            titleText.setTextColor(getContext().getResources().getColor(R.color.welfare_title));
            subtitleText.setTextColor(getContext().getResources().getColor(R.color.welfare_subtitle));
            bonusText.setText(buildTitleSpan(getContext().getResources().getColor(R.color.welfare_title)));
        }
    }
    
    /**
     * 更新应用列表
     */
    private void updateAppList(List<AppDownloadAdBean> appList) {
        this.appAdList = appList;
        // A null list is still stored, so hasUninitializedApp later treats it as having
        // uninitialized apps and shows the button. The safe-app container and adapter are not
        // updated.
        if (appList == null) {
            return;
        }
        // Also pushes the animation flag into each bean before the adapter binds it. The safe-app
        // container shows when at least one app reports isSafe.
        boolean hasSafeApp = false;
        for (AppDownloadAdBean appDownloadAdBean : appAdList) {
            appDownloadAdBean.setButtonAnimation(buttonAnimationEnabled);
            if (appDownloadAdBean.getJsDownloadApp() != null &&
                    appDownloadAdBean.getJsDownloadApp().isSafe()){
                hasSafeApp = true;
            }
        }
        // Overrides the visibility that setLoadingState just set, which is why callers update the
        // list after setting the loading state.
        safeAppContainer.setVisibility(hasSafeApp ? View.VISIBLE : View.GONE);
        appAdapter.setAppList(this.appAdList);
    }
    
    /**
     * 设置加载状态
     */
    private void setLoadingState(boolean isShow) {
        // Switches six views as one group between the loading layout and the content layout.
        if (isShow) {
            progressView.setVisibility(View.VISIBLE);
            downloadButton.setVisibility(View.GONE);
            progressTipView.setVisibility(View.VISIBLE);
            bonusText.setVisibility(View.GONE);
            safeAppContainer.setVisibility(View.GONE);
            tipContainer.setVisibility(View.VISIBLE);
        } else {
            progressView.setVisibility(View.GONE);
            downloadButton.setVisibility(View.VISIBLE);
            progressTipView.setVisibility(View.GONE);
            bonusText.setVisibility(View.VISIBLE);
            safeAppContainer.setVisibility(View.VISIBLE);
            tipContainer.setVisibility(View.GONE);
        }
    }
    
    /**
     * 开始倒计时
     */
    private void startCountDown() {
        // Both values come from ad settings, and the view computes the remaining time from them.
        long startTime = AdLogicSetting.getWelfareDialogStartTime();
        long countDownTime = AdLogicSetting.getWelfareDialogCountDownTime();
        countDownView.start(startTime, countDownTime, new CountDownView.CountDownListener() {
            @Override
            public void onFinish() {
                // On expiry the dialog does not close itself. It asks the manager to dismiss and
                // clear its cached list, and that dismissal reaches onDismiss.
                if (downloadAdManager != null) {
                    downloadAdManager.dismissAndClearCache();
                }
            }
        });
    }
    
    /**
     * 关闭弹窗并播放动画
     */
    private void dismissWithAnimation() {
        // Treats a point at (0, 0) as no point, because the pivot would then sit in the top-left
        // corner.
        if (clickPosition == null || (clickPosition == null || clickPosition.x == 0 && clickPosition.y == 0)) {
            dismissAllowingStateLoss();
            return;
        }

        // 清除窗口动画
        if (getDialog().getWindow() != null) {
            // The container is painted with the mask colour, pivoted on the click point, and
            // scaled from 1 to 0 on both axes while alpha falls from 1 to 0.8 over 250 ms.
            getDialog().getWindow().setWindowAnimations(0);
        }
        
        // 设置背景色
        animContainer.setBackgroundColor(getContext().getResources().getColor(R.color.welfare_dialog_mask));
        
        // 设置动画中心点
        animContainer.setPivotX(clickPosition.x);
        animContainer.setPivotY(clickPosition.y);
        
        // 创建缩放动画
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(animContainer, "scaleX", 1.0f, 0.0f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(animContainer, "scaleY", 1.0f, 0.0f);
        ObjectAnimator alpha = ObjectAnimator.ofFloat(animContainer, "alpha", 1.0F, 0.8F);
        
        // 组合动画
        AnimatorSet animatorSet = new AnimatorSet();
        // All three animators run together, and the decelerate interpolator makes the shrink slow
        // down toward its end.
        animatorSet.play(scaleY).with(scaleX).with(alpha);
        animatorSet.setDuration(250);
        animatorSet.setInterpolator(new DecelerateInterpolator());
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {}
            
            @Override
            public void onAnimationEnd(Animator animation) {
                // Dismissing on both end and cancel ensures the dialog closes even if the
                // animation is interrupted.
                dismissAllowingStateLoss();
            }
            
            @Override
            public void onAnimationCancel(Animator animation) {
                dismissAllowingStateLoss();
            }
            
            @Override
            public void onAnimationRepeat(Animator animation) {}
        });
        animatorSet.start();
    }
    
    /**
     * 构建标题文本（支持主题色）
     */
    private SpannableStringBuilder buildTitleSpan(int themeColor) {
        // Converts the setting to whole hours, dividing by 3,600,000 as milliseconds and
        // truncating. For example, 7,200,000 gives 2 and 5,400,000 gives 1.5, which truncates to
        // 1.
        long hours = (long) (AdLogicSetting.getWelfareDownloadAllAppFreeAdTime() / (float) (60 * 60 * 1000));
        String timeStr = String.valueOf(hours);
        String fullTitle = "完成全部，可免广告畅读 " + timeStr + " 小时";
        
        // The fixed prefix before the number is exactly 12 characters including its trailing
        // space, so the number spans [12, 12+len). The 3-character suffix, a space plus two
        // characters, follows it. With "2", the spans cover 0–12, 12–13 and 13–16.
        SpannableStringBuilder spannableString = new SpannableStringBuilder(fullTitle);
        
        // 设置基础样式（主题色）
        spannableString.setSpan(new ForegroundColorSpan(themeColor), 0, 12, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        
        // 设置时间数字样式（高亮、放大、加粗）
        spannableString.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.welfare_highlight)), 12, 12 + timeStr.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        // Highlight colour, 1.1 times size and bold are all applied to the same digit range.
        spannableString.setSpan(new RelativeSizeSpan(1.1f), 12, 12 + timeStr.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new StyleSpan(Typeface.BOLD), 12, 12 + timeStr.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        
        // 设置"小时"文字样式（主题色）
        spannableString.setSpan(new ForegroundColorSpan(themeColor), 12 + timeStr.length(), 12 + timeStr.length() + 3, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        
        return spannableString;
    }
    
    /**
     * 显示合规提示和安装
     */
    private void showAgreementAndInstall() {
        HashMap<String, String> downloadParams = new HashMap<>();
        // Download report parameters come from the first row only. An empty or null list leaves an
        // empty map.
        if (appAdapter.getAppList() != null && !appAdapter.getAppList().isEmpty()) {
            downloadParams = AdReportHelper.buildDownloadParams(appAdapter.getAppList().get(0));
        }
        DownloadDialogUtils.ConfirmCallback callback = new DownloadDialogUtils.ConfirmCallback() {
            @Override
            public void onAgree() {
                // After the user agrees, every bound row's progress bar is reset and the download
                // button is hidden. Cancelling changes nothing.
                appAdapter.releaseAnimations();
                downloadButton.setVisibility(View.GONE);
            }

            @Override
            public void onCancel() {

            }
        };
        DownloadDialogUtils.showDownloadDialog(getContext(), bookId, downloadParams, callback);
    }
    
    /**
     * 更新按钮显示状态
     */
    private void updateButtonVisibility() {
        if (downloadButton != null) {
            // The button shows while at least one app is still uninitialized, and the pulse is
            // then scheduled.
            downloadButton.setVisibility(hasUninitializedApp() ? View.VISIBLE : View.GONE);
            postShowAd();
        }
    }
    
    /**
     * 检查是否有未初始化的应用
     */
    private boolean hasUninitializedApp() {
        // A list that was never set counts as having uninitialized apps.
        if (appAdList == null) {
            return true;
        }
        
        // The loop stops at the first uninitialized app, so one such app is enough to return true.
        for (int i = 0; i < appAdList.size(); i++) {
            if (appAdList.get(i).getAppStatus() == AppDownloadStatus.UNINITIALIZED) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * 创建占位符数据列表
     */
    private List<AppDownloadAdBean> createPlaceholderList() {
        List<AppDownloadAdBean> placeholderList = new ArrayList<>();
        // Three empty beans are added. Their empty package name makes each row show its empty
        // container.
        for (int i = 0; i < 3; i++) {
            placeholderList.add(new AppDownloadAdBean());
        }
        return placeholderList;
    }
    
    /**
     * 获取下载管理器
     */
    private void obtainDownloadManager() {
        if (getActivity() instanceof ReaderPageActivity) {
            ReaderPageActivity readerActivity = (ReaderPageActivity) getActivity();
            // The manager is fetched only from a live activity, and otherwise stays null. Every
            // use of it is guarded by a null check.
            if (!readerActivity.isFinishing() && !readerActivity.isDestroyed()) {
                downloadAdManager = readerActivity.getLimitTimeAdManager();
            }
        }
    }

    @Override
    public int show(@NonNull FragmentTransaction transaction, @Nullable String tag) {
        // Commits with state loss allowed, so showing after the host has saved its state does not
        // throw. The returned commit id is passed through.
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        transaction.add(this, tag);
        return transaction.commitAllowingStateLoss();
    }
    
    /**
     * 应用列表适配器
     */
    private class AppListAdapter extends RecyclerView.Adapter<AppViewHolder> {
        
        private final Context context;
        private List<AppDownloadAdBean> appAdBeanList;
        /**
         * Collects holders as they are bound so releaseAnimations can reset their progress bars. A
         * holder bound several times appears several times.
         */
        private final List<AppViewHolder> viewHolders = new ArrayList<>();
        
        public AppListAdapter(Context context) {
            this.context = context;
        }
        
        @NonNull
        @Override
        public AppViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_app_list, parent, false);
            return new AppViewHolder(view);
        }
        
        @Override
        public void onBindViewHolder(@NonNull AppViewHolder holder, int position) {
            // Rows without a package name show only the empty container and skip all binding
            // below.
            AppDownloadAdBean appAdBean = appAdBeanList.get(position);
            if (!TextUtils.isEmpty(appAdBean.getYwAppPkg())){
                holder.getInfoContainer().setVisibility(View.VISIBLE);
                holder.getEmptyContainer().setVisibility(View.GONE);
            }else {
                holder.getInfoContainer().setVisibility(View.GONE);
                holder.getEmptyContainer().setVisibility(View.VISIBLE);
                return;
            }

            // The info container is already visible at this point. When the app data is null,
            // binding stops and the row keeps whatever content it had before.
            JsDownloadApp app = appAdBean.getJsDownloadApp();
            if (app == null) {
                return;
            }
            // Stores the row position on the bean before the progress bar is bound to it.
            appAdBean.setYwShowPos(position);
            // 设置应用信息
            ImageLoader2.loadImage(context, app.getIcon(),
                    holder.getIconView(), ImageLoader2.getDefaultOptions());

            // 根据主题设置文本颜色
            if (CommonConfig.isNightMode) {
                holder.getNameText().setTextColor(context.getResources().getColor(R.color.welfare_title_night));
                holder.getDetailText().setTextColor(context.getResources().getColor(R.color.welfare_detail_night));
                holder.getDeveloperText().setTextColor(context.getResources().getColor(R.color.welfare_detail_night));
                holder.getVersionText().setTextColor(context.getResources().getColor(R.color.welfare_detail_night));
                holder.getBonusText().setText(buildBonusSpan(context.getResources().getColor(R.color.welfare_subtitle_night)));
            } else {
                holder.getNameText().setTextColor(context.getResources().getColor(R.color.welfare_title));
                holder.getDetailText().setTextColor(context.getResources().getColor(R.color.welfare_detail));
                holder.getDeveloperText().setTextColor(context.getResources().getColor(R.color.welfare_detail));
                holder.getVersionText().setTextColor(context.getResources().getColor(R.color.welfare_detail));
                holder.getBonusText().setText(buildBonusSpan(context.getResources().getColor(R.color.welfare_subtitle)));
            }
            
            holder.getVersionText().setText(app.getVersion() + "版本");
            holder.getDeveloperText().setText(app.getDeveloper());
            holder.getNameText().setText(app.getName());
            // 设置合规文本
            holder.getDetailText().setText(ComplianceTextBuilder.buildComplianceTextWithSeparator(getContext(), app));
            holder.getDetailText().setMovementMethod(LinkMovementMethod.getInstance());

            // Status is compared by index. An installed app shakes only while button animation is
            // enabled, and clearAnimation first stops any shake left from an earlier bind.
            if (buttonAnimationEnabled
                    && appAdBean.getAppStatus().index() == AppDownloadStatus.INSTALLED.index()){
                holder.getProgressBar().clearAnimation();
                Animation shank = AnimationUtils.loadAnimation(getContext(), R.anim.welfare_button_shake);
                holder.getProgressBar().startAnimation(shank);
            }

            // Binds the bean to the progress bar together with the login checker, which may be
            // null. The progress bar drives the per-app download and install.
            holder.getProgressBar().registerBinder(appAdBean, null, loginChecker, new AdStrategyHolder.Marker() {
            });
            viewHolders.add(holder);
        }
        
        @Override
        public int getItemCount() {
            // A null list shows no rows instead of failing.
            return appAdBeanList == null ? 0 : appAdBeanList.size();
        }
        
        public void setAppList(List<AppDownloadAdBean> appAdBeanList) {
            // Stores the caller's list without copying it and redraws every row.
            this.appAdBeanList = appAdBeanList;
            notifyDataSetChanged();
        }
        
        public List<AppDownloadAdBean> getAppList() {
            return appAdBeanList;
        }


        public void releaseAnimations() {
            // Resets each collected progress bar's state, including holders that have since been
            // rebound to other rows.
            for (int i = 0; i < viewHolders.size(); i++) {
                AppViewHolder viewHolder = viewHolders.get(i);
                viewHolder.getProgressBar().resetState();
            }
        }

        /**
         * 构建奖励文本（支持主题色）
         */
        private SpannableStringBuilder buildBonusSpan(int themeColor) {
            // Converts the setting to whole minutes, dividing by 1000 and then by 60 and
            // truncating. For example, 1,800,000 gives 30 and 90,000 gives 1.5, which truncates to
            // 1.
            long minInt = (long) (AdLogicSetting.getWelfareSingleAppFreeAdTime() / 1000L / 60.0F);
            String timeStr = String.valueOf(minInt);
            String titleStr = "免 " + timeStr + " 分钟";

            // The prefix is 2 characters, a character plus a space, so the digits span [2, 2+len),
            // followed by the 3-character suffix. With "30", the spans cover 0–2, 2–4 and 4–7.
            SpannableStringBuilder spannablePrice = new SpannableStringBuilder(titleStr);

            // 设置基础样式（主题色）
            spannablePrice.setSpan(new ForegroundColorSpan(themeColor), 0, 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

            // 设置时间数字样式（高亮、放大、加粗）
            spannablePrice.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.welfare_highlight)), 2, 2 + timeStr.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            spannablePrice.setSpan(new RelativeSizeSpan(1.1f), 2, 2 + timeStr.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            spannablePrice.setSpan(new StyleSpan(Typeface.BOLD), 2, 2 + timeStr.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

            // 设置"分钟"文字样式（主题色）
            spannablePrice.setSpan(new ForegroundColorSpan(themeColor), 2 + timeStr.length(), 2 + timeStr.length() + 3, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

            return spannablePrice;
        }

    }
    
    /**
     * 应用列表项ViewHolder
     */
    private static class AppViewHolder extends RecyclerView.ViewHolder {
        private final CoverImageView icon;
        private final TextView nameText;
        private final TextView detailText;
        private final TextView developerText;
        private final AppInstallProgressBar progressBar;
        private final TextView bonusText;
        private TextView versionText;
        private ViewGroup infoContainer;
        private ViewGroup emptyContainer;

        /**
         * Looks up every row view once so binding only calls getters.
         */
        public AppViewHolder(@NonNull View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.iv_app_icon);
            nameText = itemView.findViewById(R.id.tv_title);
            detailText = itemView.findViewById(R.id.tv_app_detail);
            developerText = itemView.findViewById(R.id.tv_developer_name);
            progressBar = itemView.findViewById(R.id.app_progress_bar);
            bonusText = itemView.findViewById(R.id.tv_app_bonus);
            emptyContainer = itemView.findViewById(R.id.rl_empty_container);
            infoContainer = itemView.findViewById(R.id.rl_info_container);
            versionText = itemView.findViewById(R.id.tv_version);
        }

        public ViewGroup getEmptyContainer() {
            return emptyContainer;
        }

        public TextView getBonusText() {
            return bonusText;
        }

        public ViewGroup getInfoContainer() {
            return infoContainer;
        }

        public AppInstallProgressBar getProgressBar() {
            return progressBar;
        }

        public TextView getNameText() {
            return nameText;
        }

        public TextView getDetailText() {
            return detailText;
        }

        public TextView getDeveloperText() {
            return developerText;
        }

        public CoverImageView getIconView() {
            return icon;
        }

        public TextView getVersionText() {
            return versionText;
        }

    }

    /**
     * 设置渐变色背景
     */
    private void setGradientColor(View view, int colorResId) {
        // Recolours the existing background drawable in place, and does nothing when the
        // background is of any other type.
        if (view.getBackground() instanceof GradientDrawable) {
            GradientDrawable drawable = (GradientDrawable) view.getBackground();
            drawable.setColor(getContext().getResources().getColor(colorResId));
        }
    }

    private void postShowAd() {
        if (downloadButton == null) {
            return;
        }
        // Posted so the pulse starts after layout. The liveness check inside skips it if the
        // fragment is gone by the time the runnable runs.
        downloadButton.post(new Runnable() {
            @Override
            public void run() {
                // Requires both the animation flag and a live fragment, since getContext would be
                // null after detachment.
                if (buttonAnimationEnabled && AndroidUiUtils.isFragmentAlive(LimitTimeWelfareAppAdDialog.this)){
                    ComplianceTextBuilder.startPulseAnimation(getContext(), downloadButton);
                }
            }
        });
    }
}
