// Stand-in for the cocos2d-android engine type (engine not served by any registry here).
package org.cocos2d.types;

public class CGSize {
	public float width, height;

	public static CGSize make(float w, float h) {
		CGSize s = new CGSize();
		s.set(w, h);
		return s;
	}

	public static CGSize zero() {
		return new CGSize();
	}

	public void set(float w, float h) {
		width = w;
		height = h;
	}
}
