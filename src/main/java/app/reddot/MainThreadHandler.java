/*
 * Shares one Handler on the main looper, created when the class loads.
 */
package app.reddot;

import android.os.Handler;
import android.os.Looper;

public class MainThreadHandler {
    public static Handler mainHandler = new Handler(Looper.getMainLooper());
}
