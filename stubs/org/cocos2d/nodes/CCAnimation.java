// Stand-in for the cocos2d-android engine animation (engine not served by any registry here).
package org.cocos2d.nodes;

import java.util.ArrayList;
import java.util.List;

public class CCAnimation {
	private final float delay;
	private final List<CCSpriteFrame> frames;

	private CCAnimation(float delay, List<CCSpriteFrame> frames) {
		this.delay = delay;
		this.frames = new ArrayList<CCSpriteFrame>(frames);
	}

	public static CCAnimation animation(String name, float delay, List<CCSpriteFrame> frames) {
		return new CCAnimation(delay, frames);
	}

	public float duration() {
		return delay * frames.size();
	}

	/** The frame shown at fraction t of the animation. */
	public CCSpriteFrame frameAt(float t) {
		return frames.get(Math.min(frames.size() - 1, (int) (t * frames.size())));
	}
}
