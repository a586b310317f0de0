/*
 * Drives the login, registration and password-reset screens under Robolectric against the Backend
 * rule's server. loginScreen goes from HomeActivity through MainActivity to UserActivity, and the
 * other screens are reached from there or built directly. SMS codes are read back from the server
 * with smsCode, and outcomes are awaited with assertDialog, assertToast or AppDriver.next.
 * Failures come from stopping the server, registering a handler for a request type, moving the
 * server clock or pointing FinalData.endPoint at a loopback port.
 */
package com.melsaria.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.example.szjwhandroid.R;
import com.melsaria.application.MyApplication;
import com.melsaria.backend.Reply;
import com.melsaria.service.LinkTestIntentService;
import com.melsaria.support.AppDriver;
import com.melsaria.support.Backend;
import com.melsaria.support.Member;
import com.melsaria.utils.FinalData;
import com.melsaria.utils.MD5;

import java.io.Serializable;
import java.time.Clock;
import java.time.Duration;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Log in, register and reset a forgotten password, from the login screen. */
@RunWith(RobolectricTestRunner.class)
public class UserActivityTest {
	/**
	 * A phone number with no account, so registering it succeeds; 13800000001 already has one.
	 */
	private static final String NEW_PHONE = "13900000001";

	@Rule public final Backend backend = new Backend();

	/** The login screen, from the user button of a start without a saved account. */
	private static UserActivity loginScreen() {
		Member.device();
		Robolectric.buildActivity(HomeActivity.class).setup();
		MainActivity main = AppDriver.next(20000);
		main.findViewById(R.id.user).performClick();
		return AppDriver.next(5000);
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	/** Waits for a message dialog (SureDialog) with this text. */
	private static void assertDialog(String text) {
		// Searches every shown dialog, not just the latest. Requiring isShowing keeps dismissed
		// dialogs from matching.
		boolean shown = AppDriver.waitFor(() -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> {
			TextView t = d.findViewById(R.id.tishitext);
			return t != null && d.isShowing() && text.equals(t.getText().toString());
		}), 10000);
		assertTrue("no dialog \"" + text + "\"", shown);
	}

	private static void assertToast(String text) {
		assertTrue("no toast \"" + text + "\"",
				AppDriver.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()), 10000));
	}

	private static void logIn(UserActivity user, String account, String password) {
		type(user, R.id.phonenumber, account);
		type(user, R.id.userpass, password);
		click(user, R.id.userloadbutton);
	}

	/** Waits for the SMS code the server made for phone. */
	private String smsCode(String phone) {
		// The code exists only once the request reaches the server, so the test polls for it for
		// up to 10 s.
		assertTrue(AppDriver.waitFor(() -> backend.server().lastCode(phone) != null, 10000));
		return backend.server().lastCode(phone);
	}

	@Test
	public void logInStartsKeepAliveAndSavesTheAccount() {
		UserActivity user = loginScreen();
		// Clearing the record first makes getNextStartedService below return a service started by
		// this login.
		shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
		logIn(user, "13800000001", "123456");
		assertNotNull(AppDriver.next(20000));
		MyApplication app = MyApplication.getMyApplication();
		assertEquals("13800000001", app.getUserNum());
		assertNotNull(backend.server().session(app.getSessionId()));
		assertEquals(LinkTestIntentService.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
		// the password is saved as its digest, with which the next start logs in again
		assertEquals(MD5.enmd5_toString("123456"), user.getSharedPreferences("user", Context.MODE_PRIVATE).getString("pass", null));
		// With the flag cleared, a fresh HomeActivity start must log in again from the saved
		// account and set it.
		app.setHaveLoad(false);
		Robolectric.buildActivity(HomeActivity.class).setup();
		assertNotNull(AppDriver.next(20000));
		assertTrue(app.isHaveLoad());
	}

	@Test
	public void logInRefusals() {
		UserActivity user = loginScreen();
		click(user, R.id.userloadbutton);
		assertDialog("您还没有输入账号");
		type(user, R.id.phonenumber, "12345");
		click(user, R.id.userloadbutton);
		assertDialog("账号格式不正确");
		logIn(user, "13800000001", "654321");
		assertDialog("密码错误");
		logIn(user, "13800000009", "123456");
		assertDialog("账号不存在");
		// An empty password gets the general failure dialog, not the wrong-password one.
		logIn(user, "13800000001", "");
		assertDialog("登录失败，请重试!");
		// With no device id the login is refused, and the login flag stays false.
		shadowOf((TelephonyManager) user.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(null);
		logIn(user, "13800000001", "123456");
		assertDialog("无法绑定手机，不能登录PICC车务通APP！ 如有疑问请咨询4001234567");
		assertFalse(MyApplication.getMyApplication().isHaveLoad());
	}

	/** A status the screen has no words for, in the package or only in the login data, ends the wait. */
	@Test
	public void anUnlistedLoginStatusEndsTheWait() {
		UserActivity user = loginScreen();
		for (int status : new int[] { 0, 11 }) {
			// Type 1 is answered with outer status 0 and then 11, while the data's own status is
			// 11 both times.
			backend.server().register(1, req -> Reply.of(status, "{\"Status\":11}"));
			logIn(user, "13800000001", "123456");
			assertDialog("登录失败，请异常!");
			assertFalse(ShadowDialog.getShownDialogs().stream()
					.anyMatch(d -> d.isShowing() && d.findViewById(R.id.tipTextView) != null));
			// Dismissing every dialog ensures the next round's assertDialog can only match a new
			// dialog.
			ShadowDialog.getShownDialogs().forEach(Dialog::dismiss);
		}
	}

	private RegisterActivity registerScreen(UserActivity user) {
		click(user, R.id.register_textview);
		return AppDriver.next(5000);
	}

	/**
	 * Plate and id number are fixed; only phone and the two passwords vary between tests.
	 */
	private void fillRegistration(RegisterActivity reg, String phone, String pw, String repeat) {
		type(reg, R.id.phonenumber, phone);
		type(reg, R.id.userpass, pw);
		type(reg, R.id.repeatuserpass, repeat);
		type(reg, R.id.carnumber, "冀J67890");
		type(reg, R.id.userid, "130702199505050013");
	}

	@Test
	public void registerWithTheSmsCodeThenLogIn() {
		UserActivity user = loginScreen();
		RegisterActivity reg = registerScreen(user);
		fillRegistration(reg, NEW_PHONE, "pw7788", "pw7788");
		// Asking for the code makes the server create one for the phone, which smsCode then reads
		// back.
		click(reg, R.id.getyanzhenButton);
		type(reg, R.id.codeEdit, smsCode(NEW_PHONE));
		click(reg, R.id.registerbutton);
		assertToast("注册成功");
		assertTrue(reg.isFinishing());

		// the host hands the result back to the login screen, which fills both fields
		shadowOf(user).receiveResult(new Intent(user, RegisterActivity.class), shadowOf(reg).getResultCode(),
				shadowOf(reg).getResultIntent());
		assertEquals(NEW_PHONE, ((EditText) user.findViewById(R.id.phonenumber)).getText().toString());
		click(user, R.id.userloadbutton);
		assertNotNull(AppDriver.next(20000));
		assertEquals(NEW_PHONE, MyApplication.getMyApplication().getUserNum());
		// The test expects the registration to leave one vehicle on the server for the new member,
		// with this vin.
		assertEquals("LFMAPE2C8E0000006", backend.server().member(NEW_PHONE).vehicles.get(0).vin);
	}

	@Test
	public void registrationRefusals() {
		RegisterActivity reg = registerScreen(loginScreen());
		// A code request on an empty form is refused with the password dialog.
		click(reg, R.id.getyanzhenButton);
		assertDialog("密码错误");
		fillRegistration(reg, NEW_PHONE, "pw7788", "pw7789");
		// The code is never checked here: the password mismatch is reported first.
		type(reg, R.id.codeEdit, "000000");
		click(reg, R.id.registerbutton);
		assertDialog("密码不一致");
		fillRegistration(reg, "13800000001", "pw7788", "pw7788");
		click(reg, R.id.registerbutton);
		assertDialog("手机号已被注册");
		// With the server stopped, registering gets no reply and ends in the registration-error
		// dialog.
		backend.server().stop();
		fillRegistration(reg, NEW_PHONE, "pw7788", "pw7788");
		click(reg, R.id.registerbutton);
		assertDialog("注册异常！请重试！");
	}

	private ForgetPassActivity askCode(UserActivity user, String phone) {
		click(user, R.id.forgerpass);
		ForgetPassActivity forget = AppDriver.next(5000);
		type(forget, R.id.phonenumber, phone);
		click(forget, R.id.yanzhengButton);
		type(forget, R.id.codeEdit, smsCode(phone));
		return forget;
	}

	@Test
	public void resetAForgottenPasswordThenLogIn() {
		UserActivity user = loginScreen();
		ForgetPassActivity forget = askCode(user, "13800000002");
		click(forget, R.id.next);
		// A visible linear2 is the reset step. Its account field is filled with the phone from the
		// first step.
		assertTrue(AppDriver.waitFor(() -> forget.findViewById(R.id.linear2).getVisibility() == View.VISIBLE, 10000));
		assertEquals("13800000002", ((EditText) forget.findViewById(R.id.account)).getText().toString());
		type(forget, R.id.newpass, "new999");
		type(forget, R.id.surepass, "new999");
		click(forget, R.id.modifypass);
		assertToast("密码修改成功");
		// A successful reset returns to a new login screen, where the new password works.
		UserActivity again = AppDriver.next(10000);
		logIn(again, "13800000002", "new999");
		assertNotNull(AppDriver.next(20000));
		assertEquals("13800000002", MyApplication.getMyApplication().getUserNum());
	}

	@Test
	public void resetCodeRules() {
		ForgetPassActivity forget = askCode(loginScreen(), "13800000002");
		String code = backend.server().lastCode("13800000002");
		// Keeps the first five digits and replaces the sixth with the next digit mod 10, so the
		// code always differs, for example 4 becomes 5 and 9 becomes 0.
		type(forget, R.id.codeEdit, code.substring(0, 5) + (char) ('0' + (code.charAt(5) - '0' + 1) % 10));
		click(forget, R.id.next);
		assertDialog("验证码错误");
		type(forget, R.id.codeEdit, code);
		// The server's clock is moved 6 minutes ahead so the right code has expired.
		backend.server().setClock(Clock.offset(Clock.systemDefaultZone(), Duration.ofMinutes(6)));
		click(forget, R.id.next);
		assertDialog("验证码已过期");
		type(forget, R.id.phonenumber, "13900000009");
		click(forget, R.id.next);
		assertDialog("手机号未绑定");
		// No refusal may open the reset step.
		assertEquals(View.GONE, forget.findViewById(R.id.linear2).getVisibility());
		forget.finishTimer(); // the countdown that the code request started ends with the test
	}

	@Test
	public void theCodeCountdownStartsWithTheReplyAndGoesOnAfterAPause() {
		// The screen is built directly, so its lifecycle can be paused and resumed while the
		// countdown runs.
		ActivityController<ForgetPassActivity> screen = Robolectric.buildActivity(ForgetPassActivity.class).setup();
		ForgetPassActivity forget = screen.get();
		type(forget, R.id.phonenumber, "13800000002");
		click(forget, R.id.yanzhengButton);
		// The countdown text only appears once the code request has been answered.
		assertTrue(AppDriver.waitFor(() -> AppDriver.text(forget, R.id.yanzhengButton).startsWith("有效时间"), 10000));
		// A full pause, stop and restart cycle.
		screen.pause().stop().restart().start().resume();
		String shown = AppDriver.text(forget, R.id.yanzhengButton);
		// The countdown text must still change within 5 s after the screen comes back.
		assertTrue(AppDriver.waitFor(() -> !shown.equals(AppDriver.text(forget, R.id.yanzhengButton)), 5000));
		screen.pause().stop().destroy();
	}

	@Test
	public void theSmsFillsInItsSixDigitCode() throws Exception {
		ForgetPassActivity forget = Robolectric.buildActivity(ForgetPassActivity.class).setup().get();
		// The message text, encoded as UTF-16BE bytes.
		byte[] text = "您的验证码是135790，请在5分钟内输入".getBytes("UTF-16BE");
		// an SMS-DELIVER from 10690333295518, UCS-2 text
		byte[] head = { 0, 4, 14, (byte) 0x81, 0x01, (byte) 0x96, 0x30, 0x33, (byte) 0x92, 0x55, (byte) 0x81, 0, 8,
				0x42, 0x60, 0x11, 0x21, 0x43, 0x65, 0, (byte) text.length };
		// The PDU is the header followed by the text bytes. The header's last byte is the text
		// length.
		byte[] pdu = Arrays.copyOf(head, head.length + text.length);
		System.arraycopy(text, 0, pdu, head.length, text.length);
		// The PDU goes out in a "pdus" array extra on the SMS_RECEIVED action.
		forget.sendBroadcast(new Intent("android.provider.Telephony.SMS_RECEIVED")
				.putExtra("pdus", (Serializable) new Object[] { pdu }));
		assertTrue(AppDriver.waitFor(() -> AppDriver.text(forget, R.id.codeEdit).length() > 0, 5000));
		// Only the six digits of the code are filled in, not the rest of the message.
		assertEquals("135790", AppDriver.text(forget, R.id.codeEdit));
	}

	@Test
	public void aCheckOrResetWithoutNetworkEndsTheWait() {
		ForgetPassActivity forget = askCode(loginScreen(), "13800000002");
		String url = FinalData.endPoint;
		// The endpoint is pointed at a loopback port where the test expects nothing to answer, so
		// the check request fails.
		FinalData.endPoint = "http://127.0.0.1:1/CwtService.asmx";
		click(forget, R.id.next);
		assertToast("网络异常");
		// The failed check must also close the loading dialog.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// With the endpoint restored, the same check passes and opens the reset step.
		FinalData.endPoint = url;
		click(forget, R.id.next);
		assertTrue(AppDriver.waitFor(() -> forget.findViewById(R.id.linear2).getVisibility() == View.VISIBLE, 10000));
		// The endpoint is broken again, so the reset request itself fails.
		FinalData.endPoint = "http://127.0.0.1:1/CwtService.asmx";
		type(forget, R.id.newpass, "new999");
		type(forget, R.id.surepass, "new999");
		click(forget, R.id.modifypass);
		assertDialog("重置密码失败");
	}
}
