/*
 * Defines the reverse binder channel through which a remote side asks this side to show a dialog
 * or a toast, start login, or update a web white list with a URL. Stub decodes incoming
 * transactions on the receiving side and dispatches them to the abstract methods. Proxy packs each
 * call into a parcel on the sending side. Both must agree on the descriptor, the four transaction
 * codes and the order of values written. A static default implementation, stored once and shared
 * by every proxy, handles calls whose transaction returns false.
 */
package com.qq.reader.common.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface ICallbackHandle extends IInterface {
    void showDialog(String title, String message, String positiveBtn, String negativeBtn, IDialogClickListener listener) throws RemoteException;

    void showToast(String msg, int length) throws RemoteException;

    void startLogin() throws RemoteException;

    void updateWebWhiteList(String url) throws RemoteException;

    /**
     * Every method does nothing and asBinder returns null, so this implementation has no binder to
     * send across processes.
     */
    class Default implements ICallbackHandle {
        @Override
        public void showDialog(String title, String message, String positiveBtn, String negativeBtn, IDialogClickListener listener) throws RemoteException {

        }

        @Override
        public void showToast(String msg, int length) throws RemoteException {

        }

        @Override
        public void updateWebWhiteList(String url) throws RemoteException {

        }

        @Override
        public void startLogin() throws RemoteException {

        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    }


    abstract class Stub extends Binder implements ICallbackHandle {

        /**
         * Sent as the first item of every request and checked by enforceInterface before any
         * argument is read.
         */
        private static final String DESCRIPTOR = "com.qq.reader.common.aidl.ICallbackHandle";

        /**
         * The values, not the declaration order, fix the wire protocol: showToast is +0,
         * showDialog +1, startLogin +2 and updateWebWhiteList +3. A peer built with different
         * numbers would run the wrong method.
         */
        static final int TRANSACTION_showToast = Binder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_showDialog = Binder.FIRST_CALL_TRANSACTION + 1;

        static final int TRANSACTION_updateWebWhiteList = Binder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_startLogin = Binder.FIRST_CALL_TRANSACTION + 2;

        public Stub() {
            // Lets asInterface in the same process return this object directly through
            // queryLocalInterface.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder gives null, and a binder owned by this process gives its local object. Any
         * other binder is wrapped in a new Proxy.
         */
        public static ICallbackHandle asInterface(IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof ICallbackHandle))) {
                return ((ICallbackHandle) iin);
            }
            return new ICallbackHandle.Stub.Proxy(obj);
        }

        public static ICallbackHandle getDefaultImpl() {
            return Stub.Proxy.sDefaultImpl;
        }

        /**
         * Throws IllegalStateException once a default is already stored. Passing null stores
         * nothing and returns false.
         */
        public static boolean setDefaultImpl(ICallbackHandle impl) {
            // A default implementation may be set only once.
            if (ICallbackHandle.Stub.Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            }
            if (impl != null) {
                ICallbackHandle.Stub.Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
            if (code == TRANSACTION_showToast) {
                data.enforceInterface(DESCRIPTOR);
                java.lang.String _arg0;
                _arg0 = data.readString();
                int _arg1;
                _arg1 = data.readInt();
                this.showToast(_arg0, _arg1);
                reply.writeNoException();
                return true;
            } else if (code == TRANSACTION_showDialog) {
                data.enforceInterface(DESCRIPTOR);
                java.lang.String _arg0;
                _arg0 = data.readString();
                java.lang.String _arg1;
                _arg1 = data.readString();
                java.lang.String _arg2;
                _arg2 = data.readString();
                java.lang.String _arg3;
                _arg3 = data.readString();
                com.qq.reader.common.aidl.IDialogClickListener _arg4;
                // The listener arrives as a raw binder and is turned into an IDialogClickListener
                // by that interface's own asInterface.
                _arg4 = com.qq.reader.common.aidl.IDialogClickListener.Stub.asInterface(data.readStrongBinder());
                this.showDialog(_arg0, _arg1, _arg2, _arg3, _arg4);
                reply.writeNoException();
                return true;
            } else if (code == TRANSACTION_startLogin) {
                data.enforceInterface(DESCRIPTOR);
                this.startLogin();
                reply.writeNoException();
                return true;
            } else if (code == TRANSACTION_updateWebWhiteList) {
                data.enforceInterface(DESCRIPTOR);
                String url = data.readString();
                this.updateWebWhiteList(url);
                reply.writeNoException();
                return true;
            } else if (code == IBinder.INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }

            return super.onTransact(code, data, reply, flags);
        }

        public static class Proxy implements ICallbackHandle {
            /**
             * One default shared by all proxies of this interface, read only after a transaction
             * returns false.
             */
            public static ICallbackHandle sDefaultImpl;
            private IBinder mRemote;

            public Proxy(android.os.IBinder remote) {
                mRemote = remote;
            }

            @Override
            public void showDialog(String title, String message, String positiveBtn, String negativeBtn, IDialogClickListener listener) throws RemoteException {
                // Parcels come from the pool and are recycled in finally on every exit, including
                // the early return after the default implementation runs.
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(title);
                    _data.writeString(message);
                    _data.writeString(positiveBtn);
                    _data.writeString(negativeBtn);
                    // A null listener is sent as a null binder rather than calling asBinder on
                    // null.
                    _data.writeStrongBinder((((listener != null)) ? (listener.asBinder()) : (null)));
                    boolean _status = mRemote.transact(Stub.TRANSACTION_showDialog, _data, _reply, 0);
                    // An unhandled transaction is replayed on the default implementation with the
                    // original arguments. Without a default, the reply is checked for a remote
                    // exception.
                    if (!_status && ICallbackHandle.Stub.getDefaultImpl() != null) {
                        ICallbackHandle.Stub.getDefaultImpl().showDialog(title, message, positiveBtn, negativeBtn, listener);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void showToast(String msg, int length) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(msg);
                    // length is passed through unchanged as an int; its meaning is left to the
                    // receiving side.
                    _data.writeInt(length);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_showToast, _data, _reply, 0);
                    if (!_status && ICallbackHandle.Stub.getDefaultImpl() != null) {
                        ICallbackHandle.Stub.getDefaultImpl().showToast(msg, length);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void updateWebWhiteList(String url) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(url);
                    // Uses the +3 code, matching the updateWebWhiteList branch in onTransact.
                    boolean _status = mRemote.transact(TRANSACTION_updateWebWhiteList, _data, _reply, 0);
                    if (!_status && ICallbackHandle.Stub.getDefaultImpl() != null) {
                        ICallbackHandle.Stub.getDefaultImpl().updateWebWhiteList(url);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void startLogin() throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Sends only the interface token, since startLogin takes no arguments.
                    boolean _status = mRemote.transact(TRANSACTION_startLogin, _data, _reply, 0);
                    if (!_status && ICallbackHandle.Stub.getDefaultImpl() != null) {
                        ICallbackHandle.Stub.getDefaultImpl().startLogin();
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }


            @Override
            public IBinder asBinder() {
                // Returns the remote binder this proxy wraps, not a local object, so it can be
                // passed on in other calls.
                return mRemote;
            }

            public java.lang.String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }
        }
    }
}
