package com.qq.reader.utils;

import android.util.Log;

import com.qq.reader.core.readertask.tasks.ReaderIOTask;
import com.qq.reader.core.utils.FileUtils;

import app.settings.SettingsStore;

import java.io.File;

/**
 * Clears newFile and moves the legacy tree under it. If the legacy path still exists afterwards,
 * it falls back to a stream copy.
 */
class MoveDataUtils$1 extends ReaderIOTask {
    public MoveDataUtils$1(MoveDataUtils utils, File newFile, File oldFile) {
        super();
        this.utils = utils;
        this.newFile = newFile;
        this.oldFile = oldFile;
    }
    final MoveDataUtils utils;
    final File newFile;
    final File oldFile;

    @Override
    public void run() {
        super.run();
        Log.e(MoveDataUtils.getLogTag(), "renameto excute over");
        try {
            // A failed delete is only logged, and the move still runs.
            if(newFile.exists()){
                FileUtils.deleteFile(newFile,true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        MoveDataUtils.moveDataTree(oldFile, newFile);
        // Success is recorded only once the legacy directory is gone. Otherwise a stream-based
        // pass copies oldFile into the external files directory.
        if(!new File(MoveDataUtils.getLegacyDataPath()).exists()){
            SettingsStore.setUserDataHadMovesuccesed(true);
        }else{
            utils.moveFileAsync(oldFile,new File(MoveDataUtils.getExternalFilesPath()));
        }
        Log.e(MoveDataUtils.getLogTag(), "renameto excute over");
    }
}
