// Stand-in for the cocos2d-android engine sprite frame (engine not served by any registry here).
package org.cocos2d.nodes;

import org.cocos2d.opengl.CCTexture2D;
import org.cocos2d.types.CGRect;

/** A texture and the rectangle of it that a sprite shows. */
public class CCSpriteFrame {
	final CCTexture2D texture;
	final CGRect rect;

	CCSpriteFrame(CCTexture2D texture, CGRect rect) {
		this.texture = texture;
		this.rect = CGRect.make(rect.origin.x, rect.origin.y, rect.size.width, rect.size.height);
	}
}
