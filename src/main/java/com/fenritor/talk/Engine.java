/*
 * Opens the SQLite file binapp/data/tal-tal.db on external storage and reads talks, their titles
 * and each title's details from it. Open must run before any query. It does nothing when storage
 * can't be read or the file is absent.
 */
package com.fenritor.talk;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import java.io.File;

public class Engine extends BaseDatabase {
	/**
	 * Returns null when external storage can't be read, which IsDatabaseFileExisted treats as no
	 * file.
	 */
	private String GetDatabasePath() {
		File sdCard = Environment.getExternalStorageDirectory();
		if (sdCard.canRead()) {
			return sdCard.getAbsolutePath() + "/binapp/data/tal-tal.db";
		} else {
			return null;
		}
	}

	private boolean IsDatabaseFileExisted() {
		String dbPath = GetDatabasePath();
		return (dbPath == null) ? false : new File(dbPath).exists();
	}

	public void Close() {
		if (database != null && database.isOpen()) {
			database.close();
		}

	}
	
	/**
	 * If the database was never opened, rawQuery fails: the exception is printed and null is
	 * returned. Otherwise the caller must close the cursor.
	 */
	public Cursor GetAllLessionByTalk(int talkId)
	{
		Cursor mCursor = null;
		try {
			String sqlGetTitle = "select title_id, talk_id, title_a, title_b" +
					" from title" +
					" where talk_id = " + talkId;
			mCursor = database.rawQuery(sqlGetTitle, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mCursor;
	}
	
	public Cursor GetAllTalk() {
		Cursor mCursor = null;
		try {
			String sqlGetTalk = "select talk_id, name_a, name_b" +
					" from talk";
			mCursor = database.rawQuery(sqlGetTalk, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mCursor;
	}
	
	public Cursor GetDetailByIdLession(int id)
	{
		Cursor mCursor = null;
		try {
			String sqlGetDetail = "select detail_id, title_id, content_a, content_b" +
					" from detail"+
					" where title_id = "+id;
			mCursor = database.rawQuery(sqlGetDetail, null);

		} catch (Exception e) {
			e.printStackTrace();
		}
			return mCursor;
	}

	/**
	 * Opens the existing file without localized collators, leaving database unchanged if the file
	 * isn't found.
	 */
	public void Open() {
		if (IsDatabaseFileExisted()) {			
			database = SQLiteDatabase.openDatabase(GetDatabasePath(), null,
					SQLiteDatabase.NO_LOCALIZED_COLLATORS);
		}
	}

}
