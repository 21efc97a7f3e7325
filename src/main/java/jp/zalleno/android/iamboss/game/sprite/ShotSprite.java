/*
 * A shot sprite cut from a sprite sheet that, once move is called, flies in a straight line away
 * from a given start point toward the left edge of the screen and then removes itself. move
 * computes the exit point, clamps it to the top or bottom edge, and sets the travel time so every
 * shot keeps the same speed.
 */
package jp.zalleno.android.iamboss.game.sprite;

import com.badlogic.gdx.math.MathUtils;

import jp.zalleno.android.iamboss.MainActivity;
import jp.zalleno.android.iamboss.wrp.CCSpriteWrp;

import org.cocos2d.actions.ActionCallback;
import org.cocos2d.actions.instant.CCCallback;
import org.cocos2d.actions.interval.CCMoveTo;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCSpriteSheet;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;
import org.cocos2d.types.CGSize;
import org.cocos2d.types.util.CGPointUtil;
import org.cocos2d.types.util.PoolHolder;
import org.cocos2d.utils.pool.OneClassPool;

public class ShotSprite extends CCSpriteWrp {

    private static final float MOVE_DURATION = 2.0f; // 2sec

    /**
     * スプライトシートの左下のみを参照するための矩形定義
     */
    private static final CGRect SHOT_RECT = CGRect.make(0, 0, 20, 20);

    private CCCallback _RemoveCb;
    private CCMoveTo _MoveToShot;

    /**
     * 今回発射で進んだ距離
     */
    public float _Distance;

    public ShotSprite(CCSpriteSheet spritesheet, float x, float y) {
        super(spritesheet, SHOT_RECT);
        setPosition(x, y);

        _RemoveCb = CCCallback.action(new ActionCallback() {
            @Override
            public void execute() {
                removeSelf();
            }
        });

        // Placeholder action; move sets its real duration and end point before each run.
        _MoveToShot = CCMoveTo.action(0, CGPoint.getZero());
    }

    /**
     * 発射処理
     * 
     * @param startPos
     *            発射開始位置
     */
    public void move(CGPoint startPos) {

        CGSize winsize = CCDirector.sharedDirector().winSizeRef();

        OneClassPool<CGPoint> poolPoint = PoolHolder.getInstance().getCGPointPool();

        CGPoint diff = poolPoint.get();
        CGPointUtil.sub(getPositionRef(), startPos, diff);
        // diff points from startPos to the shot, so the angle is the direction of travel.
        float radians = MathUtils.atan2(diff.y, diff.x);
        poolPoint.free(diff);

        // 画面左下が原点、画面左端の外側を目標にする
        float toX = -MainActivity.convert2ScaledX(getContentSizeRef().width) / 2.0f;

        float offToX = getPositionRef().x - toX;
        // Projects along that direction from the current x to toX. Example: shot at (400, 200),
        // start at (500, 250), scaled half width 10: tan is 0.5, offToX 410, offToY 205, toY is
        // -5, so the lower clamp gives end point (0, 0) and a length of about 447.
        float offToY = offToX * (float) Math.tan(radians);
        float toY = getPositionRef().y - offToY;

        // over winsize
        if (winsize.height < toY) {
            toY = winsize.height;
            offToY = getPositionRef().y - toY;
            toX = getPositionRef().x - offToY / (float) Math.tan(radians);
            offToX = getPositionRef().x - toX;
        }
        // under zero
        else if (toY < CGPoint.getZero().y) {
            toY = CGPoint.getZero().y;
            offToY = getPositionRef().y - toY;
            toX = getPositionRef().x - offToY / (float) Math.tan(radians);
            offToX = getPositionRef().x - toX;
        }

        CGPoint toPosition = poolPoint.get();
        toPosition.set(toX, toY);

        // 速度・時間を決定
        float length = (float) Math.sqrt(offToX * offToX + offToY * offToY); // 距離
        // Speed is one screen width per MOVE_DURATION, so on an 800-wide screen the 447 length
        // above takes about 1.12 s.
        float velocity = winsize.width / MOVE_DURATION;
        float duration = length / velocity;

        _MoveToShot.setDuration(duration);
        _MoveToShot.setEndPosition(toPosition);
        // The callback runs only after the move ends, so the shot removes itself on reaching its
        // end point.
        runAction(CCSequence.actions(_MoveToShot, _RemoveCb));

        poolPoint.free(toPosition);
    }
}
