/*
 * Declares the remote calls that HessianUtil turns into a Hessian proxy: login, registration and
 * profile update, paged news, lost-property, complaint and image data, bus line, station and
 * transfer lookups, and taxi search, calling, replying and trade history. Each call on the proxy
 * is one blocking network request, so callers such as InfoService make it off the main thread.
 */
package com.zendetro.xnyl.hessian.api;

import java.util.List;
import java.util.Map;

import com.zendetro.xnyl.hessian.domain.SolutionList;
import com.zendetro.xnyl.hessian.domain.TTaxiDomain;
import com.zendetro.xnyl.hessian.domain.TTaxiTradeDomain;
import com.zendetro.xnyl.hessian.domain.TUserDomain;
import com.zendetro.xnyl.hessian.domain.VCarStationListDomain;
import com.zendetro.xnyl.hessian.domain.ZsjtLineDomain;
import com.zendetro.xnyl.hessian.domain.ZsjtStationListDomain;
import com.zendetro.xnyl.hessian.entity.BeautyImg;
import com.zendetro.xnyl.hessian.entity.TComplaint;
import com.zendetro.xnyl.hessian.entity.TLostproperty;
import com.zendetro.xnyl.hessian.entity.TNews;

public interface RemoteHessianService {
	TUserDomain login(String username, String password);

	TUserDomain register(TUserDomain userDomain);

	boolean updateUserInfo(TUserDomain userDomain);

	/**
	 * InfoService calls this with page 1, size 1 and a delflag filter; the other paged methods
	 * share this pageNum, pageSize and string-map filter shape.
	 */
	List<TNews> getNewsByPage(int pageNum, int pageSize, Map<String, String> conditionMap);

	List<TLostproperty> getLostproperty(int pageNum, int pageSize, Map<String, String> conditionMap);

	String addTLostproperty(TLostproperty lostproperty);

	String addTComplaint(TComplaint complaint);

	List<BeautyImg> getBeautyImgByPage(int pageNum, int pageSize, Map<String, String> conditionMap);

	List<ZsjtLineDomain> getLinesByName(String lineName);

	ZsjtStationListDomain getStationsByLineid(String lineid, int dir);

	VCarStationListDomain getNearBusInfoByLineId(String lineid, String stano, int dir);

	SolutionList getChangeLnByPoi(String fromStaname, String toStaname, String fromLng, String fromLat, String toLng, String toLat);

	List<TTaxiDomain> getTaxiList(TTaxiDomain taxiDomain);

	String callTaxi(TTaxiTradeDomain tradeDomain);

	String replyTaxi(TTaxiTradeDomain tradeDomain);

	List<TTaxiTradeDomain> getTaxiTradeList(int pageNum, int pageSize, TTaxiTradeDomain tradeDomain);
}
