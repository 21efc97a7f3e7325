// Stand-in for the cocos2d-android engine action (engine not served by any registry here).
package org.cocos2d.actions.interval;

import org.cocos2d.nodes.CCAnimation;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCSpriteFrame;

/** Shows an animation's frames in turn on a sprite, then restores the frame it started from. */
public class CCAnimate extends CCIntervalAction {
	private final CCAnimation animation;
	private CCSpriteFrame original;

	private CCAnimate(CCAnimation animation) {
		super(animation.duration());
		this.animation = animation;
	}

	public static CCAnimate action(CCAnimation animation) {
		return new CCAnimate(animation);
	}

	@Override
	public void start(CCNode node) {
		super.start(node);
		original = ((CCSprite) node).displayedFrame();
	}

	@Override
	protected void update(float t) {
		((CCSprite) target).setDisplayFrame(t < 1 ? animation.frameAt(t) : original);
	}
}
