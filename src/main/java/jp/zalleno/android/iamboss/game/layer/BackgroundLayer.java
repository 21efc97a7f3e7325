package jp.zalleno.android.iamboss.game.layer;

import jp.zalleno.android.iamboss.wrp.CCSpriteWrp;

import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;

public class BackgroundLayer extends ScrollLayer {

	private CGSize _LayerSize;
	public BackgroundLayer() {
		super(Direction.LEFT, CGPoint.ccp(0.0f, 0.0f));
		CCSpriteWrp backgound = null;

		// Lv.1 左端
		backgound = new CCSpriteWrp("background-hd.png");
		// The first image's size is used for all three panels.
		_LayerSize = backgound.getBoundingBox().size;
		InnerLayer innerLayer1 = new InnerLayer(_LayerSize);
		innerLayer1.setAnchorPoint(0.5f, 0.0f);
		this.addChild(innerLayer1);
		backgound.setAnchorPoint(0f, 0f);
		backgound.setPosition(0f, 0f);
		innerLayer1.addChild(backgound);

		// Lv.2 中央
		InnerLayer innerLayer2 = new InnerLayer(_LayerSize);
		innerLayer2.setAnchorPoint(0.5f, 0f);
		addChild(innerLayer2);
		backgound = new CCSpriteWrp("background-hd.png");
		backgound.setAnchorPoint(0f, 0f);
		backgound.setPosition(0f, 0f);
		innerLayer2.addChild(backgound);

		// Lv.3 右端
		InnerLayer innerLayer3 = new InnerLayer(_LayerSize);
		innerLayer3.setAnchorPoint(0.5f, 0f);
		this.addChild(innerLayer3);
		backgound = new CCSpriteWrp("background-hd.png");
		backgound.setAnchorPoint(0f, 0f);
		backgound.setPosition(0f, 0f);
		innerLayer3.addChild(backgound);

		// ----- 各Lvの座標
		// Lv.1
		innerLayer1.setPosition(0f, 0f);
		// Lv.2
		innerLayer2.setPosition(innerLayer1.getPositionRef().x + _LayerSize.width, innerLayer1.getPositionRef().y);

		// Lv.3
		innerLayer3.setPosition(innerLayer2.getPositionRef().x + _LayerSize.width, innerLayer2.getPositionRef().y);
	}

	@Override
	protected float getSpeed() {
		// Fixed scroll speed handed to ScrollLayer.
		return 4.5f;
	}
}
