// Stand-in for the Baidu location SDK's LocationClientOption. The stand-in LocationClient has no
// location source, so the settings have nothing to act on and are not kept.
package com.baidu.location;

public class LocationClientOption {
	/** Priority: network positioning first. */
	public static final int NetWorkFirst = 2;

	public void setOpenGps(boolean openGps) {
	}

	public void setCoorType(String coorType) {
	}

	public void setPriority(int priority) {
	}

	public void setProdName(String prodName) {
	}

	public void setScanSpan(int scanSpanMs) {
	}
}
