/*
 * The Java that aidl writes for:
 *   package com.iqiyi.pushservice;
 *   interface IPushService {
 *       void request(in Bundle bundle);
 *       void registerCallback(String packageName, IPushServiceCallback callback);
 *       void unregisterCallback(String packageName, IPushServiceCallback callback);
 *   }
 */
package com.iqiyi.pushservice;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface of the push service. A client sends request bundles and registers or
 * unregisters a per-package callback through which the service answers. Callers in the same
 * process get the Stub object itself, and callers in other processes get a Proxy that parcels each
 * call.
 */
public interface IPushService extends IInterface {

    void request(Bundle bundle) throws RemoteException;

    void registerCallback(String packageName, IPushServiceCallback callback) throws RemoteException;

    void unregisterCallback(String packageName, IPushServiceCallback callback) throws RemoteException;

    abstract class Stub extends Binder implements IPushService {
        /**
         * Every Proxy call writes this string first, and onTransact checks it with
         * enforceInterface. Both sides must use the same string, or every call is rejected.
         */
        private static final String DESCRIPTOR = "com.iqiyi.pushservice.IPushService";
        /**
         * Codes are numbered from FIRST_CALL_TRANSACTION in method order. Client and service must
         * share this numbering, or a call would run a different method.
         */
        static final int TRANSACTION_request = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_registerCallback = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_unregisterCallback = IBinder.FIRST_CALL_TRANSACTION + 2;

        public Stub() {
            // Registers this object under DESCRIPTOR, so queryLocalInterface in the same process
            // returns it directly and calls skip parceling.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Null gives null, a binder from this process gives the Stub itself, and any other binder
         * is wrapped in a Proxy that forwards calls across processes.
         */
        public static IPushService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IPushService) {
                return (IPushService) local;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // INTERFACE_TRANSACTION asks which interface the binder implements, and the answer is
            // the descriptor.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            switch (code) {
                case TRANSACTION_request:
                    data.enforceInterface(DESCRIPTOR);
                    // The leading int says whether a Bundle follows. It is 0 when the caller
                    // passed null, which matches what Proxy.request writes.
                    request(data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null);
                    reply.writeNoException();
                    return true;
                case TRANSACTION_registerCallback:
                    data.enforceInterface(DESCRIPTOR);
                    // The callback arrives as a binder and is wrapped back into an
                    // IPushServiceCallback, so a null binder gives a null callback.
                    registerCallback(data.readString(), IPushServiceCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case TRANSACTION_unregisterCallback:
                    data.enforceInterface(DESCRIPTOR);
                    unregisterCallback(data.readString(), IPushServiceCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                default:
                    // Codes not handled here fall through to Binder's own handling.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * Client side for a service in another process. Each method writes the descriptor and its
         * arguments into a Parcel, transacts, and rethrows any exception the service reported.
         */
        private static class Proxy implements IPushService {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void request(Bundle bundle) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (bundle != null) {
                        data.writeInt(1);
                        bundle.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // Flags 0 make this a two-way call: the caller blocks until the service's
                    // onTransact returns.
                    remote.transact(TRANSACTION_request, data, reply, 0);
                    // Rethrows an exception the service wrote in place of writeNoException.
                    reply.readException();
                } finally {
                    // Parcels come from a pool, so both are recycled on every path, including when
                    // transact throws.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void registerCallback(String packageName, IPushServiceCallback callback) throws RemoteException {
                callbackCall(TRANSACTION_registerCallback, packageName, callback);
            }

            @Override
            public void unregisterCallback(String packageName, IPushServiceCallback callback) throws RemoteException {
                callbackCall(TRANSACTION_unregisterCallback, packageName, callback);
            }

            /**
             * Shared by register and unregister, which differ only in the code. It writes the
             * package name first, then the callback as a binder (null when no callback was given),
             * the order onTransact reads them in.
             */
            private void callbackCall(int code, String packageName, IPushServiceCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(packageName);
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    remote.transact(code, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
