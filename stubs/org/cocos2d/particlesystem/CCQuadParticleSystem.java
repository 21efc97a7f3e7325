// Stand-in for the cocos2d-android engine particle system (engine not served by any registry
// here): the effect file is not read, as nothing is drawn.
package org.cocos2d.particlesystem;

public class CCQuadParticleSystem extends CCParticleSystem {
	public CCQuadParticleSystem(String plistFile) {
	}
}
