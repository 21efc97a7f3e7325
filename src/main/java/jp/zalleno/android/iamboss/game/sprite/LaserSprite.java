/*
 * A two-layer beam that stays invisible until action() runs. action() sizes the beam's height by
 * charge time and fades it in, stretches the inner layer, then collapses the beam and notifies a
 * listener. rect() builds the hit box from both layers' sizes and scales, placed relative to the
 * parent node's position.
 */
package jp.zalleno.android.iamboss.game.sprite;

import org.cocos2d.actions.ActionCallback;
import org.cocos2d.actions.instant.CCCallback;
import org.cocos2d.actions.interval.CCDelayTime;
import org.cocos2d.actions.interval.CCFadeIn;
import org.cocos2d.actions.interval.CCScaleBy;
import org.cocos2d.actions.interval.CCScaleTo;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.actions.interval.CCSpawn;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;
import org.cocos2d.types.CGSize;
import org.cocos2d.types.util.PoolHolder;
import org.cocos2d.utils.pool.OneClassPool;

public class LaserSprite extends CCSprite {

	/**
	 * This fade runs on the beam itself; the inner layer gets its own copy.
	 */
	private CCFadeIn _FadeIn = CCFadeIn.action(0.2f);
	private CCDelayTime _DelayTime = CCDelayTime.action(0.2f);
	private CCScaleBy _ScaleBy = CCScaleBy.action(0.2f, 1, 0);
	public float _ChargeTime;
	public LaserActionFinishedListener _LaserActionFinishedListener;

	private CCSprite _LaserChild;
	private CGRect _RectSelf = CGRect.zero();
	private CGSize _SizeSelf = CGSize.zero();
	private CCScaleTo _LaserChildScaleTo = CCScaleTo.action(0.3f, 4.5f, 1);
	private CCCallback _ActionFinishCb = CCCallback.action(new ActionCallback() {

		@Override
		public void execute() {
			actionFinished();
		}
	});
	private CCCallback _LaserChildScaleToCb = CCCallback
			.action(new ActionCallback() {

				@Override
				public void execute() {
					_LaserChild.runAction(_LaserChildScaleTo);
				}
			});

	public LaserSprite() {
		super("laser_0-hd.png");
		// The right-edge anchor makes the beam extend leftward from its origin.
		setAnchorPoint(1, 0.5f);
		// ここではまだ見えずにいる
		setScale(0);
		setOpacity(0);

		_LaserChild = new CCSprite("laser_1-hd.png");
		_LaserChild.setAnchorPoint(1, 0.5f);
		_LaserChild.setPosition(0, getContentSizeRef().height / 2);
		_LaserChild.setOpacity(0);
		addChild(_LaserChild);
	}

	/**
	 * 実際に打ち出す
	 */
	public void action() {
		float scaleY;
		// A longer charge gives a thicker beam: for example, 3.5 seconds gives 1.25 and 1.9
		// seconds gives 0.6.
		if (5 <= _ChargeTime) {
			scaleY = 2;
		} else if (4 <= _ChargeTime) {
			scaleY = 1.5f;
		} else if (3 <= _ChargeTime) {
			scaleY = 1.25f;
		} else if (2 <= _ChargeTime) {
			scaleY = 1f;
		} else {
			// チャージ2秒未満はさらに小さく
			scaleY = 0.6f;
		}
		CCScaleTo scaleTo = CCScaleTo.action(0.2f, 1, scaleY);
		CCSpawn spawn = CCSpawn.actions(scaleTo, _FadeIn);
		// In order: thicken and fade in over 0.2 seconds, start stretching the inner layer to 4.5
		// times its width, hold for 0.2 seconds, squash the height to zero over 0.2 seconds, then
		// notify.
		runAction(CCSequence.actions(spawn, _LaserChildScaleToCb, _DelayTime, _ScaleBy,
				_ActionFinishCb));
		_LaserChild.runAction(_FadeIn.copy());
	}

	private void actionFinished() {
		if (_LaserActionFinishedListener != null) {
			_LaserActionFinishedListener.laserActionFinished(this);
		}
	}

	/**
	 * レーザーの当たり判定をCGRectとして取得
	 */
	public CGRect rect() {
		// On each axis, the size is the inner layer's content size times its own scale times this
		// sprite's scale.
		_SizeSelf.set(_LaserChild.getContentSizeRef().width
				* _LaserChild.getScaleX() * getScaleX(),
				_LaserChild.getContentSizeRef().height
						* _LaserChild.getScaleY() * getScaleY());
		OneClassPool<CGPoint> pool = PoolHolder.getInstance().getCGPointPool();
		CGPoint point = pool.get();
		// Starts 40 left of and 22 above the parent's position, then shifts by the width and by
		// half the height, so the box extends leftward and is centered vertically. For example,
		// width 450, height 25 and the parent at (400, 200) give the origin (-90, 209.5).
		point.set(getParent().getPositionRef().x - 40,
				getParent().getPositionRef().y + 22);
		point.set(point.x - _SizeSelf.width, point.y - _SizeSelf.height / 2);
		_RectSelf.set(point.x, point.y, _SizeSelf.width, _SizeSelf.height);
		pool.free(point);
		// The same rect instance is returned, and overwritten, on every call.
		return _RectSelf;
	}

	public interface LaserActionFinishedListener {
		public void laserActionFinished(LaserSprite laser);
	}
}
