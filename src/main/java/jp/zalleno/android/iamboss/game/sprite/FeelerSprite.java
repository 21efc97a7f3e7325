/*
 * An attack sprite that, once added to a parent, stretches horizontally from its right end,
 * retracts to zero width, and then tells a listener it is done. Enemies call hitPosition to find
 * where its tip currently reaches and store their distance to it in _Distance.
 */
package jp.zalleno.android.iamboss.game.sprite;

import com.badlogic.gdx.math.MathUtils;

import jp.zalleno.android.iamboss.MainActivity;
import jp.zalleno.android.iamboss.wrp.CCSpriteWrp;

import org.cocos2d.actions.ActionCallback;
import org.cocos2d.actions.instant.CCCallback;
import org.cocos2d.actions.interval.CCScaleTo;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;
import org.cocos2d.types.util.CGPointUtil;
import org.cocos2d.types.util.PoolHolder;
import org.cocos2d.utils.pool.OneClassPool;

public class FeelerSprite extends CCSpriteWrp {

	private float _AtackScaleX;
	public FeelerAttackFinishedListener _AttackFinishedListener;
	/**
	 * Written by EnemySprite.update each time it measures this feeler.
	 */
	public float _Distance;
	private CCSequence _AtackAction;

	public FeelerSprite(float x, float y) {
		super("feeler-hd.png");
		// Anchoring at the right edge makes scaling on X grow the sprite leftward from a fixed
		// point.
		setAnchorPoint(1, 0.5f);
		setPosition(x - MainActivity.convert2ScaledX(130),
				y - MainActivity.convert2ScaledY(46));
		CGSize winsize = CCDirector.sharedDirector().winSizeRef();
		// The peak stretch is 8 on a 480-wide screen and grows with the width, for example 16 at
		// 960.
		_AtackScaleX = winsize.width / 480f * 8;
		// Stretches over 0.35 seconds, shrinks to zero width over 0.35 seconds, then notifies the
		// listener.
		_AtackAction = CCSequence.actions(
				CCScaleTo.action(0.35f, _AtackScaleX, 1),
				CCScaleTo.action(0.35f, 0, 1), CCCallback
						.action(new ActionCallback() {

							@Override
							public void execute() {
								attackFinished();
							}
						}));
	}

	@Override
	public void onEnter() {
		super.onEnter();
		// The attack starts as soon as the node enters the scene.
		atack();
	}

	/**
	 * 攻撃
	 */
	private void atack() {
		runAction(_AtackAction);
	}

	private void attackFinished() {
		if (_AttackFinishedListener != null) {
			_AttackFinishedListener.feelerAttackFinished(this);
		}
	}

	/**
	 * 攻撃範囲の算出
	 * @param ret 攻撃している部分の位置が計算されて入る
	 */
	public void hitPosition(CGPoint ret) {
		// The tip lies one scaled length from the anchor. At rotation 0 the offset is (-length,
		// 0), with length equal to the scaled content width times scaleX.
		float length = MainActivity.convert2ScaledX(getContentSizeRef().width)
				* getScaleX();
		float radian = getRotation() * MathUtils.degRad;
		float x = -1 * length * MathUtils.cos(radian);
		float y = length * MathUtils.sin(radian);

		OneClassPool<CGPoint> pool = PoolHolder.getInstance().getCGPointPool();
		CGPoint tmp = pool.get();
		tmp.set(x, y);

		CGPointUtil.add(getPositionRef(), tmp, ret);
		pool.free(tmp);
	}

	public interface FeelerAttackFinishedListener {
		public void feelerAttackFinished(FeelerSprite feeler);
	}
}
