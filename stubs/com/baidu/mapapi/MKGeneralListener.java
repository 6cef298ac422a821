// Stand-in for the Baidu map engine's state callback interface (the stand-in engine never calls it).
package com.baidu.mapapi;

public interface MKGeneralListener {
	void onGetNetworkState(int state);

	void onGetPermissionState(int state);
}
