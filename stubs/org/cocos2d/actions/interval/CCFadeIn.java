// Stand-in for the cocos2d-android engine action (engine not served by any registry here).
package org.cocos2d.actions.interval;

import org.cocos2d.nodes.CCSprite;

/** Opacity from 0 to 255. */
public class CCFadeIn extends CCIntervalAction {
	private CCFadeIn(float duration) {
		super(duration);
	}

	public static CCFadeIn action(float duration) {
		return new CCFadeIn(duration);
	}

	public CCFadeIn copy() {
		return new CCFadeIn(duration);
	}

	@Override
	protected void update(float t) {
		((CCSprite) target).setOpacity((int) (255 * t));
	}
}
