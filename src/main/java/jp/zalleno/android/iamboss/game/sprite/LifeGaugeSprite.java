/*
 * A 175-point life bar whose fill shrinks from the right each time damage() is called; each loss
 * is reported to the registered listeners.
 */
package jp.zalleno.android.iamboss.game.sprite;

import java.util.ArrayList;

import jp.zalleno.android.iamboss.wrp.CCSpriteWrp;

import org.cocos2d.nodes.CCSprite;

public class LifeGaugeSprite extends CCSpriteWrp {

	private static final int MAX_LIFE = 175;
	private CCSprite _LifeGauge;
	private int _Life = MAX_LIFE;
	private ArrayList<DamageListener> _DamageListeners;

	public LifeGaugeSprite() {
		super("life_gauge_bg-hd.png");
		_LifeGauge = new CCSprite("life_gauge-hd.png");

		// The left anchor keeps the fill's left end fixed while scaleX shrinks.
		_LifeGauge.setAnchorPoint(0, 0.5f);
		_LifeGauge.setPosition(18, 18.5f);
		addChild(_LifeGauge);
	}

	public void damage(){
		// ライフゲージを1/175だけ減らす
		int prev = _Life;
		_Life--;
		// Once life is at zero, further calls keep it at zero and notify no one.
		if (_Life < 0) {
			_Life = 0;
		} else if (_DamageListeners != null) {
			for (int i = 0, len = _DamageListeners.size(); i < len; i++) {
				_DamageListeners.get(i).onDamage(MAX_LIFE, prev, _Life);
			}
		}
		// The fill fraction is life divided by 175; for example, 140 gives 0.8.
		float scaleX = 1f / MAX_LIFE * _Life;
		_LifeGauge.setScaleX(scaleX);
	}
	
	public void addDamageListener(DamageListener l) {
		// The list is created on the first registration.
		if (_DamageListeners == null) {
			_DamageListeners = new ArrayList<DamageListener>();
		}
		_DamageListeners.add(l);
	}

	/**
	 * ダメージを受けたことを通知
	 *
	 */
	public interface DamageListener {
		public void onDamage(int max, int prev, int life);
	}
}
