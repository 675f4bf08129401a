package com.qq.reader.module.readpage;

import com.qq.reader.activity.ReaderPageActivity;

public class RewardTipDialog {
    public ReaderPageActivity readerPageActivity;
    public Object title;
    public RewardTipDialog(ReaderPageActivity readerPageActivity) {
        this.readerPageActivity = readerPageActivity;
    }
    public Object setTitle(String string0) {
        return title;
    }
}
