// Stand-in for the cocos2d-android engine colour layer (engine not served by any registry here).
package org.cocos2d.layers;

import org.cocos2d.types.ccColor3B;
import org.cocos2d.types.ccColor4B;

public class CCColorLayer extends CCLayer {
	private ccColor3B color;

	protected CCColorLayer(ccColor4B color) {
		this.color = ccColor3B.ccc3(color.r, color.g, color.b);
	}

	public void setColor(ccColor3B color) {
		this.color = color;
	}
}
