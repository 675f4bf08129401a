package com.qq.reader.module.bookstore.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.qq.reader.StartFlow;
import com.qq.reader.activity.NativeBookStoreAndAudioSearchActivity;
import com.qq.reader.core.BaseApplication;
import com.qq.reader.search.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.IOException;

import server.StubServer;

/**
 * J11: the search screen, opened as the bookstore's search bar opens it with a word, searches
 * stubs/server's books, shows the matching book and keeps the word in the history; a word that
 * matches nothing shows the empty result.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public class SearchJobTest {

    @BeforeClass
    public static void startServer() throws IOException {
        StubServer.start();
    }

    private StartFlow search(String word) {
        BaseApplication.Companion.getInstance().setAllowNet(true);
        StartFlow flow = new StartFlow(new File("target/p7-search"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NativeBookStoreAndAudioSearchActivity.class);
        intent.putExtra("from", "1");
        intent.putExtra("searchkey", word);
        flow.start(intent);
        flow.settle(5);
        flow.screenshot("search-" + word);
        return flow;
    }

    @Test
    public void aWordFindsItsBookAndIsKept() {
        StartFlow flow = search("山海");
        assertTrue(flow.shows("山海行记"));
        assertFalse(flow.shows("长河落日"));
        assertEquals("山海", SearchHistoryManager.getInstance(RuntimeEnvironment.getApplication())
                .loadHistory("searchhistory").get(0).getKeyWord());
    }

    @Test
    public void aWordWithoutMatchShowsTheEmptyResult() {
        StartFlow flow = search("无此书");
        assertTrue(flow.current.findViewById(R.id.search_empty_view).isShown());
        assertFalse(flow.shows("山海行记"));
    }
}
