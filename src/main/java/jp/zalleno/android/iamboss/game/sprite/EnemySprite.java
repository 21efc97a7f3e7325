/*
 * Drives one enemy ship: it starts just off the left edge, slides in to a fixed x, then fires
 * straight shots on a timer and moves one step per external update call along one of eight
 * direction codes. The direction is re-chosen only every fourth update. The enemy first tracks the
 * player's height, then dodges the nearest shot ahead of it, then reacts to a feeler within reach,
 * then turns away from the screen edges, and each later rule overrides the earlier one. dead()
 * stops firing and plays a fall-and-explode sequence that notifies a listener once. The shots live
 * on a sprite sheet that onEnter attaches to the enemy's parent.
 */
package jp.zalleno.android.iamboss.game.sprite;

import com.badlogic.gdx.math.MathUtils;

import java.util.ArrayList;
import java.util.List;

import jp.zalleno.android.iamboss.MainActivity;
import jp.zalleno.android.iamboss.R;
import jp.zalleno.android.iamboss.game.GameScene;
import jp.zalleno.android.iamboss.wrp.CCSpriteWrp;

import org.cocos2d.actions.ActionCallback;
import org.cocos2d.actions.UpdateCallback;
import org.cocos2d.actions.instant.CCCallback;
import org.cocos2d.actions.interval.CCBlink;
import org.cocos2d.actions.interval.CCDelayTime;
import org.cocos2d.actions.interval.CCMoveBy;
import org.cocos2d.actions.interval.CCMoveTo;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.actions.interval.CCSpawn;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCSpriteSheet;
import org.cocos2d.nodes.CCTextureCache;
import org.cocos2d.particlesystem.CCParticleSun;
import org.cocos2d.particlesystem.CCParticleSystem;
import org.cocos2d.particlesystem.CCQuadParticleSystem;
import org.cocos2d.sound.SoundEngine;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;
import org.cocos2d.types.CGSize;
import org.cocos2d.types.util.CGPointUtil;
import org.cocos2d.types.util.PoolHolder;
import org.cocos2d.utils.pool.OneClassPool;

public class EnemySprite extends CCSpriteWrp {

	/**
	 * Half-height of the vertical band around the target height inside which the enemy holds
	 * still.
	 */
	private static float ENEMY_ATTACK_RANGE = MainActivity.convert2ScaledY(10);
	/**
	 * Margin from the left edge, the bottom edge and the top of the play area at which update
	 * forces a diagonal move to the right.
	 */
	private static float ENEMY_MOVE_LIMIT = MainActivity.convert2ScaledX(20);
	/**
	 * Texture region of one shot inside the shot sheet: 30 by 10 from the origin.
	 */
	private static final CGRect RECT_ENEMY_SHOT = CGRect.make(0, 0, 30, 10);

	public CCSpriteSheet _EnemyShotSheet;
	private CCMoveTo _EntryMove;
	private CCSequence _EntryAction;
	private float _ShotRatio;
	private boolean _IsStrong;
	private float _MoveLength;
	/**
	 * Current direction code from AngleType. It starts as TYPE_WAIT (0), so the enemy stays put
	 * until update first picks a direction.
	 */
	private int _AngleType;
	private int _ShotCount;
	private int _MoveCount;
	/**
	 * Becomes true only after both the entry move and the blink have finished.
	 */
	public boolean _IsEntry;
	public boolean _IsDead;
	private UpdateCallback _ShotCallback;
	public EnemyDeadFinishedListener _EnemyDeadFinishedListener;
	/**
	 * Set by update once the enemy is past the horizontal center of the screen.
	 */
	public boolean _IsFront;
	private boolean _IsUp;

	public EnemySprite() {
		super("enemy-hd.png");
		CGSize winsize = CCDirector.sharedDirector().winSizeRef();
		// Picks a start height between the scaled 47.3 margin and the top of the play area below
		// the ad strip; random(n) can return n itself.
		float y = MathUtils.random((int) (winsize.height - GameScene.AD_HEIGHT - MainActivity.convert2ScaledY(47.3f)))
				+ MainActivity.convert2ScaledY(47.3f);
		setPosition(-MainActivity.convert2ScaledX(getContentSizeRef().width), y);
		// Step length starts at 1.2 to 3.0, since random(180) yields 0..180, and is then scaled by
		// screen width over 480. On a 960-wide screen that is 2.4 to 6.0 per update.
		_MoveLength = (MathUtils.random(180) + 120f) / 100;

		_MoveLength *= winsize.width / 480f;

		_ShotCallback = new UpdateCallback() {

			@Override
			public void update(float d) {
				shot(d);
			}
		};

		// スプライトシートで表示
		_EnemyShotSheet = CCSpriteSheet.spriteSheet("enemy_shot-hd.png", 50);

		// The end point here is only a placeholder; entry() sets the real end point before the
		// action runs, which is why the move is kept in a field.
		_EntryMove = CCMoveTo.action(0.8f, CGPoint.zero());
		CCBlink blink = CCBlink.action(2, 20);
		CCCallback callback = CCCallback.action(new ActionCallback() {

			@Override
			public void execute() {
				entryFinished();
			}
		});
		// The move and a 2-second, 20-blink flash run together, so entryFinished fires only when
		// the longer of the two ends.
		_EntryAction = CCSequence.actions(CCSpawn.actions(_EntryMove, blink),
				callback);
	}

	/**
	 * 弾のスプライトシートを親に追加
	 */
	@Override
	public void onEnter() {
		super.onEnter();
		// The sheet is added to the parent rather than to this sprite, so shot positions are in
		// the parent's coordinates and shots do not follow the enemy after they are fired.
		getParent().addChild(_EnemyShotSheet);
	}

	public void entry() {
		float moveX = MainActivity.convert2ScaledX(201.1f);
		OneClassPool<CGPoint> pool = PoolHolder.getInstance().getCGPointPool();
		CGPoint newPos = pool.get();
		newPos.set(moveX, getPositionRef().y);
		// The target keeps the current height and only changes x.
		_EntryMove.setEndPosition(newPos);
		runAction(_EntryAction);
		pool.free(newPos);

		// random(10) yields 0..10, so 3 of the 11 outcomes make a strong enemy that fires on every
		// tick.
		_IsStrong = MathUtils.random(10) < 3;
		if (!_IsStrong) {
			// 2～7回に1回は撃たない
			_ShotRatio = MathUtils.random(5) + 2;
		}

		// 0.12～0.17の間 で行動
		float rand = (float) (MathUtils.random(5) + 12) / 100;
		// shot then runs every 0.12 to 0.17 seconds until dead() unschedules it.
		schedule(_ShotCallback, rand);
	}

	private void entryFinished() {
		_IsEntry = true;
	}

	/**
	 * 位置を更新
	 */
	private void move() {
		// TYPE_WAIT means no movement. Without this return, angleByType's default of 0 degrees
		// would move the enemy right.
		if (_AngleType == AngleType.TYPE_WAIT) {
			return;
		}
		float angle = AngleType.angleByType(_AngleType);
		float radian = angle * MathUtils.degRad;

		float x = _MoveLength * MathUtils.cos(radian);
		float y = _MoveLength * MathUtils.sin(radian);

		OneClassPool<CGPoint> pool = PoolHolder.getInstance().getCGPointPool();
		CGPoint newPos = pool.get();
		CGPoint tmp = pool.get();
		tmp.set(x, y);

		// Adds the polar step to the position. For example, TYPE_UPPER_RIGHT is 45 degrees, so a
		// length of 2 moves about 1.41 in both x and y.
		CGPointUtil.add(getPositionRef(), tmp, newPos);
		setPosition(newPos.x, newPos.y);
		pool.free(tmp);
		pool.free(newPos);
	}

	/**
	 * Always moves by the current direction, but re-chooses the direction only when _MoveCount
	 * reaches 4. Counting from 0, the first choice happens on the fifth call and then on every
	 * fourth call after that; until the first choice the enemy waits.
	 */
	public void update(float d, PlayerSprite playerSprite,
			CCSpriteSheet shotSpriteSheet, ArrayList<FeelerSprite> feelerSprites) {
		if (_MoveCount == 4) {
			_MoveCount = 0;

			CGPoint selfPos = getPositionRef();
			CGPoint pos = playerSprite.getPositionRef();
			// The target height sits 59.1 scaled units below the player.
			float lower = pos.y - MainActivity.convert2ScaledX(59.1f);

			float upperAttackPoint = lower + ENEMY_ATTACK_RANGE;
			float lowerAttackPoint = lower - ENEMY_ATTACK_RANGE;

			CGSize winsize = CCDirector.sharedDirector().winSizeRef();

			// 画面中央以降に入ったら前線
			_IsFront = winsize.width / 2 < selfPos.x;
			_IsUp = winsize.height / 2 < selfPos.y;

			// 範囲内にプレイヤーがいるなら行動しない
			int angleType;
			// Outside the band lower ± range the enemy climbs or descends toward lower; inside the
			// band it waits. For example, with lower 200 and range 10, y 215 gives TYPE_LOWER and
			// y 205 gives TYPE_WAIT.
			if (upperAttackPoint < selfPos.y || selfPos.y < lowerAttackPoint) {
				if (selfPos.y < lower) {
					// プレイヤーより下
					angleType = AngleType.TYPE_UPPER;
				} else {
					// プレイヤーより上
					angleType = AngleType.TYPE_LOWER;
				}
			} else {
				angleType = AngleType.TYPE_WAIT;
			}

			// 1.近くの弾があれば進路を変える
			ShotSprite nearShot = null;
			List<CCNode> children = shotSpriteSheet.getChildren();
			for (int i = 0, len = children.size(); i < len; i++) {
				// Every child of the given sheet is cast to ShotSprite.
				ShotSprite shot = (ShotSprite) children.get(i);

				// 後ろは無視
				if (shot.getPositionRef().x < selfPos.x) {
					continue;
				}

				// The distance is stored on the shot itself and read back below when comparing
				// shots.
				shot._Distance = CGPointUtil.distance(selfPos,
						shot.getPositionRef());
				if (MainActivity.convert2ScaledX(59.1f) <= shot._Distance) {
					continue;
				}

				// 最も近い弾を保持
				if (nearShot == null) {
					nearShot = shot;
				} else {
					if (shot._Distance < nearShot._Distance) {
						nearShot = shot;
					}
				}
			}
			if (nearShot != null) {
				// The dodge direction overrides the tracking choice.
				angleType = AngleType.typeByPosition(
						nearShot.getPositionRef(), selfPos);
			}

			// 2.フィーラーは弾より優先
			if (!feelerSprites.isEmpty()) {
				FeelerSprite nearFeeler = null;
				OneClassPool<CGPoint> pool = PoolHolder.getInstance()
						.getCGPointPool();
				CGPoint newPos = pool.get();
				for (int i = 0, len = feelerSprites.size(); i < len; i++) {
					// The point is reset on each pass because hitPosition writes into it.
					newPos.set(0, 0);
					FeelerSprite feeler = feelerSprites.get(i);
					feeler.hitPosition(newPos);
					feeler._Distance = CGPointUtil.distance(getPositionRef(),
							newPos);
					// Keeps the first feeler in list order that lies within 177.5 scaled units,
					// not the nearest one. _Distance is still written for every feeler checked.
					if (MainActivity.convert2ScaledX(177.5f) <= feeler._Distance) {
						continue;
					}

					// 最初のフィーラーを保持
					if (nearFeeler == null) {
						nearFeeler = feeler;
					}
				}
				pool.free(newPos);

				if (nearFeeler != null) {
					// The direction comes from the feeler's own position, not from the tip point
					// used for the range test.
					angleType = AngleType.typeByPosition(
							nearFeeler.getPositionRef(), selfPos);
				}
			}

			// 3.一番左に張り付いた場合は上下どちらかに行く
			if (selfPos.x <= ENEMY_MOVE_LIMIT) {
				if (_IsUp) {
					angleType = AngleType.TYPE_UPPER_RIGHT;
				} else {
					angleType = AngleType.TYPE_LOWER_RIGHT;
				}
			} else if (winsize.height - ENEMY_MOVE_LIMIT - GameScene.AD_HEIGHT <= selfPos.y) {
				// 上限に達しているなら、右下へ
				angleType = AngleType.TYPE_LOWER_RIGHT;
			} else if (selfPos.y <= ENEMY_MOVE_LIMIT) {
				// 下限に達しているなら、右上へ
				angleType = AngleType.TYPE_UPPER_RIGHT;
			}

			// This direction holds for the next three updates.
			_AngleType = angleType;
		}
		_MoveCount++;

		move();
	}

	/**
	 * Non-strong enemies skip every _ShotRatio-th tick. For example, with a ratio of 3 the enemy
	 * fires on counts 1 and 2, skips on 3, and starts counting again.
	 */
	private void shot(float delta) {
		if (!_IsStrong) {
			// 射撃カウント
			_ShotCount++;
			if ((_ShotCount % _ShotRatio) == 0) {
				_ShotCount = 0;
				return;
			}
		}
		final CCSprite enemyShot = new CCSprite(_EnemyShotSheet,
				RECT_ENEMY_SHOT);
		// The shot starts 75 scaled units ahead of the enemy, at the same height.
		enemyShot.setPosition(
				getPositionRef().x + MainActivity.convert2ScaledX(75),
				getPositionRef().y);
		_EnemyShotSheet.addChild(enemyShot);

		// x方向に真っすぐ画面外へ
		OneClassPool<CGPoint> pool = PoolHolder.getInstance().getCGPointPool();
		CGPoint newPos = pool.get();
		newPos.set(MainActivity.convert2ScaledX(1893.0f), 0);
		// The shot moves 1893 scaled units to the right over 2 seconds and then removes itself
		// from the sheet.
		CCMoveBy moveBy = CCMoveBy.action(2, newPos);
		CCCallback callback = CCCallback.action(new ActionCallback() {

			@Override
			public void execute() {
				enemyShot.removeSelf();
			}
		});
		enemyShot.runAction(CCSequence.actions(moveBy, callback));
		pool.free(newPos);
	}

	/**
	 * 自分自身を破棄
	 */
	public void dead(boolean isShot) {
		// _IsDead makes later calls do nothing, so the death sequence runs only once.
		if (!_IsDead) {
			_IsDead = true;

			unschedule(_ShotCallback);
			CCCallback cbExplode = CCCallback.action(new ActionCallback() {

				@Override
				public void execute() {
					explode();
				}
			});
			CCDelayTime delayTime = CCDelayTime.action(1.5f);
			CCCallback cbRemoveSelf = CCCallback.action(new ActionCallback() {

				@Override
				public void execute() {
					removeSelf();
				}
			});
			final CCSequence sequence;
			// An enemy that was shot falls down and to the right with a fire trail for 1 second
			// before exploding; in other cases it explodes at once. Either way the sprite is
			// removed 1.5 seconds after the explosion.
			if (isShot) {
				// 撃たれた場合は炎を出しながら落下してから爆発
				CCParticleSystem particleSun = CCParticleSun.node();
				particleSun.setTexture(CCTextureCache.sharedTextureCache()
						.addImage("fire-hd.png"));
				// The position is in this sprite's own coordinates, so the fire follows the
				// falling ship.
				particleSun.setPosition(30, 15);
				particleSun.setScale(0.5f);
				particleSun.setDuration(1);
				addChild(particleSun);

				OneClassPool<CGPoint> pool = PoolHolder.getInstance()
						.getCGPointPool();
				CGPoint newPos = pool.get();
				newPos.set(MainActivity.convert2ScaledX(142.0f),
						-MainActivity.convert2ScaledY(120.0f));
				CCMoveBy moveBy = CCMoveBy.action(1.0f, newPos);
				sequence = CCSequence.actions(moveBy, cbExplode, delayTime,
						cbRemoveSelf);
				pool.free(newPos);
			} else {
				sequence = CCSequence.actions(cbExplode, delayTime,
						cbRemoveSelf);
			}
			runAction(sequence);
		}
	}

	private void explode() {
		SoundEngine.sharedEngine().playEffect(
				CCDirector.sharedDirector().getActivity()
						.getApplicationContext(), R.raw.enemy_dead);
		// Hides the ship's own image before the explosion particle is added as a child.
		setOpacity(0);

		CCQuadParticleSystem particle = new CCQuadParticleSystem(
				"ExplodingRing-hd.plist");
		particle.setTexture(CCTextureCache.sharedTextureCache().addImage(
				"fire.png"));
		particle.setPosition(30, 15);
		particle.setScale(0.4f);
		addChild(particle);

		// The listener is called at most once and then dropped.
		if (_EnemyDeadFinishedListener != null) {
			_EnemyDeadFinishedListener.enemyDeadFinished(this);
		}
		_EnemyDeadFinishedListener = null;
	}

	/**
	 * 敵の移動方向
	 */
	private static class AngleType {
		/**
		 * Angles in degrees, counterclockwise from +x, 45 degrees apart from -180 up to 90.
		 * Upper-left is -225, which points the same way as 135.
		 */
		static final float ANGLE_LEFT = -180;
		static final float ANGLE_LOWER_LEFT = ANGLE_LEFT + 45;
		static final float ANGLE_LOWER = ANGLE_LOWER_LEFT + 45;
		static final float ANGLE_LOWER_RIGHT = ANGLE_LOWER + 45;
		static final float ANGLE_RIGHT = ANGLE_LOWER_RIGHT + 45;
		static final float ANGLE_UPPER_RIGHT = ANGLE_RIGHT + 45;
		static final float ANGLE_UPPER = ANGLE_UPPER_RIGHT + 45;
		static final float ANGLE_UPPER_LEFT = -225;

		/**
		 * Direction codes: negating a code gives the opposite direction, for example UPPER 1 and
		 * LOWER -1, or RIGHT 3 and LEFT -3.
		 */
		static final int TYPE_WAIT = 0;
		static final int TYPE_RIGHT = 3;
		static final int TYPE_LEFT = TYPE_RIGHT * -1;
		static final int TYPE_UPPER = TYPE_RIGHT - 2;
		static final int TYPE_UPPER_RIGHT = TYPE_UPPER + 1;
		static final int TYPE_LOWER = TYPE_UPPER * -1;
		static final int TYPE_LOWER_RIGHT = TYPE_RIGHT + 1;
		static final int TYPE_UPPER_LEFT = TYPE_LOWER_RIGHT * -1;
		static final int TYPE_LOWER_LEFT = TYPE_UPPER_RIGHT * -1;

		/**
		 * Typeから角度を算出
		 */
		public static float angleByType(int angleType) {
			float angle;
			// Any code not listed, including TYPE_WAIT, maps to 0 degrees.
			switch (angleType) {
			case AngleType.TYPE_LEFT:
				angle = AngleType.ANGLE_LEFT;
				break;
			case AngleType.TYPE_LOWER:
				angle = AngleType.ANGLE_LOWER;
				break;
			case AngleType.TYPE_RIGHT:
				angle = AngleType.ANGLE_RIGHT;
				break;

			case AngleType.TYPE_UPPER:
				angle = AngleType.ANGLE_UPPER;
				break;

			case AngleType.TYPE_LOWER_LEFT:
				angle = AngleType.ANGLE_LOWER_LEFT;
				break;
			case AngleType.TYPE_LOWER_RIGHT:
				angle = AngleType.ANGLE_LOWER_RIGHT;
				break;

			case AngleType.TYPE_UPPER_LEFT:
				angle = AngleType.ANGLE_UPPER_LEFT;
				break;
			case AngleType.TYPE_UPPER_RIGHT:
				angle = AngleType.ANGLE_UPPER_RIGHT;
				break;

			default:
				angle = 0;
				break;
			}
			return angle;
		}

		/**
		 * 位置関係から向くべき方向を計算
		 */
		public static int typeByPosition(CGPoint pos1, CGPoint pos2) {
			// pos1 is the point to react to and pos2 is the enemy; the direction code is derived
			// from pos1 minus pos2.
			OneClassPool<CGPoint> pool = PoolHolder.getInstance()
					.getCGPointPool();
			CGPoint diff = pool.get();
			CGPointUtil.sub(pos1, pos2, diff);
			try {
				// atan2 takes x first here, so the angle is measured from straight up toward the
				// right. A point directly right of the enemy gives 90 degrees.
				float angle = MathUtils.atan2(diff.x, diff.y)
						* MathUtils.radDeg;

				// 角度が0なら下へ
				if (angle == 0) {
					// A point straight above, or a point at the same spot, gives 0 degrees, which
					// is answered with a downward move.
					return AngleType.TYPE_LOWER;
				}
				// Rounds to the nearest 45-degree step, giving -4..4. Codes 3, -4 and 0 pass
				// through unchanged and all others are negated. For example, 90 degrees gives 2,
				// returned as -2 (TYPE_LOWER_LEFT); 135 degrees gives 3, returned as TYPE_RIGHT.
				int shotAngleType = MathUtils.round(angle / 45);
				if (shotAngleType == AngleType.TYPE_RIGHT
						|| shotAngleType == AngleType.TYPE_UPPER_LEFT
						|| shotAngleType == AngleType.TYPE_WAIT) {
					return shotAngleType;
				}
				return shotAngleType * -1;
			} finally {
				// Returns the pooled point on every exit path.
				pool.free(diff);
			}
		}
	}

	/**
	 * Called from explode() when the blast starts, 1.5 seconds before the sprite removes itself.
	 */
	public interface EnemyDeadFinishedListener {
		public void enemyDeadFinished(EnemySprite enemy);
	}
}
