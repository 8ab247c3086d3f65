/*
 * Exposes a content provider over two SQLite tables, favorite and history, addressed by the
 * "favorites" and "history" paths of one authority. A static UriMatcher turns each incoming URI
 * into a code, and every query, insert, update and delete switches on that code to pick the table.
 * All four share the single writable database opened in onCreate. The nested DatabaseHelper builds
 * the schema and rebuilds it on any version change. Write operations notify the content resolver,
 * and query cursors register for change notification on the URI they were queried with.
 */
package com.fenritor.engine;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.fenritor.model.FavoriteItem;
import com.fenritor.model.HistoryItem;

/**
 * 
 * Lưu trữ các từ yêu thích và lịch sử tra cứu.
 * Lookup_date là thời gian tra cứu.
 */


public class MainProvider extends ContentProvider {
	private static final String DEBUG_TAG = "[MainProvider]";
	public static final String TABLE_FAVORITE = "favorite";
	public static final String TABLE_HISTORY = "history";	
	public static final int DATABASE_VERSION = 8;	
	public static final String DATABASE_NAME = "bin_cvc.db";
		
	/**
	 * Only the two path strings under this authority match; any other URI yields NO_MATCH and hits
	 * each switch's default branch, or no branch in insert and query.
	 */
	private static final UriMatcher mUriMatcher;	
	private static final int CODE_FAVORITES = 1;
	private static final int CODE_HISTORY = 2;
	static {
		mUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		mUriMatcher .addURI("com.fenritor.provider.BIN_CVC", "favorites", CODE_FAVORITES);		
		mUriMatcher .addURI("com.fenritor.provider.BIN_CVC", "history", CODE_HISTORY);
	}

	/**
	 * Opened once in onCreate and reused by every request; the CRUD methods assume it is set.
	 */
	private SQLiteDatabase mDatabase;
	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int count;
		switch (mUriMatcher.match(uri)) {		
		case CODE_FAVORITES:
			Log.i(DEBUG_TAG, "Delete where: " + selection);
			count = mDatabase.delete(TABLE_FAVORITE, selection, selectionArgs);
			break;		
		case CODE_HISTORY:
			count = mDatabase.delete(TABLE_HISTORY, selection, selectionArgs);
			break;
		default:
			throw new IllegalArgumentException("Unsupported URI: " + uri);
		}
		// Observers are notified even when the delete removed zero rows.
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

	@Override
	public String getType(Uri uri) {
		switch (mUriMatcher.match(uri)) {
		case CODE_FAVORITES:
			return "vnd.android.cursor.dir/com.fenritor.provider.BIN_CVC";
		case CODE_HISTORY:
			return "vnd.android.cursor.dir/com.fenritor.provider.BIN_CVC";		
		default:
			throw new IllegalArgumentException("Unsupported URI: " + uri);
		}
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		long rowId;
		switch (mUriMatcher.match(uri)) {
		case CODE_FAVORITES:
			rowId = mDatabase.insert(TABLE_FAVORITE, null, values);
			// SQLiteDatabase.insert returns -1 on failure, so only a positive id counts as
			// success; for example id 5 yields the favorite content URI with "/5" appended.
			if (rowId > 0) {
				Uri new_uri = ContentUris.withAppendedId(
						FavoriteItem.CONTENT_URI, rowId);
				// The notification goes to the new row's URI, not to the table URI the caller
				// passed in.
				getContext().getContentResolver().notifyChange(new_uri, null);
				return new_uri;
			}
			break;
		case CODE_HISTORY:
			rowId = mDatabase.insert(TABLE_HISTORY, null, values);
			if (rowId > 0) {
				Uri new_uri = ContentUris.withAppendedId(
						HistoryItem.CONTENT_URI, rowId);
				getContext().getContentResolver().notifyChange(new_uri, null);
				return new_uri;
			}
			break;		
		}
		// Reached both when the insert returned no row id and when the URI matched neither table.
		throw new SQLException("Failed to insert row into " + uri);
	}

	@Override
	public boolean onCreate() {
		Context context = getContext();
		DatabaseHelper helper = new DatabaseHelper(context, DATABASE_NAME,null, DATABASE_VERSION);
		mDatabase = helper.getWritableDatabase();
		// Returning false tells the framework the provider failed to start.
		return (mDatabase == null) ? false : true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		Cursor cursor = null;
		Log.i(DEBUG_TAG, "exec query");
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		// An unmatched URI selects no table, so the method returns a null cursor instead of
		// throwing as delete and update do.
		switch (mUriMatcher.match(uri)) {
		case CODE_FAVORITES:
			qb.setTables(TABLE_FAVORITE);
			// A null or empty sortOrder falls back to the item class's default ordering.
			cursor = qb.query(mDatabase, projection, selection, selectionArgs, null,
					null,
					TextUtils.isEmpty(sortOrder) ? FavoriteItem.DEFAULT_SORT_ORDER
							: sortOrder);
			// Registers the cursor on this URI so later notifyChange calls for it from delete and
			// update can trigger a refresh.
			cursor.setNotificationUri(getContext().getContentResolver(), uri);
			break;		
		case CODE_HISTORY:
			qb.setTables(TABLE_HISTORY);
			cursor = qb.query(mDatabase, projection, selection, selectionArgs, null,
					null,
					TextUtils.isEmpty(sortOrder) ? HistoryItem.DEFAULT_SORT_ORDER : sortOrder);
			cursor.setNotificationUri(getContext().getContentResolver(), uri);
			break;
		}
		return cursor;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		int count;
		switch (mUriMatcher.match(uri)) {		
		case CODE_FAVORITES:
			count = mDatabase.update(TABLE_FAVORITE, values, selection, selectionArgs);
			break;		
		case CODE_HISTORY:
			count = mDatabase.update(TABLE_HISTORY, values, selection, selectionArgs);
			break;
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}

		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}
	
	/**
	 * Creates or recreates the schema on first open or when DATABASE_VERSION differs from the
	 * stored version.
	 */
	private static class DatabaseHelper extends SQLiteOpenHelper {
		private static final String SQL_CREATE_FAVORITE = "CREATE TABLE favorite(_id INTEGER PRIMARY KEY AUTOINCREMENT, "			
				                          + "word_id INTEGER, word TEXT, raw_word TEXT, dictionary TEXT, phatam TEXT, nghiatu TEXT, note TEXT);";
		
		private static final String SQL_DROP_FAVORITE = "DROP TABLE IF EXISTS favorite";
		
		/**
		 * Same columns as favorite except that lookup_date takes the place of note.
		 */
		private static final String SQL_CREATE_HISTORY = "CREATE TABLE history(_id INTEGER PRIMARY KEY "
				                        + "AUTOINCREMENT, word_id INTEGER, word TEXT, raw_word TEXT, dictionary TEXT, phatam TEXT, nghiatu TEXT," 
				                        +	" lookup_date INTEGER);";

		private static final String SQL_DROP_HISTORY = "DROP TABLE IF EXISTS history";

		DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
			super(context, name, factory, version);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// A failure is only logged; if creating favorite fails, history is never attempted,
			// and the open still goes ahead with a partial schema.
			try {
				Log.w(DEBUG_TAG, "Creating favorite table...");
				db.execSQL(SQL_CREATE_FAVORITE);
				Log.w(DEBUG_TAG, "creating history table");
				db.execSQL(SQL_CREATE_HISTORY);
			} catch (SQLException e) {
				Log.e(DEBUG_TAG, e.getMessage());
			} 
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Every version change, up or down a step such as 7 to 8, drops both tables and
			// recreates them empty, so all saved favorites and history are lost.
			try {
				Log.w(DEBUG_TAG, "Upgrading database from version " + oldVersion
						+ " to " + newVersion + ", which will destroy all old data");				
				db.execSQL(SQL_DROP_FAVORITE);
				db.execSQL(SQL_DROP_HISTORY);				
				this.onCreate(db);
			} catch (SQLException e) {
				Log.e(DEBUG_TAG, e.getMessage());
			}
		}
	}
}
