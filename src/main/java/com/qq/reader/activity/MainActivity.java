/*
 * Hosts the main page. onCreate builds the bottom tab bar through MainActivityTabManager, applies
 * the black-and-white mode and picks the opening tab, then starts the launcher task, the tab
 * config fetch, the activity-area red dot check and the privacy update check. Every tab pick flows
 * through onTabChanged, which lets the tab manager swap fragments and records the tab. Back
 * presses, the menu key and activity results go to the tab manager or the current fragment, and
 * other pages reach a tab by id through showMessage.
 */
package com.qq.reader.activity;

import android.content.Intent;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.hongxiu.book.R;
import com.qq.reader.common.dialogflow.DialogFlowManager;
import com.qq.reader.common.utils.MainActivityTabManager;
import com.qq.reader.core.readertask.TaskScheduler;
import com.qq.reader.fragment.BaseFragment;
import com.qq.reader.privacy.PrivacyDialogs;
import com.qq.reader.widget.ReadPageWidget;

import app.reddot2.ReddotHandler;
import app.settings.SettingsStore;
import app.welfare2.UserWelfareFloatHelper;
import privacy.PrivacyHttpUtils;
import router.Router;

/**
 * 主页面：底部Tab栏，每个Tab显示自己的Fragment。Tab列表与Fragment的切换由
 * MainActivityTabManager负责；路由参数main_tab_tag、fromjump由MainActivity$$ARouter$$Autowired注入。
 */
@Route(path = "/main/mainActivity")
public class MainActivity extends MainTabActivity {

    /** Tab index asked for by the launcher (extra "main_tab_tag"); -1 lets the tab manager pick. */
    public int mainTabTag = -1;
    public boolean fromJump = false;

    /**
     * Made in onCreate; it owns the tab fragments and answers back presses, the menu key and
     * getCurrentFragment.
     */
    private MainActivityTabManager tabManager;
    /**
     * The tab bar the tab manager builds inside tabBarContainer; selectTab checks tab ids against
     * it.
     */
    private ReadPageWidget tabHost;
    private View tabBarContainer;
    private UserWelfareFloatHelper userWelfareFloatHelper;
    /**
     * False until the first onTabChanged, so isPageReady tells tabs whether any tab has been
     * shown.
     */
    private boolean pageReady;

    /**
     * Shows or hides the activity-area entrance once its red dot check (started in onCreate) says
     * it has something.
     */
    public static void setActivityAreaVisible(MainActivity activity, boolean visible) {
        // A red dot answer that arrives with no page, or after the page started closing, changes
        // nothing.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // The red dot check answers on a network thread.
        activity.runOnUiThread(() -> activity.findViewById(R.id.main_activity_area)
                .setVisibility(visible ? View.VISIBLE : View.GONE));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The route fields are injected before any tab is chosen below.
        ARouter.getInstance().inject(this);
        setContentView(R.layout.main_tab_activity);
        tabBarContainer = findViewById(R.id.main_tab_bar);
        findViewById(R.id.main_activity_area).setOnClickListener(
                v -> Router.getInstance().build("/bookStoreV2/activityArea").navigation(this));

        tabManager = new MainActivityTabManager();
        tabHost = tabManager.createBottomTabBar(this, (ViewGroup) tabBarContainer);
        tabHost.setOnTabChangedListener(this::onTabChanged);
        // The saved black-and-white mode is applied before the first tab shows.
        handleForward(SettingsStore.UserConfig.getBlackWhiteMode());
        // The tab manager names the opening tab; an id the bar lacks falls back to the shelf in
        // selectTab.
        selectTab(tabManager.resolveOpenTabId(this));

        // Background work starts once the first tab is up: the launcher task, the tab config
        // fetch, and the activity-area red dot check, whose answer goes to ActivityZoneCallback.
        TaskScheduler.getInstance().addTask(new LauncherTask(this));
        MainActivityTabManager.fetchTabConfig(this, null, false);
        ReddotHandler.checkActivityAreaReddot(new ActivityZoneCallback(this));
        // 隐私协议有新版本时弹出更新弹窗
        PrivacyHttpUtils.checkPrivacyUpdate(this, updated -> PrivacyDialogs.showUpdatePrivacy(
                getSupportFragmentManager(), updated, null));
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls, and the injection that follows, read the new
        // extras instead of the launching ones.
        setIntent(intent);
        ARouter.getInstance().inject(this);
        // A repeated launch can ask for another tab, so the tab is resolved again.
        selectTab(tabManager.resolveOpenTabId(this));
    }

    @Override
    public void onResume() {
        super.onResume();
        // 主页面的弹窗队列
        DialogFlowManager.getInstance().show(this);
    }

    private void selectTab(String tabId) {
        // Example: an id with no tab on the bar opens main_tab_bookshelf instead of doing nothing.
        if (tabHost.findTab(tabId) == null) {
            tabId = "main_tab_bookshelf";
        }
        tabHost.setCurrentTab(tabId);
    }

    /**
     * Called by the tab bar each time a tab is picked, also when the same tab is picked again.
     */
    private void onTabChanged(String preTabId, String tabId) {
        // The tab manager swaps the fragments first. The tab id is then saved in the user config
        // and passed to the welfare float helper.
        tabManager.switchTab(this, tabHost, preTabId, tabId);
        MainActivityTabManager.setRecommendTabFlag(tabId);
        SettingsStore.UserConfig.setSaveTabId(this, tabId);
        getUserWelfareFloatHelper().onTabChanged(preTabId, tabId);
        // Set on every pick, but only the first pick changes what isPageReady returns.
        pageReady = true;
    }

    /** The current tab's fragment sees a result first (the shelf's all-files grant: 500, 501). */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The fragment sees the result before the base activity does; with no current fragment,
        // only super handles it.
        if (getCurrentFragment() != null) {
            getCurrentFragment().onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    public BaseFragment getCurrentFragment() {
        return tabManager.getCurrentFragment();
    }

    public View getMainTabView() {
        return tabBarContainer;
    }

    public UserWelfareFloatHelper getUserWelfareFloatHelper() {
        if (userWelfareFloatHelper == null) {
            // Created on first use from the page's layout; onTabChanged may be the first caller.
            userWelfareFloatHelper = new UserWelfareFloatHelper(this, findViewById(R.id.user_welfare_float_layout));
        }
        return userWelfareFloatHelper;
    }

    /**
     * Applies the black-and-white mode of the preload config ("1" turns the whole page grey),
     * on the main thread, since the config arrives on a network thread.
     */
    public void handleForward(final String blackWhiteMode) {
        // On the main thread, runOnUiThread runs the block at once, as when onCreate calls this
        // method.
        runOnUiThread(() -> {
            View decor = getWindow().getDecorView();
            // Saturation 0 maps every colour to grey, and drawing the decor view through a
            // hardware layer with this paint greys the whole page. Any other value, null included,
            // drops the layer and restores colour.
            if ("1".equals(blackWhiteMode)) {
                ColorMatrix matrix = new ColorMatrix();
                matrix.setSaturation(0);
                Paint paint = new Paint();
                paint.setColorFilter(new ColorMatrixColorFilter(matrix));
                decor.setLayerType(View.LAYER_TYPE_HARDWARE, paint);
            } else {
                decor.setLayerType(View.LAYER_TYPE_NONE, null);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so whether the page closes is up to the tab manager.
        tabManager.handleBackPressed(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the menu key is offered to the tab manager. If the manager does not consume it, or
        // for any other key, the default handling applies.
        if (keyCode == KeyEvent.KEYCODE_MENU && tabManager.dispatchKeyEvent(keyCode, event, this)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /** Switches to the tab with this id, e.g. "main_tab_bookshelf" to go back to the shelf. */
    @Override
    public void showMessage(String tabId) {
        // An empty id keeps the current tab; an unknown id falls back to the shelf in selectTab.
        if (!TextUtils.isEmpty(tabId)) {
            selectTab(tabId);
        }
    }

    @Override
    public boolean isPageReady() {
        return pageReady;
    }
}
