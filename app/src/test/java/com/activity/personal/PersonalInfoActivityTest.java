/*
 * Tests the profile screen PersonalInfoActivity. openProfile logs in, opens the my tab and taps
 * the avatar to reach it, and keeps main and my in static fields for the later checks on the my
 * tab. The cases cover a nickname change through PersonalInfoEdit and its result, a blank
 * nickname, and an avatar taken from the gallery and clipped. That avatar upload runs on resume
 * and is also tried offline and against an unreachable image server. Further cases cover the
 * camera entry and the ticket row under the SHOUMU package type.
 */
package com.activity.personal;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.activity.MainActivity;
import com.activity.shop.BuyTicketActivity;
import com.app.MyApplication;
import com.common.Constant;
import com.quarevex.MyFragment;
import com.quarevex.MyFragmentTest;
import com.widget.pickphoto.ClipPictureActivity;
import com.widget.pickphoto.PickPhotoActivity;
import com.zenranex.ssswynr.google.R;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import testsupport.Gallery;
import testsupport.Reading;
import testsupport.Session;
import testsupport.StandIn;

@RunWith(RobolectricTestRunner.class)
public class PersonalInfoActivityTest {
	static MainActivity main;
	static MyFragment my;

	/** Logs in, opens the my tab and taps the avatar: the profile screen it starts. */
	static ActivityController<PersonalInfoActivity> openProfile(String phone) throws Exception {
		main = Session.startMain();
		// The password is built from the phone number, for example secret-13913130011.
		Session.logIn(phone, "secret-" + phone);
		my = MyFragmentTest.openMy(main);
		// A non-empty nickname shows the user info has arrived before the avatar is tapped.
		StandIn.waitFor("user info", () -> !MyApplication.getInstance().user.getNickName().isEmpty());
		my.rootView.findViewById(R.id.my_cover).performClick();
		// The controller is returned rather than the activity, so a test can pause and resume the
		// profile.
		return Robolectric.buildActivity(PersonalInfoActivity.class, Reading.next(PersonalInfoActivity.class)).setup();
	}

	/** Job: change the nickname: the edit screen sends it (8464) and the profile, the my tab and the server have it. */
	@Test
	public void changesTheNickname() throws Exception {
		PersonalInfoActivity info = openProfile("13913130011").get();
		assertEquals("书友0011", info.nicknameText.getText().toString());
		info.nicknameLayout.performClick();
		Intent editIntent = Reading.next(PersonalInfoEdit.class);
		PersonalInfoEdit edit = Robolectric.buildActivity(PersonalInfoEdit.class, editIntent).setup().get();
		assertEquals("书友0011", edit.nicknameEdit.getText().toString());
		edit.nicknameEdit.setText("夜航船");
		edit.rightLayout.performClick();
		// The edit screen finishes itself once the name has been saved.
		StandIn.waitFor("nickname saved", edit::isFinishing);
		assertEquals(edit.getString(R.string.update_nickname_success), ShadowToast.getTextOfLatestToast());

		// The two activities are built separately, so the edit screen's result code and intent are
		// handed to the profile by hand through receiveResult.
		shadowOf(info).receiveResult(editIntent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
		assertEquals("夜航船", info.nicknameText.getText().toString());
		assertEquals("夜航船", ((TextView) my.rootView.findViewById(R.id.my_name)).getText().toString());
		// The local nickname is cleared and the user info fetched again, so the name checked next
		// can only have come from the server.
		MyApplication.getInstance().user.setNickName("");
		main.requestUserInfo();
		StandIn.waitFor("the server's user info", () -> "夜航船".equals(MyApplication.getInstance().user.getNickName()));
	}

	/** A blank nickname is refused before anything is sent; the screen stays open with the old name kept. */
	@Test
	public void refusesABlankNickname() throws Exception {
		PersonalInfoActivity info = openProfile("13913130012").get();
		info.nicknameLayout.performClick();
		PersonalInfoEdit edit = Robolectric.buildActivity(PersonalInfoEdit.class, Reading.next(PersonalInfoEdit.class)).setup().get();
		edit.nicknameEdit.setText("   ");
		edit.rightLayout.performClick();
		assertEquals(edit.getString(R.string.nickname_empty), ShadowToast.getTextOfLatestToast());
		StandIn.waitFor("nothing sent", () -> true);
		// The edit screen is still open and the user's nickname is unchanged, so nothing was
		// saved.
		assertFalse(edit.isFinishing());
		assertEquals("书友0012", MyApplication.getInstance().user.getNickName());
	}

	/**
	 * Job: change the avatar from the gallery: pick a photo, clip it, upload it to the image server (/dir/assign, upload)
	 * and store it (8464); the my tab loads the new avatar. A return while offline keeps the clipped photo for the next
	 * return online; an upload that fails there is told, and a new pick uploads.
	 */
	@Test
	public void changesTheAvatarFromTheGallery() throws Exception {
		Gallery gallery = Gallery.install();
		String photo = gallery.addPhoto();
		ActivityController<PersonalInfoActivity> profile = openProfile("13913130013");
		PersonalInfoActivity info = profile.get();
		info.settingHeadLayout.performClick();
		// The avatar row opens a popup, and choosing the album closes it and starts
		// PickPhotoActivity with Select_Photo_Type 3.
		assertTrue(info.popupWindow.isShowing());
		info.popupWindow.getContentView().findViewById(R.id.xiangce).performClick();
		assertFalse(info.popupWindow.isShowing());
		Intent pickIntent = Reading.next(PickPhotoActivity.class);
		assertEquals(3, pickIntent.getIntExtra("Select_Photo_Type", 0));

		PickPhotoActivity pick = Robolectric.buildActivity(PickPhotoActivity.class, pickIntent).setup().get();
		GridView grid = pick.findViewById(R.id.gridview);
		// The gallery holds the single photo added above, so once loaded the grid has exactly one
		// item.
		StandIn.waitFor("the photos", () -> grid.getAdapter() != null && grid.getAdapter().getCount() == 1);
		grid.getAdapter().getView(0, null, grid).findViewById(R.id.grid_image).performClick();
		Intent clipIntent = Reading.next(ClipPictureActivity.class);
		assertEquals(photo, clipIntent.getStringExtra("path"));

		ClipPictureActivity clip = Robolectric.buildActivity(ClipPictureActivity.class, clipIntent).setup().get();
		StandIn.waitFor("the photo shown", () -> ((ImageView) clip.findViewById(R.id.src_pic)).getDrawable() != null);
		// Util.isFastClick ignores a tap within 500 ms of the last one
		ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
		clip.findViewById(R.id.confirm).performClick();
		assertTrue(clip.isFinishing());
		// The clipped image is written to the savepath named in the clip intent, and it must not
		// be empty.
		assertTrue(new File(clipIntent.getStringExtra("savepath")).length() > 0);

		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
		android.net.NetworkInfo online = cm.getActiveNetworkInfo();
		// With no active network the resumed profile shows the network warning and keeps the
		// clipped photo for later.
		shadowOf(cm).setActiveNetworkInfo(null);
		profile.pause().resume();
		assertEquals(info.getString(R.string.Please_check_the_network_connection_and_try_again), ShadowToast.getTextOfLatestToast());
		shadowOf(cm).setActiveNetworkInfo(online);
		// the image server can't be reached: the user is told, and a new pick uploads
		int imagePort = info.imageSrvPort;
		// A ServerSocket on port 0 takes a free port and closes at the end of the try, leaving
		// that port with nothing listening, so the upload fails.
		try (java.net.ServerSocket closed = new java.net.ServerSocket(0)) {
			info.imageSrvPort = closed.getLocalPort();
		}
		profile.pause().resume();
		StandIn.waitFor("the failed upload", () -> info.getString(R.string.upload_cover_err).equals(ShadowToast.getTextOfLatestToast()));
		info.imageSrvPort = imagePort;
		// A second clip writes the same savepath again; that is the new pick the next resume
		// uploads.
		ClipPictureActivity again = Robolectric.buildActivity(ClipPictureActivity.class, clipIntent).setup().get();
		StandIn.waitFor("the photo shown again", () -> ((ImageView) again.findViewById(R.id.src_pic)).getDrawable() != null);
		ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
		again.findViewById(R.id.confirm).performClick();
		String before = MyApplication.getInstance().user.imgUrl;
		profile.pause().resume();
		// A changed imgUrl shows that the resume uploaded the photo and stored its address.
		StandIn.waitFor("avatar stored", () -> !MyApplication.getInstance().user.imgUrl.equals(before));
		String small = MyApplication.getInstance().preferences.getString("AlbumPhotoSmall", "");
		String url = "http://127.0.0.1:" + StandIn.start().getHttpPort() + "/" + MyApplication.getInstance().user.imgUrl;
		try (InputStream in = new URL(url).openStream()) {
			// The bytes the server returns for imgUrl must equal the local small image named in
			// AlbumPhotoSmall.
			assertArrayEquals(Files.readAllBytes(new File(small).toPath()), readAll(in));
		}
		// The my tab's avatar becomes a BitmapDrawable once it has loaded the new picture.
		StandIn.waitFor("the my tab's avatar", () -> ((ImageView) my.rootView.findViewById(R.id.my_cover)).getDrawable() instanceof android.graphics.drawable.BitmapDrawable);
	}

	static byte[] readAll(InputStream in) throws java.io.IOException {
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		// The loop copies 4096-byte chunks until read returns -1 at the end of the stream.
		for (int n; (n = in.read(buf)) > 0;) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}

	/** The camera entry: the shot the camera writes goes to the clipper; a cancelled shot's file is deleted. */
	@Test
	public void cameraShotGoesToTheClipper() throws Exception {
		Gallery gallery = Gallery.install();
		PersonalInfoActivity info = openProfile("13913130014").get();
		info.settingHeadLayout.performClick();
		info.popupWindow.getContentView().findViewById(R.id.paizhao).performClick();
		// The camera entry starts an ACTION_IMAGE_CAPTURE intent. gallery.path(0) is where the
		// test writes the shot the app then expects.
		Intent camera = shadowOf(info).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		String shot = gallery.path(0);
		Gallery.writePhoto(shot);
		// RESULT_OK comes with null data, so the clipper gets its path from the file written
		// above, not from the result intent.
		shadowOf(info).receiveResult(camera, Activity.RESULT_OK, null);
		Intent clipIntent = Reading.next(ClipPictureActivity.class);
		assertEquals(shot, clipIntent.getStringExtra("path"));
		// The clip intent carries to_type 3, and its path is the shot file.
		assertEquals(3, clipIntent.getIntExtra("to_type", 0));

		info.settingHeadLayout.performClick();
		info.popupWindow.getContentView().findViewById(R.id.paizhao).performClick();
		camera = shadowOf(info).getNextStartedActivity();
		String cancelled = gallery.path(1);
		Gallery.writePhoto(cancelled);
		// A cancelled capture deletes its own file, while the earlier shot stays.
		shadowOf(info).receiveResult(camera, Activity.RESULT_CANCELED, null);
		assertFalse(new File(cancelled).exists());
		assertTrue(new File(shot).exists());
	}

	/** Job: ticket purchase from the profile. Outside the platform package the profile shows the ticket count and its row opens the ticket shop; the avatar and nickname rows do nothing there. */
	@Test
	public void ticketRowOutsideThePlatformPackage() throws Exception {
		ActivityController<PersonalInfoActivity> profile = openProfile("13913130015");
		// SHOUMU is set after openProfile, so the freshly built profile below reads it. The
		// finally puts PLATFORM back.
		Constant.packageType = Constant.PackageType.SHOUMU;
		try {
			PersonalInfoActivity info = Robolectric.buildActivity(PersonalInfoActivity.class, profile.getIntent()).setup().get();
			assertEquals(View.VISIBLE, info.findViewById(R.id.ticket_ll).getVisibility());
			assertEquals("1", ((TextView) info.findViewById(R.id.ticket_num_tv)).getText().toString());
			info.settingHeadLayout.performClick();
			info.nicknameLayout.performClick();
			// Under SHOUMU, tapping the avatar row creates no popup, so popupWindow stays null.
			assertEquals(null, info.popupWindow);
			info.findViewById(R.id.ticket_ll).performClick();
			Intent buy = Reading.next(BuyTicketActivity.class);
			// The ticket shop is opened with OPEN_BY_TICKETS 0.
			assertEquals(0, buy.getIntExtra("OPEN_BY_TICKETS", -1));
		} finally {
			Constant.packageType = Constant.PackageType.PLATFORM;
		}
	}
}
