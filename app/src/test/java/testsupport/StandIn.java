/*
 * Keeps one StandInServer for the whole test JVM, started on first use and stopped by a shutdown
 * hook. Every start() call also prepares the current Robolectric application: Wi-Fi connectivity,
 * a bindable BackService, the app's task in front, EventBus cleared of earlier tests, and
 * Constant's hosts aimed at the server's HTTP port. waitFor is the loop the helpers here use to
 * let asynchronous work finish. It moves the main looper's clock on in 100 ms steps while real
 * time passes, so threads doing network I/O can deliver.
 */
package testsupport;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;

import com.common.Constant;
import com.net.BackService;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import standin.StandInServer;

/** Starts the stand-in server on free ports and points the app's fixed addresses at it. */
public final class StandIn {
	/**
	 * Shared by all tests in the JVM and created once, under the class lock, in start().
	 */
	private static StandInServer server;
	/** The application of the test that last called start(): a new one means a new test. */
	private static Application testApp;

	private StandIn() {
	}

	/**
	 * synchronized guards the lazy creation of server. Everything after that is applied on each
	 * call, because each test gets a new application and new shadows.
	 */
	public static synchronized StandInServer start() throws IOException {
		if (server == null) {
			server = StandInServer.start();
			Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
		}
		// the device is on Wi-Fi
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
		// Sets the type name as well, for code that reads getTypeName rather than getType.
		ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
		shadowOf(cm).setActiveNetworkInfo(wifi);
		// binding the push service (after a login) gets the service's own binder, as on a device
		Application app = RuntimeEnvironment.getApplication();
		// The binder comes from a real BackService built by Robolectric, so binding BackService
		// returns that service's onBind result.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BackService.class),
				Robolectric.buildService(BackService.class).create().get().onBind(null));
		// the app's task is in front (MyApplication.isAppForeground gates the app's hints and the kick screen)
		ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
		top.topActivity = new ComponentName(app, "com.activity.MainActivity");
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(top));
		// EventBus outlives a test: one that ended with a main-thread event queued leaves the poster marked busy while the
		// looper's queue is reset, and no main-thread event would be delivered again; start each test with it idle
		// (once: a later call in the same test must not drop what is queued)
		if (app != testApp) {
			testApp = app;
			// screens of earlier tests stay registered and would answer this test's events (an old shelf uploading its
			// books at this test's login): drop every subscriber that belongs to another application
			Map<Object, ?> subscribers = ReflectionHelpers.getField(EventBus.getDefault(), "typesBySubscriber");
			for (Object s : new ArrayList<Object>(subscribers.keySet())) {
				// A fragment is judged by its activity. A detached fragment has a null activity,
				// which is not a Context, so it stays registered.
				Object host = s instanceof Fragment ? ((Fragment) s).getActivity() : s;
				if (host instanceof Context && ((Context) host).getApplicationContext() != app) {
					EventBus.getDefault().unregister(s);
				}
			}
			Object poster = ReflectionHelpers.getField(EventBus.getDefault(), "mainThreadPoster");
			// Emptying the poster's queue and clearing handlerActive lets the next main-thread
			// post schedule its handler again.
			ReflectionHelpers.setField(ReflectionHelpers.getField(poster, "queue"), "head", null);
			ReflectionHelpers.setField(ReflectionHelpers.getField(poster, "queue"), "tail", null);
			ReflectionHelpers.setField(poster, "handlerActive", false);
		}
		String port = String.valueOf(server.getHttpPort());
		Constant.srvListHost = "127.0.0.1";
		Constant.srvListPort = port;
		Constant.srvListPort2 = port;
		Constant.specialPageHost = "127.0.0.1:" + port;
		Constant.moreGameHost = "127.0.0.1:" + port;
		Constant.weixinApiHost = "http://127.0.0.1:" + port;
		return server;
	}

	/**
	 * Runs the main looper until the condition holds, moving its clock on as time passes (delayed
	 * messages are due); network answers arrive on other threads.
	 */
	public static void waitFor(String what, BooleanSupplier condition) {
		// Waits at most sixty seconds of wall time. The condition is checked before any looper
		// work, so one that already holds returns after a single idle.
		long end = System.currentTimeMillis() + 60000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
			// idleFor moves the looper clock on 100 ms and runs what became due, so posted delays
			// pass without real waiting; the 20 ms sleep gives other threads real time.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				// On interrupt the flag is restored and waitFor returns without the condition
				// holding.
				return;
			}
		}
		// A last idle runs whatever is due at the current clock, such as messages posted by the
		// work that made the condition true.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
