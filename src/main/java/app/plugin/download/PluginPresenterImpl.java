/*
 * Drives a plugin download screen. It looks up the first plugin for a type through the data
 * source, shows it on the PluginView, binds it to one FontDownloadItem, and turns the item's
 * numeric status into button text, loading state and progress. A button click dispatches on that
 * status to start, pause, resume or open the plugin, with network and login checks on the start
 * paths. Download and install events arrive through FontDownloadListener and plugin list events
 * through FontsListCallback, while view updates from any thread are routed to the UI thread.
 * initPluginByType or a later list callback must find a plugin before the downloader-based methods
 * run.
 */
package app.plugin.download;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.qq.reader.ServiceLocator;
import com.qq.reader.activity.ReaderBaseActivity;
import com.qq.reader.common.login.LoginService;
import com.qq.reader.core.utils.NetworkInterceptUtils;
import com.qq.reader.pluginmodule.R;
import com.qq.reader.pluginmodule.statistics.PluginDataReporter;
import com.qq.reader.pluginmodule.upgrade.bean.PluginUpgradeBean;
import com.tencent.mars.xlog.Log;

import app.display.ResourceUtils;
import fontdownload.FontDownloadItem;
import fontdownload.FontDownloadListener;
import fontlist.FontsListCallback;
import app.login.IntTask;
import plugin.BasePluginHandler;
import pluginloader.PluginLoader;
import plugininfo.FontInfo;
import pluginmodel.PluginType;
import pluginutil.PluginIdUtils;
import app.ui.toast.ReaderToast;
import upgrade.PluginUpgradeCache;
import upgrade.PluginUpgradeManager;

import java.util.List;

public class PluginPresenterImpl implements PluginPresenter, FontDownloadListener, FontsListCallback {
    /**
     * Set by initPluginByType and reused by refreshPlugin on every list callback, so the lookup
     * type stays fixed until initPluginByType is called again.
     */
    public String pluginType;

    public PluginLoader pluginLoader;

    /**
     * Created at most once by initDownloader. refreshStatus, handleDownloadClick,
     * updateButtonState and isStandardType dereference it without a null check, so a plugin must
     * have been found first.
     */
    public FontDownloadItem downloader;
    public final ReaderBaseActivity activity;
    public final PluginView view;
    /**
     * Plugin from the latest lookup; null when the data source returned no plugins for pluginType.
     */
    public FontInfo currentPlugin;
    public PluginDataSource dataSource;

    /**
     * Registers with the view before creating the data source; the data source must exist before
     * initPluginByType, since every lookup goes through it.
     */
    public PluginPresenterImpl(ReaderBaseActivity activity, PluginView pluginView) {
        this.activity = activity;
        this.view = pluginView;
        pluginView.addPresenterToList(this);
        initDataSource();
    }

    /**
     * onFontsChanged, onFontsRefresh and onFontsLoaded all just repeat the lookup through
     * refreshPlugin, which posts its view work to the main thread.
     */
    @Override
    public void onFontsChanged() {
        refreshPlugin();
    }

    @Override
    public FontInfo getCurrentPlugin() {
        return currentPlugin;
    }


    @Override
    public void onFontsRefresh() {
        refreshPlugin();
    }

    @Override
    public void onFontsLoaded(List<FontInfo> list) {
        Log.i("PluginDownloadLog", "onUpdateSuccess");
        refreshPlugin();
    }

    /**
     * Clears the handler's update state when it is updatable, then resets the button text only for
     * ids that isToggleable rejects; toggleable ids keep their current text.
     */
    @Override
    public void refreshStatus() {
        if (downloader.getPluginHandler().isUpdatable()) {
            downloader.getPluginHandler().cleanUp();
        }
        if (!PluginIdUtils.isToggleable(downloader.getFontInfo().getId())) {
            if (!isStandardType()) {
                showButtonText(ResourceUtils.getFormattedString(R.string.w));
            } else {
                // Example: a size string of "12MB" gives the R.string.l text followed by "(12MB)".
                showButtonText(ResourceUtils.getString5(R.string.l) + "(" + downloader.getFontInfo().getSize() + ")");
            }
        }
    }

    /**
     * Cancels the transfer, marks the handler not installed when it reports not installed, then
     * releases the item; does nothing when no downloader was ever created.
     */
    @Override
    public void release() {
        FontDownloadItem localFontDownloader = downloader;
        if (localFontDownloader != null) {
            localFontDownloader.cancel();
            BasePluginHandler localPluginHandler = downloader.getPluginHandler();
            if (localPluginHandler != null && !localPluginHandler.isInstalled()) {
                downloader.getPluginHandler().markNotInstalled();
            }
            downloader.release();
        }
    }

    /**
     * Returns quietly without a downloader. Otherwise it reports a download start and starts the
     * item with this presenter as its listener, so progress, pause, finish and failure callbacks
     * come back to the methods below.
     */
    @Override
    public void cancelDownload(boolean isUpdate) {
        if (downloader == null) {
            return;
        }
        if (isUpdate) {
            downloader.getPluginHandler().isUpdatable();
        }
        PluginDataReporter.reportDownloadStart(downloader.getFontInfo());
        downloader.start(this);
    }


    @Override
    public void onStartDownload() {
        Log.i("PluginDownloadLog", "onStartDownload");
        showButtonText(ResourceUtils.getString5(R.string.H));
    }

    /**
     * Creates the item only when none exists; a later call with a different FontInfo keeps the
     * first item, so the downloader stays bound to the first plugin found.
     */
    public final void initDownloader(FontInfo info) {
        if (downloader == null) {
            downloader = new FontDownloadItem(activity, info);
        }
    }
    /**
     * When the data source already holds a plugin for the type, this shows it and sets up the
     * downloader and button right away. Otherwise it starts a PluginLoader with this presenter as
     * the callback and leaves the view to the later list callbacks.
     */
    @Override
    public void initPluginByType(String type) {
        this.pluginType = type;
        Log.i("PluginDownloadLog", "PluginPresenter initPluginDataByType, type = " + type);
        this.currentPlugin = getPluginDataByType(type);
        if (this.currentPlugin != null) {
            view.setProgressVisible(false);
            view.setEmptyVisible(false);
            view.showPlugin(this.currentPlugin);
            initDownloader(this.currentPlugin);
            updateButtonState();
            return;
        }
        // A new loader is made on each call that finds no plugin.
        pluginLoader = new PluginLoader();
        pluginLoader.load(this);
    }
    /**
     * Status decides the action: 4 and 7 only change the button text; 0, 1 and 5 start a download;
     * 2 pauses; 3 resumes; 6 opens the installed path; 8 starts the update path; any other value
     * does nothing.
     */
    @Override
    public void handleDownloadClick() {
        if (downloader.getFontInfo() == null) {
            return;
        }
        int status = downloader.getFontInfo().getStatus();
        Log.i("PluginDownloadLog", "download pluginStatus = " + status);
        switch (status) {
            case 4:
            case 7:
                // The text depends on isDownloadable: the R.string.M text when true, otherwise the
                // R.string.l text with the size in parentheses.
                if (downloader.getPluginHandler().isDownloadable()) {
                    showButtonText(ResourceUtils.getString5(R.string.M));
                    break;
                } else {
                    showButtonText(ResourceUtils.getString5(R.string.l) + "(" + downloader.getFontInfo().getSize() + ")");
                }
                break;
            case 5:
            case 1:
            case 0:
                // Standard types go through the network and login checks; the non-standard type
                // only needs login and then starts directly, skipping the network checks.
                if (isStandardType()) {
                    checkNetworkAndDownload(false);
                } else {
                    loginThenDownload();
                }
                break;
            case 2:
                downloader.pause();
                break;
            case 3:
                downloader.resume();
                break;
            case 6:
                view.openPlugin(downloader.getFontInfo().getPath());
                break;
            case 8:
                // Passing true marks this as an update, and that flag is carried through login
                // into downloadIfConnected.
                checkNetworkAndDownload(true);
                break;
            default:
                break;
        }
    }

    @Override
    public void onUpdateTypeSuccess(List<PluginType> list) {
        Log.i("PluginDownloadLog", "onUpdateTypeSuccess");
    }

    /**
     * Shows the loading state, moves the bar and formats the percentage into the R.string.g text;
     * each step posts to the UI thread when it is called from another thread.
     */
    @Override
    public void onProgress(final float percentage) {
        Log.i("PluginDownloadLog", "onDownloading percentage = " + percentage);
        updateLoading(true);
        setProgress(percentage);
        showButtonText(ResourceUtils.getFormattedString(R.string.g, percentage));
    }


    @Override
    public void onError(final String message) {
        Log.i("PluginDownloadLog", "onError = " + message);
        updateLoading(false);
        showButtonText(ResourceUtils.getString5(R.string.l));
        // The toast is shown inside a posted runnable so that it is created on the UI thread even
        // when the error arrives on a worker thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ReaderToast.makeCharText(PluginPresenterImpl.getActivityOf(PluginPresenterImpl.this), ResourceUtils.getString5(R.string.p), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Logged as installing: the download part is done, so loading is hidden while the R.string.x
     * text is shown.
     */
    @Override
    public void onFinish() {
        Log.i("PluginDownloadLog", "onInstalling");
        updateLoading(false);
        showButtonText(ResourceUtils.getFormattedString(R.string.x));
    }


    @Override
    public void onInstallFailed() {
        Log.i("PluginDownloadLog", "onInstallFailed");
        updateLoading(false);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ReaderToast.makeCharText(PluginPresenterImpl.getActivityOf(PluginPresenterImpl.this), ResourceUtils.getString5(R.string.d), Toast.LENGTH_SHORT).show();
            }
        });
        showButtonText(ResourceUtils.getString5(R.string.w));
    }

    /**
     * After installation, applies a cached upgrade for the current plugin, then shows the
     * R.string.M text and tells the view the install is done.
     */
    @Override
    public void onComplete() {
        Log.i("PluginDownloadLog", "onInstallFinish");
        updateLoading(false);
        if (currentPlugin != null) {
            PluginUpgradeBean bean = PluginUpgradeCache.getUpgradeBean(currentPlugin.getId());
            // All three conditions must hold: a cached bean exists, the id has a pending mark, and
            // the serial number is non-empty. The pending entry is removed right after applying.
            if (bean != null && PluginUpgradeCache.hasPendingUpgrade(currentPlugin.getId()) && !TextUtils.isEmpty(bean.getpSerialnumber())) {
                PluginUpgradeManager.applyUpgrade(bean);
                PluginUpgradeCache.removePendingUpgrade(currentPlugin.getId());
                Log.i("PluginDownloadPresenter", "onInstallFinish update plugin id  " + currentPlugin.getId() + ",new PSerialnumber " + bean.getpSerialnumber());
            }
        }
        showButtonText(ResourceUtils.getString5(R.string.M));
        view.notifyInstallDone();
    }

    /**
     * Keeps the loading state and the last progress value visible; the button uses a hard-coded
     * literal rather than a string resource.
     */
    @Override
    public void onPause(float f) {
        Log.i("PluginDownloadLog", "onPauseDownload");
        updateLoading(true);
        setProgress(f);
        showButtonText("继续");
    }

    @Override
    public void onConnecting() {
        Log.i("PluginDownloadLog", "onConnecting");
        showButtonText(ResourceUtils.getString5(R.string.m));
    }


    /**
     * Gives the same UI result as onError: a failure toast and the R.string.l start text, with
     * loading hidden.
     */
    @Override
    public void onDownloadFailed() {
        Log.i("PluginDownloadLog", "onDownloadFailed");
        updateLoading(false);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ReaderToast.makeCharText(PluginPresenterImpl.getActivityOf(PluginPresenterImpl.this), ResourceUtils.getString5(R.string.p), Toast.LENGTH_SHORT).show();
            }
        });
        showButtonText(ResourceUtils.getString5(R.string.l));
    }

    /**
     * Shows loading with the R.string.m text, the same text that onConnecting uses.
     */
    @Override
    public void onWait() {
        Log.i("PluginDownloadLog", "onWaitDownload");
        updateLoading(true);
        showButtonText(ResourceUtils.getFormattedString(R.string.m));
    }

    @Override
    public void onWarning(final String message) {
        Log.i("PluginDownloadLog", "onConnectionError");
        // The warning toast uses R.string.C, the same text checkNetworkAndDownload shows when
        // there is no network.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ReaderToast.makeCharText(PluginPresenterImpl.getActivityOf(PluginPresenterImpl.this), ResourceUtils.getString5(R.string.C), Toast.LENGTH_SHORT).show();
            }
        });
        showButtonText(ResourceUtils.getString5(R.string.l));
    }

    public void initDataSource() {
        this.dataSource = new PluginDataSourceImpl();
    }
    /**
     * Re-runs the lookup with the stored pluginType and replaces currentPlugin, then posts either
     * the plugin display or the empty state to the main thread.
     */
    public final void refreshPlugin() {
        this.currentPlugin = getPluginDataByType(this.pluginType);
        final FontInfo plugin = this.currentPlugin;
        if (plugin != null) {
            // Posting through a main-looper Handler lets the list callbacks call this from any
            // thread.
            Handler handler = new Handler(Looper.getMainLooper());

            handler.post(new Runnable() {
                @Override
                public void run() {
                    view.setProgressVisible(false);
                    view.setEmptyVisible(false);
                    // Uses the plugin found by this refresh, not the field at post time.
                    view.showPlugin(plugin);
                    initDownloader(plugin);
                    updateButtonState();
                }
            });
        } else {
            // With no plugin for the type, only the empty view is shown; the progress view and the
            // button are left as they were.
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    view.setEmptyVisible(true);
                }
            });
        }
    }

    /**
     * Takes the first entry of the data source's list; a null or empty list gives null, which
     * callers treat as no plugin.
     */
    public final FontInfo getPluginDataByType(String id) {
        List<FontInfo> pluginList = this.dataSource.findPluginsByType(id);

        if (pluginList != null && pluginList.size() > 0) {
            Log.i("PluginDownloadLog", "PluginPresenter getPluginDataByType pluginList != null");

            return pluginList.get(0);
        }
        return null;
    }
    /**
     * For toggleable ids, moves the handler to updating when installed, to ready when the file
     * exists locally, or to not installed otherwise, then rebuilds the button from the new state.
     * Without a downloader nothing happens.
     */
    @Override
    public void togglePause() {
        if (this.downloader != null) {
            if (PluginIdUtils.isToggleable(downloader.getFontInfo().getId())) {
                if (this.downloader.getPluginHandler().isInstalled()) {
                    this.downloader.getPluginHandler().markUpdating();
                } else if (this.downloader.getPluginHandler().existsLocally()) {
                    this.downloader.getPluginHandler().markReady();
                } else {
                    this.downloader.getPluginHandler().markNotInstalled();
                }
            }
            updateButtonState();
        }
    }

    /**
     * For the non-standard type, the text depends only on whether the handler reports installed,
     * and all the status checks below are skipped.
     */
    public void updateButtonState() {
        if (!isStandardType()) {

            // non standard
            if (downloader.getPluginHandler().isInstalled()) {
                showButtonText(ResourceUtils.getFormattedString(R.string.M));
            } else {
                showButtonText(ResourceUtils.getFormattedString(R.string.w));
            }
            return;
        }
        if (downloader.getFontInfo() == null) {
            return;
        }


        // Toggleable ids first get the update flag set; status 6 below clears it again.
        if (PluginIdUtils.isToggleable(downloader.getFontInfo().getId())) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    view.setUpdateAvailable(true);
                }
            });
        }
        // Maps status to the button. For example, status 0 with size "12MB" hides loading and
        // shows the R.string.l text plus "(12MB)". Status 8 uses R.string.N with the size, 1 and 3
        // show loading, and 4 and 7 show R.string.w; unlisted values change nothing.
        int i = downloader.getFontInfo().getStatus();
        if (i == 0 || i == 5) {
            updateLoading(false);
            showButtonText(ResourceUtils.getString5(R.string.l) + "(" + getSizeText() + ")");
        } else if (i == 8) {
            updateLoading(false);
            showButtonText(ResourceUtils.getString5(R.string.N) + "(" + getSizeText() + ")");
        } else if (i == 1) {
            updateLoading(true);
            showButtonText(ResourceUtils.getString5(R.string.m));
        } else if (i == 2) {
            updateLoading(true);
            // The same handler progress value feeds both the bar and the R.string.g text.
            String progressText = String.valueOf(downloader.getPluginHandler().getDownloadProgress());
            setProgress(downloader.getPluginHandler().getDownloadProgress());
            showButtonText(ResourceUtils.getFormattedString(R.string.g, progressText));
        } else if (i == 3) {
            updateLoading(true);
            showButtonText(ResourceUtils.getString5(R.string.i));
        } else if (i == 4 || i == 7) {
            updateLoading(false);
            showButtonText(ResourceUtils.getString5(R.string.w));
        } else if (i == 6) {
            updateLoading(false);
            // The flag is cleared through runOnUiThread like the earlier set. On the UI thread
            // both run at once in order, and elsewhere both are queued in order, so the false
            // lands after the true.
            if (PluginIdUtils.isToggleable(downloader.getFontInfo().getId())) {
                showButtonText(ResourceUtils.getString5(R.string.e));
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        view.setUpdateAvailable(false);
                    }
                });
            } else {
                showButtonText(ResourceUtils.getString5(R.string.M));
            }
        }
    }

    /**
     * Starts the download at once when logged in. Otherwise it registers a task that does so after
     * a login result of 1 and opens login. Unlike checkNetworkAndDownload, the resumed path calls
     * cancelDownload directly, without network checks. With a null activity nothing happens.
     */
    public final void loginThenDownload() {
        if (!ServiceLocator.getService(LoginService.class).isLogin()) {
            if (this.activity != null) {
                this.activity.setLoginNextTask(new IntTask() {
                    @Override
                    public void doTask(int result) {
                        if (result == 1) {
                            Log.i("PluginDownloadLog", "login success");
                            PluginPresenterImpl.this.cancelDownload(false);
                        }
                    }
                });
                this.activity.startLogin();
                return;
            }
            return;
        }
        cancelDownload(false);
    }

    /**
     * Order matters: with no network it shows a toast and stops; next, login is required, with a
     * LoginCallback resuming through downloadIfConnected; only a connected, logged-in user reaches
     * downloadIfConnected directly.
     */
    public final void checkNetworkAndDownload(boolean isUpdate) {
        if (!NetworkInterceptUtils.isNetworkAvailable()) {
            ReaderToast.makeCharText(this.activity, ResourceUtils.getString5(R.string.C), Toast.LENGTH_SHORT).show();
        } else if (!ServiceLocator.getService(LoginService.class).isLogin()) {
            ReaderBaseActivity readerBaseActivity = this.activity;
            if (readerBaseActivity != null) {
                readerBaseActivity.setLoginNextTask(new LoginCallback(this, isUpdate));
                this.activity.startLogin();
            }

        } else {
            downloadIfConnected(isUpdate);
        }
    }

    /**
     * On a mobile network the download starts immediately; on any other connection the view is
     * told a download is pending, with the update flag passed along.
     */
    public final void downloadIfConnected(boolean isUpdate) {
        if (NetworkInterceptUtils.isMobileNetwork()) {
            cancelDownload(isUpdate);
        } else {
            view.setPendingDownload(isUpdate);
        }
    }


    public final String getSizeText() {
        return this.downloader.getFontInfo().getSize();
    }

    /**
     * Sets the text directly on the main thread and posts it otherwise; updateLoading and
     * setProgress below use the same pattern, so callbacks on any thread can touch the view.
     */
    public final void showButtonText(final String text) {
        if (isMainThread()) {
            view.setButtonText(text);
            return;
        }
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PluginPresenterImpl.getViewOf(PluginPresenterImpl.this).setButtonText(text);
            }
        });
    }

    public final void updateLoading(final boolean isLoading) {
        if (isMainThread()) {
            view.setLoading(isLoading);
            return;
        }
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PluginPresenterImpl.getViewOf(PluginPresenterImpl.this).setLoading(isLoading);
            }
        });
    }

    public final void setProgress(final float percent) {
        if (isMainThread()) {
            view.setProgressValue(percent);
            return;
        }
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PluginPresenterImpl.getViewOf(PluginPresenterImpl.this).setProgressValue(percent);
            }
        });
    }

    /**
     * Returns false only for the plugin id "14"; that id takes the login-only download path and
     * the installed-based button text.
     */
    public final boolean isStandardType() {
        return !TextUtils.equals("14", downloader.getFontInfo().getId());
    }

    /**
     * Compares loopers. A thread without a looper gets null from myLooper, so it counts as not
     * main and its view updates are posted.
     */
    public boolean isMainThread() {
        return Looper.getMainLooper() == Looper.myLooper();
    }

    /**
     * Static forwarders let other classes reach presenter state: LoginCallback uses getActivityOf,
     * LoginResumeTask uses downloadWithCheck, and the posted runnables here use getActivityOf and
     * getViewOf.
     */
    public static FontInfo getPresenterPlugin(PluginPresenterImpl pluginPresenterImpl) {
        return pluginPresenterImpl.currentPlugin;
    }

    public static void initDownloaderOf(PluginPresenterImpl pluginPresenterImpl, FontInfo info) {
        pluginPresenterImpl.initDownloader(info);
    }


    public static void downloadWithCheck(PluginPresenterImpl pluginPresenterImpl, boolean isUpdate) {
        pluginPresenterImpl.downloadIfConnected(isUpdate);
    }

    public static ReaderBaseActivity getActivityOf(PluginPresenterImpl pluginPresenterImpl) {
        return pluginPresenterImpl.activity;
    }

    public static FontDownloadItem getDownloaderOf(PluginPresenterImpl pluginPresenterImpl) {
        return pluginPresenterImpl.downloader;
    }

    public static void showButtonTextOf(PluginPresenterImpl pluginPresenterImpl, String text) {
        pluginPresenterImpl.showButtonText(text);
    }

    public static PluginView getViewOf(PluginPresenterImpl pluginPresenterImpl) {
        return pluginPresenterImpl.view;
    }
}
