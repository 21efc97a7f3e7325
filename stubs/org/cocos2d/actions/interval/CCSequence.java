// Stand-in for the cocos2d-android engine action (engine not served by any registry here).
package org.cocos2d.actions.interval;

import org.cocos2d.actions.base.CCAction;
import org.cocos2d.nodes.CCNode;

/** Runs its actions one after another. */
public class CCSequence extends CCAction {
	private final CCAction[] actions;
	private int index;
	private boolean begun;

	private CCSequence(CCAction[] actions) {
		this.actions = actions;
	}

	public static CCSequence actions(CCAction... actions) {
		return new CCSequence(actions);
	}

	@Override
	public void start(CCNode node) {
		super.start(node);
		index = 0;
		begun = false;
	}

	@Override
	protected float advance(float dt) {
		while (index < actions.length) {
			if (!begun) {
				actions[index].start(target);
				begun = true;
			}
			float left = actions[index].step(dt);
			if (left < 0) {
				return -1;
			}
			dt = left;
			index++;
			begun = false;
		}
		return dt;
	}
}
