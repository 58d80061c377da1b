/*
 * Binder interface for a single loginIn call that carries an app id, a long time value, a check
 * key and an ILoginCallBack. Proxy.loginIn writes these in order and sends the callback as a
 * binder. Stub.onTransact reads them back in the same order and wraps the binder with
 * ILoginCallBack.Stub.asInterface before calling the implementation. The result comes through that
 * callback and not through a return value.
 */
package com.syrevo.box.sdk.server.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface for login. The result comes back through the ILoginCallBack.
 */
public interface LoginServiceAIDL extends IInterface {
	/**
	* 本地服务实现AIDL
	*/
	public static abstract class Stub extends Binder implements LoginServiceAIDL {
		private static final String DESCRIPTOR = "com.syrevo.box.sdk.server.aidl.LoginServiceAIDL";
		/**
		 * The only call code; any other code reaches Binder's default handling.
		 */
		static final int TRANSACTION_loginIn = Binder.FIRST_CALL_TRANSACTION;

		public Stub() {
			attachInterface(this, DESCRIPTOR);
        }

		public static LoginServiceAIDL asInterface(IBinder obj) {
			if (obj == null) {
				return null;
			}

			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			// Gives back the implementation itself when the service runs in this process.
			if (((iin != null) && (iin instanceof LoginServiceAIDL))) {
				return (LoginServiceAIDL) iin;
			}
			return new Proxy(obj);
		}

		public IBinder asBinder() {
			return this;
		}

		public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
			switch (code) {
				case INTERFACE_TRANSACTION:
					reply.writeString(DESCRIPTOR);
					return true;
				case TRANSACTION_loginIn: {
					// Stops here if the caller's interface token is not this DESCRIPTOR.
					data.enforceInterface(DESCRIPTOR);
					String _arg0 = data.readString();
					// readLong must line up with the Proxy's writeLong; reading in another order
					// would misread every argument that follows.
					long _arg1 = data.readLong();
					String _arg2 = data.readString();
					// The callback arrives as a Proxy when the caller is in another process, or as
					// its own Stub in the same one; a null binder gives a null callback.
					ILoginCallBack _arg3 = ILoginCallBack.Stub.asInterface(data.readStrongBinder());
					this.loginIn(_arg0, _arg1, _arg2, _arg3);
					reply.writeNoException();
					return true;
				}
				default: {
					break;
				}
			}
			return super.onTransact(code, data, reply, flags);
		}

		private static class Proxy implements LoginServiceAIDL {
			private IBinder remote;

			Proxy(IBinder remote) {
				this.remote = remote;
			}

			public IBinder asBinder() {
				return this.remote;
			}

			@Override
			public void loginIn(String appId, long time, String checkKey, ILoginCallBack callBack)
					throws RemoteException {
				Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(appId);
                    data.writeLong(time);
                    data.writeString(checkKey);
                    // A null callback is sent as a null binder rather than causing a
                    // NullPointerException here.
                    data.writeStrongBinder(callBack != null ? callBack.asBinder() : null);
                    // Blocks until the service's onTransact returns; the reply carries only the
                    // exception status, and the login outcome goes to callBack.
                    remote.transact(TRANSACTION_loginIn, data, reply, 0);
                    reply.readException();
                } finally {
                    // Runs whether transact succeeds or throws, so both pooled parcels are always
                    // returned.
                    reply.recycle();
                    data.recycle();
                }
			}
		}
	}
	public void loginIn(String appId, long time, String checkKey, ILoginCallBack callBack) throws RemoteException;
}
