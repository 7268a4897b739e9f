/*
 * Tests the home screen's announcement ticker, the news list with paging, reloading, an empty
 * server and an unreachable server, and WeChat sharing from the home screen. home(c) starts the
 * test server, binds the info service, builds the home screen and waits until the announcement
 * title has loaded. listWithServer points the app at another server through the traffic.server.url
 * system property, then calls TestServer.start again in a finally block. A fixed screen size on
 * the class keeps text wrapping predictable; one test overrides it.
 */
package com.zendetro.traffic.ha;

import static com.zendetro.traffic.ha.TestUi.waitFor;
import static com.zendetro.traffic.ha.TestUi.pullUp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.caucho.hessian.io.SerializerFactory;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.caucho.hessian.server.HessianSkeleton;
import com.sun.net.httpserver.HttpServer;
import com.zendetro.traffic.ha.view.VerticalScrollTextView;
import com.zendetro.xnyl.hessian.api.RemoteHessianService;
import com.zendetro.xnyl.hessian.entity.TNews;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Set;

@RunWith(TrafficTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w320dp-h480dp-mdpi")
public class HomeNewsShareTest {

	@Test
	@Config(qualifiers = "w280dp-h480dp-xhdpi")
	public void homeShowsNewestAnnouncementLineByLine() throws Exception {
		MainActivity home = home();
		TextView title = home.findViewById(R.id.titleTV);
		assertEquals("海安交通服务软件更新", title.getText().toString());
		TextView content = home.findViewById(R.id.contentTV222);
		String text = content.getText().toString();
		assertEquals("新版本增加公交换乘查询、失物招领和投诉建议功能，欢迎下载使用。", text);
		VerticalScrollTextView scroll = home.findViewById(R.id.contentTV2);
		// The room for text is the view width minus its total horizontal padding.
		float room = scroll.getWidth() - scroll.getTotalPaddingLeft() - scroll.getTotalPaddingRight();
		StringBuilder shown = new StringBuilder();
		int lines = 0;
		// The loop collects each row the ticker shows. Each row must fit in the room, and the rows
		// joined together must equal the whole text, so nothing is dropped or repeated.
		while (shown.length() < text.length()) {
			if (lines > 0) {
				// The first row is already showing. Each later row appears after the main looper
				// advances by one INTERVAL.
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(VerticalScrollTextView.INTERVAL));
			}
			assertTrue(scroll.getText() + " fits one row", scroll.getPaint().measureText(scroll.getText().toString()) <= room);
			shown.append(scroll.getText());
			lines++;
		}
		assertTrue(lines > 1);
		assertEquals(text, shown.toString());

		// Clicking the content opens the detail screen, with the announcement as the TNews extra
		// named infoDomain.
		content.performClick();
		Intent detail = shadowOf(home).getNextStartedActivity();
		assertEquals(InfoDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("海安交通服务软件更新", ((TNews) detail.getSerializableExtra("infoDomain")).getNewsTitle());
	}

	@Test
	public void leavingHomeEndsItsAnnouncementTicker() throws Exception {
		// Threads from earlier tests may still exist, so only the threads that appear while this
		// home screen is built are counted. Exactly one is expected.
		Set<Thread> before = tickers();
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class);
		home(c);
		Set<Thread> mine = tickers();
		mine.removeAll(before);
		assertEquals(1, mine.size());
		// After the controller reaches destroy, the ticker thread must end within five seconds.
		c.pause().stop().destroy();
		for (Thread t : mine) {
			t.join(5000);
			assertFalse(t.isAlive());
		}
	}

	/** The threads that tick the home screen's announcement. */
	private static Set<Thread> tickers() {
		return TestUi.threads(".*\\.MainActivity\\$ThreadNoticeRefresh");
	}

	@Test
	public void newsListPagesReloadsAndOpensDetail() throws Exception {
		InfoActivity info = openNewsList();
		ListView list = info.findViewById(android.R.id.list);
		// The first page holds five items and the second page adds two more. A third pull adds
		// nothing and shows the "no more news" toast.
		waitFor(() -> list.getCount() == 5);
		assertEquals("海安交通服务软件更新", ((TNews) list.getItemAtPosition(0)).getNewsTitle());
		pullUp(info);
		waitFor(() -> list.getCount() == 7);
		assertEquals("海安公交IC卡充值网点调整", ((TNews) list.getItemAtPosition(6)).getNewsTitle());
		pullUp(info);
		waitFor(() -> "没有更多资讯了".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(7, list.getCount());

		// Toasts are reset so that the later assertNull shows that a refresh restarts paging, and
		// the second page loads again without that toast.
		ShadowToast.reset();
		((PullToRefreshListView) info.findViewById(R.id.infoListView)).setRefreshing();
		waitFor(() -> list.getCount() == 5);
		pullUp(info);
		waitFor(() -> list.getCount() == 7);
		assertNull(ShadowToast.getTextOfLatestToast());

		list.performItemClick(list.getChildAt(0), 1, 1);
		Intent intent = shadowOf(info).getNextStartedActivity();
		InfoDetailActivity detail = Robolectric.buildActivity(InfoDetailActivity.class, intent).setup().get();
		assertEquals("3路公交延长运营时间", ((TextView) detail.findViewById(R.id.titleTV)).getText().toString());
		assertEquals("2015-03-25 11:20", ((TextView) detail.findViewById(R.id.dateStrTV)).getText().toString());
		assertEquals("为方便城北小区居民出行，3路公交末班车延长至晚上8点。",
				((TextView) detail.findViewById(R.id.contentTV)).getText().toString());
	}

	@Test
	public void newsListWithoutNewsSaysSo() throws Exception {
		// This proxy answers every service call with an empty list. A Hessian skeleton serves it
		// at the service path on a free loopback port.
		RemoteHessianService noNews = (RemoteHessianService) Proxy.newProxyInstance(RemoteHessianService.class.getClassLoader(),
				new Class<?>[] { RemoteHessianService.class }, (proxy, method, args) -> new ArrayList<Object>());
		HessianSkeleton skeleton = new HessianSkeleton(noNews, RemoteHessianService.class);
		SerializerFactory factory = new SerializerFactory(RemoteHessianService.class.getClassLoader());
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/haianservice/remoteHessianService", exchange -> {
			// A response length of 0 makes HttpServer send the body chunked, so the skeleton can
			// write any amount.
			exchange.sendResponseHeaders(200, 0);
			try (OutputStream out = exchange.getResponseBody()) {
				skeleton.invoke(exchange.getRequestBody(), out, factory);
			} catch (Exception e) {
				// The handler may throw only IOException, so other failures are wrapped in one.
				throw new IOException(e);
			}
		});
		server.start();
		try {
			InfoActivity info = listWithServer("http://127.0.0.1:" + server.getAddress().getPort() + "/");
			assertEquals("暂无资讯", ((TextView) info.findViewById(R.id.emptyTV)).getText().toString());
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void newsListWithServerDownSaysError() throws Exception {
		int port;
		// A free port is bound and then released, so nothing is listening on it and the connection
		// fails.
		try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			port = socket.getLocalPort();
		}
		InfoActivity info = listWithServer("http://127.0.0.1:" + port + "/");
		// On failure, both the empty view and a toast show the error text.
		assertEquals("查询出错", ((TextView) info.findViewById(R.id.emptyTV)).getText().toString());
		assertEquals("查询出错", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void shareGoesToWeChatWithTheTargetsScene() throws Exception {
		MainActivity home = home();
		// Installing a package named com.tencent.mm makes the share code find WeChat on the
		// device.
		PackageInfo weChat = new PackageInfo();
		weChat.packageName = "com.tencent.mm";
		shadowOf(home.getPackageManager()).installPackage(weChat);
		// Each target's index is the scene it should send: friend gives 0 and friends gives 1.
		int[] targets = { R.id.lineLayWeixinFriend, R.id.lineLayWeixinFriends };
		for (int scene = 0; scene < 2; scene++) {
			// Clicking a target closes the popup, as the last assert shows, so the popup is opened
			// again for each scene.
			PopupWindow popup = openShare(home);
			popup.getContentView().findViewById(targets[scene]).performClick();
			Intent sent = shadowOf(home).getNextStartedActivity();
			assertEquals(Intent.ACTION_SEND, sent.getAction());
			assertEquals("com.tencent.mm", sent.getPackage());
			assertEquals(scene, sent.getIntExtra("scene", -1));
			assertEquals("畅行海安", sent.getStringExtra("title"));
			// A positive thumbSize shows that a thumbnail was attached.
			assertTrue(sent.getIntExtra("thumbSize", 0) > 0);
			assertFalse(popup.isShowing());
		}
	}

	@Test
	public void shareWithoutWeChatOpensItsPage() throws Exception {
		MainActivity home = home();
		// WeChat is not installed here, so the share shows a toast and opens WeChat's web page
		// instead.
		openShare(home).getContentView().findViewById(R.id.lineLayWeixinFriend).performClick();
		assertEquals("未安装微信", ShadowToast.getTextOfLatestToast());
		Intent browse = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browse.getAction());
		assertEquals(Uri.parse("http://weixin.qq.com/m"), browse.getData());
	}

	private static MainActivity home() throws Exception {
		return home(Robolectric.buildActivity(MainActivity.class));
	}

	private static MainActivity home(ActivityController<MainActivity> c) throws Exception {
		TestServer.start();
		AppStart.bindInfoService();
		MainActivity home = c.setup().get();
		// The announcement loads asynchronously, so the home screen is returned only once its
		// title has text.
		waitFor(() -> ((TextView) home.findViewById(R.id.titleTV)).getText().length() > 0);
		return home;
	}

	private static PopupWindow openShare(MainActivity home) {
		home.findViewById(R.id.shareTV).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		return popup;
	}

	private static InfoActivity openNewsList() throws Exception {
		MainActivity home = home();
		home.findViewById(R.id.infoTV).performClick();
		return Robolectric.buildActivity(InfoActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
	}

	private static InfoActivity listWithServer(String url) throws Exception {
		TestServer.start();
		// The property is set before the screen is built, because the screen queries the server
		// while it is being built.
		System.setProperty("traffic.server.url", url);
		try {
			InfoActivity info = Robolectric.buildActivity(InfoActivity.class).setup().get();
			// The empty view gets text both when the result is empty and when an error occurs, so
			// this single wait covers both tests.
			waitFor(() -> ((TextView) info.findViewById(R.id.emptyTV)).getText().length() > 0);
			return info;
		} finally {
			TestServer.start();
		}
	}


}
