/*
 * Checks startup and a few small helpers through GameTestBase, which starts MainActivity and
 * advances the main looper's clock. Splash timing is bracketed by checking the running scene
 * before and after a frame step. A shadow of BitmapFactory makes resource decoding fail, to show
 * the title is still reached. Record, sprite scaling and the timer wrapper are driven directly and
 * judged by their results.
 */
package jp.zalleno.android.iamboss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import jp.zalleno.android.iamboss.splash.SplashScene;
import jp.zalleno.android.iamboss.title.TitleScene;
import jp.zalleno.android.iamboss.wrp.CCSpriteWrp;
import jp.zalleno.android.iamboss.wrp.CCTimerWrp;

import org.cocos2d.nodes.CCSprite;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBitmapFactory;

public class StartTest extends GameTestBase {
	@Test
	public void startShowsSplashThenTitle() {
		start();
		assertTrue(scene() instanceof SplashScene);
		// Still the splash at 1.9 s and the title by 2.7 s, so the switch falls between the two.
		frames(1.9);
		assertTrue(scene() instanceof SplashScene);
		frames(0.8);
		assertTrue(scene() instanceof TitleScene);
	}

	/** A splash image that the device can't decode. */
	@Implements(BitmapFactory.class)
	public static class UndecodableSplash extends ShadowBitmapFactory {
		/**
		 * Replaces decodeResource for the whole test, so every resource decode returns null, not
		 * only the splash's.
		 */
		@Implementation
		protected static Bitmap decodeResource(Resources res, int id) {
			return null;
		}
	}

	@Test
	@Config(shadows = UndecodableSplash.class)
	public void startWithAnUndecodableSplashStillReachesTitle() {
		start();
		frames(2.7);
		assertTrue(scene() instanceof TitleScene);
	}

	@Test
	public void backDuringSplashFinishes() {
		start();
		frames(0.5);
		back();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void recordKeepsOnlyABeatenBest() {
		start();
		assertEquals(0, Record.get());
		assertTrue(Record.insert(12));
		// An equal score is not a new best, because insert returns false when the score is less
		// than or equal to the best.
		assertFalse(Record.insert(12));
		assertFalse(Record.insert(5));
		assertEquals(12, Record.get());
		assertTrue(Record.insert(13));
		assertEquals(13, Record.get());
	}

	@Test
	public void spriteForABasisTakesTheWindowToBasisScale() {
		start();
		CCSpriteWrp sprite = CCSpriteWrp.sprite(CCSprite.sprite("player-hd.png").displayedFrame(), 1136, 640);
		// The window here is 1280 pixels wide, so a sprite laid out for a 1136-wide basis gets a
		// scale of 1280 / 1136, about 1.127.
		assertEquals(1280 / 1136f, sprite.getScale(), 0.001f);
	}

	/**
	 * Counts calls to tick, the method the timer is given by name.
	 */
	public static class Target {
		int calls;

		public void tick(float elapsed) {
			calls++;
		}
	}

	@Test
	public void timerCallsItsMethodOnceItsIntervalHasPassed() {
		Target target = new Target();
		CCTimerWrp timer = new CCTimerWrp(target, "tick", 1);
		// With an interval of 1 and steps of 0.4, three updates make no call and the fourth makes
		// one.
		timer.update(0.4f);
		timer.update(0.4f);
		timer.update(0.4f);
		assertEquals(0, target.calls);
		timer.update(0.4f);
		assertEquals(1, target.calls);
		// While stopped, updates add no calls however much time they carry.
		timer.stop();
		for (int i = 0; i < 10; i++) {
			timer.update(0.4f);
		}
		assertEquals(1, target.calls);
		// After restart, three 0.4 steps are enough for the second call.
		timer.restart();
		timer.update(0.4f);
		timer.update(0.4f);
		timer.update(0.4f);
		assertEquals(2, target.calls);
	}
}
