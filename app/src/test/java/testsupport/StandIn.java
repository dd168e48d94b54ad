package testsupport;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.common.Constant;
import com.net.BackService;

import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import standin.StandInServer;

/** Starts the stand-in server on free ports and points the app's fixed addresses at it. */
public final class StandIn {
	private static StandInServer server;

	private StandIn() {
	}

	public static synchronized StandInServer start() throws IOException {
		if (server == null) {
			server = StandInServer.start();
			Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
		}
		// the device is on Wi-Fi
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
		ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
		shadowOf(cm).setActiveNetworkInfo(wifi);
		// binding the push service (after a login) gets the service's own binder, as on a device
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BackService.class),
				Robolectric.buildService(BackService.class).create().get().onBind(null));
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
		long end = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				return;
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}
}
