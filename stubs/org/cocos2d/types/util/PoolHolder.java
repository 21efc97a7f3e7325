// Stand-in for the cocos2d-android engine pools (engine not served by any registry here).
package org.cocos2d.types.util;

import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;
import org.cocos2d.utils.pool.OneClassPool;

/**
 * One shared pool each of points and rectangles, where an empty pool allocates zeroed objects.
 */
public class PoolHolder {
	private static final PoolHolder INSTANCE = new PoolHolder();

	private final OneClassPool<CGPoint> points = new OneClassPool<CGPoint>() {
		@Override
		protected CGPoint allocate() {
			return CGPoint.zero();
		}
	};

	private final OneClassPool<CGRect> rects = new OneClassPool<CGRect>() {
		@Override
		protected CGRect allocate() {
			return CGRect.zero();
		}
	};

	public static PoolHolder getInstance() {
		return INSTANCE;
	}

	public OneClassPool<CGPoint> getCGPointPool() {
		return points;
	}

	public OneClassPool<CGRect> getCGRectPool() {
		return rects;
	}
}
