/*
 * Builds a help screen: a scaled background, a ScrollLayer that pages sideways through three help
 * pages, and a close button. The close button and the back key both call removeSelf, and onExit
 * then turns off key input and tells the optional CloseListener. ScrollLayer places the pages one
 * page width apart and clips its drawing to a scissor box. It draws three indicator dots, with the
 * current page's dot highlighted. A long enough horizontal swipe slides every page by one width,
 * and _IsPageActionMoving blocks touches until the slide's end callback updates _CurrentPage.
 */
package jp.zalleno.android.iamboss.title.layer;

import android.view.KeyEvent;
import android.view.MotionEvent;

import javax.microedition.khronos.opengles.GL10;

import jp.zalleno.android.iamboss.MainActivity;
import jp.zalleno.android.iamboss.Share;
import jp.zalleno.android.iamboss.wrp.CCSpriteWrp;

import org.cocos2d.actions.ActionCallback;
import org.cocos2d.actions.instant.CCCallback;
import org.cocos2d.actions.interval.CCMoveTo;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.menus.CCMenu;
import org.cocos2d.menus.CCMenuItemSprite;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.opengl.CCDrawingPrimitives;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;

/**
 * ヘルプレイヤー
 */
public class HelpLayer extends CCLayer{
	/**
	 * Scale factor for the background and the close button. HelpDetailLayer declares its own
	 * SCALE_VALUE of 0.75, which hides this one inside that class.
	 */
	private static float SCALE_VALUE=0.8f;
	
	/**
	 * コンストラクタ
	 */
	public HelpLayer() {
		CGSize winsize=CCDirector.sharedDirector().winSizeRef();

		{	//	背景
			CCSpriteWrp bg=new CCSpriteWrp("help_bg-hd.png");
			bg.setScale(bg.getScale()*SCALE_VALUE);
			// Dividing the height by 2.2 rather than 2 puts the background a little below the
			// vertical centre.
			bg.setPosition(winsize.width/2, winsize.height/2.2f);
			addChild(bg);
		}
		
		{	//	スクロールレイヤー
			ScrollLayer scrollLayer=new ScrollLayer();
			addChild(scrollLayer);
		}
				
		{	//	閉じるボタン
			CCSprite spClose=new CCSprite("btn_close-hd.png");
	    	
			// The selected-state sprite uses the same image, tinted with
			// Share.BUTTON_SELECTED_COLOR, so a pressed button differs only in colour.
			CCSprite spCloseSelect=new CCSprite("btn_close-hd.png");
			spCloseSelect.setColor(Share.BUTTON_SELECTED_COLOR);
			// The handler is passed as a string, so it must match the name menuActionCloseNoGuard
			// exactly.
			CCMenuItemSprite menuItemClose = CCMenuItemSprite.item(spClose, spCloseSelect, this, "menuActionCloseNoGuard");
			// Takes the larger of the width and height ratios to the base resolution, then applies
			// 0.8. For example, ratios of 1.5 and 1.2 give a scale of 1.5*0.8=1.2.
			menuItemClose.setScale(Math.max(winsize.width/MainActivity.BASE_WIDTH, winsize.height/MainActivity.BASE_HEIGHT)*SCALE_VALUE);
			    	
			CCMenu menu=CCMenu.menu(menuItemClose);
			// Puts the button to the right of and above the screen centre, by offsets scaled like
			// the rest of the layout.
			menu.setPosition(winsize.width/2+MainActivity.convert2ScaledX(307.0f), winsize.height/2+MainActivity.convert2ScaledY(150.0f));
			addChild(menu);
		}
	}
	
	/**
	 * ヘルプを閉じる
	 * @param obj
	 */
	public void menuActionCloseNoGuard(Object obj){
		// Listener notification is not done here; it happens in onExit when the layer leaves the
		// scene.
		removeSelf();
	}
	
	/**
	 * 開いた時の呼び出し
	 */
	@Override
	public void onEnter() {
		super.onEnter();
		// Key input must be on for ccKeyUp to receive the back key. onExit turns it off again.
		setIsKeyEnabled(true);
	}
	
	/**
	 * 閉じた時の呼び出し
	 */
	@Override
	public void onExit() {
		super.onExit();
		setIsKeyEnabled(false);

		// The listener is optional; when it is null, closing just removes the layer.
		if(this._CloseListener!=null){
			this._CloseListener.helpClosed(this);
		}
	}
	
	/**
	 * 閉じるリスナー
	 */
	public CloseListener _CloseListener;
	
	/**
	 * キー離す処理。backkeyを利用
	 */
	@Override
	public boolean ccKeyUp(int keyCode, KeyEvent event) {
		// Only releasing the back key closes the help. Every other key returns false, so it is not
		// consumed here.
		if(event.getKeyCode()==KeyEvent.KEYCODE_BACK){
			removeSelf();
			return true;
		}
		return false;
	}
	
	/**
	 * 閉じるリスナー
	 */
	public interface CloseListener{
		/**
		 * Receives the help layer that is closing.
		 */
		public void helpClosed(HelpLayer help);
	}
	
	/**
	 * スクロールレイヤー
	 */
	static class ScrollLayer extends CCLayer{
		/**
		 * Distance between neighbouring pages, and also the step each swipe moves them by.
		 */
		private float _PageWidth;
		private CCLayer _Page1;
		private CCLayer _Page2;
		private CCLayer _Page3;
		private CGPoint _PreviousLocation;
		/**
		 * 1-based index of the visible page, from 1 to 3. It changes only when a slide animation
		 * finishes.
		 */
		int _CurrentPage;
		/**
		 * True from the start of a slide until its end callback runs. While it is set, the touch
		 * handlers return false.
		 */
		boolean _IsPageActionMoving;
		private CGPoint _PosBegan;
		/**
		 * The indicator dot positions are static, so the static block computes them once, from the
		 * window size at the time the class loads.
		 */
		private static final CGPoint P1;
		private static final CGPoint P2;
		private static final CGPoint P3;
		private static float _PointSizeDef;
		private static float _PointSizeSelected;

		static{
			P1=CGPoint.zero();
			P2=CGPoint.zero();
			P3=CGPoint.zero();
			CGSize winsize=CCDirector.sharedDirector().winSizeRef();
			// P1 sits left of and below the centre by scaled 80 and 200. P2 and P3 each lie a
			// further scaled 60 to the right, on the same row.
			P1.set(winsize.width/2-MainActivity.convert2ScaledX(80.0f), winsize.height/2-MainActivity.convert2ScaledY(200.0f));
			P2.set(P1.x+MainActivity.convert2ScaledX(60.0f), P1.y);
			P3.set(P2.x+MainActivity.convert2ScaledX(60.0f), P2.y);
			_PointSizeDef=0.0f;
			_PointSizeSelected=0.0f;
		}
		
		/**
		 * Builds the three pages in kind order 0, 1 and 2, matching dots 1, 2 and 3. onEnter gives
		 * them their positions.
		 */
		public ScrollLayer(){
			CGSize winsize=CCDirector.sharedDirector().winSizeRef();
			_PageWidth=MainActivity.convert2ScaledX(800.0f);
			_PreviousLocation=CGPoint.zero();
			// Both dot sizes are static but are rewritten by each constructor. Plain dots use 40
			// times the scale ratio, and the selected dot uses 50.
			_PointSizeDef=Math.max(winsize.width/MainActivity.BASE_WIDTH, winsize.height/MainActivity.BASE_HEIGHT)*40;
			_PointSizeSelected=Math.max(winsize.width/MainActivity.BASE_WIDTH, winsize.height/MainActivity.BASE_HEIGHT)*50;
			_PosBegan=CGPoint.zero();
			
			_Page1=new HelpDetailLayer(HelpDetailLayer.HELP_KIND_SHOT);
			_Page2=new HelpDetailLayer(HelpDetailLayer.HELP_KIND_FEELER);
			_Page3=new HelpDetailLayer(HelpDetailLayer.HELP_KIND_LASER);
			
			addChild(_Page1);
			addChild(_Page2);
			addChild(_Page3);
		}
		
		@Override
		public void onEnter() {
			super.onEnter();
			
			// Resets the pages to 0, one width and two widths, and sets the page to 1, so each
			// time the help opens it starts on the first page.
			_Page1.setPosition(0, 0);
			_Page2.setPosition(_PageWidth, 0);
			_Page3.setPosition(_PageWidth*2, 0);
			
			_PreviousLocation.set(0, 0);

			setIsTouchEnabled(true);
			_CurrentPage=1;
		}
		
		@Override
		public void draw(GL10 gl) {
			// Draws the selected page's dot larger and white and the others grey. In case 3, P2
			// reuses the grey default size set just above it.
			switch(_CurrentPage){
			case 1:
			{
				gl.glPointSize(_PointSizeSelected);
				gl.glColor4f(1.0f,1.0f, 1.0f, 1.0f);
				CCDrawingPrimitives.ccDrawPoint(gl, P1);
				
				gl.glPointSize(_PointSizeDef);
				gl.glColor4f(0.75f,0.75f, 0.75f, 1.0f);
				CCDrawingPrimitives.ccDrawPoint(gl, P2);
				CCDrawingPrimitives.ccDrawPoint(gl, P3);
			}
			break;
			case 2:
			{
				gl.glPointSize(_PointSizeDef);
				gl.glColor4f(0.75f,0.75f, 0.75f, 1.0f);
				CCDrawingPrimitives.ccDrawPoint(gl, P1);
				
				gl.glPointSize(_PointSizeSelected);
				gl.glColor4f(1.0f,1.0f, 1.0f, 1.0f);
				CCDrawingPrimitives.ccDrawPoint(gl, P2);
				
				gl.glPointSize(_PointSizeDef);
				gl.glColor4f(0.75f,0.75f, 0.75f, 1.0f);
				CCDrawingPrimitives.ccDrawPoint(gl, P3);
			}
			break;
			case 3:
			{
				gl.glPointSize(_PointSizeDef);
				gl.glColor4f(0.75f,0.75f, 0.75f, 1.0f);
				CCDrawingPrimitives.ccDrawPoint(gl, P1);
				
				
				CCDrawingPrimitives.ccDrawPoint(gl, P2);
				
				gl.glPointSize(_PointSizeSelected);
				gl.glColor4f(1.0f,1.0f, 1.0f, 1.0f);
				CCDrawingPrimitives.ccDrawPoint(gl, P3);
				
			}
			break;
			}
		}
		
		@Override
		public boolean ccTouchesBegan(MotionEvent event) {
			// Refusing the touch during a slide means no new swipe can start until the pages
			// settle.
			if(_IsPageActionMoving){
				return false;
			}
			else{
				_PosBegan.set(event.getX(), event.getY());
				_PreviousLocation.set(event.getX(), event.getY());
				return true;
			}
		}
		
		@Override
		public boolean ccTouchesMoved(MotionEvent event) {
			if(_IsPageActionMoving){
				return false;
			}
			return true;
		}
		
		@Override
		public boolean ccTouchesEnded(MotionEvent event) {
			if(_IsPageActionMoving){
				return false;
			}
			else{
				// The distance is positive when the finger moved left. For example, a touch that
				// begins at x=600 and ends at x=500 gives 100. That exceeds the scaled threshold
				// of 50, so the next page slides in.
				float slideDistanceX=_PosBegan.x-event.getX();
				
				if(slideDistanceX>MainActivity.convert2ScaledX(50)){
					// Page 3 is the last page, so no slide goes beyond it.
					if(_CurrentPage<3){
						if(!_IsPageActionMoving){
							_IsPageActionMoving=true;
							// Each target is the page's current position minus one page width,
							// reached over 0.5 seconds.
							_Page1.runAction(CCMoveTo.action(0.5f, CGPoint.ccp(_Page1.getPositionRef().x-_PageWidth, _Page1.getPositionRef().y)));
							_Page2.runAction(CCMoveTo.action(0.5f, CGPoint.ccp(_Page2.getPositionRef().x-_PageWidth, _Page2.getPositionRef().y)));
							// Only page 3's sequence carries the callback. All three moves last
							// the same 0.5 seconds, so its end marks the end of the whole slide.
							_Page3.runAction(CCSequence.actions(
									CCMoveTo.action(0.5f, CGPoint.ccp(_Page3.getPositionRef().x-_PageWidth, _Page3.getPositionRef().y)), 
									CCCallback.action(new ActionCallback() {
										
										@Override
										public void execute() {
											_CurrentPage++;
											_IsPageActionMoving=false;
										}
									})
									));
						}
					}
				}
				else if(slideDistanceX < -MainActivity.convert2ScaledX(50)){
					// Page 1 is the first page, so a rightward swipe there does nothing.
					if(_CurrentPage>1){
						if(!_IsPageActionMoving){
							_IsPageActionMoving=true;
							// Mirror of the forward slide: each page moves one width to the right.
							_Page1.runAction(CCMoveTo.action(0.5f, CGPoint.ccp(_Page1.getPositionRef().x+_PageWidth, _Page1.getPositionRef().y)));
							_Page2.runAction(CCMoveTo.action(0.5f, CGPoint.ccp(_Page2.getPositionRef().x+_PageWidth, _Page2.getPositionRef().y)));
							_Page3.runAction(CCSequence.actions(
									CCMoveTo.action(0.5f, CGPoint.ccp(_Page3.getPositionRef().x+_PageWidth, _Page3.getPositionRef().y)), 
									CCCallback.action(new ActionCallback() {
										
										@Override
										public void execute() {
											// The page index goes down and touches are accepted
											// again only once the move has finished.
											_CurrentPage--;
											_IsPageActionMoving=false;
										}
									})
									));
						}
					}
				}
			}
			return true;
		}
			
		@Override
		public void visit(GL10 gl) {
			// An invisible layer draws neither itself nor its pages.
			if(getVisible()){
				// While the scissor test is on, only pixels inside the box set below are drawn.
				// Pages that lie off to the side therefore stay hidden.
				gl.glEnable(GL10.GL_SCISSOR_TEST);
				{
					float x=0;
					float y=0;
					float width=0;
					float height=0;

					{
						CGSize winsize=CCDirector.sharedDirector().winSizeRef();
						// Scissor coordinates are window pixels measured from the bottom-left. For
						// a 1280x720 content size at scale 1, the box starts at (262,108) and is
						// 755 wide and 720 high.
						x=winsize.width*0.205f;
						y=winsize.height*0.15f;
						width=getContentSizeRef().width*0.59f;
						height=getContentSizeRef().height*getScale();
					}
					
					gl.glScissor((int)x, (int)y, (int)width, (int)height);
				}
				super.visit(gl);
				// Turning the test off after drawing the children keeps the clipping from
				// affecting nodes drawn later.
				gl.glDisable(GL10.GL_SCISSOR_TEST);
			}
		}
		
		/**
		 * ヘルプのレイヤー
		 */
		private static class HelpDetailLayer extends CCLayer{
			/**
			 * The kind values also choose the text image: the number replaces "%" in its file
			 * name.
			 */
			static final int HELP_KIND_SHOT=0;
			static final int HELP_KIND_FEELER=1;
			static final int HELP_KIND_LASER=2;
			private static float SCALE_VALUE=0.75f;

			public HelpDetailLayer(int kind) {
				CGSize winsize=CCDirector.sharedDirector().winSizeRef();
				
				{	//	キャラ共通
					CCSpriteWrp character=new CCSpriteWrp("player-hd.png");
					character.setScale(character.getScale()*SCALE_VALUE);
					character.setPosition(winsize.width/1.55f, winsize.height/2.0f);
					// A z-order of 2 draws the character above the page sprites added at the
					// default z-order.
					addChild(character, 2);
					
					CCSprite eyebrows=new CCSprite("eyebrows-hd.png");
					// The eyebrows are a child of the character, so their position is set relative
					// to the character's content size.
					eyebrows.setPosition(character.getContentSizeRef().width/3.7f, character.getContentSizeRef().height/1.4f);
					character.addChild(eyebrows);
				}
				
				{	//	テキスト共通
					// For example, kind 1 loads "help_text_1-hd.png".
					CCSpriteWrp text_kind=new CCSpriteWrp("help_text_%-hd.png".replace("%", String.valueOf(kind)));
					text_kind.setScale(text_kind.getScale()*SCALE_VALUE);
					text_kind.setPosition(winsize.width/2.0f, MainActivity.convert2ScaledY(200));
					addChild(text_kind);
				}
				
				// A kind outside 0 to 2 leaves the page with only the shared character and text.
				switch(kind){
				case HELP_KIND_SHOT:
				{
					createHelpShot();
				}
				break;
				case HELP_KIND_FEELER:
				{
					createHelpFeeler();
				}
				break;
				case HELP_KIND_LASER:
				{
					createHelpLaser();
				}
				break;
				}
				
				
			}
			
			private void createHelpShot(){
				CGSize winsize=CCDirector.sharedDirector().winSizeRef();

				{	//	ショット
					CCSpriteWrp shot[]=new CCSpriteWrp[6];
					for(int i=0;i<6;i++){
						shot[i]=new CCSpriteWrp("shot-hd.png");
						shot[i].setScale(shot[i].getScale()*SCALE_VALUE);
					}
					// Six shots form a diagonal: each is a scaled 20 further right and 10 lower
					// than the one before. shot[3], for example, sits 60 right of and 30 below
					// shot[0].
					shot[0].setPosition(winsize.width/2-MainActivity.convert2ScaledX(60), winsize.height/1.5f);
					addChild(shot[0]);
					
					shot[1].setPosition(shot[0].getPositionRef().x+MainActivity.convert2ScaledX(20), winsize.height/1.5f-MainActivity.convert2ScaledY(10));
					addChild(shot[1]);
					
					shot[2].setPosition(shot[0].getPositionRef().x+MainActivity.convert2ScaledX(40), winsize.height/1.5f-MainActivity.convert2ScaledY(20));
					addChild(shot[2]);
					
					shot[3].setPosition(shot[0].getPositionRef().x+MainActivity.convert2ScaledX(60), winsize.height/1.5f-MainActivity.convert2ScaledY(30));
					addChild(shot[3]);
					
					shot[4].setPosition(shot[0].getPositionRef().x+MainActivity.convert2ScaledX(80), winsize.height/1.5f-MainActivity.convert2ScaledY(40));
					addChild(shot[4]);
					
					shot[5].setPosition(shot[0].getPositionRef().x+MainActivity.convert2ScaledX(100), winsize.height/1.5f-MainActivity.convert2ScaledY(50));
					addChild(shot[5]);
				}
				
				{	//	矢印
					CCSpriteWrp arrow=new CCSpriteWrp("help_arrow-hd.png");
					arrow.setScale(arrow.getScale()*SCALE_VALUE);
					arrow.setPosition(winsize.width/2.8f, winsize.height/1.7f);
					addChild(arrow);
				}
				
				{	//	手のひら
					CCSpriteWrp hand=new CCSpriteWrp("help_hand-hd.png");
					hand.setScale(hand.getScale()*SCALE_VALUE);
					hand.setPosition(winsize.width/3.5f, winsize.height/2.0f);
					addChild(hand);
				}
										
			}
			
			private void createHelpFeeler(){
				CGSize winsize=CCDirector.sharedDirector().winSizeRef();
				
				{	//	触覚
					CCSpriteWrp feeler[]=new CCSpriteWrp[2];
					for(int i=0;i<feeler.length;i++){
						feeler[i]=new CCSpriteWrp("feeler-hd.png");
						feeler[i].setScale(feeler[i].getScale()*SCALE_VALUE);
						// Stretches the sprite 7.5 times horizontally. With the anchor on the
						// right edge, the stretch extends left from the position, and the rotation
						// turns about that right end.
						feeler[i].setScaleX(feeler[i].getScaleX()*7.5f);
						feeler[i].setAnchorPoint(1.0f, 0.5f);
					}
					feeler[0].setPosition(winsize.width/1.5f-MainActivity.convert2ScaledX(120), winsize.height/2.45f+MainActivity.convert2ScaledY(30));
					feeler[0].setRotation(27.0f);
					addChild(feeler[0]);
					// The second feeler shares the first one's position, moved down by a scaled 4,
					// and is flipped horizontally.
					feeler[1].setPosition(winsize.width/1.5f-MainActivity.convert2ScaledX(120), winsize.height/2.45f+MainActivity.convert2ScaledY(30)-MainActivity.convert2ScaledY(4));
					feeler[1].setRotation(27.0f);
					feeler[1].setFlipX(true);
					addChild(feeler[1]);
				}
										
				{	//	ショック　リング
					CCSpriteWrp shock[]=new CCSpriteWrp[2];
					for(int i=0;i<shock.length;i++){
						shock[i]=new CCSpriteWrp("help_shock-hd.png");
						shock[i].setScale(shock[i].getScale()*SCALE_VALUE);
					}
					// Two rings, the first offset from the second by a scaled 10 in each
					// direction.
					shock[0].setPosition(winsize.width/2.9f+MainActivity.convert2ScaledX(10), winsize.height/1.6f+MainActivity.convert2ScaledY(10));
					addChild(shock[0]);
					shock[1].setPosition(winsize.width/2.9f, winsize.height/1.6f);
					addChild(shock[1]);
				}
				
				{	//	手のひら
					CCSpriteWrp hand=new CCSpriteWrp("help_hand-hd.png");
					hand.setScale(hand.getScale()*SCALE_VALUE);
					hand.setPosition(winsize.width/3.5f, winsize.height/2.0f);
					addChild(hand);
				}
			}
			
			/**
			 * レーザーのヘルプ
			 */
			private void createHelpLaser(){
				CGSize winsize=CCDirector.sharedDirector().winSizeRef();

				{	//	レーザー
					CCSpriteWrp laser[]=new CCSpriteWrp[2];
					CCSpriteWrp sp;
					for(int i=0;i<2;i++){
						// Loads laser_0-hd.png and laser_1-hd.png. Both are anchored at their
						// right edge.
						sp=new CCSpriteWrp("laser_%-hd.png".replace("%", String.valueOf(i)));
						sp.setAnchorPoint(1.0f, 0.5f);
						laser[i]=sp;
					}
					laser[0].setPosition(winsize.width/1.5f-MainActivity.convert2ScaledX(100), winsize.height/1.75f);
					laser[0].setScale(laser[0].getScale()*SCALE_VALUE);
					// z-orders 4 and 3 draw laser[0] above laser[1].
					addChild(laser[0], 4);
					// Places laser[1]'s right end a scaled 90 to the left of laser[0]'s right end.
					laser[1].setPosition(laser[0].getPositionRef().x-MainActivity.convert2ScaledX(90), winsize.height/1.75f);
					laser[1].setScale(laser[1].getScale()*SCALE_VALUE);
					laser[1].setScaleX(laser[1].getScaleX()*1.00f);
					addChild(laser[1], 3);
				}
			}
		}

	}
}
