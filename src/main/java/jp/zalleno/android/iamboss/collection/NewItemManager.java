/*
 * Keeps a persistent set of collection item numbers in the private SharedPreferences file "new".
 * Each key is an item number and its value is the insert time in milliseconds. A single shared
 * instance keeps the first Context it receives, and getInstance opens the preferences lazily,
 * which every other method relies on. Reads rebuild ItemConfig objects from the stored numbers,
 * and timestamps only mark presence.
 */
package jp.zalleno.android.iamboss.collection;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.SparseArray;

import java.util.Iterator;
import java.util.Map;

public class NewItemManager {
	
	private static final String PREF_KEY = "new";
	private static NewItemManager mInstance;
	private Context mContext;
	private SharedPreferences mPref;
	
	public static NewItemManager getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new NewItemManager(context);
		}
		mInstance.initPreferences();
		return mInstance;
	}

	private void initPreferences() {
		if (mPref == null) {
			mPref = mContext.getSharedPreferences(PREF_KEY, Context.MODE_PRIVATE);
		}
	}

	private NewItemManager(Context context) {
		mContext = context;
	}
	
	// アイテム追加
	public void insert(ItemConfig item) {
		long timestamp = System.currentTimeMillis();
		SharedPreferences.Editor editor = mPref.edit();
		// commit writes synchronously. Inserting the same item again only overwrites its
		// timestamp, so count does not change.
		editor.putString(String.valueOf(item._No), String.valueOf(timestamp));
		editor.commit();
	}
	
	// アイテム数取得
	public int count() {
		Map<String, ?> map = mPref.getAll();
		if (map != null && !map.isEmpty()) {
			return map.size();
		}
		return 0;
	}
	
	// アイテム取得(Noをキーに取得)
	public ItemConfig get(int no) {
		ItemConfig item = null;
		String timestamp = mPref.getString(String.valueOf(no), null);
		if (timestamp != null) {
			item = new ItemConfig(no);
		}
		return item;
	}

	// 全アイテム取得
	public SparseArray<ItemConfig> getAll() {
		Map<String, ?> map = mPref.getAll();
		SparseArray<ItemConfig> items = new SparseArray<ItemConfig>(map.size());
		if (map != null && !map.isEmpty()) {
			for (Iterator<?> it = map.entrySet().iterator(); it.hasNext();) {
				Map.Entry<?, ?> entry = (Map.Entry<?, ?>) it.next();
				String key = (String) entry.getKey();
				String value = (String) entry.getValue();
				// Every key is parsed as an int, so the file must hold only keys written by
				// insert.
				items.append(Integer.parseInt(key), new ItemConfig(Integer.parseInt(key)));
			}
		}
		return items;
	}
	
	// アイテム削除
	public void delete(ItemConfig item) {
		SharedPreferences.Editor editor = mPref.edit();
		editor.remove(String.valueOf(item._No));
		editor.commit();
	}
	
	// 全アイテム削除
	public void clearAll() {
		SharedPreferences.Editor editor = mPref.edit();
		editor.clear();
		editor.commit();
	}
	
}
