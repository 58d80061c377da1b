/*
 * Defines the Binder contract for registering and unregistering an app id with a callback, and for
 * sending a pay notice string. Stub is the receiving side: its onTransact reads each call's
 * arguments from the Parcel and dispatches them to the abstract methods. Proxy is the sending
 * side: it writes the same arguments in the same order and makes a blocking transact. asInterface
 * picks between the two, so a caller such as SyrevoPay.registerPayNotify uses one interface
 * whether the service is local or in another process.
 */
package com.syrevo.box.sdk.server.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface CommServiceAIDL extends IInterface {
	/**
	* 本地服务实现AIDL
	*/
	public static abstract class Stub extends Binder implements CommServiceAIDL {
		/**
		 * Proxy writes this string as the interface token, and Stub checks it with
		 * enforceInterface, so both sides must use the same string.
		 */
		private static final String DESCRIPTOR = "com.syrevo.box.sdk.server.aidl.CommServiceAIDL";
		/**
		 * Codes count up from FIRST_CALL_TRANSACTION. The remote side must number them the same
		 * way, because reordering them changes which method a call reaches.
		 */
		static final int TRANSACTION_register = Binder.FIRST_CALL_TRANSACTION;
		static final int TRANSACTION_unRegister = Binder.FIRST_CALL_TRANSACTION + 1;
		static final int TRANSACTION_payNotify = Binder.FIRST_CALL_TRANSACTION + 2;
		
		public Stub() {
			attachInterface(this, DESCRIPTOR);
        }
		
		public static CommServiceAIDL asInterface(IBinder obj) {
			if (obj == null) {
				return null;
			}
		
			// A binder in the same process returns the implementation itself and skips Parcel
			// marshalling. Any other binder is wrapped in a Proxy.
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if (((iin != null) && (iin instanceof CommServiceAIDL))) {
				return (CommServiceAIDL) iin;
			}
			return new Proxy(obj);
		}
		
		public IBinder asBinder() {
			return this;
		}

		public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
			switch (code) {
				// INTERFACE_TRANSACTION is the framework's descriptor query, and it is answered
				// with this interface's name.
				case INTERFACE_TRANSACTION:
					reply.writeString(DESCRIPTOR);
					return true;
				case TRANSACTION_register: {
					 data.enforceInterface(DESCRIPTOR);
					 String _arg0 = data.readString();
			          // A null binder written by the caller turns back into a null callback here,
			          // because asInterface returns null for null.
			          ICommCallBack _arg1 = ICommCallBack.Stub.asInterface(data.readStrongBinder());
			          this.register(_arg0, _arg1);
			          reply.writeNoException();
			          return true;
				}
				case TRANSACTION_unRegister: {
					data.enforceInterface(DESCRIPTOR);
					String _arg = data.readString();
					this.unRegister(_arg);
					reply.writeNoException();
					return true;
				}
				case TRANSACTION_payNotify: {
					data.enforceInterface(DESCRIPTOR);
					String _arg = data.readString();
					this.payNotify(_arg);
					reply.writeNoException();
					return true;
				}
				default: {
					break;
				}
			}
			return super.onTransact(code, data, reply, flags);
		}

		private static class Proxy implements CommServiceAIDL {
			private IBinder remote;

			Proxy(IBinder remote) {
				this.remote = remote;
			}

			public IBinder asBinder() {
				return this.remote;
			}
			@Override
			public void register(String appid, ICommCallBack callBack) throws RemoteException {
				Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(appid);
                    data.writeStrongBinder(callBack != null ? callBack.asBinder() : null);
                    // Flags 0 makes this a two-way call that waits for the reply. readException
                    // then rethrows any exception the remote side wrote.
                    remote.transact(TRANSACTION_register, data, reply, 0);
                    reply.readException();
                } finally {
                    // Both Parcels go back to the pool even when transact or readException throws.
                    reply.recycle();
                    data.recycle();
                }
				
			}

			@Override
			public void unRegister(String appid) throws RemoteException {
				Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(appid);
                    remote.transact(TRANSACTION_unRegister, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
				
			}

			@Override
			public void payNotify(String msg) throws RemoteException {
				Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(msg);
                    remote.transact(TRANSACTION_payNotify, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
				
			}
			
		}
	}
	public void register(String appid, ICommCallBack callBack) throws RemoteException;
	public void unRegister(String appid) throws RemoteException;
	public void payNotify(String msg) throws RemoteException;
	
}
