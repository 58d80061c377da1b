/*
 * Binder interface for one pay call with a JSON string, a stand-alone flag and an IPayCallBack. On
 * the calling side, Proxy.pay packs these and sends them with TRANSACTION_pay. On the serving
 * side, onTransact unpacks them in the same order, turns the binder back into an IPayCallBack and
 * calls pay. The outcome is reported through the callback's result.
 */
package com.syrevo.box.sdk.server.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface for pay. The result comes back through the IPayCallBack.
 */
public interface PayServiceAIDL extends IInterface {
	/**
	* 本地服务实现AIDL
	*/
	public static abstract class Stub extends Binder implements PayServiceAIDL {
		private static final String DESCRIPTOR = "com.syrevo.box.sdk.server.aidl.PayServiceAIDL";
		/**
		 * Shared by the Proxy and onTransact; changing it on one side only breaks the call.
		 */
		static final int TRANSACTION_pay = Binder.FIRST_CALL_TRANSACTION;

		public Stub() {
			attachInterface(this, DESCRIPTOR);
        }

		public static PayServiceAIDL asInterface(IBinder obj) {
			if (obj == null) {
				return null;
			}

			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			// A same-process binder is used directly, so pay is a plain Java call with no
			// parceling.
			if (((iin != null) && (iin instanceof PayServiceAIDL))) {
				return (PayServiceAIDL) iin;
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
				case TRANSACTION_pay: {
					// Guards against a Parcel written for another interface.
					data.enforceInterface(DESCRIPTOR);
					String _arg0 = data.readString();
					// The boolean travels as an int: 1 for true, 0 for false.
					boolean _arg1 = (0 != data.readInt());
					// A null binder from the caller becomes a null callback, because asInterface
					// returns null for null.
					IPayCallBack _arg2 = IPayCallBack.Stub.asInterface(data.readStrongBinder());
					this.pay(_arg0, _arg1, _arg2);
					// Written only after pay returns without throwing.
					reply.writeNoException();
					return true;
				}
				default: {
					break;
				}
			}
			return super.onTransact(code, data, reply, flags);
		}

		private static class Proxy implements PayServiceAIDL {
			private IBinder remote;

			Proxy(IBinder remote) {
				this.remote = remote;
			}

			public IBinder asBinder() {
				return this.remote;
			}

			@Override
			public void pay(String json, boolean isStandAloneVer, IPayCallBack callBack) throws RemoteException {
				Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(json);
                    data.writeInt((isStandAloneVer) ? 1 : 0);
                    // The callback travels as a binder; the receiving side rebuilds it with
                    // IPayCallBack.Stub.asInterface.
                    data.writeStrongBinder(callBack != null ? callBack.asBinder() : null);
                    remote.transact(TRANSACTION_pay, data, reply, 0);
                    // Surfaces on the caller's side an exception that the service reported.
                    reply.readException();
                } finally {
                    // Always runs, so the pooled parcels are returned after both success and
                    // failure.
                    reply.recycle();
                    data.recycle();
                }
			}
		}
	}
	public void pay(String json, boolean isStandAloneVer, IPayCallBack callBack) throws RemoteException;
}
