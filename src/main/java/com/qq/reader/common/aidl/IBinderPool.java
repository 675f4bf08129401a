/*
 * Defines a binder interface through which a client asks a remote side for a binder by name and
 * registers or drops a single callback handle. Stub runs on the serving side: it decodes each
 * incoming transaction code and parcel and calls the matching abstract method. Proxy runs on the
 * calling side and encodes each call into a parcel for the remote binder. Both sides must agree on
 * the descriptor, the transaction codes and the order of values in each parcel. A static default
 * implementation, set once and shared by all proxies, answers calls whose transaction returns
 * false.
 */
package com.qq.reader.common.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IBinderPool extends IInterface {
    IBinder queryBinder(String binderName) throws RemoteException;

    void registerListener(ICallbackHandle listener) throws RemoteException;

    void unregisterListener() throws RemoteException;

    /**
     * No-op implementation: queryBinder and asBinder return null and the listener calls do
     * nothing, so it can stand in where no remote side exists.
     */
    public static class Default implements IBinderPool {
        @Override
        public IBinder queryBinder(String binderName) throws RemoteException {
            return null;
        }

        @Override
        public void registerListener(ICallbackHandle listener) throws RemoteException {

        }

        @Override
        public void unregisterListener() throws RemoteException {

        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    }


    public static abstract class Stub extends Binder implements IBinderPool {
        /**
         * This string is written into every request and checked on receipt; both ends must use the
         * same value or enforceInterface fails.
         */
        private static final String DESCRIPTOR = "com.qq.reader.common.aidl.IBinderPool";
        /**
         * Codes are offsets from FIRST_CALL_TRANSACTION. Renumbering one side without the other
         * routes calls to the wrong method.
         */
        static final int TRANSACTION_queryBinder = Binder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_registerListener = Binder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_unregisterListener = Binder.FIRST_CALL_TRANSACTION + 2;

        public Stub() {
            // Registers this object under DESCRIPTOR so that asInterface in the same process finds
            // it through queryLocalInterface and skips the proxy.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder and the local object itself when it lives in this
         * process. Otherwise it wraps the binder in a Proxy, and a new Proxy is made on each call.
         */
        public static IBinderPool asInterface(IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof IBinderPool))) {
                return ((IBinderPool) iin);
            }
            return new IBinderPool.Stub.Proxy(obj);
        }

        public static IBinderPool getDefaultImpl() {
            return IBinderPool.Stub.Proxy.sDefaultImpl;
        }

        /**
         * Throws if a default is already stored. A null impl leaves it unset and returns false, so
         * a later call with a real impl still succeeds.
         */
        public static boolean setDefaultImpl(IBinderPool impl) {
            // A default implementation may be set only once.
            if (IBinderPool.Stub.Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            }
            if (impl != null) {
                IBinderPool.Stub.Proxy.sDefaultImpl = impl;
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
            if (code == TRANSACTION_queryBinder) {
                data.enforceInterface(DESCRIPTOR);
                java.lang.String _arg0;
                _arg0 = data.readString();
                android.os.IBinder _result = this.queryBinder(_arg0);
                reply.writeNoException();
                reply.writeStrongBinder(_result);
                return true;
            } else if (code == TRANSACTION_registerListener) {
                data.enforceInterface(DESCRIPTOR);
                com.qq.reader.common.aidl.ICallbackHandle _arg0;
                _arg0 = com.qq.reader.common.aidl.ICallbackHandle.Stub.asInterface(data.readStrongBinder());
                this.registerListener(_arg0);
                reply.writeNoException();
                return true;
            } else if (code == TRANSACTION_unregisterListener) {
                data.enforceInterface(DESCRIPTOR);
                this.unregisterListener();
                reply.writeNoException();
                return true;
            } else if (code == IBinder.INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            } else return super.onTransact(code, data, reply, flags);
        }

        public static class Proxy implements IBinderPool {
            /**
             * Shared by every Proxy of this interface and consulted only when transact returns
             * false.
             */
            public static IBinderPool sDefaultImpl;
            private IBinder mRemote;

            public Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                return mRemote;
            }

            public java.lang.String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public android.os.IBinder queryBinder(java.lang.String binderName) throws android.os.RemoteException {
                // Both parcels come from the pool and are recycled in the finally block on every
                // path, including the early return to the default implementation.
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                android.os.IBinder _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(binderName);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_queryBinder, _data, _reply, 0);
                    // A false return from transact means the call went unhandled, so the default
                    // implementation answers instead. If no default is set, the code goes on to
                    // read the reply.
                    if (!_status && IBinderPool.Stub.getDefaultImpl() != null) {
                        return IBinderPool.Stub.getDefaultImpl().queryBinder(binderName);
                    }
                    // Rethrows any exception the serving side wrote into the reply, before the
                    // result binder is read.
                    _reply.readException();
                    _result = _reply.readStrongBinder();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void registerListener(ICallbackHandle listener) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // A null listener is sent as a null binder, which the Stub side turns back
                    // into null through ICallbackHandle.Stub.asInterface.
                    _data.writeStrongBinder((((listener != null)) ? (listener.asBinder()) : (null)));
                    boolean _status = mRemote.transact(com.qq.reader.common.aidl.IBinderPool.Stub.TRANSACTION_registerListener, _data, _reply, 0);
                    if (!_status && IBinderPool.Stub.getDefaultImpl() != null) {
                        IBinderPool.Stub.getDefaultImpl().registerListener(listener);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void unregisterListener() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = mRemote.transact(com.qq.reader.common.aidl.IBinderPool.Stub.TRANSACTION_unregisterListener, _data, _reply, 0);
                    if (!_status && IBinderPool.Stub.getDefaultImpl() != null) {
                        IBinderPool.Stub.getDefaultImpl().unregisterListener();
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
