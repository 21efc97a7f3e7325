// Stand-in for an ad SDK's notifier (ad service, not rebuilt): it only logs that it was asked.
package jp.maru.android.appnotifier;

import android.app.Activity;
import android.util.Log;

public class AppNotifier {
	public static void show(Activity activity) {
		Log.i("AppNotifier", "show");
	}
}
