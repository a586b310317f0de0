// Stand-in for the Baidu location SDK's LocationClient. There is no device location here: the
// client can be started and stopped, but never delivers a fix to its listeners.
package com.baidu.location;

import android.content.Context;

public class LocationClient {
	private boolean started;

	public LocationClient(Context context) {
	}

	public void setLocOption(LocationClientOption option) {
	}

	public void registerLocationListener(BDLocationListener listener) {
	}

	public boolean isStarted() {
		return started;
	}

	public void start() {
		started = true;
	}

	public void stop() {
		started = false;
	}

	/** 0 = request taken (no fix will come), 1 = client not started. */
	public int requestLocation() {
		return started ? 0 : 1;
	}
}
