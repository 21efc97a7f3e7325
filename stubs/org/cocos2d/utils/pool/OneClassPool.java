// Stand-in for the cocos2d-android engine object pool (engine not served by any registry here).
package org.cocos2d.utils.pool;

import java.util.ArrayList;

public abstract class OneClassPool<T> {
	private final ArrayList<T> free = new ArrayList<T>();

	protected abstract T allocate();

	public T get() {
		return free.isEmpty() ? allocate() : free.remove(free.size() - 1);
	}

	public void free(T object) {
		free.add(object);
	}
}
