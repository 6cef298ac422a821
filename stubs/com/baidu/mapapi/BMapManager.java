// Stand-in for the Baidu map engine manager: there is no map engine; init succeeds without doing
// anything (the app shows no map).
package com.baidu.mapapi;

import android.content.Context;

public class BMapManager {
	public BMapManager(Context context) {
	}

	public boolean init(MKGeneralListener listener) {
		return true;
	}
}
