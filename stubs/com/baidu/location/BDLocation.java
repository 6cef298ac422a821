// Stand-in for the Baidu location result type. The stand-in client never has a fix and never makes
// one; the getters give no address.
package com.baidu.location;

public class BDLocation {
	public String getProvince() {
		return null;
	}

	public String getCity() {
		return null;
	}

	public String getDistrict() {
		return null;
	}
}
