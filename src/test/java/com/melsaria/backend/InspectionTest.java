/*
 * Tests the server's inspection-booking rules by sending typed requests straight to
 * CwtServer.dispatch, without the app or HTTP. Two members' sessions are opened before each test.
 * call wraps a request's JSON as a string Data field in a Type and SessionID envelope, and book,
 * check, free and bookingId build on it. A reply's Status is read with status. Its Data is a JSON
 * string that str returns for parsing again.
 */
package com.melsaria.backend;

import static org.junit.Assert.assertEquals;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.melsaria.support.Backend;

import java.time.LocalDate;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The booking rules the inspection screens rest on: places, one pending booking a car, cancelling. */
@RunWith(RobolectricTestRunner.class)
public class InspectionTest {
	/**
	 * Two days ahead falls inside the bookable window. Today and 31 days ahead are refused in
	 * datesAndPeriodsOutsideTheServiceAreRefused.
	 */
	private static final String DAY = LocalDate.now().plusDays(2).toString();

	@Rule public final Backend backend = new Backend();
	/**
	 * Sessions are opened on the server directly for members 13800000001 and 13800000002.
	 */
	private Session first, second;

	@Before
	public void openSessions() {
		CwtServer server = backend.server();
		first = server.openSession(server.member("13800000001"), null);
		second = server.openSession(server.member("13800000002"), null);
	}

	@Test
	public void placesAreCountedPerStationDateAndPeriod() {
		// ST03 has two periods with 2 and 1 places. Booking period 2 uses its only place, so the
		// result is [2, 0].
		assertEquals("[2, 1]", free("ST03", DAY));
		int a = bookingId(book(first, "冀J12345", "0001", "ST03", DAY, 2), first);
		assertEquals("[2, 0]", free("ST03", DAY));
		// The next day keeps its own count.
		assertEquals("[2, 1]", free("ST03", LocalDate.parse(DAY).plusDays(1).toString()));
		assertEquals("[20, 20, 15, 15]", free("ST01", DAY));
		// A second booking of the full period is refused with 475, while period 1 still takes it,
		// leaving [1, 0].
		assertEquals(475, status(book(second, "冀J34567", "0003", "ST03", DAY, 2)));
		assertEquals(0, status(book(second, "冀J34567", "0003", "ST03", DAY, 1)));
		assertEquals("[1, 0]", free("ST03", DAY));
		// Type 345 cancels by AppointmentID and gives the place back: [1, 1].
		assertEquals(0, status(call(first, 345, "{\"AppointmentID\":\"" + a + "\"}")));
		assertEquals("[1, 1]", free("ST03", DAY));
	}

	@Test
	public void aCarHasOnePendingBookingAndOnlyItsMembersCarsBook() {
		assertEquals(0, status(check(first, "冀J12345", "0001")));
		// The right plate with the wrong VIN, or a car that is not this member's, both get 318.
		assertEquals(318, status(check(first, "冀J12345", "0002")));
		assertEquals(318, status(check(first, "冀J34567", "0003")));
		// Booking a car that is not this member's gets 482.
		assertEquals(482, status(book(first, "冀J34567", "0003", "ST01", DAY, 1)));
		int a = bookingId(book(first, "冀J12345", "0001", "ST01", DAY, 1), first);
		// Once the car has a pending booking, both the check and a booking at another station and
		// date get 477.
		assertEquals(477, status(check(first, "冀J12345", "0001")));
		assertEquals(477, status(book(first, "冀J12345", "0001", "ST02", LocalDate.parse(DAY).plusDays(5).toString(), 1)));
		// After the cancel, the car can be checked and booked again.
		call(first, 345, "{\"AppointmentID\":\"" + a + "\"}");
		assertEquals(0, status(check(first, "冀J12345", "0001")));
	}

	@Test
	public void datesAndPeriodsOutsideTheServiceAreRefused() {
		// Refused: today, 31 days ahead, and a date without zero padding. Each gets 473 for both
		// the place query and the booking.
		for (String day : new String[] { LocalDate.now().toString(), LocalDate.now().plusDays(31).toString(), "2015-6-1" }) {
			assertEquals(473, status(call(first, 343, "{\"StationID\":\"ST01\",\"AppointmentDate\":\"" + day + "\"}")));
			assertEquals(473, status(book(first, "冀J12345", "0001", "ST01", day, 1)));
		}
		assertEquals(475, status(book(first, "冀J12345", "0001", "ST02", DAY, 3)));
	}

	@Test
	public void onlyAPendingAppointmentOfTheMemberIsCancelled() {
		// The second member's list holds a pending appointment at index 0 and a cancelled one at
		// index 1.
		JsonArray mine = JsonParser.parseString(str(call(second, 347, "{\"PageNo\":1,\"PageSize\":20,\"RecordCount\":2}"))).getAsJsonArray();
		String pending = mine.get(0).getAsJsonObject().get("AppointmentID").getAsString();
		String cancelled = mine.get(1).getAsJsonObject().get("AppointmentID").getAsString();
		// Cancelling another member's appointment, or an unknown id, gets 480.
		assertEquals(480, status(call(first, 345, "{\"AppointmentID\":\"" + pending + "\"}")));
		assertEquals(480, status(call(second, 345, "{\"AppointmentID\":\"999999\"}")));
		// A cancelled appointment cannot be cancelled again: the first cancel of the pending one
		// returns 0, a repeat returns 482.
		assertEquals(482, status(call(second, 345, "{\"AppointmentID\":\"" + cancelled + "\"}")));
		assertEquals(0, status(call(second, 345, "{\"AppointmentID\":\"" + pending + "\"}")));
		assertEquals(482, status(call(second, 345, "{\"AppointmentID\":\"" + pending + "\"}")));
	}

	private JsonObject call(Session s, int type, String data) {
		JsonObject p = new JsonObject();
		p.addProperty("Type", type);
		p.addProperty("SessionID", s.id);
		p.addProperty("Data", data);
		return backend.server().dispatch(p.toString());
	}

	private JsonObject check(Session s, String plate, String vin) {
		return call(s, 354, "{\"PlateNo\":\"" + plate + "\",\"VIN\":\"" + vin + "\"}");
	}

	private JsonObject book(Session s, String plate, String vin, String station, String day, int period) {
		return call(s, 344, "{\"StationID\":\"" + station + "\",\"PlateNo\":\"" + plate + "\",\"VIN\":\"" + vin
				+ "\",\"AppointmentDate\":\"" + day + "\",\"AppointmentPeriod\":" + period
				+ ",\"PhoneNumber\":\"13900000000\",\"Remark\":\"\"}");
	}

	/** The free places (AppointmentQuantity) of each period of a station on a day. */
	private String free(String station, String day) {
		// Type 343 returns one entry per period. The values are joined as "[a, b]" so whole lists
		// compare as strings.
		JsonArray periods = JsonParser.parseString(str(call(first, 343,
				"{\"StationID\":\"" + station + "\",\"AppointmentDate\":\"" + day + "\"}"))).getAsJsonArray();
		StringBuilder out = new StringBuilder();
		for (int i = 0; i < periods.size(); i++) {
			out.append(i == 0 ? "[" : ", ").append(periods.get(i).getAsJsonObject().get("AppointmentQuantity").getAsInt());
		}
		return out.append("]").toString();
	}

	/** The AppointmentID of the member's newest appointment, after checking the booking succeeded. */
	private int bookingId(JsonObject reply, Session s) {
		assertEquals(0, status(reply));
		// A page of size 1 from type 347 holds only the newest appointment, which is the one just
		// booked.
		JsonArray mine = JsonParser.parseString(str(call(s, 347, "{\"PageNo\":1,\"PageSize\":1}"))).getAsJsonArray();
		return mine.get(0).getAsJsonObject().get("AppointmentID").getAsInt();
	}

	private static int status(JsonObject reply) {
		return reply.get("Status").getAsInt();
	}

	private static String str(JsonObject reply) {
		return reply.get("Data").getAsString();
	}
}
