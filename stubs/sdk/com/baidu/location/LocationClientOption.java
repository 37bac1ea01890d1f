// Stand-in for the Baidu SDK class of this name: only the members this app calls.
package com.baidu.location;

public class LocationClientOption {
	private int scanSpan;

	/**
	 * Ignored here, whereas the SDK applies this setting.
	 */
	public void setOpenGps(boolean openGps) {
	}

	public void setCoorType(String coorType) {
	}

	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}

	public void setAddrType(String addrType) {
	}

	public int getScanSpan() {
		return scanSpan;
	}
}
