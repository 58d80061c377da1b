/*
 * Round-trips every AIDL interface of the box SDK through its generated Proxy and Stub. Each
 * service is an anonymous Stub wrapped by remote, so asInterface returns a Proxy that marshals the
 * arguments into parcels. Every stub and callback appends its arguments to seen through see, and
 * each test compares the whole list. That check covers both the values and the order of calls and
 * callbacks. A callback made inside a service method runs before the service call returns, so its
 * entry follows the service's own.
 */
package com.syrevo.box.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.syrevo.box.sdk.server.aidl.CommServiceAIDL;
import com.syrevo.box.sdk.server.aidl.GiftServiceAIDL;
import com.syrevo.box.sdk.server.aidl.ICommCallBack;
import com.syrevo.box.sdk.server.aidl.IGiftCallBack;
import com.syrevo.box.sdk.server.aidl.ILoginCallBack;
import com.syrevo.box.sdk.server.aidl.IPayCallBack;
import com.syrevo.box.sdk.server.aidl.IRecordCallBack;
import com.syrevo.box.sdk.server.aidl.LoginServiceAIDL;
import com.syrevo.box.sdk.server.aidl.PayServiceAIDL;
import com.syrevo.box.sdk.server.aidl.RecordServiceAIDL;
import com.syrevo.boxclient.aidl.CoreServiceAIDL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Each call goes through a Proxy (the binder's queryLocalInterface gives null) to the Stub; the
 * services pass on callbacks that are themselves Proxies, so both sides of every interface meet.
 */
@RunWith(RobolectricTestRunner.class)
public class BinderProxyTest {
	/**
	 * One entry per call: the argument array rendered by Arrays.toString. For example, see(7,
	 * "code", "msg") adds "[7, code, msg]".
	 */
	private final List<String> seen = new ArrayList<>();

	private void see(Object... args) {
		seen.add(Arrays.toString(args));
	}

	/** A binder in "another process": no local interface, transactions go to the stub. */
	private static IBinder remote(Binder stub) {
		// Wrapping the stub in a plain Binder hides its local interface, so asInterface cannot
		// hand back the stub itself and must build a Proxy. onTransact forwards each parcel to the
		// stub's transact.
		return new Binder() {
			@Override
			protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
				return stub.transact(code, data, reply, flags);
			}
		};
	}

	@Test
	public void loginAndPayCallsAndCallBacksRoundTrip() throws Exception {
		// The login callback is itself a Proxy, so the service receives it through the parcel and
		// must call it back across the binder.
		ILoginCallBack loginCb = ILoginCallBack.Stub.asInterface(remote(new ILoginCallBack.Stub() {
			@Override
			public void result(int status, String code, String message) {
				see(status, code, message);
			}
		}));
		// loginIn records its arguments first and then calls back with 7, so "[app, 1234567890123,
		// key]" comes before "[7, code, msg]". The thirteen-digit time checks that a long survives
		// the trip whole.
		LoginServiceAIDL.Stub.asInterface(remote(new LoginServiceAIDL.Stub() {
			@Override
			public void loginIn(String appId, long time, String checkKey, ILoginCallBack cb) throws RemoteException {
				see(appId, time, checkKey);
				cb.result(7, "code", "msg");
			}
		})).loginIn("app", 1234567890123L, "key", loginCb);
		IPayCallBack payCb = IPayCallBack.Stub.asInterface(remote(new IPayCallBack.Stub() {
			@Override
			public void result(int errorCode, String errorMessage) {
				see(errorCode, errorMessage);
			}
		}));
		PayServiceAIDL pay = PayServiceAIDL.Stub.asInterface(remote(new PayServiceAIDL.Stub() {
			@Override
			public void pay(String json, boolean standAlone, IPayCallBack cb) throws RemoteException {
				see(json, standAlone);
				cb.result(3, "unpaid");
			}
		}));
		// Two pay calls with opposite flags check that the boolean crosses as both true and false.
		// Each call answers through the same callback with 3 and "unpaid", giving two identical
		// entries.
		pay.pay("{}", true, payCb);
		pay.pay("{1}", false, payCb);
		assertEquals(Arrays.asList("[app, 1234567890123, key]", "[7, code, msg]", "[{}, true]", "[3, unpaid]",
				"[{1}, false]", "[3, unpaid]"), seen);
	}

	@Test
	public void giftCommRecordAndCoreRoundTrip() throws Exception {
		IGiftCallBack giftCb = IGiftCallBack.Stub.asInterface(remote(new IGiftCallBack.Stub() {
			@Override
			public void result(int code, String giftid, String gifttype, String errorMessage) {
				see(code, giftid, gifttype, errorMessage);
			}
		}));
		// giftExchange answers through its callback, while giftNotify is a plain report with no
		// callback, so it adds exactly one entry.
		GiftServiceAIDL gift = GiftServiceAIDL.Stub.asInterface(remote(new GiftServiceAIDL.Stub() {
			@Override
			public void giftExchange(String json, boolean standAlone, IGiftCallBack cb) throws RemoteException {
				see(json, standAlone);
				cb.result(2, "id", "type", "err");
			}

			@Override
			public void giftNotify(int code, String giftid, String gifttype, String errorMessage) {
				see(code, giftid, gifttype, errorMessage);
			}
		}));
		gift.giftExchange("{}", true, giftCb);
		gift.giftNotify(4, "a", "b", "c");
		// payPush returns an int, so 11 travels back from the callback to the service, which logs
		// "[app, 11]". The callback's own "[5, pushed]" entry comes first.
		ICommCallBack commCb = ICommCallBack.Stub.asInterface(remote(new ICommCallBack.Stub() {
			@Override
			public int payPush(int status, String message) {
				see(status, message);
				return 11;
			}
		}));
		CommServiceAIDL comm = CommServiceAIDL.Stub.asInterface(remote(new CommServiceAIDL.Stub() {
			@Override
			public void register(String appid, ICommCallBack cb) throws RemoteException {
				see(appid, cb.payPush(5, "pushed"));
			}

			@Override
			public void unRegister(String appid) {
				see("un", appid);
			}

			@Override
			public void payNotify(String msg) {
				see("notify", msg);
			}
		}));
		comm.register("app", commCb);
		comm.unRegister("app2");
		comm.payNotify("m");
		// IRecordCallBack has no methods to implement, so the test checks the callback's identity
		// instead of calling it.
		IRecordCallBack recordCb = IRecordCallBack.Stub.asInterface(remote(new IRecordCallBack.Stub() {
		}));
		RecordServiceAIDL record = RecordServiceAIDL.Stub.asInterface(remote(new RecordServiceAIDL.Stub() {
			@Override
			public void register(String packageName, IRecordCallBack cb) {
				// After the trip through the parcel, the callback's binder is the same object
				// recordCb holds, so binder identity survives marshalling.
				assertSame(recordCb.asBinder(), cb.asBinder());
				see(packageName);
			}

			@Override
			public void handleComplete(String packageName, String path) {
				see(packageName, path);
			}

			@Override
			public void unRegister(String packageName) {
				see("un", packageName);
			}
		}));
		record.register("pkg", recordCb);
		record.handleComplete("pkg", "/p");
		record.unRegister("pkg2");
		// CoreServiceAIDL comes from another package but is exercised the same way. uploadScore's
		// 9 must come back through the reply parcel.
		CoreServiceAIDL core = CoreServiceAIDL.Stub.asInterface(remote(new CoreServiceAIDL.Stub() {
			@Override
			public void saveLog(String appId, String type, String value) {
				see(appId, type, value);
			}

			@Override
			public int uploadScore(String appId, String type, String site, String value) {
				see(appId, type, site, value);
				return 9;
			}
		}));
		core.saveLog("app", "1", "v");
		assertEquals(9, core.uploadScore("app", "t", "s", "99"));
		assertEquals(Arrays.asList("[{}, true]", "[2, id, type, err]", "[4, a, b, c]", "[5, pushed]", "[app, 11]",
				"[un, app2]", "[notify, m]", "[pkg]", "[pkg, /p]", "[un, pkg2]", "[app, 1, v]", "[app, t, s, 99]"), seen);
	}
}
