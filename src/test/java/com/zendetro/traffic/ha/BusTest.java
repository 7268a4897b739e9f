/*
 * Drives the bus screens under Robolectric: line search, the start-to-end plan list and its
 * detail, the real-time screen BusRTtime2 with its alert and map, refresh after a failure, and
 * favourites. Each test starts TestServer and clears Network.findStaionName. Every screen built
 * through open is recorded so tearDown can pause, stop and destroy it. Real-time polling runs on
 * threads of BusRTtime2$ThreadShow, so tests find them by class name through TestUi.threads, wait
 * on them, then idle the main looper so their posted replies run. The expected rows and counts
 * come from the line, stop and bus data the server returns.
 */
package com.zendetro.traffic.ha;

import static com.zendetro.traffic.ha.TestUi.threads;
import static com.zendetro.traffic.ha.TestUi.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.DataSetObserver;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.Vibrator;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.sun.net.httpserver.HttpServer;
import com.zendetro.traffic.ha.datas.DataPreferences;
import com.zendetro.traffic.ha.util.HessianUtil;
import com.zendetro.traffic.ha.util.Network;
import com.zendetro.xnyl.hessian.api.RemoteHessianService;
import com.zendetro.xnyl.hessian.domain.VCarStationDomain;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(TrafficTestRunner.class)
public class BusTest {
	/**
	 * A regex on class names that matches BusRTtime2$ThreadShow under any package. onePoller and
	 * tearDown use it.
	 */
	private static final String POLLER = ".*\\.BusRTtime2\\$ThreadShow";
	/**
	 * Controllers for every screen built through open, kept so tearDown can run each through
	 * pause, stop and destroy.
	 */
	private final List<ActivityController<?>> opened = new ArrayList<ActivityController<?>>();

	@Before
	public void setUp() throws Exception {
		TestServer.start();
		// This static field outlives a single test in the same JVM, so it is reset to keep one
		// test's value from reaching the next.
		Network.findStaionName = "";
	}

	@After
	public void tearDown() throws InterruptedException {
		// Screens are taken down first, then the pollers are joined, then the looper is idled.
		// That order runs any reply still in flight now instead of in the next test.
		for (ActivityController<?> c : opened) {
			c.pause().stop().destroy();
		}
		// A real-time poller caught in a call still posts its result, which would raise the
		// arrival alert in the next test: let it end and handle that here.
		join(POLLER);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Waits until the real-time pollers that the spinner replaced have ended, the one left sleeps
	 * after its call, and their replies are handled.
	 */
	private static void onePoller() throws InterruptedException {
		// Exactly one poller in TIMED_WAITING means it is sleeping between calls rather than in
		// the middle of one. No reply is in flight when the looper is idled afterwards.
		waitFor(() -> {
			Set<Thread> pollers = threads(POLLER);
			return pollers.size() == 1 && pollers.iterator().next().getState() == Thread.State.TIMED_WAITING;
		});
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits for the threads that run code of a class matching classPattern to end. */
	private static void join(String classPattern) throws InterruptedException {
		for (Thread t : threads(classPattern)) {
			// Each thread gets up to 15 s. join returns quietly on timeout, so a thread still
			// running is left and the loop moves on.
			t.join(15000);
		}
	}


	/** Waits until from starts cls and shows it. */
	private <T extends Activity> T next(Activity from, Class<T> cls) throws InterruptedException {
		// peekNextStartedActivity leaves the Intent queued, and getNextStartedActivity then takes
		// it. The wait covers screens that start the next one only after a server reply.
		waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return open(cls, intent);
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/**
	 * Turns each child row into one string by joining the text of its direct TextView children; a
	 * row holding TextViews "A" and "B" gives "AB". Every child of layout must be a ViewGroup, or
	 * the cast throws.
	 */
	private static List<String> rows(ViewGroup layout) {
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < layout.getChildCount(); i++) {
			ViewGroup row = (ViewGroup) layout.getChildAt(i);
			String s = "";
			for (int j = 0; j < row.getChildCount(); j++) {
				if (row.getChildAt(j) instanceof TextView) {
					s += ((TextView) row.getChildAt(j)).getText();
				}
			}
			rows.add(s);
		}
		return rows;
	}

	/**
	 * setup takes the screen through create, start, postCreate, resume and visible. Recording the
	 * controller lets tearDown end it.
	 */
	private <T extends Activity> T open(Class<T> cls, Intent intent) {
		ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
		opened.add(c);
		return c.get();
	}

	private BusLineListActivity searchLine(BusActivity bus, String name) throws InterruptedException {
		((EditText) bus.findViewById(R.id.editLine)).setText(name);
		bus.findViewById(R.id.btnsear).performClick();
		return next(bus, BusLineListActivity.class);
	}

	private BusActivity bus() {
		return open(BusActivity.class, null);
	}

	/** 公交 → line → row → the real-time screen, after its first poll. */
	private BusRTtime2 realTime(String line, int row) throws InterruptedException {
		BusLineListActivity lines = searchLine(bus(), line);
		((ListView) lines.findViewById(R.id.genselect)).performItemClick(null, row, row);
		BusRTtime2 rt = next(lines, BusRTtime2.class);
		ViewGroup stations = (ViewGroup) rt.findViewById(R.id.busstationlayout);
		// The station rows appear only once the first poll's reply has been handled, so a row's
		// arrival marks that poll as done.
		waitFor(() -> stations.getChildCount() > 0);
		return rt;
	}

	private static String waitingStop(Activity rt) {
		return ((Spinner) rt.findViewById(R.id.rtime_waitingstation)).getSelectedItem().toString();
	}

	/** 公交 → from/to → the plan list, once its rows are there. */
	private ListView plans(BusActivity bus, String from, String to) throws InterruptedException {
		((EditText) bus.findViewById(R.id.EditSta)).setText(from);
		((EditText) bus.findViewById(R.id.EditEnd)).setText(to);
		bus.findViewById(R.id.submt).performClick();
		ListView list = (ListView) next(bus, BusChangePlanList.class).findViewById(R.id.hcResultLV);
		// Plans arrive after the screen opens, so waiting for a row means the server reply was
		// handled.
		waitFor(() -> list.getAdapter().getCount() > 0);
		return list;
	}

	/** Taps row position of list and returns the screen it opens. */
	private <T extends Activity> T tap(ListView list, int position, Class<T> cls) throws InterruptedException {
		list.performItemClick(null, position, position);
		// The list's context is the activity that holds it, and the next screen is read from that
		// activity.
		return next((Activity) list.getContext(), cls);
	}

	@Test
	public void lineSearchOpensRealTimeForTheTappedDirection() throws Exception {
		AppStart.bindInfoService();
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		home.findViewById(R.id.busTV).performClick();
		BusLineListActivity lines = searchLine(next(home, BusActivity.class), "1路");
		ListView list = (ListView) lines.findViewById(R.id.genselect);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("1路，上行(火车站->行政中心)", text(list.getAdapter().getView(0, null, list), R.id.genlist_name));
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("1路，下行(行政中心->火车站)", text(row, R.id.genlist_name));
		assertEquals("06:00-19:00", text(row, R.id.genlist_time));

		BusRTtime2 rt = tap(list, 1, BusRTtime2.class);
		assertEquals("1路，下行(行政中心->火车站)", text(rt.getWindow().getDecorView(), R.id.rtime_router));
		Spinner stops = (Spinner) rt.findViewById(R.id.rtime_waitingstation);
		// The down direction has six stops. Index 0 is its first stop, and the waiting stop starts
		// at the last one, index 5.
		assertEquals(6, stops.getCount());
		assertEquals("行政中心", stops.getItemAtPosition(0).toString());
		assertEquals("火车站", waitingStop(rt));
	}

	@Test
	public void unknownLineIsRefusedWithAToast() throws Exception {
		BusActivity bus = bus();
		((EditText) bus.findViewById(R.id.editLine)).setText("9路");
		bus.findViewById(R.id.btnsear).performClick();
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("未找到该线路", ShadowToast.getTextOfLatestToast());
		// Nothing was started, so the refusal came only as the toast.
		assertNull(shadowOf(bus).getNextStartedActivity());
	}

	@Test
	public void directPlanOpensRealTimeAtTheBoardingStop() throws Exception {
		ListView list = plans(bus(), "汽车站", "市民广场");
		assertEquals(1, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("方案1(直达)", text(row, R.id.colume1));
		assertEquals("1路", text(row, R.id.colume2));
		assertEquals("站数：3", text(row, R.id.colume3));

		ListView legs = (ListView) tap(list, 0, BusChangePlanDetail.class).findViewById(R.id.hcdetail);
		assertEquals(1, legs.getAdapter().getCount());
		View leg = legs.getAdapter().getView(0, null, legs);
		assertEquals("上车:汽车站站", text(leg, R.id.hcdetail_startStation));
		assertEquals("下车:市民广场站", text(leg, R.id.hcdetail_endStation));
		BusRTtime2 rt = tap(legs, 0, BusRTtime2.class);
		// Opened from a plan, the real-time screen starts at the boarding stop instead of the
		// line's default stop.
		assertEquals("汽车站", waitingStop(rt));
	}

	@Test
	public void transferPlanOpensTheSecondLegAtTheTransferStop() throws Exception {
		ListView list = plans(bus(), "火车站", "高新区");
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("方案1(换乘)", text(row, R.id.colume1));
		assertEquals("1路->2路", text(row, R.id.colume2));
		assertEquals("间隔站数：7", text(row, R.id.colume3));

		ListView legs = (ListView) tap(list, 0, BusChangePlanDetail.class).findViewById(R.id.hcdetail);
		assertEquals(2, legs.getAdapter().getCount());
		View leg = legs.getAdapter().getView(1, null, legs);
		assertEquals("换乘：", text(leg, R.id.hcdetail_chengzuo));
		assertEquals("上车:中坝路口站", text(leg, R.id.hcdetail_startStation));
		assertEquals("途经：4站", text(leg, R.id.hcdetail_stationCount));
		BusRTtime2 rt = tap(legs, 1, BusRTtime2.class);
		assertEquals("2路，上行(海安中学->高新区)", text(rt.getWindow().getDecorView(), R.id.rtime_router));
		assertEquals("中坝路口", waitingStop(rt));
	}

	@Test
	public void planRowsReachTheListOnlyOnTheMainThread() throws Exception {
		BusActivity bus = bus();
		((EditText) bus.findViewById(R.id.EditSta)).setText("汽车站");
		((EditText) bus.findViewById(R.id.EditEnd)).setText("市民广场");
		bus.findViewById(R.id.submt).performClick();
		// The screen is only created, and not recorded in opened, so tearDown does not destroy it.
		ListView list = (ListView) Robolectric.buildActivity(BusChangePlanList.class,
				shadowOf(bus).getNextStartedActivity()).create().get().findViewById(R.id.hcResultLV);
		// Waits for the loader thread to end. If the adapter had changed off the main thread, its
		// count would differ from the list's own count.
		join(".*\\.BusChangePlanList");
		assertEquals(list.getCount(), list.getAdapter().getCount());
		// The list shows its one row only after the main-thread update has run.
		waitFor(() -> list.getCount() == 1);
	}

	@Test
	public void planSearchRefusesAnEmptyEndAndFindsNoPlanForAnUnknownStop() throws Exception {
		BusActivity bus = bus();
		((EditText) bus.findViewById(R.id.EditSta)).setText("火车站");
		bus.findViewById(R.id.submt).performClick();
		// An empty end is refused at once, before any screen starts.
		assertEquals("请输入终点", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(bus).getNextStartedActivity());

		((EditText) bus.findViewById(R.id.EditEnd)).setText("月球基地");
		bus.findViewById(R.id.submt).performClick();
		ActivityController<BusChangePlanList> c = Robolectric.buildActivity(BusChangePlanList.class,
				shadowOf(bus).getNextStartedActivity()).create();
		ListView list = (ListView) c.get().findViewById(R.id.hcResultLV);
		boolean[] loaded = { false };
		// The observer tells "loaded with no plans" apart from "not loaded yet", which a count of
		// 0 alone cannot do.
		list.getAdapter().registerDataSetObserver(new DataSetObserver() {
			public void onChanged() {
				loaded[0] = true;
			}
		});
		waitFor(() -> loaded[0]);
		assertEquals(0, list.getAdapter().getCount());
	}

	@Test
	public void realTimeRemembersTheWaitingStopAndListsTheNearestBusesForTheChosenOne() throws Exception {
		BusRTtime2 rt = realTime("1路", 0);
		((Spinner) rt.findViewById(R.id.rtime_waitingstation)).setSelection(2);
		shadowOf(Looper.getMainLooper()).idle();
		BusRTtime2 again = open(BusRTtime2.class, rt.getIntent());
		assertEquals("人民医院", waitingStop(again));

		// Line 1 keeps two buses on each direction, 2 or 3 stops apart: at 人民医院 the front one is
		// never ahead, at the last stop both always are.
		ViewGroup stations = (ViewGroup) again.findViewById(R.id.busstationlayout);
		waitFor(() -> stations.getChildCount() > 0);
		Spinner stops = (Spinner) again.findViewById(R.id.rtime_waitingstation);
		// Index 5 is the last stop of this direction, so both buses are ahead of it.
		stops.setSelection(5);
		shadowOf(Looper.getMainLooper()).idle();
		TextView info = (TextView) again.findViewById(R.id.rtime_tostartstation_tips);
		waitFor(() -> info.getText().toString().contains("下一公交"));
		// Group 1 is the nearest bus's stop count, group 3 is the stop it is at, and group 4 is
		// the next bus's count. If the nearest bus is at index 3, group 1 must be 5 - 3 = 2.
		Matcher m = Pattern.compile("最近公交：(\\d)站（(.+)，(.+) 站）\n下一公交：(\\d)站").matcher(info.getText());
		assertTrue(info.getText().toString(), m.find());
		int at = 0;
		while (!stops.getItemAtPosition(at).toString().equals(m.group(3))) {
			at++;
		}
		assertEquals(5 - at, Integer.parseInt(m.group(1)));
		assertTrue(Integer.parseInt(m.group(1)) < Integer.parseInt(m.group(4)));
		List<String> rows = rows(stations);
		// In the station layout, the row right after that stop's row must contain group 2.
		assertTrue(rows.toString(), rows.get(rows.indexOf(m.group(3)) + 1).contains(m.group(2)));
	}

	@Test
	public void alertFiresOnlyWhileABusIsWithinTheChosenDistance() throws Exception {
		// Sets the stored waiting-stop values for line "1" before the screen reads them, so an
		// earlier test's choice does not carry over.
		DataPreferences.getInstance(RuntimeEnvironment.getApplication()).setWaitStationNo("1", 0, 0);
		BusRTtime2 rt = realTime("1路", 0);
		// Opening the screen must not raise an alert by itself.
		assertNull(ShadowToast.getTextOfLatestToast());

		// Line 1 keeps two buses on each direction, 2 or 3 stops apart. Two stops ahead of the rear
		// one no other bus is nearer, and it stays within two stops if it moves on meanwhile.
		RemoteHessianService remote = HessianUtil.getHessianUtil().getRemote(rt);
		List<VCarStationDomain> buses = remote.getNearBusInfoByLineId("1", "6", 0).getResultList();
		// The last entry is the rear bus, and its prenearsno is read as a stop number. For
		// example, a value of "2" puts the waiting stop at spinner index 3.
		int rear = Integer.parseInt(buses.get(buses.size() - 1).getPrenearsno());
		((Spinner) rt.findViewById(R.id.rtime_stationsalert)).setSelection(1);
		((Spinner) rt.findViewById(R.id.rtime_waitingstation)).setSelection(rear + 1);
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("车辆即将到站", ShadowToast.getTextOfLatestToast());
		assertTrue(shadowOf((Vibrator) rt.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());

		// At the line's first stop no bus is ahead: the nearest-bus text empties and no alert comes.
		onePoller();
		int alerts = ShadowToast.shownToastCount();
		TextView nearest = (TextView) rt.findViewById(R.id.rtime_tostartstation_tips);
		((Spinner) rt.findViewById(R.id.rtime_waitingstation)).setSelection(0);
		waitFor(() -> nearest.getText().length() == 0);
		assertEquals(alerts, ShadowToast.shownToastCount());
	}

	@Test
	public void mapShowsStopsBusesMyPlaceAndFoundPlaces() throws Exception {
		BusRTtime2 rt = realTime("1路", 0);
		// imgRight switches from the station list to the map, and pressing it again switches back.
		rt.findViewById(R.id.imgRight).performClick();
		assertEquals(View.GONE, rt.findViewById(R.id.busstationlistlayout).getVisibility());
		MapView mapView = (MapView) rt.findViewById(R.id.bmapView);
		BaiduMap map = mapView.getMap();
		// six stops and the two buses of this direction
		assertEquals(6 + 2, map.getMarkers().size());

		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(32.55);
		here.setLongitude(120.47);
		// The fix is stamped with the current time so it is used as a recent last-known location.
		here.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) rt.getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
		rt.findViewById(R.id.nowPlace).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// nowPlace moves the map centre to the fix's latitude.
		assertEquals(32.55, map.getMapStatus().target.latitude, 1e-6);

		((EditText) rt.findViewById(R.id.poiname)).setText("汽车站");
		rt.findViewById(R.id.aax).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Marker found = null;
		for (Marker m : map.getMarkers()) {
			// If several markers share this title, the loop keeps the last one.
			if ("海安汽车站".equals(m.getTitle())) {
				found = m;
			}
		}
		// A marker tap is delivered through the map's listener, and the info text is then looked
		// up inside the MapView.
		map.getOnMarkerClickListener().onMarkerClick(found);
		assertEquals("海安汽车站", text(mapView, R.id.markercontent));

		rt.findViewById(R.id.imgRight).performClick();
		assertEquals(View.VISIBLE, rt.findViewById(R.id.busstationlistlayout).getVisibility());

		// Once the screen is closed, a fix asked for elsewhere no longer reaches it.
		opened.remove(opened.size() - 1).pause().stop().destroy();
		here.setLatitude(32.56);
		shadowOf((LocationManager) rt.getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
		((CrashApplication) rt.getApplication()).locationService.start();
		shadowOf(Looper.getMainLooper()).idle();
		// The centre stays at the old latitude, so the new fix did not reach the closed screen.
		assertEquals(32.55, map.getMapStatus().target.latitude, 1e-6);
	}

	@Test
	public void failedRefreshWaitsBeforeAskingAgain() throws Exception {
		BusRTtime2 rt = realTime("1路", 0);
		// Lets any poll already in flight finish, so only the refresh below reaches the failing
		// server.
		onePoller();
		AtomicInteger calls = new AtomicInteger();
		// Port 0 picks a free loopback port. The handler counts each call, drains the body and
		// replies 500 with no body.
		HttpServer failing = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		failing.createContext("/", exchange -> {
			calls.incrementAndGet();
			exchange.getRequestBody().readAllBytes();
			exchange.sendResponseHeaders(500, -1);
			exchange.close();
		});
		failing.start();
		try {
			// The traffic.server.url property points the app's calls at this server.
			System.setProperty("traffic.server.url", "http://127.0.0.1:" + failing.getAddress().getPort() + "/");
			rt.findViewById(R.id.refreshbt).performClick();
			// The call fails; the next one comes only after the 10 s pause.
			Thread.sleep(3000);
			// Three seconds is well inside the 10 s pause, so a retry before the pause would make
			// the count 2 or more.
			assertEquals(1, calls.get());
		} finally {
			// stop(0) closes the server at once without waiting for exchanges.
			failing.stop(0);
		}
	}

	private BusCollectActivity favourites() throws InterruptedException {
		BusActivity bus = bus();
		bus.findViewById(R.id.collectTV).performClick();
		return next(bus, BusCollectActivity.class);
	}

	@Test
	public void tickedLineIsListedInFavouritesAndOpensRealTime() throws Exception {
		((CheckBox) realTime("1路", 1).findViewById(R.id.checkBoxCollect)).performClick();
		BusCollectActivity collect = favourites();
		ViewGroup saved = (ViewGroup) collect.findViewById(R.id.layoutLine);
		assertEquals(1, saved.getChildCount());
		assertEquals("1路，下行(行政中心->火车站)", text(saved.getChildAt(0), R.id.txtLineName));

		saved.getChildAt(0).performClick();
		BusRTtime2 rt = next(collect, BusRTtime2.class);
		// Reopened from favourites, the box comes back ticked and the waiting stop is the
		// direction's default.
		assertTrue(((CheckBox) rt.findViewById(R.id.checkBoxCollect)).isChecked());
		assertEquals("火车站", waitingStop(rt));
	}

	@Test
	public void untickedLineLeavesTheFavourites() throws Exception {
		CheckBox box = (CheckBox) realTime("2路", 0).findViewById(R.id.checkBoxCollect);
		box.performClick();
		// A second tap unticks the box, so the favourites list ends up empty.
		box.performClick();
		assertEquals(0, ((ViewGroup) favourites().findViewById(R.id.layoutLine)).getChildCount());
	}
}
