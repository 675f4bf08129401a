/*
 * Declares a Binder interface with no calls of its own, laid out in the standard Android stub and
 * proxy pattern. Stub registers itself under a descriptor string, so asInterface returns the
 * object itself for a binder in the same process and wraps any other binder in Proxy. onTransact
 * answers only the interface descriptor query and passes every other code to Binder. Default
 * returns a null binder.
 */
package com.qq.reader.plugin.tts;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ITtsFakeService extends android.os.IInterface {
    abstract class Stub extends Binder implements ITtsFakeService {
        private static final String DESCRIPTOR = "com.qq.reader.plugin.tts.ITtsFakeService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ITtsFakeService getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        /**
         * Accepts one implementation: null is ignored and returns false, and a second call throws
         * even if its argument is null.
         */
        public static boolean setDefaultImpl(ITtsFakeService impl) {
            if (ITtsFakeService.Stub.Proxy.sDefaultImpl == null) {
                if (impl != null) {
                    ITtsFakeService.Stub.Proxy.sDefaultImpl = impl;
                    return true;
                }
            } else {
                throw new IllegalStateException("setDefaultImpl() called twice");
            }
            return false;
        }

        /**
         * Cast an IBinder object into an ITtsFakeService interface,
         * generating a proxy if needed.
         */
        public static ITtsFakeService asInterface(IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            // Returns the local Stub when obj lives in this process, avoiding a proxy.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof ITtsFakeService))) {
                return ((ITtsFakeService) iin);
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // Lets a caller read the descriptor to confirm which interface the binder
                // implements.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }

        public static class Proxy implements ITtsFakeService {
            private IBinder mRemote;

            public Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            /**
             * Shared static slot written only through setDefaultImpl and read by getDefaultImpl.
             */
            public static ITtsFakeService sDefaultImpl;
        }
    }

    class Default implements ITtsFakeService {
        @Override
        public IBinder asBinder() {
            return null;
        }
    }
}
