/*
 * Carries the two button taps of a dialog shown in another process back to the caller over Binder.
 * The caller builds a Stub with its own handlers and passes it on; the dialog's side turns the
 * received binder into a listener with asInterface and calls it, and each call goes out as a
 * transaction code that the Stub's onTransact routes back to the matching method.
 */
package com.qq.reader.common.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * The button listener a remote caller passes to ICallbackHandle.showDialog; the dialog's process
 * calls it back when a button is tapped.
 */
public interface IDialogClickListener extends IInterface {
    void onPositiveButtonClick() throws RemoteException;

    void onNegativeButtonClick() throws RemoteException;

    abstract class Stub extends Binder implements IDialogClickListener {

        /**
         * The interface token: both sides must use the same string, or enforceInterface rejects
         * the call.
         */
        private static final String DESCRIPTOR = "com.qq.reader.common.aidl.IDialogClickListener";

        /**
         * Both sides must number the methods alike; a changed order would send a tap to the wrong
         * button.
         */
        static final int TRANSACTION_onPositiveButtonClick = Binder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_onNegativeButtonClick = Binder.FIRST_CALL_TRANSACTION + 1;

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IDialogClickListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // Within one process the Stub itself is found and called directly, with no parcels;
            // only a remote binder gets wrapped in a Proxy.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IDialogClickListener) {
                return (IDialogClickListener) iin;
            }
            return new IDialogClickListener.Stub.Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws RemoteException {
            if (code == TRANSACTION_onPositiveButtonClick) {
                data.enforceInterface(DESCRIPTOR);
                this.onPositiveButtonClick();
                reply.writeNoException();
                return true;
            } else if (code == TRANSACTION_onNegativeButtonClick) {
                data.enforceInterface(DESCRIPTOR);
                this.onNegativeButtonClick();
                reply.writeNoException();
                return true;
            } else if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IDialogClickListener {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void onPositiveButtonClick() throws RemoteException {
                call(TRANSACTION_onPositiveButtonClick);
            }

            @Override
            public void onNegativeButtonClick() throws RemoteException {
                call(TRANSACTION_onNegativeButtonClick);
            }

            private void call(int code) throws RemoteException {
                android.os.Parcel data = android.os.Parcel.obtain();
                android.os.Parcel reply = android.os.Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Flags 0 makes a two-way call: the caller waits until the listener's method
                    // has returned.
                    mRemote.transact(code, data, reply, 0);
                    // Rethrows an exception the other side wrote back; writeNoException there lets
                    // this return normally.
                    reply.readException();
                } finally {
                    // Recycled in finally so the parcels go back to the pool even when transact
                    // throws.
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
