/*
 * Opens ShortVideoActivity with an intent carrying a drama id, its first episode id and a from
 * value, then reads the activity's model page list and play fragment. Ad pages depend on
 * AdLogicSetting's insert span, which is set before a page opens. The later tests build a
 * ReaderChannelShortVideoFragment without attaching it to an activity. They inject its adapter,
 * layout manager, providers and refresh layout straight into its fields, then call single methods
 * on it and count what the cards receive.
 */
package com.qq.reader.shortvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Message;
import android.view.View;

import com.qq.reader.StartFlow;
import com.qq.reader.core.BaseApplication;
import com.qq.reader.module.bookstore.dataprovider.bean.ChannelProviderRequestBean;
import com.qq.reader.module.bookstore.dataprovider.dataitem.FeedVideoBigPictureCard;
import com.qq.reader.module.bookstore.dataprovider.fragment.ReaderChannelShortVideoFragment;
import com.qq.reader.module.bookstore.dataprovider.providerimpl.ReaderFeedVideoDataProvider;
import com.qq.reader.module.bookstore.dataprovider.providerimpl.ReaderFeedVideoInfoProvider;
import com.qq.reader.net.data.VideoInfo;
import com.qq.reader.shortvideo.view.ShortVideoActivity;
import com.qq.reader.shortvideo.view.ShortVideoHistoryActivity;
import com.qq.reader.vodcommon.entity.ShortVideoPageInfo;
import com.qq.reader.widget.StaggeredGridLayoutManagerWrapper;
import com.qq.reader.widget.refreshlayout.RefreshLayout;
import com.ixlefen.adsdk.constant.AdLogicSetting;

import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.bookstore.base.BaseDataItem;

import app.ad.route.ReaderJumpUtil;
import server.StubServer;

/**
 * A short drama opens on its first episode, which the player's SDK refuses to play without a
 * licence (the error state shows); an ad page stands after every N episodes, N from the ad config;
 * a drama the server does not have shows the empty state; a drama followed and left is in the
 * history and the followed list.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public class ShortVideoPlayTest {

    /**
     * One stub server serves every test in the class; drama 9001 and 9002 come from its data.
     */
    @BeforeClass
    public static void startServer() throws IOException {
        StubServer.start();
    }

    /**
     * Each test fetches from the stub server, so the app's net switch is turned on again before
     * every one.
     */
    @Before
    public void allowNet() {
        BaseApplication.Companion.getInstance().setAllowNet(true);
    }

    /**
     * The episode id is the drama id plus "-1", so "9001" opens "9001-1". The settle lets the
     * page's fetches finish before callers read the model.
     */
    private ShortVideoActivity open(StartFlow flow, String vdid) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShortVideoActivity.class)
                .putExtra("vdid", vdid).putExtra("vcid", vdid + "-1").putExtra("from", "1");
        ShortVideoActivity activity = (ShortVideoActivity) flow.start(intent);
        flow.settle(3);
        return activity;
    }

    /** The player's SDK plays nothing without a valid licence (the stand-in grants none). */
    @Test
    public void theFirstEpisodeOpensAndTheRefusedLicenceShowsTheError() {
        // A span of -1 inserts no ad pages, so the list holds only the drama's six episodes; with
        // span 2 the same drama gives 8 pages.
        AdLogicSetting.setInsertShortVideoPageSpan(-1);
        StartFlow flow = new StartFlow(new File("target/short-video"));
        ShortVideoActivity activity = open(flow, "9001");

        List<ShortVideoPageInfo> pages = activity.shortVideoModel.pageList.getItems();
        assertEquals(6, pages.size());
        VideoInfo current = activity.shortVideoModel.getCurrentVideoInfo();
        assertEquals("9001-1", current.getVcid());
        assertNotNull(current.getPlayUrl());
        // Extra settle time gives playback a chance to advance; the current time still being 0
        // shows that nothing played.
        flow.settle(3);
        assertEquals(0, current.getCurrentTime());
        assertEquals(View.VISIBLE, activity.playFragment.videoView.emptyView.getVisibility());
        flow.screenshot("ShortVideoActivity");
    }

    /** A drama followed and left shows in 观看历史 and in 我的追剧. */
    @Test
    public void aFollowedDramaShowsInTheHistoryAndTheFollowedList() {
        AdLogicSetting.setInsertShortVideoPageSpan(-1);
        StartFlow flow = new StartFlow(new File("target/short-video"));
        open(flow, "9002");
        // Following the drama before leaving is what puts it in the followed list checked below.
        assertTrue(flow.click("追剧"));
        flow.settle(2);
        assertTrue(flow.shows("已追剧"));
        // The history page is opened through its route path from the current page.
        ReaderJumpUtil.openShortVideoHistory("/shortVideo/ShortVideoHistoryActivity", flow.current, 0);
        assertTrue(flow.follow(5) instanceof ShortVideoHistoryActivity);
        flow.settle(3);
        assertTrue(flow.shows("山海客栈"));
        flow.screenshot("ShortVideoHistory");
        // The tab switches the same page to the followed list, where the followed drama's title
        // must show as well.
        assertTrue(flow.click("我的追剧"));
        flow.settle(2);
        assertTrue(flow.shows("山海客栈"));
        flow.screenshot("ShortVideoFollowed");
    }

    /** The episode panel lists the other dramas with both their categories ("都市,悬疑"). */
    @Test
    public void theEpisodePanelShowsEachRecommendedDramasCategories() {
        AdLogicSetting.setInsertShortVideoPageSpan(-1);
        StartFlow flow = new StartFlow(new File("target/short-video"));
        open(flow, "9001");
        // Tapping the drama's title opens the episode panel. 山海客栈 is drama 9002, as the history
        // test shows, listed here as a recommendation.
        assertTrue(flow.click("归来的女儿"));
        flow.settle(2);
        assertTrue(flow.shows("山海客栈"));
        assertTrue(flow.shows("悬疑"));
        assertTrue(flow.shows("都市"));
        flow.screenshot("ShortVideoEpisodePanel");
        flow.leaveAll();
    }

    @Test
    public void anAdPageStandsAfterEveryNEpisodes() {
        // With span 2, an ad page follows each two episodes: indices 0 and 1 are episodes, 2 is an
        // ad, 3 and 4 are episodes, 5 is an ad, and 6 and 7 are the last two episodes with no
        // trailing ad.
        AdLogicSetting.setInsertShortVideoPageSpan(2);
        ShortVideoActivity activity = open(new StartFlow(new File("target/short-video")), "9001");

        List<ShortVideoPageInfo> pages = activity.shortVideoModel.pageList.getItems();
        // 6 episodes: e e ad e e ad e e
        assertEquals(8, pages.size());
        assertTrue(pages.get(2).isAdPage());
        assertTrue(pages.get(5).isAdPage());
        // The ad page's video info records its own list index, 2, as its position.
        assertEquals(2, pages.get(2).getVideoInfo().getPosition());
        assertEquals(88L, pages.get(2).getVideoInfo().getAdPosition());
        // The same list reference is checked after the refresh; it must still hold the 8 pages.
        activity.pausePlayFragment(); // the ad-free time ends: the pages are refreshed
        assertEquals(8, pages.size());
    }

    @Test
    public void aDramaTheServerDoesNotHaveShowsTheEmptyState() {
        StartFlow flow = new StartFlow(new File("target/short-video"));
        // No episode list comes back for "0000", so no page is built and the play fragment falls
        // back to its empty view.
        ShortVideoActivity activity = open(flow, "0000");

        assertEquals(0, activity.shortVideoModel.pageList.getItems().size());
        assertEquals(View.VISIBLE, activity.playFragment.videoView.emptyView.getVisibility());
        flow.screenshot("ShortVideoEmpty");
    }

    /** A card of the channel's short-video list that counts its releases and play updates. */
    private static class CountingCard extends FeedVideoBigPictureCard {
        int released;
        int updated;

        CountingCard() {
            setSingleColumn(true);
        }

        @Override
        public void release() {
            released++;
        }

        @Override
        public void updatePlayState() {
            updated++;
        }
    }

    /** A refresh that replaces the channel's list releases each card it drops, the first too. */
    @Test
    public void aRefreshReleasesEveryDroppedCard() {
        // The fragment is never attached to an activity: only the fields the method under test
        // reads are set by hand.
        ReaderChannelShortVideoFragment fragment = new ReaderChannelShortVideoFragment();
        CountingCard first = new CountingCard();
        CountingCard second = new CountingCard();
        fragment.adapter = new ReaderChannelShortVideoFragment.ReadFeedVideoAdapter(
                new ArrayList<BaseDataItem>(Arrays.asList(first, second)));

        fragment.releaseBigPictureCards();

        // A count of 1 on each card shows that every card is released exactly once, including the
        // one at index 0.
        assertEquals(1, first.released);
        assertEquals(1, second.released);
    }

    /** Pausing the channel page updates the video card at the last visible position too. */
    @Test
    public void pausingTheChannelPageStopsEachVisibleCard() {
        ReaderChannelShortVideoFragment fragment = new ReaderChannelShortVideoFragment();
        CountingCard first = new CountingCard();
        CountingCard second = new CountingCard();
        fragment.adapter = new ReaderChannelShortVideoFragment.ReadFeedVideoAdapter(
                new ArrayList<BaseDataItem>(Arrays.asList(first, second)));
        // Both the first and last visible positions are reported as 0 and 1, so the visible range
        // covers both cards whatever the layout would measure.
        fragment.layoutManager = new StaggeredGridLayoutManagerWrapper(2, StaggeredGridLayoutManager.VERTICAL) {
            @Override
            public int[] findFirstVisibleItemPositions(int[] into) {
                return new int[]{0, 1};
            }

            @Override
            public int[] findLastVisibleItemPositions(int[] into) {
                return new int[]{0, 1};
            }
        };
        // No load runs here, so the flag a loaded list would carry is set by hand.
        fragment.dataInitialized = true;

        fragment.updateVideoPlayback(2);

        assertEquals(1, first.updated);
        // The second card sits at the last visible position, index 1; its count of 1 shows that
        // the range is walked inclusively.
        assertEquals(1, second.updated);
    }

    /** A pull-to-refresh whose request fails stops the refresh spinner. */
    @Test
    public void aFailedRefreshStopsTheSpinner() {
        ReaderChannelShortVideoFragment fragment = new ReaderChannelShortVideoFragment();
        ChannelProviderRequestBean request = new ChannelProviderRequestBean();
        // Both providers share one request bean and get null as their second argument, since only
        // the message handling is exercised.
        fragment.dataProvider = new ReaderFeedVideoDataProvider(request, null);
        fragment.infoProvider = new ReaderFeedVideoInfoProvider(request, null);
        fragment.adapter = new ReaderChannelShortVideoFragment.ReadFeedVideoAdapter(new ArrayList<BaseDataItem>());
        fragment.refreshLayout = new RefreshLayout(RuntimeEnvironment.getApplication());
        // The spinner is started first, so the assertion shows that handling the message, not the
        // initial state, stopped it.
        fragment.refreshLayout.setRefreshing(true);
        fragment.requestType = 1; // a refresh, as onRefresh sets it

        fragment.handleMessage(Message.obtain(null, 11000001));

        assertFalse(fragment.refreshLayout.isRefreshing());
    }
}
