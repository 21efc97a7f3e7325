/*
 * Lists recommended apps from the jp.maru.mrd icon loader as rows in a vertical list inside a
 * scroll view. onCreate registers this activity as the handler for slot ids 0 to 7 under one media
 * code. Loading runs only between onResume and onPause. Each content callback builds an
 * icon-and-title row and puts it where that slot's old row stood, or at the end of the list. The
 * fail and clear callbacks drop the slot's row, and _Rows maps each slot id to its current view so
 * rows can be found again by id.
 */
package jp.zalleno.android.iamboss;

import android.app.Activity;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import jp.maru.mrd.IconContent;
import jp.maru.mrd.IconHandler;
import jp.maru.mrd.IconLoader;

/**
 * Other apps: one row (icon and title) for each slot that the recommend SDK fills.
 */
public class MaruAppsActivity extends Activity implements IconHandler<Integer> {
	private static final String MEDIA_CODE = "boss_icon_A";
	private static final int SLOT_COUNT = 8;

	private IconLoader<Integer> _IconLoader;
	private LinearLayout _List;
	/**
	 * Keyed by slot id, with at most one row per slot; clearRow keeps it in step with _List.
	 */
	private final SparseArray<View> _Rows = new SparseArray<View>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		_List = new LinearLayout(this);
		_List.setOrientation(LinearLayout.VERTICAL);
		ScrollView scroll = new ScrollView(this);
		scroll.addView(_List);
		setContentView(scroll);

		_IconLoader = new IconLoader<Integer>(MEDIA_CODE, getApplicationContext());
		for (int i = 0; i < SLOT_COUNT; i++) {
			_IconLoader.putIconHandler(i, this);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		_IconLoader.startLoading();
	}

	@Override
	protected void onPause() {
		super.onPause();
		_IconLoader.stopLoading();
	}

	@Override
	public void iconLoaderDidReceiveContent(IconLoader<Integer> loader, final Integer id, IconContent content) {
		// New content for a slot takes the place of its old row.
		View old = _Rows.get(id);
		// The index is read before clearRow removes the old row, so a refreshed slot keeps its
		// place: an old row at index 2 gives a new row at index 2, and a slot with no row is
		// appended.
		int at = old == null ? _List.getChildCount() : _List.indexOfChild(old);
		clearRow(id);
		LinearLayout row = new LinearLayout(this);
		ImageView icon = new ImageView(this);
		icon.setImageBitmap(content.getIcon());
		row.addView(icon);
		TextView title = new TextView(this);
		title.setText(content.getTitle());
		row.addView(title);
		row.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// id is final so the listener can capture it; a tap on the row passes that slot's
				// touch to the loader.
				_IconLoader.processTouch(id);
			}
		});
		_List.addView(row, at);
		_Rows.put(id, row);
	}

	@Override
	public void iconLoaderDidFailToLoad(IconLoader<Integer> loader, Integer id) {
		clearRow(id);
	}

	@Override
	public void iconLoaderClearContent(IconLoader<Integer> loader, Integer id) {
		clearRow(id);
	}

	/**
	 * Does nothing for a slot that has no row, so fail and clear callbacks may arrive for slots
	 * never filled.
	 */
	private void clearRow(int id) {
		View row = _Rows.get(id);
		if (row != null) {
			_List.removeView(row);
			_Rows.remove(id);
		}
	}
}
