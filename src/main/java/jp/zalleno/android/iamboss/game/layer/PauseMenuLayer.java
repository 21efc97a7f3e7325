/*
 * A pause dialog: a background and a "monitor" sprite are centred, with a three-item menu over
 * them. On each enter the monitor plays a prebuilt sequence that hides the menu, widens the
 * monitor, then heightens it, and shows the menu again. Retry and title tell the listener at once.
 * Cancel and the back key first collapse the whole layer and then report pauseMenuCancel. onExit
 * restores the sprite scales and turns key handling off, so the layer can be shown again.
 */
package jp.zalleno.android.iamboss.game.layer;

import android.view.KeyEvent;

import jp.zalleno.android.iamboss.MainActivity;
import jp.zalleno.android.iamboss.Share;
import jp.zalleno.android.iamboss.wrp.CCMenuWrp;
import jp.zalleno.android.iamboss.wrp.CCSpriteWrp;

import org.cocos2d.actions.ActionCallback;
import org.cocos2d.actions.instant.CCCallback;
import org.cocos2d.actions.interval.CCScaleTo;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.menus.CCMenuItemSprite;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGSize;
import org.cocos2d.types.ccColor3B;

public class PauseMenuLayer extends CCLayer implements Share {
	public interface PauseMenuListener {
		public void pauseMenuRetry(PauseMenuLayer sender);
		public void pauseMenuTitle(PauseMenuLayer sender);
		public void pauseMenuCancel(PauseMenuLayer sender);
	}
	public PauseMenuListener _PauseMenuListener;

	private CCSpriteWrp _Background;
	/**
	 * The scale after the 0.7 reduction, put back in onExit.
	 */
	private float _BgDefaultScale;

	private CCSpriteWrp _Monitor;
	private float _MnDefaultScale;

	private CCMenuWrp _Menu;

	private CCSequence _ShowAction;

	public PauseMenuLayer() {
		CGSize winsize = CCDirector.sharedDirector().winSizeRef();

		_Background = new CCSpriteWrp("collection_detail_bg-hd.png");
		_Background.setPosition(winsize.width / 2f, winsize.height / 2f);
		_Background.setScale(_Background.getScale() * 0.7f);
		_BgDefaultScale = _Background.getScale();
		addChild(_Background);

		_Monitor = new CCSpriteWrp("collection_monitor-hd.png");
		_Monitor.setColor(ccColor3B.ccc3(70, 70, 100));
		_Monitor.setPosition(winsize.width / 2f, winsize.height / 2f);
		// The monitor starts almost flat, so the opening animation has room to grow it.
		_Monitor.setScale(_Monitor.getScale() * 0.008f);
		_MnDefaultScale = _Monitor.getScale();
		addChild(_Monitor);

		createMenu();

		CCCallback cbHide = CCCallback.action(new ActionCallback() {
			@Override
			public void execute() {
				_Menu.setVisible(false);
			}
		});
		CCCallback cbShow = CCCallback.action(new ActionCallback() {
			@Override
			public void execute() {
				_Menu.setVisible(true);
			}
		});
		// The larger of the two screen ratios, times 0.7: width ratio 1.5 and height ratio 1.2
		// give 1.05.
		float defalutScale = Math.max(winsize.width / MainActivity.BASE_WIDTH, winsize.height / MainActivity.BASE_HEIGHT);
		defalutScale *= 0.7f;
		// The first step reaches the final width while the height stays at the flat start; the
		// second step then grows the height.
		CCScaleTo scaleX = CCScaleTo.action(0.2f, defalutScale, _MnDefaultScale);
		CCScaleTo scaleY = CCScaleTo.action(0.2f, defalutScale, defalutScale);
		// Built once and run again on every onEnter.
		_ShowAction = CCSequence.actions(cbHide, scaleX, scaleY, cbShow);
	}

	@Override
	public void onEnter() {
		super.onEnter();
		// close() shrinks the whole layer, so without this reset a second showing would stay
		// collapsed.
		setScaleX(1.0f);
		setScaleY(1.0f);
		_Monitor.runAction(_ShowAction);
		this.setIsKeyEnabled(true);
	}

	@Override
	public boolean ccKeyUp(int keyCode, KeyEvent event) {
		// Back does the same as the cancel button, including the collapse animation.
		if(event.getKeyCode() == KeyEvent.KEYCODE_BACK){
			close();
			return true;
		}
		return false;
	}

	private void createMenu(){
		CGSize winsize = CCDirector.sharedDirector().winSizeRef();

		//	リトライ
		CCSprite retrySprite = new CCSprite("str_pause_retry-hd.png");
		CCSprite retrySelectSprite = new CCSprite("str_pause_retry-hd.png");
		// The pressed look is the same image tinted with BUTTON_SELECTED_COLOR.
		retrySelectSprite.setColor(BUTTON_SELECTED_COLOR);
		CCMenuItemSprite retryItem = CCMenuItemSprite.item(retrySprite,
				retrySelectSprite, this, "pauseMenuRetryNoGuard");
		retryItem.setScaleX(winsize.width / MainActivity.BASE_WIDTH);
		retryItem.setScaleY(winsize.height / MainActivity.BASE_HEIGHT);

		//	タイトル
		CCSprite titleSprite = new CCSprite("str_pause_title-hd.png");
		CCSprite titleSelectSprite = new CCSprite("str_pause_title-hd.png");
		titleSelectSprite.setColor(BUTTON_SELECTED_COLOR);
		CCMenuItemSprite titleItem = CCMenuItemSprite.item(titleSprite,
				titleSelectSprite, this, "pauseMenuTitleNoGuard");
		titleItem.setScaleX(winsize.width / MainActivity.BASE_WIDTH);
		titleItem.setScaleY(winsize.height / MainActivity.BASE_HEIGHT);

		//	キャンセル
		CCSprite cancelSprite = new CCSprite("str_pause_cancel-hd.png");
		CCSprite cancelSelectSprite = new CCSprite("str_pause_cancel-hd.png");
		cancelSelectSprite.setColor(BUTTON_SELECTED_COLOR);
		CCMenuItemSprite cancelItem = CCMenuItemSprite.item(cancelSprite,
				cancelSelectSprite, this, "pauseMenuCancelNoGuard");
		cancelItem.setScaleX(winsize.width / MainActivity.BASE_WIDTH);
		cancelItem.setScaleY(winsize.height / MainActivity.BASE_HEIGHT);

		_Menu = CCMenuWrp.menu(retryItem, titleItem, cancelItem);
		_Menu.setPosition(winsize.width / 2f, winsize.height / 2f);
		_Menu.alignItemsVertically(MainActivity.convert2ScaledY(65f));
		addChild(_Menu);
	}

	private void close(){
		// The layer first squashes to 0.8 by 0.008, then to 0.008 on both axes, and only then does
		// the callback run.
		CCScaleTo scaleY = CCScaleTo.action(0.2f, 0.8f, 0.008f);
		CCScaleTo scaleX = CCScaleTo.action(0.2f, 0.008f, 0.008f);
		CCCallback callback = CCCallback.action(new ActionCallback() {
			@Override
			public void execute() {
				closeFinished();
			}
		});
		runAction(CCSequence.actions(scaleY, scaleX, callback));
	}

	// リトライ
	public void pauseMenuRetryNoGuard(Object sender) {
		if(_PauseMenuListener != null){
			_PauseMenuListener.pauseMenuRetry(this);
		}
	}
	// タイトル
	public void pauseMenuTitleNoGuard(Object sender) {
		if(_PauseMenuListener != null){
			_PauseMenuListener.pauseMenuTitle(this);
		}
	}
	// キャンセル
	public void pauseMenuCancelNoGuard(Object sender) {
		close();
	}

	/**
	 * Cancel is reported only after the collapse finishes; with no listener nothing happens.
	 */
	private void closeFinished(){
		if(_PauseMenuListener != null){
			_PauseMenuListener.pauseMenuCancel(this);
		}
	}

	@Override
	public void onExit() {
		super.onExit();
		_Background.setScale(_BgDefaultScale);
		_Monitor.setScale(_MnDefaultScale);
		this.setIsKeyEnabled(false);
	}
}
