/*
 * Keeps the lookup history through the ContentResolver at HistoryItem.CONTENT_URI and lets the
 * user step back and forth through it. add inserts a row and, when the count exceeds the App
 * option OptionMaxHistoryItem, deletes the rows with the oldest lookup_date. mCurrentPosition is
 * an index into the cursor from getAllSortByDate: backward reads the row at the index plus one,
 * and forward reads the row at the index minus one. The index starts at 0 and only backward and
 * forward change it.
 */
package com.fenritor.engine;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.fenritor.bin_cvc.App;
import com.fenritor.model.HistoryItem;

import java.security.InvalidParameterException;

public class HistoryEngine {
    private ContentResolver mResolver;
    /**
     * Row index into getAllSortByDate's order, kept between 0 and count() - 1 by backward and
     * forward.
     */
    private int mCurrentPosition;
    private App mApp;

    public HistoryEngine(Context context) {
        super();
        mResolver = context.getContentResolver();
        mApp = (App) context.getApplicationContext();
    }

    private Cursor getAll(String sortOrder) {
        Cursor cursor = null;
        String[] projections = new String[]
                {
                        "_id",
                        "word_id",
                        "word",
                        "lookup_date",
                        "dictionary",
                        "phatam",
                        "nghiatu"
                };
        cursor = mResolver.query(HistoryItem.CONTENT_URI, projections, null,
                null, sortOrder);
        return cursor;
    }

    /**
     * Inserting before counting means that, with a limit of 100, the 101st entry triggers one
     * removeLast call.
     */
    public void add(HistoryItem item) {
        if (item == null)
            throw new InvalidParameterException();
        ContentValues value = new ContentValues();
        value.put("dictionary", item.getDictionary());
        value.put("raw_word", item.getRawWord());
        value.put("word", item.getWord());
        value.put("word_id", item.getWordId());
        value.put("lookup_date", item.getDate());
        value.put("phatam", item.mPhatam);
        value.put("nghiatu", item.mNghiatu);
        mResolver.insert(HistoryItem.CONTENT_URI, value);
        if (count() > getApp().OptionMaxHistoryItem.getValue()) {
            removeLast();
        }
    }

    /**
     * With the index at 0 and three rows, this reads row 1 and moves the index to 1; at index 2,
     * canBackward is false and null is returned.
     */
    public HistoryItem backward() {
        HistoryItem item = null;
        if (canBackward()) {
            Cursor cursor = getAllSortByDate();
            if (cursor.moveToPosition(mCurrentPosition + 1)) {
                int columnIdxWord = cursor.getColumnIndex("word"),
                        columnIdxWordId = cursor
                                .getColumnIndex("word_id"), columnIdxDictionary = cursor
                        .getColumnIndex("dictionary"), columnIndexNghiatu = cursor
                        .getColumnIndex("nghiatu"), columnIndexPhatam = cursor
                        .getColumnIndex("phatam"), columnIndexDate = cursor
                        .getColumnIndex("lookup_date");
                String word = cursor.getString(columnIdxWord), dictionary = cursor
                        .getString(columnIdxDictionary), date = cursor
                        .getString(columnIndexDate), nghiatu = cursor
                        .getString(columnIndexNghiatu), phatam = cursor
                        .getString(columnIndexPhatam);
                int wordId = cursor.getInt(columnIdxWordId);

                item = new HistoryItem(word, wordId, dictionary, date, phatam,
                        nghiatu);
                // count() is queried again here, so rows removed in the meantime cannot push the
                // index past the last row.
                if (mCurrentPosition < count() - 1)
                    ++mCurrentPosition;
            }
            cursor.close();
        }
        return item;
    }

    public boolean canBackward() {
        return mCurrentPosition < count() - 1;
    }

    public boolean canForward() {
        return mCurrentPosition > 0;
    }

    /**
     * A COUNT(_id) projection yields one row; a null cursor gives 0.
     */
    public int count() {
        Cursor cs = null;
        int rc = 0;
        cs = mResolver.query(HistoryItem.CONTENT_URI,
                new String[]{"COUNT(_id)"}, null, null,
                null);
        if (cs != null) {
            cs.moveToFirst();
            rc = cs.getInt(cs.getColumnIndex("COUNT(_id)"));
            cs.close();
        }
        return rc;
    }

    /**
     * Reads the row at the index minus one and then decreases the index, so it returns null once
     * the index is 0.
     */
    public HistoryItem forward() {
        HistoryItem item = null;
        if (canForward()) {
            Cursor cursor = getAllSortByDate();
            if (cursor.moveToPosition(mCurrentPosition - 1)) {
                int columnIdxWord = cursor.getColumnIndex("word"),
                        columnIdxWordId = cursor
                                .getColumnIndex("word_id"), columnIdxDictionary = cursor
                        .getColumnIndex("dictionary"), columnIndexNghiatu = cursor
                        .getColumnIndex("nghiatu"), columnIndexPhatam = cursor
                        .getColumnIndex("phatam"), columnIndexDate = cursor
                        .getColumnIndex("lookup_date");
                String word = cursor.getString(columnIdxWord), dictionary = cursor
                        .getString(columnIdxDictionary), date = cursor
                        .getString(columnIndexDate), nghiatu = cursor
                        .getString(columnIndexNghiatu), phatam = cursor
                        .getString(columnIndexPhatam);
                int wordId = cursor.getInt(columnIdxWordId);

                item = new HistoryItem(word, wordId, dictionary, date, phatam,
                        nghiatu);
                if (mCurrentPosition > 0)
                    --mCurrentPosition;
            }
            cursor.close();
        }

        return item;
    }

    /**
     * Sorts by raw_word, with word breaking ties.
     */
    public Cursor getAllSortByAlpha() {
        return getAll("raw_word, word");
    }

    /**
     * Passes no sort order, so rows come in the provider's default order, and backward and forward
     * step through that order.
     */
    public Cursor getAllSortByDate() {
        return getAll(null);
    }

    public App getApp() {
        return mApp;
    }

    /**
     * The dictionary path is placed in double quotes inside the selection; the caller must close
     * the cursor.
     */
    public Cursor getItemsByDictionary(String dictionary) {
        String[] projection = {"_id", "word_id",
                "word", "dictionary",
                "lookup_date", "phatam", "nghiatu"};
        String selection = "dictionary=" + "\"" + dictionary
                + "\"";
        Cursor cursor = mResolver.query(HistoryItem.CONTENT_URI, projection,
                selection, null, null);
        return cursor;
    }

    public Cursor getItemsBySelection(String selection, String[] selectionArgs,
                                      String sortOrder) {
        String[] projection = {"_id", "word_id",
                "word", "dictionary",
                "lookup_date", "phatam", "nghiatu"};
        Cursor cursor = mResolver.query(HistoryItem.CONTENT_URI, projection,
                selection, selectionArgs, sortOrder);

        return cursor;
    }

    public void removeAll() {
        mResolver.delete(HistoryItem.CONTENT_URI, null, null);
    }

    public void removeItemById(int id) {
        String selection =
                "_id=" + id;
        mResolver.delete(HistoryItem.CONTENT_URI, selection, null);
    }

    /**
     * Builds "_id=? OR _id=?" with one placeholder per id and the ids as string arguments; a null
     * array throws.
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

        mResolver.delete(HistoryItem.CONTENT_URI, builder.toString(),
                selectionArgs);
    }

    /**
     * Deletes every row whose lookup_date equals the smallest one in the history table, so entries
     * that share that date are removed together.
     */
    public void removeLast() {
        String selection = "lookup_date=(SELECT MIN(lookup_date) FROM history)";
        mResolver.delete(HistoryItem.CONTENT_URI, selection, null);
    }
}
