package com.qq.reader;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.qq.reader.core.BaseApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/**
 * The gates before the consent: this channel's build runs only on the OPPO family's devices, and
 * a device without free storage stops at a notice. Either way the app asks for no consent, ends
 * when the user leaves the notice, and stays off the network.
 */
@RunWith(RobolectricTestRunner.class)
public class StartGatesTest {

    private final StartFlow flow = new StartFlow(new File("target/start-test"));

    private void assertStoppedAt(String notice, String button) {
        flow.launch();
        assertTrue(flow.shows(notice));
        assertFalse(flow.shows(flow.current.getString(com.qq.reader.baseui.R.string.privacy_protect_dialog_agree)));
        assertTrue(flow.click(button));
        assertTrue(flow.current.isFinishing());
        assertFalse(BaseApplication.getInstance().isAllowNet());
    }

    @Test
    public void aDeviceOutsideTheOppoFamilyIsTurnedAway() {
        flow.brand = "samsung";
        assertStoppedAt("本应用暂不支持当前设备", "退出");
    }

    @Test
    public void lowStorageStopsTheStart() {
        flow.freeBlocks = 1024;
        assertStoppedAt("存储空间不足", "确定");
    }
}
