/*
 * Per-frame timer that, once its interval has passed, calls either an UpdateCallback or a public
 * method looked up by name on the target. The caller feeds update with each frame's delta; stop
 * and restart pause and resume counting without clearing it, and reset makes the next update start
 * from zero again. When a callback is set it is used instead of the reflected method.
 */
package jp.zalleno.android.iamboss.wrp;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.cocos2d.actions.UpdateCallback;

public class CCTimerWrp {
	private Object target;
	private String selector;
	private Method invocation;
	private float elapsed;
	private float interval;
	private boolean stop;
	
	private UpdateCallback callback;
	
	public String getSelector() {
		return selector;
	}
	
	public UpdateCallback getCallback() {
		return callback;
	}
	
	// コンストラクタ
	// @param selector   String型
	public CCTimerWrp(Object targ, String selector) {
		this(targ, selector, 0);
	}
	
	//コンストラクタ
	//@param selector   String型
	public CCTimerWrp(Object t, String s, float seconds) {
		target = t;
		selector = s;
		interval = seconds;
		// -1 marks "not started": the first update only sets elapsed to 0, so that frame's delta
		// is not counted.
		elapsed = -1;

		try {
			Class<?> cls = target.getClass();
			// Only a public method taking one float is found; otherwise the constructor throws.
			invocation = cls.getMethod(selector, float.class);
		} catch (NoSuchMethodException e) {
			throw new IllegalArgumentException(selector, e);
		}
	}
	//コンストラクタ
	//@param selector   UpdateCallback型
	public CCTimerWrp(Object t, UpdateCallback c, float seconds)
	{   
	    target = t;
	    callback = c;
	    interval = seconds;
	    elapsed = -1;
	}
	
	// 呼び出し間隔設定
	public void setInterval(float i) {
		interval = i;
	}
	
	// 呼び出し間隔取得
	public float getInterval() {
		return interval;
	}
	
	// 経過時間リセット
	public void reset() {
		elapsed = -1;
	}
	
	// タイマー停止
	public void stop() {
		stop = true;
	}

	// タイマー再開
	public void restart() {
		stop = false;
	}

	// 状態取得
	public boolean isStop() {
		return stop;
	}
	
	// 更新処理：間隔が経過したらコールバックまたはセレクタを呼ぶ
	public void update(float dt) {
		if (stop == false) {
			if (elapsed == -1) {
				elapsed = 0;
			} else {
				elapsed += dt;
			}

			// With interval 0.5 and dt 0.2 each frame, elapsed goes 0, 0.2, 0.4, 0.6, so the
			// fourth update fires with 0.6 and elapsed drops to 0, dropping the extra 0.1;
			// interval 0 fires on every update.
			if (elapsed >= interval) {
				if (callback != null) {
					callback.update(elapsed);
				} else {
					try {
						invocation.invoke(target, elapsed);
					} catch (InvocationTargetException e) {
						// Runtime exceptions from the target are rethrown unwrapped; others are
						// wrapped.
						if( e.getTargetException() instanceof RuntimeException) {
							throw (RuntimeException) e.getTargetException();
						}
						throw new IllegalStateException(e.getTargetException());
					} catch (Exception e) {
						throw new IllegalStateException(e);
					}
				}
				elapsed = 0;
			}
		}
	}

}
