/*
 * Runs one play session: a player sprite near the right edge is steered by touch and attacks an
 * enemy with shots, a feeler pair and a charged laser, while the layer counts kills and shows a
 * short report for each collected item. The scene holds a single MainLayer, and that layer builds
 * all its nodes in onEnterTransitionDidFinish, then calls gameStart either directly or when the
 * first-run help layer closes. gameStart schedules update, and each frame update shows queued
 * reports, tests shots, laser and feelers against the enemy, tests enemy shots against the player
 * and then advances the enemy. The touch handlers split the screen at width/1.4: the right part
 * moves the player and charges and fires the laser, and the left part fires shots and, on a double
 * tap, feelers. When the life gauge reaches zero, gameOver stops the loop and, after a delay,
 * swaps in the game-over scene; pausing disables input and pauses the whole node tree.
 */
package jp.zalleno.android.iamboss.game;

import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.badlogic.gdx.math.MathUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import jp.zalleno.android.iamboss.MainActivity;
import jp.zalleno.android.iamboss.R;
import jp.zalleno.android.iamboss.Share;
import jp.zalleno.android.iamboss.WindowStatusListener;
import jp.zalleno.android.iamboss.collection.ItemConfig;
import jp.zalleno.android.iamboss.game.layer.BackgroundLayer;
import jp.zalleno.android.iamboss.game.layer.PauseMenuLayer;
import jp.zalleno.android.iamboss.game.layer.Scorelayer;
import jp.zalleno.android.iamboss.game.sprite.ChestSprite;
import jp.zalleno.android.iamboss.game.sprite.EnemySprite;
import jp.zalleno.android.iamboss.game.sprite.FeelerSprite;
import jp.zalleno.android.iamboss.game.sprite.LaserSprite;
import jp.zalleno.android.iamboss.game.sprite.LifeGaugeSprite;
import jp.zalleno.android.iamboss.game.sprite.PlayerSprite;
import jp.zalleno.android.iamboss.game.sprite.ShotSprite;
import jp.zalleno.android.iamboss.gameover.GameOverScene;
import jp.zalleno.android.iamboss.title.TitleScene;
import jp.zalleno.android.iamboss.title.layer.HelpLayer;
import jp.zalleno.android.iamboss.wrp.CCMenuWrp;

import org.cocos2d.actions.ActionCallback;
import org.cocos2d.actions.UpdateCallback;
import org.cocos2d.actions.instant.CCCallback;
import org.cocos2d.actions.interval.CCDelayTime;
import org.cocos2d.actions.interval.CCFadeOut;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.layers.CCScene;
import org.cocos2d.menus.CCMenuItemSprite;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCSpriteSheet;
import org.cocos2d.sound.SoundEngine;
import org.cocos2d.transitions.CCFadeTransition;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;
import org.cocos2d.types.CGSize;
import org.cocos2d.types.util.CGPointUtil;
import org.cocos2d.types.util.PoolHolder;
import org.cocos2d.utils.pool.OneClassPool;

/**
 * ゲームシーン用クラス.
 */
public class GameScene extends CCScene implements WindowStatusListener {
	
	/**
	 * 広告領域の高さ.
	 */
	public static final float AD_HEIGHT = MainActivity.convert2ScaledX(118.0F);
	
	/**
	 * {@link MainLayer}を設定.
	 */
	public GameScene(){
		// The layer is the scene's only child, and none of the game is built until its enter
		// transition has finished.
		this.addChild(new MainLayer());
	}

	@Override
	public void onResume() {
		// Resumes the shared sound engine that onPause paused, so effects stop while the window is
		// paused and come back with it.
		SoundEngine.sharedEngine().resumeSound();
	}

	@Override
	public void onPause() {
		SoundEngine.sharedEngine().pauseSound();
	}
	
	/**
	 * ゲーム画面メインのレイヤ.
	 */
	static class MainLayer extends CCLayer implements Share, UpdateCallback, FeelerSprite.FeelerAttackFinishedListener, EnemySprite.EnemyDeadFinishedListener, ChestSprite.ChestSpriteCollectItemListener{
		
		/**
		 * コレクションゲット時のメッセージフォーマット(@は{@link ItemConfig}の名前で置換).
		 */
		private static final String ITEM_COLLECTED_FORMAT = "@をゲット！！";
		
		/**
		 * プレイヤーキャラのSprite.
		 */
		PlayerSprite _PlayerSprite;

		/**
		 * ラスアタ用のLaserSprite.
		 */
		private LaserSprite _LaserSprite;
		
		/**
		 * ターゲットキャラのSprite.
		 */
		private EnemySprite _EnemySprite;

		/**
		 * シュート用Node.
		 */
		private CCSpriteSheet _SheetShot;
		
		/**
		 * 宝箱用Node.
		 */
		private CCSpriteSheet _SheetChest;
		
		/**
		 * フィーラーのSpriteの配列.
		 */
		private ArrayList<FeelerSprite> _FeelerSpriteAry;

		/**
		 * 背景用Layer.
		 */
		private BackgroundLayer _BackgroundLayer;
		
		/**
		 * スコア表示用Layer.
		 */
		private Scorelayer _Scorelayer;
		
		/**
		 * レポート用のタスクのキュー.
		 */
		private LinkedList<ItemConfig> _ReportTaskQueue = new LinkedList<ItemConfig>();
		
		/**
		 * レポートの文字列.
		 */
		CCLabel _ReportLabel;
		
		/**
		 * レポートのアクション.
		 */
		private CCSequence _ReportAction;
		
		/**
		 * レポート表示中か否かのフラグ.
		 */
		boolean isReportShowing;
		
		/**
		 * 終了時のアクション.
		 */
		private CCSequence _GameOverAction;

		/**
		 * 画面の左右どちら側へのタッチかを判断する時の除数.
		 */
		private static final float TOUCH_EFFECTIVE_MULTIPLIER = 1.4F;
		
		/**
		 * ショット間隔カウント.
		 */
		private int _ShotEnableCount;
		
		/**
		 * ゲージ用Node.
		 */
		private LifeGaugeSprite _LifeGaugeSprite;

		/**
		 * 左サイドでのPointer情報のキャッシュ.
		 */
		private PointerWithParam _LeftPointer = new PointerWithParam();

		/**
		 * 右サイドでのPointer情報のキャッシュ.
		 */
		private PointerWithParam _RightPointer = new PointerWithParam();
		
		/**
		 * Pause時用のメニュー.
		 */
		CCMenuItemSprite _PauseItem;
		
		/**
		 * Pause時用のメニューレイヤ.
		 */
		private PauseMenuLayer _PauseMenuLayer;
		
		/**
		 * タッチされたと判断する距離.
		 */
		private float _TouchRange = Math.max(MainActivity.convert2ScaledX(50), MainActivity.convert2ScaledY(50));
		
		/**
		 * Builds nothing, so every node field stays null until onEnterTransitionDidFinish runs;
		 * code that uses them must not run earlier.
		 */
		private MainLayer(){
		}
		
		@Override
		public void onEnter() {
			super.onEnter();
			// Sound is resumed on every enter, matching any pause left by the scene's onPause.
			SoundEngine.sharedEngine().resumeSound();
		}
		
		@Override
		public void onEnterTransitionDidFinish(){
			super.onEnterTransitionDidFinish();
			// Most positions below are fractions of this window size or scaled offsets, so the
			// layout follows the screen size.
			CGSize winsize = CCDirector.sharedDirector().winSizeRef();
			
			//背景用Layerのセット
			_BackgroundLayer = new BackgroundLayer();
			_BackgroundLayer.setAnchorPoint(0F, 0F);
			_BackgroundLayer.setPosition(0, 0);
			// Z order -2 keeps the background below the feelers (-1) and below every child added
			// at the default z of 0.
			this.addChild(_BackgroundLayer, -2);
			
			_PlayerSprite = new PlayerSprite();
			// At 85% of the width, the player starts inside the right-hand control zone, which
			// begins at width/1.4 (about 71%).
			_PlayerSprite.setPosition(winsize.width*0.85F, winsize.height/2F);
			this.addChild(_PlayerSprite);
			
			//プレイヤーのショット用Spriteシートを作成＆AddChild.
			_SheetShot = CCSpriteSheet.spriteSheet("shot-hd.png", 50);
			// update casts every child of this sheet to ShotSprite, so only ShotSprite nodes may
			// be added to it.
			this.addChild(_SheetShot);
			
			//宝箱用Spriteシートを作成＆AddChild.
			_SheetChest = CCSpriteSheet.spriteSheet("chest-hd.png", 50);
			// ccTouchesBegan casts every child of this sheet to ChestSprite, so only chests may be
			// added to it.
			this.addChild(_SheetChest);
			
			// Holds the live feelers; doubleTap adds only when the list is empty, so at most one
			// pair of two sprites exists at once.
			_FeelerSpriteAry = new ArrayList<FeelerSprite>();
			
			//ラスアタCharge用のコールバック.
			_ChargeCb = new UpdateCallback(){
				@Override
				public void update(float d) {
					// Adds each frame's delta while charge() keeps this callback scheduled; once
					// 1.5 s have built up (about 90 frames at 60 fps), the player enters charge
					// once, since _IsCharge blocks a repeat.
					_ChargeTime += d;
					if(!_PlayerSprite._IsCharge && 1.5F <= _ChargeTime){
						_PlayerSprite._IsCharge = true;
						_PlayerSprite.startCharge();
					}
				}
			};
			
			//ラスアタ用Sprite.
			_LaserSprite = new LaserSprite();
			// The one laser instance is reused; taking it off its parent makes
			// isLaserActionRunning false again, and clearing _IsCharge lets a new charge begin.
			_LaserSprite._LaserActionFinishedListener = new LaserSprite.LaserActionFinishedListener(){
				@Override
				public void laserActionFinished(LaserSprite laserSprite) {
					laserSprite.removeSelf();
					_PlayerSprite._IsCharge = false;
				}
			};
			
			//スコア表示用Layer.
			this._Scorelayer = new Scorelayer(0);
			_Scorelayer.setPosition(winsize.width/2F-MainActivity.convert2ScaledX(100), MainActivity.convert2ScaledY(50));
			this.addChild(_Scorelayer);
			
			//ポーズボタンの作成.
			CCSprite nsp = new CCSprite("btn_pause-hd.png");
			CCSprite ssp = new CCSprite("btn_pause-hd.png");
			ssp.setColor(BUTTON_SELECTED_COLOR);
			// The selector string is looked up by name, so it must match the pauseNoGuard method;
			// the item stays disabled until gameStart enables it.
			_PauseItem = CCMenuItemSprite.item(nsp, ssp, this, "pauseNoGuard");
			_PauseItem.setIsEnabled(false);
			// The button scales with the ratio of the window to the base resolution on each axis.
			_PauseItem.setScaleX(winsize.width/MainActivity.BASE_WIDTH);
			_PauseItem.setScaleY(winsize.height/MainActivity.BASE_HEIGHT);
			_PauseItem.setPosition(winsize.width/2F+MainActivity.convert2ScaledX(95), MainActivity.convert2ScaledY(65));
			CCMenuWrp menu = CCMenuWrp.menu(_PauseItem);
			menu.setPosition(0F, 0F);
			this.addChild(menu);
			
			//ポーズ時のメニュー用Layer.
			this._PauseMenuLayer = new PauseMenuLayer();
			// Title and retry each replace the whole scene; cancel undoes pauseNoGuard by removing
			// the menu, turning input back on, enabling the pause button and resuming the node
			// tree.
			this._PauseMenuLayer._PauseMenuListener = new PauseMenuLayer.PauseMenuListener(){
				@Override
				public void pauseMenuTitle(PauseMenuLayer pauseMenuLayer) {
					CCDirector.sharedDirector().replaceScene(CCFadeTransition.transition(1.2F, new TitleScene(false)));
				}

				@Override
				public void pauseMenuRetry(PauseMenuLayer pauseMenuLayer) {
					CCDirector.sharedDirector().replaceScene(CCFadeTransition.transition(1.2F, new GameScene()));
				}

				@Override
				public void pauseMenuCancel(PauseMenuLayer pauseMenuLayer) {
					MainLayer.this.removeChild(pauseMenuLayer, true);
					MainLayer.this.setIsTouchEnabled(true);
					MainLayer.this.setIsKeyEnabled(true);
					_PauseItem.setIsEnabled(true);
					// The menu is already removed, so the resume pass reaches only the game's own
					// nodes.
					pauseOrResumeByNode(MainLayer.this, false);
				}
			};
			
			//プレイヤーゲージの作成.
			_LifeGaugeSprite = new LifeGaugeSprite();
			_LifeGaugeSprite.setAnchorPoint(0F, 0.5F);
			_LifeGaugeSprite.setPosition(winsize.width/2F-MainActivity.convert2ScaledX(135), MainActivity.convert2ScaledY(20));
			// The player gets every damage event; the second listener acts only when the gauge's
			// current value has dropped to exactly 0.
			_LifeGaugeSprite.addDamageListener(_PlayerSprite);
			_LifeGaugeSprite.addDamageListener(new LifeGaugeSprite.DamageListener(){
				@Override
				public void onDamage(int max, int prev, int current) {
					if(current == 0)
						gameOver();
				}
			});
			
			this.addChild(_LifeGaugeSprite);

			// Built once and reused for every report; the placeholder text is replaced by
			// setString before each showing.
			_ReportLabel = CCLabel.makeLabel("XXX", "", Math.max(MainActivity.convert2ScaledX(40), MainActivity.convert2ScaledY(40)));
			// Anchored on its left edge at the top left, just below the ad area: window height
			// minus AD_HEIGHT minus 36 scaled units.
			_ReportLabel.setPosition(MainActivity.convert2ScaledX(23.5F), winsize.height-GameScene.AD_HEIGHT-MainActivity.convert2ScaledY(36F));
			_ReportLabel.setAnchorPoint(0F, 0.5F);
			
			//アクションインスタンス作成.
			createActionInstances();
			
			//未プレイか否かの判定.
			SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(CCDirector.sharedDirector().getActivity());
			// The preference flag is false only until the first game, so the help layer appears
			// once per install.
			boolean isBoardAppeared = sp.getBoolean("isBoardAppeared", false);
			if(!isBoardAppeared){
				// The flag is committed before the help is shown, so the help does not come back
				// even if the player leaves while reading it.
				sp.edit().putBoolean("isBoardAppeared", true).commit();
				HelpLayer helpLayer = new HelpLayer();
				// The huge z order draws the help above every other child; the game starts only
				// from its close callback.
				this.addChild(helpLayer, 999999999);
				helpLayer._CloseListener = new HelpLayer.CloseListener(){
					@Override
					public void helpClosed(HelpLayer layer) {
						gameStart();
					}
				};
			} else{
				gameStart();
			}
		}
		
		/**
		 * レポートとゲームオーバーのアクションを作成する.
		 */
		private void createActionInstances() {
			//レポートアクション.
			_ReportAction = CCSequence.actions(
					CCCallback.action(new ActionCallback(){
						@Override
						public void execute() {
							// The same sequence is run again for each report, and the last
							// fade-out left the label at opacity 0, so it is made visible and
							// fully opaque first.
							_ReportLabel.setVisible(true);
							_ReportLabel.setOpacity(255);
						}
					}),
					CCDelayTime.action(1.3F),
					CCFadeOut.action(0.2F),
					CCCallback.action(new ActionCallback(){
						@Override
						public void execute() {
							// Removing the label and clearing the flag lets reportItemGet start
							// the next queued report; each report lasts 1.3 + 0.2 = 1.5 s.
							_ReportLabel.removeSelf();
							isReportShowing = false;
						}
					}));
			
			//ゲームオーバーアクション.
			_GameOverAction = CCSequence.actions(
					CCDelayTime.action(2.5F),
					CCCallback.action(new ActionCallback(){
						@Override
						public void execute() {
							// Runs 2.5 s after gameOver starts the sequence, which gives the final
							// moment time to play before the scene changes.
							replaceGameOverScene();
						}
					}));
		}
		
		/**
		 * ポーズを設定する(連打防止は無し).
		 */
		public void pauseNoGuard(Object sender){
			// Input and the pause button are switched off so the layer gets nothing while the menu
			// is up; pauseMenuCancel turns each of them back on.
			_PauseItem.setIsEnabled(false);
			this.setIsTouchEnabled(false);
			this.setIsKeyEnabled(false);
			// The tree is paused before the menu layer is added, so the menu itself is not paused
			// and can still react.
			pauseOrResumeByNode(this, true);
			this.addChild(_PauseMenuLayer);
			
			//一応キャッシュをクリア.
			_LeftPointer._Prev.set(0f, 0f);
			// The pointer caches are cleared so that no stale pointer id matches in ccTouchesMoved
			// after resuming; -1 never equals a real pointer index.
			_LeftPointer._PointerId = -1;
			_LeftPointer._LastTimestamp = 0L;
			_RightPointer._Prev.set(0f, 0f);
			_RightPointer._PointerId = -1;
			_RightPointer._LastTimestamp = 0L;
		}
		
		/**
		 * ノードと子ノードのポーズを設定する.
		 * @param node
		 */
		final void pauseOrResumeByNode(CCNode node, boolean isPause){
			// A child that has a children list is handled by recursion, which pauses or resumes
			// that child at the end of its own call; leaf children are handled directly, and the
			// node itself comes last.
			List<CCNode> children = node.getChildren();
			if(children != null){
				for (int i = 0,size = children.size(); i < size; i++) {
					CCNode child = children.get(i);
					
					if(child.getChildren() != null){
						pauseOrResumeByNode(child, isPause);
					} else{
						if(isPause)
							child.pauseSchedulerAndActions();
						else
							child.resumeSchedulerAndActions();
					}
				}
			}
			
			if(isPause)
				node.pauseSchedulerAndActions();
			else
				node.resumeSchedulerAndActions();
		}
		
		/**
		 * ゲーム開始シーケンス
		 */
		final void gameStart(){
			// The enemy must exist before update is scheduled, because update returns early while
			// _EnemySprite is null.
			this.setIsTouchEnabled(true);
			this.setIsKeyEnabled(true);
			addEnemy();
			_BackgroundLayer.scrollStart();			
			//メインループ開始.
			scheduleUpdate();
			// The pause button is enabled last, once the loop and enemy exist for pauseNoGuard to
			// pause.
			_PauseItem.setIsEnabled(true);
		}
		
		/**
		 * ゲーム終了シーケンス.
		 */
		final void gameOver(){
			// Stops the main loop, the enemy's own schedules and touch input; key input stays on,
			// so the back key still works during the delay.
			_PauseItem.setIsEnabled(false);
			unscheduleUpdate();
			_EnemySprite.unscheduleAllSelectors();
			this.setIsTouchEnabled(false);
			// Clears any charge in progress so the player is not left in the charging state while
			// the game-over delay runs.
			chargeCancel();
			// The sequence was built once in createActionInstances: a 2.5 s delay, then
			// replaceGameOverScene.
			runAction(_GameOverAction);
		}
		
		/**
		 * 負けた時のシーン遷移
		 */
		final void replaceGameOverScene(){
			// The score layer's current score at this moment is passed on as the final score.
			CCDirector.sharedDirector().replaceScene(CCFadeTransition.transition(1.2F, new GameOverScene(_Scorelayer._CurrentScore)));
		}		
		
		
		/**
		 * 敵キャラを追加.
		 */
		private void addEnemy(){
			// Each kill creates a fresh enemy; update nulls the field for the dead one before
			// calling this.
			_EnemySprite = new EnemySprite();
			this.addChild(_EnemySprite);
			
			_EnemySprite.entry();
			// Listening to the enemy's death lets enemyDeadFinished roll for a chest drop at its
			// position.
			_EnemySprite._EnemyDeadFinishedListener = this;
		}
		
		
		/**
		 * フィーラーを追加.
		 * @param addPoint
		 */
		private void addFeeler(CGPoint addPoint){
			//SE再生.
			SoundEngine.sharedEngine().playEffect(CCDirector.sharedDirector().getActivity().getApplicationContext(), R.raw.feeler);
			
			// Pooled points must go back to the pool; temp is freed in each pass and center after
			// the loop.
			OneClassPool<CGPoint> pool = PoolHolder.getInstance().getCGPointPool();
			CGPoint center = pool.get();
			CGPointUtil.sub(_PlayerSprite.getPositionRef(), addPoint, center);
			// Both arguments are the player-minus-touch offset, passed as (x, y) and not (y, x),
			// and radDeg turns radians into degrees. Example: a touch straight left of the player
			// gives center = (d, 0), atan2 = 90°, so the rotation is 0°.
			float degrees = MathUtils.atan2(center.x, center.y) * MathUtils.radDeg - 90F;
			
			for(int i=0; i<2; i++){
				CGPoint temp = pool.get();
				// Both feelers start 7 scaled units right of the player; y offsets are 7.5 for the
				// first and 7.5 − 6 = 1.5 for the second, which is also flipped on X.
				temp.set(_PlayerSprite.getPositionRef().x+MainActivity.convert2ScaledX(7f), _PlayerSprite.getPositionRef().y+MainActivity.convert2ScaledY(7.5F)-MainActivity.convert2ScaledY(6f)*i);
				FeelerSprite feelerSprite = new FeelerSprite(temp.x, temp.y);
				if(i==1){
					feelerSprite.setFlipX(true);
				}
				feelerSprite.setRotation(degrees);
				feelerSprite._AttackFinishedListener = this;
				//フィーラースプライト配列に追加&addChild.
				this._FeelerSpriteAry.add(feelerSprite);
				// Z order -1 draws the feelers behind the player and shot sheets but above the
				// background at -2.
				this.addChild(feelerSprite, -1);
				
				pool.free(temp);
			}
			
			pool.free(center);
		}
		
		/**
		 * フィーラーのアタック時終了リスナ
		 */
		@Override
		public void feelerAttackFinished(FeelerSprite feelerSprite) {
			// A feeler is removed from the list as well as the scene, because update and
			// ccTouchesMoved walk the list and doubleTap needs it empty.
			feelerSprite.removeSelf();
			this._FeelerSpriteAry.remove(feelerSprite);
		}
		
		/**
		 * 敵キャラが死んだ時のリスナ
		 */
		@Override
		public void enemyDeadFinished(EnemySprite enemySprite) {
			//１０回に１回の確率でアイテムゲット.
			if(1 == MathUtils.random(9)){
				// MathUtils.random(9) gives an integer from 0 to 9 inclusive, so matching 1 drops
				// a chest at the enemy's position 1 time in 10.
				addCollectItem(enemySprite.getPositionRef());
			}
		}
		
		/**
		 * コレクションの宝箱を追加
		 * @param addPos
		 */
		private void addCollectItem(CGPoint addPos){
			// Chests live on their sheet until a tap in ccTouchesBegan collects and removes them.
			ChestSprite chestSprite = new ChestSprite(_SheetChest);
			chestSprite.setPosition(addPos.x, addPos.y);
			chestSprite._ChestSpriteCollectItemListener = this;
			_SheetChest.addChild(chestSprite);
		}

		/**
		 * コレクションを取得した時のリスナ
		 */
		@Override
		public void chestSpriteCollectItem(ChestSprite chestSprite, ItemConfig item) {
			// Items whose _Name is null are never queued, so they get no report.
			if(item._Name != null)
				this._ReportTaskQueue.add(item);
		}
		
		/**
		 * コレクションを取得した時のレポートを表示(update時にコール)
		 * @param d
		 */
		private void reportItemGet(float d) {
			// Only one report shows at a time and the queue is first in, first out; two items
			// collected in the same frame show about 1.5 s apart.
			if(!_ReportTaskQueue.isEmpty() && !this.isReportShowing){
				this.isReportShowing = true;
				
				//レポート表示.
				String text = ITEM_COLLECTED_FORMAT.replace("@", this._ReportTaskQueue.remove()._Name);
				// Every '@' in the format is replaced by the item's name.
				_ReportLabel.setString(text);
				// The label is added again each time, because the end of the report action removes
				// it from the layer.
				this.addChild(_ReportLabel);
				_ReportLabel.runAction(_ReportAction);
			}
		}
		
		//
		// ループメイン
		//
		/**
		 * メインループ(スレッドから呼ばれます)
		 */
		@Override
		public void update(float d) {
			//------------------------------------------------
			// レポート
			//------------------------------------------------
			reportItemGet(d);
			
			//------------------------------------------------
			// 敵キャラの処理
			//------------------------------------------------
			if(_EnemySprite == null || _EnemySprite._IsDead)
				return;
			
			//敵キャラの動き.
			if(_EnemySprite._IsEntry){
				// Checks run in a fixed order: player shots, then laser, then feelers; the first
				// hit kills the enemy, spawns a new one, adds one point and ends the frame, so at
				// most one kill happens per frame.
				boolean finished = false;
				
				//プレイヤーの弾がヒットしたかの判定.
				CGPoint position = _EnemySprite.getPositionRef();
				List<CCNode> children = _SheetShot.getChildren();
				if(children != null){
					for (int i = 0, size = children.size(); i < size; i++) {
						ShotSprite a_shot = (ShotSprite) children.get(i);
						// Only shots whose _Distance is still below 50 scaled units are tested;
						// the rest are skipped.
						if(MainActivity.convert2ScaledX(50F) <= a_shot._Distance)
							continue;
						
						// A hit means the enemy's position point lies inside the shot's bounding
						// box, not that the two boxes overlap.
						boolean isHit = a_shot.getBoundingBox().contains(position.x, position.y);
						if(isHit){
							_EnemySprite.dead(true);
							// The field is nulled first so that addEnemy's new enemy takes its
							// place.
							_EnemySprite = null;
							addEnemy();
							//スコアを増やす
							this._Scorelayer.increment();
							finished = true;
							break;
						}
					}
				}
				
				if(finished)
					return;
				
				//ラスアタのヒット判定.
				if(_LaserSprite != null && (_LaserSprite.getParent() != null) && _LaserSprite.rect().contains(position.x, position.y)){
					_EnemySprite.dead(false);
					_EnemySprite = null;
					addEnemy();
					//スコアを増やす
					this._Scorelayer.increment();
					return;
				}
				
				if(!_FeelerSpriteAry.isEmpty()){
					//フィーラーのヒット判定.
					float EXTEND_SLAP = 1.5F;
					float ENEMY_CONTENT_SIZE_WIDTH = MainActivity.convert2ScaledX(_EnemySprite.getContentSizeRef().width);
					float ENEMY_CONTENT_SIZE_HEIGHT = MainActivity.convert2ScaledX(_EnemySprite.getContentSizeRef().height);
					float ext_width = ENEMY_CONTENT_SIZE_WIDTH * EXTEND_SLAP - ENEMY_CONTENT_SIZE_WIDTH;
					float ext_height = ENEMY_CONTENT_SIZE_WIDTH * EXTEND_SLAP - ENEMY_CONTENT_SIZE_WIDTH;
					CGRect enemyRect = CGRect.make(position.x-ext_width, position.y-ext_height,ENEMY_CONTENT_SIZE_WIDTH+ext_width,ENEMY_CONTENT_SIZE_HEIGHT+ext_height);
					
					OneClassPool<CGPoint> pool = PoolHolder.getInstance().getCGPointPool();
					CGPoint temp = pool.get();
					try{
						for(int i=0,size=_FeelerSpriteAry.size();i<size;i++){
							// temp is reset before hitPosition writes the feeler's hit point into
							// it.
							temp.set(0F, 0F);
							FeelerSprite feelerSprite = this._FeelerSpriteAry.get(i);
							if(feelerSprite == null)
								continue;
							feelerSprite.hitPosition(temp);
							if(enemyRect.contains(temp.x, temp.y)){
								_EnemySprite.dead(false);
								_EnemySprite = null;
								addEnemy();
								//スコアを増やす
								this._Scorelayer.increment();
								return;
							}
						}
					} finally{
						// The finally block returns temp to the pool even when a hit returns
						// early.
						pool.free(temp);
					}
				}
			}// end of enemy-sprite
			
			//敵の弾がヒットしたかの判定.
			List<CCNode> enemy_children = _EnemySprite._EnemyShotSheet.getChildren();
			{
				// Reached only while the enemy is alive and was not killed this frame.
				OneClassPool<CGPoint> pool = PoolHolder.getInstance().getCGPointPool();
				CGPoint temp = pool.get();
				if(enemy_children != null){
					for (int i = 0, size = enemy_children.size(); i < size; i++) {
						CCNode a_eShot = enemy_children.get(i);
						CGPoint e_position = a_eShot.getPositionRef();
						// Enemy shot positions are in the sheet's own space, so they are converted
						// to world space before the test against the player's rect.
						_EnemySprite._EnemyShotSheet.convertToWorldSpace(e_position.x, e_position.y, temp);
						
						if(!_PlayerSprite.rect().contains(temp.x, temp.y)){
							continue;
						}
							
						//プレイヤーがヒットした＞＞｜彡.サーッ!
						SoundEngine.sharedEngine().playEffect(CCDirector.sharedDirector().getActivity().getApplicationContext(), R.raw.player_damage);
							
						// The shot is removed so it cannot hit again, and the break limits damage
						// to one shot per frame.
						a_eShot.removeSelf();
						_LifeGaugeSprite.damage();
						break;
					}
				}
				pool.free(temp);
			}// end of "敵の弾とプレイヤーヒットのチェック".
			
			// The enemy moves last, after both hit passes; it gets the player, the shot sheet and
			// the feeler list.
			_EnemySprite.update(d, _PlayerSprite, _SheetShot, _FeelerSpriteAry);
		}
		
		//
		// 各種キー入力
		//
		/**
		 * 各種キーを監視
		 */
		@Override
		public boolean ccKeyUp(int keyCode, KeyEvent event) {
			boolean consumed = false;
			// Back returns to the title at any time, including during the game-over delay, since
			// gameOver leaves key input on.
			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
				CCDirector.sharedDirector().replaceScene(CCFadeTransition.transition(1.2F, new TitleScene(false)));
				consumed = true;
			}
			return consumed;
		}
		
		/**
		 * ラスアタが実行中か
		 * @return
		 */
		private boolean isLaserActionRunning(){
			// The laser is attached to the player in ccTouchesEnded and detached by its finished
			// listener.
			return _LaserSprite.getParent() != null;
		}
		
		/**
		 * タッチがなされた時
		 */
		@Override
		public boolean ccTouchesBegan(MotionEvent event) {
			// The action index says which pointer changed; it is stored as the pointer id in the
			// caches and in the charge pointer.
			int pointerIndex = 0;
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
				pointerIndex = event.getActionIndex();
			else
				pointerIndex = (event.getAction() & MotionEvent.ACTION_POINTER_ID_MASK) >> MotionEvent.ACTION_POINTER_ID_SHIFT;
			
			// With more than two pointers the event goes to the superclass and the game ignores
			// it.
			if(event.getPointerCount() > 2){
				//２つ以上同時タッチは用意していない(を
				return super.ccTouchesBegan(event);
			} else{
				CGSize winsize = CCDirector.sharedDirector().winSizeRef();
				//タッチの実処理.
				float x = event.getX(pointerIndex);
				float y = event.getY(pointerIndex);
				OneClassPool<CGPoint> pool = PoolHolder.getInstance().getCGPointPool();
				CGPoint touchPoint = pool.get();
				// Screen coordinates are turned into GL coordinates and then into this layer's
				// space, the space all game hit tests use.
				CCDirector.sharedDirector().convertToGL(x, y, touchPoint);
				this.convertToNodeSpace(touchPoint.x, touchPoint.y, touchPoint);
				try{
					//コレクション(宝箱)がタップされた時の処理
					{
						List<CCNode> children = this._SheetChest.getChildren();
						if(children != null){
							int size = children.size();
							for(int i=0;i<size;i++){
								ChestSprite a_Chest = (ChestSprite) children.get(i);
								
								OneClassPool<CGRect> poolRect = PoolHolder.getInstance().getCGRectPool();
								CGRect rect = poolRect.get();
								// A square of side _TouchRange centred on the touch; with a range
								// of 50 it reaches 25 on each side, so a chest can be hit near but
								// not on the finger.
								rect.origin.x = touchPoint.x - _TouchRange/2F;
								rect.origin.y = touchPoint.y - _TouchRange/2F;
								rect.size.width = _TouchRange;
								rect.size.height = _TouchRange;
								try {
									if(CGRect.intersects(a_Chest.rect(), rect)){
										SoundEngine.sharedEngine().playEffect(CCDirector.sharedDirector().getActivity().getApplicationContext(), R.raw.item_get);
										a_Chest.updateCollectionData();
										a_Chest.removeSelf();
										// A chest tap uses up the touch: no pointer caching,
										// double-tap check or charge follows.
										return false;
									}
								} finally{
									poolRect.free(rect);
								}
							}
						}
					}
					
					PointerWithParam param;
					
					// With a 1280-wide window the split is at 1280/1.4 ≈ 914; touches to the right
					// drive movement and charge, the rest drive shots.
					if(winsize.width/TOUCH_EFFECTIVE_MULTIPLIER < touchPoint.x){
						//タッチが右側なら移動関係.
						_RightPointer._PointerId = pointerIndex;
						_RightPointer._Prev.set(touchPoint.x, touchPoint.y);
						_RightPointer._LastTimestamp = 0L;
						// param is the opposite side's cache, reset below when only one finger is
						// down.
						param = _LeftPointer;
					} else{
						//左側ならショット関係
						_LeftPointer._PointerId = pointerIndex;
						//double tap check
						long current = System.currentTimeMillis();
						// Two left-side touches under 250 ms apart count as a double tap; _Prev
						// keeps the first touch's point in that case.
						if(current - _LeftPointer._LastTimestamp < 250){
							doubleTap(touchPoint);
						} else{
							_LeftPointer._Prev.set(touchPoint.x, touchPoint.y);
						}
						_LeftPointer._LastTimestamp = current;
						param = _RightPointer;
					}
					
					//片方だけにタッチしている時は、もう片方の情報をリセットする.
					int count = event.getPointerCount();
					// With a single finger down, the other side's cache is cleared so its stale id
					// cannot match later moves.
					if(count == 1){
						param._PointerId = -1;
						param._Prev.set(0f, 0f);
						param._LastTimestamp = 0L;
					}
					
					//チャージ待機動作へ遷移.
					if(_PlayerSprite.rect().contains(touchPoint.x, touchPoint.y)){
						chargeCancel();
						charge(pointerIndex);
					}
					return false;
				} finally{
					pool.free(touchPoint);
				}
			}
		}
		
		/**
		 * ダブルタップだった時の処理をまとめたメソッド.(起点に対してフィーラー射出)
		 * @param location
		 */
		private void doubleTap(CGPoint location){
			CGSize winsize = CCDirector.sharedDirector().winSizeRef();
			// Feelers launch only left of width/1.5, which is inside the left zone that ends at
			// width/1.4 (e.g. 800 versus about 857 at width 1200), and only if none are out.
			if(location.x < winsize.width/1.5F 
					&& _FeelerSpriteAry.isEmpty()){
				addFeeler(location);
			}
		}

		/**
		 * タッチしている時の移動
		 */
		@Override
		public boolean ccTouchesMoved(MotionEvent event) {
			if(event.getPointerCount() > 2){
				//２つ以上同時タッチは用意していない(を
				return super.ccTouchesMoved(event);
			} else{
				CGSize winsize = CCDirector.sharedDirector().winSizeRef();
				int count = event.getPointerCount();
				// Every pointer is handled on each move event, matched to the caches by
				// getPointerId.
				for(int i=0;i<count;i++){
					float x = event.getX(i);
					float y = event.getY(i);
					OneClassPool<CGPoint> pool = PoolHolder.getInstance().getCGPointPool();
					CGPoint movedPoint = pool.get();
					CCDirector.sharedDirector().convertToGL(x, y, movedPoint);
					
					this.convertToNodeSpace(movedPoint.x, movedPoint.y, movedPoint);
					
					int pId = event.getPointerId(i);
					
					try{
						if(winsize.width/TOUCH_EFFECTIVE_MULTIPLIER < movedPoint.x){
							// While the laser is firing, right-side moves are ignored, so the
							// player stays still.
							if(isLaserActionRunning()){
								continue;
							}
							PointerWithParam pwp = _RightPointer.getOwnInstanceByPId(pId);
							if(pwp == null)
								continue;
							
							//////////////////////////
							//移動した距離(前回の目標座標との差分)
							//////////////////////////
							CGPoint delta = pool.get();
							// Only the y part of the finger's movement since the last point is
							// applied, so the player moves only vertically.
							CGPointUtil.sub(movedPoint, pwp._Prev, delta);
							//////////////////////////
							//現在からの相対移動値
							//////////////////////////
							CGPoint baseRelative = pool.get();
							CGPoint computed = pool.get();
							baseRelative.set(0F, delta.y);
							CGPointUtil.add(_PlayerSprite.getPositionRef(), baseRelative, computed);
							pool.free(delta);
							
							//画面外出ないかチェックのための計算
							float y_tail = winsize.height;
							float y_head = 0F;
							// Half the scaled player height; for a 600-high window and hh 40 the
							// centre is kept within 40 to 560, so the sprite never leaves the
							// screen.
							float hh = MainActivity.convert2ScaledY(_PlayerSprite.getContentSizeRef().height)/2F;
							if(computed.y < y_head+hh){
								computed.y = y_head+hh;
							} else if(computed.y > y_tail-hh){
								computed.y = y_tail-hh;
							}
							
							//移動
							_PlayerSprite.setPosition(computed.x, computed.y);
							//先述通り、前回の目標座標として設定し直さないと移動しない＞＜
							pwp._Prev.set(movedPoint.x, movedPoint.y);
							pool.free(computed);
							
							
							CGPoint applied = pool.get();
							//フィーラーが存在する場合は、最初に（２つ）設定されたときの距離だけプレイヤーから離れた位置に居るようにする
							for(int j=0,size=_FeelerSpriteAry.size();j<size;j++){
								// Feelers get the same vertical offset, so they keep their
								// distance from the player as it moves.
								FeelerSprite fSprite = _FeelerSpriteAry.get(j);
								CGPointUtil.add(fSprite.getPositionRef(), baseRelative, applied);
								fSprite.setPosition(applied.x, applied.y);
							}
							pool.free(applied);
							pool.free(baseRelative);
						} else{
							// If the pointer that began a charge shows up in the left zone, the
							// charge is cancelled.
							if(mChargePointer._Pid == pId){
								chargeCancel();
							}
							
							_LeftPointer.getOwnInstanceByPId(pId);
							//前回から動いていなければ何もしません
							if(Math.abs(movedPoint.x - _LeftPointer._Prev.x) == 0F)
								continue;
							// Only every third qualifying move event fires: the counter goes 0, 1,
							// 2 and fires and resets at 2, and it resets even when the position
							// check below skips the shot.
							if(_ShotEnableCount == 2){
								_ShotEnableCount = 0;
								
								// Shots spawn 150 scaled units left of and 15 below the player and
								// fire only at touches further left than that point.
								if(_PlayerSprite.getPositionRef().x-MainActivity.convert2ScaledX(150) < movedPoint.x){
									continue;
								}
								ShotSprite shot = new ShotSprite(_SheetShot, _PlayerSprite.getPositionRef().x-MainActivity.convert2ScaledX(150), _PlayerSprite.getPositionRef().y-MainActivity.convert2ScaledY(15));
								_SheetShot.addChild(shot);
								shot.move(movedPoint);
								
								//やはり自分の値を変えているだけではill＞＜
								//なのでこちらでも更新.
								_LeftPointer._Prev.set(movedPoint.x, movedPoint.y);
							} else{
								_ShotEnableCount++;
							}
						}
					} finally{
						{
							// The finally block updates _Prev for whichever cache owns this
							// pointer, on the continue paths too, so the next delta is measured
							// from here.
							PointerWithParam pwp = _LeftPointer.getOwnInstanceByPId(pId);
							if(pwp != null)
								pwp._Prev.set(movedPoint.x, movedPoint.y);
						}
						{
							PointerWithParam pwp = _RightPointer.getOwnInstanceByPId(pId);
							if(pwp != null)
								pwp._Prev.set(movedPoint.x, movedPoint.y);
						}
					}
				}
				return false;
			}
		}
		

		/**
		 * タッチを離した時
		 */
		@Override
		public boolean ccTouchesEnded(MotionEvent event) {
			// The released pointer's index is found the same way as in ccTouchesBegan.
			int pointerIndex = 0;
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
				pointerIndex = event.getActionIndex();
			else
				pointerIndex = (event.getAction() & MotionEvent.ACTION_POINTER_ID_MASK) >> MotionEvent.ACTION_POINTER_ID_SHIFT;
			
			//タッチの実処理.
			CGSize winsize = CCDirector.sharedDirector().winSizeRef();
			float x = event.getX(pointerIndex);
			float y = event.getY(pointerIndex);
			OneClassPool<CGPoint> pool = PoolHolder.getInstance().getCGPointPool();
			CGPoint touchPoint = pool.get();
			CCDirector.sharedDirector().convertToGL(x, y, touchPoint);
			this.convertToNodeSpace(touchPoint.x, touchPoint.y, touchPoint);

			if(winsize.width/TOUCH_EFFECTIVE_MULTIPLIER < touchPoint.x){
				// Releasing in the right zone fires the laser only when charging and more than 1.5
				// s have built up; it is placed in the player's local space, since it becomes the
				// player's child.
				if(_PlayerSprite._IsCharge && 1.5F < _ChargeTime){
					_LaserSprite.setPosition(_PlayerSprite.getContentSizeRef().width/2F-120F, _PlayerSprite.getContentSizeRef().height/2F+22F);
					// The charge time is copied to the laser before chargeCancel below resets it
					// to 0.
					_LaserSprite._ChargeTime = _ChargeTime;
					_PlayerSprite.stopCharge();
					_LaserSprite.action();
					_PlayerSprite.addChild(_LaserSprite);
					SoundEngine.sharedEngine().playEffect(CCDirector.sharedDirector().getActivity().getApplicationContext(), R.raw.laser);
				}
				// Any right-zone release ends the charge, fired or not; releases in the left zone
				// leave a charge running.
				chargeCancel();
			}
			
			pool.free(touchPoint);
			return false;
		}
		
		//
		// タッチポインタ管理
		//
		/**
		 * レイヤに対して付けられたタッチポインタ(同時タッチの対処のためのキャッシュ)
		 */
		private static class PointerWithParam{
			/**
			 * -1 marks an unused cache; getOwnInstanceByPId returns this cache only when the given
			 * id matches, otherwise null.
			 */
			int _PointerId = -1;
			CGPoint _Prev = CGPoint.zero();
			long _LastTimestamp;
			
			public PointerWithParam getOwnInstanceByPId(int pId){
				if(_PointerId != pId)
					return null;
				return this;
			}
		}
		
		
		
		//
		//　ラスアタ
		//
		/**
		 * チャージ時間.
		 */
		float _ChargeTime;
		
		/**
		 * チャージ時のコールバック.
		 */
		private UpdateCallback _ChargeCb;
		
		/**
		 * ラスアタ用チャージ時のポインタ(キャッシュ).
		 */
		private ChargePointer mChargePointer = new ChargePointer();
		
		/**
		 * ラスアタ用チャージのためのポインタ(マルチタッチ環境を考慮).
		 */
		private static class ChargePointer{
			boolean _IsCharging = false;
			/**
			 * -1 means no pointer is charging; ccTouchesMoved compares it with each moving
			 * pointer's id.
			 */
			int _Pid = -1;
		}
		
		/**
		 * ラスアタ用のチャージ開始
		 * @param pid
		 */
		private void charge(int pid){
			// The charging pointer is recorded so that ccTouchesMoved can cancel when that pointer
			// moves into the left zone.
			mChargePointer._Pid = pid;
			mChargePointer._IsCharging = true;
			this.schedule(_ChargeCb);
		}
		
		/**
		 * ラスアタ用チャージのキャンセル時（終了）の処理.
		 */
		private void chargeCancel(){
			// Resets all charge state; called before each new charge, on a right-zone release,
			// when the charge pointer moves left and at game over.
			this.unschedule(_ChargeCb);
			mChargePointer._Pid = -1;
			mChargePointer._IsCharging = false;
			_ChargeTime = 0;
			_PlayerSprite.stopCharge();
			_PlayerSprite._IsCharge = false;
		}
		
		/**
		 * デバッグ用(方針が曖昧な時に使用＾＾；)
		 * @param event
		 */
		@SuppressWarnings("unused")
		private void dumpEvent(MotionEvent event) {
		  String names[] = { 
				  "DOWN" , "UP" , "MOVE" , "CANCEL" , "OUTSIDE" , 
				  "POINTER_DOWN" , "POINTER_UP" , "7?" , "8?" , "9?" 
		  };
		  StringBuilder sb = new StringBuilder();
		  int action = event.getAction();
		  int actionCode = action & MotionEvent.ACTION_MASK;
		  sb.append("event ACTION_" ).append(names[actionCode]);
		  if (actionCode == MotionEvent.ACTION_POINTER_DOWN
		    || actionCode == MotionEvent.ACTION_POINTER_UP) {
		    sb.append("(pid " ).append(action >> MotionEvent.ACTION_POINTER_ID_SHIFT);
		    sb.append(")" );
		  }
		  
		  
		  sb.append("[" );
		  for (int i = 0; i < event.getPointerCount(); i++) {
		    sb.append("#" ).append(i);
		    sb.append("(pid " ).append(event.getPointerId(i));
		    sb.append(")=" ).append((int) event.getX(i));
		    sb.append("," ).append((int) event.getY(i));
		    if (i + 1 < event.getPointerCount())
		      sb.append(";" );
		  }
		  sb.append("]" );
		  Log.e(this.getClass().getSimpleName(), sb.toString());
		}

	}

}
