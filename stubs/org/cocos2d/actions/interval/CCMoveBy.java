// Stand-in for the cocos2d-android engine action (engine not served by any registry here).
package org.cocos2d.actions.interval;

import org.cocos2d.nodes.CCNode;
import org.cocos2d.types.CGPoint;

/** Moves by an offset from where the target is when it starts. */
public class CCMoveBy extends CCMoveTo {
	private final CGPoint delta = CGPoint.zero();

	private CCMoveBy(float duration, CGPoint delta) {
		super(duration, delta);
		this.delta.set(delta.x, delta.y);
	}

	public static CCMoveBy action(float duration, CGPoint delta) {
		return new CCMoveBy(duration, delta);
	}

	@Override
	public void start(CCNode node) {
		super.start(node);
		end.set(from.x + delta.x, from.y + delta.y);
	}
}
