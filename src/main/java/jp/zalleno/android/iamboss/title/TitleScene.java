/*
 * Builds the title screen: a scene whose one layer draws the background, title art, stored best
 * score and menus leading to the game, a score board, an app list, help and a collection. When the
 * entry transition finishes, the layer builds its sprites, may bump a persisted launch counter
 * that triggers one-time dialogs, and shows an app notice. Two ad-icon slots, 0 bottom-left and 1
 * bottom-right, are filled by an icon loader created on the Android UI thread; its callbacks
 * replace or clear each slot's nodes, found by tag. Opening help disables menus and keys until the
 * help layer calls back.
 */
package jp.zalleno.android.iamboss.title;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.KeyEvent;

import com.amoad.amoadsdk.AMoAdSdkWallActivity;

import jp.zalleno.android.iamboss.MainActivity;
import jp.zalleno.android.iamboss.MaruAppsActivity;
import jp.zalleno.android.iamboss.R;
import jp.zalleno.android.iamboss.Record;
import jp.zalleno.android.iamboss.Share;
import jp.zalleno.android.iamboss.StringUtil;
import jp.zalleno.android.iamboss.WindowStatusListener;
import jp.zalleno.android.iamboss.collection.CollectionScene;
import jp.zalleno.android.iamboss.game.GameScene;
import jp.zalleno.android.iamboss.title.layer.HelpLayer;
import jp.zalleno.android.iamboss.wrp.CCSpriteWrp;
import jp.maru.android.appnotifier.AppNotifier;
import jp.maru.mrd.IconContent;
import jp.maru.mrd.IconHandler;
import jp.maru.mrd.IconLoader;
import jp.maru.scorecenter.ScoreCenter;

import org.cocos2d.layers.CCLayer;
import org.cocos2d.layers.CCScene;
import org.cocos2d.menus.CCMenu;
import org.cocos2d.menus.CCMenuItemSprite;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCLabelAtlas;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCTextureCache;
import org.cocos2d.sound.SoundEngine;
import org.cocos2d.transitions.CCFadeTransition;
import org.cocos2d.types.CGSize;
import org.cocos2d.types.ccColor3B;

/**
 * When onPause and onResume are called, the scene pauses or resumes the shared sound engine.
 */
public
class TitleScene extends CCScene implements WindowStatusListener {
	/**
	 * The flag goes to the layer and decides whether this visit runs the launch-count logic.
	 */
	public
	TitleScene(boolean isLaunchCountUp) {
		addChild(new MainLayer(isLaunchCountUp));
	}

	@Override
	public void onResume() {
		SoundEngine.sharedEngine().resumeSound();
	}

	@Override
	public void onPause() {
		SoundEngine.sharedEngine().pauseSound();
	}

	/**
	 * Holds all title UI. It is the target of every menu item, the icon-loader handler for both
	 * slots and the help close listener.
	 */
	static
	class MainLayer extends CCLayer implements Share, IconHandler<Integer>, HelpLayer.CloseListener {
		/**
		 * These are the bases for ad-node tags and z values. A slot id of 0 or 1 is added to each
		 * base, so slot 1's icon menu uses 10000. Each tag equals its paired z value, so the
		 * by-tag lookups in releaseAdTextures find the nodes added in iconLoaderDidReceiveContent.
		 */
		private static final int TAG_AD_ICON_BASE = 9999;
		private static final int Z_ORDER_AD_ICON_BASE = 9999;
		private static final int TAG_AD_NAME_BASE = 99999;
		private static final int Z_ORDER_AD_NAME_BASE = 99999;
		private static final int TAG_AD_NAME_BASE_SHADOW = 999999;
		private static final int Z_ORDER_AD_NAME_BASE_SHADOW = 999999;

		/**
		 * Code passed to the IconLoader constructor.
		 */
		private final String _MEDIA_CODE = "boss_icon_A";
		/**
		 * Assigned later on the UI thread by setUpIconLoader, so it is still null right after
		 * onEnter returns. onExit stops it and sets it to null so the next onEnter builds a fresh
		 * one.
		 */
		IconLoader<Integer> _iconLoader;

		private CCMenu _MenuHelp;
		private CCMenu _MenuColl;
		private CCMenu _MenuMain;
		/**
		 * Current icon menu per ad slot, indexed by the loader's slot id. A null entry means
		 * clearIconAdContent has nothing to release.
		 */
		private final CCMenu[] _iconAdMenus = new CCMenu[2];

		/**
		 * Created on the first help tap and reused on later ones.
		 */
		private HelpLayer _HelpLayer;
		/**
		 * True while help is shown. Icon-ad taps are ignored then, because the ad menus are not
		 * disabled along with the other menus.
		 */
		private boolean _IsHelp;
		private boolean _IsReleaseTextureOnExit;
		/**
		 * Whether onEnterTransitionDidFinish runs the launch-count and dialog logic.
		 */
		private boolean _IsLaunchCountUp;

		private
		MainLayer(boolean isLaunchCountUp) {
			_IsLaunchCountUp = isLaunchCountUp;
		}

		/**
		 * The loader is set up on every entry. Sound is resumed here as well as in the scene's
		 * onResume.
		 */
		@Override
		public void onEnter() {
			super.onEnter();
			setUpIconLoader();
			SoundEngine.sharedEngine().resumeSound();
		}

		/**
		 * Stops loading and frees both slots' ad textures, so the GL textures built from
		 * downloaded icons and labels go away when the scene is replaced.
		 */
		@Override
		public void onExit() {
			super.onExit();
			if (_iconLoader != null) _iconLoader.stopLoading();
			_iconLoader = null;

			for (int i = 0; i < _iconAdMenus.length; i++) {
				releaseAdTextures(i);
			}
		}

		/**
		 * All sprites are built after the fade-in ends rather than in onEnter. Children with equal
		 * z draw in the order they are added, so the background goes first and the menus last.
		 */
		@Override
		public void onEnterTransitionDidFinish() {
			super.onEnterTransitionDidFinish();

			CGSize winsize = CCDirector.sharedDirector().winSizeRef();

			{
				CCSpriteWrp sp = new CCSpriteWrp("title_bg-hd.png");
				sp.setPosition(winsize.width / 2, winsize.height / 2);
				addChild(sp);
			}

			{ //title
				CCSpriteWrp sp;
				sp = new CCSpriteWrp("title-hd.png");
				// Anchored at the bottom centre, so the title's lower edge sits 45 scaled units
				// above screen centre and the art grows upward.
				sp.setAnchorPoint(0.5f, 0);
				sp.setPosition(winsize.width / 2,
				               winsize.height / 2 + MainActivity.convert2ScaledY(45));
				addChild(sp);

				{
					//best record piece
					CCSpriteWrp bg;
					bg = new CCSpriteWrp("best_record_bg-hd.png");
					bg.setAnchorPoint(0.5f, 0);
					// The record panel is also bottom-anchored, 100 scaled units below the title's
					// bottom edge.
					bg.setPosition(sp.getPositionRef().x,
					               sp.getPositionRef().y - MainActivity.convert2ScaledY(100));
					addChild(bg);

					CCSprite strBestRecord = new CCSprite("str_best_record_ss-hd.png");
					strBestRecord.setAnchorPoint(0, 0);
					// Positions of the panel's children are in the panel's local coordinates and
					// are not scaled.
					strBestRecord.setPosition(30, 25);
					bg.addChild(strBestRecord);

					//score
					CGSize numFontsSize = CCTextureCache.sharedTextureCache().addImage("number_s-hd.png").getContentSize();
					// The number image is a strip of 12 equal glyphs, so a glyph is the strip
					// width divided by 12. A 240-pixel strip gives 20-pixel glyphs; the glyph
					// height is the whole strip height.
					int numFontWidth = (int) numFontsSize.width / 12;
					int numFontHeight = (int) numFontsSize.height;
					int nowScore = Record.get();

					// The score is zero-padded to at least three digits, so 7 shows as "007" and
					// 1234 stays "1234". The last argument is the first character in the atlas, so
					// each digit picks its glyph by its offset from '.'.
					CCLabelAtlas scoreLabel = CCLabelAtlas.label(StringUtil.number2String(nowScore, "%1$03d"),
					                                             "number_s-hd.png",
					                                             numFontWidth,
					                                             numFontHeight, '.');

					scoreLabel.setAnchorPoint(0, 0);
					// The digits start 127.5 units right of the caption, on the same baseline.
					scoreLabel.setPosition(strBestRecord.getPositionRef().x + 127.5f,
					                       strBestRecord.getPositionRef().y);
					bg.addChild(scoreLabel);
				}
			}

			{ // main menu
				CCSprite spriteStart = CCSprite.sprite("str_start-hd.png");
				// The normal and selected images are separate sprites of the same file. Only the
				// selected one is tinted, which gives the pressed look.
				CCSprite spriteStartSel = CCSprite.sprite("str_start-hd.png");
				spriteStartSel.setColor(BUTTON_SELECTED_COLOR);
				// The selector string is resolved on this target by name when the item is tapped,
				// so renaming a menuAction method silently breaks its button.
				CCMenuItemSprite itemStart = CCMenuItemSprite.item(spriteStart,
				                                                   spriteStartSel,
				                                                   this,
				                                                   "menuActionStartNoGuard");
				// Each item is scaled per axis by screen size over the base design size. A screen
				// 1.5 times the base width stretches the buttons 1.5 times horizontally.
				itemStart.setScaleX(winsize.width / MainActivity.BASE_WIDTH);
				itemStart.setScaleY(winsize.height / MainActivity.BASE_HEIGHT);

				CCSprite spriteRank = CCSprite.sprite("str_leader_board-hd.png");
				CCSprite spriteRankSel = CCSprite.sprite("str_leader_board-hd.png");
				spriteRankSel.setColor(BUTTON_SELECTED_COLOR);
				CCMenuItemSprite itemRank = CCMenuItemSprite.item(spriteRank,
				                                                  spriteRankSel,
				                                                  this,
				                                                  "menuActionRankNoGuard");
				itemRank.setScaleX(winsize.width / MainActivity.BASE_WIDTH);
				itemRank.setScaleY(winsize.height / MainActivity.BASE_HEIGHT);

				CCSprite spriteApps = CCSprite.sprite("str_apps-hd.png");
				CCSprite spriteAppsSel = CCSprite.sprite("str_apps-hd.png");
				spriteAppsSel.setColor(BUTTON_SELECTED_COLOR);
				CCMenuItemSprite itemApps = CCMenuItemSprite.item(spriteApps,
				                                                  spriteAppsSel,
				                                                  this,
				                                                  "menuActionAppsNoGuard");
				itemApps.setScaleX(winsize.width / MainActivity.BASE_WIDTH);
				itemApps.setScaleY(winsize.height / MainActivity.BASE_HEIGHT);

				// The three items are stacked vertically with 15 scaled units of padding, centred
				// 175 scaled units below screen centre.
				_MenuMain = CCMenu.menu(itemStart, itemRank, itemApps);
				_MenuMain.setPosition(winsize.width / 2,
				                      winsize.height / 2 - MainActivity.convert2ScaledY(175));
				_MenuMain.setAnchorPoint(0, 0);
				_MenuMain.alignItemsVertically(MainActivity.convert2ScaledX(15));
				addChild(_MenuMain);

			}

			{
				CCSprite spriteHelp = CCSprite.sprite("btn_help-hd.png");
				CCSprite spriteHelpSel = CCSprite.sprite("btn_help-hd.png");
				spriteHelpSel.setColor(BUTTON_SELECTED_COLOR);
				CCMenuItemSprite itemHelp = CCMenuItemSprite.item(spriteHelp,
				                                                  spriteHelpSel,
				                                                  this,
				                                                  "menuActionHelpNoGuard");
				itemHelp.setScaleX(winsize.width / MainActivity.BASE_WIDTH);
				itemHelp.setScaleY(winsize.height / MainActivity.BASE_HEIGHT);

				// The help button sits 70 scaled units from the left edge at mid-height. The
				// collection button mirrors it from the right edge.
				_MenuHelp = CCMenu.menu(itemHelp);
				_MenuHelp.setPosition(MainActivity.convert2ScaledX(70),
				                      winsize.height / 2);
				_MenuHelp.setAnchorPoint(0, 0);
				addChild(_MenuHelp);

			}

			{
				CCSprite spriteColl = CCSprite.sprite("btn_collection-hd.png");
				CCSprite spriteCollSel = CCSprite.sprite("btn_collection-hd.png");
				spriteCollSel.setColor(BUTTON_SELECTED_COLOR);
				CCMenuItemSprite itemColl = CCMenuItemSprite.item(spriteColl,
				                                                   spriteCollSel,
				                                                   this,
				                                                   "menuActionCollNoGuard");
				itemColl.setScaleX(winsize.width / MainActivity.BASE_WIDTH);
				itemColl.setScaleY(winsize.height / MainActivity.BASE_HEIGHT);

				_MenuColl = CCMenu.menu(itemColl);
				_MenuColl.setPosition(winsize.width - MainActivity.convert2ScaledX(70),
				                      winsize.height / 2);
				_MenuColl.setAnchorPoint(0, 0);
				addChild(_MenuColl);
			}

			// Once both flags are stored, the counter is no longer read or incremented.
			if (_IsLaunchCountUp) {
				SharedPreferences sp = PreferenceManager
						.getDefaultSharedPreferences(CCDirector.sharedDirector().getActivity());
				boolean isReviewIsRequested = sp.getBoolean("isReviewIsRequested", false);
				boolean isRecomendIsShowed = sp.getBoolean("isRecomendIsShowed", false);

				if (isReviewIsRequested && isRecomendIsShowed) {
					//nop
				} else {
					// The counter is incremented and committed before the checks. The third
					// counted launch (2 becomes 3) shows the review prompt, and the sixth shows
					// the recommendation.
					int launchCount = sp.getInt("launchCount", 0);
					launchCount++;
					sp.edit().putInt("launchCount", launchCount).commit();

					//レビュー催促
					if ( !isReviewIsRequested && launchCount >= 3) {
						// The flag is committed before the dialog is posted, so the prompt appears
						// only once, even if the user dismisses it or closes the app.
						sp.edit().putBoolean("isReviewIsRequested", true).commit();
						// The dialog is built inside a Runnable posted to the Android UI thread,
						// because dialogs must be created there.
						CCDirector
								.sharedDirector()
								.getActivity()
								.runOnUiThread(new Runnable() {
									@Override
									public void run() {
										AlertDialog.Builder builder = new AlertDialog.Builder(CCDirector
												                                                       .sharedDirector()
												                                                       .getActivity());
										builder.setTitle(R.string.app_name);
										builder.setMessage("宜しければレビューを書いて"
												                   + System.getProperty("line.separator")
												                   + "頂けないでしょうか<(_ _)>");

										// The positive button opens the app's store page, using a
										// market URI built from the package name. The negative
										// button only dismisses.
										builder.setPositiveButton("レビューを書く",
										                          new DialogInterface.OnClickListener() {
											                                    @Override
											                                    public void onClick(
													                                    DialogInterface dialog,
													                                    int which) {
												                                    //ACTION_VIEW とともにMarketのURLを設定
												                                    Uri uri = Uri.parse("market://details?id="
																	                                        + CCDirector
																			                                        .sharedDirector()
																			                                        .getActivity()
																			                                        .getPackageName());
												                                    Intent intent = new Intent(
														                                    Intent.ACTION_VIEW,
														                                    uri);
												                                    CCDirector
														                                    .sharedDirector()
														                                    .getActivity()
														                                    .startActivity(intent);
											                                    }
										                                    });

										builder.setNegativeButton("いいえ", null);
										AlertDialog dialog = builder.create();
										dialog.show();
									}
								});
					}

					//おすすめアプリ
					if ( !isRecomendIsShowed && launchCount >= 6) {
						// This follows the same once-only rule as the review prompt, at six
						// launches. Accepting opens MaruAppsActivity.
						sp.edit().putBoolean("isRecomendIsShowed", true).commit();

						CCDirector
								.sharedDirector()
								.getActivity()
								.runOnUiThread(new Runnable() {
									@Override
									public void run() {
										AlertDialog.Builder builder = new AlertDialog.Builder(CCDirector
												                                                       .sharedDirector()
												                                                       .getActivity());
										builder.setTitle(R.string.app_name);
										builder.setMessage("他のサンプルアプリも"
												                   + System.getProperty("line.separator")
												                   + "遊んでみませんか？");

										builder.setPositiveButton("はい",
										                          new DialogInterface.OnClickListener() {
											                                    @Override
											                                    public void onClick(
													                                    DialogInterface dialog,
													                                    int which) {
												                                    CCDirector
														                                    .sharedDirector()
														                                    .getActivity()
														                                    .startActivity(new Intent(
																			                                                   CCDirector
																					                                                   .sharedDirector()
																					                                                   .getActivity()
																					                                                   .getApplicationContext(),
																			                                                   MaruAppsActivity.class));
											                                    }
										                                    });

										builder.setNegativeButton("いいえ", null);
										AlertDialog dialog = builder.create();
										dialog.show();
									}
								});
					}
				}
			}

			// The app notice is posted on every visit, whatever the launch flag says.
			CCDirector
					.sharedDirector()
					.getActivity()
					.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							AppNotifier.show(CCDirector
									                 .sharedDirector()
									                 .getActivity());
						}
					});

			// Keys are enabled only after the menus exist, so a back press never reaches a
			// half-built layer.
			setIsKeyEnabled(true);
		}

		/**
		 * Replaces the title with a new game scene through a 1.2-second fade. onExit then frees
		 * the ad textures.
		 */
		public
		void menuActionStartNoGuard(Object sender) {
			_IsReleaseTextureOnExit = true;
			CCDirector.sharedDirector().replaceScene(CCFadeTransition.transition(1.2f,
			                                                                     new GameScene()));
		}

		public
		void menuActionRankNoGuard(Object sender) {
			// Opens the score board by its fixed board id.
			ScoreCenter.getInstance().show("jp.zalleno.android.iamboss_scoreboard1");
		}

		/**
		 * Starts MaruAppsActivity, building the intent with the application context.
		 */
		public
		void menuActionAppsNoGuard(Object sender) {
			CCDirector.sharedDirector().getActivity().startActivity(new Intent(CCDirector
					                                                                   .sharedDirector()
					                                                                   .getActivity()
					                                                                   .getApplicationContext(),
			                                                                   MaruAppsActivity.class));
		}

		/**
		 * Touch on all three menus and the back key are disabled so only the help layer reacts.
		 * helpClosed is the only place that turns them back on.
		 */
		public
		void menuActionHelpNoGuard(Object sender) {
			_MenuMain.setIsTouchEnabled(false);
			_MenuHelp.setIsTouchEnabled(false);
			_MenuColl.setIsTouchEnabled(false);
			setIsKeyEnabled(false);

			if (_HelpLayer == null) {
				_HelpLayer = new HelpLayer();
			}

			// The listener is set on every opening because the layer instance is reused.
			_HelpLayer._CloseListener = this;
			addChild(_HelpLayer);
			_IsHelp = true;
		}

		public
		void menuActionCollNoGuard(Object sender) {
			CCDirector.sharedDirector().replaceScene(CCFadeTransition.transition(1.2f,
			                                                                     new CollectionScene()));
		}

		/**
		 * Called by HelpLayer through _CloseListener. It reverses exactly what
		 * menuActionHelpNoGuard disabled and lets ad taps through again.
		 */
		@Override
		public
		void helpClosed(HelpLayer layer) {
			_MenuMain.setIsTouchEnabled(true);
			_MenuHelp.setIsTouchEnabled(true);
			_MenuColl.setIsTouchEnabled(true);
			setIsKeyEnabled(true);

			_IsHelp = false;
		}

		/**
		 * Only the back key is consumed and returns true; every other key returns false. The
		 * Runnable calls MainActivity.onFinish on the UI thread, and the cast requires the
		 * director's activity to be a MainActivity.
		 */
		@Override
		public
		boolean ccKeyUp(int keyCode, KeyEvent event) {
			boolean result = false;
			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
				CCDirector.sharedDirector().getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						((MainActivity) CCDirector.sharedDirector().getActivity()).onFinish();
					}
				});
				result = true;
			}
			return result;

		}

		/**
		 * Does nothing if a loader already exists. Otherwise it builds one on the UI thread with
		 * the application context, registers this layer for slots 0 and 1, and starts loading,
		 * which later calls back once per slot.
		 */
		private
		void setUpIconLoader() {
			if (_iconLoader == null) {
				Activity activity = CCDirector.sharedDirector().getActivity();
				final Context ctx = activity.getApplicationContext();
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						_iconLoader = new IconLoader<Integer>(_MEDIA_CODE, ctx);

						_iconLoader.putIconHandler(0, MainLayer.this);
						_iconLoader.putIconHandler(1, MainLayer.this);
						_iconLoader.startLoading();
					}
				});
			}
		}

		/**
		 * The id must be 0 or 1, though the assert checks this only when assertions are enabled.
		 * The old nodes are dropped, then the new icon menu and both labels are added by tag and
		 * the menu is recorded in the slot array.
		 */
		@Override
		public
		void iconLoaderDidReceiveContent(IconLoader<Integer> loader,
		                                 Integer id,
		                                 IconContent content) {
			assert id >= 0 && id < _iconAdMenus.length : "Invalid id";
			clearIconAdContent(id);
			CCNode[] nodes = createIconAdCCMenu(content, id);
			CCMenu menu = (CCMenu) nodes[0];
			CCLabel label = (CCLabel) nodes[1];
			CCLabel labelShadow = (CCLabel) nodes[2];

			// release the textures of the previous ad nodes for this slot
			releaseAdTextures(id);

			// The z values put the icon below the title and the title below the shadow, and slot 1
			// sits one step above slot 0 in each range.
			addChild(menu, TAG_AD_ICON_BASE + id, Z_ORDER_AD_ICON_BASE + id);
			addChild(label, TAG_AD_NAME_BASE + id, Z_ORDER_AD_NAME_BASE + id);
			addChild(labelShadow, TAG_AD_NAME_BASE_SHADOW + id, Z_ORDER_AD_NAME_BASE_SHADOW + id);
			_iconAdMenus[id] = menu;
		}

		/**
		 * Finds the slot's icon menu and both labels by tag. For each one present, it releases the
		 * GL texture and removes the node with cleanup. Missing nodes are skipped, so an empty
		 * slot is a no-op.
		 */
		private
		void releaseAdTextures(int id) {
			CCMenu old = (CCMenu) getChildByTag(id + TAG_AD_ICON_BASE);
			if (old != null) {
				// The menu's first child is its single icon item. The normal and selected sprites
				// each hold a texture, and both are released.
				CCMenuItemSprite item = (CCMenuItemSprite) old.getChildren().get(0);
				((CCSprite) item.getNormalImage()).getTexture().releaseTexture(CCDirector.gl);
				((CCSprite) item.getSelectedImage()).getTexture().releaseTexture(CCDirector.gl);
				removeChild(old, true);
			}
			CCSprite oldLabel = (CCSprite) getChildByTag(id + TAG_AD_NAME_BASE);
			if (oldLabel != null) {
				oldLabel.getTexture().releaseTexture(CCDirector.gl);
				removeChild(oldLabel, true);
			}
			CCSprite oldShadow = (CCSprite) getChildByTag(id + TAG_AD_NAME_BASE_SHADOW);
			if (oldShadow != null) {
				oldShadow.getTexture().releaseTexture(CCDirector.gl);
				removeChild(oldShadow, true);
			}
		}

		/**
		 * A failed load empties the slot.
		 */
		@Override
		public
		void iconLoaderDidFailToLoad(IconLoader<Integer> loader, Integer id) {
			clearIconAdContent(id);
		}

		/**
		 * A clear request from the loader empties the slot the same way.
		 */
		@Override
		public
		void iconLoaderClearContent(IconLoader<Integer> loader, Integer id) {
			clearIconAdContent(id);
		}

		/**
		 * Acts only when the slot array holds a menu, and then resets the entry to null.
		 */
		private
		void clearIconAdContent(int id) {
			if (_iconAdMenus[id] != null) {
				releaseAdTextures(id);
				_iconAdMenus[id] = null;
			}
		}

		/**
		 * Handles a tap on an icon item. The item's user data is the ad title and its tag is the
		 * slot id.
		 */
		public
		void iconAdCCMenuActionNoGuard(Object sender) {
			if ( !_IsHelp) {
				CCNode node = (CCNode) sender;
				String title = (String) node.getUserData();
				Activity act = CCDirector.sharedDirector().getActivity();

				// Two fixed titles go to local handlers: one calls
				// MainActivity.gfAppController.show, the other opens AMoAdSdkWallActivity. Any
				// other title is handed back to the loader with the slot id.
				if (title.equals("おすすめゲーム")) {
					MainActivity.gfAppController.show(act);
				} else if (title.equals("おすすめアプリ")) {
					Intent intent = new Intent(act, AMoAdSdkWallActivity.class);
					act.startActivity(intent);
				} else {
					_iconLoader.processTouch(node.getTag());
				}
			}
		}

		/** 枠やアイコンの設定 */
		private
		CCNode[] createIconAdCCMenu(IconContent content, int id) {
			final CGSize winsize = CCDirector.sharedDirector().winSizeRef();
			// Icons scale uniformly by the larger of the two screen ratios. With ratios 1.5 and
			// 1.2, the icon scales by 1.5.
			final float scaleValue = Math.max(winsize.width / MainActivity.BASE_WIDTH,
			                                  winsize.height / MainActivity.BASE_HEIGHT);

			// Both sprites come from the same icon bitmap, one for the normal state and one tinted
			// for the selected state.
			CCSprite sp1 = CCSprite.sprite(content.getIcon(), null);
			CCSprite sp2 = CCSprite.sprite(content.getIcon(), null);
			sp2.setColor(BUTTON_SELECTED_COLOR);
			CCMenuItemSprite itemAdIcon = CCMenuItemSprite.item(sp1, sp2, this, "iconAdCCMenuActionNoGuard");
			// The title and slot id are stored on the item for iconAdCCMenuActionNoGuard to read.
			itemAdIcon.setUserData(content.getTitle());
			itemAdIcon.setTag(id);
			itemAdIcon.setScale(scaleValue);

			//title
			CCLabel labelTitle = CCLabel.makeLabel(content.getTitle(),
			                                       "DroidSans",
			                                       MainActivity.convert2ScaledY(25));
			// Slot 0 gets black text with a white shadow, and slot 1 the reverse. The shadow's 0.6
			// vertical anchor shifts it down by a tenth of its height.
			labelTitle.setColor(id == 0 ? ccColor3B.ccBLACK : ccColor3B.ccWHITE);
			labelTitle.setAnchorPoint(0.5f, 0.5f);

			CCLabel labelShadow = CCLabel.makeLabel(content.getTitle(),
			                                        "DroidSans",
			                                        MainActivity.convert2ScaledY(25));
			labelShadow.setColor(id == 0 ? ccColor3B.ccWHITE : ccColor3B.ccBLACK);
			labelShadow.setAnchorPoint(0.5f, 0.6f);

			CCMenu result = CCMenu.menu(itemAdIcon);

			// The icon's on-screen edge is the item width times the scale. The menu's y equals
			// that length; its x is 50 scaled units plus half the icon in from the left edge for
			// slot 0, or mirrored from the right edge for slot 1. Any other id leaves the default
			// position.
			float spriteLength = itemAdIcon.getContentSizeRef().width * scaleValue;
			if (id == 0) {
				result.setPosition(MainActivity.convert2ScaledX(50) + spriteLength / 2, spriteLength);
			} else if (id == 1) {
				result.setPosition(winsize.width - (MainActivity.convert2ScaledX(50)
						+ spriteLength / 2), spriteLength);
			}

			//ラベルの位置
			labelTitle.setPosition(result.getPositionRef().x, result.getPositionRef().y
					- (int) (spriteLength / 2.5)
					- labelTitle.getContentSizeRef().height);

			// The title's centre sits below the icon's centre by spriteLength/2.5, truncated to an
			// int, plus the label height. A 100-unit icon at y 100 with a 30-unit label gives 100
			// - 40 - 30 = 30. The shadow takes the same point.
			labelShadow.setPosition(labelTitle.getPosition());


			// The order is fixed as menu, title, shadow, because the caller casts each element by
			// its index.
			return new CCNode[] { result, labelTitle, labelShadow };
		}

	}


}
