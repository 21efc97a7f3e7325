// Stand-in for the cocos2d-android engine texture (engine not served by any registry here): it
// keeps the image's pixel size; nothing is uploaded to GL.
package org.cocos2d.opengl;

import javax.microedition.khronos.opengles.GL10;

import org.cocos2d.types.CGSize;

public class CCTexture2D {
	private final CGSize size;

	public CCTexture2D(float width, float height) {
		size = CGSize.make(width, height);
	}

	public float getWidth() {
		return size.width;
	}

	public float getHeight() {
		return size.height;
	}

	public CGSize getContentSize() {
		return size;
	}

	public void releaseTexture(GL10 gl) {
	}
}
