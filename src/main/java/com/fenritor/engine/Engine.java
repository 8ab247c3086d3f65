/*
 * Looks words up in an opened SQLite dictionary and turns stored rows into WordItem objects.
 * openDictionary or opendb sets mDb, mFile and mWordCount, which every lookup reads, and reset and
 * closeEngine clear them again. When the dictionary's source code is "vi", a lookup picks a 500-id
 * block by scanning a HelperUtil array chosen by the destination code, then binary-searches that
 * block with GetNearestPos. For other sources, getLowerBound reads a starting id from the helper
 * table and findCorrectId scans up to 20 rows from there. getItemById decrypts a row's data blob,
 * parses it and adds the word, id and dictionary path.
 */
package com.fenritor.engine;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import com.fenritor.bin_cvc.Util;
import com.fenritor.library.DictionaryFile;
import com.fenritor.model.BadDataException;
import com.fenritor.model.DetailsParser;
import com.fenritor.model.WordItem;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.security.InvalidParameterException;
import java.text.Collator;

public class Engine {
    private static String DEBUG_TAG = "[Engine]";

    private SQLiteDatabase mDb;
    private DictionaryFile mFile;
    private int mWordCount;

    private final static int FAVORITE_VERSION = 1;
    private final static int HISTORY_VERSION = 1;

    /**
     * Scans the cursor from its first row and returns the word_id of the first row whose word
     * column is equal to word under VieStringComparer.Compare, or -1 when no row matches or the
     * cursor is empty.
     */
    private int findCorrectId(Cursor result, String word, int[] vt) {
        int nRet = -1;
        Collator _compare = Collator.getInstance();
        VieStringComparer comparer = new VieStringComparer();
        int nIndexColWord = result.getColumnIndex("word");
        for (int i = 3; i >= 1; i--) {
            _compare.setStrength(i);
            boolean bResult = result.moveToFirst();
            if (!bResult)
                break;
            // The first row's id goes into vt[0] before the scan, so a caller that gets -1 still
            // has the first candidate row, which getNearestId uses as its fallback; on an empty
            // cursor vt is left unchanged.
            vt[0] = result.getInt(result.getColumnIndex("word_id")); // khoi tao
            while (true) {
                String temp = result.getString(nIndexColWord);
                if (comparer.Compare(word, temp) == 0) {
                    nRet = result.getInt(result.getColumnIndex("word_id"));
                    vt[0] = nRet;
                    return nRet;
                }
                bResult = result.moveToNext();
                if (!bResult)
                    break;
            }
        }
        return nRet;
    }

    /**
     * Returns the helper table's starting word_id for word, or -1 for a null or blank word, an
     * empty dictionary, no matching helper row or an SQLException.
     */
    private int getLowerBound(String word) {
        if (word == null || word.trim().equals("") || mWordCount == 0)
            return -1;
        Cursor cursor = null;
        try {
            // Blank words were already rejected above, so after trimming, charAt(0) is always a
            // real, non-space character.
            word = word.trim();
            String query;
            int nRet = -1;
            // Non-Chinese words match the first helper row whose upper_bound is at or after the
            // lowercased raw form under binary collation; Chinese words need an exact match on
            // their first character.
            if (!Util.ischinese(word.charAt(0))) {
                query = "SELECT lower_bound_id FROM helper"
                        + " WHERE upper_bound>=? COLLATE BINARY LIMIT(1)";
                cursor = mDb.rawQuery(query, new String[]{Util.rawString(word).toLowerCase()});
                if (cursor.moveToFirst()) {
                    // Get word id
                    nRet = cursor.getInt(cursor
                            .getColumnIndex("lower_bound_id"));
                }

                cursor.close();
            } else {
                query = "SELECT lower_bound_id FROM helper"
                        + " WHERE upper_bound=? COLLATE BINARY LIMIT(1)";
                cursor = mDb.rawQuery(query, new String[]{String.valueOf(word.charAt(0))});
                if (cursor.moveToFirst()) {
                    // Get word id
                    nRet = cursor.getInt(cursor
                            .getColumnIndex("lower_bound_id"));
                }
                cursor.close();
            }
            return nRet;
        } catch (SQLException e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * Closes the database but leaves mDb set, so isReady turns false through isOpen; mWordCount 0
     * makes getIdOfWord and getNearestId return 0 early.
     */
    private void reset() {
        if (mDb != null && mDb.isOpen()) {
            mDb.close();
        }
        mFile = null;
        mWordCount = 0;
    }

    /**
     * Binary search over rows that must already be sorted in VieStringComparer order of lowercased
     * words; it returns the word_id of an exact match, else -1, with vt[0] holding the id of the
     * last row probed.
     */
    public int GetNearestPos(Cursor cs, String word, int[] vt) {
        // do phuc tap: log2(count) + 1
        if (cs != null && cs.getCount() > 0) {
            VieStringComparer comparer = new VieStringComparer();
            int dau = 0;
            int cuoi = cs.getCount() - 1;
            while (dau <= cuoi) {
                // For 500 rows the first probe is (0 + 499) / 2 = 249, and the search needs at
                // most about nine probes.
                int giua = (dau + cuoi) / 2;
                cs.moveToPosition(giua);
                String temp = cs.getString(cs
                        .getColumnIndex("word"));
                vt[0] = cs.getInt(cs.getColumnIndex("word_id"));
                int nRet = comparer.CompareString(VieUtil.ToLower(word),
                        VieUtil.ToLower(temp));
                // A value that is not above 0 but is at or above 0 can only be 0, so the middle
                // branch handles an exact match.
                if (nRet > 0) {
                    dau = giua + 1;
                } else if (nRet >= 0)
                    return cs.getInt((cs.getColumnIndex("word_id"))); // Tra nghia
                else
                    cuoi = giua - 1;
            }
        }
        return -1;
    }

    /**
     * Unlike closeEngine, this keeps mDb, mFile and mWordCount, so only isReady and isDbOpen
     * change.
     */
    public void closeDb() {
        if (mDb != null && mDb.isOpen()) {
            mDb.close();
        }
    }

    /**
     * Nulls mDb after closing it, then reset clears the file and word count.
     */
    public void closeEngine() {
        if (mDb != null && mDb.isOpen()) {
            Log.i(DEBUG_TAG, "Close engine.");
            mDb.close();
            mDb = null;
        }
        reset();
    }

    @Override
    protected void finalize() throws Throwable {
        closeEngine();

        super.finalize();
    }

    public DictionaryFile getDictionaryFile() {
        return mFile;
    }

    /**
     * Returns "" when the engine is not ready, no row has this id, or SQLite throws.
     */
    public String getEntryById(int id) {
        if (!isReady())
            return "";
        String word = "";
        try {
            String query = "SELECT word FROM dictionary WHERE word_id=" + id;
            Cursor result = mDb.rawQuery(query, null);
            if (result.moveToFirst()) {
                word = result.getString(result
                        .getColumnIndex("word"));
            }
            result.close();
        } catch (SQLiteException e) {
            e.printStackTrace();
        }

        return word;
    }

    /**
     * Returns the word_id of an exact match only, using getNearestPos, or -1 when nothing matches;
     * a null word throws, and a blank word or empty dictionary gives 0.
     */
    public int getIdOfWord(String word) {
        if (word == null)
            throw new InvalidParameterException();
        word = word.trim().toLowerCase();

        if (word.trim().equals("") || mWordCount == 0) {
            return 0;
        }
        int index = -1;
        Cursor c = null;
        // Only the destination codes zh, fr, ko, vi and en select an array; with any other code,
        // results stays null.
        if (mFile.getDictionaryInfo().Src.equals("vi")) {
            VieStringComparer comparer = new VieStringComparer();
            String[] results = null;
            if (mFile.getDictionaryInfo().Dst.equals("zh")) {
                results = HelperUtil.VietTrung;
            } else if (mFile.getDictionaryInfo().Dst.equals("fr")) {
                results = HelperUtil.VietPhap;
            } else if (mFile.getDictionaryInfo().Dst.equals("ko")) {
                results = HelperUtil.VietHan;
            } else if (mFile.getDictionaryInfo().Dst.equals("vi")) {
                results = HelperUtil.VietViet;
            } else if (mFile.getDictionaryInfo().Dst.equals("en")) {
                results = HelperUtil.VietAnh;
            }

            // i becomes the index of the first array entry that sorts after the word, or
            // results.length when none does; for example, a word between results[2] and results[3]
            // gives i = 3 and ids 1500 to 1999.
            int i = 0;
            for (; i < results.length; i++) {
                if (comparer.CompareString(VieUtil.ToLower(word),
                        VieUtil.ToLower(results[i])) < 0) {
                    Log.d("debug search", "++" + i);
                    break;
                }
            }
            // each block of the dictionary holds 500 words
            int dau = i * 500;
            int cuoi = (i + 1) * 500;
            String query = "SELECT word_id, word FROM dictionary"
                    + " WHERE word_id>=" + dau + " and word_id<" + cuoi;
            c = mDb.rawQuery(query, null);
            int[] vt = new int[1];
            index = GetNearestPos(c, word, vt);
            c.close();
        } else {
            // A -1 from getLowerBound means no start row was found, so there is no match.
            int lower_bound = getLowerBound(word);
            String nRaw_word = Util.rawString(word).toLowerCase();
            if (lower_bound == -1)
                return -1;

            c = null;
            index = -1;
            int[] out = new int[1];

            // Chinese words try prefixes from the whole word down to one character, so for three
            // characters ABC it tries ABC, then AB, then A, and returns the first exact hit.
            if (mFile.getDictionaryInfo().Src.equals("zh")) {
                for (int i = 0; i < word.length(); i++) {
                    String tempWord = word.substring(0, word.length() - i);
                    String query = "SELECT word_id, word FROM dictionary"
                            + " WHERE word_id>=" + lower_bound
                            + " AND raw_word >= ? COLLATE BINARY LIMIT(20)";
                    c = mDb.rawQuery(query, new String[]{tempWord});
                    index = findCorrectId(c, tempWord, out);
                    c.close();
                    if (index != -1)
                        return index;
                }
            }
            // Fetches up to 20 rows from lower_bound whose raw_word is at or after the lowercased
            // raw form; findCorrectId then compares them with the trimmed, lowercased word.
            String query = "SELECT word_id, word FROM dictionary"
                    + " WHERE word_id>=" + lower_bound
                    + " AND raw_word >= ? COLLATE BINARY LIMIT(20)";
            c = mDb.rawQuery(query, new String[]{nRaw_word});
            index = findCorrectId(c, word, out);
            c.close();
        }
        return index;
    }

    /**
     * Returns null when the engine is not ready, no row has this id, SQLite fails or the parser
     * throws BadDataException.
     */
    public WordItem getItemById(int id) {
        if (!isReady()) {
            return null;
        }
        WordItem word = null;
        // DetailsParser is reached through instance(), and parse must run before getWordEntry
        // reads the parsed entry.
        DetailsParser parser = DetailsParser.instance();
        try {
            String query = "SELECT data FROM dictionary WHERE word_id=" + id;
            Cursor result = mDb.rawQuery(query, null);
            if (result.moveToFirst()) {
                byte[] temp = result.getBlob(result
                        .getColumnIndex("data"));
                // new String(byte[]) decodes the decrypted bytes with the platform default
                // charset.
                String content = new String(Util.decrypt(temp));
                parser.parse(content);
                word = parser.getWordEntry();

                // The word text comes from a second query through getEntryById, because this query
                // reads only the data column.
                word.setWord(getEntryById(id));
                word.setWordId(id);
                word.setDictionary(this.getDictionaryFile().getPath());
            }
            result.close();
        } catch (SQLiteException e) {
            StringWriter strW = new StringWriter();
            PrintWriter pw = new PrintWriter(strW);
            e.printStackTrace(pw);
            Log.e(DEBUG_TAG, strW.toString());
        } catch (BadDataException e) {
            StringWriter strW = new StringWriter();
            PrintWriter pw = new PrintWriter(strW);
            e.printStackTrace(pw);
            Log.e(DEBUG_TAG, strW.toString());
        }
        return word;
    }

    /**
     * Like getIdOfWord, but falls back to a nearby id when there is no exact match; a blank word
     * or empty dictionary gives 0.
     */
    public int getNearestId(String word) {
        if (word == null)
            throw new InvalidParameterException();
        word = word.trim().toLowerCase();
        int index = -1;

        if (word.trim().equals("") || mWordCount == 0)
            return 0;

        int[] out = new int[1];
        Cursor c = null;
        if (mFile.getDictionaryInfo().Src.equals("vi")) {
            VieStringComparer comparer = new VieStringComparer();
            String[] results = null;
            if (mFile.getDictionaryInfo().Dst.equals("zh")) {
                results = HelperUtil.VietTrung;
            } else if (mFile.getDictionaryInfo().Dst.equals("fr")) {
                results = HelperUtil.VietPhap;
            } else if (mFile.getDictionaryInfo().Dst.equals("ko")) {
                results = HelperUtil.VietHan;
            } else if (mFile.getDictionaryInfo().Dst.equals("vi")) {
                results = HelperUtil.VietViet;
            } else if (mFile.getDictionaryInfo().Dst.equals("en")) {
                results = HelperUtil.VietAnh;
            }

            int i = 0;
            for (; i < results.length; i++) {
                if (comparer.CompareString(VieUtil.ToLower(word),
                        VieUtil.ToLower(results[i])) < 0) {
                    Log.d("debug search", "++" + i);
                    break;
                }
            }
            // each block of the dictionary holds 500 words
            int dau = i * 500;
            int cuoi = (i + 1) * 500;
            String query = "SELECT word_id, word FROM dictionary"
                    + " WHERE word_id>=" + dau + " and word_id<" + cuoi;
            c = mDb.rawQuery(query, null);
            index = GetNearestPos(c, word, out);
            c.close();
        } // day la tu dien viet sang cac ngon ngu khac
        else {
            String nRaw_word = Util.rawString(word).toLowerCase();
            int lower_bound = getLowerBound(word);
            // No helper row means the word sorts after every block, so the word count is returned
            // as a position past the end.
            if (lower_bound == -1) {
                return mWordCount;
            }

            String query = "SELECT word_id, word FROM dictionary"
                    + " WHERE word_id>=" + lower_bound
                    + " AND raw_word >= ? COLLATE BINARY LIMIT(20)";
            c = mDb.rawQuery(query, new String[]{nRaw_word});

            index = findCorrectId(c, word, out);
            c.close();
        }
        // out[0] holds the last row probed by GetNearestPos or the first row seen by
        // findCorrectId; it stays 0 when the cursor was empty.
        if (index == -1) {
            index = out[0];
        }
        return index;
    }

    public int getWordCount() {
        return mWordCount;
    }

    public boolean isDbOpen() {
        if (mDb != null && mDb.isOpen()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Same test as isDbOpen; lookups use it as their guard.
     */
    public boolean isReady() {
        if (mDb != null && mDb.isOpen()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * reset runs first, so the old database is closed even when the new one fails to open; on
     * failure mFile still holds the new file and mWordCount stays 0.
     */
    public synchronized boolean openDictionary(DictionaryFile dictionaryFile) {
        boolean rc = false;
        // Close old engine before open new dictionary file
        reset();
        if (dictionaryFile != null) {
            this.mFile = dictionaryFile;
            mDb = mFile.openDb();
            if (mDb != null)
            {
                mWordCount = this.mFile.getDictionaryInfo().Count;
                rc = true;
                return rc;
            }
        }
        return rc;
    }

    /**
     * Unlike openDictionary, this does not call reset, does not check for null and is not
     * synchronized.
     */
    public void opendb(DictionaryFile dictionaryFile) {
        this.mFile = dictionaryFile;
        mDb = this.mFile.openDb();
        mWordCount = this.mFile.getDictionaryInfo().Count;
    }
}
