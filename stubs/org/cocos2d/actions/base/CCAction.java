// Stand-in for the cocos2d-android engine action base (engine not served by any registry here).
package org.cocos2d.actions.base;

import org.cocos2d.nodes.CCNode;

/** An action runs over time on its target node; starting it again restarts it. */
public abstract class CCAction {
	protected CCNode target;
	private boolean done;

	public void start(CCNode node) {
		target = node;
		done = false;
	}

	/** Advances the action by dt seconds; returns the time left over once it has finished, or -1. */
	public float step(float dt) {
		float left = advance(dt);
		done = left >= 0;
		return left;
	}

	public boolean isDone() {
		return done;
	}

	protected abstract float advance(float dt);
}
