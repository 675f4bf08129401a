package com.qq.reader.audiobook;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.Environment;

import com.ixlefen.cooperate.adsdk.manager.AdManager;
import com.qq.reader.StartFlow;
import com.qq.reader.audiobook.player.AudioBookPlayActivity;
import com.qq.reader.audiobook.player.fragment.AudioFreeTimeBottomSheetDialog;
import com.qq.reader.common.mark.LocalBookMarkFactory;
import com.qq.reader.common.mark.Mark;
import com.qq.reader.core.BaseApplication;
import com.qq.reader.core.config.AppConstant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import ads.AdSuccessListener;
import app.ad.route.ReaderJumpUtil;
import app.audio.prefs.AudioPrefs;
import app.audio3.AudioPlayController;
import app.audio3.FreeTimeRewardManager;
import server.StubServer;

/**
 * The free-time gate: where listening is paid for in free time, a user who has listened before
 * and has none left today is refused read-aloud of an online book: the player shows the free-time
 * sheet and reads nothing. A book of the device is read all the same.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public class ReadAloudFreeTimeTest {

    @Test
    public void aUserWithoutFreeTimeIsNotReadTo() throws IOException {
        StubServer server = StubServer.start();
        StartFlow flow = new StartFlow(new File("target/read-aloud-free-time"));
        BaseApplication.Companion.getInstance().setAllowNet(true);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(AppConstant.ROOT_PATH, 2 * 1024 * 1024, flow.freeBlocks, flow.freeBlocks);
        AudioPlayController.getInstance().clear();
        // What the device kept from earlier days: free time on, 60 minutes a day, a book listened
        // to, and today's minutes used up.
        AudioPrefs.setFreeTimeRewardSwitch(true);
        AudioPrefs.setFreeTimeRewardConfig("{\"dailyFreeMinutes\":60,\"stages\":[],\"specialStages\":[]}");
        AudioPrefs.setLastAudioIdForBook("9001", "1");
        FreeTimeRewardManager.instance = null;
        AudioPrefs.setLastSaveDate(FreeTimeRewardManager.getInstance().getTodayDate());
        AudioPrefs.setLastFreeTime(0);
        FreeTimeRewardManager.getInstance().loadAndInit();
        try {
            flow.launch();
            String agree = flow.current.getString(com.qq.reader.baseui.R.string.privacy_protect_dialog_agree);
            for (int step = 0; step < 10 && !flow.current.getClass().getSimpleName().equals("MainActivity"); step++) {
                if (!flow.click(agree) && flow.follow(10) == null) {
                    break;
                }
            }
            // The ad positions' config, as the start fetches it: the reward-video position 92 is
            // what free time is earned on.
            final boolean[] adConfig = new boolean[2];
            AdManager.getInstance().checkReady(false, new AdSuccessListener() {
                @Override
                public void onSuccess() {
                    adConfig[0] = true;
                    adConfig[1] = true;
                }

                @Override
                public void onFail(String message) {
                    adConfig[1] = true;
                }
            });
            for (int i = 0; i < 20 && !adConfig[1]; i++) {
                flow.settle(1);
            }
            assertTrue(adConfig[0]);
            ReaderJumpUtil.jumpToAudioPlayer(flow.current, null, String.valueOf(server.data().books.get(0).id), 1,
                    false, true, false, null);
            assertTrue(flow.follow(5) instanceof AudioBookPlayActivity);
            ReadAloudJobTest.listen(5);

            boolean sheet = false;
            for (Dialog dialog : flow.dialogs()) {
                sheet |= dialog instanceof AudioFreeTimeBottomSheetDialog;
            }
            assertTrue(sheet);
            assertFalse(AudioPlayController.getInstance().isPlaying());

            // A book of the device is read all the same, as the reader's listen entry opens it.
            File file = new File(ShadowEnvironment.addExternalDir("sdcard"), "夜雨.txt");
            Files.write(file.toPath(), "第1章 夜雨\n巴山夜雨涨秋池。何当共剪西窗烛！\n".getBytes(StandardCharsets.UTF_8));
            Mark local = LocalBookMarkFactory.buildLocalMark("夜雨.txt", file.getPath());
            ReaderJumpUtil.jumpToAudioPlayer(flow.current, local, local.getId(), 1, false, true, false, null);
            flow.follow(5);
            ReadAloudJobTest.listen(5);
            assertTrue(AudioPlayController.getInstance().isPlaying());
        } finally {
            for (int i = 0; i < 3 && flow.current instanceof AudioBookPlayActivity; i++) {
                flow.back(); // the players opened are left
            }
            FreeTimeRewardManager.instance = null;
        }
    }

    @Test
    public void aNewDaysFreeTimeOutlastsAReopen() {
        // Yesterday's minutes used up; the app starts today, is closed and opened again.
        AudioPrefs.setFreeTimeRewardConfig("{\"dailyFreeMinutes\":60,\"stages\":[],\"specialStages\":[]}");
        FreeTimeRewardManager.instance = null;
        AudioPrefs.setLastSaveDate(FreeTimeRewardManager.getInstance().getTodayDate() - 1);
        AudioPrefs.setLastFreeTime(0);
        try {
            FreeTimeRewardManager.getInstance().loadAndInit();
            FreeTimeRewardManager.instance = null;
            assertTrue(FreeTimeRewardManager.getInstance().hasFreeTime());
        } finally {
            FreeTimeRewardManager.instance = null;
        }
    }
}
