/*
 * Defines the Binder contract for a single pay push, which carries a status and a message and
 * returns an int. The app implements Stub and hands it to CommServiceAIDL.register, so each push
 * arrives in onTransact. On the remote side, CommServiceAIDL.Stub turns the received binder into a
 * Proxy, which blocks until the int comes back.
 */
package com.syrevo.box.sdk.server.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ICommCallBack extends IInterface {
  /**
   * 本地服务实现AIDL
   */
  public static abstract class Stub extends Binder implements ICommCallBack {
      private static final String DESCRIPTOR = "com.syrevo.box.sdk.server.aidl.ICommCallBack";
      /**
       * There is only one call code, and it must match the numbering on the other side.
       */
      static final int TRANSACTION_payPush = Binder.FIRST_CALL_TRANSACTION;
      
      public Stub() {
          attachInterface(this, DESCRIPTOR);
      }

      public static ICommCallBack asInterface(IBinder obj) {
          if (obj == null) {
              return null;
          }
          IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
          // A binder from this same process yields the local object, and one from elsewhere gets a
          // Proxy.
          if (iin != null && iin instanceof ICommCallBack) {
              return (ICommCallBack) iin;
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
              case TRANSACTION_payPush: {
                  data.enforceInterface(DESCRIPTOR);
                  int _arg0 = data.readInt();
                  String _arg = data.readString();
                  int result = this.payPush(_arg0, _arg);
                  // The no-exception marker goes before the return value, and Proxy reads them in
                  // that order: readException, then readInt.
                  reply.writeNoException();
                  reply.writeInt(result);
                  return true;
              }
              default: {
                 break;
              }
          }
          return super.onTransact(code, data, reply, flags);
      }

      private static class Proxy implements ICommCallBack {
          private IBinder remote;

          Proxy(IBinder remote) {
              this.remote = remote;
          }

          public IBinder asBinder() {
              return remote;
          }
		
		
		@Override
		public int payPush(int status, String message)
				throws RemoteException {
			Parcel data = Parcel.obtain();
		      Parcel reply = Parcel.obtain();
		      try {
		          data.writeInterfaceToken(DESCRIPTOR);
		          data.writeInt(status);
		          data.writeString(message);
		          // Flags 0 waits for the reply, so the caller blocks while the app's payPush
		          // runs.
		          remote.transact(TRANSACTION_payPush, data, reply, 0);
		          reply.readException();
		          // The returned int is read inside the try, so the finally block still recycles
		          // both Parcels afterwards.
		          return reply.readInt();
		      } finally {
		          reply.recycle();
		          data.recycle();
		      }
		}
      }
  }

  public int payPush(int status, String message) throws RemoteException;
}
