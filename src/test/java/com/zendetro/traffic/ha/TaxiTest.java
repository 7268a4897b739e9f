package com.zendetro.traffic.ha;

import static com.zendetro.traffic.ha.TestUi.waitFor;
import static com.zendetro.traffic.ha.TestUi.pullUp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zendetro.server.TrafficServer;
import com.zendetro.traffic.ha.datas.DataPreferences;
import com.zendetro.traffic.ha.util.HessianUtil;
import com.zendetro.traffic.ha.util.MD5Util;
import com.zendetro.traffic.ha.view.PopupWindowTaxiCalling;
import com.zendetro.traffic.ha.view.PopupWindowTaxiOrderDetail;
import com.zendetro.traffic.ha.view.PopupWindowTaxiOrderFail;
import com.zendetro.xnyl.hessian.api.RemoteHessianService;
import com.zendetro.xnyl.hessian.domain.TTaxiDomain;
import com.zendetro.xnyl.hessian.domain.TTaxiTradeDomain;
import com.zendetro.xnyl.hessian.domain.TUserDomain;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

@RunWith(TrafficTestRunner.class)
public class TaxiTest {
	private RemoteHessianService remote;
	private String userid;
	private String phone;
	private ActivityController<TaxiActivity> controller;

	@Before
	public void login() throws Exception {
		TestServer.start();
		Context app = RuntimeEnvironment.getApplication();
		remote = HessianUtil.getHessianUtil().getRemote(app);
		TUserDomain user = new TUserDomain();
		user.setUsername("taxi" + System.nanoTime());
		user.setPassword(MD5Util.toMd5("secret"));
		// The phone is "138" plus nanoTime modulo 10^8, at most eight more digits and fewer when
		// the remainder is small; for example nanoTime 123456789012 gives 13856789012.
		phone = "138" + (System.nanoTime() % 100000000);
		user.setKeyid(phone);
		userid = remote.register(user).getId();
		DataPreferences dpf = DataPreferences.getInstance(app);
		dpf.setUserId(userid);
		dpf.setUserName(user.getUsername());
		dpf.setKeyId(phone);
	}

	@After
	public void leave() {
		// A test that fails before open leaves controller null, so there is nothing to tear down.
		if (controller != null) {
			controller.pause().stop().destroy();
		}
	}

	@Test
	public void callFromHomeGetsNearestFreeCarAndDialsDriver() throws Exception {
		// The fix is set before the home screen is built, so the taxi screen's first location
		// report finds it.
		fix();
		AppStart.bindInfoService();
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		home.findViewById(R.id.taxiTV).performClick();
		// The click only records the intent in the shadow; open builds the taxi activity from it.
		Intent intent = shadowOf(home).getNextStartedActivity();
		assertEquals(TaxiActivity.class.getName(), intent.getComponent().getClassName());
		TaxiActivity taxi = open(intent);

		EditText from = (EditText) taxi.findViewById(R.id.item_popupwindows_fromaddress);
		waitFor(() -> from.length() > 0);
		assertEquals("海安县人民路", from.getText().toString());
		assertEquals(phone, ((EditText) taxi.findViewById(R.id.item_popupwindows_contactphone)).getText().toString());
		BaiduMap map = ((MapView) taxi.findViewById(R.id.bmapView)).getMap();
		assertEquals(32.5507, map.getMapStatus().target.latitude, 1e-9);
		TTaxiDomain near = new TTaxiDomain();
		near.setLat(32.5507);
		near.setLng(120.4701);
		// The expected cars come from asking the server for cars near the fix, and the map must
		// show one marker per car.
		List<TTaxiDomain> taxis = remote.getTaxiList(near);
		waitFor(() -> map.getMarkers().size() == taxis.size());
		for (TTaxiDomain t : taxis) {
			// A free car, status "0", uses the taxi_icon_car2_ icon and any other status the
			// taxi_icon_car_ one, each suffixed with the car's direction.
			String icon = ("0".equals(t.getStatus()) ? "taxi_icon_car2_" : "taxi_icon_car_") + t.getDirection();
			assertEquals(icon, iconOf(marker(map, t.getLat(), t.getLng())));
		}

		((EditText) taxi.findViewById(R.id.item_popupwindows_toaddress)).setText("七星湖生态园");
		taxi.findViewById(R.id.item_popupwindows_confirm).performClick();
		PopupWindow calling = waitForPopup(PopupWindowTaxiCalling.class);
		// Waking the sleeping poller makes it poll at once, so the detail popup can appear without
		// waiting out the sleep.
		sleepingPoller().interrupt();
		PopupWindow detail = waitForPopup(PopupWindowTaxiOrderDetail.class);
		assertFalse(calling.isShowing());
		TTaxiTradeDomain trade = lastTrade();
		// Status "3" means a car was assigned, and the order carries the origin, destination and
		// phone taken from the form.
		assertEquals("3", trade.getStatus());
		assertEquals("海安县人民路", trade.getOrigin());
		assertEquals("七星湖生态园", trade.getDestination());
		assertEquals(phone, trade.getTel());
		assertEquals(trade.getCarno(), text(detail, R.id.carno));
		// Tapping the driver name must start a call intent to the driver's number.
		detail.getContentView().findViewById(R.id.drivername).performClick();
		Intent call = shadowOf(taxi).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:" + trade.getDrivertel(), call.getDataString());
	}

	@Test
	public void locateAfterComingBackRecentresTheMap() throws Exception {
		TaxiActivity taxi = open(new Intent());
		fix();
		// The fix is set only after opening, so only a locate after this leave-and-return cycle
		// can see it and recentre the map.
		controller.pause().stop().restart().resume();
		taxi.findViewById(R.id.nowPlace).performClick();
		BaiduMap map = ((MapView) taxi.findViewById(R.id.bmapView)).getMap();
		waitFor(() -> map.getMapStatus().target.latitude == 32.5507);
	}

	@Test
	public void orderWithNoFreeCarNearbyShowsFailPopup() throws Exception {
		TaxiActivity taxi = open(new Intent());
		BaiduMap map = ((MapView) taxi.findViewById(R.id.bmapView)).getMap();
		// The test calls the map's status-change listener itself, as if the user had panned the
		// map to a far-off point.
		map.getOnMapStatusChangeListener().onMapStatusChangeFinish(
				new MapStatus.Builder().target(new LatLng(32.5878, 120.3309)).zoom(15).build());
		EditText from = (EditText) taxi.findViewById(R.id.item_popupwindows_fromaddress);
		waitFor(() -> from.length() > 0);
		assertEquals("海安县白甸镇白甸镇政府", from.getText().toString());
		taxi.findViewById(R.id.item_popupwindows_confirm).performClick();
		waitForPopup(PopupWindowTaxiCalling.class);
		sleepingPoller().interrupt();
		PopupWindow fail = waitForPopup(PopupWindowTaxiOrderFail.class);
		// Status "4" is the order's state when no car was found for it.
		assertEquals("4", lastTrade().getStatus());
		fail.getContentView().findViewById(R.id.item_popupwindows_cancel).performClick();
		assertFalse(fail.isShowing());
	}

	@Test
	public void cancelBeforeDispatchClosesTheOrder() throws Exception {
		TaxiActivity taxi = open(new Intent());
		taxi.findViewById(R.id.item_popupwindows_confirm).performClick();
		PopupWindow calling = waitForPopup(PopupWindowTaxiCalling.class);
		// The cancel is tapped while the poller sleeps after its poll, and the status check below
		// shows the order cancelled.
		Thread poller = sleepingPoller();
		calling.getContentView().findViewById(R.id.item_popupwindows_cancel).performClick();
		waitFor(() -> !calling.isShowing());
		assertEquals("您的订单已取消", ShadowToast.getTextOfLatestToast());
		assertEquals(TTaxiTradeDomain.STATUS_CANCEL, lastTrade().getStatus());
		// The poller is woken and joined for up to 20 s so it ends before the next test.
		poller.interrupt();
		poller.join(20000);
	}

	@Test
	public void cancelIsRefusedOnceACarIsAssigned() throws Exception {
		TaxiActivity taxi = open(new Intent());
		taxi.findViewById(R.id.item_popupwindows_confirm).performClick();
		PopupWindow calling = waitForPopup(PopupWindowTaxiCalling.class);
		Thread poller = sleepingPoller();
		// The order already has a car when the cancel is tapped, which is why the cancel is
		// refused.
		assertEquals("3", lastTrade().getStatus());
		calling.getContentView().findViewById(R.id.item_popupwindows_cancel).performClick();
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("您的订单取消失败，已派车，不能取消", ShadowToast.getTextOfLatestToast());
		// Waking the poller after the refused cancel leads to the detail popup for the assigned
		// car.
		poller.interrupt();
		waitForPopup(PopupWindowTaxiOrderDetail.class);
		assertEquals("3", lastTrade().getStatus());
	}

	@Test
	public void openOrderIsResumedOnEntry() throws Exception {
		// An order placed before the screen opens must be picked up on entry and shown in the
		// detail popup.
		String tradeid = order();
		open(new Intent());
		PopupWindow detail = waitForPopup(PopupWindowTaxiOrderDetail.class);
		TTaxiTradeDomain trade = lastTrade();
		assertEquals(tradeid, trade.getTradeid());
		assertEquals(trade.getCarno(), text(detail, R.id.carno));
		assertEquals(trade.getDrivertel(), text(detail, R.id.drivername));
	}

	@Test
	public void myTripsArePagedNewestFirst() throws Exception {
		// Each of the six orders is cancelled before the next, because a second call is refused
		// while one is open; their origins run 地点1 to 地点6.
		for (int i = 1; i <= 6; i++) {
			order();
			TTaxiTradeDomain trade = lastTrade();
			trade.setStatus(TTaxiTradeDomain.STATUS_CANCEL);
			assertTrue(remote.replyTaxi(trade).startsWith("SUCCESS"));
		}
		TaxiActivity taxi = open(new Intent());
		taxi.findViewById(R.id.imgRight).performClick();
		Intent intent = shadowOf(taxi).getNextStartedActivity();
		MyTaxiTradeListActivity trips;
		synchronized (service()) { // a pull down while the first load is still waiting for its reply
			trips = Robolectric.buildActivity(MyTaxiTradeListActivity.class, intent).setup().get();
			((PullToRefreshListView) trips.findViewById(R.id.infoListView)).setRefreshing();
		}
		ListView list = (ListView) trips.findViewById(android.R.id.list);
		// Waits until no worker thread of the list activity runs, so both the first load and the
		// refresh have finished.
		waitFor(() -> TestUi.threads(".*\\.MyTaxiTradeListActivity\\$\\d+").isEmpty());
		// The first page holds five trips, newest first, so 地点6 leads.
		waitFor(() -> list.getCount() == 5);
		assertEquals("地点6", ((TTaxiTradeDomain) list.getItemAtPosition(0)).getOrigin());
		// Pulling up loads the next page, which adds the sixth and oldest trip at position 5.
		pullUp(trips);
		waitFor(() -> list.getCount() == 6);
		assertEquals("地点1", ((TTaxiTradeDomain) list.getItemAtPosition(5)).getOrigin());
		pullUp(trips);
		// A further pull finds no more rows and shows the no-more toast.
		waitFor(() -> "没有更多失物信息了".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void ratingClosesTheDetailAndTheNextOrderShowsItsOwnCar() throws Exception {
		order();
		TaxiActivity taxi = open(new Intent());
		PopupWindow detail = waitForPopup(PopupWindowTaxiOrderDetail.class);
		// Confirming on the detail popup opens the rating screen, started for a result.
		detail.getContentView().findViewById(R.id.item_popupwindows_confirm).performClick();
		Intent intent = shadowOf(taxi).getNextStartedActivityForResult().intent;
		RecommendTaxiActivity rate = Robolectric.buildActivity(RecommendTaxiActivity.class, intent).setup().get();
		String carno = lastTrade().getCarno();
		assertEquals("车牌号：" + carno, ((TextView) rate.findViewById(R.id.carno)).getText().toString());
		((RatingBar) rate.findViewById(R.id.ratingBar)).setRating(4);
		((EditText) rate.findViewById(R.id.contentET)).setText("司机很准时");
		rate.findViewById(R.id.sbmtBtn).performClick();
		waitFor(rate::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(rate).getResultCode());
		// The rating screen's result is handed to the taxi screen by hand through its shadow.
		shadowOf(taxi).receiveResult(intent, Activity.RESULT_OK, null);
		assertFalse(detail.isShowing());
		TTaxiTradeDomain trade = lastTrade();
		// The rating is saved on the order: it is confirmed with score "4" and the typed comment.
		assertEquals(TTaxiTradeDomain.STATUS_CONFIRM, trade.getStatus());
		assertEquals("4", trade.getScore());
		assertEquals("司机很准时", trade.getComment());

		BaiduMap map = ((MapView) taxi.findViewById(R.id.bmapView)).getMap();
		// The map is moved to another point before the next order, which must get a different car
		// and show its own number, not the rated one's.
		map.getOnMapStatusChangeListener().onMapStatusChangeFinish(
				new MapStatus.Builder().target(new LatLng(32.5610, 120.4730)).zoom(15).build());
		taxi.findViewById(R.id.item_popupwindows_confirm).performClick();
		waitForPopup(PopupWindowTaxiCalling.class);
		sleepingPoller().interrupt();
		PopupWindow next = waitForPopup(PopupWindowTaxiOrderDetail.class);
		String nextCarno = lastTrade().getCarno();
		assertNotEquals(carno, nextCarno);
		assertEquals(nextCarno, text(next, R.id.carno));
	}

	/**
	 * Counts calls to order so each order gets its own origin, 地点1 for the first.
	 */
	private int orders;

	/** An open order placed on the server for the logged-in user, as an earlier visit would leave it. */
	private String order() {
		TTaxiTradeDomain call = new TTaxiTradeDomain();
		call.setUserid(userid);
		call.setLat("32.5514");
		call.setLng("120.4724");
		call.setOrigin("地点" + ++orders);
		call.setTel(phone);
		return remote.callTaxi(call);
	}


	/** The device's last GPS fix, as the location stand-in reads it. */
	private static void fix() {
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(32.5507);
		fix.setLongitude(120.4701);
		fix.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
	}

	/** The server stand-in's service; its calls wait while a test holds it. */
	private static Object service() throws Exception {
		Field service = TrafficServer.class.getDeclaredField("service");
		service.setAccessible(true);
		return service.get(TestServer.start());
	}

	private TaxiActivity open(Intent intent) {
		// setup runs create through resume; the controller is kept for the restart test and for
		// leave.
		controller = Robolectric.buildActivity(TaxiActivity.class, intent).setup();
		return controller.get();
	}

	/**
	 * The first row of the user's orders, page 1 of size 1 with no tradeid; tests treat it as the
	 * order just placed.
	 */
	private TTaxiTradeDomain lastTrade() {
		TTaxiTradeDomain q = new TTaxiTradeDomain();
		q.setUserid(userid);
		return remote.getTaxiTradeList(1, 1, q).get(0);
	}

	private static Marker marker(BaiduMap map, double lat, double lng) {
		for (Marker m : map.getMarkers()) {
			// Positions are compared exactly, so a marker must carry the coordinates the server
			// gave unchanged.
			if (m.getPosition().latitude == lat && m.getPosition().longitude == lng) {
				return m;
			}
		}
		throw new AssertionError("no marker at " + lat + "," + lng);
	}

	private static String iconOf(Marker marker) throws Exception {
		// The icon is read from Marker's non-public icon field and the descriptor's bitmap field;
		// the shadow bitmap records the drawable resource it was decoded from, whose entry name is
		// returned.
		Field icon = Marker.class.getDeclaredField("icon");
		icon.setAccessible(true);
		Object descriptor = icon.get(marker);
		Field bitmap = descriptor.getClass().getDeclaredField("bitmap");
		bitmap.setAccessible(true);
		int id = shadowOf((Bitmap) bitmap.get(descriptor)).getCreatedFromResId();
		return RuntimeEnvironment.getApplication().getResources().getResourceEntryName(id);
	}

	private static String text(PopupWindow popup, int id) {
		return ((TextView) popup.getContentView().findViewById(id)).getText().toString();
	}

	private static PopupWindow waitForPopup(Class<? extends PopupWindow> type) throws InterruptedException {
		waitFor(() -> {
			// Only the latest popup counts, and it must be of the given type and still showing.
			PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
			return type.isInstance(p) && p.isShowing();
		});
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/** The order poller has made its poll and sleeps 5 s: interrupting it makes it poll again at once. */
	private static Thread sleepingPoller() throws InterruptedException {
		// A one-slot array lets the lambda keep the thread it found.
		Thread[] poller = new Thread[1];
		waitFor(() -> (poller[0] = poller()) != null);
		return poller[0];
	}

	private static Thread poller() {
		for (Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet()) {
			StackTraceElement[] st = e.getValue();
			// The index stops one short of the end so the caller frame st[i + 1] exists; a sleep
			// called from an anonymous class of TaxiActivity marks the poller, and null is
			// returned while no such thread sleeps.
			for (int i = 0; i + 1 < st.length; i++) {
				if (st[i].getMethodName().equals("sleep")
						&& st[i + 1].getClassName().matches(".*\\.TaxiActivity\\$\\d+")) {
					return e.getKey();
				}
			}
		}
		return null;
	}

}
