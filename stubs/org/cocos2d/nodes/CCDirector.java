// Stand-in for the cocos2d-android engine director (engine not served by any registry here): it
// owns the window size, the running scene and a frame loop on the main thread; it renders nothing.
package org.cocos2d.nodes;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.View;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

import org.cocos2d.layers.CCScene;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;

public class CCDirector {
	private static final CCDirector INSTANCE = new CCDirector();
	private static final long FRAME_MILLIS = 16;

	/** No GL context exists in the stand-in. */
	public static GL10 gl;

	private final CGSize winSize = CGSize.zero();
	private Activity activity;
	private CCScene runningScene;
	private Handler handler;
	private long lastFrame;

	private final Runnable frame = new Runnable() {
		@Override
		public void run() {
			long now = SystemClock.uptimeMillis();
			float dt = (now - lastFrame) / 1000f;
			lastFrame = now;
			if (runningScene != null) {
				ArrayList<CCNode> nodes = new ArrayList<CCNode>();
				((CCNode) runningScene).collect(nodes);
				for (CCNode node : nodes) {
					node.tick(dt);
				}
			}
			handler.postDelayed(this, FRAME_MILLIS);
		}
	};

	public static CCDirector sharedDirector() {
		return INSTANCE;
	}

	/** The view fills the display, so the window size is the display's from here on. */
	public void attachInView(View view) {
		activity = (Activity) view.getContext();
		DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
		winSize.set(metrics.widthPixels, metrics.heightPixels);
		if (handler != null) {
			handler.removeCallbacks(frame);
		}
		handler = new Handler(Looper.getMainLooper());
		lastFrame = SystemClock.uptimeMillis();
		handler.postDelayed(frame, FRAME_MILLIS);
	}

	public Activity getActivity() {
		return activity;
	}

	public CGSize winSizeRef() {
		return winSize;
	}

	public CCScene getRunningScene() {
		return runningScene;
	}

	public void runWithScene(CCScene scene) {
		replaceScene(scene);
	}

	/** Exits the running scene, then enters the new one and finishes its transition. */
	public void replaceScene(CCScene scene) {
		CCScene old = runningScene;
		runningScene = scene;
		if (old != null && ((CCNode) old).isRunning()) {
			old.onExit();
		}
		scene.onEnter();
		scene.onEnterTransitionDidFinish();
	}

	/** Screen coordinates (origin top left) to GL coordinates (origin bottom left). */
	public void convertToGL(float x, float y, CGPoint out) {
		out.set(x, winSize.height - y);
	}

	public void convertToGL(CGPoint in, CGPoint out) {
		convertToGL(in.x, in.y, out);
	}
}
