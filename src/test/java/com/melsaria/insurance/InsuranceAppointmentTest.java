/*
 * Tests the insurance appointment screen, a two-tab pager holding a form and a list of records,
 * against the Backend rule's server. The helpers log in, open the screen and find each tab's
 * fragment by its pager tag. They then play the user: asking for an SMS code and reading it back
 * from the server, choosing a branch, and picking photos through the popup, gallery and crop
 * steps, whose results are fed back by hand. Form tests go from step 1 (phone and code) to step 2
 * (branch, name, plate, photos) and read each outcome from the message dialog. Record tests check
 * paging and load-more, including while the endpoint points where nothing answers.
 */
package com.melsaria.insurance;

import static com.melsaria.support.AppDriver.dataRows;
import static com.melsaria.support.AppDriver.dialogText;
import static com.melsaria.support.AppDriver.row;
import static com.melsaria.support.AppDriver.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;

import com.example.szjwhandroid.R;
import com.melsaria.activity.HomeActivity;
import com.melsaria.activity.MainActivity;
import com.melsaria.activity.activity_showpic;
import com.melsaria.support.AppDriver;
import com.melsaria.support.Backend;
import com.melsaria.support.Member;
import com.melsaria.utils.FinalData;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Make an insurance appointment (5, 11, 604, 600), and its records (601, 602, 603). */
@RunWith(RobolectricTestRunner.class)
public class InsuranceAppointmentTest {

	/**
	 * Declared as a rule so each test runs with the Backend set up around it; requestCode reads
	 * codes back from its server.
	 */
	@Rule public final Backend backend = new Backend();

	/** Logs in and opens the insurance appointment screen from the home screen's button. */
	private static insuranceFramentActivity open(String phone, String password) {
		// Login returns the home screen that the second overload opens the appointment screen
		// from.
		return open(Member.login(phone, password));
	}

	private static insuranceFramentActivity open(MainActivity main) {
		// Opens the screen through the home screen's insurance_appointment button, as a logged-in
		// user would.
		return AppDriver.open(main, R.id.insurance_appointment);
	}

	/** The view of tab i (0 = 预约投保申请, 1 = 预约投保记录) once it is made. */
	private static View tab(insuranceFramentActivity a, int i) {
		// FragmentPagerAdapter tags its fragments "android:switcher:<pager id>:<position>", so
		// this tag finds tab i's fragment without a reference to the adapter.
		String tag = "android:switcher:" + R.id.pager + ":" + i;
		// A one-element array lets the lambda hand back the fragment it found, because locals
		// captured by a lambda must be effectively final.
		Fragment[] page = new Fragment[1];
		// Both the fragment and its view are required, since a fragment can be attached before its
		// view is created.
		assertTrue(AppDriver.waitFor(() -> (page[0] = a.getSupportFragmentManager().findFragmentByTag(tag)) != null
				&& page[0].getView() != null, 5000));
		return page[0].getView();
	}

	private static void type(View v, int id, String s) {
		((EditText) v.findViewById(id)).setText(s);
	}

	/** Text of the showing message dialog (SureDialog), after which it is closed; null if none comes. */
	private static String dialog() {
		// Waits up to 15 seconds, because some messages only come after a server reply.
		String text = dialogText(15000);
		if (text != null) {
			// The dialog is closed with its own button, as a user would, before the test goes on.
			ShadowDialog.getLatestDialog().findViewById(R.id.surebutton).performClick();
		}
		return text;
	}

	/** Asks for an SMS code and waits for the countdown on the button; returns the code sent. */
	private String requestCode(View form, String phone) {
		form.findViewById(R.id.codeButton).performClick();
		// The button turns into a countdown once the request is sent; the pattern accepts 100 to
		// 179 seconds left, so the check still passes if some seconds tick away before it is seen.
		assertTrue(AppDriver.waitFor(() -> text(form, R.id.codeButton).matches("有效时间1[0-7]\\d秒"), 15000));
		// The code is taken from the test server's record for that phone, not from an SMS.
		return backend.server().lastCode(phone);
	}

	/** Step 1 with the prefilled phone and its SMS code; waits for step 2. */
	private void stepTwo(View form) {
		// Uses whatever phone number is in the field; the form fills it in with the member's own.
		type(form, R.id.codeEdit, requestCode(form, text(form, R.id.appmobile)));
		form.findViewById(R.id.next1btn).performClick();
		// The form shows secondlayout once the code is accepted.
		assertTrue(AppDriver.waitFor(() -> form.findViewById(R.id.secondlayout).isShown(), 10000));
	}

	private static void branch(View form, int position) {
		Spinner s = (Spinner) form.findViewById(R.id.branchselectbtn);
		// The branch spinner has no adapter until the branch list has loaded, so selecting earlier
		// would do nothing.
		assertTrue(AppDriver.waitFor(() -> s.getAdapter() != null, 10000));
		s.setSelection(position);
		// A short pause lets the posted selection callback run before the next step.
		AppDriver.waitFor(() -> false, 200);
	}

	/** Picks a photo as a user does: the button's popup, the gallery, then the crop screen; the picked one stays. */
	private static void photo(Activity a, View form, int button) {
		form.findViewById(button).performClick();
		// The pick-photo button in the popup is what sends the gallery request checked next.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.btn_pick_photo).performClick();
		Intent gallery = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
		// The gallery's picture is 80 wide.
		File picked = picture(new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png"), 80);
		// Returning the gallery result leads the screen to start the crop screen.
		shadowOf(a).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		Intent crop = shadowOf(a).getNextStartedActivity();
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		// The crop result is written to the file named by the "output" extra, 60 wide so it cannot
		// be mistaken for the picked picture.
		picture(new File(((Uri) crop.getParcelableExtra("output")).getPath()), 60);
		shadowOf(a).receiveResult(crop, Activity.RESULT_OK, new Intent());
		// Gives the crop result's handling time to finish before the file is checked.
		AppDriver.waitFor(() -> false, 100);
		// A width of 80 tells the picked file from the 60-wide crop output, so this shows the
		// gallery's file was left as it was.
		assertEquals(80, BitmapFactory.decodeFile(picked.getPath()).getWidth());
	}

	/** Writes a picture this wide to the file (the gallery's, or the crop screen's result). */
	private static File picture(File f, int width) {
		f.getParentFile().mkdirs();
		// Every picture is 60 high and filled with one colour; only the width differs between the
		// two files.
		Bitmap b = Bitmap.createBitmap(width, 60, Bitmap.Config.ARGB_8888);
		b.eraseColor(0xFF3366CC);
		try (FileOutputStream out = new FileOutputStream(f)) {
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (IOException e) {
			// The IOException is rethrown unchecked so the helper can be called from lambdas and
			// tests without a throws clause.
			throw new IllegalStateException(e);
		}
		return f;
	}

	private static ListView records(View page, int rows) {
		ListView list = (ListView) page.findViewById(R.id.insuranceapplistview);
		// Waits for exactly this many records, so a list that overshoots the count also fails.
		assertTrue(AppDriver.waitFor(() -> dataRows(list) == rows, 10000));
		return list;
	}

	@Test
	public void makeAnInsuranceAppointment() {
		MainActivity main = Member.login("13800000001", "123456");
		insuranceFramentActivity a = open(main);
		// Checking first that there are no records means the single record checked at the end is
		// the appointment made here.
		records(tab(a, 1), 0);
		View form = tab(a, 0);
		assertEquals("13800000001", text(form, R.id.appmobile));
		stepTwo(form);
		assertEquals("13800000001", text(form, R.id.appmobile_readonly));
		branch(form, 2);
		type(form, R.id.appnameEdit, "张明");
		// The plate is filled in from the member's data before anything is typed.
		assertEquals("冀J12345", text(form, R.id.appplatenoEdit));
		photo(a, form, R.id.show1btn);
		photo(a, form, R.id.show2btn);
		form.findViewById(R.id.idcardimage).performClick();
		// Tapping the ID-card thumbnail opens activity_showpic, whose image must get a drawable
		// from the picked photo.
		ImageView shown = (ImageView) ((activity_showpic) AppDriver.next(5000)).findViewById(R.id.showimage);
		assertTrue(AppDriver.waitFor(() -> shown.getDrawable() != null, 10000));
		form.findViewById(R.id.next2btn).performClick();
		assertEquals("预约投保成功,请等待业务专员的稍后联系！", dialog());
		// After success the form goes back to step 1, with the code cleared and the plate cut back
		// to its prefix.
		assertTrue(form.findViewById(R.id.firstlayout).isShown());
		assertEquals("", text(form, R.id.codeEdit));
		assertEquals("冀J", text(form, R.id.appplatenoEdit));
		stepTwo(form);
		type(form, R.id.appplatenoEdit, "冀J23456");
		form.findViewById(R.id.next2btn).performClick();
		// The second pass keeps no photos from the first, so it stops at the missing ID-card
		// photo.
		assertEquals("请选择身份证照片！", dialog());

		// A freshly opened screen loads its record list anew, so the new appointment appears
		// there.
		ListView list = records(tab(open(main), 1), 1);
		assertEquals("冀J12345", row(list, 0, R.id.txtPlateNo));
		assertEquals("新华区营业部", row(list, 0, R.id.txtBranchName));
		assertEquals("待处理", row(list, 0, R.id.txtStatusDesc));
	}

	@Test
	public void listTheAppointmentsAndOpenOne() {
		ListView list = records(tab(open("13800000002", "abc123"), 1), 20);
		assertEquals("2015-06-13 09:30:00", row(list, 0, R.id.txtCreationTime));
		assertEquals("待处理", row(list, 0, R.id.txtStatusDesc));
		// List positions count header views, so adding getHeaderViewsCount() makes this tap open
		// the second record.
		list.performItemClick(null, 1 + list.getHeaderViewsCount(), 1);
		View info = ((insuranceOrderInfoActivity) AppDriver.next(10000)).getWindow().getDecorView();
		// Only the number's date prefix is fixed, so only that part is compared.
		assertTrue(text(info, R.id.txtAppointmentNo).startsWith("YB20150512"));
		assertEquals("李丽", text(info, R.id.txtName));
		assertEquals("13800000002", text(info, R.id.txtMobile));
		assertEquals("冀J23456", text(info, R.id.txtPlateNo));
		assertEquals("泊头支公司", text(info, R.id.txtBranchName));
		assertEquals("2015-05-12 09:29:00", text(info, R.id.txtCreationTime));
		assertEquals("2015-05-13 16:00:00", text(info, R.id.txtHandleTime));
		assertEquals("已处理", text(info, R.id.txtStatusDesc));
	}

	@Test
	public void withoutLoginTheAppointmentAsksToLogInFirst() {
		Robolectric.buildActivity(HomeActivity.class).setup();
		MainActivity main = AppDriver.next(20000);
		main.findViewById(R.id.insurance_appointment).performClick();
		assertEquals("登录后才能预约", dialog());
		// No activity is started when the user is not logged in.
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	/** Step 1 checks the phone, then the code; a wrong code keeps step 1 and lets a new code be asked for. */
	@Test
	public void stepOneNeedsAValidPhoneAndTheRightCode() {
		View form = tab(open("13800000001", "123456"), 0);
		// With the phone field empty, even the code button refuses and asks for a number.
		type(form, R.id.appmobile, "");
		form.findViewById(R.id.codeButton).performClick();
		assertEquals("请输入手机号！", dialog());
		// Seven digits is too short, so the message is about the number's format.
		type(form, R.id.appmobile, "1380000");
		form.findViewById(R.id.next1btn).performClick();
		assertEquals("号码格式不正确！", dialog());
		type(form, R.id.appmobile, "13900000009");
		form.findViewById(R.id.next1btn).performClick();
		assertEquals("请输验证码！", dialog());

		String code = requestCode(form, "13900000009");
		// Whatever code was sent, a different one is typed: "111111" if the sent code is "000000",
		// otherwise "000000".
		type(form, R.id.codeEdit, code.equals("000000") ? "111111" : "000000");
		form.findViewById(R.id.next1btn).performClick();
		assertEquals("验证码无效", dialog());
		assertTrue(form.findViewById(R.id.firstlayout).isShown());
		// After a wrong code the button is back to its idle label, so a new code can be requested.
		assertEquals("获取验证码", text(form, R.id.codeButton));

		String second = requestCode(form, "13900000009");
		type(form, R.id.codeEdit, second);
		form.findViewById(R.id.next1btn).performClick();
		assertTrue(AppDriver.waitFor(() -> form.findViewById(R.id.secondlayout).isShown(), 10000));
		assertEquals("13900000009", text(form, R.id.appmobile_readonly));
	}

	/** A code request that gets no reply ends the wait, so the button asks for a code again. */
	@Test
	public void aFailedCodeRequestLetsTheButtonAskAgain() {
		View form = tab(open("13800000001", "123456"), 0);
		// FinalData.endPoint is static, so it is saved here and put back once the failure has been
		// seen.
		String url = FinalData.endPoint;
		FinalData.endPoint = "http://127.0.0.1:9/CwtService.asmx";
		form.findViewById(R.id.codeButton).performClick();
		assertTrue(AppDriver.waitFor(() -> text(form, R.id.codeButton).equals("获取验证码"), 15000));
		// Once the failed request ends, the progress bar is hidden as well as the countdown.
		assertEquals(View.GONE, form.findViewById(R.id.progressbar).getVisibility());
		FinalData.endPoint = url;
		// Asking again after the endpoint is restored shows that the button works once more.
		requestCode(form, "13800000001");
	}

	/** The SMS from the code's sender fills in its six-digit code, not every digit of the text. */
	@Test
	public void theSmsFillsInItsCode() throws IOException {
		View form = tab(open("13800000001", "123456"), 0);
		ByteArrayOutputStream pdu = new ByteArrayOutputStream();
		// An SMS-DELIVER from 10690000000000 whose text is in UCS-2.
		pdu.write(new byte[] { 0, 4, 14, (byte) 0x81, 0x01, (byte) 0x96, 0, 0, 0, 0, 0, 0, 8,
				0x51, 0x60, 0x21, 0x41, 0, 0, 0x23 });
		// The body is encoded as UTF-16BE to match the UCS-2 text of the PDU: 19 characters, so 38
		// bytes.
		byte[] body = "您的验证码为123456，3分钟内有效".getBytes(StandardCharsets.UTF_16BE);
		// write(int) writes one byte, the body's length in bytes, which goes just before the body.
		pdu.write(body.length);
		pdu.write(body);
		// Delivers the PDU under the "pdus" extra of an SMS_RECEIVED broadcast, the same way the
		// platform hands over an incoming SMS.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent("android.provider.Telephony.SMS_RECEIVED")
				.putExtra("pdus", new Object[] { pdu.toByteArray() }));
		assertTrue(AppDriver.waitFor(() -> text(form, R.id.codeEdit).length() > 0, 5000));
		// The text also contains a "3", so only the six-digit run ends up in the field.
		assertEquals("123456", text(form, R.id.codeEdit));
	}

	/** Submitting names the first field still missing: branch, name, plate, ID-card photo, licence photo. */
	@Test
	public void submitNamesTheFirstMissingField() {
		insuranceFramentActivity a = open("13800000001", "123456");
		View form = tab(a, 0);
		stepTwo(form);
		View submit = form.findViewById(R.id.next2btn);
		submit.performClick();
		assertEquals("请选择网点！", dialog());
		branch(form, 1);
		submit.performClick();
		assertEquals("请填写姓名！", dialog());
		type(form, R.id.appnameEdit, "张明");
		type(form, R.id.appplatenoEdit, "");
		submit.performClick();
		assertEquals("请填写车牌号！", dialog());
		type(form, R.id.appplatenoEdit, "冀J12345");
		submit.performClick();
		assertEquals("请选择身份证照片！", dialog());
		photo(a, form, R.id.show1btn);
		submit.performClick();
		assertEquals("请选择行驶证照片！", dialog());
		// The records list is still empty, so none of the rejected submits created an appointment.
		records(tab(a, 1), 0);
	}

	/** A car with a pending appointment cannot get another (607); one whose appointments are done can. */
	@Test
	public void aCarWithAPendingAppointmentIsNotBookedTwice() {
		insuranceFramentActivity a = open("13800000002", "abc123");
		View form = tab(a, 0);
		stepTwo(form);
		branch(form, 1);
		type(form, R.id.appnameEdit, "李丽");
		type(form, R.id.appplatenoEdit, "冀J34567");
		photo(a, form, R.id.show1btn);
		photo(a, form, R.id.show2btn);
		form.findViewById(R.id.next2btn).performClick();
		// The expected message starts with a space, and must match exactly.
		assertEquals(" 同一辆车,重复预约投保!", dialog());
		// The form stays on step 2, so the plate can be changed without asking for a new code.
		assertTrue(form.findViewById(R.id.secondlayout).isShown());

		// A plate whose appointments are all done is accepted on the same form.
		type(form, R.id.appplatenoEdit, "冀J23456");
		form.findViewById(R.id.next2btn).performClick();
		assertEquals("预约投保成功,请等待业务专员的稍后联系！", dialog());
	}

	/** 21 appointments: a page of the newest 20, then the oldest one at the end. */
	@Test
	public void theRecordsComeInPagesOfTwentyNewestFirst() {
		View page = tab(open("13800000002", "abc123"), 1);
		ListView list = records(page, 20);
		// The first page runs from the newest record down to row 19, the 20th newest.
		assertEquals("2015-06-13 09:30:00", row(list, 0, R.id.txtCreationTime));
		assertEquals("2013-11-09 09:11:00", row(list, 19, R.id.txtCreationTime));
		page.findViewById(R.id.more).performClick();
		records(page, 21);
		assertEquals("2013-10-08 09:10:00", row(list, 20, R.id.txtCreationTime));
		// loadFull is shown once the last record has been loaded.
		assertEquals(View.VISIBLE, page.findViewById(R.id.loadFull).getVisibility());
	}

	/** A load-more that gets no reply says so, and tried again it brings the next page. */
	@Test
	public void aFailedLoadMoreCanBeTriedAgain() {
		View page = tab(open("13800000002", "abc123"), 1);
		ListView list = records(page, 20);
		String url = FinalData.endPoint;
		FinalData.endPoint = "http://127.0.0.1:9/CwtService.asmx";
		page.findViewById(R.id.more).performClick();
		// A load-more that gets no reply ends with a message instead of leaving the list waiting.
		assertEquals("获取数据异常,请重试!", dialog());
		// The more button stays visible after the failure, so it can be tapped again.
		assertEquals(View.VISIBLE, page.findViewById(R.id.more).getVisibility());
		FinalData.endPoint = url;
		page.findViewById(R.id.more).performClick();
		records(page, 21);
		assertEquals("2013-10-08 09:10:00", row(list, 20, R.id.txtCreationTime));
	}
}
