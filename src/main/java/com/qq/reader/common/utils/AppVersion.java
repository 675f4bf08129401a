/*
 * Exposes the build channel and app version values. versionCode is read once, during class
 * initialization, from the package manager. versionName is read lazily and cached, and it falls
 * back to the build-time constant when the package lookup fails.
 */
package com.qq.reader.common.utils;

import android.content.pm.PackageManager;

import app.settings.PlatformConstants;

import com.qq.reader.core.BaseApplication;
import com.tencent.mars.xlog.Log;

public class AppVersion {
	/**
	 * Returns the build channel.
	 */
	public static final String buildChannel = PlatformConstants.buildChannel;

	/**
	 * Returns the versionCode.
	 */
	public static final int versionCode = getVersionCode();

	public static final String fallbackVersionName = PlatformConstants.versionName;

	public static String versionName = null;

	/**
	 * Returns 0 when the app's own package info cannot be found. Because the versionCode field is
	 * computed from this at class load, that field keeps whatever value was read at that moment.
	 */
	public static int getVersionCode() {
		try {
			return BaseApplication.Companion.getInstanceOrNull().getPackageManager()
					.getPackageInfo(BaseApplication.Companion.getInstanceOrNull().getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			Log.printErrStackTrace("Version", e, null, null);
			return 0;
		}
	}

	/**
	 * Returns the platform versionName.
	 */
	public static String getVersionName() {
		// The value is fetched only on the first call. On failure the fallback is stored instead,
		// so later calls do not retry the package lookup.
		if (versionName == null) {
			try {
				versionName = BaseApplication.Companion.getInstanceOrNull().getPackageManager()
						.getPackageInfo(BaseApplication.Companion.getInstanceOrNull().getPackageName(), 0).versionName;
			} catch (PackageManager.NameNotFoundException e) {
				Log.printErrStackTrace("Version", e, null, null);
				versionName = fallbackVersionName;
			}
		}
		return versionName;
	}

	public static String versionNameOverride = null;

}
