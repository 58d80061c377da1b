// The start command's launcher (run alone by `mvn -Pstart test`, never by the plain test run):
// starts the app's Activity in its host, Robolectric, with the stand-ins of stubs/ (the ads
// server, the box's services, a gamepad), and prints to the console what each part did.
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.ViewGroup;

import com.google.ads.AdView;
import com.syrevo.box.tools.BoxContorl;
import com.syrevo.box.tools.JoystickBeans;
import com.velrobex.residentzombies.MainActivity;
import com.velrobex.residentzombiescn.xinyou.R;

import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

	/** Idles the main looper until the condition holds; false after ten seconds. */
	public static boolean idleUntil(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		return condition.getAsBoolean();
	}

	public static boolean logged(String tag, String prefix) {
		return ShadowLog.getLogsForTag(tag).stream().anyMatch(l -> l.msg.startsWith(prefix));
	}

	@Test
	public void start() throws Exception {
		ShadowLog.stream = System.out;
		AdsServer.start();
		BoxServices.install();
		InputDevice pad = Gamepad.add(1, "df1f78bc790e5349ac241976844e585aaf5d689b");

		System.out.println("== start: create, start, resume");
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity activity = controller.get();
		idleUntil(() -> logged("FelAd", "Load Success!") || logged("FelAd", "Load Failed!"));
		ViewGroup root = activity.findViewById(R.id.rootView);
		ViewGroup banner = (ViewGroup) root.getChildAt(root.getChildCount() - 1);
		AdView top = (AdView) banner.getChildAt(banner.getChildCount() - 1);
		System.out.println("== banner container holds " + banner.getChildCount() + " AdView(s), the one on top "
				+ top.getAdUnitId() + " " + (top.isShown() ? "shown" : "hidden"));

		BoxContorl box = BoxContorl.getInstance(activity);
		idleUntil(() -> box.getDevcount() > 0
				&& !shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().isEmpty());
		JoystickBeans profile = box.getJoystick(0);
		boolean consumed = activity.dispatchKeyEvent(Gamepad.key(pad.getId(), KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_A, 0));
		System.out.println("== gamepad key BUTTON_A: key index " + profile.getKeyIdx(KeyEvent.KEYCODE_BUTTON_A)
				+ " of the pad's profile, consumed by the router: " + consumed);

		System.out.println("== stop: pause, stop, destroy");
		controller.pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("== box logs: " + BoxServices.core.logs);
	}
}
