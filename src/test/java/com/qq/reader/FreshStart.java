package com.qq.reader;

import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import androidx.appcompat.app.AppCompatDelegate;

import com.heytap.usercenter.accountsdk.AccountAgent;
import com.iget.datareporter.DataReporter;
import com.qq.reader.activity.ReaderBaseActivity;
import com.qq.reader.bookhandle.db.handle.BookmarkHandle;
import com.qq.reader.common.dialogflow.DialogFlowManager;
import com.qq.reader.common.monitor.StatisticsManagerInternal;
import com.qq.reader.common.utils.CommonConfig;
import com.qq.reader.core.readertask.tasks.ReaderProtocolTask;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

import java.lang.reflect.Field;
import java.util.Collection;
import java.util.concurrent.ExecutorService;

import app.account.AccountManager;
import data.report.DataReporterManager;
import net.HttpClient2;
import network.TaskDispatcher;
import server.StubServer;

/**
 * Each test starts as a newly started app process would (Robolectric runs this, through
 * META-INF/services, before it creates each test's application). The test classes of one sandbox
 * share its statics, and the activities an earlier test started are never destroyed: AppCompat
 * still counts them among the live activities, so the next night-mode change (the start's
 * follow-the-system step, the reading page's night switch) recreated them, and their onDestroy
 * unregistered receivers from an application that was gone. AppCompat forgets them here, and the
 * night mode is unset again. A login an earlier test set (the app's login holders, the device
 * account signed in on the account stand-in) is gone too, and so are the request interceptors
 * the earlier starts added and the HTTP clients built with them (a test whose application runs no
 * start left a client without the header interceptor, whose requests then went out without the
 * login). The stand-in server forgets the reward videos the earlier test's app played.
 */
public final class FreshStart implements TestEnvironmentLifecyclePlugin {

    @Override
    public void onSetupApplicationState() {
        try {
            stopEarlierStatistics();
            forget(ReaderProtocolTask.class, "sClient");
            forget(HttpClient2.class, "sClient");
            Field delegates = AppCompatDelegate.class.getDeclaredField("sActivityDelegates");
            delegates.setAccessible(true);
            ((Collection<?>) delegates.get(null)).clear();
            Field nightMode = AppCompatDelegate.class.getDeclaredField("sDefaultNightMode");
            nightMode.setAccessible(true);
            nightMode.setInt(null, AppCompatDelegate.MODE_NIGHT_UNSPECIFIED);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        CommonConfig.isNightMode = false;
        AccountManager.Companion.setLoginState(null);
        AccountManager.Companion.setLoginSession(null);
        AccountAgent.signIn(null);
        TaskDispatcher.getInstance().getInterceptors().clear();
        DialogFlowManager.instance = null; // an earlier test's dialog queue: its last try (2 s throttle), its one-time welfare query
        ReaderBaseActivity.isDownloadSucess = false; // a batch download an earlier test's screen finished
        closeBookStore();
        StubServer.newClient();
    }

    /**
     * The shelf's book store keeps the database of the test that opened it first, with the books
     * earlier tests stored (a nameless one broke the search suggestions): a new process opens the
     * file under its own data folder.
     */
    private static void closeBookStore() {
        try {
            Field instance = BookmarkHandle.class.getDeclaredField("sInstance");
            instance.setAccessible(true);
            Object store = instance.get(null);
            if (store != null) {
                Field db = BookmarkHandle.class.getDeclaredField("mDb");
                db.setAccessible(true);
                SQLiteDatabase open = (SQLiteDatabase) db.get(store);
                if (open != null) {
                    open.close();
                }
                instance.set(null, null);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The statistics of the earlier tests' apps, and the reporter they registered (the stand-in's,
     * on its own thread), went on uploading every 2 s: an upload that came due as a new test's app
     * started, before its start added the header interceptor, built the shared HTTP client without
     * it, and all the new test's requests went out without the login. A new process has neither.
     */
    private static void stopEarlierStatistics() throws ReflectiveOperationException {
        if (Looper.getMainLooper() == null) {
            return; // the first test: no app before it
        }
        Field worker = DataReporter.class.getDeclaredField("worker");
        worker.setAccessible(true);
        for (DataReporter reporter : DataReporterManager.getInstance().reporters.values()) {
            ((ExecutorService) worker.get(reporter)).shutdownNow();
        }
        DataReporterManager.getInstance().reporters.clear();
        Field statistics = StatisticsManagerInternal.class.getDeclaredField("mStatisticsManager");
        statistics.setAccessible(true);
        if (statistics.get(null) != null) { // the new app's statistics register their reporter again
            ((StatisticsManagerInternal) statistics.get(null)).release();
        }
    }

    private static void forget(Class<?> owner, String staticField) throws ReflectiveOperationException {
        Field field = owner.getDeclaredField(staticField);
        field.setAccessible(true);
        field.set(null, null);
    }
}
