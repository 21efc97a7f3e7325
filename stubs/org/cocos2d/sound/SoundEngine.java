// Stand-in for the cocos2d-android engine's sound device (engine not served by any registry here):
// it keeps which music plays and whether it is paused, and which effects were loaded and played,
// by raw resource id, and logs each; it plays nothing.
package org.cocos2d.sound;

import android.content.Context;
import android.util.Log;

import java.util.HashSet;

public class SoundEngine {
	private static final String TAG = "SoundEngine";
	private static final SoundEngine INSTANCE = new SoundEngine();

	private final HashSet<Integer> loaded = new HashSet<Integer>();
	private int music;
	private boolean paused;

	public static SoundEngine sharedEngine() {
		return INSTANCE;
	}

	public void preloadSound(Context ctx, int resId) {
		loaded.add(resId);
	}

	public void preloadEffect(Context ctx, int resId) {
		loaded.add(resId);
	}

	public void playSound(Context ctx, int resId, boolean loop) {
		music = resId;
		paused = false;
		Log.i(TAG, "music " + resId);
	}

	public void pauseSound() {
		paused = true;
		Log.i(TAG, "pause " + music);
	}

	public void resumeSound() {
		paused = false;
		Log.i(TAG, "resume " + music);
	}

	public void playEffect(Context ctx, int resId) {
		Log.i(TAG, (loaded.contains(resId) ? "effect " : "effect (not preloaded) ") + resId);
	}
}
