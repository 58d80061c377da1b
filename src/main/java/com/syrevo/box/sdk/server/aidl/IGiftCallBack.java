/*
 * Defines the Binder contract through which a gift service reports an exchange result: a code, a
 * gift id, a gift type and an error message. SyrevoPay implements Stub and sends it with
 * GiftServiceAIDL.giftExchange, so each result lands in onTransact and then in the result method.
 * The sending process wraps the binder in a Proxy through asInterface.
 */
package com.syrevo.box.sdk.server.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * 礼包兑换结果回调
 *
 */
public interface IGiftCallBack extends IInterface {
  /**
   * 本地服务实现AIDL
   */
  public static abstract class Stub extends Binder implements IGiftCallBack {
      private static final String DESCRIPTOR = "com.syrevo.box.sdk.server.aidl.IGiftCallBack";
      static final int TRANSACTION_result = Binder.FIRST_CALL_TRANSACTION;
      
      public Stub() {
          attachInterface(this, DESCRIPTOR);
      }

      public static IGiftCallBack asInterface(IBinder obj) {
          // A null binder gives a null callback, which matches what GiftServiceAIDL.Proxy writes
          // when no callback was supplied.
          if (obj == null) {
              return null;
          }
          IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
          if (iin != null && iin instanceof IGiftCallBack) {
              return (IGiftCallBack) iin;
          }
          return new Proxy(obj);
      }

      public IBinder asBinder() {
          return this;
      }

      public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
          switch (code) {
              case INTERFACE_TRANSACTION: {
                  reply.writeString(DESCRIPTOR);
                  return true;
              }
              case TRANSACTION_result: {
                  data.enforceInterface(DESCRIPTOR);
                  // Fields are read as an int and then three strings, the order in which Proxy
                  // writes them. Changing one side alone would misread every field.
                  int _arg0 = data.readInt();
                  String _arg1 = data.readString();
                  String _arg2 = data.readString();
                  String _arg3 = data.readString();
                  this.result(_arg0,_arg1,_arg2,_arg3);
                  // Only the no-exception marker is written back, because result returns nothing.
                  reply.writeNoException();
                  return true;
              }
              default: {
                 break;
              }
          }
          return super.onTransact(code, data, reply, flags);
      }

      private static class Proxy implements IGiftCallBack {
          private IBinder remote;

          Proxy(IBinder remote) {
              this.remote = remote;
          }

          public IBinder asBinder() {
              return remote;
          }
		
		
		@Override
		public void result(int code, String giftid, String gifttype, String errorMessage)
				throws RemoteException {
			Parcel data = Parcel.obtain();
		      Parcel reply = Parcel.obtain();
		      try {
		          data.writeInterfaceToken(DESCRIPTOR);
		          data.writeInt(code);
		          data.writeString(giftid);
		          data.writeString(gifttype);
		          data.writeString(errorMessage);
		          // transact with flags 0 waits until the receiver's result method has run, and
		          // readException rethrows any exception the receiver wrote into the reply.
		          remote.transact(TRANSACTION_result, data, reply, 0);
		          reply.readException();
		      } finally {
		          reply.recycle();
		          data.recycle();
		      }
		}
      }
  }

  public void result(int code, String giftid, String gifttype, String errorMessage) throws RemoteException;
}
