/*
 * Drives the collection screen from the title. Items are put into the collection and new-item
 * stores, and the screen is entered by a tap. Its three pages of nine tiles are then checked by
 * texture, new badge and world x. Swipes are three touch events at one height, and page dots are
 * read by drawing the scroll layer into a proxy GL10 that records each glPointSize. Tiles are
 * found in scene order, so tiles.get(n - 1) is the tile of item n.
 */
package jp.zalleno.android.iamboss.collection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.MotionEvent;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import jp.zalleno.android.iamboss.GameTestBase;
import jp.zalleno.android.iamboss.title.TitleScene;

import org.cocos2d.layers.CCLayer;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCTextureCache;
import org.cocos2d.types.CGPoint;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class CollectionSceneTest extends GameTestBase {
	private List<OneItemSprite> tiles;

	/** Collects the items as the chest does, marks the new ones, and opens the screen from the title. */
	private void enter(int[] collected, int... fresh) {
		startAtTitle();
		Context c = activity.getApplicationContext();
		for (int n : collected) {
			// Stored before the screen opens, so the tiles are built from these entries.
			CollectionPreferenseManager.getInstance(c).insert(new ItemConfig(n));
		}
		for (int n : fresh) {
			NewItemManager.getInstance(c).insert(new ItemConfig(n));
		}
		// Layout point (1066, 320) on the title opens the collection, and 1.3 s lets the scene
		// change finish.
		tap(px(1066), py(320));
		frames(1.3);
		assertTrue(scene() instanceof CollectionScene);
		tiles = find(scene(), OneItemSprite.class);
	}

	private void swipe(float from, float to) {
		// Down, one move at the midpoint, and up, all at the same height.
		touch(MotionEvent.ACTION_DOWN, px(from), py(600));
		touch(MotionEvent.ACTION_MOVE, px((from + to) / 2), py(600));
		touch(MotionEvent.ACTION_UP, px(to), py(600));
	}

	/** World x of a tile. */
	private float x(int no) {
		CGPoint p = CGPoint.zero();
		tiles.get(no - 1).convertToWorldSpace(0, 0, p);
		// Rounded so positions can be compared with a zero delta.
		return Math.round(p.x);
	}

	/** Point sizes the page dots are drawn with, in dot order. */
	private String dots() {
		final List<Integer> sizes = new ArrayList<Integer>();
		GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] { GL10.class },
				new InvocationHandler() {
					public Object invoke(Object p, Method m, Object[] a) {
						// Every other GL call is ignored and returns null, so only point sizes are
						// recorded.
						if (m.getName().equals("glPointSize")) {
							sizes.add(((Float) a[0]).intValue());
						}
						return null;
					}
				});
		first(scene(), CollectionScene.MainLayer.ScrollLayer.class).draw(gl);
		return sizes.toString();
	}

	private static Object texture(String file) {
		return CCTextureCache.sharedTextureCache().addImage(file);
	}

	private static int parts(CCNode tile) {
		return find(tile, CCSprite.class).size();
	}

	private ItemViewerLayer viewer() {
		List<ItemViewerLayer> v = find(scene(), ItemViewerLayer.class);
		return v.isEmpty() ? null : v.get(0);
	}

	private List<String> texts() {
		List<String> s = new ArrayList<String>();
		for (CCLabel l : find(viewer(), CCLabel.class)) {
			s.add((String) field(l, "string"));
		}
		return s;
	}

	@Test
	public void pagesShowCollectedItemsNewBadgesAndDots() {
		// Items 1, 10 and 27 are collected and item 10 is marked new.
		enter(new int[] { 1, 10, 27 }, 10);
		assertEquals(27, tiles.size());
		// Item n shows collection_(n-1) once collected; item 2, not collected, shows the default
		// picture.
		assertSame(texture("collection_0-hd.png"), first(tiles.get(0), CCSprite.class).getTexture());
		assertSame(texture("collection_default-hd.png"), first(tiles.get(1), CCSprite.class).getTexture());
		assertSame(texture("collection_9-hd.png"), first(tiles.get(9), CCSprite.class).getTexture());
		assertSame(texture("collection_26-hd.png"), first(tiles.get(26), CCSprite.class).getTexture());
		// A new item's tile carries a second sprite, the badge, while item 1 has only its picture.
		assertSame(texture("new-hd.png"), find(tiles.get(9), CCSprite.class).get(1).getTexture());
		assertEquals(1, parts(tiles.get(0)));
		// A page is 1280 pixels wide: item 10 starts page two at x(1) + 1280 and item 19 page
		// three at + 2560, while item 9 shares item 3's column.
		assertEquals(x(1) + 1280, x(10), 0);
		assertEquals(x(1) + 2560, x(19), 0);
		assertEquals(x(3), x(9), 0);
		// Only the current page and its neighbours get a dot, with the current one drawn at size
		// 56 and the others at 45.
		assertEquals("[56, 45]", dots());
	}

	@Test
	public void swipesSlideOnePageWithinTheThree() {
		enter(new int[0]);
		float home = x(1);
		// A rightward swipe on the first page leaves it where it is.
		swipe(600, 700);
		frames(0.7);
		assertEquals(home, x(1), 0);
		// A swipe of 55 layout units doesn't turn the page, but the following 100-unit swipe does.
		swipe(700, 645);
		frames(0.2);
		swipe(700, 600);
		frames(0.7);
		assertEquals(home, x(10), 0);
		assertEquals("[45, 56, 45]", dots());
		// A 40-unit swipe stays on page two.
		swipe(700, 660);
		frames(0.7);
		assertEquals(home, x(10), 0);
		swipe(700, 600);
		frames(0.7);
		swipe(700, 600);
		frames(0.7);
		assertEquals(home, x(19), 0);
		assertEquals("[45, 56]", dots());
		// Swiping right from page three goes back one page.
		swipe(600, 700);
		frames(0.7);
		assertEquals(home, x(10), 0);
	}

	@Test
	public void tapOnCollectedItemOpensViewerAndHoldsTheRest() {
		// Items 1 and 2 are collected and both are new, while item 3 is not collected.
		enter(new int[] { 1, 2 }, 1, 2);
		float home = x(1);
		// The tile of item 3, not collected, opens no viewer.
		tap(tiles.get(2));
		frames(0.5);
		assertNull(viewer());
		tap(tiles.get(0));
		assertNotNull(viewer());
		// Opening item 1 drops its badge at once and removes it from the new-item store.
		assertEquals(1, parts(tiles.get(0)));
		assertNull(NewItemManager.getInstance(activity).get(1));
		// Right after the viewer opens, a tap on item 2, back and a swipe change nothing: item 2
		// keeps its badge and store entry, the scene and page stay, and the viewer still shows
		// item 1.
		tap(tiles.get(1));
		back();
		swipe(700, 600);
		frames(0.7);
		assertEquals(2, parts(tiles.get(1)));
		assertNotNull(NewItemManager.getInstance(activity).get(2));
		assertTrue(scene() instanceof CollectionScene);
		assertEquals(home, x(1), 0);
		assertEquals(Arrays.asList("遺品No.1 ブーツ", "お気に入りだったのか", "かなり履き潰されている。"), texts());
		List<CCLabel> l = find(viewer(), CCLabel.class);
		// The second text line is visible, and the third sits below it.
		assertTrue(l.get(1).getVisible() && l.get(2).getPositionRef().y < l.get(1).getPositionRef().y);
	}

	@Test
	public void viewerClosesByTouchOrBackAndPagesTakeInputAgain() {
		enter(new int[] { 1, 3 });
		float home = x(1);
		tap(tiles.get(0));
		frames(0.5);
		// A touch at the layout's centre closes a viewer that has been open for half a second.
		tap(px(568), py(320));
		frames(0.5);
		assertNull(viewer());
		// Once the viewer has closed, swipes turn pages again.
		swipe(700, 600);
		frames(0.7);
		assertEquals(home, x(10), 0);
		swipe(600, 700);
		frames(0.7);
		tap(tiles.get(2));
		frames(0.5);
		assertEquals(Arrays.asList("遺品No.3 腕時計", "今はもう・・・動かない・・・。"), texts());
		// The first back closes the viewer, and a second back leaves for the title.
		back();
		frames(0.5);
		assertNull(viewer());
		assertTrue(scene() instanceof CollectionScene);
		back();
		frames(1.3);
		assertTrue(scene() instanceof TitleScene);
	}

	@Test
	public void backButtonFadesToTitleWithoutLaunchCount() {
		enter(new int[] { 1 });
		// The back button at layout (100, 100) starts the fade, and a tap on item 1 right after it
		// opens no viewer.
		tap(px(100), py(100));
		tap(tiles.get(0));
		frames(1.1);
		assertNull(viewer());
		frames(0.2);
		assertTrue(scene() instanceof TitleScene);
		// The title layer reached from the collection has _IsLaunchCountUp false.
		assertFalse((Boolean) field(first(scene(), CCLayer.class), "_IsLaunchCountUp"));
	}

	@Test
	public void pageIsCompleteOnlyWithItsOwnNineItems() {
		// No activity is started here; the manager works through the application context.
		CollectionPreferenseManager m = CollectionPreferenseManager.getInstance(RuntimeEnvironment.getApplication());
		for (int n = 1; n <= 11; n++) {
			m.insert(new ItemConfig(n));
		}
		// Items 1 to 11 fill page one (1 to 9) but only two items of page two (10 to 18).
		assertTrue(m.isCompletePage1());
		assertFalse(m.isCompletePage2());
		assertFalse(m.isCompletePage3());
		m.clearAll();
		// After clearAll, items 10 to 27 fill pages two and three and leave page one empty.
		for (int n = 10; n <= 27; n++) {
			m.insert(new ItemConfig(n));
		}
		assertFalse(m.isCompletePage1());
		assertTrue(m.isCompletePage2());
		assertTrue(m.isCompletePage3());
	}
}
