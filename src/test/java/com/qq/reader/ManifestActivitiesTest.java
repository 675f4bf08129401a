package com.qq.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.qq.reader.activity.MainActivity;
import com.qq.reader.baseui.R;
import com.qq.reader.module.bookstore.bookstorezone.EndBookStoreParamCollection;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import server.StubServer;

/**
 * Each activity of the manifest opens after the start, with the extras its caller gives, without
 * an exception (for want of a view of the type its code casts to, or of a resource).
 */
@RunWith(RobolectricTestRunner.class)
public class ManifestActivitiesTest {

    /**
     * Pages their own tests open: the reader page (opened with a book), the rank page (opened from
     * the store with its ranks).
     */
    private static final List<String> OPENED_BY_OWN_TESTS = Arrays.asList(
            "com.qq.reader.activity.ReaderPageActivity",
            "com.qq.reader.module.bookstore.qnative.activity.NativeNewRankActivity");

    /** The extras the callers give (ReaderJumpUtil.openFinishBook, openRights; the shelf's group; an audiobook's link). */
    private static Bundle extras(String activity) {
        Bundle extras = new Bundle();
        if (activity.endsWith("BookStoreZoneActivity")) {
            extras.putInt("BOOK_STORE_ZONE_TYPE", 1);
            extras.putParcelable("BOOK_STORE_ZONE_PARAMS", new EndBookStoreParamCollection());
        } else if (activity.endsWith("VipRightsActivity")) {
            extras.putString("from", "test");
        } else if (activity.endsWith("AudioBookDetailActivity")) {
            extras.putLong("url_audio_book_id", 9001L);
        } else if (activity.endsWith("CategoryGroupActivity")) {
            extras.putInt("category_books_mode", 10101);
            extras.putInt("category_id", 1);
            extras.putString("category_name", "默认");
        }
        return extras;
    }

    @Test
    public void eachActivityOpens() throws Exception {
        StubServer.start();
        StartFlow flow = new StartFlow(new File("target/manifest-activities"));
        flow.launch();
        flow.click(flow.current.getString(R.string.privacy_protect_dialog_agree));
        assertTrue(flow.follow(10) instanceof MainActivity);
        ActivityInfo[] activities = flow.current.getPackageManager()
                .getPackageInfo(flow.current.getPackageName(), PackageManager.GET_ACTIVITIES).activities;
        List<String> failed = new ArrayList<>();
        for (ActivityInfo info : activities) {
            if (OPENED_BY_OWN_TESTS.contains(info.name)) {
                continue;
            }
            try {
                flow.start(new Intent().setComponent(new ComponentName(info.packageName, info.name))
                        .putExtras(extras(info.name)));
            } catch (Throwable e) {
                Throwable cause = e;
                while (cause.getCause() != null) {
                    cause = cause.getCause();
                }
                failed.add(info.name + ": " + cause + "\n    at " + Arrays.toString(cause.getStackTrace()));
            }
        }
        assertEquals(String.join("\n", failed), 0, failed.size());
    }
}
