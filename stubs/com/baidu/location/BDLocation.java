// Stand-in for the Baidu location result type: the address the stand-in client was given (see
// LocationClient) as province, city and district, a missing or empty part read as none.
package com.baidu.location;

public class BDLocation {
	private final String[] address;

	BDLocation(String[] address) {
		this.address = address;
	}

	private String part(int i) {
		return i < address.length && !address[i].isEmpty() ? address[i] : null;
	}

	public String getProvince() {
		return part(0);
	}

	public String getCity() {
		return part(1);
	}

	public String getDistrict() {
		return part(2);
	}
}
