// Stand-in for the Getui push SDK's PushManager. There is no push service: nothing is
// registered and no client id is issued; it only remembers whether push is on.
package com.igexin.sdk;

import android.content.Context;

public class PushManager {
	private static final PushManager INSTANCE = new PushManager();

	private volatile boolean pushOn;

	public static PushManager getInstance() {
		return INSTANCE;
	}

	public void initialize(Context context) {
		pushOn = true;
	}

	/** null: no push service, so no client id. */
	public String getClientid(Context context) {
		return null;
	}

	public void turnOnPush(Context context) {
		pushOn = true;
	}

	public void turnOffPush(Context context) {
		pushOn = false;
	}
}
