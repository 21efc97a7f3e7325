/*
 * Checks moment-to-moment play with multi-pointer touches: the first game's help, enemy entry and
 * firing, background scroll, right-side movement, left-side shots, double-tap feelers and charged
 * lasers. ev builds one MotionEvent with several pointers in screen pixels and y counted up from
 * the bottom of the 720-pixel-high window, so x, y pairs read like game positions. startGame seeds
 * MathUtils.random with 1 first, so the game's MathUtils draws are the same on every run.
 */
package jp.zalleno.android.iamboss.game;

import static android.view.MotionEvent.*;
import static jp.zalleno.android.iamboss.MainActivity.convert2ScaledY;
import static org.junit.Assert.*;

import android.os.SystemClock;
import android.view.MotionEvent;

import com.badlogic.gdx.math.MathUtils;

import java.util.Arrays;
import java.util.List;

import jp.zalleno.android.iamboss.GameTestBase;
import jp.zalleno.android.iamboss.game.GameScene.MainLayer;
import jp.zalleno.android.iamboss.game.layer.BackgroundLayer;
import jp.zalleno.android.iamboss.game.layer.PauseMenuLayer;
import jp.zalleno.android.iamboss.game.sprite.*;
import jp.zalleno.android.iamboss.title.layer.HelpLayer;

import org.cocos2d.menus.CCMenuItemSprite;
import org.cocos2d.nodes.CCLabelAtlas;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.particlesystem.CCParticleSystem;
import org.cocos2d.types.CGPoint;
import org.junit.Test;

public class GamePlayTest extends GameTestBase {
	/**
	 * SPLIT is the dividing x of a 1280-wide window, 1280 / 1.4 ≈ 914.3, and F is one 16 ms frame.
	 */
	static final float SPLIT = 1280 / 1.4f, F = 0.016f;
	MainLayer game;
	PlayerSprite p;

	@Override
	protected void startGame() {
		// Seeded before the game is built so its first draws are fixed.
		MathUtils.random.setSeed(1);
		super.startGame();
		game = first(scene(), MainLayer.class);
		p = game._PlayerSprite;
	}

	String score() {
		// The score label's text, three digits such as 001.
		return field(first(game, CCLabelAtlas.class), "string");
	}

	EnemySprite enemy() {
		return field(game, "_EnemySprite");
	}

	List<CCNode> shots() {
		return ((CCNode) field(game, "_SheetShot")).getChildren();
	}

	List<FeelerSprite> feelers() {
		return find(game, FeelerSprite.class);
	}

	LaserSprite laser() {
		List<LaserSprite> l = find(p, LaserSprite.class);
		return l.isEmpty() ? null : l.get(0);
	}

	static CGPoint at(CCNode n) {
		return n.getPositionRef();
	}

	/** One event with a pointer (id = index) per x, y pair; y counts up from the bottom. */
	void ev(int action, float... xy) {
		// The pointer count is half the values given, so a trailing odd value is dropped.
		int n = xy.length / 2;
		PointerProperties[] pp = new PointerProperties[n];
		PointerCoords[] pc = new PointerCoords[n];
		for (int i = 0; i < n; i++) {
			pp[i] = new PointerProperties();
			pp[i].id = i;
			pc[i] = new PointerCoords();
			pc[i].x = xy[2 * i];
			// Flips to Android's top-down y in the 720-pixel-high window.
			pc[i].y = 720 - xy[2 * i + 1];
		}
		long t = SystemClock.uptimeMillis();
		// Pointer count n, then meta state 0, button state 0, x and y precision 1, and device id,
		// edge flags, source and flags all 0.
		MotionEvent e = MotionEvent.obtain(t, t, action, n, pp, pc, 0, 0, 1, 1, 0, 0, 0, 0);
		view().dispatchTouchEvent(e);
		e.recycle();
	}

	void tapAt(float x, float y) {
		ev(ACTION_DOWN, x, y);
		ev(ACTION_UP, x, y);
	}

	@Test
	public void firstGameShowsHelpAndStartsWhenItCloses() {
		startAtTitle();
		startGame();
		HelpLayer help = first(game, HelpLayer.class);
		// The help board is marked as shown as soon as the first game opens.
		assertTrue(prefs().getBoolean("isBoardAppeared", false));
		// While help shows, pause does nothing and no enemy is made.
		tap(game._PauseItem);
		frames(1);
		assertNull(enemy());
		assertTrue(find(game, PauseMenuLayer.class).isEmpty());
		// Closing help starts play with an enemy.
		tap(first(help, CCMenuItemSprite.class));
		assertTrue(find(game, HelpLayer.class).isEmpty());
		assertNotNull(enemy());
		// Back to the title and a second game: help is not shown again.
		back();
		frames(1.5);
		startGame();
		assertTrue(find(game, HelpLayer.class).isEmpty());
		assertNotNull(enemy());
	}

	@Test
	public void playStartsEnemySlidesInBlinksAndFiresPauseWorks() {
		play();
		EnemySprite e = enemy();
		// The enemy starts left of the screen, then slides in while blinking to layout x 201.1.
		assertTrue(at(e).x < 0);
		int hidden = 0;
		for (int i = 0; i < 60; i++) {
			frames(F);
			hidden += e.getVisible() ? 0 : 1;
		}
		// Over 60 frames, about 1 s, it is hidden in more than ten of them.
		assertTrue(hidden > 10);
		assertEquals(px(201.1f), at(e).x, 0.1);
		CCNode shot = e._EnemyShotSheet.getChildren().get(0);
		float x = at(shot).x;
		frames(0.1);
		// The first enemy shot moves right by more than 50 pixels in 0.1 s.
		assertTrue(at(shot).x > x + 50);
		frames(1.2);
		assertTrue(e._IsEntry && e.getVisible());
		// Pause works once the enemy has entered.
		tap(game._PauseItem);
		assertEquals(1, find(game, PauseMenuLayer.class).size());
	}

	@Test
	public void backgroundScrollsAndWrapsEdgeToEdge() {
		play();
		List<CCNode> panels = first(game, BackgroundLayer.class).getChildren();
		CCNode first = panels.get(0);
		float w = first.getContentSizeRef().width, x0 = at(first).x;
		int wraps = 0;
		frames(1);
		// Panels move left about 1280 / 4.5 ≈ 284 pixels a second.
		assertEquals(1280 / 4.5f, x0 - at(first).x, 10);
		for (int i = 0; i < 600; i++) {
			float[] xs = new float[3];
			for (int j = 0; j < 3; j++) {
				xs[j] = at(panels.get(j)).x;
			}
			Arrays.sort(xs);
			// The three panels stay one width apart, with the leftmost between -w - 5 and 0, over
			// all 600 frames.
			assertEquals(w, xs[1] - xs[0], 0.1);
			assertEquals(w, xs[2] - xs[1], 0.1);
			assertTrue(xs[0] <= 0 && xs[0] > -w - 5);
			x0 = at(first).x;
			frames(F);
			// A jump to the right means the panel wrapped to the far end; in 600 frames, about 9.6
			// s, the first panel wraps once.
			wraps += at(first).x > x0 ? 1 : 0;
		}
		assertEquals(1, wraps);
		assertTrue(at(panels.get(1)).x > w);
	}

	@Test
	public void dragOnRightMovesPlayerVerticallyOnScreenWithFeelers() {
		play();
		ev(ACTION_DOWN, 1200, 360);
		ev(ACTION_MOVE, 1190, 460);
		// The player's x is fixed at 0.85 of the width, and its y moves by the finger's change in
		// y, so +100 from 360 gives 460.
		assertEquals(1280 * 0.85f, at(p).x, 0.01);
		assertEquals(460, at(p).y, 0.01);
		ev(ACTION_MOVE, 1190, 900);
		// Its rect is kept between 0 and 720.
		assertEquals(720, p.rect().origin.y + p.rect().size.height, 1);
		ev(ACTION_MOVE, 1190, -600);
		assertEquals(0, p.rect().origin.y, 1);
		ev(ACTION_UP, 1190, -600);
		// After a double tap sends feelers, a right-side drag of +50 moves the player and feeler
		// 1's y by 50, while feeler 0's x stays put.
		tapAt(400, 300);
		tapAt(400, 300);
		List<FeelerSprite> f = feelers();
		float fx = at(f.get(0)).x, fy = at(f.get(1)).y, y = at(p).y;
		ev(ACTION_DOWN, 1200, 300);
		ev(ACTION_MOVE, 1200, 350);
		assertEquals(y + 50, at(p).y, 0.01);
		assertEquals(fx, at(f.get(0)).x, 0.01);
		assertEquals(fy + 50, at(f.get(1)).y, 0.01);
	}

	@Test
	public void leftMovesFireOnEveryThirdEventTowardTheFinger() {
		play();
		ev(ACTION_DOWN, 400, 200);
		// Left-side moves fire on the fourth move after down and then on every third move.
		ev(ACTION_MOVE, 401, 200);
		ev(ACTION_MOVE, 401, 150);
		ev(ACTION_MOVE, 402, 200);
		assertTrue(shots().isEmpty());
		ev(ACTION_MOVE, 403, 200);
		assertEquals(1, shots().size());
		CCNode shot = shots().get(0);
		// A shot starts 150 layout units left of the player and 15 below it.
		float x0 = at(p).x - px(150), y0 = at(p).y - convert2ScaledY(15);
		assertEquals(x0, at(shot).x, 0.01);
		assertEquals(y0, at(shot).y, 0.01);
		ev(ACTION_MOVE, 404, 200);
		ev(ACTION_MOVE, 405, 200);
		assertEquals(1, shots().size());
		ev(ACTION_MOVE, 406, 200);
		assertEquals(2, shots().size());
		frames(0.3);
		assertTrue(at(shot).x < x0 - 100);
		// The shot travels along the line toward the finger point of the firing move, (403, 200),
		// so the two slopes match.
		assertEquals((200 - y0) / (403 - x0), (at(shot).y - y0) / (at(shot).x - x0), 0.01);
	}

	@Test
	public void screenSplitsAtWidthOver1_4AndShotsReachToItsEdge() {
		play();
		// The right pointer rises 30 and takes the player from 360 to 390, while the left
		// pointer's down and three moves fire one shot.
		ev(ACTION_DOWN, SPLIT + 1, 300);
		// ACTION_POINTER_DOWN with index 1 in the pointer-index bits puts the second pointer down.
		ev(ACTION_POINTER_DOWN | 1 << ACTION_POINTER_INDEX_SHIFT, SPLIT + 1, 300, SPLIT - 1, 300);
		for (int k = 1; k <= 3; k++) {
			ev(ACTION_MOVE, SPLIT + 1, 300 + 10 * k, SPLIT - 1 - k, 300);
		}
		assertEquals(390, at(p).y, 0.01);
		assertEquals(1, shots().size());
	}

	@Test
	public void shotKillsOnlyAnEnteredEnemyWhichFallsBurningAndExplodes() {
		play();
		EnemySprite e = enemy();
		ev(ACTION_DOWN, 600, 300);
		// Loops until a new enemy replaces the dead one, with a cap of 400 frames.
		for (int i = 0; enemy() == e; i++) {
			assertTrue(i < 400);
			// No point is scored before the enemy has entered.
			assertTrue(e._IsEntry || score().equals("000"));
			// Aimed a little low: the enemy turns down from shots that pass above it.
			ev(ACTION_MOVE, Math.max(at(e).x, 0) + i % 2, at(e).y - 15);
			frames(F);
		}
		assertEquals("001", score());
		// The replacement enemy starts left of the screen again.
		assertTrue(at(enemy()).x < 0);
		float x = at(e).x, y = at(e).y;
		frames(0.5);
		// The dead enemy falls burning with one particle system, ends 142 right and 120 down in
		// layout units, fully faded and with a second particle system, and is removed within 1.5 s
		// more.
		assertTrue(at(e).y < y - 20);
		assertEquals(1, find(e, CCParticleSystem.class).size());
		frames(0.6);
		assertEquals(x + px(142), at(e).x, 3);
		assertEquals(y - convert2ScaledY(120), at(e).y, 3);
		assertEquals(0, (int) (Integer) field(e, "opacity"));
		assertEquals(2, find(e, CCParticleSystem.class).size());
		frames(1.5);
		assertNull(e.getParent());
	}

	@Test
	public void enemySeeksThePlayersBandWaitsAndTurnsFromShots() {
		play();
		frames(3);
		EnemySprite e = enemy();
		float r = convert2ScaledY(10), y = at(e).y;
		// After 3 s the enemy holds within 10 layout units of 59.1 scaled below the player's y.
		assertEquals(at(p).y - px(59.1f), y, r);
		frames(0.3);
		// Once in that band, it waits there without moving.
		assertEquals(y, at(e).y, 0);
		// With the player moved up 200, the enemy starts to follow within 0.1 s and settles back
		// in the band within 2 s more.
		ev(ACTION_DOWN, 1200, 360);
		ev(ACTION_MOVE, 1200, 560);
		ev(ACTION_UP, 1200, 560);
		frames(0.1);
		assertTrue(at(e).y > y);
		frames(2);
		y = at(e).y;
		assertEquals(at(p).y - px(59.1f), y, r);
		float ex = at(e).x, sy = y + 40;
		// Shots fired 40 above the enemy make it turn down by more than the band's tolerance, and
		// they score nothing.
		ev(ACTION_DOWN, ex, sy);
		for (int k = 1; k <= 3; k++) {
			ev(ACTION_MOVE, ex + k, sy);
		}
		float low = y;
		for (int i = 0; i < 100; i++) {
			frames(F);
			low = Math.min(low, at(e).y);
		}
		assertTrue(low < y - r);
		assertEquals("000", score());
	}

	@Test
	public void doubleTapSendsFeelersThatKillAnEnteredEnemyAndRetract() {
		play();
		// At 0.9 s the enemy hasn't entered yet: feelers reach it without scoring and are back
		// within 0.8 s.
		frames(0.9);
		EnemySprite e = enemy();
		tapAt(at(e).x, at(e).y);
		tapAt(at(e).x, at(e).y);
		frames(0.8);
		assertEquals("000", score());
		assertTrue(feelers().isEmpty());
		frames(0.6);
		// Once the enemy has entered, feelers kill it within 0.35 s, then retract and are gone
		// from both the layer and its feeler list.
		tapAt(at(e).x, at(e).y);
		tapAt(at(e).x, at(e).y);
		assertEquals(2, feelers().size());
		frames(0.35);
		assertEquals("001", score());
		assertTrue(e._IsDead);
		assertEquals(2, feelers().size());
		frames(0.4);
		assertTrue(feelers().isEmpty());
		assertTrue(((List<?>) field(game, "_FeelerSpriteAry")).isEmpty());
	}

	@Test
	public void doubleTapNeedsTwoLeftTapsWithin250msLeftOfTwoThirdsAndNoFeelerOut() throws Exception {
		play();
		tapAt(400, 300);
		// Taps 300 ms apart don't make a double tap.
		Thread.sleep(300);
		tapAt(400, 300);
		assertTrue(feelers().isEmpty());
		// x 860 is right of two thirds of 1280 (853.3), so a double tap there does nothing, while
		// at 840 it sends two feelers.
		tapAt(860, 300);
		tapAt(860, 300);
		assertTrue(feelers().isEmpty());
		tapAt(840, 300);
		tapAt(840, 300);
		assertEquals(2, feelers().size());
		// While feelers are out, another double tap adds none.
		tapAt(400, 300);
		tapAt(400, 300);
		assertEquals(2, feelers().size());
	}

	@Test
	public void chargeOnPlayerThenRightLiftFiresLaserThatKills() {
		play();
		// A down on the player starts charging after 1.4 to 1.6 s, with the charge sprite's
		// opacity at 0 until then.
		ev(ACTION_DOWN, at(p).x, at(p).y);
		frames(1.4);
		CCNode charge = field(p, "_ChargeSprite");
		assertFalse(p._IsCharge);
		assertEquals(0, (int) (Integer) field(charge, "opacity"));
		frames(0.2);
		assertTrue(p._IsCharge);
		frames(3.6);
		// After 5.2 s of holding, the charge sprite's opacity is above 200.
		assertTrue((Integer) field(charge, "opacity") > 200);
		// Dragged down, the player leaves the enemy above its band: it crosses the laser's line.
		ev(ACTION_MOVE, at(p).x, 132.5f);
		// Lifting on the right side fires the laser from the player's new position.
		ev(ACTION_UP, at(p).x, 132.5f);
		assertNotNull(laser());
		// Waits up to 40 frames for the kill.
		for (int i = 0; i < 40 && score().equals("000"); i++) {
			frames(F);
		}
		assertEquals("001", score());
		frames(0.5);
		// The laser is gone within 0.5 s of the kill.
		assertNull(laser());
	}

	@Test
	public void laserThicknessGrowsWithChargeTime() {
		play();
		// Hold time to laser y-scale: 1.7 s gives 0.6, 2.2 s gives 1, 3.2 s gives 1.25, 4.2 s
		// gives 1.5 and 5.2 s gives 2.
		float[] t = { 1.7f, 2.2f, 3.2f, 4.2f, 5.2f }, s = { 0.6f, 1, 1.25f, 1.5f, 2 };
		for (int i = 0; i < t.length; i++) {
			ev(ACTION_DOWN, at(p).x, at(p).y);
			frames(t[i]);
			ev(ACTION_UP, at(p).x, at(p).y);
			// Read 0.25 s after release; the next 0.5 s lets the laser end before the next hold.
			frames(0.25);
			assertEquals(s[i], laser().getScaleY(), 0.001);
			frames(0.5);
		}
	}

	@Test
	public void chargeIsCancelledByAnEarlyLiftOrAMoveToTheLeft() {
		play();
		ev(ACTION_DOWN, at(p).x, at(p).y);
		frames(1.4);
		// Lifting at 1.4 s, before charging starts, fires nothing.
		ev(ACTION_UP, at(p).x, at(p).y);
		frames(0.3);
		assertFalse(p._IsCharge);
		assertNull(laser());
		ev(ACTION_DOWN, at(p).x, at(p).y);
		frames(1.6);
		assertTrue(p._IsCharge);
		// A move to the left side cancels a charge at once, and it doesn't come back when the
		// finger returns; lifting then fires nothing.
		ev(ACTION_MOVE, 500, at(p).y);
		assertFalse(p._IsCharge);
		frames(0.3);
		assertFalse(p._IsCharge);
		ev(ACTION_MOVE, at(p).x, at(p).y);
		ev(ACTION_UP, at(p).x, at(p).y);
		assertNull(laser());
	}
}
