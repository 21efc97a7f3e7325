// Stand-in for the cocos2d-android engine layer (engine not served by any registry here): it fills
// the window and, when enabled, takes touches and keys from the dispatchers while it runs.
package org.cocos2d.layers;

import android.view.KeyEvent;
import android.view.MotionEvent;

import org.cocos2d.events.CCKeyDispatcher;
import org.cocos2d.events.CCTouchDispatcher;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.protocols.CCTouchDelegateProtocol;

public class CCLayer extends CCNode implements CCTouchDelegateProtocol {
	private boolean touchEnabled, keyEnabled, entered;

	/** Layers take the window's size and are placed by their bottom-left corner. */
	protected CCLayer() {
		fillWindow();
	}

	public void setIsTouchEnabled(boolean enabled) {
		if (touchEnabled != enabled && entered) {
			if (enabled) {
				registerWithTouchDispatcher();
			} else {
				CCTouchDispatcher.sharedDispatcher().removeDelegate(this);
			}
		}
		touchEnabled = enabled;
	}

	public void setIsKeyEnabled(boolean enabled) {
		if (keyEnabled != enabled && entered) {
			if (enabled) {
				CCKeyDispatcher.sharedDispatcher().addDelegate(this);
			} else {
				CCKeyDispatcher.sharedDispatcher().removeDelegate(this);
			}
		}
		keyEnabled = enabled;
	}

	protected void registerWithTouchDispatcher() {
		CCTouchDispatcher.sharedDispatcher().addDelegate(this, 0);
	}

	@Override
	public void onEnter() {
		entered = true;
		if (touchEnabled) {
			registerWithTouchDispatcher();
		}
		if (keyEnabled) {
			CCKeyDispatcher.sharedDispatcher().addDelegate(this);
		}
		super.onEnter();
	}

	@Override
	public void onExit() {
		entered = false;
		CCTouchDispatcher.sharedDispatcher().removeDelegate(this);
		CCKeyDispatcher.sharedDispatcher().removeDelegate(this);
		super.onExit();
	}

	public boolean ccKeyUp(int keyCode, KeyEvent event) {
		return false;
	}

	@Override
	public boolean ccTouchesBegan(MotionEvent event) {
		return false;
	}

	@Override
	public boolean ccTouchesMoved(MotionEvent event) {
		return false;
	}

	@Override
	public boolean ccTouchesEnded(MotionEvent event) {
		return false;
	}

	@Override
	public boolean ccTouchesCancelled(MotionEvent event) {
		return false;
	}
}
