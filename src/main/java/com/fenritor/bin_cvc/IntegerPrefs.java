package com.fenritor.bin_cvc;

import android.content.Context;
import android.content.SharedPreferences;

public class IntegerPrefs extends PrefsItem {
	private int defValue;
	
	/**
	 * Initializes integer prefs item.
	 * 
	 * @param context application context
	 * @param name preference name
	 * @param defValue default value which is returned when value was not set previously.
	 */
	public IntegerPrefs(Context context, String name, int defValue) {
		super(context, name);
		this.defValue = defValue;
	}
	
	public Object getPrefValue() {
		SharedPreferences prefs = context.getSharedPreferences(PrefsName, Context.MODE_PRIVATE);
		return prefs.getInt(getName(), defValue);
	}
	
	public int getValue() {
		return (Integer) getPrefValue();
	}
	
	public void setPrefValue(Object value) {
		Integer i = (Integer) value;
		
		SharedPreferences prefs = context.getSharedPreferences(PrefsName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt(getName(), i);
		editor.commit();
		
	}
	
	public void setValue(int value) {
		setPrefValue(value);
	}
	
}
