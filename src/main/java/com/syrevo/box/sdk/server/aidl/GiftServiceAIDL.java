/*
 * Defines the Binder contract for a gift exchange request and a gift notice. Stub decodes incoming
 * transactions and Proxy encodes outgoing ones. giftExchange sends a JSON string, a stand-alone
 * flag and an IGiftCallBack binder that the service answers through, while giftNotify sends a code
 * and three strings. SyrevoPay.giftExchange reaches the service through asInterface and passes an
 * IGiftCallBack.Stub that reports the outcome and then unbinds.
 */
package com.syrevo.box.sdk.server.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface GiftServiceAIDL extends IInterface {
	/**
	* 本地服务实现AIDL
	*/
	public static abstract class Stub extends Binder implements GiftServiceAIDL {
		private static final String DESCRIPTOR = "com.syrevo.box.sdk.server.aidl.GiftServiceAIDL";
		/**
		 * These two codes must match the remote side's numbering. giftExchange takes the first
		 * call code and giftNotify the next one.
		 */
		static final int TRANSACTION_giftExchange = Binder.FIRST_CALL_TRANSACTION;
		static final int TRANSACTION_giftNotify = Binder.FIRST_CALL_TRANSACTION+1;
		
		public Stub() {
			attachInterface(this, DESCRIPTOR);
        }
		
		public static GiftServiceAIDL asInterface(IBinder obj) {
			if (obj == null) {
				return null;
			}
		
			// Returns the local implementation when the binder lives in this process, and
			// otherwise a Proxy over it.
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if (((iin != null) && (iin instanceof GiftServiceAIDL))) {
				return (GiftServiceAIDL) iin;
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
				case TRANSACTION_giftExchange: {
					 data.enforceInterface(DESCRIPTOR);
					 String _arg0 = data.readString();
					 // The boolean travels as an int, and any nonzero value reads as true,
					 // matching the 1 or 0 that Proxy writes.
					 boolean _arg1= (0 != data.readInt());
			          // Arguments are read in the order Proxy wrote them: string, then int, then
			          // binder.
			          IGiftCallBack _arg3 = IGiftCallBack.Stub.asInterface(data.readStrongBinder());
			          this.giftExchange(_arg0, _arg1, _arg3);
			          reply.writeNoException();
			          return true;
				}
				case TRANSACTION_giftNotify: {
					data.enforceInterface(DESCRIPTOR);
					// The read order is an int followed by three strings, the same order in which
					// giftNotify's Proxy writes them.
					int code1 = data.readInt();
					String _arg1 = data.readString();
		            String _arg2 = data.readString();
		            String _arg3 = data.readString();
		            this.giftNotify(code1, _arg1, _arg2, _arg3);
		            reply.writeNoException();
					return true;
				}
				default: {
					break;
				}
			}
			return super.onTransact(code, data, reply, flags);
		}

		private static class Proxy implements GiftServiceAIDL {
			private IBinder remote;

			Proxy(IBinder remote) {
				this.remote = remote;
			}

			public IBinder asBinder() {
				return this.remote;
			}

			

			@Override
			public void giftNotify(int code, String giftid, String gifttype, String errorMessage)
					throws RemoteException {
				Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(code);
                    data.writeString(giftid);
                    data.writeString(gifttype);
                    data.writeString(errorMessage);
                    // This is a synchronous call, so the thread waits for the remote reply, and
                    // readException rethrows a remote failure here.
                    remote.transact(TRANSACTION_giftNotify, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
			}

			@Override
			public void giftExchange(String json, boolean isStandAloneVer,
					IGiftCallBack callBack) throws RemoteException {
				Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(json);
                    data.writeInt((isStandAloneVer) ? 1 : 0);
                    // A null callback is sent as a null binder instead of causing a failure.
                    data.writeStrongBinder(callBack != null ? callBack.asBinder() : null);
                    remote.transact(TRANSACTION_giftExchange, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
				
			}
			
		}
	}
	public void giftNotify(int code,String giftid,String gifttype,String errorMessage) throws RemoteException;
	public void giftExchange(String json,boolean isStandAloneVer,IGiftCallBack callBack) throws RemoteException;

	
}
