/*
 * Sets up a mounted external root that Robolectric's storage manager knows about and grants
 * all-files access through AppOps. It writes two book files and one log file there, then opens the
 * scan page through its router path. The test waits for the found books to appear, ticks one, and
 * adds it from the bottom bar. The bookmark store must then hold a mark for that file only. The
 * recursive shows helper matches any TextView whose text contains the searched string.
 */
package com.qq.reader.activity;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.os.storage.StorageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.qq.reader.bookhandle.db.handle.BookmarkHandle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.StorageVolumeBuilder;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;

import router.Router;

/**
 * The device scan page (its route) walks the device's storage and lists the book files it
 * finds, in folders too, leaving out files of other types; a picked file goes on the shelf.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceScanTest {

    @Test
    public void theScanListsTheBookFilesOnTheDevice() throws Exception {
        // addExternalDir makes the directory that stands as the device's storage root, and every
        // file below is written under it.
        File root = ShadowEnvironment.addExternalDir("sdcard");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Context app = RuntimeEnvironment.getApplication();
        // the all-files access the page asks for on API 30 and above
        shadowOf(app.getPackageManager()).setPackagesForUid(Process.myUid(), app.getPackageName());
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        // Registered as the primary, non-removable volume so the page can find the root through
        // StorageManager.
        shadowOf(app.getSystemService(StorageManager.class)).addStorageVolume(
                new StorageVolumeBuilder("primary", root, "internal", Process.myUserHandle(), Environment.MEDIA_MOUNTED)
                        .setIsPrimary(true).setIsRemovable(false).build());
        File folder = new File(root, "Books");
        folder.mkdirs();
        write(new File(folder, "山居笔记.txt"), "第一章 山居\n正文。\n");
        write(new File(root, "夜航.epub"), "PK");
        // A file that is not a book, so the list can be checked for leaving it out.
        write(new File(root, "notes.log"), "not a book");

        // Under Robolectric the navigation only records the started intent; the next line takes it
        // and the page is then built from it.
        Router.getInstance().build("/localbook/SearchLocalBookActivity").navigation(app);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        SearchLocalBookActivity page = Robolectric.buildActivity(SearchLocalBookActivity.class, started).setup().get();
        // Waits up to 50 rounds of 100 ms, idling the main looper each time so that posted results
        // reach the list. It stops early once both titles show. The assertions after the loop
        // report a timeout.
        for (int i = 0; i < 50 && !(shows(page.getWindow().getDecorView(), "山居笔记") && shows(page.getWindow().getDecorView(), "夜航")); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        View content = page.getWindow().getDecorView();
        assertTrue(shows(content, "山居笔记"));
        assertTrue(shows(content, "夜航"));
        assertTrue(!shows(content, "notes"));

        // a found book is picked and added to the shelf from the bottom bar
        File picked = new File(folder, "山居笔记.txt");
        RecyclerView list = page.mRecyclerView;
        // Only rows currently laid out as children are searched, so the book must be in the
        // visible part of the list.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (shows(list.getChildAt(i), "山居笔记")) {
                list.getChildAt(i).performClick();
            }
        }
        // Runs the action of the bottom bar's first menu item, which adds the ticked files to the
        // shelf.
        page.mBottomNar.getMenu().performIdentifierAction(page.mBottomNar.getMenu().getItem(0).getItemId(), 0);
        // The mark is written asynchronously, so the same bounded wait as above runs until the
        // store has it.
        for (int i = 0; i < 50 && BookmarkHandle.getInstance().getMarkByPath(picked.getPath(), false) == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(BookmarkHandle.getInstance().getMarkByPath(picked.getPath(), false));
        // The EPUB was found but not ticked, so it must not have been added.
        assertNull(BookmarkHandle.getInstance().getMarkByPath(new File(root, "夜航.epub").getPath(), false));
    }

    private static void write(File file, String text) throws Exception {
        // Text is written as UTF-8 bytes.
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        }
    }

    /**
     * Depth-first search of the view tree. It is true as soon as any TextView's text contains the
     * string, so "夜航" also matches "夜航.epub".
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
