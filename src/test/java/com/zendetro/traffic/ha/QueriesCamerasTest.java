/*
 * Tests the simpler screens reached from the home screen: the schedule web pages, the camera map,
 * camera list and player, the QR code, recommend and about pages, and the POI list. Before each
 * test, setUp starts the test server, binds the info service and builds a fresh home screen. open
 * clicks a view, asserts which activity class was started and builds that activity from the
 * intent. Camera playback reports its progress through toasts, which waitForToast polls.
 */
package com.zendetro.traffic.ha;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.search.core.PoiInfo;
import com.zendetro.traffic.ha.datas.DataPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(TrafficTestRunner.class)
public class QueriesCamerasTest {
	private MainActivity home;

	@Before
	public void setUp() throws Exception {
		TestServer.start();
		AppStart.bindInfoService();
		home = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	@Test
	public void scheduleQueriesOpenTheirPages() {
		// Each schedule page is checked by checkPage for its title, its loaded URL and its back
		// button, which finishes it. The query menu itself stays open.
		Activity bccx = open(home, R.id.bccxTV, BccxActivity.class);
		checkPage(open(bccx, R.id.trainTV, TrainActivity.class), "火车查询", R.string.url_train);
		checkPage(open(bccx, R.id.coachTV, CoachActivity.class), "汽车查询", R.string.url_coach);
		checkPage(open(bccx, R.id.flightTV, FlightActivity.class), "航班查询", R.string.url_flight);
		assertFalse(bccx.isFinishing());
	}

	@Test
	public void cameraFromMapAndListPlaysAndStops() throws Exception {
		// The map is expected to show five markers and to be centred near latitude 32.5514, within
		// 0.01.
		Activity map = open(home, R.id.txtVideoControl, VideoControlMapActivity.class);
		BaiduMap baiduMap = ((MapView) map.findViewById(R.id.video_map_view)).getMap();
		List<Marker> markers = baiduMap.getMarkers();
		assertEquals(5, markers.size());
		assertEquals(32.5514, baiduMap.getMapStatus().target.latitude, 0.01);
		// The camera_urls array follows the same order as the markers and the list rows: marker 1
		// plays urls[1] and row 3 plays urls[3].
		String[] urls = map.getResources().getStringArray(R.array.camera_urls);
		Marker marker = markers.get(1);
		assertEquals("海安南（南屏）收费站", marker.getTitle());
		// The map's own marker listener is called directly with the marker.
		baiduMap.getOnMarkerClickListener().onMarkerClick(marker);
		Intent play = shadowOf(map).getNextStartedActivity();
		assertEquals(urls[1], play.getStringExtra("url"));

		Activity list = open(map, R.id.imgRight, VideoControlListActivity.class);
		ListView rows = (ListView) list.findViewById(R.id.video_control_list).findViewById(android.R.id.list);
		// populateItems lays out the rows, so that getChildAt returns row views.
		shadowOf(rows).populateItems();
		assertEquals("海安曲塘收费站", ((TextView) rows.getChildAt(3).findViewById(R.id.video_name)).getText().toString());
		rows.performItemClick(rows.getChildAt(3), 3, 3);
		play = shadowOf(list).getNextStartedActivity();
		assertEquals(VideoPlayControlActivity.class.getName(), play.getComponent().getClassName());
		assertEquals(urls[3], play.getStringExtra("url"));

		// The controller is kept so that the player can be paused later.
		ActivityController<VideoPlayControlActivity> player = Robolectric.buildActivity(VideoPlayControlActivity.class, play).setup();
		// Playback starts asynchronously. A "stream started" toast comes before the "playing"
		// toast, and the progress bar is then hidden.
		waitForToast("播放成功");
		assertTrue(ShadowToast.showedToast("启动取流成功"));
		assertNotEquals(View.VISIBLE, player.get().findViewById(R.id.live_progress_bar).getVisibility());
		player.get().findViewById(R.id.live_stop).performClick();
		// The main looper is idled so that the stop's toast has been shown before the assert.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("停止成功", ShadowToast.getTextOfLatestToast());

		player.get().findViewById(R.id.live_start).performClick();
		waitForToast("播放成功");
		// Pausing the player also stops the stream, with the same toast as the stop button.
		player.pause();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("停止成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void cameraWithBadAddressFails() throws Exception {
		// The address lacks the colon after rtsp, so connecting fails. No stream start is
		// reported, and the progress bar is hidden.
		Intent play = new Intent(home, VideoPlayControlActivity.class).putExtra("url", "rtsp//127.0.0.1/camera/9");
		Activity player = Robolectric.buildActivity(VideoPlayControlActivity.class, play).setup().get();
		waitForToast("RTSP链接失败");
		assertFalse(ShadowToast.showedToast("启动取流成功"));
		assertNotEquals(View.VISIBLE, player.findViewById(R.id.live_progress_bar).getVisibility());
	}

	@Test
	public void qrCodeRecommendAndAbout() {
		Activity qr = open(home, R.id.qrCodeTV, QRCodeActivity.class);
		assertEquals("二维码", text(qr, R.id.txtTitle));
		assertEquals(R.drawable.qrcode, shadowOf(((ImageView) qr.findViewById(R.id.imgPic)).getDrawable()).getCreatedFromResId());

		Activity recommend = open(home, R.id.txtRecommend, RecommendActivity.class);
		recommend.findViewById(R.id.txtNantong).performClick();
		Intent market = shadowOf(recommend).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		// The recommend link opens a market search for the app's name.
		assertEquals("market://search?q=畅游南通", market.getData().toString());

		DataPreferences.getInstance(home).setUserName("about_user");
		Activity person = open(home, R.id.personCenterTV, PersonCenterActivity.class);
		Activity about = open(person, R.id.aboutLayout, aboutActivity.class);
		assertEquals("畅行海安", text(about, R.id.aboutha));
		assertEquals("版本 1.0", text(about, R.id.version));
		assertTrue(text(about, R.id.aboutTxt1).contains("智慧交通"));
	}

	@Test
	public void poiListShowsTheApplicationsPlaces() {
		// The POI is added to the application's shared list before the screen is built. The screen
		// shows that list, so one row is expected.
		PoiInfo poi = new PoiInfo();
		poi.name = "海安汽车站";
		poi.address = "海安县长江中路";
		((CrashApplication) RuntimeEnvironment.getApplication()).getPoiinfos().add(poi);
		Activity screen = Robolectric.buildActivity(PoiListActivity.class).setup().get();
		ListView rows = (ListView) screen.findViewById(R.id.infoListView).findViewById(android.R.id.list);
		shadowOf(rows).populateItems();
		assertEquals(1, rows.getCount());
		assertEquals("海安汽车站", ((TextView) rows.getChildAt(0).findViewById(R.id.poiName)).getText().toString());
		assertEquals("海安县长江中路", ((TextView) rows.getChildAt(0).findViewById(R.id.poiAddress)).getText().toString());
	}

	/**
	 * Fails unless the click started exactly the expected activity class, and then builds that
	 * activity with setup.
	 */
	private static <T extends Activity> T open(Activity from, int viewId, Class<T> cls) {
		from.findViewById(viewId).performClick();
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/**
	 * The WebView must have loaded the page's string-resource URL, and the left title button must
	 * finish the screen.
	 */
	private static void checkPage(Activity screen, String title, int url) {
		assertEquals(title, text(screen, R.id.txtTitle));
		assertEquals(screen.getString(url), shadowOf((WebView) screen.findViewById(R.id.webView)).getLastLoadedUrl());
		screen.findViewById(R.id.imgLeft).performClick();
		assertTrue(screen.isFinishing());
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * The toast appears asynchronously, so the latest toast is polled until it matches.
	 */
	private static void waitForToast(String text) throws InterruptedException {
		TestUi.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}
}
