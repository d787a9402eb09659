/*
 * The Java that aidl writes for:
 *   package com.iqiyi.news.plugin.push.qiyimipush;
 *   interface IQiyiMiPushInterface {
 *       void immLogin(int uid, String authcookie, String appId);
 *       void doAction(int action);
 *       void loadHistoryMessage(int versionCode);
 *   }
 */
package com.iqiyi.news.plugin.push.qiyimipush;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Each method is a blocking call across processes, and any of them can throw RemoteException when
 * the peer process has died or the call cannot be delivered.
 */
public interface IQiyiMiPushInterface extends IInterface {

    void immLogin(int uid, String authcookie, String appId) throws RemoteException;

    void doAction(int action) throws RemoteException;

    void loadHistoryMessage(int versionCode) throws RemoteException;

    /**
     * A service implements the three methods on a Stub subclass, and onTransact decodes each
     * incoming call and hands it to the matching method.
     */
    abstract class Stub extends Binder implements IQiyiMiPushInterface {
        /**
         * Both sides must use the same descriptor, because it is written as the first token of
         * every call and checked by enforceInterface.
         */
        private static final String DESCRIPTOR = "com.iqiyi.news.plugin.push.qiyimipush.IQiyiMiPushInterface";
        /**
         * Codes are numbered by method order from FIRST_CALL_TRANSACTION, so reordering the
         * methods on only one side would send calls to the wrong method.
         */
        static final int TRANSACTION_immLogin = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_doAction = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_loadHistoryMessage = IBinder.FIRST_CALL_TRANSACTION + 2;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IQiyiMiPushInterface asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // queryLocalInterface returns this Stub when the caller and the service share a
            // process, so calls reach the object directly without parcels; otherwise a Proxy wraps
            // the binder.
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IQiyiMiPushInterface) {
                return (IQiyiMiPushInterface) local;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // The framework's query for the interface is answered with the descriptor.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            switch (code) {
                case TRANSACTION_immLogin:
                    // enforceInterface throws SecurityException when the caller's token differs
                    // from DESCRIPTOR, so a mismatched peer fails before any argument is read.
                    data.enforceInterface(DESCRIPTOR);
                    // Arguments are read in the order the Proxy wrote them: the int uid, then
                    // authcookie, then appId.
                    immLogin(data.readInt(), data.readString(), data.readString());
                    // writeNoException tells the Proxy's readException that the call returned
                    // normally.
                    reply.writeNoException();
                    return true;
                case TRANSACTION_doAction:
                    data.enforceInterface(DESCRIPTOR);
                    doAction(data.readInt());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_loadHistoryMessage:
                    data.enforceInterface(DESCRIPTOR);
                    loadHistoryMessage(data.readInt());
                    reply.writeNoException();
                    return true;
                default:
                    // Unknown codes fall through to Binder, which answers its own system
                    // transactions and returns false for the rest.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IQiyiMiPushInterface {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void immLogin(int uid, String authcookie, String appId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(uid);
                    data.writeString(authcookie);
                    data.writeString(appId);
                    // Flags 0 make this a two-way call, so the caller's thread blocks until the
                    // service method returns.
                    remote.transact(TRANSACTION_immLogin, data, reply, 0);
                    reply.readException();
                } finally {
                    // Parcels come from a shared pool, so both are recycled in finally even when
                    // transact throws.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void doAction(int action) throws RemoteException {
                intCall(TRANSACTION_doAction, action);
            }

            @Override
            public void loadHistoryMessage(int versionCode) throws RemoteException {
                intCall(TRANSACTION_loadHistoryMessage, versionCode);
            }

            /**
             * Shared by doAction and loadHistoryMessage, whose single int argument is all that
             * differs from immLogin's layout; the code chooses which service method runs.
             */
            private void intCall(int code, int value) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(value);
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
