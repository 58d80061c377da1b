package com.syrevo.box.sdk;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.syrevo.boxclient.aidl.CoreServiceAIDL;
import com.syrevo.boxclient.common.util.SystemManage;

/**
 * 此类实现通过CoreService上传日志与分数
 *
 */
public class SyrevoLog {

    /**
     * CoreService服务
     */
    private CoreServiceAIDL boundService;
    private  String appId ;   //用户appid
    private Activity activity;
    private static final Object lock = new Object(); // lock for synchronization

    /**
     * 读取应用的SYREVO_APPID
     * @param act
     */
    public SyrevoLog(Activity act){
        this.activity = act;
        appId=SystemManage.getApplicationMetaData(activity,BoxConfig.SYREVO_APPID);
    }
    /**
     * CoreService连接
     */
     ServiceConnection connection;
    /**
     * 启动应用日志
     */

    public void startApp(){

        // Without SYREVO_APPID meta-data, nothing is logged and no bind is attempted.
        if(appId == null){
            return;
        }

        // Each call replaces the connection field. Each callback unbinds its own connection, also
        // when the remote call fails.
        connection = new ServiceConnection() {
            public final void onServiceDisconnected(ComponentName name) {
                boundService = null;
            }

            public final void onServiceConnected(ComponentName name, IBinder service) {
                boundService = CoreServiceAIDL.Stub.asInterface(service);
                if (boundService != null) {
                    try {
                        boundService.saveLog(appId, "1", "1");
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                    activity.unbindService(this);
                }
            }
        };
        Intent intent = new Intent();
        intent.setAction("com.syrevo.boxclient.service.CoreService");
        intent.setPackage(BoxConfig.PACKAGE_NAME_LAUNCH);
        activity.bindService(intent, connection, Context.BIND_AUTO_CREATE);
    }

    /**
     * 退出应用日志
     */
    public void exitApp(){
    	if(appId == null){
    		return;
    	}
    	connection = new ServiceConnection() {
    		public final void onServiceDisconnected(ComponentName name) {
    			boundService = null;
    		}

    		public final void onServiceConnected(ComponentName name, IBinder service) {
    			boundService = CoreServiceAIDL.Stub.asInterface(service);
    			if (boundService != null) {
    				try {
    					boundService.saveLog(appId, "5", null);
    				} catch (RemoteException e) {
    					e.printStackTrace();
    				}
    				activity.unbindService(this);
    			}
    		}
    	};
    	Intent intent = new Intent();
    	intent.setAction("com.syrevo.boxclient.service.CoreService");
    	intent.setPackage(BoxConfig.PACKAGE_NAME_LAUNCH);
    	activity.bindService(intent, connection, Context.BIND_AUTO_CREATE);
    }
    
    /**
     * 上传分数
     * @param type
     * @param site
     * @param value
     */
    public int uploadScore(final String type, final String site, final String value){
    	// Single-element array so that the anonymous callback can store the result. -1 is returned
    	// when there is no appId, the client is not installed, or no value arrives.
    	final int[] result = {-1};
    	// Set once this call's answer has arrived, or the service has died.
    	final boolean[] answered = {false};
    	if(appId == null){
    		return result[0];
    	}
    	if(!SystemManage.haveInstallApp(activity, BoxConfig.PACKAGE_NAME_LAUNCH) ){
    		return result[0];
    	}
    	
    	// lock is static and shared. This wakes any thread blocked in an earlier uploadScore, which
    	// waits on until its own answer has arrived.
    	notifyWaiters();
    	connection = new ServiceConnection() {
    		public final void onServiceDisconnected(ComponentName name) {
    			boundService = null;
    			// The service died before it answered: -1 is returned instead of waiting forever.
    			if (!answered[0]) {
    				activity.unbindService(this);
    				answered[0] = true;
    				notifyWaiters();
    			}
    		}
    		
    		public final void onServiceConnected(ComponentName name, IBinder service) {
    			boundService = CoreServiceAIDL.Stub.asInterface(service);
    			if (boundService != null) {
    				try {
    					result[0] = boundService.uploadScore(appId, type, site, value);
    				} catch (RemoteException e) {
    					e.printStackTrace();
    				}
    				activity.unbindService(this);
    				answered[0] = true;
    				notifyWaiters();
    			}
    		}
    	};
    	Intent intent = new Intent();
    	intent.setAction("com.syrevo.boxclient.service.CoreService");
    	intent.setPackage(BoxConfig.PACKAGE_NAME_LAUNCH);
    	// Call only off the main thread. The connection callback is delivered on the main thread,
    	// and this thread waits for it.
    	activity.bindService(intent, connection, Context.BIND_AUTO_CREATE);
    	
    	/** wait call back **/
		synchronized (lock) {
			try {
				// Waits until this call is answered, whichever of the calls sharing lock notifies.
				while (!answered[0]) {
					lock.wait();
				}
			} catch (InterruptedException e) {
				Log.e("SyrevoLog", String.valueOf(e.getMessage()));
			}
		}
		return result[0];
    }
    
    /**
     * 唤醒等待结果的线程
     */
    private static void notifyWaiters() {
    	// Every waiting thread wakes and checks whether its own call has been answered.
    	synchronized (lock) {
    		try {
    			lock.notifyAll();
    		} catch (Exception e) {
    			Log.e("SyrevoLog", e.getMessage());
    		}
    	}
    }
    
}
