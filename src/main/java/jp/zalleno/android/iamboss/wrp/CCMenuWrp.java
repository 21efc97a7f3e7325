/*
 * Gives CCMenu a subclass whose static menu factory takes sprite items and returns the subclass
 * type.
 */
package jp.zalleno.android.iamboss.wrp;

import org.cocos2d.menus.CCMenu;
import org.cocos2d.menus.CCMenuItemSprite;

public class CCMenuWrp extends CCMenu {

	// コンストラクタ
	protected CCMenuWrp(CCMenuItemSprite... items) {
		super(items);
	}

	public static CCMenuWrp menu(CCMenuItemSprite... items) {
		return new CCMenuWrp(items);
	}
}
