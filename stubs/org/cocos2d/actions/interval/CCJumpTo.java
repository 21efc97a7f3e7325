// Stand-in for the cocos2d-android engine action (engine not served by any registry here).
package org.cocos2d.actions.interval;

import org.cocos2d.types.CGPoint;

/** Moves to a point in a number of parabolic jumps of the given height. */
public class CCJumpTo extends CCMoveTo {
	private final float height;
	private final int jumps;

	private CCJumpTo(float duration, CGPoint position, float height, int jumps) {
		super(duration, position);
		this.height = height;
		this.jumps = jumps;
	}

	public static CCJumpTo action(float duration, CGPoint position, float height, int jumps) {
		return new CCJumpTo(duration, position, height, jumps);
	}

	@Override
	protected void update(float t) {
		super.update(t);
		float frac = (t * jumps) % 1f;
		target.setPosition(target.getPositionRef().x, target.getPositionRef().y + height * 4 * frac * (1 - frac));
	}
}
