/*
 * Wraps a Context to load the bundled fonts/verdref.ttf typeface; each getTypeFace call creates a
 * new Typeface from the asset.
 */
package com.fenritor.bin_cvc;

import android.content.Context;
import android.graphics.Typeface;

public class Style {
	
	private Context m_Context;
	
	public Style(Context context) {
		m_Context = context;
	}
	
	public Context getContext() {
		return m_Context;
	}
	
	public Typeface getTypeFace() {
		return Typeface.createFromAsset(getContext().getAssets(), "fonts/verdref.ttf");
	}
	
}
