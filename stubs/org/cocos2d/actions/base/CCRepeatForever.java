// Stand-in for the cocos2d-android engine action (engine not served by any registry here).
package org.cocos2d.actions.base;

import org.cocos2d.nodes.CCNode;

public class CCRepeatForever extends CCAction {
	private final CCAction inner;

	private CCRepeatForever(CCAction inner) {
		this.inner = inner;
	}

	public static CCRepeatForever action(CCAction inner) {
		return new CCRepeatForever(inner);
	}

	@Override
	public void start(CCNode node) {
		super.start(node);
		inner.start(node);
	}

	@Override
	protected float advance(float dt) {
		if (inner.step(dt) >= 0) {
			inner.start(target);
		}
		return -1;
	}
}
