// Stand-in for the cocos2d-android engine scene (engine not served by any registry here).
package org.cocos2d.layers;

import org.cocos2d.nodes.CCNode;

/** A scene takes the window's size and is placed by its bottom-left corner. */
public class CCScene extends CCNode {
	protected CCScene() {
		fillWindow();
	}
}
