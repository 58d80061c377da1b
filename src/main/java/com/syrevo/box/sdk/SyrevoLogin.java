package com.syrevo.box.sdk;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.syrevo.box.sdk.server.aidl.ILoginCallBack;
import com.syrevo.box.sdk.server.aidl.LoginServiceAIDL;
import com.syrevo.boxclient.common.util.SystemManage;

/**
 * 此类实现与登陆相关的处理
 *
 */
public class SyrevoLogin {

    /**
     * 登陆服务
     */
    private LoginServiceAIDL loginService = null;
    private  String appId ;   //用户appid
    private  String checkKey ;
    private  long time ;
    protected final static Object sLock = new Object();
    
    protected final static Object sOutLock = new Object();
    
    private Activity activity;
    /**
     * 当前已绑定登陆服务连接的登陆
     */
	private static SyrevoLogin sBoundLogin = null;
    ServiceConnection serviceConnection;
    LoginResult loginResult = null;
    /**
     * Set once the pending login has its result, or a later login has released its bind.
     */
    private boolean answered = false;
    
    /**
     * 读取应用的SYREVO_APPID
     * @param act
     */
    public SyrevoLogin(Activity act){
    	// One connection per instance, reused for every login. When it connects, it records its
    	// login in the static sBoundLogin so that a later login from any instance can unbind it.
    	serviceConnection = new ServiceConnection() {

    		public final void onServiceDisconnected(ComponentName className) {
    			Log.d("SyrevoLogin", "onServiceDisconnected");
    			// The service died while this login was bound and unanswered: it fails instead of
    			// waiting forever.
    			if (sBoundLogin == SyrevoLogin.this) {
    				onServiceUnavailable(true);
    			}
    		}

    		public final void onServiceConnected(ComponentName className,
    				IBinder service) {
    			loginService = LoginServiceAIDL.Stub.asInterface(service);
    			if (loginService != null) {
    				try {
    					// Recorded before loginIn so that an outstanding bind can be released by
    					// the next login.
    					sBoundLogin = SyrevoLogin.this;
    					loginService.loginIn(appId, time, checkKey,
    							loginCallback);
    					return;
    				} catch (RemoteException e) {
    					e.printStackTrace();
    				}
    			}
    			// Reached when the binder is null or loginIn throws. It fills a failure result,
    			// unbinds and wakes the waiter.
    			onServiceUnavailable(true);
    		}
    	};
        activity = act;
        appId=SystemManage.getApplicationMetaData(activity,BoxConfig.SYREVO_APPID);
    }
    
    /**
     * login
     */
    public LoginResult  login(long time ,String checkKey ){
        // Stored in fields because the connection callback reads them when the service connects.
        this.time = time;
        this.checkKey = checkKey;
        Intent it = new Intent();
        it.setAction("com.syrevo.box.sdk.server.LoginService");
        it.setPackage(BoxConfig.PACKAGE_NAME_SDK_SERVER);
        // result; it stays a failure unless the service answers
        LoginResult result = loginResult = new LoginResult();
        result.status = BoxConfig.RSTATE_FAIL;
        
	  	// When the server app is missing, a failure result is returned at once, without binding or
	  	// waiting.
	  	if(!(SystemManage.haveInstallApp(activity, BoxConfig.PACKAGE_NAME_SDK_SERVER))){
	  		onServiceUnavailable(false);
	  	}else{
	  		// A previous bind that is still outstanding is released through the activity that
	  		// bound it, and its waiting caller is woken, before binding again.
	  		if(sBoundLogin != null){
	  			sBoundLogin.activity.unbindService(sBoundLogin.serviceConnection);
	  			sBoundLogin.answered = true;
	  			sBoundLogin = null;
	  			notifyWaiters();
        	}
	  		answered = false;
	  		// Blocks until this login is answered or released. Call only off the main thread,
	  		// because onServiceConnected is delivered there.
	  		activity.bindService(it, serviceConnection,
	  				Context.BIND_AUTO_CREATE);
	  		/** wait call back **/
	  		synchronized (sLock) {
	  			try {
	  				while (!answered && loginResult == result) {
	  					sLock.wait();
	  				}
	  			} catch (InterruptedException e) {
	  				Log.e("SyrevoLogin", String.valueOf(e.getMessage()));
	  			}
	  		}
	  	}
    	return result;
    }

    /**
     * When isBind is false, nothing was bound and no one waits, so only the result is filled.
     */
    private void onServiceUnavailable(boolean isBind) {
    	loginResult.status = BoxConfig.RSTATE_FAIL;
    	loginResult.authorizationCode = null;
    	loginResult.message = BoxConfig.ERROR_SERVER_NOT_FIND;
    	if(isBind){
    		sBoundLogin = null;
    		activity.unbindService(serviceConnection);
    		answered = true;
    		notifyWaiters();
    	}
    }
    
    /**
     * 登录回调
     */
    ILoginCallBack.Stub loginCallback =new ILoginCallBack.Stub() {
		@Override
		public void result(int status, String authorizationCode, String message)
				throws RemoteException {
			Log.i("SyrevoLogin", "loginServiceConnection解除绑定");
			// The shared record is cleared and the service unbound before the result is filled.
			// Notifying last ensures the woken login reads complete fields.
			sBoundLogin = null;
        	activity.unbindService(serviceConnection);
            loginResult.status = status;
            loginResult.authorizationCode = authorizationCode;
            loginResult.message = message;
            answered = true;
            /** UNWAIT for LOGIN END **/
            notifyWaiters();
		}
	};
    
    /**
     * 唤醒等待登录结果的线程
     */
    private static void notifyWaiters() {
    	synchronized (sLock) {
    		try {
    			sLock.notifyAll();
    		} catch (Exception e) {
    			Log.e("SyrevoLogin", e.getMessage());
    		}
    	}
    }
    
 
}
