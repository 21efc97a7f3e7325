// Stand-in for a recommend SDK's icon loader (ad service, not rebuilt). Offline: loading fails for
// every slot, as there is no network here.
package jp.maru.mrd;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class IconLoader<T> {
	private static final String TAG = "IconLoader";
	private final String mediaCode;
	private final LinkedHashMap<T, IconHandler<T>> handlers = new LinkedHashMap<T, IconHandler<T>>();

	public IconLoader(String mediaCode, Context context) {
		this.mediaCode = mediaCode;
	}

	public void putIconHandler(T id, IconHandler<T> handler) {
		handlers.put(id, handler);
	}

	/** Tells each handler that loading failed. */
	public void startLoading() {
		Log.i(TAG, "start " + mediaCode);
		for (Map.Entry<T, IconHandler<T>> e : new ArrayList<Map.Entry<T, IconHandler<T>>>(handlers.entrySet())) {
			e.getValue().iconLoaderDidFailToLoad(this, e.getKey());
		}
	}

	/** Stops loading: no handler is called after this. */
	public void stopLoading() {
		Log.i(TAG, "stop " + mediaCode);
	}

	public void processTouch(T id) {
		Log.i(TAG, "touch " + id);
	}
}
