// Stand-in for the cocos2d-android engine atlas label (engine not served by any registry here):
// each character is one cell of the character map, itemWidth wide.
package org.cocos2d.nodes;

public class CCLabelAtlas extends CCNode {
	private final int itemWidth, itemHeight;
	private String string;

	private CCLabelAtlas(String text, int itemWidth, int itemHeight) {
		this.itemWidth = itemWidth;
		this.itemHeight = itemHeight;
		setString(text);
	}

	public static CCLabelAtlas label(String text, String charMapFile, int itemWidth, int itemHeight, char startChar) {
		CCTextureCache.sharedTextureCache().addImage(charMapFile);
		return new CCLabelAtlas(text, itemWidth, itemHeight);
	}

	public void setString(String text) {
		string = text;
		setContentSize(text.length() * itemWidth, itemHeight);
	}
}
