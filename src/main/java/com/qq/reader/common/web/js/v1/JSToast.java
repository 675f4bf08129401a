/*
 * A JavaScript bridge handler that shows short toasts and one shared, non-cancelable loading
 * dialog, which page script opens with showProgress and closes with cancelProgress.
 */
package com.qq.reader.common.web.js.v1;

import android.app.Activity;

import app.ui.toast.ReaderToast;

import com.qq.reader.view.LoadingDialog;
import com.qq.reader.web.js.core.JsBridge;
import com.tencent.mars.xlog.Log;

public class JSToast extends JsBridge.JsHandler {
	private final Activity mAct;
	private LoadingDialog mProgressDlg;

	public JSToast(Activity activity) {
		this.mAct = activity;
	}
	
	public void showToast() {
		showToast("test");
	}
	
	public void showToast(String toast) {
		ReaderToast.makeCharText(mAct, toast, 0).show();
	}
	
	/**
	 * The dialog is created only once, and tips sets its message only on that first creation, so
	 * later calls keep the first message.
	 */
	public void showProgress(String tips) {
		if(mProgressDlg == null) {
			mProgressDlg = new LoadingDialog(mAct);
			mProgressDlg.setMessage(tips);
			mProgressDlg.setCancelable(false);			
		}
		
		if(!mProgressDlg.isShowing())
			mProgressDlg.show();
	}
	
	/**
	 * Returns true only when a showing dialog was dismissed; a dismiss error is logged and gives
	 * false.
	 */
	public boolean cancelProgress() {
		try {
			if(mProgressDlg != null && mProgressDlg.isShowing()) {
				mProgressDlg.dismiss();
				return true;
			}
		} catch (Exception e) {
			Log.printErrStackTrace(e, null, null);
		}
		
		return false;
	}
}
