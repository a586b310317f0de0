/*
 * Drives the news screens through Robolectric against the server of the Backend rule, and also
 * posts to the news requests directly: page fetches a list page (103), unread reads the count
 * (102) and read marks one item (104). Each test reaches a MainActivity, either by building
 * HomeActivity and taking the next started activity or by Member.login, and then clicks the news
 * button. Helpers read rows through the list's header-wrapping adapter, using data indexes shifted
 * by one past the header, while getChildAt and performItemClick take raw list positions. Offline
 * cases set the shadowed active network to null and later restore the saved one.
 */
package com.melsaria.activity;

import static com.melsaria.support.AppDriver.network;
import static com.melsaria.support.AppDriver.pull;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.NetworkInfo;
import android.view.View;
import android.webkit.WebView;
import android.widget.HeaderViewListAdapter;
import android.widget.TextView;

import com.example.szjwhandroid.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.melsaria.application.MyApplication;
import com.melsaria.coustomview.AutoListView;
import com.melsaria.obj.NewsReponseData;
import com.melsaria.support.AppDriver;
import com.melsaria.support.Backend;
import com.melsaria.support.Member;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

/** News: the list (102/103, pages of 20, SQLite cache), the detail (104) and the read marks behind the badge. */
@RunWith(RobolectricTestRunner.class)
public class NewsTest {

	/**
	 * JUnit builds a new test instance per test, so each test gets its own Backend; tests that
	 * need a request without a reply stop its server.
	 */
	@Rule public final Backend backend = new Backend();

	/**
	 * Clicks the news button on the main screen and returns the activity started next, waiting up
	 * to 5000 ms for it.
	 */
	private static NewActivity openNews(MainActivity main) {
		main.findViewById(R.id.news).performClick();
		return AppDriver.next(5000);
	}

	private static AutoListView list(NewActivity news) {
		return news.findViewById(R.id.newlist);
	}

	/** News rows in the list (header and footer rows left out). */
	private static int rows(AutoListView list) {
		// The AutoListView wraps its adapter in a HeaderViewListAdapter, so only the wrapped
		// adapter's count leaves the header and footer views out.
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
	}

	private static NewsReponseData row(AutoListView list, int i) {
		// Data index i is list position i + 1 because one header view comes first; row(list, 0) is
		// the newest item, 1022 in the paging test.
		return (NewsReponseData) list.getItemAtPosition(i + 1);
	}

	private static boolean waitRows(AutoListView list, int n) {
		// Rows arrive after the request answers, so this polls for up to 5000 ms and returns false
		// on timeout rather than throwing; callers assert on the result.
		return AppDriver.waitFor(() -> rows(list) == n, 5000);
	}

	private static boolean shown(AutoListView list, int id) {
		// Looks up a header or footer view inside the list by id, such as more, loadFull or
		// loading, and reports whether it is visible.
		return list.findViewById(id).getVisibility() == View.VISIBLE;
	}

	private static JsonObject data(JsonObject reply) {
		// The reply's Data field is a JSON string rather than a nested object, so it is parsed a
		// second time.
		return JsonParser.parseString(reply.get("Data").getAsString()).getAsJsonObject();
	}

	private static JsonArray page(String sessionId, int pageNo, int pageSize) throws Exception {
		// RecordCount is sent as 22, the number of seeded items the tests rely on (ids 1001 to
		// 1022).
		String req = "{\"PageNo\":" + pageNo + ",\"PageSize\":" + pageSize + ",\"RecordCount\":22}";
		// Same double parse as data, except that for 103 the Data string holds an array of items.
		return JsonParser.parseString(Backend.post(103, sessionId, req).get("Data").getAsString()).getAsJsonArray();
	}

	private static int unread(String sessionId) throws Exception {
		// An empty body is enough for 102; the count depends on the session, and an empty session
		// id reads 22 with nothing marked.
		return data(Backend.post(102, sessionId, "")).get("UnreadCount").getAsInt();
	}

	private static JsonObject read(String sessionId, String id) throws Exception {
		return Backend.post(104, sessionId, "{\"InformationID\":\"" + id + "\"}");
	}

	@Test
	public void newsListShowsTheFirstPageNewestFirst() {
		// setup runs HomeActivity's lifecycle; the MainActivity it leads to can take up to 20000
		// ms to appear.
		Robolectric.buildActivity(HomeActivity.class).setup();
		AutoListView list = list(openNews(AppDriver.next(20000)));
		assertTrue(waitRows(list, 20));
		// Child 0 is the header, so child 1 is the first news row's view.
		View first = list.getChildAt(1);
		assertEquals("车辆年检新规解读：六年内免检车辆如何申领标志",
				((TextView) first.findViewById(R.id.news_title)).getText().toString());
		assertEquals("发布时间：2015-06-22 08:00:30", ((TextView) first.findViewById(R.id.news_date)).getText().toString());
		assertEquals("new", ((TextView) first.findViewById(R.id.type)).getText().toString());
		// With 22 items and only 20 loaded, the more footer stays visible.
		assertTrue(shown(list, R.id.more));
	}

	@Test
	public void readingAnItemShowsItAndTakesItOffTheBadge() {
		MainActivity main = Member.login("13800000001", "123456");
		NewActivity news = openNews(main);
		AutoListView list = list(news);
		assertTrue(waitRows(list, 20));
		// Position 2 is the second news row (data index 1), whose read status is checked after
		// returning.
		list.performItemClick(list.getChildAt(2), 2, 0);
		NewsDetailActivity detail = AppDriver.next(5000);
		WebView web = detail.findViewById(R.id.webview);
		// The detail fills the WebView through loadDataWithBaseURL once its reply arrives, so the
		// shadow's last call stays null until then.
		assertTrue(AppDriver.waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null, 5000));
		assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("<h3>夏季高温用车提示：轮胎气压与冷却液检查</h3>"));

		detail.findViewById(R.id.previous).performClick();
		// Robolectric does not resume the list by itself after the detail's back button, so
		// onResume is driven by hand before the read marks are checked.
		ShadowInstrumentation.getInstrumentation().callActivityOnResume(news);
		// Only the opened row (data index 1) flips to read; its neighbour at index 0 must stay
		// unread.
		assertEquals(1, row(list, 1).getReadingStatus());
		assertEquals(0, row(list, 0).getReadingStatus());
		news.findViewById(R.id.previous).performClick();
		// onResume is driven by hand here too, so the main screen asks for the count again.
		ShadowInstrumentation.getInstrumentation().callActivityOnResume(main);
		TextView badge = main.findViewById(R.id.newscount);
		// 22 seeded items minus the one just read leaves 21 on the badge; the text updates after a
		// reply, hence the wait.
		assertTrue(AppDriver.waitFor(() -> "21".equals(badge.getText().toString()), 5000));
	}

	@Test
	public void openingAnItemReadBeforeMarksNoOtherRow() throws Exception {
		MainActivity main = Member.login("13800000001", "123456");
		String sid = MyApplication.getMyApplication().getSessionId();
		// Marks the item at data index 1 read on the server before the list loads, so that row
		// arrives already read.
		read(sid, page(sid, 1, 20).get(1).getAsJsonObject().get("InformationID").getAsString());
		NewActivity news = openNews(main);
		AutoListView list = list(news);
		assertTrue(waitRows(list, 20));
		// Opens the already-read row at index 1; the check below requires row 0 to stay unread
		// afterwards.
		list.performItemClick(list.getChildAt(2), 2, 0);
		AppDriver.next(5000).findViewById(R.id.previous).performClick();
		ShadowInstrumentation.getInstrumentation().callActivityOnResume(news);
		assertEquals(0, row(list, 0).getReadingStatus());
	}

	/** 103 pages are 1-based and newest first; load more asks for the next page, pulling starts again at page 1. */
	@Test
	public void pagingLoadsMoreUntilTheLastPageAndRefreshStartsOver() throws Exception {
		// Page 1 of size 5 holds ids 1022 down to 1018, so index 4 is 1018.
		assertEquals("1018", page("", 1, 5).get(4).getAsJsonObject().get("InformationID").getAsString());
		// 22 items in pages of 20: page 2 holds the last 2 and page 3 is empty.
		assertEquals(2, page("", 2, 20).size());
		assertEquals(0, page("", 3, 20).size());

		Robolectric.buildActivity(HomeActivity.class).setup();
		AutoListView list = list(openNews(AppDriver.next(20000)));
		assertTrue(waitRows(list, 20));
		// The more footer requests page 2 and appends its 2 rows to the 20 already shown.
		list.findViewById(R.id.more).performClick();
		assertTrue(waitRows(list, 22));
		// Index 21 is the last row, the oldest item 1001.
		assertEquals("1001", row(list, 21).getInformationID());
		// With every item loaded, the footer shows loadFull instead of more.
		assertTrue(shown(list, R.id.loadFull));

		// A pull replaces all 22 rows with page 1 again, so the count drops back to 20 with 1022
		// first.
		pull(list);
		assertTrue(waitRows(list, 20));
		assertEquals("1022", row(list, 0).getInformationID());
		assertTrue(shown(list, R.id.more));
	}

	/** Offline the list shows what the news table kept, without refresh, load more or the detail; online again, a tap opens the row. */
	@Test
	public void offlineListShowsTheCachedNewsAndAsksForTheNetwork() {
		Robolectric.buildActivity(HomeActivity.class).setup();
		MainActivity main = AppDriver.next(20000);
		// Saved so the same NetworkInfo can be restored later; a null active network is how the
		// app sees itself offline.
		NetworkInfo online = network().getActiveNetworkInfo();
		shadowOf(network()).setActiveNetworkInfo(null);
		AutoListView list = list(openNews(main));
		assertEquals("请检查网络", ShadowToast.getTextOfLatestToast());
		// On this first offline open nothing has been stored yet, so the list itself is hidden.
		assertEquals("nothing cached yet", View.GONE, list.getVisibility());

		shadowOf(network()).setActiveNetworkInfo(online);
		// Online again, loading both pages fills the table with all 22 items that the next offline
		// open reads back.
		list = list(openNews(main));
		assertTrue(waitRows(list, 20));
		list.findViewById(R.id.more).performClick();
		assertTrue(waitRows(list, 22));

		shadowOf(network()).setActiveNetworkInfo(null);
		ShadowToast.reset();
		list = list(openNews(main));
		assertEquals("请检查网络", ShadowToast.getTextOfLatestToast());
		// Offline the list shows all 22 cached rows, including the last one that only page 2
		// brought.
		assertEquals(22, rows(list));
		assertEquals("平台客户端新版本功能介绍", row(list, 21).getTitle());
		// Neither the more footer nor the loading view is shown while offline.
		assertTrue(!shown(list, R.id.more) && !shown(list, R.id.loading));
		pull(list);
		// A pull offline leaves the header tip at its idle pull-to-refresh text, so no refresh was
		// started.
		assertEquals("下拉可以刷新", ((TextView) list.findViewById(R.id.tip)).getText().toString());
		ShadowToast.reset();
		list.performItemClick(list.getChildAt(1), 1, 0);
		assertEquals("请检查网络", ShadowToast.getTextOfLatestToast());
		// No activity is started for the tapped row while offline.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

		shadowOf(network()).setActiveNetworkInfo(online);
		// Back online the same tap starts the detail with the row's InformationID in the id extra;
		// child 1 is data index 0.
		list.performItemClick(list.getChildAt(1), 1, 0);
		assertEquals(row(list, 0).getInformationID(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getStringExtra("id"));
	}

	/** A pull that gets no reply ends the refresh and says so. */
	@Test
	public void aRefreshWithoutReplyEndsAndSaysSo() {
		Robolectric.buildActivity(HomeActivity.class).setup();
		AutoListView list = list(openNews(AppDriver.next(20000)));
		assertTrue(waitRows(list, 20));
		// Stopping the server makes the next request go without a reply.
		backend.server().stop();
		pull(list);
		assertTrue(AppDriver.waitFor(() -> "网络异常".equals(ShadowToast.getTextOfLatestToast()), 5000));
		// The header tip returns to its idle text once the failed refresh ends.
		assertEquals("下拉可以刷新", ((TextView) list.findViewById(R.id.tip)).getText().toString());
	}

	/** 104 marks an item read once, for the session's member only; unknown items fail; at 0 unread the badge hides. */
	@Test
	public void readMarksArePerMemberAndTheBadgeHidesAtZero() throws Exception {
		MainActivity main = Member.login("13800000001", "123456");
		String sid = MyApplication.getMyApplication().getSessionId();
		// Reading the same item twice still answers Status 0; the unread count below shows it is
		// counted once.
		assertEquals(0, read(sid, "1022").get("Status").getAsInt());
		assertEquals(0, read(sid, "1022").get("Status").getAsInt());
		// An empty session id also answers Status 0 but marks nothing for any member, as
		// unread("") staying 22 shows.
		assertEquals(0, read("", "1021").get("Status").getAsInt());
		// An id the server does not know answers Status 9.
		assertEquals(9, read(sid, "9999").get("Status").getAsInt());
		// Only 1022 was marked under sid, so 22 - 1 = 21.
		assertEquals(21, unread(sid));
		assertEquals(22, unread(""));
		// Page 1 of size 2 holds 1022, read by this member, then 1021, read only under the empty
		// session id and so unread here.
		JsonArray mine = page(sid, 1, 2);
		assertEquals(1, mine.get(0).getAsJsonObject().get("ReadingStatus").getAsInt());
		assertEquals(0, mine.get(1).getAsJsonObject().get("ReadingStatus").getAsInt());
		assertEquals(0, page("", 1, 1).get(0).getAsJsonObject().get("ReadingStatus").getAsInt());

		TextView badge = main.findViewById(R.id.newscount);
		// The badge is visible while the unread count is above zero.
		assertTrue(AppDriver.waitFor(() -> badge.getVisibility() == View.VISIBLE, 5000));
		// Marks all 22 seeded ids read, bringing the count to 0.
		for (int id = 1001; id <= 1022; id++) {
			read(sid, String.valueOf(id));
		}
		assertEquals(0, unread(sid));
		// onResume is driven by hand so the main screen asks for the count again before the badge
		// is expected to hide.
		ShadowInstrumentation.getInstrumentation().callActivityOnResume(main);
		assertTrue(AppDriver.waitFor(() -> badge.getVisibility() == View.GONE, 5000));
	}
}
