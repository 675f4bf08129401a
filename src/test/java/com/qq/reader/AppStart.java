package com.qq.reader;

import android.app.Activity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import server.StubServer;

/**
 * The start command (README): starts the app from the launcher under Robolectric against
 * stubs/server, agrees to the privacy consent, follows each screen the app opens and saves a
 * screenshot of each under target/start; target/start/reached.txt names the activity reached.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public class AppStart {

    @BeforeClass
    public static void startServer() throws IOException {
        StubServer.start();
    }

    @Test
    public void start() throws IOException {
        File dir = new File("target/start");
        StartFlow flow = new StartFlow(dir);
        flow.launch();
        String agree = flow.current.getString(com.qq.reader.baseui.R.string.privacy_protect_dialog_agree);
        for (int step = 0; step < 10; step++) {
            Activity shown = flow.current;
            // what the screen loads (its tabs' pages, the server's answers) shows in the shot
            flow.settle(3);
            flow.screenshot(shown.getClass().getSimpleName() + (flow.dialogs().isEmpty() ? "" : "-dialog"));
            if (flow.click(agree)) {
                continue;
            }
            if (flow.follow(10) == null) {
                break;
            }
        }
        String reached = "Reached: " + flow.current.getClass().getName();
        System.out.println(reached);
        try (FileWriter out = new FileWriter(new File(dir, "reached.txt"))) {
            out.write(reached + "\n");
        }
    }
}
