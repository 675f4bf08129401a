/*
 * Declares the cloud-sync book calls and their lifecycle (init, initialize with a Handler,
 * release), using Object where a typed argument would go.
 */
package com.qq.reader.service.cloudProxy;

import android.content.Context;
import android.os.Handler;

public interface ICloudProxyService {
    void doCloudSynAddBook(Object arg0);
    void doCloudSynCommitBook(long arg0, String arg1, Object arg2);
    void doCloudSynUpdateBook(long arg0, String arg1, Object arg2);
    void init(Context arg0);
    void initCurCloudTag(Object arg0);
    void initialize(Context arg0, Handler arg1);
    void release();
}
