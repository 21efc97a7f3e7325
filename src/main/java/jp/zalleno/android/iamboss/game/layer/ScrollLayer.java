/*
 * Scrolls a row of InnerLayer children across the screen in one Direction and loops them, so the
 * background never runs out. scrollStart schedules update every frame. Each frame, update first
 * checks the children in order. The first child found past its end position is moved behind
 * another child, the listener is told, and that frame ends without moving anything. Otherwise
 * update gets a per-frame distance from calcScrollPixel and shifts every child by it.
 * addChildAndSetPosition places children at multiples of the start point along the scroll axis.
 */
package jp.zalleno.android.iamboss.game.layer;

import java.util.List;

import org.cocos2d.actions.UpdateCallback;
import org.cocos2d.layers.CCColorLayer;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.protocols.CCRGBAProtocol;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;
import org.cocos2d.types.ccColor3B;
import org.cocos2d.types.ccColor4B;

public abstract class ScrollLayer extends CCLayer implements UpdateCallback {
	private Direction _Direction;
	private float _Speed;
	/**
	 * Used by addChildAndSetPosition as the position of the first slot and as the spacing between
	 * later children.
	 */
	private CGPoint _StartPoint;
	private boolean _IsScrollStarted;

	/** 子Layerが始点に戻った時に通知を受け取るlistener */
	LayerStatusListener _LayerStatusListener;

	/** スクロールを開始する */
	public void scrollStart() {
		// Takes the subclass's default speed, stores it, and then goes through the same path as an
		// explicit speed.
		_Speed = getSpeed();
		scrollStart(_Speed);
	}

	/** 指定した速度でスクロールを開始する */
	public void scrollStart(float speed) {
		_Speed = speed;
		// From here cocos2d calls update(dt) every frame, until scrollStop unschedules it.
		scheduleUpdate();
		_IsScrollStarted = true;
	}

	/** スクロールを停止する */
	public void scrollStop() {
		unscheduleUpdate();
		_IsScrollStarted = false;
	}

	public void setDirection(Direction direction) {
		this._Direction = direction;
	}

	/**
	 * Per calcScrollPixel, this is the number of seconds it takes to scroll one full window
	 * length; larger means slower.
	 */
	protected abstract float getSpeed();

	public ScrollLayer(Direction direction, CGPoint startPoint) {
		super();
		this._Direction = direction;
		this._StartPoint = startPoint;
	}

	/**
	 * 一回のスクロールで動かす景のピクセル数を計算します。
	 * */
	protected float calcScrollPixel(float dt, Direction direction) {
		// Caps the frame time at 1/16 s, so a long stall advances the scroll by at most that much.
		// A dt of 0.1 is treated as 0.0625.
		dt = Math.min(1.0f / 16f, dt);
		float scrollLength = 0f;

		switch (direction) {
		case BOTTM:
		case TOP:
			// 縦を基準に
			scrollLength = CCDirector.sharedDirector().winSizeRef().height;

			break;
		case LEFT:
		case RIGHT:
			// 横を基準に
			scrollLength = CCDirector.sharedDirector().winSizeRef().width;
			break;
		}
		// Equals scrollLength * dt / speed. Example: window height 800, speed 4, dt 1/60 gives 800
		// / 240, about 3.33 pixels.
		float distance = scrollLength / (_Speed / dt);
		return distance;
	}

	@Override
	public void update(float dt) {
		// A zero speed returns here, before calcScrollPixel would divide by it. Frames after
		// scrollStop are also skipped.
		if (_Speed == 0f || !_IsScrollStarted) {
			return;
		}
		List<CCNode> layers = getChildren();

		int i = 0;
		int size = layers.size();

		InnerLayer a_layer;

		InnerLayer wrappedLayer = null;
		for (; i < size; i++) {
			a_layer = (InnerLayer) layers.get(i);
			// The first child is placed behind the last child and every other child behind the one
			// before it, so the children stay in one chain as they loop.
			if (i == 0) {
				if (a_layer.isEnd(_Direction)) {
					InnerLayer lastLayer = (InnerLayer) layers.get(size - 1);
					a_layer.updatePosGoToEnd(lastLayer, _Direction);
					wrappedLayer = a_layer;
				}
			} else {
				if (a_layer.isEnd(_Direction)) {
					InnerLayer lastLayer = (InnerLayer) layers.get(i - 1);
					a_layer.updatePosGoToEnd(lastLayer, _Direction);
					wrappedLayer = a_layer;
				}
			}

			// Returns after the first wrap, so at most one child wraps per frame and no child
			// moves in that frame.
			if (wrappedLayer != null) {
				if (_LayerStatusListener != null) {
					_LayerStatusListener.layerWasReturnedToTheStart(wrappedLayer);
				}
				return;
			}
		}
		// 一回のスクロールで動かす景のピクセル数を計算
		float progressPixels = calcScrollPixel(dt, _Direction);
		if (progressPixels == 0f) {
			return;
		}
		i = 0;
		size = layers.size();
		for (; i < size; i++) {
			a_layer = (InnerLayer) layers.get(i);
			a_layer.updatePos(progressPixels, _Direction);
		}
	}

	/**
	 * The child count is read after adding, so it already includes the new child. Example: BOTTM
	 * with start (0,100) puts the first child at y=200 and the second at y=300. TOP puts them at
	 * y=0 and y=-100.
	 */
	public CCNode addChildAndSetPosition(CCNode child) {
		super.addChild(child);
		float basePixelsX = _StartPoint.x;
		float basePixelsY = _StartPoint.y;
		List<CCNode> children = getChildren();
		int nowChildNum = 0;
		if (children != null) {
			nowChildNum = children.size();
		}
		switch (_Direction) {
		case BOTTM:
			child.setPosition(basePixelsX, (nowChildNum * basePixelsY) + basePixelsY);
			break;
		case TOP:
			child.setPosition(basePixelsX, basePixelsY - (nowChildNum * basePixelsY));
			break;
		case LEFT:
			child.setPosition((nowChildNum * basePixelsX) + basePixelsX, basePixelsY);
			break;

		case RIGHT:
			child.setPosition(basePixelsX - (nowChildNum * basePixelsX), basePixelsY);
			break;
		}
		// Returns null whatever happens; the child is reached only through getChildren.
		return null;
	}

	/**
	 * 子Layerが終点に到達した時に、スクロールを再開(始点に戻す)タイプのスクロールに於いて、　<br/>
	 * 子Layerが始点に戻る際に、このListenerが呼ばれます。　<br/>
	 * <br/>
	 * このlistnerは各々でメモリ管理を行ってください。　<br/>
	 * <br/>
	 * 始点に戻る際に任意のスクロール回数後に停止させる場合などに使用してください。
	 * */
	public interface LayerStatusListener {
		void layerWasReturnedToTheStart(InnerLayer layer);
	}

	public static class InnerLayer extends CCColorLayer {
		public InnerLayer(CGSize size) {
			// Starts as an opaque black color layer whose size is the given size.
			super(ccColor4B.ccc4(0, 0, 0, 255)); // color

			setContentSize(size.width, size.height);
		}

		@Override
		public void setColor(ccColor3B color) {
			// Passes the same color to each direct child that takes colors, so tinting the layer
			// tints its content too.
			super.setColor(color);
			List<CCNode> children = getChildren();
			if (children != null) {
				int size = children.size();
				for (int i = 0; i < size; i++) {
					CCNode a_child = children.get(i);
					if (a_child instanceof CCRGBAProtocol) {
						CCRGBAProtocol protocol = (CCRGBAProtocol) a_child;
						protocol.setColor(color);
					}
				}
			}
		}

		/**
		 * True once the layer's position has gone past endPosXorY in the scroll direction: below
		 * it for BOTTM and LEFT, above it for TOP and RIGHT.
		 */
		private boolean isEnd(Direction direction) {
			// 現在の位置情報を取得
			CGPoint currentPos = getPositionRef();

			// スクロールが終わっていると判断する値を取得
			float endPosXorY = endPosXorY(direction);

			boolean result = false;
			switch (direction) {
			case BOTTM:
				result = currentPos.y < endPosXorY;
				break;
			case TOP:
				result = currentPos.y > endPosXorY;
				break;
			case LEFT:
				result = currentPos.x < endPosXorY;
				break;
			case RIGHT:
				result = currentPos.x > endPosXorY;
				break;
			}
			return result;
		}

		/**
		 * 背景画像をプログレスの値分動かす
		 * */
		private void updatePos(float progressPixels, Direction direction) {
			CGPoint currentPos = getPositionRef();
			switch (direction) {
			case BOTTM:
				setPosition(currentPos.x, currentPos.y - progressPixels);
				break;
			case TOP:
				setPosition(currentPos.x, currentPos.y + progressPixels);
				break;
			case LEFT:
				setPosition(currentPos.x - progressPixels, currentPos.y);
				break;
			case RIGHT:
				setPosition(currentPos.x + progressPixels, currentPos.y);
				break;
			}
		}

		/**
		 * Moves this layer one content width or height past lastLayer's position on the scroll
		 * axis and keeps its coordinate on the other axis.
		 */
		private void updatePosGoToEnd(InnerLayer lastLayer, Direction direction) {
			CGPoint layer1Pos = getPositionRef();
			CGPoint layer2Pos = lastLayer.getPositionRef();
			CGSize size = getContentSizeRef();
			switch (direction) {
			case BOTTM:
				setPosition(layer1Pos.x, layer2Pos.y + size.height);
				break;
			case TOP:
				setPosition(layer1Pos.x, layer2Pos.y - size.height);
				break;
			case LEFT:
				setPosition(layer2Pos.x + size.width, layer1Pos.y);
				break;
			case RIGHT:
				setPosition(layer2Pos.x - size.width, layer1Pos.y);
				break;
			}
		}

		/**
		 * Example for BOTTM: content height 800 with anchor y 0.5 gives -(800 - 400) = -400. A
		 * layer whose y is below -400 counts as ended.
		 */
		protected float endPosXorY(Direction direction) {
			float rtn = 0f;
			CGSize winsize = CCDirector.sharedDirector().winSizeRef();
			CGSize size = getContentSizeRef();
			CGPoint anchorPoint = getAnchorPointRef();
			switch (direction) {
			case LEFT:
				rtn = 0 - (size.width - (size.width * anchorPoint.y));
				break;
			case RIGHT:
				rtn = winsize.width + size.width * anchorPoint.y;
				break;
			case TOP:
				rtn = winsize.height + size.height * anchorPoint.y;
				break;
			case BOTTM:
				rtn = 0 - (size.height - (size.height * anchorPoint.y));
				break;
			}
			return rtn;
		}
	}

	public enum Direction {
		/** 下から上 */
		TOP,
		/** 左から右 */
		RIGHT,
		/** 上から下 */
		BOTTM,
		/** 右から左 */
		LEFT,
		;
	}

	/**
	 * The cast makes adding any non-InnerLayer throw ClassCastException. update relies on this,
	 * since it casts every child to InnerLayer.
	 */
	@Override
	@Deprecated
	public CCNode addChild(CCNode child) {
		return super.addChild((InnerLayer) child);
	}

	@Override
	@Deprecated
	public CCNode addChild(CCNode child, int z) {
		return super.addChild((InnerLayer) child, z);
	}

	@Override
	@Deprecated
	public CCNode addChild(CCNode child, int z, int tag) {
		return super.addChild((InnerLayer) child, z, tag);
	}
}
