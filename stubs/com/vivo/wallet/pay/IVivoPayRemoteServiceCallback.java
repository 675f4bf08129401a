package com.vivo.wallet.pay;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Stand-in for the vivo wallet app's pay callback interface (AIDL): what the wallet's pay service
 * calls back in the paying app. Without the wallet app nothing calls it.
 */
public interface IVivoPayRemoteServiceCallback extends IInterface {

    void payEnd(String payResultInfo) throws RemoteException;

    void startActivity(String openPayIntent, String openPayIntentPkg) throws RemoteException;

    boolean isHideLoadingScreen() throws RemoteException;

    String getAppPackageName() throws RemoteException;

    String getIdentityContent() throws RemoteException;

    abstract class Stub extends Binder implements IVivoPayRemoteServiceCallback {
        private static final String DESCRIPTOR = "com.vivo.wallet.pay.IVivoPayRemoteServiceCallback";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
