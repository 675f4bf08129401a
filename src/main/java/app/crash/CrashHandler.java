/*
 * Catches uncaught exceptions and some main-thread message failures, reports them through
 * CrashReport and xlog, and tries to keep the app running. init stores the context, makes this
 * object the default uncaught handler and, on SDK S or lower, sets a callback on ActivityThread's
 * main Handler. A crash on the main thread is reported and then the main Looper is entered again
 * in an endless loop, while a crash on another thread is only reported. Failures caught by the
 * Handler callback are reported, and the activity currently shown is finished. reportCrash uses
 * the context stored by init for CrashReport user data.
 */
package app.crash;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;

import com.qq.reader.ReaderApplication;
import com.qq.reader.common.utils.CommonConfig;
import com.qq.reader.core.utils.ActivityUtils;
import com.tencent.feedback.eup.CrashReport;
import com.tencent.mars.xlog.Log;

import java.lang.ref.Reference;
import java.lang.reflect.Field;

public class CrashHandler implements Thread.UncaughtExceptionHandler {

    /**
     * Volatile so the double-checked lock in getInstance publishes an instance that is fully
     * built.
     */
    public static volatile CrashHandler instance;
    /**
     * Set by init and passed as the context for CrashReport user data.
     */
    public Context context;

    public static CrashHandler getInstance() {
        // The outer check skips the lock once an instance exists. The inner check stops two
        // threads that both passed the first check from each creating one.
        if (instance == null) {
            synchronized (CrashHandler.class) {
                if (instance == null) {
                    instance = new CrashHandler();
                }
            }
        }
        return instance;
    }

    /**
     * 处理崩溃：上报 → 关闭当前 Activity。
     */
    public final void handleCrashAndFinish(Throwable throwable) {
        handleMainException(throwable);
        // The activity is finished only if one is currently shown and ActivityUtils still reports
        // it alive.
        Reference reference = new java.lang.ref.WeakReference<>(ReaderApplication.getInstance().getCurrentShowActivity());
        if (reference != null && reference.get() != null && reference.get() instanceof Activity) {
            Activity activity = (Activity) reference.get();
            if (ActivityUtils.isActivityAlive(activity)) {
                activity.finish();
            }
        }
    }

    /**
     * 上报崩溃数据并记录日志。
     */
    public final void reportCrash(Throwable throwable) {
        // The activity's class name is attached only when both an activity and a stored context
        // exist.
        Reference reference = new java.lang.ref.WeakReference<>(ReaderApplication.getInstance().getCurrentShowActivity());
        if (reference != null && reference.get() != null && reference.get() instanceof Activity) {
            Activity activity = (Activity) reference.get();
            if (activity != null && context != null) {
                CrashReport.putUserData(context, "activity", activity.getClass().getName());
            }
        }
        CrashReport.putUserData(context, "preVersion", "" + CommonConfig.getPreVersionCode());

        // The throwable is reported as a caught exception on the current thread, then logged via
        // xlog and printed to stderr.
        CrashReport.handleCatchException(Thread.currentThread(), throwable, null, null);
        String message = "FATAL EXCEPTION";
        // 上报并记录日志
        Log.printErrStackTrace(message, throwable, null, null);
        // 终端打印堆栈
        throwable.printStackTrace();
    }

    public void init(Context context) {
        this.context = context;
        // 设置自身为默认的未捕获异常处理器
        Thread.setDefaultUncaughtExceptionHandler(this);
        // The Handler hook is installed only up to SDK S, while the default handler is set on
        // every version.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.S) {
            installHandlerHook();
        }
    }

    /**
     * 返回是否启用崩溃兜底处理。
     */
    public boolean isCrashHandlingEnabled() {
        return true;
    }

    /**
     * 反射替换 ActivityThread.mH 的 mCallback，对部分主线程消息手动 try/catch：
     * <ul>
     *   <li>SDK &gt;= 28：只拦截 msg.what == 159</li>
     *   <li>SDK &lt; 28：拦截 100/101/102/104/107/109</li>
     * </ul>
     * 捕获到的异常会上报并关闭当前 Activity；已有 mCallback 时不替换。
     */
    public final void installHandlerHook() {
        try {
            // Reflection reaches ActivityThread's current instance and its mH Handler. If any step
            // throws, the catch below reports it and no hook is set.
            final Class activityThreadClass = Class.forName("android.app.ActivityThread");
            final Object activityThread = activityThreadClass.getDeclaredMethod("currentActivityThread").invoke(null);
            final Field field = activityThreadClass.getDeclaredField("mH");
            field.setAccessible(true);
            // ActivityThread.H
            final Handler mainHandler = (Handler) field.get(activityThread);
            final Field mCallback = Handler.class.getDeclaredField("mCallback");
            mCallback.setAccessible(true);
            final Object mainCallback = mCallback.get(mainHandler);
            // Handler checks mCallback before its own handleMessage, so setting it lets this code
            // wrap messages. If a callback already exists, it is left alone and nothing is
            // wrapped.
            if (mainCallback != null) {
                // 已经有别的 callback，不重复干预
                return;
            }
            mCallback.set(mainHandler, new Handler.Callback() {
                @Override
                public boolean handleMessage(@NonNull Message msg) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        // On P and later, only a what of 159 is wrapped. mainHandler.handleMessage
                        // runs it inside a try, so a throw goes to dispatchCrash and does not
                        // propagate.
                        if (msg.what == 159) {
                            try {
                                mainHandler.handleMessage(msg);
                            } catch (Throwable e) {
                                dispatchCrash(CrashHandler.this, e);
                            }
                            return true;// 返回 true 表示消息已处理，不再继续分发
                        }

                        return false;// false表示会继续分发
                    }
                    // SDK < 28
                    if (msg.what == 100) {
                    } else if (msg.what == 101) {
                    } else if (msg.what == 102) {
                    } else if (msg.what == 104) {
                    } else if (msg.what == 107) {
                    } else if (msg.what == 109) {
                    } else {
                        // Any other code returns false, so Handler goes on to run its normal
                        // handleMessage.
                        return false;
                    }

                    // The listed codes are run here inside a try. Returning true stops Handler
                    // from running them a second time.
                    try {
                        mainHandler.handleMessage(msg);
                    } catch (Throwable e) {
                        dispatchCrash(CrashHandler.this, e);
                    }
                    return true;
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
            // A reflection failure is reported like a crash, and the app goes on without the hook.
            handleMainException(e);
        }
    }

    /**
     * 主线程异常处理：上报。
     */
    public final void handleMainException(Throwable e) {
        // This only reports; unlike handleCrashAndFinish, no activity is finished.
        reportCrash(e);
    }

    /**
     * 在主线程重新运行 Looper，捕获异常后继续循环。
     */
    public final void keepMainLooperAlive() {
        // Looper.loop normally never returns. Calling it again after each throw resumes
        // main-thread message handling from inside the uncaught handler, so this method never
        // returns.
        while (true) {
            try {
                Looper.loop();
            } catch (Throwable e) {
                // Looper 内部循环本身出异常，继续保活
                handleMainException(e);
            }
        }
    }

    /**
     * Static bridge for the anonymous callback that hands the throwable to handleCrashAndFinish on
     * the given instance.
     */
    public static void dispatchCrash(CrashHandler handler, Throwable throwable) {
        handler.handleCrashAndFinish(throwable);
    }

    @Override
    public void uncaughtException(@NonNull Thread thread, @NonNull Throwable throwable) {
        // For the main thread, the crash is reported and then this call never returns, because
        // keepMainLooperAlive loops forever.
        if (thread == Looper.getMainLooper().getThread()) {
            handleMainException(throwable);
            keepMainLooperAlive();
        } else {
            // 子线程异常处理
            handleBackgroundException(thread, throwable);
        }
    }

    /**
     * 子线程崩溃：上报。
     */
    public final void handleBackgroundException(Thread thread, Throwable throwable) {
        // A crash on a background thread is only reported; no activity is finished and the thread
        // is not resumed.
        reportCrash(throwable);
    }

}
