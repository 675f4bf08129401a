package com.qq.reader.adv;

import android.content.Context;

import component.ComponentInitializer;
import router.Router;

public abstract class DumpManager implements ComponentInitializer {
    public static volatile DumpManager instance;

    /**
     * This uses the same lazy double-checked lookup, through "/main/service/dump", but returns
     * null without logging when the lookup fails.
     */
    public static DumpManager getInstance() {
        if (instance == null) {
            synchronized (DumpManager.class) {
                if (instance == null) {
                    instance = (DumpManager) Router.getInstance().build("/main/service/dump").navigation();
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
