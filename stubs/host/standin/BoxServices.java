// Stand-in for the box's services that the SDK binds in two other apps: LoginService, PayService,
// GiftService, CommService and RecordService of com.syrevo.box.sdk.server, and CoreService of
// com.syrevo.boxclient. Each is a binder built on the project's own ...Stub; install() puts both
// apps in Robolectric's package manager and registers each binder, with fresh state, for the
// intent (action + package) that its caller binds.
package standin;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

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

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class BoxServices {
	public static final String SERVER = "com.syrevo.box.sdk.server";
	public static final String CLIENT = "com.syrevo.boxclient";

	public static Login login;
	public static Pay pay;
	public static Gift gift;
	public static Comm comm;
	public static Record record;
	public static Core core;

	private BoxServices() {
	}

	/**
	 * Installs both apps and registers fresh services. Robolectric resets its package manager and
	 * service registry between tests, so each test calls this itself.
	 */
	public static void install() {
		login = new Login();
		pay = new Pay();
		gift = new Gift();
		comm = new Comm();
		record = new Record();
		core = new Core();
		Application app = RuntimeEnvironment.getApplication();
		for (String pkg : new String[] {SERVER, CLIENT}) {
			PackageInfo info = new PackageInfo();
			info.packageName = pkg;
			info.applicationInfo = new ApplicationInfo();
			info.applicationInfo.packageName = pkg;
			Shadows.shadowOf(app.getPackageManager()).installPackage(info);
		}
		ShadowApplication shadow = Shadows.shadowOf(app);
		register(shadow, SERVER, SERVER + ".LoginService", login);
		register(shadow, SERVER, SERVER + ".PayService", pay);
		register(shadow, SERVER, SERVER + ".GiftService", gift);
		register(shadow, SERVER, SERVER + ".CommService", comm);
		register(shadow, SERVER, SERVER + ".RecordService", record);
		register(shadow, CLIENT, CLIENT + ".service.CoreService", core);
	}

	private static void register(ShadowApplication shadow, String pkg, String action, IBinder service) {
		Intent intent = new Intent(action).setPackage(pkg);
		shadow.setComponentNameAndServiceForBindServiceForIntent(intent, new ComponentName(pkg, action), service);
	}

	/** Sign-in: status 0 with the code "appId-time"; an empty checkKey answers -1. */
	public static class Login extends LoginServiceAIDL.Stub {
		@Override
		public void loginIn(String appId, long time, String checkKey, ILoginCallBack callBack) throws RemoteException {
			if (TextUtils.isEmpty(checkKey)) {
				callBack.result(-1, null, "empty checkKey");
			} else {
				callBack.result(0, appId + "-" + time, "ok");
			}
		}
	}

	/**
	 * Billing: keeps each payload; answers 1 "unpaid APPID" (the payload's appid) until paid is
	 * set, then 0 "paid APPID"; a payload that is not JSON answers -1.
	 */
	public static class Pay extends PayServiceAIDL.Stub {
		public boolean paid;
		public final List<String> payloads = new ArrayList<>();

		@Override
		public void pay(String json, boolean isStandAloneVer, IPayCallBack callBack) throws RemoteException {
			payloads.add(json);
			String appid;
			try {
				appid = new JSONObject(json).optString("appid");
			} catch (JSONException e) {
				callBack.result(-1, "bad payload");
				return;
			}
			callBack.result(paid ? 0 : 1, (paid ? "paid " : "unpaid ") + appid);
		}
	}

	/**
	 * Gift codes: a code added with addCode answers 0 with its gift id and type; any other
	 * payload "code" answers 1 "unknown code CODE".
	 */
	public static class Gift extends GiftServiceAIDL.Stub {
		private final Map<String, String[]> codes = new HashMap<>();

		public void addCode(String code, String giftid, String gifttype) {
			codes.put(code, new String[] {giftid, gifttype});
		}

		@Override
		public void giftExchange(String json, boolean isStandAloneVer, IGiftCallBack callBack) throws RemoteException {
			String code = null;
			try {
				code = new JSONObject(json).optString("code");
			} catch (JSONException e) {
				// not JSON: no code
			}
			String[] gift = codes.get(code);
			if (gift == null) {
				callBack.result(1, null, null, "unknown code " + code);
			} else {
				callBack.result(0, gift[0], gift[1], null);
			}
		}

		@Override
		public void giftNotify(int code, String giftid, String gifttype, String errorMessage) {
			// not called by the SDK
		}
	}

	/** Pay pushes: callbacks per appid; payNotify(msg) pushes payPush(0, msg) to each. */
	public static class Comm extends CommServiceAIDL.Stub {
		public final Map<String, List<ICommCallBack>> callbacks = new LinkedHashMap<>();

		@Override
		public void register(String appid, ICommCallBack callBack) {
			callbacks.computeIfAbsent(appid, k -> new ArrayList<>()).add(callBack);
		}

		@Override
		public void unRegister(String appid) {
			callbacks.remove(appid);
		}

		@Override
		public void payNotify(String msg) throws RemoteException {
			for (List<ICommCallBack> list : callbacks.values()) {
				for (ICommCallBack callBack : list) {
					callBack.payPush(0, msg);
				}
			}
		}
	}

	/** Records: callbacks per package; paths as "packageName path" in the order reported. */
	public static class Record extends RecordServiceAIDL.Stub {
		public final Map<String, IRecordCallBack> callbacks = new HashMap<>();
		public final List<String> paths = new ArrayList<>();

		@Override
		public void register(String packageName, IRecordCallBack callBack) {
			callbacks.put(packageName, callBack);
		}

		@Override
		public void handleComplete(String packageName, String path) {
			paths.add(packageName + " " + path);
		}

		@Override
		public void unRegister(String packageName) {
			callbacks.remove(packageName);
		}
	}

	/** Play logs as "appId type value", scores as "appId type site value"; uploadScore answers 0. */
	public static class Core extends CoreServiceAIDL.Stub {
		public final List<String> logs = new ArrayList<>();
		public final List<String> scores = new ArrayList<>();

		@Override
		public void saveLog(String appId, String type, String value) {
			logs.add(appId + " " + type + " " + value);
		}

		@Override
		public int uploadScore(String appId, String type, String site, String value) {
			scores.add(appId + " " + type + " " + site + " " + value);
			return 0;
		}
	}
}
