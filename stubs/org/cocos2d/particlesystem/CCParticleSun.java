// Stand-in for the cocos2d-android engine's built-in sun effect (engine not served by any
// registry here): it reads no file.
package org.cocos2d.particlesystem;

public class CCParticleSun extends CCParticleSystem {
	private CCParticleSun() {
	}

	public static CCParticleSun node() {
		return new CCParticleSun();
	}
}
