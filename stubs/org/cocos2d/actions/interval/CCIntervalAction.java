// Stand-in for the cocos2d-android engine action base (engine not served by any registry here).
package org.cocos2d.actions.interval;

import org.cocos2d.actions.base.CCAction;
import org.cocos2d.nodes.CCNode;

/** An action that lasts a duration and sets its target's properties at each fraction t of it. */
public abstract class CCIntervalAction extends CCAction {
	protected float duration;
	private float elapsed;

	protected CCIntervalAction(float duration) {
		this.duration = duration;
	}

	@Override
	public void start(CCNode node) {
		super.start(node);
		elapsed = 0;
	}

	@Override
	protected float advance(float dt) {
		elapsed += dt;
		update(duration <= 0 ? 1 : Math.min(1, elapsed / duration));
		return elapsed >= duration ? elapsed - duration : -1;
	}

	protected abstract void update(float t);
}
