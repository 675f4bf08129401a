package com.qq.reader.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.qq.reader.bookhandle.db.handle.BookmarkHandle;
import com.qq.reader.common.mark.Mark;
import com.qq.reader.core.config.AppConstant;
import com.qq.reader.module.profile.ProfileMenuItem;
import com.qq.reader.profilemodule.R;
import com.qq.reader.widget.recyclerview.base.BaseQuickAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import storage.StoragePaths;

/**
 * App settings: a visitor sees the settings rows without the log-out button, and clearing
 * the cache deletes the cached books and the chapters read long ago, and reports that it is done.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileSettingsTest {

    @Test
    public void aVisitorSeesTheRowsAndCanClearTheCache() throws Exception {
        // the tests of one sandbox share its statics: the cache folder was named once, under the
        // storage root of the first app that named it, and this app's root is that one, as in one process
        AppConstant.ROOT_PATH = new File(StoragePaths.onlineBookDir).getParent() + "/";
        File[] books = {new File(StoragePaths.onlineBookDir, "2001"), new File(StoragePaths.onlineBookDir, "2002")};
        for (File book : books) {
            book.mkdirs();
            Files.write(new File(book, "2001_1").toPath(), new byte[210 * 1024]);
        }
        // a shelf book read up to chapter 8 keeps chapter 8 and loses chapter 1, read long ago
        Mark reading = new Mark().setBookId(2003).setType(2).setBookName("在读").setCurChapterId(8);
        BookmarkHandle.getInstance().addMark(reading);
        File[] chapters = {new File(reading.getZipFileName(1)), new File(reading.getZipFileName(8))};
        for (File chapter : chapters) {
            chapter.getParentFile().mkdirs();
            Files.write(chapter.toPath(), new byte[10 * 1024]);
        }
        ProfileSettingActivity activity = Robolectric.buildActivity(ProfileSettingActivity.class).setup().get();
        assertEquals(View.GONE, activity.findViewById(R.id.f3).getVisibility());

        RecyclerView second = activity.findViewById(R.id.z3);
        second.measure(0, 0);
        second.layout(0, 0, 1080, 2000);
        BaseQuickAdapter adapter = (BaseQuickAdapter) second.getAdapter();
        assertEquals("清除缓存", ((ProfileMenuItem) adapter.getItem(0)).getTitle());

        activity.onItemClick(adapter, second, 0);
        long end = System.currentTimeMillis() + 10_000;
        while (ShadowToast.getLatestToast() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // the app's toast shows its text in its own view
        assertTrue(hasText(ShadowToast.getLatestToast().getView(), "缓存已清理"));
        assertFalse(books[0].exists() || books[1].exists());
        assertFalse(chapters[0].exists());
        assertTrue(chapters[1].exists());
    }

    private static boolean hasText(View view, String text) {
        if (view instanceof TextView && String.valueOf(((TextView) view).getText()).contains(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (hasText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
