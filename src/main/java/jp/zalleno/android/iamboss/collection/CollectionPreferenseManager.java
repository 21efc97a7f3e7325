/*
 * Records which collection items the player has obtained, in a private SharedPreferences file
 * named "collections". Each entry's key is the item number as a string and its value is the insert
 * time in milliseconds. One shared instance opens the file lazily. Callers then check pages of
 * nine consecutive numbers, count, fetch or wipe entries.
 */
package jp.zalleno.android.iamboss.collection;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.SparseArray;

import java.util.Map;

public class CollectionPreferenseManager
{
	private static CollectionPreferenseManager mInstance;
	
	private Context mContext;
	private SharedPreferences mPref;
	private final static String PREF_KEY = "collections";
	
	/**
	 * The first caller's context is kept for the life of the instance, and contexts passed on
	 * later calls are ignored.
	 */
	public static CollectionPreferenseManager getInstance(Context context)
	{
		if(mInstance == null) {
			mInstance = new CollectionPreferenseManager(context);
		}
		mInstance.initPreferences();
		return mInstance;
	}
	
	private void initPreferences()
	{
		if(mPref == null) {
			mPref = mContext.getSharedPreferences(PREF_KEY, Context.MODE_PRIVATE);
		}
	}
	
	private CollectionPreferenseManager(Context context)
	{
		mContext = context;
	}
	
	public boolean isCompletePage(int page)
	{
		Map<String, ?> all = mPref.getAll();
		// A page is the nine numbers starting at page, so page 10 checks keys "10" to "18", and
		// any one missing key makes the page incomplete.
		for(int itemNo = page; itemNo < page + 9; itemNo++) {
			// Keys are stored as the item number in string form
			Object entry = all.get(String.valueOf(itemNo));
			if(entry == null) {
				return false;
			}
		}
		return true; 
	}
	
	public boolean isCompletePage1()
	{
		return isCompletePage(1);
	}

	public boolean isCompletePage2()
	{
		return isCompletePage(10);
	}

	public boolean isCompletePage3()
	{
		return isCompletePage(19);
	}
	
	public void insert(ItemConfig item)
	{
		long now = System.currentTimeMillis();
		SharedPreferences.Editor edit = mPref.edit();
		// commit writes synchronously, so count, get and getAll see the new entry as soon as this
		// returns; inserting an existing number only overwrites its timestamp.
		edit.putString(String.valueOf(item._No), String.valueOf(now));
		edit.commit();
	}
	
	public int count()
	{
		int result = 0;
		Map<String, ?> allEntries = mPref.getAll();
		if(allEntries != null && !allEntries.isEmpty()) {
			result = allEntries.size(); 
		}
		
		return result;
	}
	
	public ItemConfig get(int no)
	{
		ItemConfig result = null;
		// Only the key's presence matters; the stored timestamp is not passed on to the
		// ItemConfig.
		final String timeStamp = mPref.getString(String.valueOf(no), null);
		if(timeStamp != null) {
			result = new ItemConfig(no);
		}
		
		return result;
	}
	
	/**
	 * Collection内の全Itemを取得
	 */
	public SparseArray<ItemConfig> getAll()
	{
		final Map<String, ?> allEntries = mPref.getAll();
		SparseArray<ItemConfig> items = new SparseArray<ItemConfig>(allEntries.size());
		if(allEntries != null && !allEntries.isEmpty()) {
			for(Map.Entry<?,?> e : allEntries.entrySet()) {
				final String no = (String)e.getKey();
				final String timeStamp = (String)e.getValue();
				// Each key must parse as an int or parseInt throws; the array is indexed by that
				// item number, so absent numbers later read as null.
				items.append(Integer.parseInt(no), new ItemConfig(Integer.parseInt(no)));
			}
		}
		return items;
	}
	
	public void clearAll()
	{
		SharedPreferences.Editor edit = mPref.edit();
		edit.clear();
		edit.commit();
	}
}
