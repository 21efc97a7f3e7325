/*
 * Follows whole games through GameTestBase: enemy kills, chest drops and pickup reports, enemy
 * shots and life, game over, pause, retry, and leaving for the title. Private fields of the main
 * game layer and its sprites are read by reflection. Sounds are counted from SoundEngine log lines
 * of the form "effect <id>". Chest drops are made certain or impossible by seeding
 * MathUtils.random just before the enemy death that draws from it.
 */
package jp.zalleno.android.iamboss.game;

import static org.junit.Assert.*;

import android.view.MotionEvent;

import com.badlogic.gdx.math.MathUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import jp.zalleno.android.iamboss.GameTestBase;
import jp.zalleno.android.iamboss.R;
import jp.zalleno.android.iamboss.collection.CollectionPreferenseManager;
import jp.zalleno.android.iamboss.collection.ItemConfig;
import jp.zalleno.android.iamboss.collection.NewItemManager;
import jp.zalleno.android.iamboss.game.layer.PauseMenuLayer;
import jp.zalleno.android.iamboss.game.sprite.*;
import jp.zalleno.android.iamboss.gameover.GameOverScene;
import jp.zalleno.android.iamboss.title.TitleScene;

import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSpriteSheet;
import org.cocos2d.nodes.CCTextureCache;
import org.cocos2d.particlesystem.CCParticleSystem;
import org.cocos2d.sound.SoundEngine;
import org.cocos2d.types.CGPoint;
import org.junit.Test;

public class GameFlowTest extends GameTestBase {
	/**
	 * startGame resets it to the new game's layer.
	 */
	GameScene.MainLayer l;

	@Override
	protected void startGame() {
		super.startGame();
		l = first(scene(), GameScene.MainLayer.class);
	}

	EnemySprite enemy() {
		return field(l, "_EnemySprite");
	}

	LifeGaugeSprite gauge() {
		return field(l, "_LifeGaugeSprite");
	}

	int life() {
		return (Integer) field(gauge(), "_Life");
	}

	/** Fires a shot from just right of the entered enemy, as a left-side swipe does. */
	void kill() {
		while (!enemy()._IsEntry) frames(0.1);
		CCSpriteSheet sheet = field(l, "_SheetShot");
		CGPoint p = enemy().getPositionRef();
		// The shot starts 5 pixels right of the enemy and moves right, and one 0.02 s step then
		// runs the frame that handles the hit.
		ShotSprite s = new ShotSprite(sheet, p.x + 5, p.y);
		sheet.addChild(s);
		s.move(CGPoint.ccp(p.x + 100, p.y));
		frames(0.02);
	}

	/**
	 * The last seed used; each call to seed moves on from it.
	 */
	long s;

	/** Seeds MathUtils so that the next enemy death drops a chest or not. */
	void seed(boolean drop) {
		// Steps the seed by 7919 until the first random(9) draw, one of ten values, equals 1
		// exactly when drop is true. The seed is then set again so that this draw is the next one
		// the game makes.
		do MathUtils.random.setSeed(s += 7919); while ((MathUtils.random(9) == 1) != drop);
		MathUtils.random.setSeed(s);
	}

	static int played(int id) {
		// Counts the SoundEngine log lines that read effect <id>.
		return Collections.frequency(logs("SoundEngine"), "effect " + id);
	}

	Object texture(CCNode n) {
		return field(n, "texture");
	}

	@Test
	public void deadEnemyDropsChestOneTimeInTenAndTapsQueueReports() {
		play();
		List<CCNode> chests = ((CCSpriteSheet) field(l, "_SheetChest")).getChildren();
		kill();
		// Seeded after the hit but before the frames that follow it, so the death's draw comes
		// from this seed.
		seed(false);
		frames(1.1);
		assertEquals(1, played(R.raw.enemy_dead));
		assertTrue(chests.isEmpty());
		// Two more kills, each seeded to drop, leave two chests.
		for (int i = 0; i < 2; i++) {
			kill();
			seed(true);
			frames(1.1);
		}
		assertEquals(2, chests.size());
		ChestSprite a = (ChestSprite) chests.get(0), b = (ChestSprite) chests.get(1);
		// Chests move: y changes within 0.1 s.
		float y = b.getPositionRef().y;
		frames(0.1);
		assertNotEquals(y, b.getPositionRef().y, 0.1);
		// Tapping each chest removes it, plays the pickup sound and records its item as both
		// collected and new.
		tap(a);
		tap(b);
		assertTrue(chests.isEmpty());
		assertEquals(2, played(R.raw.item_get));
		String[] names = new String[2];
		for (int i = 0; i < 2; i++) {
			int no = (Integer) field(i == 0 ? a : b, "_No");
			assertNotNull(CollectionPreferenseManager.getInstance(activity).get(no));
			assertNotNull(NewItemManager.getInstance(activity).get(no));
			// Each report reads the item name followed by をゲット！！.
			names[i] = ItemConfig.ITEM_NAMES.get(no) + "をゲット！！";
		}
		frames(0.1);
		// Reports queue up: the first shows from 0.1 s to at least 1.3 s after pickup, the second
		// by 1.6 s, and the label leaves the layer by 3.2 s.
		assertEquals(names[0], field(l._ReportLabel, "string"));
		assertSame(l, l._ReportLabel.getParent());
		frames(1.2);
		assertEquals(names[0], field(l._ReportLabel, "string"));
		frames(0.3);
		assertEquals(names[1], field(l._ReportLabel, "string"));
		frames(1.6);
		assertNull(l._ReportLabel.getParent());
		kill();
		seed(true);
		// An untapped chest is still there 5.4 s after the kill and gone by 5.6 s.
		frames(5.4);
		assertEquals(1, chests.size());
		frames(0.2);
		assertTrue(chests.isEmpty());
	}

	@Test
	public void chestItemOddsFollowTheFirstIncompletePage() {
		start();
		CollectionPreferenseManager m = CollectionPreferenseManager.getInstance(activity);
		CCSpriteSheet sheet = CCSpriteSheet.spriteSheet("chest-hd.png", 50);
		// Each row gives the items collected before sampling, then the expected percent of chests
		// from pages one to three, with -1 where a page isn't checked.
		int[][] stages = { { 0, 89, 6, 5 }, { 10, 30, 59, 11 }, { 18, -1, -1, 30 }, { 27, 33, 33, 33 } };
		MathUtils.random.setSeed(7);
		for (int[] st : stages) {
			// Inserts add up across rows; for example, the third row holds items 1 to 18, so pages
			// one and two are complete.
			for (int no = 1; no <= st[0]; no++) m.insert(new ItemConfig(no));
			int[] pages = new int[3];
			// Samples 3000 chests; item n falls on page (n - 1) / 9, so item 10 counts on page
			// index 1.
			for (int i = 0; i < 3000; i++) pages[((Integer) field(new ChestSprite(sheet), "_No") - 1) / 9]++;
			// pages[p] / 30 turns 3000 counts into a percent, for example 1780 / 30 ≈ 59.3, and
			// each is checked within 2.5 points.
			for (int p = 0; p < 3; p++)
				if (st[p + 1] >= 0) assertEquals(st[0] + " " + p, st[p + 1], pages[p] / 30f, 2.5f);
		}
	}

	@Test
	public void enemyShotTakesOneLifeStepAndFlashesThePlayer() {
		play();
		// was keeps the shots from before each frame, so the shot that hit is the one missing
		// afterwards.
		List<CCNode> shots = enemy()._EnemyShotSheet.getChildren(), was;
		// Steps 16 ms frames until life first drops from its full 175.
		do {
			was = new ArrayList<CCNode>(shots);
			frames(0.016);
		} while (life() == 175);
		assertEquals(174, life());
		was.removeAll(shots);
		assertEquals(1, was.size());
		// The hitting shot vanished left of the player's x plus 150 scaled.
		assertTrue(was.get(0).getPositionRef().x < l._PlayerSprite.getPositionRef().x + px(150));
		// The gauge fill scales in x as life / 175.
		assertEquals(174 / 175f, ((CCNode) field(gauge(), "_LifeGauge")).getScaleX(), 1e-6);
		assertEquals(1, played(R.raw.player_damage));
		// After this right-side drag and five frames, the flash texture has shown and returned to
		// player-hd.png, and life is still 174.
		touch(MotionEvent.ACTION_DOWN, px(1100), 700);
		touch(MotionEvent.ACTION_MOVE, px(1100), 400);
		boolean flashed = false;
		for (int i = 0; i < 5; i++) {
			frames(0.016);
			flashed |= texture(l._PlayerSprite) == CCTextureCache.sharedTextureCache().addImage("player_damage-hd.png");
		}
		assertTrue(flashed);
		assertSame(CCTextureCache.sharedTextureCache().addImage("player-hd.png"), texture(l._PlayerSprite));
		assertEquals(174, life());
	}

	@Test
	public void lifeStepsTurnEyebrowsAndGameOverComesAtZeroWithBackStillWorking() {
		play();
		CCNode brow = field(l._PlayerSprite, "_EyeBrow"), fill = field(gauge(), "_LifeGauge");
		// Runs until life reaches 0, capped at 10000 frames.
		for (int t = 0; life() > 0 && t < 10000; t++) {
			frames(0.016);
			int n = life();
			assertEquals(n / 175f, fill.getScaleX(), 1e-6);
			if (n > 0) {
				// Eyebrow rotation by life: 0 above 87, 23 from 36 to 87 and 45 from 1 to 35, so a
				// life of 87 gives 23.
				assertEquals(n > 87 ? 0 : n > 35 ? 23 : 45, brow.getRotation(), 0);
				assertTrue((Boolean) field(l._PauseItem, "enabled"));
			}
		}
		// Every one of the 175 life steps plays the damage sound, and the death sound plays once.
		assertEquals(175, played(R.raw.player_damage));
		assertEquals(1, played(R.raw.player_dead));
		frames(1);
		assertEquals(0, life());
		// Back still works after death and reaches the title without counting a launch.
		back();
		frames(1.3);
		assertTrue(scene() instanceof TitleScene);
		assertFalse((Boolean) field(scene().getChildren().get(0), "_IsLaunchCountUp"));
	}

	@Test
	public void zeroLifeExplodesStopsTouchesAndShowsGameOverWithTheScore() {
		play();
		// One kill first, so the game over screen should show a score of 1.
		kill();
		while (life() > 0) frames(0.016);
		// At zero life the player's opacity is 0 and it carries a particle system.
		assertEquals(0, (Integer) field(l._PlayerSprite, "opacity"), 0);
		assertFalse(find(l._PlayerSprite, CCParticleSystem.class).isEmpty());
		assertEquals(1, played(R.raw.player_dead));
		// After death, a pause tap and a right-side drag are ignored: no pause menu appears and
		// the player doesn't move.
		tap(l._PauseItem);
		float y = l._PlayerSprite.getPositionRef().y;
		touch(MotionEvent.ACTION_DOWN, px(1000), 300);
		touch(MotionEvent.ACTION_MOVE, px(1000), 100);
		frames(2.4);
		assertTrue(find(scene(), PauseMenuLayer.class).isEmpty());
		assertEquals(y, l._PlayerSprite.getPositionRef().y, 0);
		assertTrue(scene() instanceof GameScene);
		// Game over comes between 2.4 and 3.8 s after death and carries the score of 1.
		frames(1.4);
		assertTrue(scene() instanceof GameOverScene);
		assertEquals(1, (Integer) field(scene().getChildren().get(0), "_Score"), 0);
	}

	/**
	 * Snapshot of life and the positions of the enemy's shots, the enemy and the first background
	 * panel; equal strings mean nothing moved.
	 */
	String state() {
		List<CCNode> ns = new ArrayList<CCNode>(enemy()._EnemyShotSheet.getChildren());
		ns.add(enemy());
		ns.add(((CCNode) field(l, "_BackgroundLayer")).getChildren().get(0));
		String st = life() + "";
		for (CCNode n : ns) st += " " + n.getPositionRef().x + "," + n.getPositionRef().y;
		return st;
	}

	@Test
	public void pauseFreezesEverythingAndCancelOrBackResumes() {
		play();
		frames(2.5);
		// The first round closes the pause menu with cancel and the second with back.
		for (int i = 0; i < 2; i++) {
			tap(l._PauseItem);
			PauseMenuLayer m = first(scene(), PauseMenuLayer.class);
			String st = state();
			frames(1);
			// A second of frames while paused leaves the snapshot unchanged.
			assertEquals(st, state());
			if (i == 0) tap(item("pauseMenuCancelNoGuard"));
			else back();
			frames(0.5);
			assertNull(m.getParent());
			assertTrue(scene() instanceof GameScene);
			st = state();
			frames(0.1);
			// After resuming, 0.1 s of frames changes the snapshot.
			assertNotEquals(st, state());
		}
	}

	@Test
	public void pauseMenuRetryStartsANewGameAndTitleLeavesIt() {
		play();
		GameScene.MainLayer old = l;
		for (String s : new String[] { "pauseMenuRetryNoGuard", "pauseMenuTitleNoGuard" }) {
			tap(l._PauseItem);
			frames(0.5);
			tap(item(s));
			frames(1.3);
			// After retry the new game's layer is taken, so the next pause tap reaches the new
			// game.
			if (scene() instanceof GameScene) l = first(scene(), GameScene.MainLayer.class);
		}
		// Retry made a new layer, and title then left the game.
		assertNotSame(old, l);
		assertTrue(scene() instanceof TitleScene);
		assertFalse((Boolean) field(scene().getChildren().get(0), "_IsLaunchCountUp"));
	}

	@Test
	public void backDuringPlayFadesToTitle() {
		play();
		frames(1);
		back();
		frames(1.3);
		assertTrue(scene() instanceof TitleScene);
		assertFalse((Boolean) field(scene().getChildren().get(0), "_IsLaunchCountUp"));
	}

	@Test
	public void appPauseAndResumeFollowSoundAndFeelerAndLaserPlayEffects() {
		play();
		controller.pause();
		// App pause pauses the sound engine, and resume unpauses it.
		assertTrue((Boolean) field(SoundEngine.sharedEngine(), "paused"));
		controller.resume();
		assertFalse((Boolean) field(SoundEngine.sharedEngine(), "paused"));
		// Two quick taps at layout x 300 make a double tap, and the feeler sound plays once.
		tap(px(300), 360);
		tap(px(300), 360);
		assertEquals(1, played(R.raw.feeler));
		CGPoint p = l._PlayerSprite.getPositionRef();
		// Holding on the player for 1.6 s and then lifting fires the laser; 720 - y turns a game y
		// into a screen y in the 720-pixel-high window.
		touch(MotionEvent.ACTION_DOWN, p.x, 720 - p.y);
		frames(1.6);
		touch(MotionEvent.ACTION_UP, p.x, 720 - p.y);
		assertEquals(1, played(R.raw.laser));
	}
}
