// Stand-in for the Baidu map SDK, written from its callers: the result type of a place detail lookup (the app asks for none).
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

public class PoiDetailResult extends SearchResult {
}
