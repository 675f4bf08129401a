package com.qq.reader.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.view.menu.MenuBuilder;

import com.qq.reader.ServiceLocator;
import com.qq.reader.bean.IUserLikeSelectTask;
import com.qq.reader.common.login.LoginService;
import com.qq.reader.common.utils.CommonConstant;
import com.qq.reader.core.utils.WeakHandler;
import com.qq.reader.module.bookstore.utils.BookstoreHelper;
import com.swipeback.core.SwipeBackLayout;
import com.qq.reader.widget.ReaderActionBar;
import com.qq.reader.widget.ReaderActionBar2;

import app.login.IntTask;

/**
 * The app's base activity: a message handler ({@link #handleMessageImp}), the title bar
 * ({@link #getReaderActionBar}), login with a task to run once it succeeds and the back event;
 * dialogs by id come from {@link BranchBaseActivity}.
 */
public class ReaderBaseActivity extends BranchBaseActivity implements Handler.Callback {

    public static final String ACTION_LOGIN_OK = "com.qq.reader.loginok";

    /** Set on every successful login; the main screen clears it once it has refreshed. */
    public static boolean isLastLoginState = false;

    /** Runs with 1 after the next successful login, then is dropped. */
    public IntTask mLoginNextTask;
    public ReaderActionBar mReaderActionBar;
    public boolean useAnimation = true;
    public boolean isShowNightMask = true;
    public boolean swipeBackEnable = true;
    public boolean freeAdShowing = false;
    /** Set when a batch download finished, so the reading page reloads its chapters on return. */
    public static volatile boolean isDownloadSucess;
    /** Set in onCreate by pages drawn under a transparent navigation bar. */
    public boolean immerseNav = false;

    private final BroadcastReceiver loginReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            isLastLoginState = true;
            excuteOnSwitchAccount(context);
            goLoginSuccess();
            IntTask task = mLoginNextTask;
            mLoginNextTask = null;
            if (task != null) {
                task.doTask(1);
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mHandler = new WeakHandler(this);
        IntentFilter filter = new IntentFilter(ACTION_LOGIN_OK);
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(loginReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(loginReceiver, filter, CommonConstant.BROADCAST_PERMISSION, null);
        }
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // A page with its own toolbar (CategoryGroupActivity) has no reader action bar.
        ReaderActionBar actionBar = getReaderActionBar();
        if (actionBar != null && !actionBar.isActionBarMissing()) {
            actionBar.setHomeAsUpEnabled(isHomeAsUpEnabled());
            // No system action bar builds the options menu: it is built here, and the page's
            // onCreateOptionsMenu puts its items on the title bar (ReaderActionBar.inflateMenu).
            onCreateOptionsMenu(new MenuBuilder(this));
        }
        if (immerseNav) {
            View decor = getWindow().getDecorView();
            decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            getWindow().setNavigationBarColor(Color.TRANSPARENT);
        }
        if (!handleGestureBar()) {
            setNavBarWithNavLayout();
        }
    }

    /** Whether this page lays out the gesture (navigation) bar itself. */
    public boolean handleGestureBar() {
        return false;
    }

    @Override
    protected void onDestroy() {
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        unregisterReceiver(loginReceiver);
        releaseAudioPlay();
        for (com.qq.reader.core.utils.Releasable presenter : presenters) {
            presenter.release();
        }
        presenters.clear();
        super.onDestroy();
    }

    private final java.util.List<com.qq.reader.core.utils.Releasable> presenters = new java.util.ArrayList<>();

    /** Keeps a presenter of this page; each is released when the page is destroyed. */
    public void addPresenterToList(com.qq.reader.core.utils.Releasable presenter) {
        presenters.add(presenter);
    }

    /** Lets go of the audio player views this page holds (the float player), as it closes. */
    public void releaseAudioPlay() {
    }

    // ---- messages

    /** Told once, on the screen's next resume. */
    public interface OnResumeListener {
        void onResume();
    }

    private final java.util.List<OnResumeListener> resumeListeners = new java.util.ArrayList<>();

    /**
     * Runs the action when the screen is resumed next (e.g. a message that must not be shown
     * while the screen is in the background).
     */
    public void doOnResumeAction(OnResumeListener listener) {
        if (listener != null) {
            resumeListeners.add(listener);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        java.util.List<OnResumeListener> pending = new java.util.ArrayList<>(resumeListeners);
        resumeListeners.clear();
        for (OnResumeListener listener : pending) {
            listener.onResume();
        }
        onPageExposure();
    }

    public Handler getHandler() {
        return mHandler;
    }

    @Override
    public boolean handleMessage(@NonNull Message msg) {
        if (isFinishing()) {
            return true;
        }
        return handleMessageImp(msg);
    }

    /** Subclasses handle their messages here and return true for those they took. */
    public boolean handleMessageImp(Message msg) {
        return false;
    }

    public boolean isActive() {
        return !isFinishing() && !isDestroyed();
    }

    public void showToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    // ---- title bar and back

    /** The title bar of the layout's common titler; made on first use, after setContentView. */
    public ReaderActionBar getReaderActionBar() {
        if (mReaderActionBar == null || mReaderActionBar.isActionBarMissing()) {
            mReaderActionBar = new ReaderActionBar2(this);
        }
        return mReaderActionBar;
    }

    /** Whether the title bar shows its back arrow. */
    public boolean isHomeAsUpEnabled() {
        return true;
    }

    /** Back key and the title bar's back arrow. */
    public void onBackEvent() {
        finish();
    }

    @Override
    public void onBackPressed() {
        onBackEvent();
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackEvent();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    // ---- web page title bar (JSInteract)

    /** Kind of the end icon a web page set (1 stack, 2 share). */
    public int rightIconType;

    public void setRightIconType(int type) {
        rightIconType = type;
    }

    /** Shows or hides the title bar's end icon. */
    public void setActionBarEndIconVisible(boolean visible) {
        ReaderActionBar actionBar = getReaderActionBar();
        if (actionBar instanceof ReaderActionBar2) {
            ((ReaderActionBar2) actionBar).setIconInternal(null, visible);
        }
    }

    /** Run once the reading-preference page (BookstoreHelper.openLikeSelectPage) returns. */
    public IUserLikeSelectTask mUserLikeSelectTask;

    public void setUserLikeSelectTask(IUserLikeSelectTask task) {
        mUserLikeSelectTask = task;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == BookstoreHelper.REQUEST_LIKE_SELECT && mUserLikeSelectTask != null) {
            IUserLikeSelectTask task = mUserLikeSelectTask;
            mUserLikeSelectTask = null;
            task.onSelect(resultCode == RESULT_OK ? 1 : 0);
        }
    }

    /** Skips the transition animation of the next finish. */
    public void disableUseAnimation() {
        useAnimation = false;
    }

    @Override
    public void finish() {
        super.finish();
        if (!useAnimation) {
            overridePendingTransition(0, 0);
        }
    }

    // ---- screen

    /** 0: normal status bar; other values are the immersive modes of full-screen pages. */
    public int getImmerseMode() {
        return 0;
    }

    /** Whether the page is drawn immersively (under the system bars) while shown. */
    public boolean immersePage() {
        return false;
    }

    /** Whether the content is laid out under the status bar. */
    public boolean isLayoutFillWindow() {
        return false;
    }

    public boolean hasNavLayout() {
        return false;
    }

    public void setNavigationBarColor(int color, boolean animate) {
        getWindow().setNavigationBarColor(color);
    }

    /** Lays the navigation bar out for pages that keep their own bottom layout. */
    public void setNavBarWithNavLayout() {
        if (hasNavLayout()) {
            getWindow().getDecorView().setSystemUiVisibility(getWindow().getDecorView().getSystemUiVisibility()
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
    }

    /** Shows or hides the navigation bar on pages without immersive gestures. */
    public void suitNoneImmerseGesture(boolean show) {
        View decor = getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        if (show) {
            flags &= ~View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        } else {
            flags |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        }
        decor.setSystemUiVisibility(flags);
    }

    /** Whether the night mask covers this page in night mode. */
    public void setIsShowNightMask(boolean show) {
        isShowNightMask = show;
    }

    /** Whether this page is the launcher's splash page (it says so when it resumes). */
    public boolean isSplashActivity;

    public void setSplashActivity(boolean splash) {
        isSplashActivity = splash;
    }

    public void setSwipeBackEnable(boolean enable) {
        swipeBackEnable = enable;
    }

    private SwipeBackLayout swipeBackLayout;

    /** The layout that closes this page on a drag from its edge (while swipeBackEnable). */
    public SwipeBackLayout getSwipeBackLayout() {
        if (swipeBackLayout == null) {
            swipeBackLayout = new SwipeBackLayout(this);
        }
        return swipeBackLayout;
    }

    /** The page came into view (each resume); pages that report their exposure override. */
    public void onPageExposure() {
    }

    /** Asks for storage permission again after a refusal; pages that need it override. */
    public void showAuthorityDialog() {
    }

    public void onDenyStoragePermission() {
        showAuthorityDialog();
    }

    // ---- permissions asked for when the privacy policy is agreed

    /** Result of requestPrivacyPermissions. */
    public interface PrivacyPermissionCallback {
        void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

        void onRequestCanceled();
    }

    private PrivacyPermissionCallback privacyPermissionCallback;
    private int privacyPermissionRequestCode;

    /** The permissions this page asks for once the privacy policy is agreed; none by default. */
    public String[] getPrivacyPermissions() {
        return new String[0];
    }

    public void requestPrivacyPermissions(String[] permissions, int requestCode, PrivacyPermissionCallback callback) {
        privacyPermissionCallback = callback;
        privacyPermissionRequestCode = requestCode;
        androidx.core.app.ActivityCompat.requestPermissions(this, permissions, requestCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PrivacyPermissionCallback callback = privacyPermissionCallback;
        if (callback != null && requestCode == privacyPermissionRequestCode) {
            privacyPermissionCallback = null;
            if (permissions.length == 0) {
                callback.onRequestCanceled();
            } else {
                callback.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    /** The storage permission dialog asked under requestCode has closed; pages waiting on it override. */
    public void onRequestExtPermissionDone(int requestCode) {
    }

    // ---- ad-free time

    /** Whether this page takes part in the ad-free time. */
    public boolean supportFreeAdActivity() {
        return false;
    }

    public void onStartFreeAd() {
        freeAdShowing = true;
    }

    /** Returns true when the ad-free time was running on this page. */
    public boolean onFreeAdEnd() {
        boolean wasShowing = freeAdShowing;
        freeAdShowing = false;
        return wasShowing && supportFreeAdActivity();
    }

    // ---- login

    /** After a login: the account the page shows may have changed. */
    public void excuteOnSwitchAccount(Context context) {
    }

    /** After a successful login, before the task waiting for it runs. */
    public void goLoginSuccess() {
    }

    public void setLoginNextTask(IntTask task) {
        mLoginNextTask = task;
    }

    public void setLoginNextTaskNull() {
        mLoginNextTask = null;
    }

    public void startLogin() {
        LoginService loginService = ServiceLocator.getService(LoginService.class);
        if (loginService != null) {
            loginService.startLogin(this);
        }
    }

    /**
     * Login behind the login agreement: the agreement shows first; when the user agrees the
     * listener hears it (and may set the next task) and login starts; a refusal ends here.
     */
    public void startLogin(final com.qq.reader.privacy.PrivacyListener listener) {
        com.qq.reader.privacy.PrivacyDialogs.showOppoLoginPrivacy(this, new com.qq.reader.privacy.PrivacyListener() {
            @Override
            public void onAgree() {
                listener.onAgree();
                startLogin();
            }

            @Override
            public void onCancel() {
                listener.onCancel();
            }
        });
    }

    /** Logs in; once it succeeds the handler gets message {@code what}. */
    public void loginWithTask(final int what) {
        setLoginNextTask(new IntTask() {
            @Override
            public void doTask(int result) {
                if (result == 1 && mHandler != null) {
                    mHandler.sendEmptyMessage(what);
                }
            }
        });
        startLogin();
    }
}
