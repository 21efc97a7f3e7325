/*
 * Shows the score as an image prefix at the origin, followed by a label drawn from a digit atlas.
 * increment adds one and redraws the label.
 */
package jp.zalleno.android.iamboss.game.layer;

import jp.zalleno.android.iamboss.MainActivity;
import jp.zalleno.android.iamboss.Share;
import jp.zalleno.android.iamboss.StringUtil;
import jp.zalleno.android.iamboss.wrp.CCSpriteWrp;

import org.cocos2d.layers.CCLayer;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCLabelAtlas;
import org.cocos2d.nodes.CCTextureCache;
import org.cocos2d.opengl.CCTexture2D;
import org.cocos2d.types.CGSize;

public class Scorelayer extends CCLayer implements Share {

	public int _CurrentScore;
	CCLabelAtlas _ScoreLabel;

	public Scorelayer(int score) {
		_CurrentScore = score;

		CGSize winsize = CCDirector.sharedDirector().winSizeRef();

		// 「018」の前の背景画像
		CCSpriteWrp prefix = CCSpriteWrp.spriteWithFile("score_prefix_s-hd.png");
		prefix.setAnchorPoint(0f, 0f);
		prefix.setPosition(0, 0);
		addChild(prefix);

		// 数字
		CCTexture2D numFonts = CCTextureCache.sharedTextureCache()
				.addImage("number_s-hd.png");
		CGSize numFontsSize = numFonts.getContentSize();

		// The atlas is taken to be 12 equal glyphs in one row: a 240 px wide image gives 20 px per
		// glyph, with '.' as the first mapped character.
		int numFontWidth = (int) numFontsSize.width / 12;
		int numFontHeight = (int) numFontsSize.height;

		// Zero-padded to three digits, so 18 shows as "018"; values over 999 just use more digits.
		_ScoreLabel = CCLabelAtlas.label(
				StringUtil.number2String(_CurrentScore, "%1$03d"),
				"number_s-hd.png", numFontWidth, numFontHeight, '.');
		_ScoreLabel.setAnchorPoint(0f, 0f);
		_ScoreLabel.setScaleX(winsize.width / MainActivity.BASE_WIDTH);
		_ScoreLabel.setScaleY(winsize.height / MainActivity.BASE_HEIGHT);
		// The label starts 40 scaled units to the right of the prefix.
		_ScoreLabel.setPosition(MainActivity.convert2ScaledX(40), 0);
		addChild(_ScoreLabel);
	}

	public void increment() {
		// ラベルにスコアをセット
		_CurrentScore++;
		_ScoreLabel.setString(StringUtil.number2String(_CurrentScore, "%1$03d"));
	}
}
