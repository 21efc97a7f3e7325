// Stand-in for the cocos2d-android engine type (engine not served by any registry here).
package org.cocos2d.types;

public class CGPoint {
	private static final CGPoint ZERO = new CGPoint(0, 0);

	public float x, y;

	private CGPoint(float x, float y) {
		this.x = x;
		this.y = y;
	}

	/** A new mutable point at the origin. */
	public static CGPoint zero() {
		return new CGPoint(0, 0);
	}

	/** The shared origin; callers only read it. */
	public static CGPoint getZero() {
		return ZERO;
	}

	public static CGPoint ccp(float x, float y) {
		return new CGPoint(x, y);
	}

	public void set(float x, float y) {
		this.x = x;
		this.y = y;
	}
}
