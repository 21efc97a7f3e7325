/*
 * Shows the collection screen: a background, a back button and three swipeable pages, each a 3x3
 * grid of item tiles. The tiles come from the item numbers stored by CollectionPreferenseManager.
 * MainLayer builds the static parts, and it creates the ScrollLayer only after the entry
 * transition finishes. ScrollLayer animates page changes on a swipe, draws a three-dot page
 * indicator, and opens a shared ItemViewerLayer when a tile is tapped. While the viewer is open,
 * touch and key input stay off until its close callback turns them back on. The back button and
 * the hardware back key both return to the title scene.
 */
package jp.zalleno.android.iamboss.collection;

import android.content.Context;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.MotionEvent;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

import jp.zalleno.android.iamboss.MainActivity;
import jp.zalleno.android.iamboss.Share;
import jp.zalleno.android.iamboss.title.TitleScene;
import jp.zalleno.android.iamboss.wrp.CCSpriteWrp;

import org.cocos2d.actions.ActionCallback;
import org.cocos2d.actions.instant.CCCallback;
import org.cocos2d.actions.interval.CCMoveTo;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.events.CCKeyDispatcher;
import org.cocos2d.events.CCTouchDispatcher;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.layers.CCScene;
import org.cocos2d.menus.CCMenu;
import org.cocos2d.menus.CCMenuItemSprite;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.opengl.CCDrawingPrimitives;
import org.cocos2d.sound.SoundEngine;
import org.cocos2d.transitions.CCFadeTransition;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;
import org.cocos2d.types.util.CGPointUtil;
import org.cocos2d.types.util.PoolHolder;
import org.cocos2d.utils.pool.OneClassPool;

public class CollectionScene extends CCScene
{
	public CollectionScene()
	{
		addChild(new MainLayer());
	}
	
	static class MainLayer extends CCLayer implements Share
	{
	    public MainLayer()
	    {
	    	CGSize winsize = CCDirector.sharedDirector().winSizeRef();
	    	
	    	final CCSpriteWrp back = new CCSpriteWrp("background-hd.png");
	    	back.setPosition(winsize.width / 2, winsize.height / 2);
	    	addChild(back);
	    	
	    	CCSprite backSprite = new CCSprite("btn_back-hd.png");
	    	CCSprite backSelectSprite = new CCSprite("btn_back-hd.png");
	    	backSelectSprite.setColor(BUTTON_SELECTED_COLOR);
			CCMenuItemSprite close = CCMenuItemSprite.item(backSprite, backSelectSprite, this, "menuActionBackNoGuard");
			// The larger of the two axis ratios against the base resolution is used, so the button
			// is scaled to cover the bigger stretch rather than to fit the smaller one.
			close.setScale(Math.max(winsize.width / MainActivity.BASE_WIDTH, winsize.height / MainActivity.BASE_HEIGHT));
			CCMenu menu = CCMenu.menu(close);
			menu.setPosition(MainActivity.convert2ScaledX(100f), MainActivity.convert2ScaledY(100f));
			// The high z-order keeps the back button drawn above the pages, which are added later
			// at the default order.
			addChild(menu, 9999);
	    }
	    
	    @Override
	public void onEnter() {
	    	super.onEnter();
	    	// Pauses whatever sound is playing when this layer enters.
	    	SoundEngine.sharedEngine().pauseSound();
	    }
	    
	    public void menuActionBackNoGuard(Object sender)
	    {
			// All key and touch delegates are dropped before the scene is replaced, so no handler
			// on this screen fires during the 1.2 second fade to the title.
			CCKeyDispatcher.sharedDispatcher().removeAllDelegates();
			CCTouchDispatcher.sharedDispatcher().removeAllDelegates();
			CCDirector.sharedDirector().replaceScene(CCFadeTransition.transition(1.2f, new TitleScene(false)));
	    }
	    
	    @Override
		public void onEnterTransitionDidFinish()
		{
			super.onEnterTransitionDidFinish();
	    	
	    	// The pages are built here, not in the constructor, so the stored collection is read
	    	// and swipes are accepted only once the scene is fully shown; key input is also
	    	// switched on only now.
	    	ScrollLayer scroll = new ScrollLayer();
	    	scroll.setAnchorPoint(0,0);
			scroll.setPosition(0,0);
		    addChild(scroll);
	    	
	    	setIsKeyEnabled(true);
		}
	    
	    @Override
		public boolean ccKeyUp(int keyCode, KeyEvent event)
		{
			boolean result = false;
			// Only the back key is consumed; every other key returns false.
			if(event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
				menuActionBackNoGuard(null);
				result = true;
			}
			return result;
		}
	    
	    static class ScrollLayer extends CCLayer implements OneItemSprite.OnClickItemListener, ItemViewerLayer.OnCloseListener
		{
	    	
	    	private class CollectionDetailLayer extends CCLayer
			{
	    		/**
	    		 * Each page holds nine tiles, which matches the nine-number page used by
	    		 * CollectionPreferenseManager.isCompletePage.
	    		 */
	    		public static final int ITEM_MAX_COUNT = 9;
	    		ArrayList<OneItemSprite> _Items;
				public CollectionDetailLayer(SparseArray<ItemConfig> collections, int itemNoStart)
				{
					final CGSize winsize = CCDirector.sharedDirector().winSizeRef();
					_Items = new ArrayList<OneItemSprite>(ITEM_MAX_COUNT);
					int curNo = itemNoStart;
					for(int i = 0; i < ITEM_MAX_COUNT; i++) {
						if(i > 0) {
							curNo++;
						}
						// SparseArray.get gives null for a number that was never stored, so a tile
						// is built even for an item not yet obtained.
						OneItemSprite one = new OneItemSprite(collections.get(curNo));
						_Items.add(one);
					}
					
					CGSize oneItemSize = OneItemSprite.textureSize();
					float sx = 0;
					float sy = 0;
					float x = 0;
					float y = 0;
					float dx = oneItemSize.width;
					float dy = oneItemSize.height;
					float xMargin = MainActivity.convert2ScaledX(70f);
					float yMargin = MainActivity.convert2ScaledY(20f);
					float addx = dx;
					float addy = dy;
					// The grid's top-left tile sits one tile width left of and one tile height
					// above the window centre, plus small scaled offsets.
					x = sx = winsize.width/2 - dx - MainActivity.convert2ScaledX(20f);
					y = sy = winsize.height/2 + dy + MainActivity.convert2ScaledY(10f);
					final int size = _Items.size();
					for(int i = 0; i < size; i++) {
						final CCSpriteWrp a_item = _Items.get(i);
						
						// The first tile of each row resets x and drops y by one tile height plus
						// yMargin, and each later tile in a row moves right by one tile width plus
						// xMargin. For i = 4 this gives x = sx + dx + xMargin, and y = sy - (dy +
						// yMargin), which was set at i = 3.
						if(i%3 == 0) {
							x = sx;
							if(i > 0) {
								y -= addy + yMargin;
							}
						}
						else {
							x += addx;
						}
						if(i%3 > 0) {
							x += xMargin;
						}
						
						a_item.setPosition(x, y);
						addChild(a_item);
					}
				}
				public void onEnter()
				{
					super.onEnter();
					final int size = _Items.size();
					for(int i = 0; i < size; i++) {
						final OneItemSprite one = _Items.get(i);
						// The listener is the parent, so this layer must be a child of a
						// ScrollLayer by the time it enters, or the cast fails.
						one._OnClickItemListener = (OneItemSprite.OnClickItemListener)this.getParent();
					}
				}
				public void onExit()
				{
					super.onExit();
					// Only the local list is emptied; the tiles stay attached as children of this
					// layer.
					_Items.clear();
				}
			}
	    	
	    	////////////////////////////////////////////////////////////////////////////////////
	    	// インナークラス終了
	    	////////////////////////////////////////////////////////////////////////////////////
	    	
	    	
	    	
			private CCLayer _Page1;
			private CCLayer _Page2;
			private CCLayer _Page3;
			
			int _CurrentPage;
			
			/**
			 * The three indicator dots sit below the centre, 60 scaled units apart. They are
			 * computed in a static block from the window size at class load, so the director's
			 * window size must already be set by then.
			 */
			private static final CGPoint P1 = CGPoint.zero();
			private static final CGPoint P2 = CGPoint.zero();
			private static final CGPoint P3 = CGPoint.zero();
			static
			{
				CGSize winsize = CCDirector.sharedDirector().winSizeRef();
				P1.set(winsize.width/2 - MainActivity.convert2ScaledX(16f), MainActivity.convert2ScaledY(50f));
				P2.set(P1.x + MainActivity.convert2ScaledX(60f), P1.y);
				P3.set(P2.x + MainActivity.convert2ScaledX(60f), P2.y);
			}
			private static float _PointSizeDef;
			private static float _PointSizeSelected;
			static
			{
				_PointSizeDef = 0;
				_PointSizeSelected = 0;
			}
			
			boolean _IsPageActionMoving;
			
	    	public ScrollLayer()
			{
	    		CGSize winsize = CCDirector.sharedDirector().winSizeRef();
	    		// Dot sizes are 40 and 50 times the same max axis ratio used for the back button:
	    		// if the width ratio is 2 and is the larger ratio, the dots are 80 and 100 points.
	    		_PointSizeDef = 40f * Math.max(winsize.width / MainActivity.BASE_WIDTH, winsize.height / MainActivity.BASE_HEIGHT);
	    		_PointSizeSelected = 50f * Math.max(winsize.width / MainActivity.BASE_WIDTH, winsize.height / MainActivity.BASE_HEIGHT);
				_PosBegan = CGPoint.zero();
				_Diff = CGPoint.zero();
				_DiffFromBegan = CGPoint.zero();
				_PageWidth = CCDirector.sharedDirector().winSizeRef().width;
	    		
	    		Context context = CCDirector.sharedDirector().getActivity().getApplicationContext();
	    		CollectionPreferenseManager mgr = CollectionPreferenseManager.getInstance(context);
	    		SparseArray<ItemConfig> collections = mgr.getAll();
	    		
	    		_Page1 = new CollectionDetailLayer(collections, 1);
	    		_Page2 = new CollectionDetailLayer(collections, 10);
	    		_Page3 = new CollectionDetailLayer(collections, 19);
	    		_Page1.setAnchorPoint(0,0);
	    		_Page2.setAnchorPoint(0,0);
	    		_Page3.setAnchorPoint(0,0);
	    		_Page1.setPosition(0,0);
	    		// Pages sit side by side one window width apart at 0, W and 2W, so page 1 starts
	    		// on screen.
	    		_Page2.setPosition(_PageWidth,0);
	    		_Page3.setPosition(_PageWidth * 2,0);
	    		addChild(_Page1);
	    		addChild(_Page2);
	    		addChild(_Page3);
	    		
				// Field initialisers run before this body, so _PreviousLocation already exists
				// here.
				_PreviousLocation.set(0,0);
				
				setIsTouchEnabled(true);
				
				_CurrentPage = 1;
			}
	    	
	    	@Override
			public void draw(final GL10 gl)
			{
				// The current page's dot is drawn larger and white, and the other two smaller and
				// grey.
				switch(_CurrentPage)
				{
				case 1:
					gl.glPointSize(_PointSizeSelected);
					gl.glColor4f(1,1,1,1);
					CCDrawingPrimitives.ccDrawPoint(gl, P1);
					gl.glPointSize(_PointSizeDef);
					gl.glColor4f(0.75f,0.75f,0.75f,1);
					CCDrawingPrimitives.ccDrawPoint(gl, P2);
					CCDrawingPrimitives.ccDrawPoint(gl, P3);					
					break;
				case 2:
					gl.glPointSize(_PointSizeDef);
					gl.glColor4f(0.75f,0.75f,0.75f,1);
					CCDrawingPrimitives.ccDrawPoint(gl, P1);
					gl.glPointSize(_PointSizeSelected);
					gl.glColor4f(1,1,1,1);
					CCDrawingPrimitives.ccDrawPoint(gl, P2);					
					gl.glPointSize(_PointSizeDef);
					gl.glColor4f(0.75f,0.75f,0.75f,1);
					CCDrawingPrimitives.ccDrawPoint(gl, P3);					
					break;
				case 3:
					gl.glPointSize(_PointSizeDef);
					gl.glColor4f(0.75f,0.75f,0.75f,1);
					CCDrawingPrimitives.ccDrawPoint(gl, P1);
					CCDrawingPrimitives.ccDrawPoint(gl, P2);
					gl.glPointSize(_PointSizeSelected);
					gl.glColor4f(1,1,1,1);
					CCDrawingPrimitives.ccDrawPoint(gl, P3);
					break;
				}
			}

			private float _PageWidth;
	    	private CGPoint _Diff;
	    	private CGPoint _PreviousLocation = CGPoint.zero();
	    	private CGPoint _PosBegan;
	    	private CGPoint _DiffFromBegan;
			private void pageMove(float locationX)
			{
				_Diff.x = locationX - _PreviousLocation.x;
				_DiffFromBegan.x += _Diff.x;
				OneClassPool<CGPoint> pool = PoolHolder.getInstance().getCGPointPool();
				CGPoint p1 = pool.get();
				CGPoint p2 = pool.get();
				CGPoint p3 = pool.get();
				CGPointUtil.add(_Page1.getPositionRef(), _Diff, p1);
				CGPointUtil.add(_Page2.getPositionRef(), _Diff, p2);
				CGPointUtil.add(_Page3.getPositionRef(), _Diff, p3);
				_Page1.setPosition(p1.x, _Page1.getPositionRef().y);
				_Page2.setPosition(p2.x, _Page2.getPositionRef().y);
				_Page3.setPosition(p3.x, _Page3.getPositionRef().y);
				pool.free(p1);
				pool.free(p2);
				pool.free(p3);
				if(_Page1.getPositionRef().x > 0) {
					_Page1.setPosition(0, 0);
					_Page2.setPosition(_PageWidth, 0);
					_Page3.setPosition(_PageWidth * 2, 0);
				}
				else if(_Page3.getPositionRef().x < 0) {
					_Page1.setPosition(-_PageWidth * 2, 0);
					_Page2.setPosition(-_PageWidth, 0);
					_Page3.setPosition(0, 0);
				}
				
				if(_Page1.getPositionRef().x >= 0 && _Page1.getPositionRef().x < _PageWidth) {
					_CurrentPage = 1;
				}
				else if(_Page2.getPositionRef().x >= 0 && _Page2.getPositionRef().x < _PageWidth/2) {
					_CurrentPage = 2;
				}
				else if(_Page3.getPositionRef().x >= 0 && _Page3.getPositionRef().x < _PageWidth/2) {
					_CurrentPage = 3;
				}
				
				_PreviousLocation.x = locationX;
			}
			
			@Override
			public boolean ccTouchesBegan(MotionEvent event)
			{
				boolean result = false;
				
				// Touches are refused while a page slide is running, which also keeps the swipe
				// start point from being overwritten mid-animation.
				if(_IsPageActionMoving == true) {
					return result;
				}
				
				result = true;
				// The start point is stored so that ccTouchesEnded can measure the horizontal
				// swipe distance.
				_PosBegan.set(event.getX(), event.getY());
				_DiffFromBegan.set(0, 0);
				_PreviousLocation.set(event.getX(), event.getY());
				
				return result;
			}
			
			@Override
			public boolean ccTouchesMoved(MotionEvent event)
			{
				return _IsPageActionMoving == true ? false : true;
			}
			
			@Override
			public boolean ccTouchesEnded(MotionEvent event)
			{
				boolean result = false;
				
				if(_IsPageActionMoving == true) {
					return result;
				}
				
				result = true;
				CGSize winsize = CCDirector.sharedDirector().winSizeRef();
				// A positive dist means the finger moved left. More than 50 scaled units left goes
				// forward and more than 50 right goes back; shorter swipes are ignored.
				float dist = _PosBegan.x - event.getX();
				if(dist > MainActivity.convert2ScaledX(50f)) {
					if(_CurrentPage < 3) {
						if(_IsPageActionMoving == false) {
							_IsPageActionMoving = true;
							// 次の画面へ
							final CCMoveTo moveto1 = CCMoveTo.action(0.5f, CGPoint.ccp(_Page1.getPositionRef().x - winsize.width, _Page1.getPositionRef().y));
							// All three pages slide one window width in 0.5 seconds. From page 1,
							// positions 0, W and 2W become -W, 0 and W.
							_Page1.runAction(moveto1);
							
							final CCMoveTo moveto2 = CCMoveTo.action(0.5f, CGPoint.ccp(_Page2.getPositionRef().x - winsize.width, _Page2.getPositionRef().y));
							_Page2.runAction(moveto2);
							
							final CCMoveTo moveto3 = CCMoveTo.action(0.5f, CGPoint.ccp(_Page3.getPositionRef().x - winsize.width, _Page3.getPositionRef().y));
							final CCCallback callbackAction = CCCallback.action(new ActionCallback()
							{
								@Override
								public void execute()
								{
									_CurrentPage++;
									_IsPageActionMoving = false;
								}
							});
							// Only page 3's action carries the callback, so _CurrentPage changes
							// and the moving flag clears once, when the shared 0.5 second slide
							// ends.
							final CCSequence sequence = CCSequence.actions(moveto3, callbackAction);
							_Page3.runAction(sequence);
						}
					}
				}
				else if(dist < -MainActivity.convert2ScaledX(50f)) {
					// Going back is allowed only from pages 2 and 3, just as going forward is
					// allowed only below page 3.
					if(_CurrentPage > 1) {
						if(_IsPageActionMoving == false) {
							// 前の画面へ
							_IsPageActionMoving = true;
							final CCMoveTo moveto1 = CCMoveTo.action(0.5f, CGPoint.ccp(_Page1.getPositionRef().x + winsize.width, _Page1.getPositionRef().y));
							_Page1.runAction(moveto1);
							
							final CCMoveTo moveto2 = CCMoveTo.action(0.5f, CGPoint.ccp(_Page2.getPositionRef().x + winsize.width, _Page2.getPositionRef().y));
							_Page2.runAction(moveto2);
							
							final CCMoveTo moveto3 = CCMoveTo.action(0.5f, CGPoint.ccp(_Page3.getPositionRef().x + winsize.width, _Page3.getPositionRef().y));
							final CCCallback callbackAction = CCCallback.action(new ActionCallback()
							{
								@Override
								public void execute()
								{
									_CurrentPage--;
									_IsPageActionMoving = false;
								}
							});
							final CCSequence sequence = CCSequence.actions(moveto3, callbackAction);
							_Page3.runAction(sequence);
						}
					}
				}
				else {
					// スワイプ距離が足りない場合は何もしない
				}
				return result;
			}

			private ItemViewerLayer _ItemViewerLayer;
			private boolean _IsItemViewerShowing;
	    	@Override
			public void onClickItem(final OneItemSprite oneItemSprite, final ItemConfig itemConfig)
			{
	    		// Taps are ignored while the viewer is already open, or when _DiffFromBegan.x has
	    		// moved more than 10 units from its zero value set in ccTouchesBegan.
	    		if(_IsItemViewerShowing == true || Math.abs(_DiffFromBegan.x) > 10) {
	    			return;
	    		}
	    		oneItemSprite.updateNewFlag();
	    		((MainLayer)getParent()).setIsKeyEnabled(false);
	    		setIsTouchEnabled(false);
	    		
				// One viewer is created on first use and reused; each tap only swaps its
				// ItemConfig.
				if(_ItemViewerLayer == null) {
					_ItemViewerLayer = new ItemViewerLayer(itemConfig);
					_ItemViewerLayer._OnCloseListener = this;
				}
				_ItemViewerLayer.setItemConfig(itemConfig);
				// The very high z-order draws the viewer above the pages and the indicator dots.
				addChild(_ItemViewerLayer, 99999999);
				_IsItemViewerShowing = true;
			}
	    	
			@Override
			public void onCloseItemViewer()
			{
				((MainLayer)getParent()).setIsKeyEnabled(true);
				setIsTouchEnabled(true);
				_IsItemViewerShowing = false;
			}
		}	
	}
}
