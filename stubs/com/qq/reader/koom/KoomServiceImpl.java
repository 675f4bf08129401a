package com.qq.reader.koom;

import android.app.Application;
import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;

/**
 * Stand-in for the KOOM memory-monitor module's service (route {@link KoomService#KOOM_SERVICE};
 * the module and the KOOM SDK it starts are not in the sources): KOOM is not started, so it
 * reports itself off.
 */
@Route(path = KoomService.KOOM_SERVICE)
public class KoomServiceImpl implements KoomService {

    @Override
    public void init(Context context) {
    }

    @Override
    public void initKoom(Application realApplication) {
    }

    @Override
    public boolean isEnable() {
        return false;
    }
}
