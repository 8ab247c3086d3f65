/*
 * Base for named preference entries, all kept in the private shared-preferences file lvtd_prefs;
 * subclasses use the stored context and key, and unset deletes that key.
 */
package com.fenritor.bin_cvc;

import android.content.Context;
import android.content.SharedPreferences;

public abstract class PrefsItem {

	public static final String PrefsName = "lvtd_prefs";

	protected Context context;
	private String name;
	
	protected PrefsItem(Context context, String name ) {
		this.name = name.intern();
		this.context = context;
	}
	
	public String getName() {
		return this.name;
	}
	
	public void unset() {
		SharedPreferences prefs = context.getSharedPreferences(PrefsName, Context.MODE_PRIVATE);
		prefs.edit().remove(getName()).commit();
	}
	
}
