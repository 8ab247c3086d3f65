/*
 * Reads and writes favorite rows through the ContentResolver at FavoriteItem.CONTENT_URI. The pair
 * of dictionary path and word_id identifies a favorite for isFavorite, put and removeItem, and put
 * queries that pair first to choose between update and insert. Apart from the resolver, the class
 * keeps no state, so each call goes straight to the provider.
 */
package com.fenritor.engine;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.fenritor.model.FavoriteItem;

import java.security.InvalidParameterException;

public class FavoriteEgine {
    private ContentResolver mResolver;

    private static String DEBUG_TAG = "[FavoriteEngine]";

    public FavoriteEgine(Context ctx) {
        super();
        mResolver = ctx.getContentResolver();
    }

    /**
     * A COUNT(_id) projection yields one row; a null cursor gives 0.
     */
    public int count() {
        Cursor cursor = null;
        int rc = 0;
        cursor = mResolver.query(FavoriteItem.CONTENT_URI,
                new String[]{"COUNT(_id)"}, null, null,
                null);
        if (cursor != null) {
            cursor.moveToFirst();
            rc = cursor.getInt(cursor
                    .getColumnIndex("COUNT(_id)"));
            cursor.close();
        }
        return rc;
    }


    /**
     * The caller owns the returned cursor and must close it.
     */
    public Cursor getAll() {
        String projections[] = new String[]{"_id",
                "word"};
        Cursor cursor = null;
        cursor = mResolver.query(FavoriteItem.CONTENT_URI, projections, null,
                null, null);
        return cursor;
    }

    public Cursor getItemsBySelection(String selection, String[] selectionArgs) {
        String[] projection = {"_id", "word_id",
                "word", "dictionary", "phatam",
                "nghiatu"};

        Cursor cursor = mResolver.query(FavoriteItem.CONTENT_URI, projection,
                selection, selectionArgs, null);
        return cursor;
    }

    /**
     * The dictionary path is placed inside double quotes in the selection, and the cursor is
     * closed after counting.
     */
    public boolean isFavorite(String dictionary, int word_id) {
        String selection = "dictionary=\"" + dictionary
                + "\" AND word_id=" + (word_id);
        String[] projections = new String[]{"_id"};
        Cursor c = mResolver.query(FavoriteItem.CONTENT_URI, projections,
                selection, null, null);
        boolean rc = (c.getCount() == 0) ? false : true;
        c.close();
        return rc;
    }

    public void put(FavoriteItem item) {
        if (item == null) {
            throw new InvalidParameterException();
        }
        Log.i(DEBUG_TAG, "Put to favorite word: " + item.getWord()
                + " dictionary: " + item.getDictionary());

        // This selection is reused for both the existence query and the update, so an update
        // touches only rows with the same dictionary and word_id.
        String selection = "dictionary=\""
                + item.getDictionary() + "\" AND word_id"
                + "=\"" + item.getWordId() + "\"";

        Cursor c = mResolver.query(FavoriteItem.CONTENT_URI, null, selection,
                null, null);
        // When the provider returns a null cursor, nothing is written.
        if (c != null) {
            boolean bExisted = (c.getCount() == 0) ? false : true;
            c.close();
            ContentValues value = new ContentValues();
            value.put("dictionary", item.getDictionary());
            value.put("note", item.getNote());
            value.put("raw_word", item.getRawWord());
            value.put("word", item.getWord());
            value.put("word_id", item.getWordId());
            value.put("phatam", item.mPhatam);
            value.put("nghiatu", item.mNghiatu);
            if (bExisted) {
                // Update
                mResolver.update(FavoriteItem.CONTENT_URI, value, selection,
                        null);
            } else {
                mResolver.insert(FavoriteItem.CONTENT_URI, value);
            }
        }
    }

    public void removeAll() {
        mResolver.delete(FavoriteItem.CONTENT_URI, null, null);
    }


    public void removeItem(String dictionary, int wordId) {
        String selection =
                "dictionary=\"" + dictionary + "\""
                        + " AND " +
                        "word_id=" + wordId;

        mResolver.delete(FavoriteItem.CONTENT_URI, selection, null);
    }

    public void removeItemById(int id) {
        String selection =
                "_id=" + id;
        mResolver.delete(FavoriteItem.CONTENT_URI, selection, null);
    }

    /**
     * Builds one "_id=?" placeholder per id joined by OR, so {4, 9} gives "_id=? OR _id=?" with
     * arguments "4" and "9"; a null array throws.
     */
    public void removeItemsById(long[] id) {
        if (id == null) {
            throw new InvalidParameterException();
        }
        String column = "_id";

        StringBuffer builder = new StringBuffer();
        for (int i = 0; i < id.length - 1; i++) { // bo qua gia tri cuoi
            builder.append(column + "=? OR ");
        }
        if (id.length > 0) {
            builder.append(column + "=?");
        }
        String selectionArgs[] = new String[id.length];
        for (int i = 0; i < id.length; i++) {
            selectionArgs[i] = String.valueOf(id[i]);
        }

        mResolver.delete(FavoriteItem.CONTENT_URI, builder.toString(),
                selectionArgs);
    }
}
