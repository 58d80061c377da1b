/*
 * Tests the Syrevo client classes for login, pay, gift, push, log and record against services that
 * BoxServices.install registers with Robolectric's shadow application. login, pay and uploadScore
 * block their caller until the bound service answers. offMain therefore runs them on a worker
 * thread and idles the main looper while the worker waits, so bindings and callbacks get
 * delivered. Calls that do not block finish only once the test idles the main looper itself.
 * Failure paths cover a missing server, a service that dies or never answers, and an app without
 * the appid meta-data.
 */
package com.syrevo.box.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import static org.junit.Assert.assertNotSame;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.syrevo.box.sdk.server.aidl.ICommCallBack;
import com.syrevo.box.sdk.server.aidl.ILoginCallBack;
import com.syrevo.box.sdk.server.aidl.IRecordCallBack;
import com.syrevo.box.sdk.server.aidl.LoginServiceAIDL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import standin.BoxServices;

@RunWith(RobolectricTestRunner.class)
public class BoxSdkTest {
	/**
	 * The appid the services echo back; for example, login with time 42 yields APPID + "-42" as
	 * the authorization code.
	 */
	private static final String APPID = "YOUR_SYREVO_APPID";
	private final Activity act = Robolectric.buildActivity(Activity.class).setup().get();
	/**
	 * Entries from callbacks and services, compared in order by the tests.
	 */
	private final List<String> got = new ArrayList<>();

	/** Runs a blocking SDK call off the main thread, idling the main looper while it waits. */
	@SuppressWarnings("unchecked")
	private static <T> T offMain(boolean idle, Callable<T> call) throws Exception {
		// A one-slot array carries the result out of the lambda. A thrown exception is stored in
		// its place rather than rethrown.
		Object[] out = new Object[1];
		Thread t = new Thread(() -> {
			try {
				out[0] = call.call();
			} catch (Exception e) {
				out[0] = e;
			}
		});
		t.start();
		// Up to 1000 rounds of a 10 ms join, about ten seconds, after which a call still running
		// fails the test. With idle false the looper is never run, so the call must finish without
		// any main-thread work.
		for (int i = 0; i < 1000 && t.isAlive(); i++) {
			if (idle && t.getState() == Thread.State.WAITING) {
				ShadowLooper.idleMainLooper();
			}
			t.join(10);
		}
		assertFalse("call still blocked", t.isAlive());
		return (T) out[0];
	}

	@Test
	public void loginGivesTheServiceResult() throws Exception {
		BoxServices.install();
		SyrevoLogin login = new SyrevoLogin(act);
		LoginResult r = offMain(true, () -> login.login(42L, "key"));
		assertEquals(0, r.status);
		assertEquals(APPID + "-42", r.authorizationCode);
		assertEquals("ok", r.message);
	}

	@Test
	public void answerBeforeTheWaitStillReturns() throws Exception {
		BoxServices.install();
		// The service is connected and answers inside bindService, before the caller waits.
		Shadows.shadowOf(act.getApplication()).setBindServiceCallsOnServiceConnectedDirectly(true);
		// offMain runs with idle off, so each call has to return without the main looper. pay's
		// status 1 is the unpaid answer, and uploadScore's 0 is the success value.
		assertEquals(0, offMain(false, () -> new SyrevoLogin(act).login(7L, "key")).status);
		assertEquals(1, offMain(false, () -> new SyrevoPay(act).pay("{\"price\":5}")).status);
		assertEquals(0, (int) offMain(false, () -> new SyrevoLog(act).uploadScore("t", "s", "1")));
	}

	@Test
	public void unansweredLoginFailsWithItsOwnResult() throws Exception {
		BoxServices.install();
		ShadowApplication app = Shadows.shadowOf(act.getApplication());
		// "die": the service's process dies once it has the call; "hold": it never answers.
		app.setComponentNameAndServiceForBindServiceForIntent(new Intent(BoxServices.SERVER + ".LoginService")
				.setPackage(BoxServices.SERVER), new ComponentName(BoxServices.SERVER, "LoginService"), new LoginServiceAIDL.Stub() {
			@Override
			public void loginIn(String appId, long time, String checkKey, ILoginCallBack callBack) throws android.os.RemoteException {
				got.add(checkKey);
				if ("die".equals(checkKey)) {
					new Handler(Looper.getMainLooper()).post(() -> new ArrayList<>(app.getBoundServiceConnections())
							.forEach(c -> c.onServiceDisconnected(null)));
				} else if (!"hold".equals(checkKey)) {
					callBack.result(0, appId + "-" + time, "ok");
				}
			}
		});
		// The "die" call posts onServiceDisconnected to every bound connection, so this login must
		// come back with status -1 once the looper runs.
		SyrevoLogin login = new SyrevoLogin(act);
		assertEquals(-1, offMain(true, () -> login.login(1L, "die")).status);
		// The held login never gets a callback. The loop idles the looper until the service has
		// received it, so the next login starts while the held one is still pending.
		FutureTask<LoginResult> held = new FutureTask<>(() -> login.login(2L, "hold"));
		new Thread(held).start();
		for (int i = 0; i < 1000 && !got.contains("hold"); i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(10);
		}
		// A new login gets its own result while the first is pending. The held one is then
		// released with status -1 as a separate object, so it never takes the later call's answer.
		LoginResult next = offMain(true, () -> login.login(3L, "key"));
		assertEquals(APPID + "-3", next.authorizationCode);
		LoginResult released = held.get(10, TimeUnit.SECONDS);
		assertNotSame(next, released);
		assertEquals(-1, released.status);
	}

	@Test
	public void payAddsAppidAndGivesTheServiceResult() throws Exception {
		BoxServices.install();
		SyrevoPay pay = new SyrevoPay(act);
		PayResult r = offMain(true, () -> pay.pay("{\"price\":5}"));
		assertEquals(1, r.status);
		assertEquals("unpaid " + APPID, r.message);
		// The SDK appends an appid field to the JSON before sending. BoxServices.pay records each
		// payload and answers "unpaid" or "paid" plus the appid, depending on its paid flag.
		assertEquals("{\"price\":5,\"appid\":\"" + APPID + "\"}", BoxServices.pay.payloads.get(0));
		BoxServices.pay.paid = true;
		r = offMain(true, () -> pay.pay("{\"price\":5}"));
		assertEquals(0, r.status);
		assertEquals("paid " + APPID, r.message);
	}

	@Test
	public void giftExchangeReportsThroughCallBack() {
		BoxServices.install();
		BoxServices.gift.addCode("C1", "g7", "coins");
		SyrevoPay pay = new SyrevoPay(act);
		// Each callback line is code, id, type and message. A known code gives 0 with the gift's
		// id and type, and an unknown one gives 1 with null id and type.
		IGiftExangeCallBack cb = (code, id, type, msg) -> got.add(code + " " + id + " " + type + " " + msg);
		pay.giftExchange("{\"code\":\"C1\"}", cb);
		// giftExchange does not block, so the looper is idled to deliver the binding and the
		// callback before the next call.
		ShadowLooper.idleMainLooper();
		pay.giftExchange("{\"code\":\"C2\"}", cb);
		ShadowLooper.idleMainLooper();
		assertEquals(Arrays.asList("0 g7 coins null", "1 null null unknown code C2"), got);
	}

	@Test
	public void payPushesArriveUntilUnRegister() throws Exception {
		BoxServices.install();
		SyrevoPay pay = new SyrevoPay(act);
		pay.registerPayNotify(new ICommCallBack.Stub() {
			@Override
			public int payPush(int status, String message) {
				got.add(status + " " + message);
				return 0;
			}
		});
		// Idling completes the registration. "order1" then arrives with status 0, and after
		// unRegisterPayNotify, "order2" reaches no callback.
		ShadowLooper.idleMainLooper();
		BoxServices.comm.payNotify("order1");
		pay.unRegisterPayNotify();
		ShadowLooper.idleMainLooper();
		BoxServices.comm.payNotify("order2");
		assertEquals(Arrays.asList("0 order1"), got);
	}

	@Test
	public void logsStartExitAndScore() throws Exception {
		BoxServices.install();
		SyrevoLog log = new SyrevoLog(act);
		// startApp and exitApp are recorded as types 1 and 5, with values "1" and null.
		// uploadScore returns 0, and afterwards no service connection is left bound.
		log.startApp();
		log.exitApp();
		ShadowLooper.idleMainLooper();
		int r = offMain(true, () -> log.uploadScore("t", "s", "99"));
		assertEquals(0, r);
		assertTrue(Shadows.shadowOf(act.getApplication()).getBoundServiceConnections().isEmpty());
		assertEquals(Arrays.asList(APPID + " 1 1", APPID + " 5 null"), BoxServices.core.logs);
		assertEquals(Arrays.asList(APPID + " t s 99"), BoxServices.core.scores);
	}

	@Test
	public void recordRegistersReportsAndUnRegisters() {
		BoxServices.install();
		SyrevoRecord rec = new SyrevoRecord(act);
		IRecordCallBack cb = new IRecordCallBack.Stub() {
		};
		// The service keeps the very callback instance passed in, stored under the app's package
		// name.
		rec.registerRecord(cb);
		ShadowLooper.idleMainLooper();
		String pkg = act.getPackageName();
		assertSame(cb, BoxServices.record.callbacks.get(pkg));
		// handleComplete and unRegisterRecord are checked without idling again after the first
		// bind.
		rec.handleComplete("/v/a.mp4");
		rec.unRegisterRecord();
		assertEquals(Arrays.asList(pkg + " /v/a.mp4"), BoxServices.record.paths);
		assertTrue(BoxServices.record.callbacks.isEmpty());
	}

	@Test
	public void missingServerFailsAtOnce() throws Exception {
		// Without install there are no services, so login and pay return -1 with
		// BoxConfig.ERROR_SERVER_NOT_FIND, and offMain never needs to run the looper.
		LoginResult l = offMain(false, () -> new SyrevoLogin(act).login(1L, "key"));
		assertEquals(-1, l.status);
		assertEquals(BoxConfig.ERROR_SERVER_NOT_FIND, l.message);
		PayResult p = offMain(false, () -> new SyrevoPay(act).pay("{}"));
		assertEquals(-1, p.status);
		assertEquals(BoxConfig.ERROR_SERVER_NOT_FIND, p.message);
	}

	@Test
	public void payKeepsAPayloadThatHasTheAppid() throws Exception {
		BoxServices.install();
		// A payload that already holds an appid is passed through unchanged rather than given a
		// second appid.
		String payload = "{\"appid\":\"" + APPID + "\",\"price\":5}";
		offMain(true, () -> new SyrevoPay(act).pay(payload));
		assertEquals(Arrays.asList(payload), BoxServices.pay.payloads);
	}

	@Test
	public void noAppidGivesNullPayAndFailedScore() throws Exception {
		BoxServices.install();
		// Removing the appid meta-data makes pay return null and uploadScore -1 before anything
		// reaches the services.
		Shadows.shadowOf(act.getPackageManager()).getInternalMutablePackageInfo(act.getPackageName())
				.applicationInfo.metaData.remove(BoxConfig.SYREVO_APPID);
		assertNull(offMain(true, () -> new SyrevoPay(act).pay("{}")));
		assertEquals(-1, (int) offMain(true, () -> new SyrevoLog(act).uploadScore("t", "s", "1")));
		assertTrue(BoxServices.pay.payloads.isEmpty() && BoxServices.core.scores.isEmpty());
	}
}
