// Stand-in for the cocos2d-android engine sprite sheet (engine not served by any registry here):
// a node whose children are sprites cut from one texture.
package org.cocos2d.nodes;

import org.cocos2d.opengl.CCTexture2D;

public class CCSpriteSheet extends CCNode {
	final CCTexture2D texture;

	private CCSpriteSheet(CCTexture2D texture) {
		this.texture = texture;
	}

	public static CCSpriteSheet spriteSheet(String file, int capacity) {
		return new CCSpriteSheet(CCTextureCache.sharedTextureCache().addImage(file));
	}
}
