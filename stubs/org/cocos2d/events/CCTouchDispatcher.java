// Stand-in for the cocos2d-android engine touch dispatcher (engine not served by any registry
// here). Targeted delegates come first, by priority: one that claims a touch in ccTouchesBegan gets
// the rest of it, and if it swallows, nobody else does. Standard delegates get every event that is
// not swallowed, whatever the others return.
package org.cocos2d.events;

import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.HashSet;

import org.cocos2d.protocols.CCTouchDelegateProtocol;

public class CCTouchDispatcher {
	private static final CCTouchDispatcher INSTANCE = new CCTouchDispatcher();

	private static class Handler {
		final CCTouchDelegateProtocol delegate;
		final int priority;
		final boolean targeted, swallows;
		final HashSet<Integer> claimed = new HashSet<Integer>();

		Handler(CCTouchDelegateProtocol delegate, int priority, boolean targeted, boolean swallows) {
			this.delegate = delegate;
			this.priority = priority;
			this.targeted = targeted;
			this.swallows = swallows;
		}
	}

	private final ArrayList<Handler> handlers = new ArrayList<Handler>();

	public static CCTouchDispatcher sharedDispatcher() {
		return INSTANCE;
	}

	public void addDelegate(CCTouchDelegateProtocol delegate, int priority) {
		add(new Handler(delegate, priority, false, false));
	}

	public void addTargetedDelegate(CCTouchDelegateProtocol delegate, int priority, boolean swallows) {
		add(new Handler(delegate, priority, true, swallows));
	}

	/** Targeted handlers before standard ones, each by priority, ties in the order added. */
	private void add(Handler handler) {
		removeDelegate(handler.delegate);
		int i = handlers.size();
		while (i > 0 && rank(handlers.get(i - 1)) > rank(handler)) {
			i--;
		}
		handlers.add(i, handler);
	}

	private static long rank(Handler h) {
		return (h.targeted ? 0L : 1L << 32) + h.priority;
	}

	public void removeDelegate(CCTouchDelegateProtocol delegate) {
		for (int i = handlers.size() - 1; i >= 0; i--) {
			if (handlers.get(i).delegate == delegate) {
				handlers.remove(i);
			}
		}
	}

	public void removeAllDelegates() {
		handlers.clear();
	}

	public boolean dispatch(MotionEvent event) {
		int action = event.getActionMasked();
		Integer pointer = event.getPointerId(event.getActionIndex());
		boolean swallowed = false;
		for (Handler h : new ArrayList<Handler>(handlers)) {
			if (swallowed) {
				break;
			}
			if (!handlers.contains(h)) {
				continue;
			}
			if (!h.targeted) {
				deliver(h.delegate, action, event);
			} else if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_POINTER_DOWN) {
				if (h.delegate.ccTouchesBegan(event)) {
					h.claimed.add(pointer);
					swallowed = h.swallows;
				}
			} else if (action == MotionEvent.ACTION_MOVE ? !h.claimed.isEmpty() : h.claimed.remove(pointer)) {
				deliver(h.delegate, action, event);
				swallowed = h.swallows;
			}
		}
		return true;
	}

	private static void deliver(CCTouchDelegateProtocol d, int action, MotionEvent event) {
		switch (action) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_POINTER_DOWN:
			d.ccTouchesBegan(event);
			break;
		case MotionEvent.ACTION_MOVE:
			d.ccTouchesMoved(event);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_POINTER_UP:
			d.ccTouchesEnded(event);
			break;
		case MotionEvent.ACTION_CANCEL:
			d.ccTouchesCancelled(event);
			break;
		}
	}
}
