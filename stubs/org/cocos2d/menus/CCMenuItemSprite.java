// Stand-in for the cocos2d-android engine menu item (engine not served by any registry here): shows
// its normal or, while pressed, its selected sprite, and calls its target's selector when activated.
package org.cocos2d.menus;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;

public class CCMenuItemSprite extends CCNode {
	private final CCSprite normal, selected;
	private final Object target;
	private final String selector;
	private boolean enabled = true;

	private CCMenuItemSprite(CCSprite normal, CCSprite selected, Object target, String selector) {
		this.normal = normal;
		this.selected = selected;
		this.target = target;
		this.selector = selector;
		setAnchorPoint(0.5f, 0.5f);
		setContentSize(normal.getContentSizeRef().width, normal.getContentSizeRef().height);
		normal.setAnchorPoint(0, 0);
		selected.setAnchorPoint(0, 0);
		selected.setVisible(false);
		addChild(normal);
		addChild(selected);
	}

	public static CCMenuItemSprite item(CCSprite normal, CCSprite selected, Object target, String selector) {
		return new CCMenuItemSprite(normal, selected, target, selector);
	}

	public CCNode getNormalImage() {
		return normal;
	}

	public CCNode getSelectedImage() {
		return selected;
	}

	public void setIsEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	boolean isEnabled() {
		return enabled;
	}

	void setSelected(boolean pressed) {
		normal.setVisible(!pressed);
		selected.setVisible(pressed);
	}

	/** Calls the target's public method named by the selector, with this item as its argument. */
	void activate() {
		try {
			Method method = target.getClass().getMethod(selector, Object.class);
			method.setAccessible(true);
			method.invoke(target, this);
		} catch (InvocationTargetException e) {
			if (e.getCause() instanceof RuntimeException) {
				throw (RuntimeException) e.getCause();
			}
			throw new IllegalStateException(e.getCause());
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(selector, e);
		}
	}
}
