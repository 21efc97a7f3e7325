// Stand-in for the cocos2d-android engine action (engine not served by any registry here).
package org.cocos2d.actions.interval;

import org.cocos2d.nodes.CCAnimation;
import org.cocos2d.nodes.CCSprite;

/** Shows an animation's frames in turn on a sprite. */
public class CCAnimate extends CCIntervalAction {
	private final CCAnimation animation;

	private CCAnimate(CCAnimation animation) {
		super(animation.duration());
		this.animation = animation;
	}

	public static CCAnimate action(CCAnimation animation) {
		return new CCAnimate(animation);
	}

	@Override
	protected void update(float t) {
		((CCSprite) target).setDisplayFrame(animation.frameAt(t));
	}
}
