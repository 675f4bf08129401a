/*
 * Binder stub that lets another process drive UI in the activity passed to the constructor:
 * starting login, showing a two-button dialog, showing a toast, and merging a web white-list
 * config. Binder calls arrive on a binder thread, so the dialog and toast work is posted to that
 * activity's UI thread. startLogin and updateWebWhiteList run directly on the calling thread.
 * Dialog button clicks are sent back to the caller's process through the remote
 * IDialogClickListener.
 */
package com.qq.reader.common.multiprocess.binderpool.binder;

import android.app.Activity;
import android.content.Context;
import android.os.RemoteException;

import com.qq.reader.activity.ReaderBaseActivity;
import com.qq.reader.common.aidl.ICallbackHandle;
import com.qq.reader.common.aidl.IDialogClickListener;
import com.qq.reader.view.AlertDialogWrapper;

import app.webutil.WhiteListManager;

import app.ui.toast.ReaderToast;

public class CallbackHandle extends ICallbackHandle.Stub{
    public static final int SUCCESS_CODE = 0;

    private Context mContext;

    public CallbackHandle(Activity context){
        this.mContext = context;
    }


    @Override
    public void startLogin() throws RemoteException {
        ((ReaderBaseActivity)mContext).startLogin();
    }

    @Override
    public void showDialog(final String title, final String message, final String positiveText
            , final String negativeText, final IDialogClickListener listener) throws RemoteException {
        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new AlertDialogWrapper.Builder(mContext)
                .setTitleText(title)
                .setMessage2(message)
                .setPositiveButtonText(positiveText, (dialog, which) -> {
                    // Each button click crosses back to the remote process, so a RemoteException
                    // is possible and is only printed here.
                    try {
                        listener.onPositiveButtonClick();
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }).setNegativeButtonText(negativeText, (dialog, which) -> {
                    try {
                        listener.onNegativeButtonClick();
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                })
                .create2()
                .show();
            }
        });

    }

    @Override
    public void showToast(final String message, final int duration) throws RemoteException {
        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ReaderToast.makeCharText(mContext,message,duration).show();
            }
        });

    }

    @Override
    public void updateWebWhiteList(String configs) throws RemoteException {
        // Passes the raw config string unparsed to the process-wide WhiteListManager singleton.
        WhiteListManager.getInstance().mergeConfig(configs);
    }
}
