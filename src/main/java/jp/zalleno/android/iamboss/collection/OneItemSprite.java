/*
 * Draws one cell of the item collection: a background tile, the item's image centred on it (or a
 * default image when there is no config), and a "new" badge when the new-item store has an entry
 * for the item's number. Only cells with a config register for touches, between onEnter and
 * onExit. A press counts as a click only when it both starts and ends inside the cell's on-screen
 * rectangle, and then the listener gets the config. updateNewFlag removes the badge and deletes
 * its record from the store.
 */
package jp.zalleno.android.iamboss.collection;

import android.view.MotionEvent;

import jp.zalleno.android.iamboss.MainActivity;
import jp.zalleno.android.iamboss.wrp.CCSpriteWrp;

import org.cocos2d.events.CCTouchDispatcher;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCTextureCache;
import org.cocos2d.protocols.CCTouchDelegateProtocol;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;
import org.cocos2d.types.CGSize;
import org.cocos2d.types.util.PoolHolder;
import org.cocos2d.utils.pool.OneClassPool;

public class OneItemSprite extends CCSpriteWrp implements CCTouchDelegateProtocol {

	private static final String DEFAULT_SPRITE_PATH = "collection_default-hd.png";

	private ItemConfig _ItemConfig;

	interface OnClickItemListener {
		public void onClickItem(OneItemSprite sender, ItemConfig config);
	}
	public OnClickItemListener _OnClickItemListener;

	/**
	 * Shared by every instance and filled on the first textureSize call, so all cells use one tile
	 * size.
	 */
	private static CGSize _Size;

	public OneItemSprite(ItemConfig config) {
		super("collect_item_bg-hd.png");

		_ItemConfig = config;

		CGSize size = textureSize();

		String filePath = DEFAULT_SPRITE_PATH;
		if(config != null){
			filePath = config._FilePath;
		}
		CCSprite hatena = new CCSprite(filePath);
		hatena.setPosition(
				convertToNodeSpaceAR(size.width / 2f, size.height / 2f));
		addChild(hatena);

		if(config != null){
			NewItemManager newItemManager = NewItemManager
					.getInstance(CCDirector.sharedDirector().getActivity()
							.getApplicationContext());
			// The badge appears only when the store has an entry for this item number; it sits at
			// the tile's top-right corner (size.width, size.height).
			if (newItemManager.get(config._No) != null) {
				_NewFlag = new CCSprite("new-hd.png");
				_NewFlag.setPosition(convertToNodeSpaceAR(size.width, size.height));
				addChild(_NewFlag);
			}
		}

	}
	/**
	 * A placeholder cell: default image, no badge, and it never registers for touches.
	 */
	public OneItemSprite() {
		this(null);
	}

	@Override
	public void onEnter() {
		super.onEnter();
		if(_ItemConfig != null){
			// Registering only real items means placeholders ignore touches; onExit removes the
			// same delegate so a detached cell gets no more events.
			CCTouchDispatcher.sharedDispatcher().addDelegate(this, 1);
		}

	}
	@Override
	public void onExit() {
		super.onExit();
		if(_ItemConfig != null){
			CCTouchDispatcher.sharedDispatcher().removeDelegate(this);
		}
	}

	/**
	 * Measured from the tile texture and scaled once; later calls return the cached value.
	 */
	static CGSize textureSize() {
		if (_Size == null) {
			float width = MainActivity.convert2ScaledX(
					CCTextureCache.sharedTextureCache()
							.addImage("collect_item_bg-hd.png").getWidth());
			float height = MainActivity.convert2ScaledY(
					CCTextureCache.sharedTextureCache()
							.addImage("collect_item_bg-hd.png").getHeight());
			_Size = CGSize.make(width, height);
		}
		return _Size;
	}

	private CGRect _Rect = CGRect.zero();

	@Override
	public boolean ccTouchesBegan(MotionEvent event) {
		// Both points come from the shared pool and go back in finally on every return path.
		OneClassPool<CGPoint> pool = PoolHolder.getInstance().getCGPointPool();
		CGPoint touchLocation = pool.get();
		touchLocation.set(event.getX(), event.getY());
		CCDirector.sharedDirector().convertToGL(touchLocation, touchLocation);

		CGSize size = textureSize();
		CGPoint now = getPositionRef();
		CGPoint anchor = getAnchorPointRef();
		// Bottom-left corner in parent space: for position (100,200), size 80x80 and anchor
		// (0.5,0.5) this gives (60,160).
		float x = now.x - size.width * anchor.x;
		float y = now.y - size.height * anchor.y;


		CGPoint point = pool.get();
		// Converted to world space so it can be compared with the GL-space touch location.
		getParent().convertToWorldSpace(x, y, point);

		_Rect.origin.x = point.x;
		_Rect.origin.y = point.y;
		_Rect.size.width = size.width;
		_Rect.size.height = size.height;

		try {
			// Cleared first, so a touch that starts outside wipes any earlier press.
			isTouchBegan = false;
			if(!_Rect.contains(touchLocation.x, touchLocation.y)) return false;
			isTouchBegan = true;
			return true;
		} finally {
			pool.free(point);
			pool.free(touchLocation);
		}
	}

	@Override
	public boolean ccTouchesMoved(MotionEvent event) {
		return false;
	}

	private boolean isTouchBegan;

	@Override
	public boolean ccTouchesEnded(MotionEvent event) {
		OneClassPool<CGPoint> pool = PoolHolder.getInstance().getCGPointPool();
		CGPoint touchLocation = pool.get();
		touchLocation.set(event.getX(), event.getY());
		CCDirector.sharedDirector().convertToGL(touchLocation, touchLocation);

		CGSize size = textureSize();
		CGPoint now = getPositionRef();
		CGPoint anchor = getAnchorPointRef();
		float x = now.x - size.width * anchor.x;
		float y = now.y - size.height * anchor.y;


		CGPoint point = pool.get();
		getParent().convertToWorldSpace(x, y, point);

		_Rect.origin.x = point.x;
		_Rect.origin.y = point.y;
		_Rect.size.width = size.width;
		_Rect.size.height = size.height;

		try {
			// Both the start and the end must fall inside the rectangle; clearing the flag makes
			// one press give one click.
			if(_Rect.contains(touchLocation.x, touchLocation.y) && isTouchBegan){
				isTouchBegan = false;
				onClickThisItem();
				return true;
			}
			return false;
		} finally {
			pool.free(point);
			pool.free(touchLocation);
		}
	}



	@Override
	public boolean ccTouchesCancelled(MotionEvent event) {
		return false;
	}

	private void onClickThisItem(){
		if(_OnClickItemListener != null){
			_OnClickItemListener.onClickItem(this, _ItemConfig);
		}
	}

	private CCSprite _NewFlag;
	public void updateNewFlag(){
		if(_NewFlag != null){
			_NewFlag.removeSelf();
			NewItemManager newItemManager = NewItemManager
					.getInstance(CCDirector.sharedDirector().getActivity()
							.getApplicationContext());
			newItemManager.delete(_ItemConfig);
		}
	}
}
