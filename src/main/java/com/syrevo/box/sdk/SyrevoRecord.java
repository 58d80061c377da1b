/*
 * Binds the RecordService of the com.syrevo.box.sdk.server package, registers a record callback
 * under this app's package name, passes completed file paths to it, and later unregisters and
 * unbinds. Binding is asynchronous, and the service reference is set only in onServiceConnected.
 * So registerRecord must come first, and handleComplete does nothing until the connection is up.
 */
package com.syrevo.box.sdk;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.syrevo.box.sdk.server.aidl.IRecordCallBack;
import com.syrevo.box.sdk.server.aidl.RecordServiceAIDL;
import com.syrevo.boxclient.common.util.SystemManage;

public class SyrevoRecord {
    private String packageName;
    private Activity activity;
    private RecordServiceAIDL recordService;
    private ServiceConnection recordConnection;
    
    public SyrevoRecord(Activity context) {
        this.activity = context;
        this.packageName = SystemManage.getPackageName(context);
    }
    
    public void registerRecord(IRecordCallBack callBack){
    	// The connection, together with the callback it captured, is built only when none exists.
    	// unRegisterRecord clears it, so the next call captures the new callback.
    	if(recordConnection == null){
    		recordConnection = new ServiceConnection() {
				  public void onServiceDisconnected(ComponentName name) {
					  Log.d(SyrevoRecord.class.getSimpleName(), "onServiceDisconnected");
					  recordService = null;
				  }

				  public void onServiceConnected(ComponentName name, IBinder service) {
					  recordService = RecordServiceAIDL.Stub.asInterface(service);
					  if (recordService != null) {
						  try {
							  Log.i(SyrevoRecord.class.getSimpleName(), "callBack is null "+(callBack==null));
							  // Registration happens here, once the bind completes, not when
							  // registerRecord returns.
							  recordService.register(packageName, callBack);
						  } catch (RemoteException e) {
							  e.printStackTrace();
						  }
					  }
				  }
			};
    	}
    	
		final Intent it = new Intent();
		it.setAction("com.syrevo.box.sdk.server.RecordService");
		it.setPackage("com.syrevo.box.sdk.server");
	    activity.bindService(it, recordConnection, Context.BIND_AUTO_CREATE);
    }
    
    public void handleComplete(String path){
    	// Without a connected service the path is dropped silently, and a RemoteException is only
    	// logged.
    	if (recordService != null) {
	          try {
	        	  recordService.handleComplete(packageName, path);
	        	  return;
	          } catch (RemoteException e) {
	              e.printStackTrace();
	          }
	      }
    }
    
    public void unRegisterRecord(){
    	if (recordService != null) {
			  try {
				  recordService.unRegister(packageName);
			  } catch (RemoteException e) {
				  e.printStackTrace();
			  }
		}

		// unRegister is sent before unbinding, while the service reference can still be reached.
		if (recordConnection != null) {
			activity.unbindService(recordConnection);
			recordConnection = null;
		}
    }
}
