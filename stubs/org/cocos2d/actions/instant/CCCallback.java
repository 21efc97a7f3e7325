// Stand-in for the cocos2d-android engine action (engine not served by any registry here).
package org.cocos2d.actions.instant;

import org.cocos2d.actions.ActionCallback;
import org.cocos2d.actions.base.CCAction;

/** Calls its callback once, when it is reached. */
public class CCCallback extends CCAction {
	private final ActionCallback callback;

	private CCCallback(ActionCallback callback) {
		this.callback = callback;
	}

	public static CCCallback action(ActionCallback callback) {
		return new CCCallback(callback);
	}

	@Override
	protected float advance(float dt) {
		callback.execute();
		return dt;
	}
}
