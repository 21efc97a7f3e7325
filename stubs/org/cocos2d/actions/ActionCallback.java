// Stand-in for the cocos2d-android engine interface (engine not served by any registry here).
package org.cocos2d.actions;

public interface ActionCallback {
	void execute();
}
