// Stand-in for the cocos2d-android engine interface (engine not served by any registry here).
package org.cocos2d.protocols;

import org.cocos2d.types.ccColor3B;

public interface CCRGBAProtocol {
	void setColor(ccColor3B color);
}
