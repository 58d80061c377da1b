/*
 * Defines a three-call Binder interface: a client registers a package name with a callback binder,
 * reports a completed path for a package, or unregisters the package. asInterface gives the caller
 * either the in-process implementation or a Proxy. Proxy marshals each call into a Parcel and
 * blocks on a synchronous transact. On the service side, Stub.onTransact checks the interface
 * token, unmarshals the arguments and invokes the abstract methods that the concrete service
 * supplies.
 */
package com.syrevo.box.sdk.server.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder contract for recording callbacks. Proxy writes the arguments in the same order Stub reads
 * them. The transaction codes must stay paired with register, handleComplete and unRegister on
 * both sides.
 */
public interface RecordServiceAIDL extends IInterface {

    void register(String packageName, IRecordCallBack callBack) throws RemoteException;

    void handleComplete(String packageName,String path) throws RemoteException;

    void unRegister(String packageName) throws RemoteException;

    public static abstract class Stub extends Binder implements RecordServiceAIDL {
        /**
         * Interface token. Every Proxy call writes it first and enforceInterface checks it, and it
         * answers INTERFACE_TRANSACTION, so both processes must use the same string.
         */
        private static final String DESCRIPTOR = "com.syrevo.box.sdk.server.aidl.RecordServiceAIDL";
        static final int TRANSACTION_register = Binder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_handleComplete = Binder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_unRegister = Binder.FIRST_CALL_TRANSACTION + 2;

        private static class Proxy implements RecordServiceAIDL {
            private IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public void register(String packageName, IRecordCallBack callBack) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(packageName);
                    // A null callback is sent as a null binder rather than failing on the client
                    // side.
                    _data.writeStrongBinder(callBack != null ? callBack.asBinder() : null);
                    // Flags 0 make this a two-way call, so the calling thread waits until the
                    // service's onTransact has returned.
                    this.remote.transact(TRANSACTION_register, _data, _reply, 0);
                    // Rethrows any exception the service side recorded in the reply, so remote
                    // failures reach the caller.
                    _reply.readException();
                } finally {
                    // Recycling in finally returns both parcels to the pool even when transact or
                    // readException throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void handleComplete(String packageName, String path) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(packageName);
                    _data.writeString(path);
                    this.remote.transact(TRANSACTION_handleComplete, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void unRegister(String packageName) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(packageName);
                    this.remote.transact(TRANSACTION_unRegister, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }
        }


        /**
         * Returns null for a null binder. If the binder was created in this process,
         * attachInterface lets queryLocalInterface return the Stub itself, so calls skip
         * marshalling. Any other binder is wrapped in a Proxy.
         */
        public static RecordServiceAIDL asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin == null || !(iin instanceof RecordServiceAIDL)) {
                return new Proxy(obj);
            }
            return (RecordServiceAIDL) iin;
        }

        public Stub() {
            // Registers this object under DESCRIPTOR so that queryLocalInterface in asInterface
            // can find it in the same process.
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            String _arg0;
            switch (code) {
                case IBinder.INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_register:
                    // Throws if the parcel's leading token is not DESCRIPTOR, so a transaction
                    // meant for another interface is never unmarshalled here.
                    data.enforceInterface(DESCRIPTOR);
                    _arg0 = data.readString();
                    IRecordCallBack _arg1 = IRecordCallBack.Stub.asInterface(data.readStrongBinder());
                    register(_arg0, _arg1);
                    // Written only after the call returns normally, which is what lets the Proxy's
                    // readException succeed.
                    reply.writeNoException();
                    return true;
                case TRANSACTION_handleComplete:
                    data.enforceInterface(DESCRIPTOR);
                    _arg0 = data.readString();
                    String _arg2 = data.readString();
                    handleComplete(_arg0, _arg2);
                    reply.writeNoException();
                    return true;
                case TRANSACTION_unRegister:
                    data.enforceInterface(DESCRIPTOR);
                    _arg0 = data.readString();
                    unRegister(_arg0);
                    reply.writeNoException();
                    return true;
                default:
                    // Unknown codes fall through to Binder's default handling.
                    return super.onTransact(code, data, reply, flags);
            }
        }
    }
}
