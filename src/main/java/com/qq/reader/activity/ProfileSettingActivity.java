/*
 * Shows a settings page made of two lists of menu rows, each in its own RecyclerView, with both
 * lists drawn by the inner SettingAdapter and all row clicks handled by onItemClick according to
 * the item id. A background IO task measures the disk cache when the page opens, and another one
 * clears it when the cache row is tapped. Both tasks post messages to the activity handler, and
 * handleMessageImp stores the posted size in cacheSize and rebinds the cache row. The adapter
 * keeps the red-dot tip views of the update row and the plugin row, and a RedDotManager callback
 * shows or hides them. A switch row turns night mode on and off.
 */
package com.qq.reader.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import account.AccountUtils;
import reader.callback.FlagCallback;
import reader.util.ViewFader;
import app.flavor.FlavorFeature;
import app.flavor.FlavorFeatureFactory;
import app.flavor.ThemeChangeListener;
import helpers.FileUtil;
import app.login.AccountCheckCallback;
import app.settings.PlatformConstants;
import reddot.RedDotManager;
import app.ad.route.ReaderJumpUtil;
import router.Router;
import settings.SettingMenuFactory;
import app.ui.toast.ReaderToast;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.qq.reader.ServiceLocator;
import com.qq.reader.adv.DumpManager;
import com.qq.reader.common.login.LoginService;
import com.qq.reader.common.monitor.RdmServiceHelper;
import com.qq.reader.common.monitor.v1.ClickEvent;
import com.qq.reader.common.monitor.v1.ExposureEvent;
import com.qq.reader.common.utils.CommonConfig;
import com.qq.reader.common.utils.CommonUtility;
import com.qq.reader.common.utils.ScreenModeUtils;
import com.qq.reader.common.utils.ChannelChecker;
import com.qq.reader.common.utils.ReaderDiskCacheManager;
import com.qq.reader.common.utils.ViewUtils;
import com.qq.reader.common.utils.ReaderUrls;
import com.qq.reader.common.utils.NightModeUtils;
import com.qq.reader.common.utils.DeviceUtils;
import com.qq.reader.core.readertask.TaskScheduler;
import com.qq.reader.core.readertask.tasks.ReaderIOTask;
import com.qq.reader.module.profile.ProfileMenuItem;
import com.qq.reader.privacy.PrivacyConfig;
import com.qq.reader.privacy.PrivacyDialogs;
import com.qq.reader.privacy.PrivacyPolicyDialog;
import com.qq.reader.profilemodule.R;
import com.qq.reader.widget.CooperateSwitchCompat;
import com.qq.reader.widget.ReaderButton;
import com.qq.reader.widget.recyclerview.base.BaseQuickAdapter;
import com.qq.reader.widget.recyclerview.base.BaseViewHolder;
import com.tencent.mars.xlog.Log;

import java.util.List;

/**
 * 设置界面
 */
@Route(path = "/profilemodule/settings")
public class ProfileSettingActivity extends ReaderBaseActivity implements ThemeChangeListener, BaseQuickAdapter.OnItemClickListener {
    private final ViewFader.FadeState pageTracker = new ViewFader.FadeState();
    /**
     * 注销登录按钮
     */
    private ReaderButton logoutButton;
    /**
     * Comes from FlavorFeatureFactory in onCreate and may be null, so every use checks it first.
     * It runs the update check, takes this activity as its theme callback, and gets a red point
     * count when the page is destroyed.
     */
    private FlavorFeature skinHelper;
    private RecyclerView firstRecyclerView = null;
    private RecyclerView secondRecyclerView = null;
    private SettingAdapter firstAdapter = null;
    private SettingAdapter secondAdapter = null;
    private Context activityContext;
    private Dialog loadingDialog = null;
    /**
     * Cache size in bytes. A value of -1 means it has not been measured yet, and bindTextItem
     * shows a placeholder string until a size message replaces it.
     */
    private long cacheSize = -1;
    /**
     * Copy of the global night mode flag taken in onCreate. The switch listener reads it to decide
     * whether to recolour the navigation bar, so it keeps the mode the page opened with, not the
     * current one.
     */
    private boolean nightModeEnabled = false;
    /**
     * Tip view of the plugin row (id 10). It is set during binding and tagged with string D1, and
     * the red-dot callback only changes its visibility when that tag matches.
     */
    private View accountItemView;
    /**
     * Tip view of the update row (id 12), tagged with string i. The red-dot callback changes its
     * visibility in the same way as the plugin row.
     */
    private View updateItemView;
    /**
     * Row view that the cache-clear progress messages update. The start message leaves it alone
     * while it is null.
     */
    private View cacheItemView;
    private View newPluginTipView;
    /**
     * Marked volatile because it is written from handler messages and may be read from another
     * thread. It is set when the clearing-started message arrives.
     */
    private volatile boolean isClearingCache = false;

    @Override
    public boolean handleMessageImp(Message msg) {
        switch (msg.what) {
            // cache size calculated
            case 10000200: {
                // The size task always puts a Long in obj, using 0 when measuring fails, so the
                // unboxing here gets a number.
                this.cacheSize = (Long) msg.obj;
                // findItemPosition already calls notifyItemChanged on the matching row itself, so
                // the call below runs a second time for that same index.
                int index = this.findItemPosition(this.secondAdapter, 17);
                if (index >= 0) {
                    this.secondAdapter.notifyItemChanged(index);
                }
            }
            return true;

            // cache clearing started
            case 10000109: {
                this.isClearingCache = true;
                if (this.cacheItemView != null) {
                    TextView sizeTextView = ViewUtils.findViewCached(this.cacheItemView, R.id.b3);
                    ProgressBar progressBar = ViewUtils.findViewCached(this.cacheItemView, R.id.Z2);
                    TextView timeTextView = ViewUtils.findViewCached(this.cacheItemView, R.id.a3);
                    progressBar.setVisibility(View.VISIBLE);
                    sizeTextView.setVisibility(View.GONE);
                    timeTextView.setText(R.string.I);
                }
            }
            break;

            // cache clearing progress
            case 10000110: {
                // arg1 holds the progress value, which is formatted into string b0 for the time
                // label of the cache row.
                final int progress = msg.arg1;
                ProgressBar progressBar = ViewUtils.findViewCached(this.cacheItemView, R.id.Z2);
                TextView timeTextView = ViewUtils.findViewCached(this.cacheItemView, R.id.a3);
                progressBar.setVisibility(View.VISIBLE);
                timeTextView.setText(CommonUtility.formatString(R.string.b0, progress));
            }
            return true;

            case 10000111: {

            }
            return true;

            // cache cleared
            case 10000201: {
                // The toast confirms the clearing first, and then the posted size replaces
                // cacheSize so the row shows what is left.
                ReaderToast.makeTextRes(this.activityContext, R.string.x, Toast.LENGTH_SHORT).show();
                // The clearing task posts the size that remains after clearing.
                this.cacheSize = (Long) msg.obj;
                int index = this.findItemPosition(this.secondAdapter, 17);
                if (index >= 0) {
                    this.firstAdapter.notifyItemChanged(index);
                }
            }
            return true;

            // user center, login first if needed
            case 10000300: {
                // When no user is logged in, the same message code is handed to loginWithTask and
                // the case stops without opening the user center.
                if (!ServiceLocator.getService(LoginService.class).isLogin()) {
                    loginWithTask(10000300);
                    break;
                }
                ReaderJumpUtil.openUserCenter(this, "0");
            }
            break;

            // hide the new plugin tip
            case 6116: {
                // Clears the global flag and then rebinds the plugin row (id 10) in the first
                // list, so its tip is drawn without the new-plugin hint.
                CommonConfig.isShowNewPluginTip = false;
                int index = this.findItemPosition(this.firstAdapter, 10);
                if (index >= 0) {
                    this.firstAdapter.notifyItemChanged(index);
                }
            }
            break;

            // account setting after login
            case 10000999: {
                // onItemClick hands this code to loginWithTask when the account row is tapped
                // while logged out. The account screen opens with request 10007, which
                // onActivityResult handles.
                ReaderJumpUtil.openAccountSetting(this, 10007);
            }
            break;

            case 10001000: {
                openInformationCollect();
            }
            break;

            default: {

            }
        }
        // Reached by the cases that break and by unknown codes, so those messages get the
        // superclass handling as well.
        return super.handleMessageImp(msg);
    }

    /**
     * Scans the adapter in order and calls notifyItemChanged on every row whose item id matches,
     * skipping null items. It returns the index of the last match, or -1 if there is none. For
     * example, with ids [12, 17, 16] and itemId 17 it notifies row 1 and returns 1.
     */
    private int findItemPosition(SettingAdapter adapter, int itemId) {
        int itemCount = adapter.getItemCount();
        int findPos = -1;
        for (int i = 0; i < itemCount; ++i) {
            ProfileMenuItem item = adapter.getItem(i);
            if (item == null || item.getId() != itemId) {
                continue;
            }

            adapter.notifyItemChanged(i);
            findPos = i;
        }
        return findPos;
    }

    private void bindAdapters() {
        // Sends clicks from both lists to onItemClick. This has to run after both adapters are
        // created in onCreate, because it dereferences them.
        this.firstAdapter.setOnItemClickListener(this);
        this.secondAdapter.setOnItemClickListener(this);
    }

    private void openUserInfo() {
        RdmServiceHelper.stat("event_XE102", null);
        ReaderJumpUtil.openUserInfo(this, null);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 10006 comes back from the network settings screen, and every row of both lists
        // is rebound. Request 10007 comes back from account settings, and a logged-in user with a
        // non-empty account name gets an account check whose result is ignored.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 10006) {
            if (this.firstAdapter != null) {
                this.firstAdapter.notifyDataSetChanged();
            }

            if (this.secondAdapter != null) {
                this.secondAdapter.notifyDataSetChanged();
            }

        } else if (requestCode == 10007) {
            if (ServiceLocator.getService(LoginService.class).isLogin()) {
                String account = AccountUtils.getAccountName();
                if (!TextUtils.isEmpty(account)) {
                    ServiceLocator.getService(LoginService.class).checkAccount(account, new AccountCheckCallback() {
                        @Override
                        public void onResult(boolean isSuccess) {

                        }
                    });
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.activityContext = this;
        // The layout is set first because every findViewById call below depends on it.
        this.setContentView(R.layout.S);

        this.logoutButton = findViewById(R.id.f3);
        // Logging out closes the page right away instead of refreshing the rows.
        this.logoutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ServiceLocator.getService(LoginService.class).logout();
                finish();
            }
        });
        // The button's visibility only reflects the login state when the page is created.
        if (ServiceLocator.getService(LoginService.class).isLogin()) {
            this.logoutButton.setVisibility(View.VISIBLE);
        } else {
            this.logoutButton.setVisibility(View.GONE);
        }

        this.newPluginTipView = findViewById(R.id.Q3);

        this.skinHelper = FlavorFeatureFactory.loadFlavor();
        if (this.skinHelper != null) {
            this.skinHelper.setCallback(this);
        }

        // Matches the incoming flag name against strings D1 and i, ignoring case. It only changes
        // a tip view whose tag, set in convert, matches the same string, so rows that have not
        // been bound yet are left alone. The callback is removed in onDestroy.
        RedDotManager.getInstance().setFlagCallback(new FlagCallback() {

            @Override
            public void onFlagChanged(String flag, boolean value) {
                if (ProfileSettingActivity.this.getString(R.string.D1).equalsIgnoreCase(flag)) {
                    if (accountItemView != null && getString(R.string.D1).equalsIgnoreCase((String) (accountItemView.getTag()))) {
                        accountItemView.setVisibility(value ? View.VISIBLE : View.GONE);
                    }
                } else if (ProfileSettingActivity.this.getString(R.string.i).equalsIgnoreCase(flag)) {
                    if (updateItemView != null && getString(R.string.i).equalsIgnoreCase((String) (updateItemView.getTag()))) {
                        updateItemView.setVisibility(value ? View.VISIBLE : View.GONE);
                    }
                }
            }
        });

        this.firstRecyclerView = findViewById(R.id.y3);
        this.secondRecyclerView = findViewById(R.id.z3);
        this.firstRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        this.secondRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        // Each group gets its own adapter instance, while both use the same binding code and the
        // same click handler.
        this.firstAdapter = new SettingAdapter(this, SettingMenuFactory.createFirstGroup(this));
        this.firstAdapter.bindToRecyclerView(this.firstRecyclerView);

        this.secondAdapter = new SettingAdapter(this, SettingMenuFactory.createSecondGroup(this));
        this.secondAdapter.bindToRecyclerView(this.secondRecyclerView);

        // 绑定处理事件
        this.bindAdapters();

        // Measures the cache size without clearing it (argument false) on an IO thread and posts
        // 10000200 back to the handler. If measuring throws, the size is posted as 0 so the row
        // still gets a number.
        ReaderIOTask task = new ReaderIOTask() {

            @Override
            public void run() {
                super.run();
                Message msg = ProfileSettingActivity.this.mHandler.obtainMessage();
                msg.what = 10000200;
                try {
                    msg.obj = ReaderDiskCacheManager.getTotalCacheSize(false);
                } catch (Exception e) {
                    Log.printErrStackTrace("ProfileSettingActivity", e, null, null);
                    msg.obj = Long.valueOf(0);
                }
                ProfileSettingActivity.this.mHandler.sendMessage(msg);
            }
        };
        TaskScheduler.getInstance().addTask(task);

        this.nightModeEnabled = CommonConfig.isNightMode;

        RdmServiceHelper.stat("event_XE051", null);
    }

    @Override
    public boolean isHomeAsUpEnabled() {
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (this.skinHelper != null) {
            // Hands the flavor helper a red point count of 5 as the page is destroyed.
            this.skinHelper.applyRedPointCount(this, 5);
        }

        // Clears the callback set in onCreate so RedDotManager no longer calls into this page's
        // views.
        RedDotManager.getInstance().setFlagCallback(null);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The title, visibility and background of the action bar are set again on every resume.
        this.getReaderActionBar().setTitle(CommonUtility.getString(R.string.k2));
        this.getReaderActionBar().show();
        this.getReaderActionBar().setBackgroundResource(R.color.c);

        new ExposureEvent.Builder("mine").setPage("Setting").setItem("wholePage").build().report();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    private void checkPluginTip() {
        // When the new-plugin tip is still showing, posts 6116 so the row is rebound without it.
        // The plugin manager opens either way.
        if (CommonConfig.isShowNewPluginTip) {
            this.getHandler().sendEmptyMessage(6116);
        }

        ReaderJumpUtil.openPluginManager(this);
    }

    private void openWebBrowser() {
        Router.getInstance().build("/main/webbrower").withString("com.qq.reader.WebContent", ReaderUrls.FEEDBACK).withFlags(131072).navigation(this);
    }

    private void checkSkinUpdate() {
        // Starts the update check through the flavor helper, and does nothing when no helper was
        // loaded.
        if (this.skinHelper != null) {
            this.skinHelper.initFlavor(this);
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Fast repeated taps are ignored so that the same row cannot start two actions or two
        // cache clears.
        if (FileUtil.isFastRepeatClick()) {
            return;
        }

        ProfileMenuItem item = (ProfileMenuItem) adapter.getItem(position);
        if (item == null) {
            return;
        }

        // The login state is read once here and used by the login-gated cases below.
        boolean islogin = ServiceLocator.getService(LoginService.class).isLogin();

        switch (item.getId()) {
            // clear cache
            case 17: {
                // The call with true runs first, and if it throws the error is only logged. The
                // size is then measured again with false and posted as 10000201, so the handler
                // shows whatever is left.
                ReaderIOTask task = new ReaderIOTask() {

                    @Override
                    public void run() {
                        super.run();
                        Message msg = ProfileSettingActivity.this.mHandler.obtainMessage();
                        msg.what = 10000201;
                        try {
                            ReaderDiskCacheManager.getTotalCacheSize(true);
                        } catch (Exception e) {
                            Log.printErrStackTrace("ProfileSettingActivity", e, null, null);
                        }
                        msg.obj = ReaderDiskCacheManager.getTotalCacheSize(false);
                        ProfileSettingActivity.this.mHandler.sendMessage(msg);
                    }
                };
                TaskScheduler.getInstance().addTask(task);
            }
            break;

            // toggle the switch of the item
            case 20: {
                // Flipping the checked state of the switch inside the row lets any listener
                // attached to that switch react, the same as a direct tap on it.
                CooperateSwitchCompat cv = view.findViewById(R.id.c3);
                boolean isChecked = cv.isChecked();
                cv.setChecked(!isChecked);
            }
            break;

            case 24: {
                ReaderJumpUtil.openNetworkSetting(this, 10006);
            }
            break;

            case 19: {
                RdmServiceHelper.stat("event_XE007", null);
                this.openWebBrowser();
            }
            break;

            case 14: {
                RdmServiceHelper.stat("event_XE100", null);
                // Visitors in privacy mode must agree to the protocol before the help page opens,
                // and cancelling does nothing. The page address depends on ChannelChecker.
                if (PrivacyConfig.isPrivacyVisitor()) {
                    PrivacyDialogs.loadProtocol(this,
                            new PrivacyPolicyDialog.AgreementListener() {
                                @Override
                                public void onAgree() {
                                    ReaderJumpUtil.openWebPage(ProfileSettingActivity.this,
                                            ChannelChecker.useHelpCenterUrl() ? ReaderUrls.HELP_CENTER : "helpList.html?page=1");
                                }

                                @Override
                                public void onCancel() {

                                }
                            });
                } else {
                    ReaderJumpUtil.openWebPage(this,
                            ChannelChecker.useHelpCenterUrl() ? ReaderUrls.HELP_CENTER : "helpList.html?page=1");
                }
            }
            break;

            case 22: {
                RdmServiceHelper.stat("event_XE060", null);
                ReaderJumpUtil.openMoreSetting(this);
            }
            break;

            case 18: {
                ReaderJumpUtil.openReward(this);
            }
            break;

            case 16: {
                ReaderJumpUtil.openAbout(this);
            }
            break;

            // check update
            case 12: {
                RdmServiceHelper.stat("event_XE018", null);
                // Clears the update red dot both in the config and in flag i. Through the flag
                // callback, this hides the tip on the update row.
                CommonConfig.setShowAppUpdateReddot(false);
                RedDotManager.getInstance().setFlag(getString(R.string.i), false);
                this.checkSkinUpdate();
            }
            break;

            case 26: {
                // The user-center row only starts a login, using code 10000300, and does nothing
                // when a user is already logged in.
                if (!islogin) {
                    loginWithTask(10000300);
                }
            }
            break;

            // plugin manager
            case 10: {
                this.checkPluginTip();
                // Opening the plugin manager clears the new flags and flag D1, which hides the
                // plugin row's tip through the flag callback.
                RedDotManager.getInstance().clearNewFlags();
                RedDotManager.getInstance().setFlag(getString(R.string.D1), false);
                RdmServiceHelper.stat("event_XE054", null);
            }
            break;
            case 15: {
                // Uses the same privacy gate as the help row, but opens the user info page once
                // the user agrees.
                if (PrivacyConfig.isPrivacyVisitor()) {
                    PrivacyDialogs.loadProtocol(this,
                            new PrivacyPolicyDialog.AgreementListener() {
                                @Override
                                public void onAgree() {
                                    openUserInfo();
                                }

                                @Override
                                public void onCancel() {

                                }
                            });
                } else {
                    openUserInfo();
                }
            }
            break;
            // account setting
            case 25: {
                // A logged-out user is sent to login with code 10000999, which the handler turns
                // into opening account settings. The stat is recorded in both branches.
                if (islogin) {
                    ReaderJumpUtil.openAccountSetting(this, 10007);
                } else {
                    loginWithTask(10000999);
                }
                RdmServiceHelper.stat("event_setting_accountsetting_clicked", null);
            }
            break;

            case 32: {
                ReaderJumpUtil.openFileReceive(this);
            }
            break;

            case 27: {
                ReaderJumpUtil.openEnvSwitch(this);
            }
            break;

            case 28: {
                openInformationCollect();
                new ClickEvent.Builder("mine").setPage("Setting").setItem("InformationCollect").build().report();
            }
            break;
            case 29: {
                ReaderJumpUtil.openThirdSdkList();
                new ClickEvent.Builder("mine").setPage("Setting").setItem("ThirdSdkButton").build().report();
            }
            break;
            case 31: {
                DumpManager.getInstance().dump();
            }
            break;
            default: {

            }
        }
    }

    /**
     * Chooses a row layout from the item type and binds rows according to their id. The view type
     * it returns is itself a layout resource id, and onCreateDefViewHolder inflates that id
     * directly.
     */
    public class SettingAdapter extends BaseQuickAdapter<ProfileMenuItem, BaseViewHolder> {

        public SettingAdapter(Context context, List<ProfileMenuItem> dataList) {
            super(dataList);
        }

        @Override
        public int getDefItemViewType(int position) {
            // Type 0 maps to layout Q, type 1 to layout T and type 2 to layout R. Null items and
            // any other type use the base view type.
            ProfileMenuItem item = (ProfileMenuItem) getItem(position);

            if (item == null) {
                return super.getDefItemViewType(position);
            }

            switch (item.getType()) {
                case 0: {
                    return R.layout.Q;
                }

                case 1: {
                    return R.layout.T;
                }

                case 2: {
                    return R.layout.R;
                }
            }

            return super.getDefItemViewType(position);
        }

        private void bindHeaderItem(ProfileMenuItem item, BaseViewHolder helperAdapter) {
        }

        /**
         * Binds only the night-mode switch (item id 1), and only on devices where night mode is
         * supported. Other switch rows keep the title set in convert.
         */
        private void bindSwitchItem(ProfileMenuItem item, BaseViewHolder helperAdapter) {
            if (!DeviceUtils.isNightModeUnsupported()) {
                if (item.getId() == 1) {
                    TextView nameTextView = helperAdapter.getView(R.id.X2);
                    nameTextView.setText(item.getTitle());

                    CooperateSwitchCompat view = helperAdapter.getView(R.id.c3);
                    // The checked state is set from the current night mode before this bind
                    // attaches its listener.
                    view.setChecked(NightModeUtils.isNightMode(mContext));
                    view.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            // Turning night mode on saves it in the config, rebinds both lists,
                            // shows the night mask and applies night mode to this activity.
                            if (isChecked) { // night mode
                                CommonConfig.isNightMode = true;
                                CommonConfig.setNightMode(mContext, CommonConfig.isNightMode);
                                if (android.os.Build.VERSION.SDK_INT >= 22) {
                                    if (CommonUtility.isStatusBarColorSupported()) {
                                        Log.d("Setting", "setStatusBarColor 0xff7f7f7f");
                                    }
                                }

                                nightmodeRel();
                                showNightMode(true);
                                NightModeUtils.applyNightMode(ProfileSettingActivity.this, true);

                            } else { // day mode
                                CommonConfig.isNightMode = false;
                                CommonConfig.setNightMode(mContext, CommonConfig.isNightMode);
                                if (android.os.Build.VERSION.SDK_INT >= 22) {
                                    if (CommonUtility.isStatusBarColorSupported()) {
                                        // Turning night mode off makes the status bar white on API
                                        // 22 and above when the device supports status bar
                                        // colours, then rebinds the rows, hides the mask and
                                        // resets the status bar mode.
                                        getWindow().setStatusBarColor(Color.WHITE);
                                    }
                                }

                                nightmodeRel();
                                showNightMode(false);
                                ScreenModeUtils.applyStatusBarMode((Activity) activityContext, false);

                                NightModeUtils.applyNightMode(ProfileSettingActivity.this, false);
                            }

                            // Depends on the mode at page creation, not on the one just chosen.
                            if (nightModeEnabled) {
                                ScreenModeUtils.setNavigationBarColor((Activity) activityContext, ((Activity) activityContext).getResources().getColor(R.color.r));
                            }

                            // Samsung devices get navigation bar colour r in day mode and colour
                            // x, read from the application's resources, in night mode.
                            if (PlatformConstants.BRAND.equals("samsung")) {
                                if (!CommonConfig.isNightMode) {
                                    ScreenModeUtils.setNavigationBarColor((Activity) activityContext, ((Activity) activityContext).getResources().getColor(R.color.r));
                                } else {
                                    ScreenModeUtils.setNavigationBarColor((Activity) activityContext, ((Activity) activityContext).getApplication().getResources().getColor(R.color.x));
                                }
                            }
                        }
                    });

                }
            }
        }

        private void bindTextItem(ProfileMenuItem item, BaseViewHolder helperAdapter) {
            // Text rows show the item value in a3 and its description in b3. The cache row (id 17)
            // replaces the value with the measured size.
            TextView nameTextView = helperAdapter.getView(R.id.a3);
            TextView descTextView = helperAdapter.getView(R.id.b3);

            nameTextView.setText(item.getValue());
            descTextView.setText(item.getDescription());

            if (item.getId() == 17) {
                // cacheSize -1 shows placeholder string m. A measured value such as 2048 is shown
                // as formatted by FileUtil.formatSize.
                if (cacheSize < 0) {
                    nameTextView.setText(R.string.m);
                } else {
                    nameTextView.setText(app.util3.FileUtil.formatSize(cacheSize));
                }
            }
        }

        /**
         * Hides the divider on the last row only. INVISIBLE keeps the space it takes up. For
         * example, with 3 rows the row at position 2 has no visible divider.
         */
        private void bindDivider(BaseViewHolder helperAdapter, int position) {
            View dividerView = helperAdapter.getView(R.id.t1);
            if (dividerView != null) {
                int count = this.getItemCount();
                if (position == count - 1) {
                    dividerView.setVisibility(View.INVISIBLE);
                } else {
                    dividerView.setVisibility(View.VISIBLE);
                }
            }
        }

        private void bindItemBackground(BaseViewHolder helperAdapter, int position) {
            // Picks the row background from where the row sits in its list. A single row gets J;
            // otherwise the first row gets I, the last gets G and the rows in between get H. For
            // example, with 3 rows positions 0, 1 and 2 get I, H and G.
            int drawableId = R.drawable.H;
            int itemCount = this.getItemCount();
            if (itemCount == 1 && position == 0) {
                drawableId = R.drawable.J;
            } else if (position == 0) {
                drawableId = R.drawable.I;
            } else if (position == itemCount - 1) {
                drawableId = R.drawable.G;
            }

            Drawable drawable = AppCompatResources.getDrawable(
                    helperAdapter.itemView.getContext(), drawableId);
            ViewCompat.setBackground(helperAdapter.itemView, drawable);

        }

        @Override
        public BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
            // When mContext is null no layout is inflated and a null view is passed to
            // createBaseViewHolder.
            View view = null;
            if (mContext != null) {
                view = LayoutInflater.from(mContext).inflate(viewType, parent, false);
            }
            return this.createBaseViewHolder(view);
        }

        @Override
        public void convert(BaseViewHolder helperAdapter, int position) {
            ProfileMenuItem item = this.getItem(position);
            // A missing item hides the recycled row, and the visibility line below shows it again
            // when it is reused for a real item.
            if (item == null) {
                helperAdapter.itemView.setVisibility(View.GONE);
                return;
            }

            helperAdapter.itemView.setVisibility(View.VISIBLE);

            TextView itemNameTextView = helperAdapter.getView(R.id.X2);
            View newTipView = helperAdapter.getView(R.id.Y2);

            itemNameTextView.setText(item.getTitle());
            // Reassigned when the update row is bound, so it refers to that row's tip view.
            if (item.getId() == 12) {
                updateItemView = newTipView;
                if (updateItemView != null) {
                    updateItemView.setTag(getString(R.string.i));
                }
            }

            // Every bound row sets the red-dot flag named by its title to the default flag. The
            // plugin row then overwrites it with the plugin flag.
            RedDotManager.getInstance().setFlag(item.getTitle(), RedDotManager.getInstance().getDefaultFlag());

            if (item.getId() == 10) {
                // The plugin row's tip view becomes the view the D1 flag controls, which is the
                // one onItemClick hides when the plugin manager is opened.
                accountItemView = newTipView;
                if (accountItemView != null) {
                    accountItemView.setTag(getString(R.string.D1));
                }
                RedDotManager.getInstance().setFlag(item.getTitle(), RedDotManager.getInstance().getPluginFlag(ProfileSettingActivity.this));
            }

            // Type 0 gets header binding, type 1 gets switch binding, and every other type,
            // including 2, gets text binding.
            int type = item.getType();
            if (type == 0) {
                this.bindHeaderItem(item, helperAdapter);
            } else if (type == 1) {
                this.bindSwitchItem(item, helperAdapter);
            } else {
                this.bindTextItem(item, helperAdapter);
            }

            // Divider and background both depend on position and item count, so they are
            // recomputed each time a row is bound.
            this.bindDivider(helperAdapter, position);
            this.bindItemBackground(helperAdapter, position);
        }
    }

    /**
     * The rows are bound again in the colours of the mode just chosen.
     */
    private void nightmodeRel() {
        // Each adapter is null-checked, so this is harmless if it is called before onCreate has
        // built both lists.
        if (this.firstAdapter != null) {
            this.firstAdapter.notifyDataSetChanged();
        }
        if (this.secondAdapter != null) {
            this.secondAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The night mask covers the page only in night mode.
     */
    private void showNightMode(boolean night) {
        setIsShowNightMask(night);
    }

    private void openInformationCollect() {
        ReaderJumpUtil.openInformationCollect();
    }

}
