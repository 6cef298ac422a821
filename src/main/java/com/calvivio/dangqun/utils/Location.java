/*
 * Wraps one location client, held in a static singleton, and forwards its results to whichever
 * listener is current. The client's own listener is registered once, in the constructor, and reads
 * mListener on each callback. Because of that, setDBLocationListener takes effect from the next
 * result without registering anything again. location() starts the client on first use and asks
 * the running client for another result afterwards.
 */
package com.calvivio.dangqun.utils;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * One location client for the app, with address detail on. Each location() hands one result
 * (null when locating failed) to the current listener.
 */
public class Location {
	/**
	 * Created on the first getInstantce call and kept afterwards; only the application context
	 * goes to the client, so no activity is held.
	 */
	private static Location instance;
	private LocationClient mLocationClient;
	private BDLocationListener mListener;

	private Location(Context context, BDLocationListener listener) {
		mListener = listener;
		mLocationClient = new LocationClient(context.getApplicationContext());
		LocationClientOption option = new LocationClientOption();
		option.setIsNeedAddress(true);
		mLocationClient.setLocOption(option);
		mLocationClient.registerLocationListener(new BDLocationListener() {
			@Override
			public void onReceiveLocation(BDLocation location) {
				// setDBLocationListener(null) mutes the results without stopping the client.
				if (mListener != null)
					mListener.onReceiveLocation(location);
			}
		});
	}

	/**
	 * The listener is taken only when the instance is made; setDBLocationListener changes it.
	 */
	public static synchronized Location getInstantce(Context context, BDLocationListener listener) {
		if (instance == null)
			instance = new Location(context, listener);
		return instance;
	}

	public void setDBLocationListener(BDLocationListener listener) {
		mListener = listener;
	}

	public void location() {
		// The first call, or a call after stop(), starts the client; later calls ask the running
		// client for another result.
		if (mLocationClient.isStarted())
			mLocationClient.requestLocation();
		else
			mLocationClient.start();
	}

	public void stop() {
		mLocationClient.stop();
	}
}
