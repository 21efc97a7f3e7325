// Stand-in for the cocos2d-android engine sprite (engine not served by any registry here): it keeps
// its texture, rectangle, colour, opacity and flip; it draws nothing.
package org.cocos2d.nodes;

import android.graphics.Bitmap;

import org.cocos2d.opengl.CCTexture2D;
import org.cocos2d.protocols.CCRGBAProtocol;
import org.cocos2d.types.CGRect;
import org.cocos2d.types.ccColor3B;

/**
 * Each public constructor sizes the node to its frame rectangle.
 */
public class CCSprite extends CCNode implements CCRGBAProtocol {
	private CCTexture2D texture;
	private CGRect rect = CGRect.zero();
	private ccColor3B color = ccColor3B.ccWHITE;
	private int opacity = 255;
	private boolean flipX;

	protected CCSprite() {
		setAnchorPoint(0.5f, 0.5f);
	}

	public CCSprite(String filename) {
		this(CCTextureCache.sharedTextureCache().addImage(filename));
	}

	/**
	 * isFrame is ignored and the name always loads as an image, unlike cocos2d-android, where true
	 * means a cached sprite frame name.
	 */
	public CCSprite(String filename, boolean isFrame) {
		this(filename);
	}

	public CCSprite(String filename, CGRect rect) {
		this();
		setDisplayFrame(new CCSpriteFrame(CCTextureCache.sharedTextureCache().addImage(filename), rect));
	}

	public CCSprite(CCSpriteSheet sheet, CGRect rect) {
		this();
		setDisplayFrame(new CCSpriteFrame(sheet.texture, rect));
	}

	public CCSprite(Bitmap image, String key) {
		this(new CCTexture2D(image.getWidth(), image.getHeight()));
	}

	CCSprite(CCTexture2D texture) {
		this();
		setDisplayFrame(new CCSpriteFrame(texture, CGRect.make(0, 0, texture.getWidth(), texture.getHeight())));
	}

	public static CCSprite sprite(String filename) {
		return new CCSprite(filename);
	}

	public static CCSprite sprite(Bitmap image, String key) {
		return new CCSprite(image, key);
	}

	public void setDisplayFrame(CCSpriteFrame frame) {
		texture = frame.texture;
		rect = frame.rect;
		setContentSize(rect.size.width, rect.size.height);
	}

	public CCSpriteFrame displayedFrame() {
		return new CCSpriteFrame(texture, rect);
	}

	public void setTexture(CCTexture2D texture) {
		this.texture = texture;
	}

	public CCTexture2D getTexture() {
		return texture;
	}

	@Override
	public void setColor(ccColor3B color) {
		this.color = color;
	}

	public void setOpacity(int opacity) {
		this.opacity = opacity;
	}

	public void setFlipX(boolean flipX) {
		this.flipX = flipX;
	}
}
