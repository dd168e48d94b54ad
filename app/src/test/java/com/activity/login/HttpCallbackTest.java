/*
 * Checks that a form POST made with OkHttpUtils reaches a local HttpServer with its parameters,
 * and that SplashQqCallback gets the answer on the main looper's thread and stores the parsed
 * config in Constant.
 */
package com.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.os.Looper;

import com.common.Constant;
import com.sun.net.httpserver.HttpServer;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testsupport.StandIn;

/** A form POST through the okhttputils replacement answered into a first-commit callback. */
@RunWith(RobolectricTestRunner.class)
public class HttpCallbackTest {

	@Test
	public void postedFormIsAnsweredOnTheMainThread() throws Exception {
		AtomicReference<String> form = new AtomicReference<String>();
		// Port 0 lets the system pick a free port. The request URL below reads that port back from
		// getAddress.
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/book/single/config", exchange -> {
			// With "\\A" as the delimiter, the Scanner returns the whole body as one token, so
			// form holds the encoded parameters exactly as they were sent.
			form.set(new Scanner(exchange.getRequestBody(), "UTF-8").useDelimiter("\\A").next());
			// The value field is a JSON object escaped inside a string. The asserts on apiKey and
			// announcement show that the callback reads the keys inside it.
			byte[] body = "{\"result\":true,\"value\":\"{\\\"android_qqkey\\\":\\\"k-42\\\",\\\"qqtips\\\":\\\"加群\\\"}\"}"
					.getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
		try {
			// apiKey is cleared first, so its assert can only pass if this callback set it.
			Constant.apiKey = null;
			AtomicReference<Thread> thread = new AtomicReference<Thread>();
			OkHttpUtils.post().url("http://127.0.0.1:" + server.getAddress().getPort() + "/book/single/config")
					.addParams("key", "qq").build().execute(new SplashQqCallback(null) {
						@Override
						public void onResponse(String response) {
							thread.set(Thread.currentThread());
							super.onResponse(response);
						}
					});
			StandIn.waitFor("the answer", () -> thread.get() != null);
			assertEquals("key=qq", form.get());
			// Looper.getMainLooper().getThread() is the main thread, so the callback ran there and
			// not on the network thread.
			assertSame(Looper.getMainLooper().getThread(), thread.get());
			assertEquals("k-42", Constant.apiKey);
			assertEquals("加群", Constant.announcement);
		} finally {
			// stop(0) closes the server at once, and it runs even when an assert fails.
			server.stop(0);
		}
	}
}
