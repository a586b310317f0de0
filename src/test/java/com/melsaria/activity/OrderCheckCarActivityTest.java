/*
 * Runs the booking wizard of OrderCheckCarActivity, opened from the member centre, through its
 * four panels: car check, station, date, then period and phone. Helpers act as a user would:
 * checkCar fills the plate and VIN and presses the first next button, pick selects a spinner row
 * and waits until it shows, date sets the DatePickerDialog and idles the main looper, and shown
 * tells which panel is visible. Step 2 needs the station list, so open waits on the private datas
 * field first. Tests assert on toasts, dialog messages, panel visibility and, in one case, on the
 * appointment the server stored.
 */
package com.melsaria.activity;

import static com.melsaria.support.AppDriver.message;
import static com.melsaria.support.AppDriver.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.example.szjwhandroid.R;
import com.google.gson.JsonObject;
import com.melsaria.support.AppDriver;
import com.melsaria.support.Backend;
import com.melsaria.support.Member;

import java.time.LocalDate;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The four-step inspection booking wizard against the backend replacement. */
@RunWith(RobolectricTestRunner.class)
public class OrderCheckCarActivityTest {
	/**
	 * Upper bound in ms for every asynchronous wait in this class.
	 */
	private static final long WAIT = 15000;

	@Rule public final Backend backend = new Backend();

	@Test
	public void memberBooksAnInspection() {
		MyTrainPassActivity pass = memberCentre("13800000001", "123456");
		OrderCheckCarActivity wizard = open(pass);
		// The plate field arrives prefilled with the member's bound car.
		assertEquals("冀J12345", text(wizard, R.id.yanchenum));
		// null keeps that prefilled plate, and 0001 is the VIN tail the server accepts for it.
		checkCar(wizard, null, "0001");
		assertTrue(AppDriver.waitFor(() -> shown(wizard, R.id.secondlayout), WAIT));
		pick(wizard, R.id.showchezhanbtn, 2, "开发区机动车检测站");
		wizard.findViewById(R.id.next2btn).performClick();
		assertTrue(shown(wizard, R.id.thirdlayout));
		// Three days ahead lies inside the range the next test bounds: from tomorrow up to 30 days
		// ahead.
		LocalDate day = LocalDate.now().plusDays(3);
		date(wizard, day);
		assertEquals(day.toString(), text(wizard, R.id.showchedate));
		wizard.findViewById(R.id.next3btn).performClick();
		assertTrue(AppDriver.waitFor(() -> shown(wizard, R.id.fourlayout), WAIT));
		Spinner periods = wizard.findViewById(R.id.showchetime);
		// The chosen station offers two periods on that day, each shown with its remaining count.
		assertEquals(2, periods.getCount());
		assertEquals("09:00-11:00   可预约数量：10", periods.getItemAtPosition(0));
		pick(wizard, R.id.showchetime, 1, "14:00-16:00   可预约数量：8");
		// The phone field is prefilled with the member's login number.
		assertEquals("13800000001", text(wizard, R.id.yanchephone));
		wizard.findViewById(R.id.next4btn).performClick();
		assertTrue(AppDriver.waitFor(() -> "验车预约成功！".equals(message()), WAIT));
		ShadowDialog.getLatestDialog().findViewById(R.id.surebutton).performClick();
		// Closing the success dialog finishes the wizard.
		assertTrue(AppDriver.waitFor(wizard::isFinishing, WAIT));
	}

	/** The form checks, and the car check's and the dates' service messages (354 via the mended join). */
	@Test
	public void eachStepStopsWithItsMessage() {
		OrderCheckCarActivity wizard = open(memberCentre("13800000002", "abc123"));
		// An empty VIN is caught on the device with a toast, before any request.
		checkCar(wizard, "冀J34567", "");
		assertEquals("车牌号或车架号不能为空", ShadowToast.getTextOfLatestToast());
		checkCar(wizard, "冀J23456", "0002");
		// That plate already holds the pending appointment seeded for this member.
		assertTrue(AppDriver.waitFor(() -> "该车已经预约，不能重复预约！".equals(message()), WAIT));
		checkCar(wizard, "冀J34567", "9999");
		assertTrue(AppDriver.waitFor(() -> "车辆不存在！".equals(message()), WAIT));
		// After the failed checks the wizard is still on the first panel.
		assertTrue(shown(wizard, R.id.firstlayout));
		checkCar(wizard, "冀J34567", "0003");
		assertTrue(AppDriver.waitFor(() -> shown(wizard, R.id.secondlayout), WAIT));
		// Next without a selected station is refused with a toast.
		wizard.findViewById(R.id.next2btn).performClick();
		assertEquals("请选则检测站", ShadowToast.getTextOfLatestToast());
		pick(wizard, R.id.showchezhanbtn, 3, "县城检测点");
		wizard.findViewById(R.id.next2btn).performClick();
		wizard.findViewById(R.id.next3btn).performClick();
		assertEquals("请选择验车日期", ShadowToast.getTextOfLatestToast());
		// Today and 31 days ahead are both refused; each refusal dialog is dismissed so the next
		// message can be detected.
		for (LocalDate day : new LocalDate[] { LocalDate.now(), LocalDate.now().plusDays(31) }) {
			date(wizard, day);
			wizard.findViewById(R.id.next3btn).performClick();
			assertTrue(AppDriver.waitFor(() -> "该日期不可预约！".equals(message()), WAIT));
			ShadowDialog.getLatestDialog().dismiss();
		}
		// 30 days ahead is the furthest day accepted.
		date(wizard, LocalDate.now().plusDays(30));
		wizard.findViewById(R.id.next3btn).performClick();
		assertTrue(AppDriver.waitFor(() -> shown(wizard, R.id.fourlayout), WAIT));
		EditText phone = wizard.findViewById(R.id.yanchephone);
		// An empty phone field is refused at submit with its own toast.
		phone.setText("");
		wizard.findViewById(R.id.next4btn).performClick();
		assertEquals("请填写手机号码！", ShadowToast.getTextOfLatestToast());
		// A seven-digit number fails the format check with a different toast.
		phone.setText("1380000");
		wizard.findViewById(R.id.next4btn).performClick();
		assertEquals("手机号码格式不正确！", ShadowToast.getTextOfLatestToast());
	}

	/** The car is booked in a second wizard while the first is at its last step: 344 answers 477. */
	@Test
	public void aCarBookedMeanwhileIsRefusedAtSubmit() {
		MyTrainPassActivity pass = memberCentre("13800000001", "123456");
		OrderCheckCarActivity first = toLastStep(open(pass));
		// Both wizards reach the last step with the same car, and the second one submits first.
		OrderCheckCarActivity second = toLastStep(open(pass));
		second.findViewById(R.id.next4btn).performClick();
		assertTrue(AppDriver.waitFor(() -> "验车预约成功！".equals(message()), WAIT));
		first.findViewById(R.id.next4btn).performClick();
		assertTrue(AppDriver.waitFor(() -> "该车已经预约，不能重复预约！".equals(message()), WAIT));
		// The refused wizard does not finish.
		assertFalse(first.isFinishing());
	}

	/** The booking holds the station and period selected, not those of the rows drawn last. */
	@Test
	public void theBookingHoldsTheSelectedStationAndPeriod() {
		OrderCheckCarActivity wizard = toLastStep(open(memberCentre("13800000001", "123456")));
		wizard.findViewById(R.id.next4btn).performClick();
		assertTrue(AppDriver.waitFor(() -> "验车预约成功！".equals(message()), WAIT));
		// Asks the server for the first page of appointments with request 347 and takes its first
		// entry, the booking just made.
		JsonObject booked = Backend.data(Backend.post(347, "{\"PageNo\":1,\"PageSize\":20,\"RecordCount\":2}"))
				.getAsJsonArray().get(0).getAsJsonObject();
		// These are station index 1 and period index 0 chosen in toLastStep, even though pick
		// measured every row of each spinner after selecting.
		assertEquals("市机动车检测一站", booked.get("StationName").getAsString());
		assertEquals("08:30-10:00", booked.get("AppointmentPeriod").getAsString());
	}

	/** A booking and a station list that get no reply end with "网络异常" (a closed dialog, no crash). */
	@Test
	public void requestsWithoutAReplyAreReported() {
		MyTrainPassActivity pass = memberCentre("13800000001", "123456");
		OrderCheckCarActivity wizard = toLastStep(open(pass));
		// Server stopped at the last step, so only the booking request goes without a reply.
		backend.server().stop();
		wizard.findViewById(R.id.next4btn).performClick();
		assertTrue(AppDriver.waitFor(() -> "网络异常".equals(ShadowToast.getTextOfLatestToast()), WAIT));
		// The private prodialog must be closed after the failure.
		assertFalse(ReflectionHelpers.<Dialog>getField(wizard, "prodialog").isShowing());
		ShadowToast.reset();
		// Opening a new wizard with the server still down makes its station list request fail the
		// same way.
		pass.findViewById(R.id.appointment_ibtn).performClick();
		AppDriver.next(WAIT);
		assertTrue(AppDriver.waitFor(() -> "网络异常".equals(ShadowToast.getTextOfLatestToast()), WAIT));
	}

	/** A member without a bound car opens the wizard to type the plate. */
	@Test
	public void aMemberWithoutACarFindsThePlateFieldEmpty() {
		// Clearing the member's vehicles on the server before the wizard opens leaves nothing to
		// prefill.
		backend.server().member("13800000001").vehicles.clear();
		assertEquals("", text(open(memberCentre("13800000001", "123456")), R.id.yanchenum));
	}

	private static MyTrainPassActivity memberCentre(String phone, String password) {
		MainActivity main = Member.login(phone, password);
		main.findViewById(R.id.user).performClick();
		return AppDriver.next(WAIT);
	}

	/** Opens the wizard and lets its station list (341) arrive, as it does while a user types the VIN. */
	private static OrderCheckCarActivity open(MyTrainPassActivity pass) {
		pass.findViewById(R.id.appointment_ibtn).performClick();
		OrderCheckCarActivity wizard = AppDriver.next(WAIT);
		// datas is a private list that fills once the stations arrive; step 2 cannot pick a
		// station before that.
		assertTrue(AppDriver.waitFor(() -> !ReflectionHelpers.<List<?>>getField(wizard, "datas").isEmpty(), WAIT));
		return wizard;
	}

	private static OrderCheckCarActivity toLastStep(OrderCheckCarActivity wizard) {
		// Fixed route to step 4: car 0001, station index 1, tomorrow, period index 0.
		checkCar(wizard, null, "0001");
		assertTrue(AppDriver.waitFor(() -> shown(wizard, R.id.secondlayout), WAIT));
		pick(wizard, R.id.showchezhanbtn, 1, "市机动车检测一站");
		wizard.findViewById(R.id.next2btn).performClick();
		date(wizard, LocalDate.now().plusDays(1));
		wizard.findViewById(R.id.next3btn).performClick();
		assertTrue(AppDriver.waitFor(() -> shown(wizard, R.id.fourlayout), WAIT));
		pick(wizard, R.id.showchetime, 0, "08:30-10:00   可预约数量：20");
		return wizard;
	}

	/** Step 1 with the plate (null keeps the prefilled one) and the last four VIN characters. */
	private static void checkCar(OrderCheckCarActivity wizard, String plate, String vin) {
		// null skips setting the plate, so the prefilled value is used.
		if (plate != null) {
			((EditText) wizard.findViewById(R.id.yanchenum)).setText(plate);
		}
		((EditText) wizard.findViewById(R.id.yanchejiahao)).setText(vin);
		wizard.findViewById(R.id.next1btn).performClick();
	}

	/** Selects a spinner row, waits until the spinner shows it, then measures it as a parent wrapping it does (every row drawn). */
	private static void pick(OrderCheckCarActivity wizard, int spinner, int position, String shows) {
		Spinner s = wizard.findViewById(spinner);
		// The selected view is polled until it shows the expected text, as it may not be drawn
		// right after setSelection.
		s.setSelection(position);
		assertTrue(AppDriver.waitFor(() -> s.getSelectedView() != null
				&& shows.equals(((TextView) s.getSelectedView()).getText().toString()), WAIT));
		// Measuring after the selection lets a later booking show whether drawing the other rows
		// changed the chosen station or period.
		s.measure(MeasureSpec.makeMeasureSpec(1000, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
	}

	private static void date(OrderCheckCarActivity wizard, LocalDate day) {
		wizard.findViewById(R.id.showchedate).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months are 0-based while LocalDate's are 1-based, so March (3) is passed as
		// 2.
		picker.updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs the date-set callback before the caller reads the field or
		// submits.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static boolean shown(OrderCheckCarActivity wizard, int panel) {
		return wizard.findViewById(panel).getVisibility() == View.VISIBLE;
	}
}
