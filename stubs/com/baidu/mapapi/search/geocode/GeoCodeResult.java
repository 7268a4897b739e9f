// Stand-in for the Baidu map SDK, written from its callers: the result type of an address lookup (the app asks for none).
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

public class GeoCodeResult extends SearchResult {
}
