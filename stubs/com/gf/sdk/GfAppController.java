// Stand-in for an ad SDK's recommended-games wall (ad service, not rebuilt): it only logs that it
// was asked to show.
package com.gf.sdk;

import android.app.Activity;
import android.util.Log;

public class GfAppController {
	public void show(Activity activity) {
		Log.i("GfAppController", "show");
	}
}
