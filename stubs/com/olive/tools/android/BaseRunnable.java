// Stand-in for the outside library's worker base: a Runnable that reports to a Handler with
// (what, obj) messages until stop() is called.
package com.olive.tools.android;

import android.os.Handler;

public abstract class BaseRunnable implements Runnable {
	private final Handler handler;
	private volatile boolean stopped;

	public BaseRunnable(Handler handler) {
		this.handler = handler;
	}

	/** Posts Message(what, obj) to the handler; dropped once stop() was called. */
	protected void sendMessage(int what, Object obj) {
		if (stopped || handler == null)
			return;
		handler.obtainMessage(what, obj).sendToTarget();
	}

	/** Later messages are dropped; the running thread is not interrupted. */
	public void stop() {
		stopped = true;
	}
}
