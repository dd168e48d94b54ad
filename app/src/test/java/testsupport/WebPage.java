/*
 * Plays the page side of a JsBridge WebView. calls invokes the send method of the object
 * registered as the _jsbridge JavaScript interface, as a page's callHandler would. It then idles
 * the main looper so the app's handler has run before it returns. html fetches the last loaded URL
 * again over HTTP.
 */
package testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebView;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** What a page in a JsBridge web view does: its WebViewJavascriptBridge.callHandler calls reach the app. */
public final class WebPage {
	private WebPage() {
	}

	/** The page calls the app's handler with data (as callHandler(name, data, callback) sends it), and the main looper runs it. */
	public static void calls(WebView page, String handler, String data) throws Exception {
		Object side = shadowOf(page).getJavascriptInterface("_jsbridge");
		Method send = side.getClass().getMethod("send", String.class, String.class, String.class);
		send.setAccessible(true);
		// cb_1 is passed as the callback id; any answer the handler sends back is not read here.
		send.invoke(side, handler, data, "cb_1");
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The HTML of the page the web view loaded last, fetched from the stand-in. */
	public static String html(WebView page) throws Exception {
		// The page is fetched again rather than read from the WebView, so the last URL must be one
		// the test can open, such as one on the StandIn server.
		try (InputStream in = new URL(shadowOf(page).getLastLoadedUrl()).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}
}
