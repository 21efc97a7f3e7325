// Stand-in for the cocos2d-android engine key dispatcher (engine not served by any registry here).
package org.cocos2d.events;

import android.view.KeyEvent;

import java.util.ArrayList;

import org.cocos2d.layers.CCLayer;

public class CCKeyDispatcher {
	private static final CCKeyDispatcher INSTANCE = new CCKeyDispatcher();
	private final ArrayList<CCLayer> delegates = new ArrayList<CCLayer>();

	public static CCKeyDispatcher sharedDispatcher() {
		return INSTANCE;
	}

	public void addDelegate(CCLayer layer) {
		if (!delegates.contains(layer)) {
			delegates.add(layer);
		}
	}

	public void removeDelegate(CCLayer layer) {
		delegates.remove(layer);
	}

	public void removeAllDelegates() {
		delegates.clear();
	}

	/** Offers a released key to each delegate in turn until one takes it. */
	public boolean dispatchKeyUp(int keyCode, KeyEvent event) {
		for (CCLayer layer : new ArrayList<CCLayer>(delegates)) {
			if (delegates.contains(layer) && layer.ccKeyUp(keyCode, event)) {
				return true;
			}
		}
		return false;
	}
}
