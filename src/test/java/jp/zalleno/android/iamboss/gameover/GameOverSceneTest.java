package jp.zalleno.android.iamboss.gameover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.badlogic.gdx.math.MathUtils;

import java.util.List;

import jp.zalleno.android.iamboss.GameTestBase;
import jp.zalleno.android.iamboss.MaruAppsActivity;
import jp.zalleno.android.iamboss.Record;
import jp.zalleno.android.iamboss.game.GameScene;
import jp.zalleno.android.iamboss.title.TitleScene;

import org.cocos2d.menus.CCMenuItemSprite;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCLabelAtlas;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCTextureCache;
import org.cocos2d.transitions.CCFadeTransition;
import org.junit.Test;

public class GameOverSceneTest extends GameTestBase {
	/**
	 * Waits 1.3 s, just past the 1.2 s fade, so the game-over scene itself is current before the
	 * check.
	 */
	private void over(int score) {
		CCDirector.sharedDirector().replaceScene(CCFadeTransition.transition(1.2F, new GameOverScene(score)));
		frames(1.3);
		assertTrue(scene() instanceof GameOverScene);
	}

	private String label() {
		return field(first(scene(), CCLabelAtlas.class), "string");
	}

	/**
	 * The badge sprite is matched by reference against the texture the cache returns for the
	 * new-record image.
	 */
	private boolean badge() {
		Object t = CCTextureCache.sharedTextureCache().addImage("new_record-hd.png");
		for (CCSprite s : find(scene(), CCSprite.class)) {
			if (s.getTexture() == t) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Each "post <board> <score>" log line is cut down to its score plus a comma, so posting 0
	 * then 7 gives "0,7,".
	 */
	private String posts() {
		String s = "";
		for (String msg : logs("ScoreCenter")) {
			s += msg.replace("post jp.zalleno.android.iamboss_scoreboard1 ", "") + ",";
		}
		return s;
	}

	private void tapItem(int i) {
		// The scene must have exactly three items, so indices 0, 1 and 2 pick a fixed item: the
		// apps list, retry and title, as the tests below use them.
		List<CCMenuItemSprite> items = find(scene(), CCMenuItemSprite.class);
		assertEquals(3, items.size());
		tap(items.get(i));
	}

	@Test
	public void scoresNotBeatingTheBestShowInThreeDigitsWithoutBadgeAndArePosted() {
		startAtTitle();
		over(0);
		// Scores are zero-padded to three digits, and a score that fails to beat the best is still
		// posted.
		assertEquals("000", label());
		assertFalse(badge());
		assertEquals(0, Record.get());
		Record.insert(12);
		over(7);
		assertEquals("007", label());
		assertFalse(badge());
		assertEquals(12, Record.get());
		assertEquals("0,7,", posts());
	}

	@Test
	public void newBestShowsBadgeAndTitleThenShowsIt() {
		startAtTitle();
		Record.insert(12);
		// 13 beats the stored 12, so the badge shows and the record becomes 13.
		over(13);
		assertEquals("013", label());
		assertTrue(badge());
		assertEquals(13, Record.get());
		int launches = launchCount();
		tapItem(2);
		assertTrue(scene() instanceof CCFadeTransition);
		frames(1.3);
		assertTrue(scene() instanceof TitleScene);
		assertEquals("013", label());
		// Going back to the title after a game does not count as a launch.
		assertEquals(launches, launchCount());
	}

	@Test
	public void appsStartsAppListAndRetryFadesToNewGame() {
		// The random source is seeded so that building the game scene after retry is repeatable.
		MathUtils.random.setSeed(1);
		startAtTitle();
		over(3);
		tapItem(0);
		assertEquals(MaruAppsActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertTrue(scene() instanceof GameOverScene);
		tapItem(1);
		assertTrue(scene() instanceof CCFadeTransition);
		frames(1.3);
		assertTrue(scene() instanceof GameScene);
	}

	@Test
	public void backFadesToTitleOnceLaidOut() {
		startAtTitle();
		int launches = launchCount();
		CCDirector.sharedDirector().replaceScene(CCFadeTransition.transition(1.2F, new GameOverScene(5)));
		// A back press at 0.6 s falls inside the fade and is ignored; 0.8 s more passes the 1.2 s
		// mark.
		frames(0.6);
		back();
		frames(0.8);
		assertTrue(scene() instanceof GameOverScene);
		back();
		assertTrue(scene() instanceof CCFadeTransition);
		frames(1.3);
		assertTrue(scene() instanceof TitleScene);
		assertEquals(launches, launchCount());
	}
}
