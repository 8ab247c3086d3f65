package com.fenritor.bin_cvc;

import android.content.Context;
import android.content.SharedPreferences;

public class BooleanPrefs extends PrefsItem {
	private boolean defValue;
	
	/**
	 * Initializes boolean prefs item.
	 * 
	 * @param context application context
	 * @param name preference name
	 * @param defValue default value which is returned when value was not set previously.
	 */
	public BooleanPrefs(Context context, String name, boolean defValue) {
		super(context, name);
		this.defValue = defValue;
	}
	
	public Object getPrefValue() {
		SharedPreferences prefs = context.getSharedPreferences(PrefsName, Context.MODE_PRIVATE);
		return prefs.getBoolean(getName(), defValue);
	}
	
	public boolean getValue() {
		return (Boolean) getPrefValue();
	}
	
	public void setPrefValue(Object value) {
		Boolean b = (Boolean) value;
		
		SharedPreferences prefs = context.getSharedPreferences(PrefsName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean(getName(), b);
		editor.commit();
	}
	
	public void setValue(boolean value) {
		setPrefValue(value);
	}
}
