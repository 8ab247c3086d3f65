/*
 * Base for SQLite-backed data sources. Subclasses open and close the shared database field, and
 * the helpers run raw SQL against it.
 */
package com.fenritor.talk;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public abstract class BaseDatabase {
	protected SQLiteDatabase database;
	
	public abstract void Open();

	public abstract void Close();	
	
	/**
	 * Returns null when no database is open. Otherwise the caller owns the cursor and must close
	 * it.
	 */
	public Cursor GetData(String sql) {
		Cursor mCursor = null;
		if (database != null && database.isOpen()) {
			mCursor = database.rawQuery(sql, null);
		}
		return mCursor;
	}
	
	/**
	 * Reads column 0 of the first row. Returns defaultValue when there is no row or the database
	 * is closed. GetStrValue returns null in those cases.
	 */
	public int GetIntValue(String sql, int defaultValue) {
		int retValue = defaultValue;
		if (database.isOpen()) {
			Cursor mCursor = database.rawQuery(sql, null);
			if (mCursor.moveToFirst()) {
				retValue = mCursor.getInt(0);
			}
			mCursor.close();
		}
		return retValue;
	}
	
	public String GetStrValue(String sql, int defaultValue) {
		String strValue = null;
		if (database.isOpen()) {
			Cursor mCursor = database.rawQuery(sql, null);
			if (mCursor.moveToFirst()) {
				strValue = mCursor.getString(0);
			}
			mCursor.close();
		}
		return strValue;
	}
}
