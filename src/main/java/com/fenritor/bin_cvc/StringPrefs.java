package com.fenritor.bin_cvc;

import android.content.Context;
import android.content.SharedPreferences;

public class StringPrefs extends PrefsItem {
	private String defValue;
	
	/**
	 * Initializes string prefs item.
	 * 
	 * @param context application context
	 * @param name preference name
	 * @param defValue default string value which is returned when value was not set previously.
	 */
	public StringPrefs(Context context, String name, String defValue) {
		super(context, name);
		this.defValue = defValue;
	}
	
	public Object getPrefValue() {
		SharedPreferences prefs = context.getSharedPreferences(PrefsName, Context.MODE_PRIVATE);
		return prefs.getString(getName(), defValue);
	}

	public String getValue() {
		return (String) getPrefValue();
	}
	
	public void setPrefValue(Object value) {
		String s = (String) value;
		
		SharedPreferences prefs = context.getSharedPreferences(PrefsName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(getName(), s);
		editor.commit();
	}
	
	public void setValue(String value) {
		setPrefValue(value);
	}
}
