/*
 * Shows a centred splash image, preloads the game's textures and sounds, and after about two
 * seconds fades into the title scene. SplashScene only wraps MainLayer, which does all the work.
 * The constructor places the sprite and turns on per-frame updates and key input. On the first
 * frame, update creates a two-second timer and loads every asset synchronously; each later frame
 * advances that timer until its callback stops the updates and swaps scenes. onExit frees the
 * splash texture, and the Back key closes the activity at any time.
 */
package jp.zalleno.android.iamboss.splash;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.KeyEvent;

import jp.zalleno.android.iamboss.R;
import jp.zalleno.android.iamboss.Share;
import jp.zalleno.android.iamboss.title.TitleScene;

import org.cocos2d.actions.CCTimer;
import org.cocos2d.actions.UpdateCallback;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.layers.CCScene;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCTextureCache;
import org.cocos2d.sound.SoundEngine;
import org.cocos2d.transitions.CCFadeTransition;
import org.cocos2d.types.CGSize;

public class SplashScene extends CCScene {

	// *************************************************************************
	// 定数
	// *************************************************************************
	private static enum TAG {
		/**
		 * Its ordinal, 0, is the child tag that lets onExit find the splash sprite again.
		 */
		SPLASH,
	}

	// *************************************************************************
	// コンストラクタ
	// *************************************************************************
	public SplashScene() {
		// The layer is the scene's only child, so every drawing, timing and key behaviour of the
		// splash comes from MainLayer.
		addChild(new MainLayer());
	}

	// *************************************************************************
	// 内部クラス
	// *************************************************************************
	static class MainLayer extends CCLayer implements Share, UpdateCallback {

		// *********************************************************************
		// フィールド変数
		// *********************************************************************
		private CCTimer _Timer;

		// *********************************************************************
		// コンストラクタ
		// *********************************************************************
		public MainLayer() {
			// 画面サイズ
			CGSize winsize = CCDirector.sharedDirector().winSizeRef();

			// スプライトの設定
			Bitmap bmp = BitmapFactory.decodeResource(CCDirector.sharedDirector().getActivity().getResources(), R.drawable.splash);
			// If building the sprite throws a NullPointerException, it is swallowed and the layer
			// goes on without an image; onExit then finds no tagged child and skips the texture
			// release.
			try {
				CCSprite splash = new CCSprite(bmp, "splash");
				// Halving the window size puts the sprite's centre at the screen centre; for
				// example, an 800x480 window gives (400, 240).
				splash.setPosition(winsize.width / 2, winsize.height / 2);
				splash.setTag(TAG.SPLASH.ordinal());
				addChild(splash);
			} catch (NullPointerException e) {
				// テクスチャがない場合
			}

			// フレーム呼び出し
			scheduleUpdate();

			// 端末キー入力有効
			setIsKeyEnabled(true);
		}

		// *********************************************************************
		// Cocos2dの処理
		// *********************************************************************
		/** 端末キーリリース時の処理 */
		@Override
		public boolean ccKeyUp(int keyCode, KeyEvent event) {
			boolean ret = false;

			// Only Back is handled: it ends the activity and returns true to mark the key as
			// consumed, while every other key returns false.
			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
				// プログラム終了処理
				CCDirector.sharedDirector().getActivity().finish();
				ret = true;
			}

			return ret;
		}

		// *********************************************************************
		//  update()
		// *********************************************************************
		@Override
		public void update(float delta) {
			// The null check makes the timer setup and all loading below run once, on the first
			// frame; every later frame skips straight to advancing the timer.
			if (_Timer == null) {
				// コールバックの設定
				_Timer = new CCTimer(this, new UpdateCallback() {
					// スプラッシュ終了処理
					@Override
					public void update(float dt) {
						// Unscheduling first stops further update calls, so the timer cannot fire
						// again during the fade; the title scene then comes in over a 0.5-second
						// fade, built with the flag true.
						unscheduleUpdate();
						CCDirector.sharedDirector().replaceScene(CCFadeTransition.transition(0.5f, new TitleScene(true)));
					}
				}, 2);

				// テクスチャデータの読み込み
				CCTextureCache.sharedTextureCache().addImage("background-hd.png");
				CCTextureCache.sharedTextureCache().addImage("best_record_bg-hd.png");
				CCTextureCache.sharedTextureCache().addImage("btn_back-hd.png");
				CCTextureCache.sharedTextureCache().addImage("btn_close-hd.png");
				CCTextureCache.sharedTextureCache().addImage("btn_collection-hd.png");
				CCTextureCache.sharedTextureCache().addImage("btn_help-hd.png");
				CCTextureCache.sharedTextureCache().addImage("btn_pause-hd.png");
				CCTextureCache.sharedTextureCache().addImage("charge_0-hd.png");
				CCTextureCache.sharedTextureCache().addImage("charge_1-hd.png");
				CCTextureCache.sharedTextureCache().addImage("charge_2-hd.png");
				CCTextureCache.sharedTextureCache().addImage("chest-hd.png");
				CCTextureCache.sharedTextureCache().addImage("collect_item_bg-hd.png");
				CCTextureCache.sharedTextureCache().addImage("collection_default-hd.png");
				CCTextureCache.sharedTextureCache().addImage("collection_detail_bg-hd.png");
				CCTextureCache.sharedTextureCache().addImage("collection_monitor-hd.png");
				CCTextureCache.sharedTextureCache().addImage("enemy_shot-hd.png");
				CCTextureCache.sharedTextureCache().addImage("enemy-hd.png");
				CCTextureCache.sharedTextureCache().addImage("eyebrows-hd.png");
				CCTextureCache.sharedTextureCache().addImage("feeler-hd.png");
				CCTextureCache.sharedTextureCache().addImage("fire-hd.png");
				CCTextureCache.sharedTextureCache().addImage("help_arrow-hd.png");
				CCTextureCache.sharedTextureCache().addImage("help_bg-hd.png");
				CCTextureCache.sharedTextureCache().addImage("help_hand-hd.png");
				CCTextureCache.sharedTextureCache().addImage("help_shock-hd.png");				
				CCTextureCache.sharedTextureCache().addImage("help_text_0-hd.png");
				CCTextureCache.sharedTextureCache().addImage("help_text_1-hd.png");
				CCTextureCache.sharedTextureCache().addImage("help_text_2-hd.png");
				CCTextureCache.sharedTextureCache().addImage("laser_0-hd.png");
				CCTextureCache.sharedTextureCache().addImage("laser_1-hd.png");
				CCTextureCache.sharedTextureCache().addImage("life_gauge_bg-hd.png");
				CCTextureCache.sharedTextureCache().addImage("life_gauge-hd.png");
				CCTextureCache.sharedTextureCache().addImage("new_record-hd.png");
				CCTextureCache.sharedTextureCache().addImage("new-hd.png");
				CCTextureCache.sharedTextureCache().addImage("number_l-hd.png");
				CCTextureCache.sharedTextureCache().addImage("number_s-hd.png");
				CCTextureCache.sharedTextureCache().addImage("player_damage-hd.png");
				CCTextureCache.sharedTextureCache().addImage("player-hd.png");
				CCTextureCache.sharedTextureCache().addImage("score_prefix_l-hd.png");
				CCTextureCache.sharedTextureCache().addImage("score_prefix_s-hd.png");
				CCTextureCache.sharedTextureCache().addImage("shot-hd.png");
				CCTextureCache.sharedTextureCache().addImage("str_apps-hd.png");
				CCTextureCache.sharedTextureCache().addImage("str_best_record_ss-hd.png");
				CCTextureCache.sharedTextureCache().addImage("str_gameover-hd.png");
				CCTextureCache.sharedTextureCache().addImage("str_leader_board-hd.png");
				CCTextureCache.sharedTextureCache().addImage("str_pause_cancel-hd.png");
				CCTextureCache.sharedTextureCache().addImage("str_pause_retry-hd.png");
				CCTextureCache.sharedTextureCache().addImage("str_pause_title-hd.png");
				CCTextureCache.sharedTextureCache().addImage("str_retry-hd.png");
				CCTextureCache.sharedTextureCache().addImage("str_score-hd.png");
				CCTextureCache.sharedTextureCache().addImage("str_start-hd.png");
				CCTextureCache.sharedTextureCache().addImage("str_title-hd.png");
				CCTextureCache.sharedTextureCache().addImage("title_bg-hd.png");
				CCTextureCache.sharedTextureCache().addImage("title-hd.png");

				// 音声データの読み込み
				SoundEngine.sharedEngine().preloadEffect(CCDirector.sharedDirector().getActivity().getApplicationContext(), R.raw.enemy_dead);
				SoundEngine.sharedEngine().preloadEffect(CCDirector.sharedDirector().getActivity().getApplicationContext(), R.raw.feeler);
				SoundEngine.sharedEngine().preloadEffect(CCDirector.sharedDirector().getActivity().getApplicationContext(), R.raw.item_get);
				SoundEngine.sharedEngine().preloadEffect(CCDirector.sharedDirector().getActivity().getApplicationContext(), R.raw.laser);
				SoundEngine.sharedEngine().preloadEffect(CCDirector.sharedDirector().getActivity().getApplicationContext(), R.raw.player_damage);
				SoundEngine.sharedEngine().preloadEffect(CCDirector.sharedDirector().getActivity().getApplicationContext(), R.raw.player_dead);
				// The background track is preloaded, started looping and paused at once, so it
				// stays loaded and ready, and nothing is heard during the splash.
				SoundEngine.sharedEngine().preloadSound(CCDirector.sharedDirector().getActivity().getApplicationContext(), R.raw.bg_game);
				SoundEngine.sharedEngine().playSound(CCDirector.sharedDirector().getActivity().getApplicationContext(), R.raw.bg_game, true);
				SoundEngine.sharedEngine().pauseSound();
			}

			// タイマーの更新
			_Timer.update(delta);
		}

		// *********************************************************************
		// onExit()
		// *********************************************************************
		@Override
		public void onExit() {
			// Free the splash texture from GL once the layer leaves the stage; the tag set in the
			// constructor is how the sprite is found again, and there is none if it failed.
			super.onExit();
			CCSprite splash = (CCSprite)getChildByTag(TAG.SPLASH.ordinal());
			if (splash != null) splash.getTexture().releaseTexture(CCDirector.gl);
		}

	}
}
