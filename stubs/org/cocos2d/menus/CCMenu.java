// Stand-in for the cocos2d-android engine menu (engine not served by any registry here): a layer of
// items that takes touches as a targeted, swallowing delegate; a touch that begins and ends on an
// enabled, visible item activates it.
package org.cocos2d.menus;

import android.view.MotionEvent;

import org.cocos2d.events.CCTouchDispatcher;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;

public class CCMenu extends CCLayer {
	private CCMenuItemSprite pressed;

	protected CCMenu(CCMenuItemSprite... items) {
		CGSize win = CCDirector.sharedDirector().winSizeRef();
		setPosition(win.width / 2, win.height / 2);
		for (CCMenuItemSprite item : items) {
			addChild(item);
		}
		setIsTouchEnabled(true);
	}

	public static CCMenu menu(CCMenuItemSprite... items) {
		return new CCMenu(items);
	}

	/** Stacks the items top to bottom, centred on the menu's origin, padding apart. */
	public void alignItemsVertically(float padding) {
		float height = -padding;
		for (CCNode item : getChildren()) {
			height += item.getContentSizeRef().height * item.getScaleY() + padding;
		}
		float y = height / 2;
		for (CCNode item : getChildren()) {
			float h = item.getContentSizeRef().height * item.getScaleY();
			item.setPosition(0, y - h / 2);
			y -= h + padding;
		}
	}

	@Override
	protected void registerWithTouchDispatcher() {
		CCTouchDispatcher.sharedDispatcher().addTargetedDelegate(this, -128, true);
	}

	private CCMenuItemSprite itemAt(MotionEvent event) {
		if (!getVisible()) {
			return null;
		}
		int i = event.getActionIndex();
		CGPoint p = CGPoint.zero();
		CCDirector.sharedDirector().convertToGL(event.getX(i), event.getY(i), p);
		convertToNodeSpace(p.x, p.y, p);
		for (CCNode child : getChildren()) {
			CCMenuItemSprite item = (CCMenuItemSprite) child;
			if (item.getVisible() && item.isEnabled() && item.getBoundingBox().contains(p.x, p.y)) {
				return item;
			}
		}
		return null;
	}

	@Override
	public boolean ccTouchesBegan(MotionEvent event) {
		pressed = itemAt(event);
		if (pressed != null) {
			pressed.setSelected(true);
		}
		return pressed != null;
	}

	@Override
	public boolean ccTouchesEnded(MotionEvent event) {
		CCMenuItemSprite item = pressed;
		pressed = null;
		if (item != null) {
			item.setSelected(false);
			if (item == itemAt(event)) {
				item.activate();
			}
		}
		return true;
	}

	@Override
	public boolean ccTouchesCancelled(MotionEvent event) {
		if (pressed != null) {
			pressed.setSelected(false);
			pressed = null;
		}
		return true;
	}
}
