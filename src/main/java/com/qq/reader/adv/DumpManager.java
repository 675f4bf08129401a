package com.qq.reader.adv;

import android.content.Context;

public abstract class DumpManager implements n.c {
    public static volatile DumpManager instance;

    /**
     * This uses the same lazy double-checked lookup, through "/main/service/dump", but returns
     * null without logging when the lookup fails.
     */
    public static DumpManager getInstance() {
        if (instance == null) {
            synchronized (DumpManager.class) {
                if (instance == null) {
                    instance = (DumpManager) o.a_2.d().b("/main/service/dump").z();
                }
            }
        }
        return instance;
    }

    public abstract void dump();

    @Override
    public void init(Context application) {

    }
}
