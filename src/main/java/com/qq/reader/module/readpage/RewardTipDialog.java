package com.qq.reader.module.readpage;

import com.qq.reader.activity.ReaderPageActivity;

// P3SKEL
public class RewardTipDialog {
    public ReaderPageActivity readerPageActivity;
    public RewardTipDialog(ReaderPageActivity readerPageActivity) {
        this.readerPageActivity = readerPageActivity;
    }
}
