// Stand-in for the cocos2d-android engine action (engine not served by any registry here).
package org.cocos2d.actions.interval;

import org.cocos2d.nodes.CCNode;
import org.cocos2d.types.CGPoint;

public class CCMoveBy extends CCIntervalAction {
	private final CGPoint from = CGPoint.zero();
	private final CGPoint delta = CGPoint.zero();

	private CCMoveBy(float duration, CGPoint delta) {
		super(duration);
		this.delta.set(delta.x, delta.y);
	}

	public static CCMoveBy action_3(float duration, CGPoint delta) {
		return new CCMoveBy(duration, delta);
	}

	@Override
	public void start(CCNode node) {
		super.start(node);
		from.set(node.getPositionRef().x, node.getPositionRef().y);
	}

	@Override
	protected void update(float t) {
		target.setPosition(from.x + delta.x * t, from.y + delta.y * t);
	}
}
