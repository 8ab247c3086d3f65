/*
 * Reads a dictionary's description from an SQLite file: the first row of its info table gives id,
 * tagged title, alt, source and target language and count, and the title is split into one string
 * per available language. The handle used for that read is closed before returning, while openDb
 * opens a fresh handle on the stored path at each call.
 */
package com.fenritor.library;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.fenritor.bin_cvc.App;

import java.io.File;
import java.util.Dictionary;
import java.util.Hashtable;

/**
 * Instances come only from obtains, which fills the inherited info, file name and path fields.
 */
class DbFile extends DictionaryFile {
	
	private DbFile() {
		super();
	}
	

	//**************************************************辅助函数
	private static String getTitle(String lang, String allTitle) {
		String rc = null;
		String startTag = "<" + lang + ">";
		String endTag = "</" + lang + ">";
		// Gives the text between <lang> and </lang>, or null if either tag is absent; for
		// "<en>Dict</en>" and lang en, startPos is 0, the start tag is 4 chars and endPos is 8, so
		// substring(4, 8) gives "Dict".
		int startPos = allTitle.indexOf(startTag);
		if ( startPos >= 0 ) {
			int endPos = allTitle.indexOf(endTag);
			if ( endPos >= 0 ) {
				rc = allTitle.substring(startPos + startTag.length(), endPos);
			}
		}
		return rc;
	}
	
	/**
	 * 从SQLite文件库获取DictFile实例
	 * @param file
	 * @return
	 */
	public static DictionaryFile obtains(File file) {
		SQLiteDatabase sql = null;
		Cursor cursor = null;
		DbFile myRc = null;
		try {

			sql = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);
			if ( sql != null ) {
				cursor = sql.rawQuery("SELECT * FROM info", null);
				// An info table with no rows yields null, as does an SQLException while opening or
				// querying; only the first row is read.
				if ( cursor.moveToFirst() ) {
					String id = cursor.getString(cursor.getColumnIndex("id"));
					String allTitle = cursor.getString(cursor.getColumnIndex("title"));
					Dictionary<String, String> title = parseTitle(allTitle);
					
					String alt = cursor.getString(cursor.getColumnIndex("alt"));
					String src = cursor.getString(cursor.getColumnIndex("src"));
					String dst = cursor.getString(cursor.getColumnIndex("dst"));
					int count = cursor.getInt(cursor.getColumnIndex("count"));
					
					DictionaryInfo info = new DictionaryInfo(
							id, title, alt, src, dst, count);
					
					// 如果解析正常，则构造复合系统要求的npkFile
					myRc = new DbFile();
					myRc.dictionaryInfo = info;
					myRc.fileName = file.getName();
					myRc.path = file.getPath();
				} else {
					wrongFormat(file);
					myRc = null;
				}
			}
		} catch (SQLException e) {
			wrongFormat(file);
		} finally {
			// Runs on success and on failure alike, so neither the cursor nor the database stays
			// open once obtains returns.
			if ( cursor != null && !cursor.isClosed() ) {
				cursor.close();
			}
			if ( sql != null && sql.isOpen() ) {
				sql.close();
			}
		}
		return myRc;
	}

	//**************************************************辅助函数
	private static Dictionary<String, String> parseTitle(String allTitle) {
		Dictionary<String, String> rc = 
			new Hashtable<String, String>();
		
		String[] langav = App.getLanguageAvailables();
		for ( String lang : langav ) {
			String t = getTitle(lang, allTitle);
			// Hashtable rejects null values, so a language without a tagged title is left out of
			// the map rather than stored.
			if ( t != null ) {
				rc.put(lang, t);
			}
		}
		return rc;
	}
	
	//**************************************************辅助函数
	private static void wrongFormat(File file) {
		
	}

	@Override
	public SQLiteDatabase openDb() {
		// Each call opens a new connection on the stored path, which the caller owns and must
		// close.
		return SQLiteDatabase.openDatabase(getPath(), null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);
	}
	
}
