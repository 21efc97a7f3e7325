package jp.zalleno.android.iamboss;

import org.cocos2d.types.ccColor3B;

/**
 * 共有定数
 */
public interface Share {
	/** A pressed button is drawn in grey, so it stands apart from a plain one. */
	ccColor3B BUTTON_SELECTED_COLOR = ccColor3B.ccc3(128, 128, 128);
}
