/*
 * Declares no transaction codes and does not override onTransact, so every incoming code goes to
 * Binder's default handling. asInterface gives the local Stub within one process and otherwise a
 * Proxy that only holds the remote binder.
 */
package com.syrevo.box.sdk.server.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/**
 * Callback handed to RecordServiceAIDL.register. It declares no call of its own, so it carries
 * only the binder plumbing: the descriptor and the local/remote lookup.
 */
public interface IRecordCallBack extends IInterface {
  /**
   * 本地服务实现AIDL
   */
  public static abstract class Stub extends Binder implements IRecordCallBack {
      private static final String DESCRIPTOR = "com.syrevo.box.sdk.server.aidl.IRecordCallBack";

      public Stub() {
          attachInterface(this, DESCRIPTOR);
      }

      public static IRecordCallBack asInterface(IBinder obj) {
          if (obj == null) {
              return null;
          }
          // Matching is by DESCRIPTOR, so only a binder attached with this same string counts as
          // local.
          IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
          if (iin != null && iin instanceof IRecordCallBack) {
              return (IRecordCallBack) iin;
          }
          // This Proxy can only return its binder, since the interface has no calls to forward.
          return new Proxy(obj);
      }

      public IBinder asBinder() {
          return this;
      }

      private static class Proxy implements IRecordCallBack {
          private IBinder remote;

          Proxy(IBinder remote) {
              this.remote = remote;
          }

          public IBinder asBinder() {
              return remote;
          }
      }
  }
}
