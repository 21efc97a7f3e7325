// Stand-in for the cocos2d-android engine timer (engine not served by any registry here). The
// game's CCTimerWrp holds the same timer logic, so the stand-in runs on it.
package org.cocos2d.actions;

import jp.zalleno.android.iamboss.wrp.CCTimerWrp;

public class CCTimer extends CCTimerWrp {
	public CCTimer(Object target, UpdateCallback callback, float interval) {
		super(target, callback, interval);
	}
}
