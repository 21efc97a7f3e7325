// Stand-in for the cocos2d-android engine fade transition (engine not served by any registry here):
// a scene that, after its duration, replaces itself with the scene it holds.
package org.cocos2d.transitions;

import org.cocos2d.actions.UpdateCallback;
import org.cocos2d.layers.CCScene;
import org.cocos2d.nodes.CCDirector;

public class CCFadeTransition extends CCScene {
	private CCFadeTransition(float duration, final CCScene inScene) {
		schedule(new UpdateCallback() {
			@Override
			public void update(float d) {
				unschedule(this);
				CCDirector.sharedDirector().replaceScene(inScene);
			}
		}, duration);
	}

	public static CCFadeTransition transition(float duration, CCScene scene) {
		return new CCFadeTransition(duration, scene);
	}
}
