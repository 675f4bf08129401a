package com.qq.reader;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Drives the app as a user would under Robolectric: starts the launcher activity of the manifest,
 * lets the main looper and the app's background tasks run, follows each activity the current one
 * starts, clicks views by their text and saves what the screen shows.
 */
public final class StartFlow {

    private final File dir;
    private final List<ActivityController<? extends Activity>> controllers = new ArrayList<>();
    private int shots;
    public Activity current;

    public StartFlow(File dir) {
        this.dir = dir;
        dir.mkdirs();
    }

    /** The device's brand: one of the OPPO family by default, as this build's channel requires. */
    public String brand = "OPPO";
    /** Free blocks (of 4 KB) of the data partition: 4 GB by default. */
    public int freeBlocks = 1024 * 1024;

    /** Starts the activity the launcher would start, on the device set above. */
    public Activity launch() {
        ShadowBuild.setBrand(brand);
        ShadowBuild.setManufacturer(brand);
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 2 * 1024 * 1024, freeBlocks, freeBlocks);
        Context app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return start(intent);
    }

    @SuppressWarnings("unchecked")
    public Activity start(Intent intent) {
        try {
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
            controllers.add(controller);
            current = controller.get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        settle(2);
        return current;
    }

    /** Lets up to {@code seconds} of app time pass: the main looper's messages and the background tasks. */
    public void settle(int seconds) {
        for (int i = 0; i < seconds * 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Starts the activity the current one asked for, within {@code seconds}. Null when none was
     * asked for.
     */
    public Activity follow(int seconds) {
        for (int i = 0; i < seconds; i++) {
            Intent next = shadowOf(current).getNextStartedActivity();
            if (next == null) {
                next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
            if (next != null) {
                // As on a device: the one left pauses, the next one comes up, then the one left
                // stops (and is destroyed if it finished).
                ActivityController<? extends Activity> left = controllers.get(controllers.size() - 1);
                left.pause();
                start(next);
                left.stop();
                if (left.get().isFinishing()) {
                    left.destroy();
                }
                settle(1);
                return current;
            }
            settle(1);
        }
        return null;
    }

    /** Leaves every screen still open, the top one first, as Back out of the app does. */
    public void leaveAll() {
        for (int i = controllers.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> left = controllers.remove(i);
            if (!left.get().isDestroyed()) {
                (i == controllers.size() ? left.pause().stop() : left).destroy();
            }
        }
        settle(1);
    }

    /** Home, then the app again: the current activity pauses and stops, then comes up again. */
    public void homeAndReturn() {
        ActivityController<? extends Activity> top = controllers.get(controllers.size() - 1);
        top.pause().stop();
        settle(1);
        top.restart().resume();
        settle(1);
    }

    /**
     * Back on the current activity: it finishes, and the one under it comes up again with the
     * result it asked for.
     */
    public Activity back() {
        current.onBackPressed();
        settle(1);
        ActivityController<? extends Activity> left = controllers.remove(controllers.size() - 1);
        ActivityController<? extends Activity> under = controllers.get(controllers.size() - 1);
        left.pause();
        under.restart();
        shadowOf(under.get()).receiveResult(left.get().getIntent(), shadowOf(left.get()).getResultCode(),
                shadowOf(left.get()).getResultIntent());
        under.resume();
        left.stop().destroy();
        current = under.get();
        settle(1);
        return current;
    }

    /**
     * Clicks the first shown view whose text is {@code text}, in the dialogs on top first; as a
     * tap does, the click goes to the nearest view that takes clicks (a list row).
     */
    public boolean click(String text) {
        for (View root : roots()) {
            View view = find(root, text);
            if (view != null) {
                while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
                    view = (View) view.getParent();
                }
                view.performClick();
                settle(1);
                return true;
            }
        }
        return false;
    }

    /** Whether a shown view, in a dialog or the activity, has the text {@code text}. */
    public boolean shows(String text) {
        for (View root : roots()) {
            if (find(root, text) != null) {
                return true;
            }
        }
        return false;
    }

    /** The dialogs showing now, last shown first. */
    public List<Dialog> dialogs() {
        List<Dialog> shown = new ArrayList<>();
        List<Dialog> all = ShadowDialog.getShownDialogs();
        for (int i = all.size() - 1; i >= 0; i--) {
            if (all.get(i).isShowing()) {
                shown.add(all.get(i));
            }
        }
        return shown;
    }

    private List<View> roots() {
        List<View> roots = new ArrayList<>();
        for (Dialog dialog : dialogs()) {
            roots.add(dialog.getWindow().getDecorView());
        }
        roots.add(current.getWindow().getDecorView());
        return roots;
    }

    public static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Saves what the screen shows: the current activity's window, dimmed under each dialog that
     * shows on top of it, as NN-Name.png.
     */
    public File screenshot(String name) {
        View decor = current.getWindow().getDecorView();
        int width = decor.getWidth() > 0 ? decor.getWidth() : current.getResources().getDisplayMetrics().widthPixels;
        int height = decor.getHeight() > 0 ? decor.getHeight() : current.getResources().getDisplayMetrics().heightPixels;
        layout(decor, width, height, true);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        decor.draw(canvas);
        List<Dialog> dialogs = dialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            View dialogDecor = dialogs.get(i).getWindow().getDecorView();
            if (dialogDecor.getVisibility() != View.VISIBLE) {
                continue; // hidden (Dialog.hide)
            }
            layout(dialogDecor, width, height, false);
            if ((dialogs.get(i).getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) {
                canvas.drawColor(0x80000000);
            }
            canvas.save();
            Rect frame = frame(dialogDecor);
            canvas.translate(frame.left, frame.top);
            dialogDecor.draw(canvas);
            canvas.restore();
        }
        File file = new File(dir, String.format("%02d-%s.png", ++shots, name));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return file;
    }

    /**
     * Where a window of the app (its decor view) lies on the screen, as a device places it: its
     * size (the screen's where it matches the screen) at its gravity and offset.
     */
    public static Rect frame(View window) {
        WindowManager.LayoutParams lp = (WindowManager.LayoutParams) window.getLayoutParams();
        DisplayMetrics screen = window.getResources().getDisplayMetrics();
        Rect frame = new Rect();
        Gravity.apply(lp.gravity, lp.width == ViewGroup.LayoutParams.MATCH_PARENT ? screen.widthPixels : window.getWidth(),
                lp.height == ViewGroup.LayoutParams.MATCH_PARENT ? screen.heightPixels : window.getHeight(),
                new Rect(0, 0, screen.widthPixels, screen.heightPixels), lp.x, lp.y, frame);
        return frame;
    }

    /**
     * The window of the app that a finger at (x, y) of the screen lands in, as a device picks it:
     * the top one shown whose frame holds the point, or that takes every touch (focusable and not
     * FLAG_NOT_TOUCH_MODAL: it takes the touch as one outside it).
     */
    public static View windowAt(int x, int y) {
        List<View> windows = windows();
        for (int i = windows.size() - 1; i >= 0; i--) {
            View window = windows.get(i);
            int flags = ((WindowManager.LayoutParams) window.getLayoutParams()).flags;
            if (window.getVisibility() == View.VISIBLE && (flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE) == 0 && (frame(window).contains(x, y)
                    || (flags & (WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL)) == 0)) {
                return window;
            }
        }
        return null;
    }

    /**
     * The app's windows, bottom to top, as a device stacks them: in the order added, but an activity's
     * window under its dialogs and a sub-window (a pop-up) right above the window of its anchor.
     */
    public static List<View> windows() {
        List<View> stacked = new ArrayList<>();
        for (View window : ReflectionHelpers.<List<View>>getField(WindowManagerGlobal.getInstance(), "mViews")) {
            WindowManager.LayoutParams lp = (WindowManager.LayoutParams) window.getLayoutParams();
            boolean sub = lp.type >= WindowManager.LayoutParams.FIRST_SUB_WINDOW && lp.type <= WindowManager.LayoutParams.LAST_SUB_WINDOW;
            int at = stacked.size();
            for (int i = 0; lp.type == WindowManager.LayoutParams.TYPE_BASE_APPLICATION && i < stacked.size(); i++) {
                if (((WindowManager.LayoutParams) stacked.get(i).getLayoutParams()).token == lp.token) {
                    at = i; // an activity's window lies under the dialogs it showed before it was added
                    break;
                }
            }
            for (int i = 0; sub && i < stacked.size(); i++) {
                View below = stacked.get(i);
                if (below.getWindowToken() == lp.token || ((WindowManager.LayoutParams) below.getLayoutParams()).token == lp.token) {
                    at = i + 1; // over its anchor's window and the pop-ups already on it
                }
            }
            stacked.add(at, window);
        }
        return stacked;
    }

    /** Where on the screen a finger lands on view: the middle of its part shown. */
    public static Point placeOf(View view) {
        Rect shown = new Rect();
        view.getGlobalVisibleRect(shown);
        Rect frame = frame(view.getRootView());
        return new Point(frame.left + shown.centerX(), frame.top + shown.centerY());
    }

    /**
     * Whether a user can tap view: it is shown, enabled and has a size, and a finger at its place
     * lands in its window (no window of the app lies over it there).
     */
    public static boolean reaches(View view) {
        Point at = placeOf(view);
        return view.isShown() && view.isEnabled() && view.getWidth() > 0 && view.getHeight() > 0
                && view.getGlobalVisibleRect(new Rect()) && windowAt(at.x, at.y) == view.getRootView();
    }

    /** A finger's tap at (x, y) of the screen, in the window it lands in. */
    public void tapAt(int x, int y) {
        View window = windowAt(x, y);
        Rect frame = frame(window);
        long t = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x - frame.left, y - frame.top, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x - frame.left, y - frame.top, 0));
        settle(1);
    }

    private static void layout(View view, int width, int height, boolean exact) {
        if (view.getWidth() > 0 && view.getHeight() > 0) {
            return;
        }
        int mode = exact ? View.MeasureSpec.EXACTLY : View.MeasureSpec.AT_MOST;
        view.measure(View.MeasureSpec.makeMeasureSpec(width, mode), View.MeasureSpec.makeMeasureSpec(height, mode));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
    }
}
