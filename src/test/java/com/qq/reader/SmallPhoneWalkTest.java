package com.qq.reader;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Point;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.HorizontalScrollView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.qq.reader.activity.MainActivity;
import com.qq.reader.baseui.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import server.StubServer;

/**
 * On a phone of 360 by 740 dp, from the app's start: the consent dialog, then each bottom tab of
 * the main screen and a featured book's detail page, reached by touches. On each screen every control
 * shown has a size, lies on the screen and takes a touch at its place (no view or window lies over it).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp-xhdpi")
public class SmallPhoneWalkTest {

    @BeforeClass
    public static void startServer() throws IOException {
        StubServer.start();
    }

    @Test
    public void everyControlFromTheStartIsSizedOnTheScreenAndTakesATouch() {
        StartFlow flow = new StartFlow(new File("target/small-phone"));
        flow.launch();
        List<String> faults = new ArrayList<>();
        View consent = flow.dialogs().get(0).getWindow().getDecorView();
        check(consent, "consent", faults);
        tap(flow, consent, flow.current.getString(R.string.privacy_protect_dialog_agree));
        assertTrue(flow.follow(10) instanceof MainActivity);
        for (String tab : new String[]{"书架", "精选", "分类", "我"}) {
            View screen = flow.current.getWindow().getDecorView();
            tap(flow, screen, tab);
            flow.settle(3);
            flow.screenshot(tab);
            check(screen, tab, faults);
        }
        // a book of the featured list opens its detail page
        tap(flow, flow.current.getWindow().getDecorView(), "精选");
        tap(flow, flow.current.getWindow().getDecorView(), "山海行记");
        assertNotNull(flow.follow(5));
        flow.settle(2);
        flow.screenshot("detail");
        check(flow.current.getWindow().getDecorView(), "detail", faults);
        flow.leaveAll();
        assertTrue(String.join("\n", faults), faults.isEmpty());
    }

    /** A finger's tap on the view that shows text, which must take it. */
    private static void tap(StartFlow flow, View window, String text) {
        View view = StartFlow.find(window, text);
        assertTrue(text, view != null && StartFlow.reaches(view));
        Point at = StartFlow.placeOf(view);
        flow.tapAt(at.x, at.y);
    }

    /** Adds a line for each control shown in window that is 0 px, off the screen or under another view. */
    private static void check(View window, String screen, List<String> faults) {
        List<View> controls = new ArrayList<>();
        controls(window, controls);
        DisplayMetrics display = window.getResources().getDisplayMetrics();
        Rect frame = StartFlow.frame(window);
        Rect onScreen = new Rect(-frame.left, -frame.top, display.widthPixels - frame.left, display.heightPixels - frame.top);
        for (View control : controls) {
            Rect shown = new Rect();
            boolean visible = control.getGlobalVisibleRect(shown);
            String fault = null;
            if (control.getWidth() == 0 || control.getHeight() == 0) {
                fault = "0 px";
            } else if (!scrolls(control) && (!visible || !onScreen.contains(shown)
                    || shown.width() < control.getWidth() || shown.height() < control.getHeight())) {
                fault = "off the screen"; // in a list or a scrolling view, a part may be scrolled away
            } else if (visible && (!StartFlow.reaches(control) || !owns(control, touched(window, shown.centerX(), shown.centerY())))) {
                fault = "not reached by a touch";
            }
            if (fault != null) {
                faults.add(screen + ": " + describe(control) + " " + shown.toShortString() + " " + fault);
            }
        }
    }

    /** The shown controls (views with a click listener) under view. */
    private static void controls(View view, List<View> found) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view.hasOnClickListeners()) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                controls(group.getChildAt(i), found);
            }
        }
    }

    /** Whether view lies in a list or a scrolling view, where a part of it may be scrolled away. */
    private static boolean scrolls(View view) {
        for (Object parent = view.getParent(); parent instanceof View; parent = ((View) parent).getParent()) {
            if (parent instanceof ScrollView || parent instanceof NestedScrollView || parent instanceof HorizontalScrollView
                    || parent instanceof RecyclerView || parent instanceof AbsListView || parent instanceof ViewPager) {
                return true;
            }
        }
        return false;
    }

    /**
     * The view a touch at (x, y) of the window goes to, as a device dispatches it: the top child
     * holding the point first, down to the deepest view that takes clicks.
     */
    private static View touched(View view, int x, int y) {
        Rect shown = new Rect();
        if (view.getVisibility() != View.VISIBLE || !view.getGlobalVisibleRect(shown) || !shown.contains(x, y)) {
            return null;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View found = touched(group.getChildAt(i), x, y);
                if (found != null) {
                    return found;
                }
            }
        }
        return view.isClickable() || view.isLongClickable() ? view : null;
    }

    private static boolean owns(View control, View touched) {
        for (Object view = touched; view instanceof View; view = ((View) view).getParent()) {
            if (view == control) {
                return true;
            }
        }
        return false;
    }

    private static String describe(View view) {
        String id = view.getId() == View.NO_ID ? "" : "#" + view.getResources().getResourceEntryName(view.getId());
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        return view.getClass().getSimpleName() + id + text;
    }
}
