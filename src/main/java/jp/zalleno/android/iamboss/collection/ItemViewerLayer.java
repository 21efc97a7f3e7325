/*
 * Shows one collection item in a cocos2d popup made of a background, a tinted monitor sprite, the
 * item image, a title label and one label per description line. The constructor builds the sprites
 * and two action sequences. onEnter runs the show sequence on the monitor: hide the content, grow
 * the monitor, reveal the content, then enable key and touch input. A touch inside the background
 * or the back key calls close, which removes input and shrinks the layer itself. The layer then
 * removes itself and notifies _OnCloseListener.
 */
package jp.zalleno.android.iamboss.collection;

import android.view.KeyEvent;
import android.view.MotionEvent;

import java.util.ArrayList;

import jp.zalleno.android.iamboss.MainActivity;
import jp.zalleno.android.iamboss.wrp.CCSpriteWrp;

import org.cocos2d.actions.ActionCallback;
import org.cocos2d.actions.instant.CCCallback;
import org.cocos2d.actions.interval.CCScaleTo;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.events.CCTouchDispatcher;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCTextureCache;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;
import org.cocos2d.types.ccColor3B;
import org.cocos2d.types.util.PoolHolder;
import org.cocos2d.utils.pool.OneClassPool;

public class ItemViewerLayer extends CCLayer {
	/**
	 * setItemConfig replaces the @ with the number, a space and the name, so item 3 yields 遺品No.3
	 * 腕時計.
	 */
	private static final String ITEM_TITLE_FORMAT = "遺品No.@";
	
	private CCSpriteWrp _Background;
	/**
	 * Scales captured after construction. onExit restores both sprites to them, so the next show
	 * starts from the same size.
	 */
	private float _BgDefaultScale;
	private CCSpriteWrp _Monitor;
	private float _MnDefaultScale;
	private CCSpriteWrp _Item;
	private CCLabel _Title;
	private ArrayList<CCLabel> _Descriptions;
	private CCSequence _ShowAction;
	private CCSequence _CloseAction;
	interface OnCloseListener {
		public void onCloseItemViewer();
	}
	public OnCloseListener _OnCloseListener;
	
	public ItemViewerLayer(ItemConfig ic) {
		// Gets Device Size
        CGSize winsize = CCDirector.sharedDirector().winSizeRef();
        
        // Set Background
        _Background = new CCSpriteWrp("collection_detail_bg-hd.png");
        _Background.setPosition(winsize.width/2, winsize.height/2);
        _Background.setScale(_Background.getScale()*0.7f);
        _BgDefaultScale = _Background.getScale();
        this.addChild(_Background);
        
        // Set Monitor
        _Monitor = new CCSpriteWrp("collection_monitor-hd.png");
        _Monitor.setColor(ccColor3B.ccc3(70, 70, 100));
        _Monitor.setPosition(winsize.width/2, winsize.height/2);
        // The monitor starts at 0.8 percent of its scale, almost invisible, and the show sequence
        // grows it from there.
        _Monitor.setScale(_Monitor.getScale()*0.008f);
        _MnDefaultScale = _Monitor.getScale();
        this.addChild(_Monitor);
        
        // Set item
        _Item = new CCSpriteWrp(ic._FilePath);
        _Item.setScale(_Item.getScale()*1.35f);
        _Item.setPosition(winsize.width/2, winsize.height/2+MainActivity.convert2ScaledY(120));
        this.addChild(_Item);

        // Set Title
        int font_height = 40;
        float font_size = Math.max(MainActivity.convert2ScaledX(font_height), MainActivity.convert2ScaledY(font_height));
        _Title = CCLabel.makeLabel("XXX", "", font_size);
        _Title.setColor(ccColor3B.ccGREEN);
        _Title.setPosition(winsize.width/2 - MainActivity.convert2ScaledX(220), winsize.height/2);
        _Title.setAnchorPoint(0.0f, 0.5f);
        this.addChild(_Title);
        
        // Make animation.
        float defalutScale = Math.max(winsize.width/MainActivity.BASE_WIDTH, winsize.height/MainActivity.BASE_HEIGHT)*0.7f;
        // Both visibility callbacks iterate _Descriptions, which only addChildDescription creates,
        // so setItemConfig must be called before the layer enters.
        CCCallback cbHide = CCCallback.action(new ActionCallback() {
			public void execute() {
				_Item.setVisible(false);
				_Title.setVisible(false);
				int size = _Descriptions.size();
				for(int i = 0; i < size; ++i) {
					_Descriptions.get(i).setVisible(false);
				}
			}
		});
        CCCallback cbShow = CCCallback.action(new ActionCallback() {
			public void execute() {
				_Item.setVisible(true);
				_Title.setVisible(true);
				int size = _Descriptions.size();
				for(int i = 0; i < size; ++i) {
					_Descriptions.get(i).setVisible(true);
				}
			}
		});
        // Input is enabled only after the opening animation ends. The true flag asks the
        // dispatcher to swallow touches this layer claims.
        CCCallback delegateEnable = CCCallback.action(new ActionCallback() {
			public void execute() {
				setIsKeyEnabled(true);
				CCTouchDispatcher.sharedDispatcher()
				.addTargetedDelegate(ItemViewerLayer.this, 1, true);
			}
		});
        // The monitor first widens while keeping its thin height, then grows vertically, 0.2 s per
        // step.
        CCScaleTo scaleSh1 = CCScaleTo.action(0.2f, defalutScale, _MnDefaultScale);
        CCScaleTo scaleSh2 = CCScaleTo.action(0.2f, defalutScale, defalutScale);
        _ShowAction = CCSequence.actions(
        		cbHide,
        		scaleSh1,
        		scaleSh2,
        		cbShow,
        		delegateEnable);
        // Closing scales the layer, not the monitor: first squash it to height 0.008, then shrink
        // the width too. onEnter resets the layer scale to 1 before the next show.
        CCScaleTo scaleCl1 = CCScaleTo.action(0.2f, 0.8f, 0.008f);
        CCScaleTo scaleCl2 = CCScaleTo.action(0.2f, 0.008f, 0.008f);
        CCCallback callbackClose = CCCallback.action(new ActionCallback() {
			public void execute() {
				closeFinished();
			}
		});
        _CloseAction = CCSequence.actions(
        		scaleCl1,
        		scaleCl2,
        		callbackClose);
	}
	
	public void setItemConfig(ItemConfig ic) {
		_Item.setTexture(CCTextureCache.sharedTextureCache().addImage(ic._FilePath));
		String titleText = ITEM_TITLE_FORMAT.replace("@", ic._No + " " + ic._Name);
		_Title.setString(titleText);
		addChildDescription(ic._Description);
	}
	
	/**
	 * Labels from an earlier item are removed first, so calling setItemConfig again replaces the
	 * text instead of stacking it.
	 */
	private void addChildDescription(String strDescription) {
		if(_Descriptions == null) _Descriptions = new ArrayList<CCLabel>();
		int size = _Descriptions.size();
		for(int i = 0; i < size; ++i) {
			_Descriptions.get(i).removeSelf();
		}
		_Descriptions.clear();
		// Gets Device Size
        CGSize winsize = CCDirector.sharedDirector().winSizeRef();
		// A limit of -1 keeps trailing empty strings, so every \n yields a line, even a final one.
		String[] split = strDescription.split("\n", -1);
		// Set Descriptions
        int font_size = 0;
        int font_height = 30;
        font_size = (int) Math.max(MainActivity.convert2ScaledX(font_height), MainActivity.convert2ScaledY(font_height));
        float baseX = winsize.width/2 - MainActivity.convert2ScaledX(230);
        float baseY = winsize.height/2 - MainActivity.convert2ScaledY(60); 
		size = split.length;
		for(int i = 0; i < size; ++i) {
			String a_line = split[i];
			CCLabel description = CCLabel.makeLabel(a_line, "", font_size);
	        description.setColor(ccColor3B.ccGREEN);
	        // Lines step down by one font size: with font_size 30, the third line (i = 2) sits at
	        // baseY - 60.
	        description.setPosition(baseX, baseY-i*(font_size));
	        description.setAnchorPoint(0.0f, 0.5f);
	        this.addChild(description);
	        _Descriptions.add(description);
		}
	}
	
	@Override
	public boolean ccTouchesBegan(MotionEvent event) {
		// The point is borrowed from a shared pool and must be returned; the finally block frees
		// it on both the return-false and close paths.
		OneClassPool<CGPoint> pool = PoolHolder.getInstance().getCGPointPool();
		CGPoint touchLocation = pool.get();
		touchLocation.set(event.getX(), event.getY());
		CCDirector.sharedDirector().convertToGL(touchLocation, touchLocation);
		try {
			// Touches outside the background are not claimed and go on to other handlers; a touch
			// inside closes the viewer.
			if(!_Background.rect().contains(touchLocation.x, touchLocation.y)) return false;
			close();
		} finally {
			pool.free(touchLocation);
		}
		return true;
	}
	
	@Override
	public void onEnter() {
		super.onEnter();
		// Clears the scale the close animation left on the layer from an earlier display.
		setScaleX(1.0f);
		setScaleY(1.0f);
		_Monitor.runAction(_ShowAction);
	}
	
	@Override
	public void onExit() {
		super.onExit();
		_Background.setScale(_BgDefaultScale);
		_Monitor.setScale(_MnDefaultScale);
		// The show sequence adds the touch delegate again on the next onEnter.
		CCTouchDispatcher.sharedDispatcher().removeDelegate(this);
	}
	
	private void close() {
		// Input is dropped before the animation starts, so a second touch or key press cannot
		// start close again while it runs.
		CCTouchDispatcher.sharedDispatcher().removeDelegate(this);
		setIsKeyEnabled(false);
		runAction(_CloseAction);
	}
	
	private void closeFinished() {
		this.removeSelf();
		if(this._OnCloseListener != null) _OnCloseListener.onCloseItemViewer();
	}
	
	@Override
	public boolean ccKeyUp(int keyCode, KeyEvent event) {
		boolean consumed = false;
		if(event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			close();
			consumed = true;
		}
		return consumed;
	}
}
