/*
 * Binder plumbing for the pay-result callback, which carries an error code and an error message.
 * The sending side wraps a remote binder in Proxy, whose result writes the token, the int and the
 * string. The receiving side's Stub.onTransact checks the token, reads the int and then the
 * string, and forwards them to its own result. Within one process, asInterface hands back the Stub
 * directly.
 */
package com.syrevo.box.sdk.server.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * 支付结果回调
 *
 */
public interface IPayCallBack extends IInterface {
  /**
   * 本地服务实现AIDL
   */
  public static abstract class Stub extends Binder implements IPayCallBack {
      private static final String DESCRIPTOR = "com.syrevo.box.sdk.server.aidl.IPayCallBack";
      /**
       * Must equal the code that Proxy.result sends, or onTransact falls through to the default
       * case.
       */
      static final int TRANSACTION_result = Binder.FIRST_CALL_TRANSACTION;

      public Stub() {
          attachInterface(this, DESCRIPTOR);
      }

      public static IPayCallBack asInterface(IBinder obj) {
          if (obj == null) {
              return null;
          }
          // A local match requires that the Stub constructor attached the same DESCRIPTOR.
          IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
          if (iin != null && iin instanceof IPayCallBack) {
              return (IPayCallBack) iin;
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
                  // A call with a different interface token is refused here before any argument is
                  // read.
                  data.enforceInterface(DESCRIPTOR);
                  int _arg0 = data.readInt();
                  String _arg1 = data.readString();
                  this.result(_arg0, _arg1);
                  // Without this marker, the caller's readException could not tell success from
                  // failure.
                  reply.writeNoException();
                  return true;
              }
              default: {
                 break;
              }
          }
          // Any other code is left to Binder, which handles codes such as dump and ping.
          return super.onTransact(code, data, reply, flags);
      }

      private static class Proxy implements IPayCallBack {
          private IBinder remote;

          Proxy(IBinder remote) {
              this.remote = remote;
          }

          public IBinder asBinder() {
              return remote;
          }

          @Override
          public void result(int errorCode, String errorMessage) throws RemoteException {
              Parcel data = Parcel.obtain();
              Parcel reply = Parcel.obtain();
              try {
                  data.writeInterfaceToken(DESCRIPTOR);
                  data.writeInt(errorCode);
                  data.writeString(errorMessage);
                  // Waits for the remote result to finish, because the flags value 0 is not
                  // one-way.
                  remote.transact(TRANSACTION_result, data, reply, 0);
                  // Turns an exception reported by the remote side back into an exception on this
                  // side.
                  reply.readException();
              } finally {
                  // Recycled in a finally block so that the pooled parcels return even when the
                  // call fails.
                  reply.recycle();
                  data.recycle();
              }
          }
      }
  }

  public void result(int errorCode, String errorMessage) throws RemoteException;
}
