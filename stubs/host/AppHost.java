/*
 * The host's part of Android under Robolectric, and the start of the app: it launches MainActivity
 * from its launcher intent, binds the store stand-in for the billing intent, hands every intent
 * that the app starts as a service to one MyService, runs the main looper at the pace of the
 * clock, and writes a PNG of what the screen shows to target/. Tests use the same methods.
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.android.vending.billing.StoreStandIn;
import com.evnovik.colorbomb.MainActivity;
import com.evnovik.colorbomb.MyService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class AppHost {
	private static final long FRAME = 16;
	public static ActivityController<MainActivity> controller;
	private static ServiceController<MyService> service;
	private static int startId;

	/** Opens the app as the launcher does and returns its activity. */
	public static MainActivity start() {
		Application app = RuntimeEnvironment.getApplication();
		// A run before this one in the same process leaves its room, so it sends this one nothing.
		if (MyService.client != null) {
			MyService.client.remove();
		}
		service = null;
		MyService.game = null;
		MyService.client = null;
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
				new Intent(StoreStandIn.ACTION).setPackage("com.android.vending"),
				new ComponentName("com.android.vending", "StoreStandIn"), StoreStandIn.binder());
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		controller = Robolectric.buildActivity(MainActivity.class, launch).setup().visible();
		run(FRAME);
		return controller.get();
	}

	/** Runs the main looper for the given time, handing started services to MyService. */
	public static void run(long millis) {
		runUntil(() -> false, millis);
	}

	/** Runs as run() does until the condition holds; tells whether it did within the time. */
	public static boolean runUntil(BooleanSupplier condition, long millis) {
		Application app = RuntimeEnvironment.getApplication();
		for (long t = 0; t < millis; t += FRAME) {
			long begin = System.currentTimeMillis();
			Intent intent;
			while ((intent = shadowOf(app).getNextStartedService()) != null) {
				if (service == null) {
					service = Robolectric.buildService(MyService.class).create();
				}
				service.withIntent(intent).startCommand(0, ++startId);
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(FRAME));
			if (condition.getAsBoolean()) {
				return true;
			}
			long rest = FRAME - (System.currentTimeMillis() - begin);
			if (rest > 0) {
				try {
					Thread.sleep(rest);
				} catch (InterruptedException e) {
					return false;
				}
			}
		}
		return condition.getAsBoolean();
	}

	/** Writes what the activity's window shows to target/NAME.png. */
	public static File screenshot(String name) throws IOException {
		View root = controller.get().getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File file = new File("target", name + ".png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}

	@Test
	public void open() throws IOException {
		start();
		run(1000);
		System.out.println("The home screen is in " + screenshot("home"));
	}

	public static void main(String[] args) {
		Result result = JUnitCore.runClasses(AppHost.class);
		for (Failure failure : result.getFailures()) {
			System.out.println(failure.getTrace());
		}
		System.exit(result.wasSuccessful() ? 0 : 1);
	}
}
