/*
 * Reader-engine router service that reports page orientation. readPageIsVertical returns true when
 * EnabledFlag.enabled is false or ReaderConfig.defaultSizeLevel is nonzero, and false only when
 * the flag is on and the level is 0.
 */
package com.qq.reader;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.qq.reader.service.talmero.ITalmeroRouterService;

import app.config7.ReaderConfig;
import reader.util.EnabledFlag;

@Route(path = "/readerengine/talmeroMoudleService")
public class TalmeroRouterServiceImpl implements ITalmeroRouterService {
    @Override
    public boolean readPageIsVertical() {
        return !EnabledFlag.enabled || ReaderConfig.defaultSizeLevel != 0;
    }

    @Override
    public void init(Context context) {
    }
}
