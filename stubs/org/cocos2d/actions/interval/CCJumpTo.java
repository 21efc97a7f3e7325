// Stand-in for the cocos2d-android engine action (engine not served by any registry here).
package org.cocos2d.actions.interval;

import org.cocos2d.nodes.CCNode;
import org.cocos2d.types.CGPoint;

/** Moves to a point in a number of parabolic jumps of the given height. */
public class CCJumpTo extends CCIntervalAction {
	private final CGPoint from = CGPoint.zero();
	private final CGPoint end = CGPoint.zero();
	private final float height;
	private final int jumps;

	private CCJumpTo(float duration, CGPoint position, float height, int jumps) {
		super(duration);
		end.set(position.x, position.y);
		this.height = height;
		this.jumps = jumps;
	}

	public static CCJumpTo action_3(float duration, CGPoint position, float height, int jumps) {
		return new CCJumpTo(duration, position, height, jumps);
	}

	@Override
	public void start(CCNode node) {
		super.start(node);
		from.set(node.getPositionRef().x, node.getPositionRef().y);
	}

	@Override
	protected void update(float t) {
		float frac = (t * jumps) % 1f;
		float y = height * 4 * frac * (1 - frac) + (end.y - from.y) * t;
		target.setPosition(from.x + (end.x - from.x) * t, from.y + y);
	}
}
