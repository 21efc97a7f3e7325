// Stand-in for the cocos2d-android engine's drawing helpers (engine not served by any registry
// here): the stand-in draws nothing.
package org.cocos2d.opengl;

import javax.microedition.khronos.opengles.GL10;

import org.cocos2d.types.CGPoint;

public class CCDrawingPrimitives {
	public static void ccDrawPoint(GL10 gl, CGPoint point) {
	}
}
