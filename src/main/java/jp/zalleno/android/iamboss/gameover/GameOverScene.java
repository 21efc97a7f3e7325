/*
 * Shows the end-of-game screen for a given score. The scene wraps a single layer that pauses sound
 * on entry. Once the entering transition finishes, the layer lays out the background, heading,
 * score line and a three-item menu, stores the score as a record and posts it to the score
 * service. The retry and title items and the back key leave through a 1.2 s fade, and the apps
 * item opens a separate activity. Key handling is switched on only at the end of that layout step.
 */
package jp.zalleno.android.iamboss.gameover;

import android.content.Intent;
import android.view.KeyEvent;

import jp.zalleno.android.iamboss.MainActivity;
import jp.zalleno.android.iamboss.MaruAppsActivity;
import jp.zalleno.android.iamboss.Record;
import jp.zalleno.android.iamboss.Share;
import jp.zalleno.android.iamboss.StringUtil;
import jp.zalleno.android.iamboss.game.GameScene;
import jp.zalleno.android.iamboss.title.TitleScene;
import jp.zalleno.android.iamboss.wrp.CCSpriteWrp;
import jp.maru.scorecenter.ScoreCenter;

import org.cocos2d.layers.CCLayer;
import org.cocos2d.layers.CCScene;
import org.cocos2d.menus.CCMenu;
import org.cocos2d.menus.CCMenuItemSprite;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCLabelAtlas;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCTextureCache;
import org.cocos2d.sound.SoundEngine;
import org.cocos2d.transitions.CCFadeTransition;
import org.cocos2d.types.CGSize;

public class GameOverScene extends CCScene {

    private static class MainLayer extends CCLayer implements Share {

        /**
         * Stays false unless Record.insert reports a new record; a score of zero or less never
         * sets it.
         */
        private boolean _IsNewRecord;
        private int _Score;

        public MainLayer(int score) {
            _Score = score;
        }

        @Override
        public void onEnter() {
            super.onEnter();
            // 音楽を停止させる
            SoundEngine.sharedEngine().pauseSound();
        }

        @Override
        public void onEnterTransitionDidFinish() {
            // The layout is created once the incoming transition has finished, not in the
            // constructor.
            super.onEnterTransitionDidFinish();

            CGSize winsize = CCDirector.sharedDirector().winSizeRef();

            // 背景(background-hd.png)
            {
                CCSpriteWrp background = new CCSpriteWrp("background-hd.png");
                background.setPosition(winsize.width / 2f, winsize.height / 2f);
                addChild(background);
            }

            // "GameOver"(str_gameover-hd.png)
            {
                CCSpriteWrp strGameOver = new CCSpriteWrp("str_gameover-hd.png");
                // 上端を広告領域の下に合わせる
                strGameOver.setAnchorPoint(0.5f, 1f);
                strGameOver.setPosition(winsize.width / 2f, winsize.height - GameScene.AD_HEIGHT);
                addChild(strGameOver);
            }

            // 得点(score_prefix_l-hd.png)
            {
                CCSpriteWrp scorePrefix = new CCSpriteWrp("score_prefix_l-hd.png");
                scorePrefix.setPosition(winsize.width / 2f,
                        winsize.height / 2f);
                addChild(scorePrefix);

                CCSpriteWrp strScore = new CCSpriteWrp("str_score-hd.png");
                // The caption sits left of the prefix by its own scaled width plus a scaled gap of
                // 70, on the same line.
                strScore.setPosition(
                        scorePrefix.getPositionRef().x
                                - MainActivity.convert2ScaledX(strScore.getContentSizeRef().width)
                                - MainActivity.convert2ScaledX(70),
                        scorePrefix.getPositionRef().y);
                addChild(strScore);

                // (number_l-hd.png) 12文字分が横に並んだテクスチャ
                CGSize numFontsSize = CCTextureCache.sharedTextureCache()
                        .addImage("number_l-hd.png").getContentSize();
                // Glyph width is the texture width divided by 12, so the image must hold 12 equal
                // cells side by side.
                int numFontWidth = (int) (numFontsSize.width / 12);
                int numFontHeight = (int) numFontsSize.height;

                // CCLabelAtlas picks a cell by each character's offset from the start char '.', so
                // the 12 cells run in character order from '.' to '9'; the score goes through the
                // pattern "%1$03d", a zero-padded width of three.
                CCLabelAtlas scoreLabel = CCLabelAtlas.label(
                        StringUtil.number2String(_Score, "%1$03d"),
                        "number_l-hd.png", numFontWidth, // 1文字の横幅
                        numFontHeight, // テクスチャの縦幅
                        '.');
                // The label is scaled by the screen-to-base ratio on each axis, the same scaling
                // the menu items get below.
                scoreLabel.setScaleX(winsize.width / MainActivity.BASE_WIDTH);
                scoreLabel.setScaleY(winsize.height / MainActivity.BASE_HEIGHT);
                // Placed right of the prefix by its scaled width plus the same 70 gap, then
                // lowered by half the scaled glyph height.
                scoreLabel.setPosition(scorePrefix.getPositionRef().x
                        + MainActivity.convert2ScaledX(scoreLabel.getContentSizeRef().width)
                        + MainActivity.convert2ScaledX(70), scorePrefix.getPositionRef().y
                        - MainActivity.convert2ScaledY(numFontHeight) / 2);
                addChild(scoreLabel);
            }

            // Apps(str_apps-hd.png)
            {
                CCSprite appsSprite = CCSprite.sprite("str_apps-hd.png");
                CCSprite appsSpriteSel = CCSprite.sprite("str_apps-hd.png");
                // The selected image is the same picture stretched 10% taller, giving press
                // feedback without a second asset.
                appsSpriteSel.setScaleY(appsSpriteSel.getScaleY() * 1.1f);

                // The selector is looked up by name on this object, so renaming
                // menuActionAppsNoGuard or the other two handlers breaks its menu item.
                CCMenuItemSprite appsMenuItem = CCMenuItemSprite.item(appsSprite, appsSpriteSel, this,
                        "menuActionAppsNoGuard");
                appsMenuItem.setScaleX(winsize.width / MainActivity.BASE_WIDTH);
                appsMenuItem.setScaleY(winsize.height / MainActivity.BASE_HEIGHT);

                // もう一度(str_retry-hd.png)
                CCSprite retrySprite = CCSprite.sprite("str_retry-hd.png");
                CCSprite retrySpriteSel = CCSprite.sprite("str_retry-hd.png");
                retrySpriteSel.setScaleY(retrySpriteSel.getScaleY() * 1.1f);

                CCMenuItemSprite retryMenuItem = CCMenuItemSprite.item(retrySprite,
                        retrySpriteSel,
                        this,
                        "menuActionRetryNoGuard");
                retryMenuItem.setScaleX(winsize.width / MainActivity.BASE_WIDTH);
                retryMenuItem.setScaleY(winsize.height / MainActivity.BASE_HEIGHT);

                // タイトル(str_title-hd.png)
                CCSprite titleSprite = CCSprite.sprite("str_title-hd.png");
                CCSprite titleSpriteSel = CCSprite.sprite("str_title-hd.png");
                titleSpriteSel.setScaleY(titleSpriteSel.getScaleY() * 1.1f);

                CCMenuItemSprite titleMenuItem = CCMenuItemSprite.item(titleSprite,
                        titleSpriteSel,
                        this,
                        "menuActionTitleNoGuard");
                titleMenuItem.setScaleX(winsize.width / MainActivity.BASE_WIDTH);
                titleMenuItem.setScaleY(winsize.height / MainActivity.BASE_HEIGHT);

                // Items stack top to bottom as apps, retry, title with a scaled gap of 15, centred
                // 175 scaled units below the screen middle.
                CCMenu menu = CCMenu.menu(appsMenuItem, retryMenuItem, titleMenuItem);
                menu.setPosition(winsize.width / 2f,
                        winsize.height / 2f - MainActivity.convert2ScaledY(175));
                menu.setAnchorPoint(0f, 0f);
                menu.alignItemsVertically(MainActivity.convert2ScaledX(15));
                addChild(menu);
            }

            // レコード保存
            if (_Score > 0) {
                // Scores of zero or less skip Record.insert, but the score service below still
                // receives them.
                _IsNewRecord = Record.insert(_Score);
            }

            // スコアセンターに送信
            ScoreCenter.getInstance().postScore(
                    "jp.zalleno.android.iamboss_scoreboard1",
                    String.valueOf(_Score));

            // New Record出力（レコード更新の場合のみ）
            if (_IsNewRecord) {
                CCSpriteWrp newRec = new CCSpriteWrp("new_record-hd.png");
                newRec.setAnchorPoint(0, 0.5f);
                // Anchored at its left edge, the badge starts about 74% of the way across, on the
                // score line.
                newRec.setPosition(winsize.width / 1.35f, winsize.height / 2f);
                addChild(newRec);
            }

            setIsKeyEnabled(true);
        }

        public void menuActionAppsNoGuard(Object sender) {
            CCDirector.sharedDirector().getActivity().startActivity(
                    new Intent(CCDirector.sharedDirector().getActivity().getApplicationContext(),
                            MaruAppsActivity.class));
        }

        public void menuActionRetryNoGuard(Object sender) {
            // A new GameScene is created on each retry.
            CCDirector.sharedDirector().replaceScene(
                    CCFadeTransition.transition(1.2f, new GameScene()));
        }

        public void menuActionTitleNoGuard(Object sender) {
            CCDirector.sharedDirector().replaceScene(
                    CCFadeTransition.transition(1.2f, new TitleScene(false)));
        }

        @Override
        public boolean ccKeyUp(int keyCode, KeyEvent event) {
            boolean consumed = false;
            // Only the back key is consumed, leading to the title like the title item; other keys
            // are left unconsumed.
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                CCDirector.sharedDirector().replaceScene(
                        CCFadeTransition.transition(1.2f, new TitleScene(false)));
                consumed = true;
            }
            return consumed;
        }
    }

    public GameOverScene(int score) {
        addChild(new MainLayer(score));
    }
}
