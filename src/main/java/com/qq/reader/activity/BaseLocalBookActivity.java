package com.qq.reader.activity;

import java.io.File;
import java.util.List;

/**
 * What the local-book pages share with the device scan (FileSearch).
 */
public final class BaseLocalBookActivity {
    private BaseLocalBookActivity() {
    }

    /** The device scan's reports: its progress steps (1003: done) and the files it found. */
    public interface ScanCallback {
        void onScanProgress(int step);

        void onScanFinished(List<File> files);
    }
}
