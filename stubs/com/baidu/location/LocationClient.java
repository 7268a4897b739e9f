// Stand-in for the Baidu map SDK (location part), written from its callers: reports the platform LocationManager's last known fix on the main thread.
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PlaceTable;
import com.baidu.mapapi.search.core.PoiInfo;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

	/** A fix is given the address of the nearest place within this many metres. */
	private static final double ADDRESS_RADIUS = 3000;

	private final Context context;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private boolean started;

	private final Runnable report = new Runnable() {
		public void run() {
			if (!started) {
				return;
			}
			BDLocation location = locate();
			for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
				listener.onReceiveLocation(location);
			}
		}
	};

	public LocationClient(Context context) {
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	public void registerLocationListener(BDLocationListener listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void unRegisterLocationListener(BDLocationListener listener) {
		listeners.remove(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	/** Starts the client; one report follows on the main thread. */
	public void start() {
		started = true;
		// Each start or requestLocation gives a single report; nothing repeats it, whereas the
		// Baidu client keeps reporting at the scan span set in its options.
		requestLocation();
	}

	/** Asks a started client for one more report. */
	public void requestLocation() {
		if (started) {
			handler.removeCallbacks(report);
			handler.post(report);
		}
	}

	public void stop() {
		started = false;
		handler.removeCallbacks(report);
	}

	private BDLocation locate() {
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		Location best = null;
		int type = BDLocation.TypeServerError;
		for (String provider : new String[] { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER }) {
			Location fix = null;
			try {
				fix = manager.getLastKnownLocation(provider);
			} catch (SecurityException | IllegalArgumentException e) {
				fix = null;
			}
			if (fix != null && (best == null || fix.getTime() > best.getTime())) {
				best = fix;
				type = LocationManager.GPS_PROVIDER.equals(provider) ? BDLocation.TypeGpsLocation
						: BDLocation.TypeNetWorkLocation;
			}
		}
		if (best == null) {
			return new BDLocation(BDLocation.TypeServerError, 0, 0, null);
		}
		String addr = null;
		// The address is the nearest entry of a local place table within ADDRESS_RADIUS, where the
		// Baidu client gets it from its location service.
		if (option.needAddress) {
			List<PoiInfo> near = PlaceTable.near(new LatLng(best.getLatitude(), best.getLongitude()), ADDRESS_RADIUS);
			addr = near.isEmpty() ? null : near.get(0).address;
		}
		return new BDLocation(type, best.getLatitude(), best.getLongitude(), addr);
	}
}
