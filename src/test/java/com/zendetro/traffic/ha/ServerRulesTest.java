package com.zendetro.traffic.ha;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import com.zendetro.traffic.ha.util.HessianUtil;
import com.zendetro.traffic.ha.util.MD5Util;
import com.zendetro.xnyl.hessian.api.RemoteHessianService;
import com.zendetro.xnyl.hessian.domain.Solution;
import com.zendetro.xnyl.hessian.domain.TTaxiTradeDomain;
import com.zendetro.xnyl.hessian.domain.TUserDomain;
import com.zendetro.xnyl.hessian.entity.TNews;

@RunWith(TrafficTestRunner.class)
public class ServerRulesTest {
	private RemoteHessianService remote;

	@Before
	public void setUp() throws Exception {
		TestServer.start();
		remote = HessianUtil.getHessianUtil().getRemote(RuntimeEnvironment.getApplication());
	}

	private TUserDomain register(String password) {
		TUserDomain user = new TUserDomain();
		// System.nanoTime keeps each username distinct across tests sharing the one server, where
		// a taken name is refused.
		user.setUsername("u" + System.nanoTime());
		// Passwords are sent as MD5 digests, so login must hash the same way to match.
		user.setPassword(MD5Util.toMd5(password));
		user.setName("测试");
		user.setSex("1");
		user.setKeyid("13800000000");
		return remote.register(user);
	}

	@Test
	public void newsPagesAreOneBasedNewestFirstAndEmptyPastTheEnd() {
		// Only entries with delflag 0 are asked for; the fixture holds seven such entries, five on
		// page 1 and two on page 2.
		Map<String, String> visible = Collections.singletonMap("delflag", "0");
		List<TNews> first = remote.getNewsByPage(1, 5, visible);
		List<TNews> second = remote.getNewsByPage(2, 5, visible);
		assertEquals(5, first.size());
		assertEquals(2, second.size());
		assertEquals("海安交通服务软件更新", first.get(0).getNewsTitle());
		// Each entry must be strictly newer than the next, and the line after the loop carries the
		// check across the page break.
		for (int i = 1; i < first.size(); i++) {
			assertTrue(first.get(i - 1).getCreatetime().after(first.get(i).getCreatetime()));
		}
		assertTrue(first.get(4).getCreatetime().after(second.get(0).getCreatetime()));
		// Pages count from 1: page 3 of 5-item pages starts past the seventh entry, and page 0 is
		// out of range, so both come back empty.
		assertTrue(remote.getNewsByPage(3, 5, visible).isEmpty());
		assertTrue(remote.getNewsByPage(0, 5, visible).isEmpty());
	}

	@Test
	public void takenNameIsRefusedWithMessage() {
		TUserDomain first = register("secret");
		TUserDomain again = new TUserDomain();
		again.setUsername(first.getUsername());
		again.setPassword(MD5Util.toMd5("other"));
		TUserDomain refused = remote.register(again);
		assertNotNull(first.getId());
		// A refused registration still returns an object, whose id stays null and whose resultMsg
		// carries the reason.
		assertNull(refused.getId());
		assertEquals("用户名已被注册", refused.getResultMsg());
	}

	@Test
	public void loginNeedsTheRightPassword() {
		TUserDomain user = register("secret");
		// A wrong password still returns a user object, but with a null username.
		assertNull(remote.login(user.getUsername(), MD5Util.toMd5("wrong")).getUsername());
		assertEquals(user.getId(), remote.login(user.getUsername(), MD5Util.toMd5("secret")).getId());
	}

	@Test
	public void transferPlansAreDirectOrOneTransferAtASharedStop() {
		// Stop names are given and every coordinate is "-1.0"; the last call in this test does the
		// reverse.
		List<Solution> direct = remote.getChangeLnByPoi("汽车站", "市民广场", "-1.0", "-1.0", "-1.0", "-1.0")
				.getResultList();
		assertEquals(1, direct.size());
		assertEquals("0", direct.get(0).getTransferType());
		assertEquals("1路", direct.get(0).getLineName1());
		assertEquals("2", direct.get(0).getStations()[0].getStano());
		assertEquals("5", direct.get(0).getStations()[1].getStano());

		List<Solution> transfer = remote.getChangeLnByPoi("火车站", "高新区", "-1.0", "-1.0", "-1.0", "-1.0")
				.getResultList();
		assertTrue(transfer.size() > 0);
		Solution best = transfer.get(0);
		assertEquals("1", best.getTransferType());
		assertEquals("1路", best.getLineName1());
		assertEquals("2路", best.getLineName2());
		assertEquals("中坝路口", best.getStations()[1].getStaname());
		assertEquals("中坝路口", best.getStations()[2].getStaname());
		assertEquals("高新区", best.getStations()[3].getStaname());

		// 无站名时按坐标取最近的站点（城北小区附近 → 行政中心附近）
		Solution byPosition = remote.getChangeLnByPoi("", "", "120.4701", "32.5719", "120.4801", "32.5651")
				.getResultList().get(0);
		// Indices 0 and 3 are the first and last stops of the one-transfer plan.
		assertEquals("城北小区", byPosition.getStations()[0].getStaname());
		assertEquals("行政中心", byPosition.getStations()[3].getStaname());
	}

	/**
	 * Fetches the first entry of page 1, size 1, of the user's orders filtered by tradeid; the
	 * taxi test reads the status through this after each step.
	 */
	private TTaxiTradeDomain order(String userid, String tradeid) {
		TTaxiTradeDomain q = new TTaxiTradeDomain();
		q.setUserid(userid);
		q.setTradeid(tradeid);
		return remote.getTaxiTradeList(1, 1, q).get(0);
	}

	/**
	 * Sets the wanted status on the trade and sends it; the answer is a string that starts with
	 * SUCCESS when the change is accepted.
	 */
	private String reply(TTaxiTradeDomain trade, String status) {
		trade.setStatus(status);
		return remote.replyTaxi(trade);
	}

	@Test
	public void taxiOrderMovesFromCallToDispatchAndConfirm() {
		String userid = register("secret").getId();
		TTaxiTradeDomain call = new TTaxiTradeDomain();
		call.setUserid(userid);
		call.setLat("32.5514");
		call.setLng("120.4724");
		call.setOrigin("中坝路口");
		call.setTel("13800000000");

		String first = remote.callTaxi(call);
		// A second call while an order is open is answered with ERROR.
		assertTrue(remote.callTaxi(call).startsWith("ERROR"));
		TTaxiTradeDomain waiting = order(userid, first);
		// Status "0" is a waiting order: confirming it is refused and cancelling it succeeds.
		assertEquals("0", waiting.getStatus());
		assertTrue(!reply(waiting, TTaxiTradeDomain.STATUS_CONFIRM).startsWith("SUCCESS"));
		assertTrue(reply(waiting, TTaxiTradeDomain.STATUS_CANCEL).startsWith("SUCCESS"));
		assertEquals(TTaxiTradeDomain.STATUS_CANCEL, order(userid, first).getStatus());

		String second = remote.callTaxi(call);
		// Two reads of the same order give "0" and then "3", a car having been assigned in
		// between, with carno and drivertel filled.
		assertEquals("0", order(userid, second).getStatus());
		TTaxiTradeDomain assigned = order(userid, second);
		assertEquals("3", assigned.getStatus());
		assertTrue(assigned.getCarno().length() > 0);
		assertTrue(assigned.getDrivertel().length() > 0);
		// Once a car is assigned, cancelling is refused and confirming succeeds.
		assertTrue(!reply(assigned, TTaxiTradeDomain.STATUS_CANCEL).startsWith("SUCCESS"));
		assertTrue(reply(assigned, TTaxiTradeDomain.STATUS_CONFIRM).startsWith("SUCCESS"));
		// Without a tradeid the lookup returns the first row of the user's orders, which the
		// confirmed status shows to be the second order.
		assertEquals(TTaxiTradeDomain.STATUS_CONFIRM, order(userid, null).getStatus());
	}
}
