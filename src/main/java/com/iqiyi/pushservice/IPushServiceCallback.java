/*
 * The Java that aidl writes for:
 *   package com.iqiyi.pushservice;
 *   interface IPushServiceCallback {
 *       void response(in Bundle bundle);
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
 * Binder interface the service uses to send a response Bundle back to a client. The client
 * implements Stub and passes it to IPushService.registerCallback, and the service holds whatever
 * asInterface returns for it.
 */
public interface IPushServiceCallback extends IInterface {

    void response(Bundle bundle) throws RemoteException;

    abstract class Stub extends Binder implements IPushServiceCallback {
        /**
         * Checked by enforceInterface on every incoming call, so it must match the string the
         * calling Proxy writes exactly.
         */
        private static final String DESCRIPTOR = "com.iqiyi.pushservice.IPushServiceCallback";
        static final int TRANSACTION_response = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns the local Stub when the callback lives in this process, so it is called
         * directly. Otherwise it returns a Proxy.
         */
        public static IPushServiceCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IPushServiceCallback) {
                return (IPushServiceCallback) local;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            if (code == TRANSACTION_response) {
                data.enforceInterface(DESCRIPTOR);
                // A 0 written before the data means the Bundle was null.
                response(data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null);
                reply.writeNoException();
                return true;
            }
            // Codes other than response go to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IPushServiceCallback {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void response(Bundle bundle) throws RemoteException {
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
                    // A two-way call: the calling thread waits here until the client's response
                    // method returns, so a slow client holds it up.
                    remote.transact(TRANSACTION_response, data, reply, 0);
                    reply.readException();
                } finally {
                    // Both pooled parcels are returned even when transact throws.
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
