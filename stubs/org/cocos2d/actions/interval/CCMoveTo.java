// Stand-in for the cocos2d-android engine action (engine not served by any registry here).
package org.cocos2d.actions.interval;

import org.cocos2d.nodes.CCNode;
import org.cocos2d.types.CGPoint;

public class CCMoveTo extends CCIntervalAction {
	final CGPoint from = CGPoint.zero();
	final CGPoint end = CGPoint.zero();

	CCMoveTo(float duration, CGPoint position) {
		super(duration);
		setEndPosition(position);
	}

	public static CCMoveTo action(float duration, CGPoint position) {
		return new CCMoveTo(duration, position);
	}

	public void setDuration(float duration) {
		this.duration = duration;
	}

	/** The point is copied: callers free pooled points right after. */
	public void setEndPosition(CGPoint position) {
		end.set(position.x, position.y);
	}

	@Override
	public void start(CCNode node) {
		super.start(node);
		from.set(node.getPositionRef().x, node.getPositionRef().y);
	}

	@Override
	protected void update(float t) {
		target.setPosition(from.x + (end.x - from.x) * t, from.y + (end.y - from.y) * t);
	}
}
