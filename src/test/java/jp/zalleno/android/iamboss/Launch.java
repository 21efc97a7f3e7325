package jp.zalleno.android.iamboss;

import org.cocos2d.layers.CCScene;
import org.junit.Test;

/**
 * The start: runs MainActivity in its host, Robolectric, lets the game's frames run for
 * -Dseconds (default 4) and prints each scene it shows. Not part of the test command.
 */
public class Launch extends GameTestBase {
	@Test
	public void run() {
		start();
		CCScene shown = null;
		int steps = (int) (Double.parseDouble(System.getProperty("seconds", "4")) * 10);
		for (int i = 0; i <= steps; i++) {
			if (scene() != shown) {
				shown = scene();
				System.out.printf("%.1f s: %s%n", i / 10.0, shown.getClass().getSimpleName());
			}
			frames(0.1);
		}
	}
}
