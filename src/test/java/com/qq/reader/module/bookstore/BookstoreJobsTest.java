package com.qq.reader.module.bookstore;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.qq.reader.StartFlow;
import com.qq.reader.activity.MainActivity;
import com.qq.reader.module.bookstore.dataprovider.fragment.NativeBookStoreConfigStackV2TabFragment;
import com.qq.reader.module.bookstore.dataprovider.fragment.ReaderDynamicTabFragment;
import com.qq.reader.module.bookstore.qnative.activity.NativeBookStoreTwoLevelActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.IOException;

import server.StubServer;

/**
 * J9 and J10 from the app's start: consent, the main screen, then its featured and category
 * tabs, against stubs/server; screenshots under target/bookstore.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public class BookstoreJobsTest {

    @BeforeClass
    public static void startServer() throws IOException {
        StubServer.start();
    }

    private static StartFlow toMainScreen() {
        StartFlow flow = new StartFlow(new File("target/bookstore"));
        flow.launch();
        String agree = flow.current.getString(com.qq.reader.baseui.R.string.privacy_protect_dialog_agree);
        for (int step = 0; step < 10 && !flow.current.getClass().getSimpleName().equals("MainActivity"); step++) {
            if (!flow.click(agree) && flow.follow(10) == null) {
                break;
            }
        }
        return flow;
    }

    private static <T extends Fragment> T shown(Activity activity, Class<T> cls) {
        for (Fragment fragment : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(fragment) && fragment.isVisible()) {
                return cls.cast(fragment);
            }
        }
        return null;
    }

    /** Taps a tab of the main screen's bottom bar (the tab's view, as a finger would). */
    private static void tapTab(StartFlow flow, String title) {
        View tab = StartFlowText.tapTarget(((MainActivity) flow.current).getMainTabView(), title);
        assertNotNull(tab);
        tab.performClick();
    }

    /**
     * J9: the featured tab shows the server's channels and the first channel's columns; a
     * column's "more" opens its book list.
     */
    @Test
    public void featuredTabShowsChannelsAndColumns() {
        StartFlow flow = toMainScreen();
        tapTab(flow, "精选");
        flow.settle(5);
        flow.screenshot("featured");
        ReaderDynamicTabFragment tab = shown(flow.current, ReaderDynamicTabFragment.class);
        assertNotNull(tab);
        assertTrue(tab.tabInfos.size() == 4);
        assertNotNull(StartFlowText.find(tab.getView(), "本周推荐"));
        assertNotNull(StartFlowText.find(tab.getView(), "山海行记"));

        StartFlowText.tapTarget(tab.getView(), "更多").performClick();
        assertNotNull(flow.follow(5));
        flow.settle(3);
        flow.screenshot("column-list");
        assertTrue(flow.current instanceof NativeBookStoreTwoLevelActivity);
        assertTrue(flow.shows("少年出山，一路向海。"));
    }

    /** J10: the category tab shows the first group's categories; a category opens its books. */
    @Test
    public void categoryTabShowsCategories() {
        StartFlow flow = toMainScreen();
        tapTab(flow, "分类");
        flow.settle(5);
        flow.screenshot("categories");
        NativeBookStoreConfigStackV2TabFragment tab = shown(flow.current, NativeBookStoreConfigStackV2TabFragment.class);
        assertNotNull(tab);
        assertNotNull(StartFlowText.find(tab.getView(), "玄幻"));

        StartFlowText.tapTarget(tab.getView(), "玄幻").performClick();
        flow.follow(5);
        flow.settle(3);
        flow.screenshot("category-books");
        assertTrue(flow.shows("山海行记"));
    }
}
