package jp.zalleno.android.iamboss;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.cocos2d.layers.CCScene;
import org.cocos2d.menus.CCMenuItemSprite;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.types.CGPoint;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts the game as a user does and drives it with frames, touches and keys. Positions are in the
 * game's 1136x640 layout and are scaled to the window's pixels.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestBase {
	protected ActivityController<MainActivity> controller;
	protected MainActivity activity;

	@Before
	public void resetSingletons() throws Exception {
		// The managers keep the first context they see; each test has a new application.
		for (String name : new String[] { "collection.CollectionPreferenseManager", "collection.NewItemManager" }) {
			Field instance = Class.forName("jp.zalleno.android.iamboss." + name).getDeclaredField("mInstance");
			instance.setAccessible(true);
			instance.set(null, null);
		}
	}

	@After
	public void stop() {
		if (controller != null) {
			controller.pause().stop().destroy();
		}
	}

	/** Starts MainActivity: the splash scene runs. */
	protected MainActivity start() {
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		return activity;
	}

	/** Starts the game and waits on the title screen until its layout is built. */
	protected MainActivity startAtTitle() {
		start();
		frames(3);
		return activity;
	}

	/** Starts a game from the title as a returning player, who gets no first-game help. */
	protected void play() {
		startAtTitle();
		prefs().edit().putBoolean("isBoardAppeared", true).commit();
		startGame();
	}

	protected SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(activity);
	}

	protected int launchCount() {
		return prefs().getInt("launchCount", 0);
	}

	/** What was logged under the tag, in order. */
	protected static List<String> logs(String tag) {
		List<String> out = new ArrayList<String>();
		for (ShadowLog.LogItem l : ShadowLog.getLogsForTag(tag)) {
			out.add(l.msg);
		}
		return out;
	}

	/** START on the title, then the fade to the game. */
	protected void startGame() {
		tap(item("menuActionStartNoGuard"));
		frames(1.3);
	}

	/** The menu item in the running scene with the selector, or with the title as its user data. */
	protected CCMenuItemSprite item(String selectorOrTitle) {
		for (CCMenuItemSprite i : find(scene(), CCMenuItemSprite.class)) {
			if (selectorOrTitle.equals(field(i, "selector")) || selectorOrTitle.equals(i.getUserData())) {
				return i;
			}
		}
		return null;
	}

	protected void frames(double seconds) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis((long) (seconds * 1000)));
	}

	protected CCScene scene() {
		return CCDirector.sharedDirector().getRunningScene();
	}

	protected View view() {
		return ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
	}

	protected static float px(float x) {
		return MainActivity.convert2ScaledX(x);
	}

	/** Screen y of a layout y counted up from the bottom, as the game places things. */
	protected static float py(float y) {
		return CCDirector.sharedDirector().winSizeRef().height - MainActivity.convert2ScaledY(y);
	}

	protected void touch(int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
		view().dispatchTouchEvent(event);
		event.recycle();
	}

	/** A tap at screen pixels. */
	protected void tap(float x, float y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
	}

	/** A tap on a node's centre, wherever it stands in the scene. */
	protected void tap(CCNode node) {
		CGPoint world = CGPoint.zero();
		node.convertToWorldSpace(node.getContentSizeRef().width / 2, node.getContentSizeRef().height / 2, world);
		tap(world.x, CCDirector.sharedDirector().winSizeRef().height - world.y);
	}

	protected void back() {
		back(activity);
	}

	protected static void back(Activity a) {
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	/** Every node of the type below the node, in scene order. */
	protected static <T> List<T> find(CCNode node, Class<T> type) {
		List<T> found = new ArrayList<T>();
		for (CCNode child : node.getChildren()) {
			if (type.isInstance(child)) {
				found.add(type.cast(child));
			}
			found.addAll(find(child, type));
		}
		return found;
	}

	protected static <T> T first(CCNode node, Class<T> type) {
		return find(node, type).get(0);
	}

	/** Reads a field of the game's or the engine's own, by name, up the class chain. */
	@SuppressWarnings("unchecked")
	protected static <T> T field(Object object, String name) {
		for (Class<?> c = object.getClass(); c != null; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return (T) f.get(object);
			} catch (NoSuchFieldException e) {
				// look further up
			} catch (IllegalAccessException e) {
				throw new AssertionError(e);
			}
		}
		throw new AssertionError("no field " + name);
	}
}
