/*
 * Router-registered short-video service whose play entry looks up stored progress for a video
 * directory on an IO task. It then opens the player with the stored ids and position, or, when
 * none is found, with the caller's ids and seek time.
 */
package com.qq.reader;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.qq.reader.core.readertask.TaskScheduler;
import com.qq.reader.core.readertask.tasks.ReaderIOTask;
import com.qq.reader.core.utils.ActivityUtils2;
import com.qq.reader.net.data.VideoInfo;
import com.qq.reader.shortvideo.ShortVideoService;
import com.qq.reader.utils.ShortVideoHelper;

import app.ad.route.ReaderJumpUtil;

@Route(path = "/shortVideo/ShortVideoServiceImp")
public class ShortVideoServiceImp implements ShortVideoService {

    @Override
    public void init(Context context) {

    }

    @Override
    public void gotoVideoPlayWithHistory(Activity activity, String jumpFrom, String videoDirectoryId, String videoId, long seekToTime, int requestCode) {
        // Delegates with a null bundle.
        gotoVideoPlayWithHistory(activity, jumpFrom, videoDirectoryId, videoId, seekToTime, null, requestCode);
    }

    @Override
    public void gotoVideoPlayWithHistory(final Activity activity, final String jumpFrom, final String videoDirectoryId, final String videoId, final long seekToTime, final Bundle bundle, final int requestCode) {
        // An empty directory id opens nothing.
        if (TextUtils.isEmpty(videoDirectoryId)) {
            return;
        }
        TaskScheduler.getInstance().addTask(new ReaderIOTask() {
            @Override
            public void run() {
                VideoInfo videoInfo = ShortVideoHelper.getVideoById(videoDirectoryId);
                // With no stored info or an empty stored vdid, the caller's ids and seekToTime are
                // used, and the bundle is not passed on this path.
                if (videoInfo == null || TextUtils.isEmpty(videoInfo.getVdid())) {
                    // The activity is checked again because the lookup finishes later and the
                    // activity may be gone by then; if it is, no jump happens.
                    if (!ActivityUtils2.isActivityInvalid(activity)) {
                        ReaderJumpUtil.gotoVideoPlay(activity, jumpFrom, videoDirectoryId, videoId, seekToTime, requestCode);
                    }
                }else if (!ActivityUtils2.isActivityInvalid(activity)) {
                    // The stored vdid, vcid and current time replace the caller's videoId and
                    // seekToTime.
                    ReaderJumpUtil.gotoVideoPlayWithBundle(activity, jumpFrom, videoInfo.getVdid(), videoInfo.getVcid(), videoInfo.getCurrentTime(), bundle, requestCode);
                }
            }
        });
    }

}
