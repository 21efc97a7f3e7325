package jp.zalleno.android.iamboss.title;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.amoad.amoadsdk.AMoAdSdkWallActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import jp.maru.mrd.IconContent;
import jp.zalleno.android.iamboss.GameTestBase;
import jp.zalleno.android.iamboss.MaruAppsActivity;
import jp.zalleno.android.iamboss.Record;
import jp.zalleno.android.iamboss.collection.CollectionScene;
import jp.zalleno.android.iamboss.game.GameScene;
import jp.zalleno.android.iamboss.title.layer.HelpLayer;

import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCLabelAtlas;
import org.cocos2d.nodes.CCNode;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class TitleSceneTest extends GameTestBase {
	private void press(String selectorOrTitle) {
		tap(item(selectorOrTitle));
	}

	private String best() {
		return field(first(scene(), CCLabelAtlas.class), "string");
	}

	@Test
	public void titleShowsBestAndCollectionRoundTripCountsNoLaunch() {
		startAtTitle();
		assertEquals("000", best());
		// The notifier is asked once each time the title shows: once at start, then again after
		// coming back from the collection.
		assertEquals(1, logs("AppNotifier").size());
		Record.insert(12);
		press("menuActionCollNoGuard");
		frames(1.3);
		assertTrue(scene() instanceof CollectionScene);
		back();
		frames(1.3);
		assertTrue(scene() instanceof TitleScene);
		assertEquals("012", best());
		assertEquals(2, logs("AppNotifier").size());
		assertEquals(1, launchCount());
	}

	@Test
	public void startFadesToGame() {
		startAtTitle();
		press("menuActionStartNoGuard");
		// The fade has not finished at 1.1 s but has by 1.3 s.
		frames(1.1);
		assertFalse(scene() instanceof GameScene);
		frames(0.2);
		assertTrue(scene() instanceof GameScene);
	}

	@Test
	public void leaderBoardShowsTheGamesBoard() {
		startAtTitle();
		press("menuActionRankNoGuard");
		assertTrue(logs("ScoreCenter").get(0).startsWith("show jp.zalleno.android.iamboss_scoreboard1 "));
	}

	@Test
	public void backOnTitleFinishes() {
		startAtTitle();
		back();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void appsOpensOtherAppsScreen() {
		startAtTitle();
		press("menuActionAppsNoGuard");
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(MaruAppsActivity.class.getName(), intent.getComponent().getClassName());
		ActivityController<MaruAppsActivity> c = Robolectric.buildActivity(MaruAppsActivity.class, intent).setup();
		MaruAppsActivity apps = c.get();
		// The icon list is the first child of the first view placed in the activity's content.
		ViewGroup list = (ViewGroup) ((ViewGroup) ((ViewGroup) apps.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
		// The offline loader reports a failure for every slot when it starts, so the list begins
		// empty.
		assertEquals(0, list.getChildCount());
		assertEquals("start boss_icon_A", logs("IconLoader").get(logs("IconLoader").size() - 1));
		Bitmap bmp = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
		apps.iconLoaderDidReceiveContent(null, 3, new IconContent(bmp, "a"));
		apps.iconLoaderDidReceiveContent(null, 5, new IconContent(bmp, "b"));
		// A second delivery for id 3 replaces that row instead of adding one, so there are two
		// rows and the first shows title "c".
		apps.iconLoaderDidReceiveContent(null, 3, new IconContent(bmp, "c"));
		assertEquals(2, list.getChildCount());
		ViewGroup row = (ViewGroup) list.getChildAt(0);
		assertEquals(bmp, ((BitmapDrawable) ((ImageView) row.getChildAt(0)).getDrawable()).getBitmap());
		assertEquals("c", ((TextView) row.getChildAt(1)).getText().toString());
		row.performClick();
		assertTrue(logs("IconLoader").contains("touch 3"));
		// A failure for id 5 removes that id's row.
		apps.iconLoaderDidFailToLoad(null, 5);
		assertEquals(1, list.getChildCount());
		c.pause();
		assertEquals("stop boss_icon_A", logs("IconLoader").get(logs("IconLoader").size() - 1));
		c.resume();
		back(apps);
		assertTrue(apps.isFinishing());
	}

	@Test
	public void launchesAskForReviewAtThirdAndOfferAppsAtSixthOnce() {
		// The counts are the dialogs shown so far at each launch: the review request appears on
		// the third launch, the apps offer on the sixth, and neither appears again.
		int[] shown = { 0, 0, 1, 1, 1, 2, 2, 2 };
		for (int n = 1; n <= 8; n++) {
			stop();
			startAtTitle();
			assertEquals(shown[n - 1], ShadowDialog.getShownDialogs().size());
			if (n == 3 || n == 6) {
				ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
				frames(0.1);
				Intent i = shadowOf(activity).getNextStartedActivity();
				// Accepting on launch 3 opens the market page for this package; accepting on
				// launch 6 opens the apps list with no data URI.
				assertEquals(n == 3 ? "market://details?id=jp.zalleno.android.iamboss" : null, i.getDataString());
				assertEquals(n == 6, i.getComponent() != null && MaruAppsActivity.class.getName().equals(i.getComponent().getClassName()));
			}
		}
		assertEquals(6, launchCount());
	}

	private int page() {
		CCNode scroll = first(scene(), HelpLayer.class).getChildren().get(1);
		// The second child of the help layer is the scroll strip; its first child's x offset over
		// one page width gives the page, so x = -px(1600) gives page 3.
		return 1 + Math.round(-scroll.getChildren().get(0).getPositionRef().x / px(800));
	}

	private void swipe(float dx) {
		// A horizontal drag at y 320 from x 600 by dx, then 0.7 s for the strip to settle.
		touch(MotionEvent.ACTION_DOWN, px(600), py(320));
		touch(MotionEvent.ACTION_UP, px(600 + dx), py(320));
		frames(0.7);
	}

	@Test
	public void helpPagesSwipeWithinBoundsAndCloseRestoresTitle() {
		startAtTitle();
		press("menuActionHelpNoGuard");
		assertEquals(1, page());
		// While help is open, the start, help and collection items do nothing: the scene stays the
		// title and only one help layer exists.
		press("menuActionStartNoGuard");
		press("menuActionHelpNoGuard");
		press("menuActionCollNoGuard");
		frames(1.3);
		assertTrue(scene() instanceof TitleScene);
		assertEquals(1, find(scene(), HelpLayer.class).size());
		// 60 at page 1 and -60 at page 3 hit the ends; drags of 45 do not turn the page, while 55
		// and 60 do.
		int[] moves = { 60, -45, -55, -60, -60, 45, 60, 60 };
		int[] pages = { 1, 1, 2, 3, 3, 3, 2, 1 };
		for (int i = 0; i < moves.length; i++) {
			swipe(moves[i]);
			assertEquals(pages[i], page());
		}
		// Back closes the help layer instead of finishing the activity.
		back();
		assertFalse(activity.isFinishing());
		assertTrue(find(scene(), HelpLayer.class).isEmpty());
		press("menuActionHelpNoGuard");
		swipe(-60);
		assertEquals(2, page());
		press("menuActionCloseNoGuard");
		assertTrue(find(scene(), HelpLayer.class).isEmpty());
		press("menuActionRankNoGuard");
		assertEquals(1, logs("ScoreCenter").size());
		back();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void iconAdsShowOnTheirSideAndRouteTapsByTitle() {
		startAtTitle();
		TitleScene.MainLayer layer = (TitleScene.MainLayer) scene().getChildren().get(0);
		// The layer's loader has two slots, ids 0 and 1.
		assertEquals("[0, 1]", ((Map<?, ?>) field(layer._iconLoader, "handlers")).keySet().toString());
		Bitmap bmp = Bitmap.createBitmap(57, 57, Bitmap.Config.ARGB_8888);
		layer.iconLoaderDidReceiveContent(layer._iconLoader, 0, new IconContent(bmp, "x"));
		// A later delivery to slot 0 replaces "x"; each shown title appears twice among the
		// scene's labels.
		layer.iconLoaderDidReceiveContent(layer._iconLoader, 0, new IconContent(bmp, "other"));
		layer.iconLoaderDidReceiveContent(layer._iconLoader, 1, new IconContent(bmp, "おすすめゲーム"));
		assertNull(item("x"));
		List<String> texts = new ArrayList<String>();
		for (CCLabel l : find(scene(), CCLabel.class)) {
			texts.add((String) field(l, "string"));
		}
		assertEquals("[other, おすすめゲーム, other, おすすめゲーム]", texts.toString());
		float mid = px(568);
		CCNode left = item("other").getParent(), right = item("おすすめゲーム").getParent();
		// Slot 0 sits left of the screen's middle (px 568) and slot 1 sits right of it.
		assertTrue(left.getPositionRef().x < mid && right.getPositionRef().x > mid);
		press("menuActionHelpNoGuard");
		// Icon taps are ignored while help is open.
		press("other");
		press("おすすめゲーム");
		assertFalse(logs("IconLoader").contains("touch 0"));
		assertTrue(logs("GfAppController").isEmpty());
		back();
		press("other");
		// Slot 0 passes its tap to the loader, while slot 1 routes by title: the first title calls
		// the games wall, and the second starts the ad-wall activity.
		assertTrue(logs("IconLoader").contains("touch 0"));
		press("おすすめゲーム");
		assertEquals(1, logs("GfAppController").size());
		layer.iconLoaderDidReceiveContent(layer._iconLoader, 1, new IconContent(bmp, "おすすめアプリ"));
		press("おすすめアプリ");
		assertEquals(AMoAdSdkWallActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		// A failure or a clear for a slot removes its item.
		layer.iconLoaderDidFailToLoad(layer._iconLoader, 0);
		assertNull(item("other"));
		layer.iconLoaderClearContent(layer._iconLoader, 1);
		assertNull(item("おすすめアプリ"));
		layer.iconLoaderDidReceiveContent(layer._iconLoader, 1, new IconContent(bmp, "y"));
		press("menuActionStartNoGuard");
		frames(1.3);
		assertTrue(scene() instanceof GameScene);
		assertTrue(logs("IconLoader").contains("stop boss_icon_A"));
		// After the change to the game scene, the loader has been stopped and the layer has no
		// labels left, even for the late "y" delivery.
		assertTrue(find(layer, CCLabel.class).isEmpty());
	}
}
