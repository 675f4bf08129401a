package com.vivo.wallet.pay;

import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Stand-in for the vivo wallet app's pay service interface (AIDL). The wallet app is not on the
 * device, so no service binds and no pay is made: every pay stays unpaid. A binder that is not
 * this interface gives null, as the generated asInterface does for a binder of another kind.
 */
public interface IVivoPay extends IInterface {

    void registerCallback(IVivoPayRemoteServiceCallback callback) throws RemoteException;

    void registerProcessDeath(IBinder token, String packageName) throws RemoteException;

    abstract class Stub {
        private static final String DESCRIPTOR = "com.vivo.wallet.pay.IVivoPay";

        public static IVivoPay asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof IVivoPay ? (IVivoPay) local : null;
        }
    }
}
