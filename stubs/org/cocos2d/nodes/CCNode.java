// Stand-in for the cocos2d-android engine node (engine not served by any registry here). It keeps
// the scene graph, its node space, timers and actions; it draws nothing.
package org.cocos2d.nodes;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import org.cocos2d.actions.CCTimer;
import org.cocos2d.actions.UpdateCallback;
import org.cocos2d.actions.base.CCAction;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;
import org.cocos2d.types.CGSize;

public class CCNode {
	protected CGPoint position_ = CGPoint.zero();
	private final CGPoint anchor = CGPoint.zero();
	private final CGSize contentSize = CGSize.zero();
	private float scaleX = 1, scaleY = 1, rotation;
	private boolean visible = true;
	private int tag = -1;
	private Object userData;
	private boolean relativeAnchor = true;

	private CCNode parent;
	private final ArrayList<CCNode> children = new ArrayList<CCNode>();
	private final ArrayList<Integer> zOrders = new ArrayList<Integer>();
	private boolean running, paused;
	private final ArrayList<CCAction> actions = new ArrayList<CCAction>();
	private final ArrayList<CCTimer> timers = new ArrayList<CCTimer>();
	private CCTimer updateTimer;

	// ---- scene graph

	public CCNode addChild(CCNode child) {
		return addChild(child, 0, child.tag);
	}

	public CCNode addChild(CCNode child, int z) {
		return addChild(child, z, child.tag);
	}

	/** Children stay ordered by z, ties in the order they were added. */
	public CCNode addChild(CCNode child, int z, int tag) {
		int i = zOrders.size();
		while (i > 0 && zOrders.get(i - 1) > z) {
			i--;
		}
		children.add(i, child);
		zOrders.add(i, z);
		child.tag = tag;
		child.parent = this;
		if (running) {
			child.onEnter();
		}
		return this;
	}

	public void removeChild(CCNode child, boolean cleanup) {
		int i = children.indexOf(child);
		if (i < 0) {
			return;
		}
		if (child.running) {
			child.onExit();
		}
		if (cleanup) {
			child.cleanup();
		}
		// onExit may have added or removed children before this one.
		i = children.indexOf(child);
		children.remove(i);
		zOrders.remove(i);
		child.parent = null;
	}

	public void removeSelf() {
		if (parent != null) {
			parent.removeChild(this, true);
		}
	}

	private void cleanup() {
		stopAllActions();
		unscheduleAllSelectors();
		for (CCNode child : children) {
			child.cleanup();
		}
	}

	public List<CCNode> getChildren() {
		return children;
	}

	public CCNode getChildByTag(int tag) {
		for (CCNode child : children) {
			if (child.tag == tag) {
				return child;
			}
		}
		return null;
	}

	public CCNode getParent() {
		return parent;
	}

	// ---- properties

	public void setPosition(float x, float y) {
		position_.set(x, y);
	}

	public void setPosition(CGPoint p) {
		position_.set(p.x, p.y);
	}

	public CGPoint getPosition() {
		return CGPoint.ccp(position_.x, position_.y);
	}

	public CGPoint getPositionRef() {
		return position_;
	}

	public void setAnchorPoint(float x, float y) {
		anchor.set(x, y);
	}

	/** Layers and scenes take the window's size and are placed by their bottom-left corner. */
	protected void fillWindow() {
		CGSize win = CCDirector.sharedDirector().winSizeRef();
		contentSize.set(win.width, win.height);
		anchor.set(0.5f, 0.5f);
		relativeAnchor = false;
	}

	public CGPoint getAnchorPointRef() {
		return anchor;
	}

	public CGSize getContentSizeRef() {
		return contentSize;
	}

	public void setContentSize(float w, float h) {
		contentSize.set(w, h);
	}

	public void setScale(float s) {
		scaleX = scaleY = s;
	}

	public float getScale() {
		return scaleX;
	}

	public void setScaleX(float s) {
		scaleX = s;
	}

	public void setScaleY(float s) {
		scaleY = s;
	}

	public float getScaleX() {
		return scaleX;
	}

	public float getScaleY() {
		return scaleY;
	}

	public void setRotation(float degrees) {
		rotation = degrees;
	}

	public float getRotation() {
		return rotation;
	}

	public void setVisible(boolean v) {
		visible = v;
	}

	public boolean getVisible() {
		return visible;
	}

	public void setTag(int t) {
		tag = t;
	}

	public int getTag() {
		return tag;
	}

	public void setUserData(Object data) {
		userData = data;
	}

	public Object getUserData() {
		return userData;
	}

	// ---- node space

	/** Maps a point of this node's space into its parent's space. */
	private void toParent(float x, float y, CGPoint out) {
		float ax = anchor.x * contentSize.width, ay = anchor.y * contentSize.height;
		float sx = (x - ax) * scaleX, sy = (y - ay) * scaleY;
		double r = Math.toRadians(rotation);
		float c = (float) Math.cos(r), s = (float) Math.sin(r);
		float px = position_.x + sx * c + sy * s, py = position_.y - sx * s + sy * c;
		if (!relativeAnchor) {
			px += ax;
			py += ay;
		}
		out.set(px, py);
	}

	/** Maps a point of the parent's space into this node's space. */
	private void fromParent(float x, float y, CGPoint out) {
		float ax = anchor.x * contentSize.width, ay = anchor.y * contentSize.height;
		float dx = x - position_.x - (relativeAnchor ? 0 : ax), dy = y - position_.y - (relativeAnchor ? 0 : ay);
		double r = Math.toRadians(rotation);
		float c = (float) Math.cos(r), s = (float) Math.sin(r);
		out.set((dx * c - dy * s) / scaleX + ax, (dx * s + dy * c) / scaleY + ay);
	}

	public void convertToWorldSpace(float x, float y, CGPoint out) {
		out.set(x, y);
		for (CCNode n = this; n != null; n = n.parent) {
			n.toParent(out.x, out.y, out);
		}
	}

	public void convertToNodeSpace(float x, float y, CGPoint out) {
		if (parent != null) {
			parent.convertToNodeSpace(x, y, out);
		} else {
			out.set(x, y);
		}
		fromParent(out.x, out.y, out);
	}

	public CGPoint convertToNodeSpaceAR(float x, float y) {
		CGPoint p = CGPoint.zero();
		convertToNodeSpace(x, y, p);
		p.set(p.x - anchor.x * contentSize.width, p.y - anchor.y * contentSize.height);
		return p;
	}

	/** The content rectangle in the parent's space. */
	public CGRect getBoundingBox() {
		float minX = Float.MAX_VALUE, minY = Float.MAX_VALUE, maxX = -Float.MAX_VALUE, maxY = -Float.MAX_VALUE;
		CGPoint p = CGPoint.zero();
		for (int i = 0; i < 4; i++) {
			toParent(i % 2 * contentSize.width, i / 2 * contentSize.height, p);
			minX = Math.min(minX, p.x);
			minY = Math.min(minY, p.y);
			maxX = Math.max(maxX, p.x);
			maxY = Math.max(maxY, p.y);
		}
		return CGRect.make(minX, minY, maxX - minX, maxY - minY);
	}

	// ---- life cycle

	public void onEnter() {
		// Unlike the engine, whose onEnter and onExit resume and pause the node's scheduler and
		// actions, these leave the paused flag alone. A node paused before it leaves stays paused
		// when it enters again, and tick skips a node only while it is not running or paused.
		for (CCNode child : new ArrayList<CCNode>(children)) {
			child.onEnter();
		}
		running = true;
	}

	public void onEnterTransitionDidFinish() {
		for (CCNode child : new ArrayList<CCNode>(children)) {
			child.onEnterTransitionDidFinish();
		}
	}

	public void onExit() {
		running = false;
		for (CCNode child : new ArrayList<CCNode>(children)) {
			child.onExit();
		}
	}

	boolean isRunning() {
		return running;
	}

	public void draw(GL10 gl) {
	}

	/**
	 * The engine visits children with negative z before drawing this node and wraps the whole
	 * visit in the node's transform. This stub draws first, then visits every child in list order,
	 * with no transform.
	 */
	public void visit(GL10 gl) {
		if (!visible) {
			return;
		}
		draw(gl);
		for (CCNode child : children) {
			child.visit(gl);
		}
	}

	// ---- actions and timers

	public void runAction(CCAction action) {
		if (!actions.contains(action)) {
			actions.add(action);
		}
		action.start(this);
	}

	public void stopAction(CCAction action) {
		actions.remove(action);
	}

	public void stopAllActions() {
		actions.clear();
	}

	public void schedule(UpdateCallback callback) {
		schedule(callback, 0);
	}

	public void schedule(UpdateCallback callback, float interval) {
		unschedule(callback);
		timers.add(new CCTimer(this, callback, interval));
	}

	public void unschedule(UpdateCallback callback) {
		for (int i = timers.size() - 1; i >= 0; i--) {
			if (timers.get(i).getCallback() == callback) {
				timers.remove(i);
			}
		}
	}

	/** Calls this node's own update(float) every frame. */
	public void scheduleUpdate() {
		if (updateTimer == null) {
			updateTimer = new CCTimer(this, (UpdateCallback) this, 0);
			timers.add(updateTimer);
		}
	}

	public void unscheduleUpdate() {
		timers.remove(updateTimer);
		updateTimer = null;
	}

	public void unscheduleAllSelectors() {
		timers.clear();
		updateTimer = null;
	}

	public void pauseSchedulerAndActions() {
		paused = true;
	}

	public void resumeSchedulerAndActions() {
		paused = false;
	}

	/** Adds this node and all below it, in order, to the list. */
	void collect(List<CCNode> out) {
		out.add(this);
		for (CCNode child : children) {
			child.collect(out);
		}
	}

	/** One frame: runs the timers and actions of a running node that is not paused. */
	void tick(float dt) {
		for (CCTimer timer : new ArrayList<CCTimer>(timers)) {
			if (running && !paused && timers.contains(timer)) {
				timer.update(dt);
			}
		}
		for (CCAction action : new ArrayList<CCAction>(actions)) {
			if (running && !paused && actions.contains(action)) {
				action.step(dt);
				if (action.isDone()) {
					actions.remove(action);
				}
			}
		}
	}
}
