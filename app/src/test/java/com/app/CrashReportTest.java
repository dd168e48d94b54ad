/*
 * Checks that a crash report survives until the next start. CrashHandler writes device info and
 * the exception chain to a file in the app's files directory, and running MyApplication.onCreate
 * again posts that file to the StandIn server and deletes it. The server is started before
 * Session.startMain so that the app's start-up reads its server list from it.
 */
package com.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;
import testsupport.Session;
import testsupport.StandIn;

@RunWith(RobolectricTestRunner.class)
public class CrashReportTest {

	/** Job: a crash's report is saved in the app's files and, at the next start, posted to /clientlog/ and removed. */
	@Test
	public void crashReportIsUploadedAtTheNextStart() throws Exception {
		StandInServer server = StandIn.start();
		Session.startMain(); // the server list names ClientLogSrv
		MyApplication app = MyApplication.getInstance();
		CrashHandler handler = CrashHandler.getInstance();
		// Collected first so that the saved report carries the versionName=1.2.3 checked below.
		handler.collectDeviceInfo(app);
		// The exception has a nested cause, so finding ArithmeticException in the file shows that
		// the cause chain is written, not just the top exception.
		String name = handler.saveCrashReport(new IllegalStateException("章节索引越界", new ArithmeticException("除以零")));
		assertTrue(name, name.startsWith("crash-shucheng-") && name.endsWith(".txt"));
		File report = new File(app.getFilesDir(), name);
		String saved = new String(Files.readAllBytes(report.toPath()), StandardCharsets.UTF_8);
		assertTrue(saved.contains("versionName=1.2.3") && saved.contains("STACK_TRACE") && saved.contains("ArithmeticException"));

		// Counting the logs first lets the wait spot this upload even if earlier tests already
		// posted some.
		int before = server.crashLogs().size();
		app.onCreate(); // the next start
		StandIn.waitFor("report posted", () -> server.crashLogs().size() > before);
		List<Map<String, String>> logs = server.crashLogs();
		Map<String, String> posted = logs.get(logs.size() - 1);
		assertEquals("android", posted.get("system"));
		assertEquals(MyApplication.model, posted.get("phonecode"));
		// The posted file field must equal the saved text exactly.
		assertEquals(saved, posted.get("file"));
		assertTrue(saved.contains("章节索引越界"));
		// Polled rather than asserted, because the file is removed after the upload finishes in
		// the background.
		StandIn.waitFor("report removed", () -> !report.exists());
	}
}
