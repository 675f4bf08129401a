/*
 * A Binder interface through which one side asks another for a string result by referrer id,
 * method name and parameter list. Stub is the receiving side: it unpacks a transaction and calls
 * its own getResult. Proxy is the calling side: it packs the same three arguments into a Parcel,
 * sends them, and reads back the result or a remote exception. asInterface picks between a local
 * object and a Proxy, and an optional process-wide default implementation can answer when the
 * remote side does not handle the call.
 */
package com.qq.reader.web.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

public interface IGetResultForJSInterface extends IInterface {
    String getResult(String referrId, String methodName, List<String> paramList) throws RemoteException;

    // Inner Stub class
    public abstract static class Stub extends Binder implements IGetResultForJSInterface {
        /**
         * Transaction code for getResult; onTransact checks the literal 1, so both must stay
         * equal.
         */
        static final int TRANSACTION_getResult = 1;
        private static final String DESCRIPTOR = "com.qq.reader.web.aidl.IGetResultForJSInterface";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder, the object itself when the binder lives in this process
         * and carries DESCRIPTOR, and otherwise a Proxy that sends each call across the binder.
         */
        public static IGetResultForJSInterface asInterface(IBinder binder) {
            if (binder == null) return null;
            IInterface iface = binder.queryLocalInterface(DESCRIPTOR);
            if (iface != null && iface instanceof IGetResultForJSInterface) {
                return (IGetResultForJSInterface) iface;
            }
            return new IGetResultForJSInterface.Stub.Proxy(binder);
        }

        /**
         * May be set once: any later call throws IllegalStateException, even with null, while a
         * first call with null changes nothing and returns false.
         */
        public static boolean setDefaultImpl(IGetResultForJSInterface impl) {
            if (IGetResultForJSInterface.Stub.Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            } else if (impl != null) {
                IGetResultForJSInterface.Stub.Proxy.sDefaultImpl = impl;
                return true;
            } else {
                return false;
            }
        }

        public static IGetResultForJSInterface getDefaultImpl() {
            return IGetResultForJSInterface.Stub.Proxy.sDefaultImpl;
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == 1) {
                // Reads the arguments in the order Proxy writes them, two strings then the list;
                // the no-exception marker must precede the result because Proxy reads them in that
                // order.
                data.enforceInterface(DESCRIPTOR);
                String result = getResult(data.readString(), data.readString(), data.createStringArrayList());
                reply.writeNoException();
                reply.writeString(result);
                return true;
            } else if (code == 1598968902) {
                reply.writeString(DESCRIPTOR);
                return true;
            } else {
                return super.onTransact(code, data, reply, flags);
            }
        }

        public static class Proxy implements IGetResultForJSInterface {
            public static IGetResultForJSInterface sDefaultImpl;
            private IBinder mRemote;

            public Proxy(IBinder remote) {
                mRemote = remote;
            }

            public IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            public String getResult(String referrId, String methodName, List<String> paramList) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                String result = null;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(referrId);
                    data.writeString(methodName);
                    data.writeStringList(paramList);
                    // A false return falls back to the default implementation when one is set;
                    // with none, the reply is read anyway, and readException rethrows any
                    // exception the remote side wrote.
                    if (mRemote.transact(Stub.TRANSACTION_getResult, data, reply, 0)
                            || Stub.getDefaultImpl() == null) {
                        reply.readException();
                        result = reply.readString();
                    } else {
                        result = Stub.getDefaultImpl().getResult(referrId, methodName, paramList);
                    }
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }

    // Default implementation
    class Default implements IGetResultForJSInterface {
        @Override
        public String getResult(String referrId, String name, List<String> params) throws RemoteException {
            return null;
        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    }
}
