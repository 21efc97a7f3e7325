// Stand-in for the cocos2d-android engine action (engine not served by any registry here).
package org.cocos2d.actions.interval;

import org.cocos2d.actions.base.CCAction;
import org.cocos2d.nodes.CCNode;

/** Runs its actions together; done when all are done. */
public class CCSpawn extends CCAction {
	private final CCAction[] actions;

	private CCSpawn(CCAction[] actions) {
		this.actions = actions;
	}

	public static CCSpawn actions(CCAction... actions) {
		return new CCSpawn(actions);
	}

	@Override
	public void start(CCNode node) {
		super.start(node);
		for (CCAction a : actions) {
			a.start(node);
		}
	}

	@Override
	protected float advance(float dt) {
		float left = dt;
		for (CCAction a : actions) {
			if (!a.isDone()) {
				left = Math.min(left, a.step(dt));
			}
		}
		return left < 0 ? -1 : left;
	}
}
