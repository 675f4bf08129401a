package com.qq.reader.module.readpage;

public interface BookLoadNotifier {
    public interface Listener {
        int getBookId();
        Object getDiscount();
        int getId();
        long getLimitFreeEndTime();
    }
}
