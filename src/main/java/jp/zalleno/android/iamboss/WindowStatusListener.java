package jp.zalleno.android.iamboss;

/**
 * Scenes that follow the window's pause and resume.
 */
public interface WindowStatusListener {
	public void onResume();

	public void onPause();
}
