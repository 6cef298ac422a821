// Stand-in for the outside library's constants class: only the download folder path the app reads.
package com.olive.commonframework.contant;

import android.os.Environment;

public class Contant {
	public static String DOWNLOAD = Environment.getExternalStorageDirectory().getPath() + "/download/";
}
