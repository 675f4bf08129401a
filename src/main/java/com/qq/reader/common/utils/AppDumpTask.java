/*
 * Writes a heap dump of the running process to a timestamped .hprof file under the app's external
 * files directory, then shows a toast with the path. It is registered as a routable dump service,
 * and any exception from creating the folder or dumping is caught and logged.
 */
package com.qq.reader.common.utils;

import android.os.Debug;
import android.util.Log;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.qq.reader.adv.DumpManager;
import com.qq.reader.core.BaseApplication;
import com.qq.reader.core.utils.ToastUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

@Route(path = "/main/service/dump", name = "AppDump")
public class AppDumpTask extends DumpManager {

    @Override
    public void dump() {
        try {
            String path = BaseApplication.getInstance().getExternalFilesDir(null) + "/YwAppDump";
            File file = new File(path);
            if (!file.exists()) {
                file.mkdir();
            }
            // The time part uses underscores instead of colons, so the formatted name stays usable
            // as a file name.
            SimpleDateFormat simpleDate = new SimpleDateFormat("yyyy-MM-dd_HH_mm_ss");
            String fileName = path + "/" + simpleDate.format(new Date()) + ".hprof";
            // Debug.dumpHprofData blocks until the file is written, so the toast appears only
            // after the dump completes.
            Debug.dumpHprofData(fileName);
            ToastUtil.showToast("dump成功，文件路径" + fileName);

        } catch (Exception e) {
            Log.e("DumpProvider", "" + e);
            e.printStackTrace();
        }
    }
}
