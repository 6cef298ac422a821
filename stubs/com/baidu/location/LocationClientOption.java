// Stand-in for the Baidu location request options (only the option the app sets; the stand-in
// client's location always carries its address, so it has no effect).
package com.baidu.location;

public class LocationClientOption {
	public void setIsNeedAddress(boolean needAddress) {
	}
}
