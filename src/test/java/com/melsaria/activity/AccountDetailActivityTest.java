/*
 * Tests the member profile screens end to end under Robolectric, against the server held by the
 * Backend rule. The UI tests log a fixture member in, reach AccountDetailActivity from the member
 * centre and act on it with clicks, dialogs, popups and faked activity results. They then check
 * both what the screens show (texts, toasts, dialogs, started intents) and the member record the
 * server now holds. The last test skips the screens and posts DealData-encrypted packages through
 * Backend.call to check session and key handling. Anything that appears only after a request is
 * polled with a 10-second limit.
 */
package com.melsaria.activity;

import static com.melsaria.support.AppDriver.dialogText;
import static com.melsaria.support.AppDriver.open;
import static com.melsaria.support.AppDriver.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.example.szjwhandroid.R;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.melsaria.application.MyApplication;
import com.melsaria.backend.Member;
import com.melsaria.datadeal.DealData;
import com.melsaria.obj.DataPackage;
import com.melsaria.obj.ModifyPassRequestData;
import com.melsaria.obj.ModifyPersonDetailRequestData;
import com.melsaria.support.AppDriver;
import com.melsaria.support.Backend;
import com.melsaria.utils.MD5;
import com.melsaria.utils.UtilBase64;

import java.io.InputStream;
import java.net.URL;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Member profile jobs: view it, change the bound phone, change the avatar, change the password. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AccountDetailActivityTest {

	/**
	 * JUnit builds a new Backend for every test method, and the tests depend on it: several change
	 * the password, phone or avatar of 13800000001, and later tests still log in with the original
	 * values.
	 */
	@Rule public final Backend backend = new Backend();

	/** Logs in, opens the member centre and taps the avatar there. */
	private static AccountDetailActivity profile(String phone, String password) {
		// Written fully qualified because the imported com.melsaria.backend.Member, the server's
		// record type, has the same simple name.
		MainActivity main = com.melsaria.support.Member.login(phone, password);
		return open(open(main, R.id.user), R.id.circle_head);
	}

	/**
	 * Putting the expected text first makes a missing toast, whose text is null, read as false
	 * instead of throwing.
	 */
	private static boolean toastShows(String text) {
		return AppDriver.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()), 10000);
	}

	/** Types a number into the phone dialog of the profile and confirms it; returns the dialog. */
	private static Dialog enterPhone(AccountDetailActivity detail, String phone) {
		detail.findViewById(R.id.modify_detail).performClick();
		// The phone dialog that modify_detail just opened is the latest dialog, so the field and
		// the confirm button are found inside it.
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.phone)).setText(phone);
		d.findViewById(R.id.surebutton).performClick();
		// Returned so a caller can check that a rejected number leaves the dialog showing.
		return d;
	}

	/**
	 * Fills in the old, new and repeated password and taps modify without waiting; callers read
	 * the toast, or poll for the dialog, that follows.
	 */
	private static void changePassword(AcounntAndSafeActivity safe, String old, String pw, String again) {
		((EditText) safe.findViewById(R.id.oldpass)).setText(old);
		((EditText) safe.findViewById(R.id.newpass)).setText(pw);
		((EditText) safe.findViewById(R.id.surepass)).setText(again);
		safe.findViewById(R.id.modifybutton).performClick();
	}

	/** Logs in on the login screen; the screen the app goes to (MainActivity), or null. */
	private static Activity logIn(UserActivity user, String password) {
		// Cleared first so that a true value afterwards can only come from this login.
		MyApplication.getMyApplication().setHaveLoad(false);
		((EditText) user.findViewById(R.id.userpass)).setText(password);
		return open(user, R.id.userloadbutton);
	}

	private static UserActivity loginScreen(String phone) {
		// The account goes under "name" in the "user" preferences, and commit() writes it
		// synchronously, before the activity is built on the next line.
		RuntimeEnvironment.getApplication().getSharedPreferences("user", Context.MODE_PRIVATE).edit().putString("name", phone).commit();
		return Robolectric.buildActivity(UserActivity.class).setup().get();
	}

	/** Taps the avatar and a popup button; returns the intent the app started for a result. */
	private static IntentForResult pickPhoto(AccountDetailActivity detail, int button) {
		// Each call pops one recorded start, so the loop empties the list. Otherwise the call at
		// the end could return a start left by an earlier pickPhoto, and the no-storage camera
		// check, which expects null, would fail.
		while (shadowOf(detail).getNextStartedActivityForResult() != null) {
			// drop the starts recorded before
		}
		detail.findViewById(R.id.headlayout).performClick();
		// The photo popup opens from the headlayout click and is read back as the application's
		// latest popup window.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		popup.getContentView().findViewById(button).performClick();
		// Null when the button started nothing for a result, as the camera button does without
		// external storage.
		return shadowOf(detail).getNextStartedActivityForResult();
	}

	/** A 150×150 picture of one colour, as the crop activity returns it in the "data" extra. */
	private static Intent cropResult(int color) {
		// The size matches the 150-pixel outputX the crop request asks for, and eraseColor fills
		// every pixel, so any pixel read later gives the colour.
		Bitmap b = Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888);
		b.eraseColor(color);
		return new Intent().putExtra("data", b);
	}

	/**
	 * Works only for a BitmapDrawable; the avatar check tests instanceof first, so a drawable of
	 * another type reads as not yet loaded instead of throwing.
	 */
	private static int centre(Drawable d) {
		Bitmap b = ((BitmapDrawable) d).getBitmap();
		return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
	}

	@Test
	public void profileShowsWhatTheLoginSaved() {
		// The values are the server's fixture record for this member. The car row is checked only
		// at its start and end, the plate first and the second value last, so whatever joins them
		// is left free.
		AccountDetailActivity detail = profile("13800000001", "123456");
		assertEquals("会员信息", text(detail, R.id.titlename));
		assertEquals("张明", text(detail, R.id.name));
		assertEquals("13800000001", text(detail, R.id.phone));
		assertEquals("130702198001010013", text(detail, R.id.idcard));
		assertEquals("男", text(detail, R.id.sex));
		assertEquals("1980-01-01", text(detail, R.id.birthdate));
		assertEquals("zhangming@example.com", text(detail, R.id.email));
		assertTrue(text(detail, R.id.car1).startsWith("冀J12345"));
		assertTrue(text(detail, R.id.car1).endsWith("LFV2A21K6E3000001"));
	}

	@Test
	public void aMemberWithTwoCarsSeesBoth() {
		AccountDetailActivity detail = profile("13800000002", "abc123");
		// Joining both rows lets the check pass whichever row each car lands in.
		String cars = text(detail, R.id.car1) + text(detail, R.id.car2);
		assertTrue(cars, cars.contains("冀J23456") && cars.contains("冀J34567"));
	}

	@Test
	public void changingThePhoneLogsOutAndTheNewPhoneLogsIn() {
		AccountDetailActivity detail = profile("13800000001", "123456");
		// Taken before the change, so the assertSame below proves the server re-keyed this same
		// record rather than creating a new one.
		Member member = backend.server().member("13800000001");
		enterPhone(detail, "13900000009");
		// A valid number sends the app back to the login screen; null here would mean no screen
		// started within 10 seconds.
		UserActivity user = (UserActivity) AppDriver.next(10000);
		assertNotNull(user);
		assertEquals("会员手机号码更改成功", ShadowToast.getTextOfLatestToast());
		assertTrue(detail.isFinishing());
		// haveLoad false is the logged-out state; it turns true again after the login at the end.
		assertFalse(MyApplication.getMyApplication().isHaveLoad());
		assertSame(member, backend.server().member("13900000009"));
		assertNull(backend.server().member("13800000001"));

		// The login screen comes up with the new number, and the unchanged password still logs in.
		assertEquals("13900000009", text(user, R.id.phonenumber));
		assertTrue(logIn(user, "123456") instanceof MainActivity);
		assertTrue(MyApplication.getMyApplication().isHaveLoad());
	}

	@Test
	public void changingTheAvatarUploadsThePictureAndShowsIt() throws Exception {
		AccountDetailActivity detail = profile("13800000002", "abc123");
		ImageView head = (ImageView) detail.findViewById(R.id.head);
		// The gallery path runs GET_CONTENT, then a crop request on the picked Uri, then an upload
		// of the cropped bitmap.
		IntentForResult gallery = pickPhoto(detail, R.id.btn_pick_photo);
		assertEquals(Intent.ACTION_GET_CONTENT, gallery.intent.getAction());
		Uri picked = Uri.parse("content://media/external/images/media/7");
		shadowOf(detail).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(picked));
		IntentForResult crop = shadowOf(detail).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		// The crop must work on exactly the Uri the gallery returned and ask for 150 pixels, which
		// cropResult matches.
		assertEquals(picked, crop.intent.getData());
		assertEquals(150, crop.intent.getIntExtra("outputX", 0));

		shadowOf(detail).receiveResult(crop.intent, Activity.RESULT_OK, cropResult(Color.RED));
		assertTrue(toastShows("头像上传成功"));
		assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
		String url = MyApplication.getMyApplication().getHeadurl();
		// The app's stored head URL must be the server's file URL for the head name now saved on
		// the member.
		assertEquals(backend.server().fileUrl(backend.server().member("13800000002").head), url);
		try (InputStream in = new URL(url).openStream()) {
			byte[] png = in.readAllBytes();
			// A PNG file starts with byte 0x89 followed by the ASCII letters PNG, so bytes 1 to 3
			// show the upload was encoded as PNG.
			assertEquals("PNG", new String(png, 1, 3, "US-ASCII"));
		}
		// The ImageView is updated after the upload, so it is polled until its centre pixel is the
		// red of the cropped picture.
		assertTrue(AppDriver.waitFor(() -> head.getDrawable() instanceof BitmapDrawable
				&& centre(head.getDrawable()) == Color.RED, 10000));
	}

	@Test
	public void changingThePasswordLetsTheNewOneLogIn() {
		AccountDetailActivity detail = profile("13800000001", "123456");
		AcounntAndSafeActivity safe = open(detail, R.id.modifyrelative);
		assertEquals("账号与安全", text(safe, R.id.titlename));
		changePassword(safe, "123456", "654321", "654321");
		// Success is reported in a dialog, not a toast, so dialogText waits up to 10 seconds for
		// it.
		assertEquals("密码修改成功！", dialogText(10000));

		// A fresh login screen proves that the server, not just the open session, holds the new
		// password.
		UserActivity user = loginScreen("13800000001");
		assertTrue(logIn(user, "654321") instanceof MainActivity);
	}

	@Test
	public void thePasswordChangeChecksTheOldPasswordAndTheRepeat() {
		AcounntAndSafeActivity safe = open(profile("13800000001", "123456"), R.id.modifyrelative);
		// Read before the attempts, so the final check shows that none of the three changed it.
		String stored = backend.server().member("13800000001").password;
		// The empty old password and the mismatched repeat are answered at once with toasts, so no
		// wait is needed; only the wrong old password reaches the server and comes back as a
		// dialog.
		changePassword(safe, "", "654321", "654321");
		assertEquals("旧密码不能为空", ShadowToast.getTextOfLatestToast());
		changePassword(safe, "123456", "654321", "654320");
		assertEquals("新、旧密码不一致", ShadowToast.getTextOfLatestToast());
		changePassword(safe, "111111", "654321", "654321");
		assertEquals("旧密码不正确！", dialogText(10000));
		assertEquals(stored, backend.server().member("13800000001").password);

		UserActivity user = loginScreen("13800000001");
		// A refused login starts no screen, so logIn returns null, and the reason arrives as a
		// dialog.
		assertNull(logIn(user, "654321"));
		assertEquals("密码错误", dialogText(10000));
	}

	@Test
	public void aPhoneThatIsEmptyMalformedOrTakenIsNotBound() {
		AccountDetailActivity detail = profile("13800000001", "123456");
		// An empty number is refused with a toast, and the dialog stays open for another try.
		Dialog input = enterPhone(detail, "");
		assertEquals("手机号码不能为空", ShadowToast.getTextOfLatestToast());
		assertTrue(input.isShowing());
		// Ten digits, one short of an 11-digit mobile number.
		enterPhone(detail, "1380000000");
		assertEquals("手机号码格式不正确", ShadowToast.getTextOfLatestToast());

		// 13800000002 belongs to another fixture member, so the server refuses it; neither record
		// changes and the profile stays open.
		enterPhone(detail, "13800000002");
		assertEquals("手机号码修改失败,请重试", dialogText(10000));
		assertEquals("13800000001", backend.server().member("13800000001").phone);
		assertEquals("李丽", backend.server().member("13800000002").name);
		assertFalse(detail.isFinishing());

		// without network the wait ends the same way
		ShadowDialog.getLatestDialog().dismiss();
		backend.server().stop();
		enterPhone(detail, "13900000009");
		assertEquals("手机号码修改失败,请重试", dialogText(10000));
	}

	@Test
	public void theCameraNeedsStorageAndACancelledCropChangesNothing() {
		AccountDetailActivity detail = profile("13800000001", "123456");
		String before = MyApplication.getMyApplication().getHeadurl();
		// With external storage removed, the camera button starts nothing and asks for an SD card.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		assertNull(pickPhoto(detail, R.id.btn_take_photo));
		assertEquals("请插入sd卡", ShadowToast.getTextOfLatestToast());

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		IntentForResult camera = pickPhoto(detail, R.id.btn_take_photo);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		// Storage is removed between starting the camera and its result, so the app shows a toast
		// and starts no crop.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		// The data is null because the app reads the picture from the EXTRA_OUTPUT location it put
		// in the capture intent, as the crop Uri check below shows.
		shadowOf(detail).receiveResult(camera.intent, Activity.RESULT_OK, null);
		assertEquals("未找到存储卡，无法存储照片！", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(detail).getNextStartedActivityForResult());

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		camera = pickPhoto(detail, R.id.btn_take_photo);
		shadowOf(detail).receiveResult(camera.intent, Activity.RESULT_OK, null);
		IntentForResult crop = shadowOf(detail).getNextStartedActivityForResult();
		assertEquals(camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT), crop.intent.getData());
		// Cancelling the crop leaves both the app's head URL and the server's stored head name,
		// head1.png for this member, as they were.
		shadowOf(detail).receiveResult(crop.intent, Activity.RESULT_CANCELED, null);
		assertEquals(before, MyApplication.getMyApplication().getHeadurl());
		assertEquals("head1.png", backend.server().member("13800000001").head);
	}

	/** A request package encrypted by the app's DealData; its Data is no longer the plain JSON. */
	private static String encrypted(DataPackage request) {
		// Read before sendData, which replaces the request's own Data with the encrypted form.
		String json = request.getData();
		String params = new DealData().sendData(request);
		// The encrypted package must not carry the plain JSON anywhere in its Data.
		assertFalse(new Gson().fromJson(params, DataPackage.class).getData().contains(json));
		return params;
	}

	/** Sends a request package as the app's screens do and returns the reply package. */
	private static DataPackage post(String params) {
		return new Gson().fromJson(Backend.call(params), DataPackage.class);
	}

	/**
	 * Base64 of the raw 16-byte MD5, the form the server stores passwords in, as the
	 * member.password checks show.
	 */
	private static String b64md5(String pw) {
		return UtilBase64.getenBASE64inCodec(MD5.enmd5(pw));
	}

	@Test
	public void profileRequestsTravelEncryptedAndNeedALiveSession() throws Exception {
		com.melsaria.support.Member.login("13800000001", "123456");
		String sid = MyApplication.getMyApplication().getSessionId();
		Gson gson = new Gson();
		// Three bytes that are not a real picture; the served file must equal them, which shows
		// the server stores the upload as sent.
		String head = UtilBase64.getenBASE64inCodec(new byte[] { 1, 2, 3 });
		DataPackage avatar = post(encrypted(new DataPackage(301, 0, sid, 0, "", "",
				gson.toJson(new ModifyPersonDetailRequestData("", "", "", "", head, "png")))));
		assertEquals(0, avatar.getStatus());
		// The reply's Data is encrypted too, so it is opened with DealData.getData before
		// HeadPortrait is read.
		JsonObject reply = gson.fromJson(new DealData().getData(avatar), JsonObject.class);
		try (InputStream in = new URL(reply.get("HeadPortrait").getAsString()).openStream()) {
			assertArrayEquals(new byte[] { 1, 2, 3 }, in.readAllBytes());
		}

		Member member = backend.server().member("13800000001");
		String pass = gson.toJson(new ModifyPassRequestData(b64md5("123456"), b64md5("x1")));
		// With an empty session id the request is refused with 8, the same status an unknown
		// session gets.
		assertEquals(8, post(encrypted(new DataPackage(302, 0, "", 0, "", "", pass))).getStatus());
		DataPackage tampered = gson.fromJson(encrypted(new DataPackage(302, 0, sid, 0, "", "", pass)), DataPackage.class);
		// Putting the IV in the key field keeps the package well formed, but its key is not the
		// one the client wrapped, and the server answers 9.
		tampered.setKey(tampered.getIv());
		assertEquals(9, post(gson.toJson(tampered)).getStatus());
		// Neither refused request changed the password; only the valid one below does.
		assertEquals(b64md5("123456"), member.password);
		assertEquals(0, post(encrypted(new DataPackage(302, 0, sid, 0, "", "", pass))).getStatus());
		assertEquals(b64md5("x1"), member.password);
	}
}
