/*
 * Abstract dump service fetched through ARouter by a fixed route path and cached as a lazily
 * created singleton.
 */
package com.qq.reader.adv;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.alibaba.android.arouter.launcher.ARouter;
import android.content.Context;

public abstract class DumpManager implements IProvider {
    public static volatile DumpManager instance;

    /**
     * Same double-checked lookup as the ad-logic manager, but a null result is returned without
     * logging.
     */
    public static DumpManager getInstance() {
        if (instance == null) {
            synchronized (DumpManager.class) {
                if (instance == null) {
                    instance = (DumpManager) ARouter.getInstance().build("/main/service/dump").navigation();
                }
            }
        }
        return instance;
    }

    public abstract void dump();

    /**
     * Empty body, so implementations only have to provide dump.
     */
    @Override
    public void init(Context application) {

    }
}
