/*
 * Runs as a placeholder service with no work of its own: onCreate calls the empty initialize hook
 * and logs, while onStartCommand and onDestroy only log around the base Service behaviour.
 */
package com.qq.reader.web.multiprocess;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.tencent.mars.xlog.Log;

/**
 * Empty service that only logs its lifecycle; binding to it is not supported.
 */
public class EmptyWebService extends Service {

	public final void initialize() {

	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		initialize();
        Log.d("EmptyWebService", "onCreate() executed");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
        Log.d("EmptyWebService", "onDestroy() executed");
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d("EmptyWebService", "onStartCommand() executed");
		// The restart behaviour is whatever the base Service implementation returns.
		return super.onStartCommand(intent, flags, startId);
	}

}
