// Stand-in for the cocos2d-android engine particle system (engine not served by any registry
// here): a node that keeps its texture and duration and emits nothing.
package org.cocos2d.particlesystem;

import org.cocos2d.nodes.CCNode;
import org.cocos2d.opengl.CCTexture2D;

public class CCParticleSystem extends CCNode {
	private CCTexture2D texture;
	private float duration;

	public void setTexture(CCTexture2D texture) {
		this.texture = texture;
	}

	public void setDuration(float duration) {
		this.duration = duration;
	}
}
