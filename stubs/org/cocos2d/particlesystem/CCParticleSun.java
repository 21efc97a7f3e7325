// Stand-in for the cocos2d-android engine particle effect (engine not served by any registry here).
package org.cocos2d.particlesystem;

public class CCParticleSun extends CCQuadParticleSystem {
	private CCParticleSun() {
		super(null);
	}

	public static CCParticleSun node_2() {
		return new CCParticleSun();
	}
}
