/*
 * Binder interface with two synchronous calls. saveLog sends three strings and returns nothing;
 * uploadScore sends four strings and returns an int. The Proxy writes the interface token and the
 * arguments in declared order, then transacts with the matching code. Stub.onTransact checks the
 * token, reads the same sequence and calls the implementation. For uploadScore, the reply holds
 * the no-exception marker first and then the int, and the Proxy reads them in that same order.
 */
package com.syrevo.boxclient.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface of the box client's CoreService: play logs and scores.
 */
public interface CoreServiceAIDL extends IInterface {
	/**
	* 本地服务实现AIDL
	*/
	public static abstract class Stub extends Binder implements CoreServiceAIDL {
		private static final String DESCRIPTOR = "com.syrevo.boxclient.aidl.CoreServiceAIDL";
		static final int TRANSACTION_saveLog = Binder.FIRST_CALL_TRANSACTION;
		/**
		 * Codes are positional: saveLog takes the first call code and uploadScore the next, so
		 * both sides must number them alike.
		 */
		static final int TRANSACTION_uploadScore = Binder.FIRST_CALL_TRANSACTION + 1;

		public Stub() {
			attachInterface(this, DESCRIPTOR);
        }

		public static CoreServiceAIDL asInterface(IBinder obj) {
			if (obj == null) {
				return null;
			}

			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			// In the same process, the caller gets the service object itself and skips parceling.
			if (((iin != null) && (iin instanceof CoreServiceAIDL))) {
				return (CoreServiceAIDL) iin;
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
				case TRANSACTION_saveLog: {
					// Refuses a Parcel whose interface token does not match, before reading any of
					// the three strings.
					data.enforceInterface(DESCRIPTOR);
					String _arg0 = data.readString();
					String _arg1 = data.readString();
					String _arg2 = data.readString();
					// The order of appId, type and value must match the Proxy's writes; strings
					// carry no names, so a swap would go unnoticed.
					this.saveLog(_arg0, _arg1, _arg2);
					reply.writeNoException();
					return true;
				}
				case TRANSACTION_uploadScore: {
					data.enforceInterface(DESCRIPTOR);
					String _arg0 = data.readString();
					String _arg1 = data.readString();
					String _arg2 = data.readString();
					String _arg3 = data.readString();
					int result = this.uploadScore(_arg0, _arg1, _arg2, _arg3);
					reply.writeNoException();
					// Written after writeNoException, because the Proxy calls readException before
					// readInt; reversing either side would misread the reply.
					reply.writeInt(result);
					return true;
				}
				default: {
					break;
				}
			}
			// Unmatched codes, including those from newer callers, go to Binder's default
			// handling.
			return super.onTransact(code, data, reply, flags);
		}

		private static class Proxy implements CoreServiceAIDL {
			private IBinder remote;

			Proxy(IBinder remote) {
				this.remote = remote;
			}

			public IBinder asBinder() {
				return this.remote;
			}

			@Override
			public void saveLog(String appId, String type, String value) throws RemoteException {
				Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(appId);
                    data.writeString(type);
                    data.writeString(value);
                    // Blocks until the remote saveLog has finished.
                    remote.transact(TRANSACTION_saveLog, data, reply, 0);
                    // Turns a failure that the service reported into an exception here.
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
			}

			@Override
			public int uploadScore(String appId, String type, String site, String value) throws RemoteException {
				Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(appId);
                    data.writeString(type);
                    data.writeString(site);
                    data.writeString(value);
                    remote.transact(TRANSACTION_uploadScore, data, reply, 0);
                    reply.readException();
                    // Reached only when readException found no error; the finally still recycles
                    // both parcels after the value is read.
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
			}
		}
	}
	public void saveLog(String appId, String type, String value) throws RemoteException;
	public int uploadScore(String appId, String type, String site, String value) throws RemoteException;
}
