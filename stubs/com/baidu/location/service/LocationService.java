package com.baidu.location.service;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClientOption;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Baidu location demo's service (stubs/): start() hands the registered listeners
 * the device's last known fix from android.location (GPS first, then network).
 */
public class LocationService {
	private final Context context;
	private final List<BDAbstractLocationListener> listeners = new ArrayList<BDAbstractLocationListener>();
	private LocationClientOption option = new LocationClientOption();

	public LocationService(Context context) {
		this.context = context;
	}

	public boolean registerListener(BDAbstractLocationListener listener) {
		return listener != null && !listeners.contains(listener) && listeners.add(listener);
	}

	public void unregisterListener(BDAbstractLocationListener listener) {
		listeners.remove(listener);
	}

	public boolean setLocationOption(LocationClientOption option) {
		this.option = option;
		return true;
	}

	public LocationClientOption getDefaultLocationClientOption() {
		return new LocationClientOption();
	}

	public LocationClientOption getOption() {
		return option;
	}

	/**
	 * Reads only the device's last known fix, once, and ignores the option; the SDK's client
	 * locates afresh as its option directs.
	 */
	public void start() {
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		Location fix = null;
		int type = BDLocation.TypeGpsLocation;
		try {
			fix = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			if (fix == null) {
				fix = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
				type = BDLocation.TypeNetWorkLocation;
			}
		} catch (SecurityException e) {
			// no location permission: no fix
		}
		if (fix == null) {
			return;
		}
		final BDLocation location = new BDLocation(fix.getLatitude(), fix.getLongitude(), type);
		for (final BDAbstractLocationListener listener : new ArrayList<BDAbstractLocationListener>(listeners)) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					listener.onReceiveLocation(location);
				}
			});
		}
	}

	public void stop() {
	}
}
