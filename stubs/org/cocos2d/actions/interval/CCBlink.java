// Stand-in for the cocos2d-android engine action (engine not served by any registry here).
package org.cocos2d.actions.interval;

/** Toggles visibility the given number of times; the target is visible again at the end. */
public class CCBlink extends CCIntervalAction {
	private final int blinks;

	private CCBlink(float duration, int blinks) {
		super(duration);
		this.blinks = blinks;
	}

	public static CCBlink action(float duration, int blinks) {
		return new CCBlink(duration, blinks);
	}

	@Override
	protected void update(float t) {
		float slice = 1f / blinks;
		target.setVisible(t >= 1 || t % slice > slice / 2);
	}
}
