/*
 * Cocos2d sprite subclass that scales each instance so art laid out for a base width and height
 * fills the current window. initiallize stores that base size in static fields shared by all
 * instances and must run before any sprite is built, because every constructor calls
 * scaleByWindowSize, which divides by it. rect gives the scaled bounds used for hit and overlap
 * checks.
 */
package jp.zalleno.android.iamboss.wrp;

import android.graphics.Bitmap;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCSpriteFrame;
import org.cocos2d.nodes.CCSpriteSheet;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;
import org.cocos2d.types.CGSize;

public class CCSpriteWrp extends CCSprite {

	// 画像の横幅・縦幅を座標としてデフォルトスプライトを表示できるようにする
	private static float _BaseW;
	private static float _BaseH;
	
	// 横幅・縦幅を渡してあげる
	public static void initiallize(float inBaseW, float inBaseH) {
		_BaseW = inBaseW;
		_BaseH = inBaseH;
	}

	private CGRect _Rect = CGRect.zero();

	/**
	 * The unqualified spriteWith calls resolve to this class's own static methods, so these
	 * factories return scaled CCSpriteWrp objects typed as CCSprite.
	 */
	public static CCSprite sprite(Bitmap image, String key) {
		return spriteWithBitmap(image, key);
	}

	public static CCSprite sprite(String filename) {
		return spriteWithFile(filename);
	}

	public static CCSprite sprite(CCSpriteFrame spriteFrame) {
		return spriteWithFrame(spriteFrame);
	}

	/**
	 * Builds the box from position, anchor, size and scale: position (100,50), anchor (0.5,0.5),
	 * size 40x20 and scale 2 give origin (60,30) and size 80x40. The same _Rect object is reused,
	 * so a kept result changes on the next call.
	 */
	public CGRect rect() {
		CGPoint pos = getPositionRef();
		// anchor:アンカーポイント：スプライトの相対的な原点を決めるパラメータ
		CGPoint anc = getAnchorPointRef();
		CGSize size = getContentSizeRef();
		float w = size.width;
		float h = size.height;
		float scaleX = getScaleX();
		float scaleY = getScaleY();
		_Rect.origin.x = pos.x - w * scaleX * (anc.x);
		_Rect.origin.y = pos.y - h * scaleY * (anc.y);
		_Rect.size.width = w * scaleX;
		_Rect.size.height = h * scaleY;
		return _Rect;
	}

	// コンストラクタ
	public CCSpriteWrp(CCSpriteFrame spriteFrame) {
		setDisplayFrame(spriteFrame);
		// デフォルトの縦横比を表示調整
		scaleByWindowSize();
	}
	
	// コンストラクタ
	public CCSpriteWrp(Bitmap image, String key) {
		super(image, key);
		// デフォルトの縦横比を表示調整
		scaleByWindowSize();
	}

	//コンストラクタ
	public CCSpriteWrp(String filename, boolean isFrame) {
		super(filename, isFrame);
		// デフォルトの縦横比を表示調整
		scaleByWindowSize();
	}

	//コンストラクタ
	public CCSpriteWrp(String filename) {
		super(filename);
		// デフォルトの縦横比を表示調整
		scaleByWindowSize();
	}

	//コンストラクタ
	public CCSpriteWrp(String filename, CGRect rect) {
		super(filename, rect);
		// デフォルトの縦横比を表示調整
		scaleByWindowSize();
	}
	//コンストラクタ
	public CCSpriteWrp(CCSpriteSheet spritesheet, CGRect rect) {
		super(spritesheet, rect);
		// デフォルトの縦横比を表示調整
		scaleByWindowSize();
	}
	
	// デフォルじゃなくて画像の横幅とかに合わせたい時
	public static CCSpriteWrp sprite(CCSpriteFrame spriteFrame, float widthBasis, float heightBasis) {
		CCSpriteWrp sprite = spriteWithFrame(spriteFrame);
		CGSize win_size = CCDirector.sharedDirector().winSizeRef();
		// Replaces the scale set in the constructor; the larger ratio fills the window, e.g.
		// window 800x480 against basis 480x320 gives max(1.67, 1.5) = 1.67, so the height
		// overflows.
		sprite.setScale(Math.max(win_size.width / widthBasis, win_size.height / heightBasis));
		return sprite;
	}
	
	public static CCSpriteWrp spriteWithBitmap(Bitmap image, String key) {
		return new CCSpriteWrp(image, key);
	}
	
	public static CCSpriteWrp spriteWithFile(String filename) {
		return new CCSpriteWrp(filename);
	}
	
	public void scaleByWindowSize() {
		CGSize win_size = CCDirector.sharedDirector().winSizeRef();
		float rw = win_size.width / _BaseW;
		float rh = win_size.height / _BaseH;
		// スプライトの大きさをウィンドウの大きさとの比に拡大・縮小
		setScale(rw > rh ? rw:rh);
	}
	
	public CGPoint getCkPositon() {
		// Returns the node's own position field rather than a copy.
		return position_;
	}
	
	public static CCSpriteWrp spriteWithFrame(CCSpriteFrame spriteFrame) {
		return new CCSpriteWrp(spriteFrame);
	}
}
