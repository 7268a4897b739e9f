// Stand-in for the Baidu map SDK, written from its callers: place search against the place table, answered on the main thread.
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.PlaceTable;
import com.baidu.mapapi.search.core.PoiInfo;

import java.util.List;

public class PoiSearch {

	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnGetPoiSearchResultListener listener;

	private PoiSearch() {
	}

	public static PoiSearch newInstance() {
		return new PoiSearch();
	}

	public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
		this.listener = listener;
	}

	/** Returns false, and reports nothing, when the city or the keyword is missing. */
	public boolean searchInCity(PoiCitySearchOption option) {
		if (option == null || option.city == null || option.city.isEmpty() || option.keyword == null
				|| option.keyword.trim().isEmpty()) {
			return false;
		}
		List<PoiInfo> found = PlaceTable.search(option.city, option.keyword.trim());
		int from = option.pageNum * option.pageCapacity;
		List<PoiInfo> page = from < found.size()
				? found.subList(from, Math.min(found.size(), from + option.pageCapacity)) : null;
		final PoiResult result = new PoiResult(page);
		handler.post(new Runnable() {
			public void run() {
				if (listener != null) {
					listener.onGetPoiResult(result);
				}
			}
		});
		return true;
	}

	public void destroy() {
		listener = null;
		handler.removeCallbacksAndMessages(null);
	}
}
