// Stand-in for the cocos2d-android engine text label (engine not served by any registry here): its
// size comes from its text and font size; it renders no glyphs.
package org.cocos2d.nodes;

import org.cocos2d.opengl.CCTexture2D;
import org.cocos2d.types.CGRect;

public class CCLabel extends CCSprite {
	private final float fontSize;
	private String string;

	private CCLabel(String text, float fontSize) {
		this.fontSize = fontSize;
		setString(text);
	}

	public static CCLabel makeLabel(String text, String fontName, float fontSize) {
		return new CCLabel(text, fontSize);
	}

	/** Each character takes the font size across. */
	public void setString(String text) {
		string = text;
		CCTexture2D texture = new CCTexture2D(text.length() * fontSize, fontSize);
		setDisplayFrame(new CCSpriteFrame(texture, CGRect.make(0, 0, texture.getWidth(), texture.getHeight())));
	}
}
