package jp.zalleno.android.iamboss;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import org.cocos2d.nodes.CCDirector;

/**
 * The best score, kept in the app's preferences.
 */
public class Record {
	private static final String KEY = "bestRecord";

	/** The best score, 0 before any. */
	public static int get() {
		return preferences().getInt(KEY, 0);
	}

	/** Keeps the score and returns true only when it beats the best. */
	public static boolean insert(int score) {
		if (score <= get()) {
			return false;
		}
		preferences().edit().putInt(KEY, score).commit();
		return true;
	}

	private static SharedPreferences preferences() {
		return PreferenceManager.getDefaultSharedPreferences(CCDirector.sharedDirector().getActivity());
	}
}
