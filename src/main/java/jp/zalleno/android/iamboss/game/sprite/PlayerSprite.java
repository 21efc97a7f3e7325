/*
 * Draws the player character and reacts to life changes. The constructor attaches an eyebrow
 * child, a hidden looping charge effect and a two-frame hit animation, and builds every action up
 * front so later calls only run or stop them. As a damage listener, onDamage plays the hit blink
 * and may tilt the eyebrow while life stays above zero; at zero or below it plays the explosion
 * with sound and particles. stopCharge zeroes opacity, so each startCharge fades the effect in
 * again from transparent.
 */
package jp.zalleno.android.iamboss.game.sprite;

import java.util.ArrayList;

import jp.zalleno.android.iamboss.R;
import jp.zalleno.android.iamboss.wrp.CCSpriteWrp;

import org.cocos2d.actions.base.CCRepeatForever;
import org.cocos2d.actions.interval.CCAnimate;
import org.cocos2d.actions.interval.CCFadeIn;
import org.cocos2d.nodes.CCAnimation;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCSpriteFrame;
import org.cocos2d.nodes.CCTextureCache;
import org.cocos2d.particlesystem.CCParticleSystem;
import org.cocos2d.particlesystem.CCQuadParticleSystem;
import org.cocos2d.sound.SoundEngine;

public class PlayerSprite extends CCSpriteWrp implements LifeGaugeSprite.DamageListener {

    private CCSprite _EyeBrow = new CCSprite("eyebrows-hd.png");

    private CCSprite _ChargeSprite;
    private CCAnimate _ChargeAction;
    private CCRepeatForever _ChargeRepeatAction;
    private CCFadeIn _ChargeFadeIn;

    public boolean _IsCharge;

    private CCAnimate _DamageAction;
    ArrayList<CCSpriteFrame> _DamageFrames;

    public PlayerSprite() {
        super("player-hd.png");

        // 眉毛の位置を決定
        _EyeBrow.setPosition(80, 150);
        addChild(_EyeBrow);

        // チャージ、溜め用スプライト
        {
            _ChargeSprite = new CCSprite(String.format("charge_%d-hd.png", 0));
            _ChargeSprite.setOpacity(0);
            _ChargeSprite.setPosition(20, getContentSizeRef().height / 2 + 22);
            addChild(_ChargeSprite);

            ArrayList<CCSpriteFrame> frames = new ArrayList<CCSpriteFrame>(3);
            for (int i = 0; i <= 2; i++) {
                frames.add(CCSprite.sprite(String.format("charge_%d-hd.png", i))
                        .displayedFrame());
            }

            // Three frames at 0.1 s each give a 0.3 s cycle, which the repeat action loops with no
            // end until stopCharge stops it.
            _ChargeAction = CCAnimate.action(CCAnimation.animation("charge", 0.1f, frames));
            _ChargeRepeatAction = CCRepeatForever.action(_ChargeAction);

            _ChargeFadeIn = CCFadeIn.action(0.5f);
        }

        // ダメージアニメ
        {
            _DamageFrames = new ArrayList<CCSpriteFrame>(2);
            // Index 0 is the player's normal frame, captured before any damage frame is shown, so
            // the blink alternates normal and hit images at 0.025 s per frame.
            _DamageFrames.add(displayedFrame());

            _DamageFrames.add(new CCSpriteWrp("player_damage-hd.png").displayedFrame());

            // ２枚の画像で点滅
            _DamageAction = CCAnimate.action(CCAnimation.animation("damage", 0.025f,
                    _DamageFrames));
        }
    }

    /**
     * チャージを開始させる
     */
    public void startCharge() {
        _ChargeSprite.runAction(_ChargeRepeatAction);
        // Both actions run at once on the charge sprite: the loop swaps frames while the fade
        // raises opacity from 0 over 0.5 s.
        _ChargeSprite.runAction(_ChargeFadeIn);
    }

    /**
     * チャージを終了する
     */
    public void stopCharge() {
        _ChargeSprite.setOpacity(0);
        // Stopping all actions halts both the loop and any fade still running.
        _ChargeSprite.stopAllActions();
    }

    /**
     * ダメージを受けた時のアニメーションを行う
     */
    private void damage() {
        // Stopping and resetting to the normal frame first means a hit during a running blink
        // restarts it rather than running the same animation twice on this sprite.
        stopAction(_DamageAction);
        setDisplayFrame(_DamageFrames.get(0));
        runAction(_DamageAction);
    }

    private void rotateEyeBrow(int maxLife, int currentLife) {
        // ライフが半分になったら23度、5分の1になったら45度
        if ((maxLife / 2) == currentLife) {
            _EyeBrow.setRotation(23.0f);
        } else if ((maxLife / 5) == currentLife) {
            _EyeBrow.setRotation(45.0f);
        }
    }

    private void explode() {
        SoundEngine.sharedEngine().playEffect(
                CCDirector.sharedDirector().getActivity().getApplicationContext(),
                R.raw.player_dead);

        // 非表示にする
        setOpacity(0);

        // チャージを非表示にする
        _ChargeSprite.setOpacity(0);

        // パーティクルをEmit
        {
            // The emitter is added as a child, so (120, 100) is in the player's own coordinates
            // and it moves with the player.
            CCParticleSystem emitter = new CCQuadParticleSystem("ExplodingRing-hd.plist");
            emitter.setTexture(CCTextureCache.sharedTextureCache().addImage("fire.png"));
            emitter.setPosition(120, 100);
            emitter.setScale(1.1f);
            emitter.setDuration(1.3f);
            addChild(emitter);
        }
    }

    @Override
    public void onDamage(int maxHp, int prevHp, int currentHp) {

        if (currentHp > 0) {
            // ダメージ発生
            damage();

            rotateEyeBrow(maxHp, currentHp);
        } else {
            // ゲームオーバー
            explode();
        }
    }
}
