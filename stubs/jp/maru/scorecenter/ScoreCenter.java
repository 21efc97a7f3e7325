// Stand-in for an online score service (not rebuilt): it keeps the scores posted to each board in
// memory and logs them.
package jp.maru.scorecenter;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;

public class ScoreCenter {
	private static final String TAG = "ScoreCenter";
	private static final ScoreCenter INSTANCE = new ScoreCenter();
	private final HashMap<String, ArrayList<Long>> boards = new HashMap<String, ArrayList<Long>>();

	public static ScoreCenter getInstance() {
		return INSTANCE;
	}

	public void postScore(String board, String score) {
		if (!boards.containsKey(board)) {
			boards.put(board, new ArrayList<Long>());
		}
		boards.get(board).add(Long.parseLong(score));
		Log.i(TAG, "post " + board + " " + score);
	}

	/** Logs the board's best score. */
	public void show(String board) {
		long best = 0;
		if (boards.containsKey(board)) {
			for (long score : boards.get(board)) {
				best = Math.max(best, score);
			}
		}
		Log.i(TAG, "show " + board + " best " + best);
	}
}
