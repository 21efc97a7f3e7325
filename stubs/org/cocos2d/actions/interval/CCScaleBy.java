// Stand-in for the cocos2d-android engine action (engine not served by any registry here).
package org.cocos2d.actions.interval;

import org.cocos2d.nodes.CCNode;

/** Scales by factors of the scale the target has when it starts. */
public class CCScaleBy extends CCScaleTo {
	private final float byX, byY;

	private CCScaleBy(float duration, float sx, float sy) {
		super(duration, sx, sy);
		byX = sx;
		byY = sy;
	}

	public static CCScaleBy action(float duration, float sx, float sy) {
		return new CCScaleBy(duration, sx, sy);
	}

	@Override
	public void start(CCNode node) {
		super.start(node);
		toX = fromX * byX;
		toY = fromY * byY;
	}
}
