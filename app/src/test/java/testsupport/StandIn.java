package testsupport;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.common.Constant;

import java.io.IOException;
import java.util.function.BooleanSupplier;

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
		String port = String.valueOf(server.getHttpPort());
		Constant.srvListHost = "127.0.0.1";
		Constant.srvListPort = port;
		Constant.srvListPort2 = port;
		Constant.specialPageHost = "127.0.0.1:" + port;
		Constant.moreGameHost = "127.0.0.1:" + port;
		return server;
	}

	/** Runs the main looper until the condition holds; network answers arrive on other threads. */
	public static void waitFor(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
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
