// Stand-in for the cocos2d-android engine helper (engine not served by any registry here).
package org.cocos2d.types.util;

import org.cocos2d.types.CGPoint;

public class CGPointUtil {
	public static void add(CGPoint a, CGPoint b, CGPoint out) {
		out.set(a.x + b.x, a.y + b.y);
	}

	/** out = a - b */
	public static void sub(CGPoint a, CGPoint b, CGPoint out) {
		out.set(a.x - b.x, a.y - b.y);
	}

	public static float distance(CGPoint a, CGPoint b) {
		return (float) Math.hypot(a.x - b.x, a.y - b.y);
	}
}
