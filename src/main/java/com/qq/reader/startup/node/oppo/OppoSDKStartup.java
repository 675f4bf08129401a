/*
 * Startup node whose run does no work, with static helpers that fetch an "ouid" on a short
 * background task. initStdId copies the open ID and device ID into shared static fields, calls
 * getOuid, and then registers a callback so SysDeviceUtils can ask for a retry later. The volatile
 * isGettingOuid flag is shared by getOuid and the queued task.
 */
package com.qq.reader.startup.node.oppo;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.qq.reader.common.monitor.BeaconConfig2;
import com.qq.reader.core.readertask.TaskScheduler;
import com.qq.reader.core.readertask.tasks.ReaderShortTask;
import com.qq.reader.core.utils.SysDeviceUtils;
import com.qq.reader.startup.node.BaseAndroidStartup;

public class OppoSDKStartup extends BaseAndroidStartup<Object> {
    @Override
    @Nullable
    public Object run(@NonNull Context context) {
        return null;
    }

    @Override
    public boolean callCreateOnMainThread() {
        return true;
    }

    @Override
    public boolean waitOnMainThread() {
        return true;
    }


    public static void setGettingOuid(boolean isGettingOuid) {
        OppoSDKStartup.isGettingOuid = isGettingOuid;
    }


    public static void retryGetOuid() {
        getOuid();
    }

    private static volatile boolean isGettingOuid;


    public static void initAccountAgentClient(Context context) {
    }
    public static void initVipAgent(Context context) {
    }
    private static void getOuid() {
        // While the flag is true a task is already queued, so this call returns without adding
        // another.
        if (!isGettingOuid) {
            isGettingOuid = true;
            TaskScheduler.getInstance().addTask(new ReaderShortTask() {
                private static final long serialVersionUID = -1577608738721986369L;

                @Override
                public void run() {
                    super.run();
                    // The flag is cleared only after super.run() returns, which lets the next
                    // retryGetOuid queue a fresh task.
                    setGettingOuid(false);
                }
            });
        }
    }
    private static void initOpenId() {
        SysDeviceUtils.openId = BeaconConfig2.getOpenId();
        BeaconConfig2.deviceId = BeaconConfig2.readDeviceId();
        getOuid();
        // Retries from SysDeviceUtils go through retryGetOuid and therefore through the same flag
        // guard in getOuid.
        SysDeviceUtils.setOuidCallback(new SysDeviceUtils.OuidCallback() {
            @Override
            public void tryOuid() {
                retryGetOuid();
            }
        });
    }

    public static void initStdId(Context context) {
        initOpenId();

    }
}
