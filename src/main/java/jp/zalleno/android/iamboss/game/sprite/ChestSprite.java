/*
 * A treasure-chest sprite. On construction it picks an item number from 1 to 27, with the odds set
 * by which collection pages are already complete. When it enters the scene, it makes one jump that
 * ends below its start and then removes itself. updateCollectionData records the chest's item if
 * it has not been collected yet and then informs the listener.
 */
package jp.zalleno.android.iamboss.game.sprite;

import com.badlogic.gdx.math.MathUtils;

import jp.zalleno.android.iamboss.MainActivity;
import jp.zalleno.android.iamboss.collection.CollectionPreferenseManager;
import jp.zalleno.android.iamboss.collection.ItemConfig;
import jp.zalleno.android.iamboss.collection.NewItemManager;
import jp.zalleno.android.iamboss.wrp.CCSpriteWrp;

import org.cocos2d.actions.ActionCallback;
import org.cocos2d.actions.instant.CCCallback;
import org.cocos2d.actions.interval.CCJumpTo;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCSpriteSheet;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;
import org.cocos2d.types.CGSize;
import org.cocos2d.types.util.PoolHolder;
import org.cocos2d.utils.pool.OneClassPool;

public class ChestSprite extends CCSpriteWrp {
	//===========================================================
	// Constants
	//===========================================================
	private final static CGRect CHEST_RECT = CGRect.make(0.0f, 0.0f, 62.0f, 48.0f);
	//===========================================================
	// Fields
	//===========================================================
	/** Item番号 */
	private int _No;
	public ChestSpriteCollectItemListener _ChestSpriteCollectItemListener;
	//===========================================================
	// Constructors
	//===========================================================
	public ChestSprite(CCSpriteSheet spritesheet) {
		super(spritesheet, CHEST_RECT);
		// scale補正
		setScale(getScale() * 1.12f);

		CollectionPreferenseManager manager = CollectionPreferenseManager.getInstance(CCDirector.sharedDirector().getActivity().getApplicationContext());
		if (!manager.isCompletePage1()) {
			// ページ1がまだコンプされていない
			int rand = MathUtils.random(1, 100);
			// rand runs from 1 to 100, so 1–89 (89%) picks items 1–9, 90–95 (6%) picks 10–18, and
			// 96–100 (5%) picks 19–27.
			if (rand < 90) {
				_No = MathUtils.random(1, 9);
			} else if (rand < 96) {
				_No = MathUtils.random(1, 9) + 9;
			} else {
				_No = MathUtils.random(1, 9) + 18;
			}
		} else if (!manager.isCompletePage2()) {
			// ページ2がまだコンプされていない
			int rand = MathUtils.random(100);
			// random(100) gives 0–100, 101 values. 0–59 picks items 10–18, 60–89 picks 1–9, and
			// 90–100 picks 19–27.
			if (rand < 60) {
				_No = MathUtils.random(1, 9) + 9;
			} else if (rand < 90) {
				_No = MathUtils.random(1, 9);
			} else {
				_No = MathUtils.random(1, 9) + 18;
			}
		} else if (!manager.isCompletePage3()) {
			// ページ3がまだコンプされていない
			int rand = MathUtils.random(100);
			// 0–29 picks items 19–27. Any value from 30 up picks items 1–9.
			if (rand < 30) {
				_No = MathUtils.random(1, 9) + 18;
			} else if (rand < 30) {
				_No = MathUtils.random(1, 9) + 9;
			} else {
				_No = MathUtils.random(1, 9);
			}
		} else {
			// すべてコンプリート！
			_No = MathUtils.random(1, 27);
		}
	}
	//===========================================================
	// Methods for/from SuperClass/Interfaces
	//===========================================================
	@Override
	public void onEnter() {
		super.onEnter();
		move();
	}
	//===========================================================
	// Methods
	//===========================================================
	/**
	 * 宝箱を移動させます。
	 *  */
	private void move() {
		CGSize winsize = CCDirector.sharedDirector().winSizeRef();
		// A horizontal drift of 0 to 6 pixels.
		float x = MathUtils.random(6);
		float y = -MainActivity.convert2ScaledY(40f);
		float height = MathUtils.random(40) + MainActivity.convert2ScaledY(355);
		// A chest right of the screen's centre drifts left instead of right.
		if (winsize.width / 2f < getPositionRef().x) {
			// 右寄りにいる場合は、左向きに移動するようにする
			x = x * -1f;
		}
		OneClassPool<CGPoint> pool = PoolHolder.getInstance().getCGPointPool();
		CGPoint newPos = pool.get();
		newPos.set(getPositionRef().x + x, y);
		CCJumpTo jumpTo = CCJumpTo.action(4.5f, newPos, height, 1);
		pool.free(newPos);
		// The jump takes 4.5 s. _RemoveCb runs after it, so every chest removes itself when it
		// lands.
		runAction(CCSequence.actions(jumpTo, _RemoveCb));
	}
	//===========================================================
	// Inner and Anonymous Classes
	//===========================================================
	private CCCallback _RemoveCb = CCCallback.action(new ActionCallback() {

		@Override
		public void execute() {
			removeSelf();
		}
	});

	public void updateCollectionData() {
		ItemConfig itemConfig = new ItemConfig(_No);
		CollectionPreferenseManager collectionPreferenseManager = CollectionPreferenseManager.getInstance(CCDirector.sharedDirector().getActivity().getApplicationContext());
		// Only an item not yet in the collection is stored, and it is also marked as new. A repeat
		// item changes nothing here.
		if (collectionPreferenseManager.get(_No) == null) {
			// まだ未回収なので、回収した事にする
			collectionPreferenseManager.insert(itemConfig);

			NewItemManager newItemManager = NewItemManager.getInstance(CCDirector.sharedDirector().getActivity().getApplicationContext());
			newItemManager.insert(itemConfig);
		}

		// callback
		if (_ChestSpriteCollectItemListener != null) {
			_ChestSpriteCollectItemListener.chestSpriteCollectItem(this, itemConfig);
		}
	}

	public interface ChestSpriteCollectItemListener {
		void chestSpriteCollectItem(ChestSprite sprite, ItemConfig itemConfig);
	}
}
