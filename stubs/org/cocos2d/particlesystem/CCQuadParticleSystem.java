// Stand-in for the cocos2d-android engine particle system (engine not served by any registry
// here): the effect file is opened from the app's assets, as the texture cache opens images, and
// a missing one fails; nothing is drawn.
package org.cocos2d.particlesystem;

import java.io.IOException;
import java.io.InputStream;

import org.cocos2d.nodes.CCDirector;

public class CCQuadParticleSystem extends CCParticleSystem {
	public CCQuadParticleSystem(String plistFile) {
		try (InputStream in = CCDirector.sharedDirector().getActivity().getAssets().open(plistFile)) {
		} catch (IOException e) {
			throw new IllegalArgumentException("no particle file " + plistFile, e);
		}
	}
}
