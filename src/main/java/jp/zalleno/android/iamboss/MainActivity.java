package jp.zalleno.android.iamboss;

import android.app.Activity;
import android.os.Bundle;

import com.gf.sdk.GfAppController;

import jp.zalleno.android.iamboss.splash.SplashScene;
import jp.zalleno.android.iamboss.wrp.CCSpriteWrp;

import org.cocos2d.layers.CCScene;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.opengl.CCGLSurfaceView;

/**
 * The start: shows the game's view and runs the splash scene.
 */
public class MainActivity extends Activity {
	// Every file lays itself out on a 1136x640 screen and scales that to the window.
	public static final float BASE_WIDTH = 1136f;
	public static final float BASE_HEIGHT = 640f;

	/** おすすめゲーム */
	public static final GfAppController gfAppController = new GfAppController();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CCGLSurfaceView view = new CCGLSurfaceView(this);
		setContentView(view);
		CCDirector.sharedDirector().attachInView(view);
		CCSpriteWrp.initiallize(BASE_WIDTH, BASE_HEIGHT);
		CCDirector.sharedDirector().runWithScene(new SplashScene());
	}

	/** A length of the 1136x640 layout in window pixels across. */
	public static float convert2ScaledX(float x) {
		return x * CCDirector.sharedDirector().winSizeRef().width / BASE_WIDTH;
	}

	/** A length of the 1136x640 layout in window pixels down. */
	public static float convert2ScaledY(float y) {
		return y * CCDirector.sharedDirector().winSizeRef().height / BASE_HEIGHT;
	}

	@Override
	protected void onPause() {
		super.onPause();
		CCScene scene = CCDirector.sharedDirector().getRunningScene();
		if (scene instanceof WindowStatusListener) {
			((WindowStatusListener) scene).onPause();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		CCScene scene = CCDirector.sharedDirector().getRunningScene();
		if (scene instanceof WindowStatusListener) {
			((WindowStatusListener) scene).onResume();
		}
	}

	/** タイトルでの終了 */
	public void onFinish() {
		finish();
	}
}
