/*
 * Detects zoom-window support by reflection on one of two manager classes that may be absent from
 * the device. The constructor loads the oplus manager class and its singleton, and tries the color
 * manager class only when the first class is absent. isSupportZoomWindow looks up
 * isSupportZoomWindowMode on whichever class loaded, caches it and invokes it. Each reflection
 * failure is printed and leaves fields null or gives false.
 */
package com.qq.reader.core.utils;

import com.tencent.mars.xlog.Log;

import java.lang.reflect.Method;

public class ZoomWindowHelper {
	public static ZoomWindowHelper instance;

	public String oplusManagerClassName = "com.oplus.zoomwindow.OplusZoomWindowManager";
	public String colorManagerClassName = "com.color.zoomwindow.ColorZoomWindowManager";
	public String getInstanceMethodName = "getInstance";
	public Class oplusManagerClass;
	public Class colorManagerClass;
	public Method oplusSupportMethod;
	public Method colorSupportMethod;
	public Object oplusManager;
	public Object colorManager;

	/**
	 * Creates the shared instance lazily; the second null check inside the lock stops two threads
	 * from both constructing it.
	 */
	public static ZoomWindowHelper getInstance() {
		if (instance == null) {
			synchronized (ZoomWindowHelper.class) {
				if (instance == null) {
					instance = new ZoomWindowHelper();
				}
			}
		}
		return instance;
	}

	public ZoomWindowHelper() {
		try {
			oplusManagerClass = Class.forName(oplusManagerClassName);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// If the oplus class loads but its getInstance fails, oplusManager stays null and the
		// color class is never tried.
		if (oplusManagerClass != null) {
			try {
				Method getInstanceMethod = oplusManagerClass.getMethod(getInstanceMethodName);
				oplusManager = getInstanceMethod.invoke(null);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			try {
				colorManagerClass = Class.forName(colorManagerClassName);
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				if (colorManagerClass != null) {
					Method getInstanceMethod = colorManagerClass.getMethod(getInstanceMethodName);
					colorManager = getInstanceMethod.invoke(null);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Returns false when no class loaded, the manager is null, or reflection throws. The result is
	 * unboxed, so a null or non-boolean result throws here and is caught.
	 */
	public boolean isSupportZoomWindow() {
		try {
			if (oplusManagerClass != null) {
				if (oplusSupportMethod == null) {
					oplusSupportMethod = oplusManagerClass.getMethod("isSupportZoomWindowMode");
				}
				if (oplusManager != null && oplusSupportMethod != null) {
					Log.d("OppoZoomWindowHelper", "call oplusZoomWindowManager isSupportZoomWindowMode ");
					return (boolean) oplusSupportMethod.invoke(oplusManager);
				}
			} else if (colorManagerClass != null) {
				if (colorSupportMethod == null) {
					colorSupportMethod = colorManagerClass.getMethod("isSupportZoomWindowMode");
				}
				if (colorManager != null && colorSupportMethod != null) {
					Log.d("OppoZoomWindowHelper", "call colorZoomWindowManager isSupportZoomWindowMode ");
					return (boolean) colorSupportMethod.invoke(colorManager);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

}
