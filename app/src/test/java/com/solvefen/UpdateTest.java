/*
 * Tests the app-update and resource-update flows against a server that can publish an app version
 * or a resource package. setUp deletes the downloaded package so each test starts without one, and
 * withdraw clears both publications and the unpacked channel.txt so later tests find no update.
 * Started returns the Intent the app sent for UpdateTipActivity, the services or the installer,
 * and the tests build those components from it themselves.
 */
package com.solvefen;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.activity.MainActivity;
import com.app.MyApplication;
import com.common.Constant;
import com.net.ResponseManager.ResourceManagement;
import com.zenranex.ssswynr.google.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;
import testsupport.Session;
import testsupport.StandIn;
import testsupport.Started;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
	/**
	 * These 22 UTF-8 bytes are the size the tip shows as "22.00B".
	 */
	private static final byte[] APK = "stand-in package 1.3.0".getBytes(StandardCharsets.UTF_8);
	private static final String INSTALLER = "application/vnd.android.package-archive";
	/**
	 * Constant.APK_FILE_PATH is where the package is written and what the install Intent's data
	 * Uri points to.
	 */
	private final File apkFile = new File(Constant.APK_FILE_PATH);
	private StandInServer server;

	@Before
	public void setUp() throws Exception {
		server = StandIn.start();
		apkFile.delete();
	}

	@After
	public void withdraw() {
		server.publishApp(null, false, null, null);
		server.publishResources(null, null);
		new File(Constant.RES_TARGET_PATH, "channel.txt").delete();
	}

	/** Whether any of the activities started since the last look is an installer (ACTION_VIEW). */
	private static boolean installerStarted() {
		// Drains every queued started activity, so a later call sees only ones started after this;
		// true if any has ACTION_VIEW.
		boolean found = false;
		for (Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity(); i != null;
				i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) {
			found |= Intent.ACTION_VIEW.equals(i.getAction());
		}
		return found;
	}

	private static UpdateTipActivity tip() {
		return Robolectric.buildActivity(UpdateTipActivity.class, Started.activity(UpdateTipActivity.class)).setup().get();
	}

	/** Job: a newer version found at start is offered; "update now" downloads it in UpdateService, checks its MD5 and installs it. */
	@Test
	public void newerVersionAtStartIsDownloadedAndInstalled() throws Exception {
		server.publishApp("1.3.0", false, "修复阅读页的问题", APK);
		Session.startMain();
		UpdateTipActivity tip = tip();
		String text = ((TextView) tip.findViewById(R.id.txt_msg)).getText().toString();
		// The message is passed as the assertion text, so a failure shows what the tip said.
		assertTrue(text, text.contains("1.3.0") && text.contains("修复阅读页的问题") && text.contains("22.00B"));
		assertEquals(View.VISIBLE, tip.findViewById(R.id.btn_neg).getVisibility());

		tip.findViewById(R.id.btn_pos).performClick();
		assertTrue(tip.isFinishing());
		// Starting the service from the Intent the tip sent runs the download, the MD5 check and
		// the installer start.
		Robolectric.buildService(UpdateService.class, Started.service(UpdateService.class)).create().startCommand(0, 1);
		Intent install = Started.view();
		assertEquals(Uri.fromFile(apkFile), install.getData());
		assertArrayEquals(APK, Files.readAllBytes(apkFile.toPath()));
	}

	/** The "me" tab's check says so when the app is current and offers the package once a newer one is out. */
	@Test
	public void myTabCheckSaysCurrentThenOffersNewer() throws Exception {
		MainActivity main = Session.startMain();
		main.findViewById(R.id.tab_my).performClick();
		// Idles so the "me" tab's views exist before appUpdate_rl is clicked.
		shadowOf(Looper.getMainLooper()).idle();
		main.findViewById(R.id.appUpdate_rl).performClick();
		StandIn.waitFor("the answer", () -> "当前已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(main.progressHud.isShowing());
		// With nothing published, APP_VERSION stays 1.2.3 and the red dot stays hidden; after
		// 1.3.0 is published both change.
		assertEquals("1.2.3", MyApplication.getInstance().preferences.getString("APP_VERSION", ""));
		assertEquals(View.GONE, main.findViewById(R.id.red_tips_iv).getVisibility());

		server.publishApp("1.3.0", false, "", APK);
		main.findViewById(R.id.appUpdate_rl).performClick();
		// The second click starts UpdateTipActivity, whose path comes from the published package's
		// download address.
		assertTrue(tip().updateInfo.path.endsWith("/download/shucheng.apk"));
		assertEquals("1.3.0", MyApplication.getInstance().preferences.getString("APP_VERSION", ""));
		assertEquals(View.VISIBLE, main.findViewById(R.id.red_tips_iv).getVisibility());
	}

	/**
	 * A forced update refuses the back key and downloads in the screen; a package already downloaded whole (same
	 * MD5) is installed without downloading again, while a stale one is replaced.
	 */
	@Test
	public void forcedUpdateRefusesBackAndDownloadsInTheScreen() throws Exception {
		apkFile.getParentFile().mkdirs();
		// A file with other bytes already in place must be replaced: afterwards its bytes equal
		// APK.
		Files.write(apkFile.toPath(), "an older download".getBytes(StandardCharsets.UTF_8));
		server.publishApp("1.3.0", true, "必须更新", APK);
		Session.startMain();
		ActivityController<UpdateTipActivity> c = Robolectric.buildActivity(UpdateTipActivity.class, Started.activity(UpdateTipActivity.class)).setup();
		UpdateTipActivity tip = c.get();
		assertEquals(View.GONE, tip.findViewById(R.id.btn_neg).getVisibility());
		tip.onBackPressed();
		assertEquals("请升级到最新版本", ShadowToast.getTextOfLatestToast());
		assertFalse(tip.isFinishing());

		tip.findViewById(R.id.btn_pos).performClick();
		// A forced update downloads inside this screen with a progress dialog instead of handing
		// off to UpdateService.
		assertTrue(tip.progressDialog.isShowing());
		Intent install = Started.view();
		assertEquals(100, tip.progressDialog.getProgress());
		assertEquals(INSTALLER, install.getType());
		assertArrayEquals(APK, Files.readAllBytes(apkFile.toPath()));

		// Pausing and resuming, as when returning from the installer, must dismiss the dialog.
		c.pause().resume(); // back from the installer
		assertFalse(tip.progressDialog.isShowing());
		// The modification time must not change, proving a second click with a matching MD5
		// installs the existing file without downloading again.
		long written = apkFile.lastModified();
		tip.findViewById(R.id.btn_pos).performClick();
		assertEquals(Uri.fromFile(apkFile), Started.view().getData());
		assertFalse(tip.progressDialog.isShowing());
		assertEquals(written, apkFile.lastModified());
	}

	/** A download whose MD5 is not the one announced is not installed: the screen says it failed, the service drops it. */
	@Test
	public void downloadNotMatchingTheAnnouncedMd5IsNotInstalled() throws Exception {
		server.publishApp("1.3.0", true, "", APK);
		Session.startMain();
		UpdateTipActivity tip = tip();
		// Kept before republishing, so the service later gets the first announcement with its MD5.
		UpdateInfo announced = tip.updateInfo;
		// The server now serves other bytes under the same version, so the download's MD5 no
		// longer matches the announced one.
		server.publishApp("1.3.0", true, "", "a package changed since".getBytes(StandardCharsets.UTF_8));
		tip.findViewById(R.id.btn_pos).performClick();
		StandIn.waitFor("the refusal", () -> "下载失败".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(tip.isFinishing());

		Intent service = new Intent(RuntimeEnvironment.getApplication(), UpdateService.class).putExtra("data", announced);
		UpdateService s = Robolectric.buildService(UpdateService.class, service).create().startCommand(0, 1).get();
		// downloading false means the service is done; no install Intent may be queued.
		StandIn.waitFor("the download", () -> !s.downloading);
		assertFalse(installerStarted());
	}

	/** Job: a new resource package found at start is downloaded by UpdateResService, checked, unpacked and its version kept; the next check finds it current. */
	@Test
	public void resourcePackageIsDownloadedAndUnpacked() throws Exception {
		ByteArrayOutputStream zip = new ByteArrayOutputStream();
		// An in-memory zip with one tab-separated channel.txt entry; closing the stream in
		// try-with-resources writes the zip's directory before toByteArray reads it.
		try (ZipOutputStream z = new ZipOutputStream(zip)) {
			z.putNextEntry(new ZipEntry("channel.txt"));
			z.write("渠道\t名称\t游戏\nh_other\th_other\t204\n".getBytes(StandardCharsets.UTF_8));
		}
		server.publishResources("7", zip.toByteArray());
		Session.startMain();
		Robolectric.buildService(UpdateResService.class, Started.service(UpdateResService.class)).create().startCommand(0, 1);
		// RES_VERSION_KEY is only waited on; the file read after it must already be unpacked.
		StandIn.waitFor("resources unpacked", () -> "7".equals(MyApplication.getInstance().preferences.getString("RES_VERSION_KEY", "")));
		try (InputStream in = ResourceManagement.getInstance().getResourceStream("channel.txt")) {
			assertTrue(new String(readAll(in), StandardCharsets.UTF_8).contains("h_other\t204"));
		}
		assertEquals("7", UpdateChecker.getResVersion());

		// Counts the "app res response:" log lines first, so the wait can tell the second reply
		// arrived; with version 7 current, no UpdateResService start may follow.
		int answers = responses();
		UpdateChecker.getInstance().checkResourceUpdate();
		StandIn.waitFor("the second answer", () -> responses() > answers);
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
	}

	private static int responses() {
		int n = 0;
		for (ShadowLog.LogItem l : ShadowLog.getLogsForTag("zenranex")) {
			n += l.msg.startsWith("app res response:") ? 1 : 0;
		}
		return n;
	}

	private static byte[] readAll(InputStream in) throws Exception {
		ByteArrayOutputStream o = new ByteArrayOutputStream();
		byte[] b = new byte[4096];
		for (int n; (n = in.read(b)) > 0; ) {
			o.write(b, 0, n);
		}
		return o.toByteArray();
	}
}
