package com.syrevo.box.sdk;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.syrevo.box.sdk.server.aidl.CommServiceAIDL;
import com.syrevo.box.sdk.server.aidl.GiftServiceAIDL;
import com.syrevo.box.sdk.server.aidl.ICommCallBack;
import com.syrevo.box.sdk.server.aidl.IGiftCallBack;
import com.syrevo.box.sdk.server.aidl.IPayCallBack;
import com.syrevo.box.sdk.server.aidl.PayServiceAIDL;
import com.syrevo.boxclient.common.util.SystemManage;

/**
 * Client for the services in package com.syrevo.box.sdk.server. pay() binds PayService and blocks
 * until a result arrives, giftExchange() binds GiftService and reports through a callback, and
 * registerPayNotify() keeps CommService bound for pay pushes.
 */
public class SyrevoPay {
	private CommServiceAIDL commService;
	private ServiceConnection commConnection;
	private PayServiceAIDL payService = null;
    protected static final Object sLock = new Object();
    private String appId;
    private Activity activity;
    private PayResult payResult = null;
    /**
     * Set once the pending pay has its result, or a later pay has released its bind.
     */
    private boolean answered = false;
    String payload;
    boolean standAloneVer = false; //是否是独立版本
    
    public SyrevoPay(Activity activity) {
    	this.activity = activity;
        this.appId = SystemManage.getApplicationMetaData(activity, "SYREVO_APPID");
        Object standAloneVer = SystemManage.getApplicationMetaData(activity, "SYREVO_STAND_ALONE_VER");
        // Only the presence of the meta-data entry counts. Any non-null value, even "false", turns
        // standalone mode on.
        this.standAloneVer = (standAloneVer == null ? false : true);
    }
    /**
     * 开启内部PayService
     */
    public PayResult pay(String payload) {
    	// Returns null rather than a PayResult when the SYREVO_APPID meta-data is absent or the
    	// payload is null.
    	if(appId==null||payload==null){
    		return null;
    	}
    	// If the quoted appId is not found, the last character is dropped and an appid field is
    	// appended. For example, {"a":1} with appId X becomes {"a":1,"appid":"X"}. This assumes
    	// the payload ends with its closing brace. An empty payload makes substring throw
    	// StringIndexOutOfBoundsException.
    	if(!payload.contains("\""+appId+"\"")){
    		payload=payload.substring(0, payload.length()-1);
    		payload+=",\"appid\":\""+appId+"\"}";
    		Log.i(SyrevoPay.class.getSimpleName(), "pay:"+payload);
    	}
    	this.payload = payload;
        final Intent it = new Intent();
        it.setAction("com.syrevo.box.sdk.server.PayService");
        it.setPackage("com.syrevo.box.sdk.server");
        PayResult result = this.payResult = new PayResult();
        boolean istrue = SystemManage.haveInstallApp(this.activity, "com.syrevo.box.sdk.server");
		if(istrue){
			// An earlier pay still bound is unbound through the activity that bound it, and its
			// waiter is woken so it returns before this call starts.
			if(activePay != null) {
	    		activePay.activity.unbindService(activePay.payConnection);
	    		activePay.answered = true;
	    		notifyPayWaiters();
	    		activePay = null;
	    	}
			answered = false;
			
	    	// payCallBack or onServiceUnavailable fills payResult and then notifies sLock. This
	    	// method returns whatever payResult holds once this pay is answered or released.
	    	this.activity.bindService(it, payConnection, Context.BIND_AUTO_CREATE);
			// 阻塞等待支付服务回调结果
			synchronized (sLock) {
				try {
					// An interrupt ends the wait early, and payResult may then still be unfilled.
					while (!answered && payResult == result) {
						sLock.wait();
					}
				} catch (InterruptedException e) {
					Log.e(SyrevoPay.class.getSimpleName(), String.valueOf(e.getMessage()));
				}
	        }
		} else{
			// The server app is not installed, so status -1 is set without binding and nothing
			// waits.
			onServiceUnavailable(false);
		}
    	return this.payResult;
    }

    GiftServiceAIDL giftService = null;
    IGiftExangeCallBack giftCallBack;
    public void giftExchange(String payload, IGiftExangeCallBack callBack) {
    	if(appId == null || payload == null){
    		return;
    	}
    	// A non-null giftService means the previous exchange is still bound, so it is unbound
    	// before binding again.
    	if(giftService != null){
    		activity.unbindService(giftConnection);
    	}
    	this.giftCallBack = callBack;
    	if(!payload.contains("\"" + appId + "\"")){
    		payload = payload.substring(0, payload.length() - 1);
    		payload += ",\"appid\":\"" + appId + "\"}";
    	}
    	this.payload = payload;
        final Intent it = new Intent();
        it.setAction("com.syrevo.box.sdk.server.GiftService");
        it.setPackage("com.syrevo.box.sdk.server");
        activity.bindService(it, giftConnection, Context.BIND_AUTO_CREATE);
    }
    
    public void registerPayNotify(ICommCallBack callBack) {
    	// The connection is built only once. The callBack captured on the first call stays in use
    	// for later calls until unRegisterPayNotify resets it.
    	if(commConnection == null){
			commConnection = new ServiceConnection() {
				public void onServiceDisconnected(ComponentName name) {
					Log.d(SyrevoPay.class.getSimpleName(), "onServiceDisconnected");
					commService = null;
				}
				
				public void onServiceConnected(ComponentName name, IBinder service) {
					commService = CommServiceAIDL.Stub.asInterface(service);
					if (commService != null) {
						try {
							Log.i(SyrevoPay.class.getSimpleName(), "callBack is null "+(callBack==null));
							commService.register(appId, callBack);
						} catch (RemoteException e) {
							e.printStackTrace();
						}
					}
				}
			};
    	}
		final Intent it = new Intent();
		it.setAction("com.syrevo.box.sdk.server.CommService");
		it.setPackage("com.syrevo.box.sdk.server");
		activity.bindService(it, commConnection, Context.BIND_AUTO_CREATE);
    }
    
    /**
     * Unregisters first while the binder is still bound, then unbinds. Clearing commConnection
     * lets the next registerPayNotify capture a new callback.
     */
    public void unRegisterPayNotify() {
    	if (commService != null) {
			try {
				commService.unRegister(appId);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}

		if (commConnection != null) {
			activity.unbindService(commConnection);
			commConnection = null;
		}
    }
    
	/**
	 * activePay is set before the remote call so a later pay() can unbind it. A null interface, a
	 * RemoteException or the service dying before it answers goes to onServiceUnavailable(true),
	 * which wakes the waiter.
	 */
	ServiceConnection payConnection = new ServiceConnection() {
        public void onServiceDisconnected(ComponentName name) {
            Log.d(SyrevoPay.class.getSimpleName(), "onServiceDisconnected");
            if (activePay == SyrevoPay.this) {
                onServiceUnavailable(true);
            }
        }

        public void onServiceConnected(ComponentName name, IBinder service) {
            payService = PayServiceAIDL.Stub.asInterface(service);
            if (payService != null) {
                try {
                    activePay = SyrevoPay.this;
                    payService.pay(payload, standAloneVer, payCallBack);
                    return;
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
            onServiceUnavailable(true);
        }
    };
    /**
     * The binding is dropped after the result callback arrives or after the call fails.
     */
    ServiceConnection giftConnection = new ServiceConnection() {
        public void onServiceDisconnected(ComponentName name) {
            Log.d(SyrevoPay.class.getSimpleName(), "onServiceDisconnected");
        }

        public void onServiceConnected(ComponentName name, IBinder service) {
            giftService = GiftServiceAIDL.Stub.asInterface(service);
            if (giftService != null) {
                try {
                	giftService.giftExchange(payload, standAloneVer, new IGiftCallBack.Stub() {
						
						@Override
						public void result(int code, String giftid, String gifttype, String errorMessage)
								throws RemoteException {
							if (giftCallBack != null) {
								giftCallBack.result(code, giftid, gifttype, errorMessage);
							}
							activity.unbindService(giftConnection);
					        giftService = null;
						}
					});	
                } catch (RemoteException e) {
                    e.printStackTrace();
                    activity.unbindService(giftConnection);
                    giftService = null;
                }
            } else {
            	activity.unbindService(giftConnection);
				giftConnection = null;
            }
        }
    };
    /**
     * The pay whose payConnection is bound. Static, so a pay started from any instance cancels one
     * still pending in another.
     */
    static SyrevoPay activePay = null;
    /**
     * Invoked by the pay service with the outcome. payResult is filled before notifyPayWaiters so
     * the woken thread sees the values.
     */
    IPayCallBack.Stub payCallBack = new IPayCallBack.Stub() {
		@Override
		public void result(int errorCode, String errorMessage) throws RemoteException {
			Log.i(SyrevoPay.class.getSimpleName(), "loginServiceConnection解除绑定 errorMessage:" + errorMessage + " errorCode:" + errorCode);
			activePay = null;
			activity.unbindService(payConnection);
			payResult.message = errorMessage;
		    payResult.status = errorCode;
		    answered = true;
		    notifyPayWaiters();
		}
	};
	
	/**
	 * sLock is static, so the waiters of all instances share it: every one wakes and checks
	 * whether its own pay has been answered.
	 */
	private static void notifyPayWaiters() {
        synchronized (sLock) {
            try {
                sLock.notifyAll();
            } catch (Exception e) {
            	Log.e(SyrevoPay.class.getSimpleName(), e.getMessage());
            }
        }
        
	}
	
	/**
	 * spanned is true when payConnection is bound. Only then is it unbound and the waiter woken.
	 * When false, pay() returns without ever waiting.
	 */
	private void onServiceUnavailable(boolean spanned) {
		payResult.message = "服务不存在";
    	payResult.status = -1;
    	if(spanned){
    		activePay = null;
    		activity.unbindService(payConnection);
    		answered = true;
    		notifyPayWaiters();
    	}
	}
}
