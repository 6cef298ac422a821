// Stand-in for the Umeng share SDK's single-sign-on handler type; the stand-in config never returns one.
package com.umeng.socialize.sso;

import android.content.Intent;

public abstract class UMSsoHandler {
	public abstract void authorizeCallBack(int requestCode, int resultCode, Intent data);
}
