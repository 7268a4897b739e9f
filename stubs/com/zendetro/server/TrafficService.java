// Stand-in for the app's server: RemoteHessianService on in-memory data seeded from seed.json.
package com.zendetro.server;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.zendetro.xnyl.hessian.api.RemoteHessianService;
import com.zendetro.xnyl.hessian.domain.Solution;
import com.zendetro.xnyl.hessian.domain.SolutionList;
import com.zendetro.xnyl.hessian.domain.TTaxiDomain;
import com.zendetro.xnyl.hessian.domain.TTaxiTradeDomain;
import com.zendetro.xnyl.hessian.domain.TUserDomain;
import com.zendetro.xnyl.hessian.domain.VCarStationDomain;
import com.zendetro.xnyl.hessian.domain.VCarStationListDomain;
import com.zendetro.xnyl.hessian.domain.ZsjtLineDomain;
import com.zendetro.xnyl.hessian.domain.ZsjtStationDomain;
import com.zendetro.xnyl.hessian.domain.ZsjtStationListDomain;
import com.zendetro.xnyl.hessian.entity.Attachfiles;
import com.zendetro.xnyl.hessian.entity.BeautyImg;
import com.zendetro.xnyl.hessian.entity.TComplaint;
import com.zendetro.xnyl.hessian.entity.TLostproperty;
import com.zendetro.xnyl.hessian.entity.TNews;

public class TrafficService implements RemoteHessianService {
	/** 公交每站用时（秒）：停站30秒，行驶90秒 */
	static final int STOP_SECONDS = 120;
	static final int DWELL_SECONDS = 30;
	/** 派车和附近出租车的范围（米） */
	static final double TAXI_RANGE = 5000;

	static class Stop {
		String name;
		double lat;
		double lng;
	}

	static class Line {
		String lineid;
		String linexuhao;
		String linename;
		String startEndTime;
		String interal;
		List<String> buses;
		List<String> stops;
	}

	private final String baseUrl;
	private final Map<String, TUserDomain> users = new LinkedHashMap<String, TUserDomain>();
	private final List<TNews> news = new ArrayList<TNews>();
	private final List<TLostproperty> losts = new ArrayList<TLostproperty>();
	private final List<TComplaint> complaints = new ArrayList<TComplaint>();
	private final List<BeautyImg> images = new ArrayList<BeautyImg>();
	private final List<TTaxiDomain> taxis = new ArrayList<TTaxiDomain>();
	private final Map<String, TTaxiTradeDomain> trades = new LinkedHashMap<String, TTaxiTradeDomain>();
	private final Map<String, Integer> tradePolls = new LinkedHashMap<String, Integer>();
	private final Map<String, Stop> stops = new LinkedHashMap<String, Stop>();
	private final List<Line> lines = new ArrayList<Line>();
	final List<String> seedFiles = new ArrayList<String>();
	private int seq = 100;

	public TrafficService(String baseUrl) {
		this.baseUrl = baseUrl;
		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
		try (Reader reader = new InputStreamReader(
				TrafficService.class.getResourceAsStream("seed.json"), StandardCharsets.UTF_8)) {
			JsonObject seed = gson.fromJson(reader, JsonObject.class);
			for (JsonElement e : seed.getAsJsonArray("news")) {
				news.add(gson.fromJson(e, TNews.class));
			}
			for (JsonElement e : seed.getAsJsonArray("lost")) {
				TLostproperty lost = gson.fromJson(e, TLostproperty.class);
				lost.setListAttachfiles(attachments(e.getAsJsonObject().get("photo").getAsString()));
				losts.add(lost);
			}
			for (JsonElement e : seed.getAsJsonArray("images")) {
				images.add(gson.fromJson(e, BeautyImg.class));
			}
			for (JsonElement e : seed.getAsJsonArray("taxis")) {
				taxis.add(gson.fromJson(e, TTaxiDomain.class));
			}
			for (JsonElement e : seed.getAsJsonArray("stops")) {
				Stop stop = gson.fromJson(e, Stop.class);
				stops.put(stop.name, stop);
			}
			for (JsonElement e : seed.getAsJsonArray("lines")) {
				lines.add(gson.fromJson(e, Line.class));
			}
		} catch (Exception e) {
			throw new IllegalStateException("seed.json: " + e, e);
		}
		for (TLostproperty lost : losts) {
			addSeedFile(((Attachfiles) lost.getListAttachfiles().get(0)).getAttachname());
		}
		for (BeautyImg img : images) {
			addSeedFile(img.getImageUrl());
		}
	}

	private void addSeedFile(String name) {
		if (!seedFiles.contains(name)) {
			seedFiles.add(name);
		}
	}

	private static List<Attachfiles> attachments(String name) {
		List<Attachfiles> list = new ArrayList<Attachfiles>();
		Attachfiles at = new Attachfiles();
		at.setAttachname(name);
		list.add(at);
		return list;
	}

	private String nextId() {
		return String.valueOf(++seq);
	}

	private static boolean empty(String s) {
		return s == null || s.trim().length() == 0;
	}

	private static String condition(Map<String, String> conditionMap, String key) {
		return conditionMap == null ? null : conditionMap.get(key);
	}

	/** 第pageNum页（从1开始），每页pageSize条；超出范围返回空列表 */
	static <T> List<T> page(List<T> sorted, int pageNum, int pageSize) {
		List<T> result = new ArrayList<T>();
		if (pageNum < 1 || pageSize < 1) {
			return result;
		}
		long from = (long) (pageNum - 1) * pageSize;
		for (long i = from; i < sorted.size() && i < from + pageSize; i++) {
			result.add(sorted.get((int) i));
		}
		return result;
	}

	private static int compareDesc(Date a, Date b) {
		long x = a == null ? 0 : a.getTime();
		long y = b == null ? 0 : b.getTime();
		return Long.compare(y, x);
	}

	// ---------------- 用户 ----------------

	private TUserDomain findUser(String username) {
		for (TUserDomain user : users.values()) {
			if (user.getUsername().equals(username)) {
				return user;
			}
		}
		return null;
	}

	@Override
	public synchronized TUserDomain login(String username, String password) {
		TUserDomain user = findUser(username);
		if (user != null && !empty(password) && password.equalsIgnoreCase(user.getPassword())) {
			return user;
		}
		TUserDomain none = new TUserDomain();
		none.setResultMsg("帐号或者密码不正确");
		return none;
	}

	@Override
	public synchronized TUserDomain register(TUserDomain userDomain) {
		TUserDomain result = new TUserDomain();
		if (userDomain == null || empty(userDomain.getUsername())) {
			result.setResultMsg("用户名不能为空");
		} else if (empty(userDomain.getPassword())) {
			result.setResultMsg("密码不能为空");
		} else if (findUser(userDomain.getUsername().trim()) != null) {
			result.setResultMsg("用户名已被注册");
		} else {
			String id = nextId();
			Date now = new Date();
			userDomain.setId(id);
			userDomain.setUsername(userDomain.getUsername().trim());
			userDomain.setCreatetime(now);
			userDomain.setCreateuserid(id);
			userDomain.setUpdatetime(now);
			userDomain.setUpdateuserid(id);
			userDomain.setDelFlag("0");
			users.put(id, userDomain);
			return userDomain;
		}
		return result;
	}

	@Override
	public synchronized boolean updateUserInfo(TUserDomain userDomain) {
		TUserDomain user = userDomain == null || userDomain.getId() == null ? null
				: users.get(userDomain.getId());
		if (user == null) {
			return false;
		}
		if (userDomain.getName() != null) {
			user.setName(userDomain.getName());
		}
		if (userDomain.getSex() != null) {
			user.setSex(userDomain.getSex());
		}
		if (userDomain.getKeyid() != null) {
			user.setKeyid(userDomain.getKeyid());
		}
		if (!empty(userDomain.getPassword())) {
			user.setPassword(userDomain.getPassword());
		}
		user.setUpdatetime(new Date());
		user.setUpdateuserid(user.getId());
		return true;
	}

	// ---------------- 资讯、失物、投诉、图片 ----------------

	@Override
	public synchronized List<TNews> getNewsByPage(int pageNum, int pageSize, Map<String, String> conditionMap) {
		String delflag = condition(conditionMap, "delflag");
		List<TNews> list = new ArrayList<TNews>();
		for (TNews n : news) {
			if (empty(delflag) || delflag.equals(n.getDelflag())) {
				list.add(n);
			}
		}
		Collections.sort(list, new Comparator<TNews>() {
			public int compare(TNews a, TNews b) {
				return compareDesc(a.getCreatetime(), b.getCreatetime());
			}
		});
		return page(list, pageNum, pageSize);
	}

	@Override
	public synchronized List<TLostproperty> getLostproperty(int pageNum, int pageSize, Map<String, String> conditionMap) {
		String lostName = condition(conditionMap, "lostName");
		List<TLostproperty> list = new ArrayList<TLostproperty>();
		for (TLostproperty lost : losts) {
			if (empty(lostName) || lost.getLostName().contains(lostName.trim())) {
				list.add(lost);
			}
		}
		Collections.sort(list, new Comparator<TLostproperty>() {
			public int compare(TLostproperty a, TLostproperty b) {
				return compareDesc(a.getLostDate(), b.getLostDate());
			}
		});
		return page(list, pageNum, pageSize);
	}

	@Override
	public synchronized String addTLostproperty(TLostproperty lostproperty) {
		if (lostproperty == null || empty(lostproperty.getLostName())) {
			return "物品名称不能为空";
		}
		lostproperty.setId(nextId());
		if (lostproperty.getLostDate() == null) {
			lostproperty.setLostDate(new Date());
		}
		if (lostproperty.getListAttachfiles() == null) {
			lostproperty.setListAttachfiles(new ArrayList<Attachfiles>());
		}
		losts.add(lostproperty);
		return "SUCCESS";
	}

	@Override
	public synchronized String addTComplaint(TComplaint complaint) {
		if (complaint == null || empty(complaint.getComplaintContent())) {
			return "投诉内容不能为空";
		}
		complaints.add(complaint);
		return "SUCCESS";
	}

	@Override
	public synchronized List<BeautyImg> getBeautyImgByPage(int pageNum, int pageSize, Map<String, String> conditionMap) {
		String imgType = condition(conditionMap, "imgType");
		String sizeType = condition(conditionMap, "sizeType");
		String imageId = condition(conditionMap, "imageId");
		List<BeautyImg> list = new ArrayList<BeautyImg>();
		for (int i = images.size() - 1; i >= 0; i--) {
			BeautyImg img = images.get(i);
			if ((empty(imgType) || imgType.equals(img.getImgType()))
					&& (empty(sizeType) || sizeType.equals(img.getSizeType()))
					&& (empty(imageId) || imageId.equals(img.getId()))) {
				BeautyImg copy = new BeautyImg();
				copy.setId(img.getId());
				copy.setImageUrl(baseUrl + "fileroot/" + img.getImageUrl());
				copy.setDetail(img.getDetail());
				copy.setImgType(img.getImgType());
				copy.setSizeType(img.getSizeType());
				list.add(copy);
			}
		}
		return page(list, pageNum, pageSize);
	}

	// ---------------- 公交 ----------------

	private Line findLine(String lineid) {
		for (Line line : lines) {
			if (line.lineid.equals(lineid)) {
				return line;
			}
		}
		return null;
	}

	/** 某方向的站序：0为线路顺序，1为反向 */
	private static List<String> stopsOf(Line line, int dir) {
		List<String> list = new ArrayList<String>(line.stops);
		if (dir == 1) {
			Collections.reverse(list);
		}
		return list;
	}

	static double distance(double lat1, double lng1, double lat2, double lng2) {
		double r = 6371000;
		double dLat = Math.toRadians(lat2 - lat1);
		double dLng = Math.toRadians(lng2 - lng1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
				* Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 2 * r * Math.asin(Math.sqrt(a));
	}

	private ZsjtStationDomain station(Line line, int dir, List<String> names, int index) {
		Stop stop = stops.get(names.get(index));
		ZsjtStationDomain s = new ZsjtStationDomain();
		s.setLineid(line.lineid);
		s.setDir(String.valueOf(dir));
		s.setStano(String.valueOf(index + 1));
		s.setStaname(stop.name);
		s.setStaLat(String.valueOf(stop.lat));
		s.setStaLng(String.valueOf(stop.lng));
		long front = 0;
		if (index > 0) {
			Stop prev = stops.get(names.get(index - 1));
			front = Math.round(distance(prev.lat, prev.lng, stop.lat, stop.lng));
		}
		s.setFrontbusdistance(String.valueOf(front));
		s.setStatus("1");
		return s;
	}

	@Override
	public synchronized List<ZsjtLineDomain> getLinesByName(String lineName) {
		String key = lineName == null ? "" : lineName.trim();
		List<ZsjtLineDomain> result = new ArrayList<ZsjtLineDomain>();
		for (Line line : lines) {
			if (!line.linename.contains(key)) {
				continue;
			}
			for (int dir = 0; dir <= 1; dir++) {
				ZsjtLineDomain d = new ZsjtLineDomain();
				d.setLineid(line.lineid);
				d.setLinexuhao(line.linexuhao);
				List<String> stops = stopsOf(line, dir);
				d.setLinename(line.linename + "，" + (dir == 0 ? "上行" : "下行") + "(" + stops.get(0) + "->" + stops.get(stops.size() - 1) + ")");
				d.setLinedir(String.valueOf(dir));
				d.setStartEndTime(line.startEndTime);
				d.setInteral(line.interal);
				result.add(d);
			}
		}
		return result;
	}

	@Override
	public synchronized ZsjtStationListDomain getStationsByLineid(String lineid, int dir) {
		ZsjtStationListDomain result = new ZsjtStationListDomain();
		List<ZsjtStationDomain> list = new ArrayList<ZsjtStationDomain>();
		Line line = findLine(lineid);
		if (line != null && (dir == 0 || dir == 1)) {
			List<String> names = stopsOf(line, dir);
			for (int i = 0; i < names.size(); i++) {
				list.add(station(line, dir, names, i));
			}
		}
		result.setResultList(list);
		return result;
	}

	long now() {
		return System.currentTimeMillis();
	}

	/**
	 * 按时钟模拟车辆：每辆车在上行、下行之间往返，每站停30秒再行驶90秒到下一站，同线各车均匀错开。
	 * 返回该方向上的全部车辆，等候站之前最近的车排在最前。
	 */
	@Override
	public synchronized VCarStationListDomain getNearBusInfoByLineId(String lineid, String stano, int dir) {
		VCarStationListDomain result = new VCarStationListDomain();
		List<VCarStationDomain> list = new ArrayList<VCarStationDomain>();
		result.setResultList(list);
		Line line = findLine(lineid);
		int wait;
		try {
			wait = Integer.parseInt(stano.trim());
		} catch (Exception e) {
			wait = -1;
		}
		if (line == null || (dir != 0 && dir != 1) || wait < 1 || wait > line.stops.size()) {
			result.setResultError("000001");
			return result;
		}
		int n = line.stops.size();
		long leg = (long) (n - 1) * STOP_SECONDS;
		long cycle = 2 * leg;
		long seconds = now() / 1000;
		String gpstime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(now()));
		List<String> names = stopsOf(line, dir);
		for (int k = 0; k < line.buses.size(); k++) {
			long t = (seconds + k * cycle / line.buses.size()) % cycle;
			int busDir = t < leg ? 0 : 1;
			if (busDir != dir) {
				continue;
			}
			long inLeg = t - busDir * leg;
			int index = (int) (inLeg / STOP_SECONDS);
			long inStop = inLeg % STOP_SECONDS;
			Stop at = stops.get(names.get(index));
			Stop next = stops.get(names.get(index + 1));
			double f = inStop < DWELL_SECONDS ? 0
					: (double) (inStop - DWELL_SECONDS) / (STOP_SECONDS - DWELL_SECONDS);
			VCarStationDomain bus = new VCarStationDomain();
			bus.setId(line.lineid + "-" + (k + 1));
			bus.setBusid(line.lineid + "-" + (k + 1));
			bus.setBuslicname(line.buses.get(k));
			bus.setBusdir(String.valueOf(dir));
			bus.setLineid(line.lineid);
			bus.setGpstime(gpstime);
			bus.setBuslat(String.valueOf(at.lat + (next.lat - at.lat) * f));
			bus.setBuslng(String.valueOf(at.lng + (next.lng - at.lng) * f));
			bus.setInout(inStop < DWELL_SECONDS ? "1" : "0");
			bus.setPrenearsno(String.valueOf(index + 1));
			bus.setStaname(at.name);
			list.add(bus);
		}
		final int waitNo = wait;
		Collections.sort(list, new Comparator<VCarStationDomain>() {
			public int compare(VCarStationDomain a, VCarStationDomain b) {
				int pa = Integer.parseInt(a.getPrenearsno());
				int pb = Integer.parseInt(b.getPrenearsno());
				boolean ba = pa < waitNo;
				boolean bb = pb < waitNo;
				if (ba != bb) {
					return ba ? -1 : 1;
				}
				if (pa != pb) {
					return pb - pa;
				}
				return a.getInout().compareTo(b.getInout());
			}
		});
		result.setResultError("000000");
		return result;
	}

	private static double coordinate(String s) {
		try {
			double v = Double.parseDouble(s);
			return v == -1 ? Double.NaN : v;
		} catch (Exception e) {
			return Double.NaN;
		}
	}

	/** 按站名找站点（先全名，再包含），无站名时取离坐标最近的站点 */
	private String resolveStop(String name, String lng, String lat) {
		if (!empty(name)) {
			String key = name.trim();
			if (stops.containsKey(key)) {
				return key;
			}
			for (String stop : stops.keySet()) {
				if (stop.contains(key)) {
					return stop;
				}
			}
			return null;
		}
		double la = coordinate(lat);
		double ln = coordinate(lng);
		if (Double.isNaN(la) || Double.isNaN(ln)) {
			return null;
		}
		String best = null;
		double bestDistance = Double.MAX_VALUE;
		for (Stop stop : stops.values()) {
			double d = distance(la, ln, stop.lat, stop.lng);
			if (d < bestDistance) {
				bestDistance = d;
				best = stop.name;
			}
		}
		return best;
	}

	/**
	 * 换乘方案：先找直达（同一线路同一方向上起点在终点之前），没有直达时找一次换乘（两条线路在共同站点换乘）；
	 * 按途经站数从少到多排列。
	 */
	@Override
	public synchronized SolutionList getChangeLnByPoi(String fromStaname, String toStaname, String fromLng,
			String fromLat, String toLng, String toLat) {
		SolutionList result = new SolutionList();
		final List<Solution> solutions = new ArrayList<Solution>();
		final List<Integer> counts = new ArrayList<Integer>();
		result.setResultList(solutions);
		String from = resolveStop(fromStaname, fromLng, fromLat);
		String to = resolveStop(toStaname, toLng, toLat);
		if (from == null || to == null || from.equals(to)) {
			return result;
		}
		for (Line line : lines) {
			for (int dir = 0; dir <= 1; dir++) {
				List<String> names = stopsOf(line, dir);
				int i = names.indexOf(from);
				int j = names.indexOf(to);
				if (i >= 0 && j > i) {
					Solution s = new Solution();
					s.setTransferType("0");
					s.setLineName1(line.linename);
					s.setStations(new ZsjtStationDomain[] { station(line, dir, names, i),
							station(line, dir, names, j) });
					solutions.add(s);
					counts.add(j - i);
				}
			}
		}
		if (solutions.isEmpty()) {
			for (Line line1 : lines) {
				for (int dir1 = 0; dir1 <= 1; dir1++) {
					List<String> names1 = stopsOf(line1, dir1);
					int i = names1.indexOf(from);
					if (i < 0) {
						continue;
					}
					for (int x = i + 1; x < names1.size(); x++) {
						String transfer = names1.get(x);
						for (Line line2 : lines) {
							if (line2 == line1) {
								continue;
							}
							for (int dir2 = 0; dir2 <= 1; dir2++) {
								List<String> names2 = stopsOf(line2, dir2);
								int y = names2.indexOf(transfer);
								int j = names2.indexOf(to);
								if (y >= 0 && j > y) {
									Solution s = new Solution();
									s.setTransferType("1");
									s.setLineName1(line1.linename);
									s.setLineName2(line2.linename);
									s.setStations(new ZsjtStationDomain[] { station(line1, dir1, names1, i),
											station(line1, dir1, names1, x), station(line2, dir2, names2, y),
											station(line2, dir2, names2, j) });
									solutions.add(s);
									counts.add(x - i + j - y);
								}
							}
						}
					}
				}
			}
		}
		List<Integer> order = new ArrayList<Integer>();
		for (int i = 0; i < solutions.size(); i++) {
			order.add(i);
		}
		Collections.sort(order, new Comparator<Integer>() {
			public int compare(Integer a, Integer b) {
				return counts.get(a) - counts.get(b);
			}
		});
		List<Solution> sorted = new ArrayList<Solution>();
		for (Integer i : order) {
			sorted.add(solutions.get(i));
		}
		result.setResultList(sorted);
		return result;
	}

	// ---------------- 出租车 ----------------

	private TTaxiDomain findTaxi(String carno) {
		for (TTaxiDomain taxi : taxis) {
			if (taxi.getCarno().equals(carno)) {
				return taxi;
			}
		}
		return null;
	}

	/** 有车牌时只返回该车（追踪），否则返回坐标附近的车辆 */
	@Override
	public synchronized List<TTaxiDomain> getTaxiList(TTaxiDomain taxiDomain) {
		List<TTaxiDomain> list = new ArrayList<TTaxiDomain>();
		if (taxiDomain == null) {
			return list;
		}
		if (!empty(taxiDomain.getCarno())) {
			TTaxiDomain taxi = findTaxi(taxiDomain.getCarno());
			if (taxi != null) {
				list.add(taxi);
			}
			return list;
		}
		if (taxiDomain.getLat() == null || taxiDomain.getLng() == null) {
			return list;
		}
		for (TTaxiDomain taxi : taxis) {
			if (distance(taxiDomain.getLat(), taxiDomain.getLng(), taxi.getLat(), taxi.getLng()) <= TAXI_RANGE) {
				list.add(taxi);
			}
		}
		return list;
	}

	private static boolean open(TTaxiTradeDomain trade) {
		return "0".equals(trade.getStatus()) || "3".equals(trade.getStatus());
	}

	/** 下单：返回订单号，或以ERROR开头的原因（用户不存在、位置无效、已有未完成订单） */
	@Override
	public synchronized String callTaxi(TTaxiTradeDomain tradeDomain) {
		if (tradeDomain == null || tradeDomain.getUserid() == null || !users.containsKey(tradeDomain.getUserid())) {
			return "ERROR:用户不存在";
		}
		double lat = coordinate(tradeDomain.getLat());
		double lng = coordinate(tradeDomain.getLng());
		if (Double.isNaN(lat) || Double.isNaN(lng) || Math.abs(lat) > 90 || Math.abs(lng) > 180
				|| (lat == 0 && lng == 0)) {
			return "ERROR:位置无效";
		}
		for (TTaxiTradeDomain trade : trades.values()) {
			if (trade.getUserid().equals(tradeDomain.getUserid()) && open(trade)) {
				return "ERROR:您有未完成的订单";
			}
		}
		TTaxiTradeDomain trade = new TTaxiTradeDomain();
		trade.setTradeid(nextId());
		trade.setUserid(tradeDomain.getUserid());
		trade.setTel(tradeDomain.getTel());
		trade.setOrigin(tradeDomain.getOrigin());
		trade.setDestination(tradeDomain.getDestination());
		trade.setLat(tradeDomain.getLat());
		trade.setLng(tradeDomain.getLng());
		trade.setCarno("");
		trade.setDrivertel("");
		trade.setStatus("0");
		trade.setCreatetime(new Date());
		trades.put(trade.getTradeid(), trade);
		tradePolls.put(trade.getTradeid(), 0);
		return trade.getTradeid();
	}

	/** 等待中的订单在下单后的下一次查询时派给最近的空车（状态3），附近没有空车则失败（状态4） */
	private void dispatch(TTaxiTradeDomain trade) {
		int polls = tradePolls.get(trade.getTradeid()) + 1;
		tradePolls.put(trade.getTradeid(), polls);
		if (!"0".equals(trade.getStatus()) || polls < 2) {
			return;
		}
		double lat = Double.parseDouble(trade.getLat());
		double lng = Double.parseDouble(trade.getLng());
		TTaxiDomain best = null;
		double bestDistance = TAXI_RANGE;
		for (TTaxiDomain taxi : taxis) {
			double d = distance(lat, lng, taxi.getLat(), taxi.getLng());
			if ("0".equals(taxi.getStatus()) && d <= bestDistance) {
				best = taxi;
				bestDistance = d;
			}
		}
		if (best == null) {
			trade.setStatus("4");
		} else {
			best.setStatus("1");
			trade.setCarno(best.getCarno());
			trade.setDrivertel(best.getDrivertel());
			trade.setStatus("3");
		}
	}

	/** 取消（5）只在派车前，确认（6）只在派车后；成功返回以SUCCESS开头的文字，否则返回原因 */
	@Override
	public synchronized String replyTaxi(TTaxiTradeDomain tradeDomain) {
		TTaxiTradeDomain trade = tradeDomain == null || tradeDomain.getTradeid() == null ? null
				: trades.get(tradeDomain.getTradeid());
		if (trade == null || (tradeDomain.getUserid() != null && !tradeDomain.getUserid().equals(trade.getUserid()))) {
			return "订单不存在";
		}
		if (TTaxiTradeDomain.STATUS_CANCEL.equals(tradeDomain.getStatus())) {
			if ("0".equals(trade.getStatus())) {
				trade.setStatus(TTaxiTradeDomain.STATUS_CANCEL);
				return "SUCCESS:订单已取消";
			}
			return "3".equals(trade.getStatus()) ? "已派车，不能取消" : "订单已结束";
		}
		if (TTaxiTradeDomain.STATUS_CONFIRM.equals(tradeDomain.getStatus())) {
			if ("3".equals(trade.getStatus())) {
				trade.setStatus(TTaxiTradeDomain.STATUS_CONFIRM);
				trade.setScore(tradeDomain.getScore());
				trade.setComment(tradeDomain.getComment());
				TTaxiDomain taxi = findTaxi(trade.getCarno());
				if (taxi != null) {
					taxi.setStatus("0");
				}
				return "SUCCESS:订单已完成";
			}
			return "0".equals(trade.getStatus()) ? "尚未派车，不能确认" : "订单已结束";
		}
		return "不支持的操作";
	}

	/** 按订单号和用户筛选，新单在前；查询时推进等待中的订单 */
	@Override
	public synchronized List<TTaxiTradeDomain> getTaxiTradeList(int pageNum, int pageSize, TTaxiTradeDomain tradeDomain) {
		String tradeid = tradeDomain == null ? null : tradeDomain.getTradeid();
		String userid = tradeDomain == null ? null : tradeDomain.getUserid();
		List<TTaxiTradeDomain> list = new ArrayList<TTaxiTradeDomain>();
		for (TTaxiTradeDomain trade : trades.values()) {
			if ((empty(tradeid) || tradeid.equals(trade.getTradeid()))
					&& (empty(userid) || userid.equals(trade.getUserid()))) {
				list.add(0, trade);
			}
		}
		List<TTaxiTradeDomain> result = page(list, pageNum, pageSize);
		for (TTaxiTradeDomain trade : result) {
			dispatch(trade);
		}
		return result;
	}
}
